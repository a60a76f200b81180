/*
 * Feeds a RecyclerView with road-condition items for a LuKuangFragment, using one of two row
 * layouts chosen once at construction: a full row showing the author, badges and agree/oppose
 * voting, or a publish row with a delete button. When the list is empty, the adapter reports one
 * placeholder row served by EmptyViewHolder. onBindViewHolder fills each row and attaches fresh
 * click listeners. These listeners either open image, profile, detail or map screens through
 * Intents, or send evaluate and delete requests through RequestController. Successful responses
 * change the bound item or the datas list in place, then call notifyDataSetChanged so every
 * visible row is rebound; user messages go through showMsg.
 */
package com.galvavo.androidclient.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.amap.BaseMapFragmentActivity;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.LukuangInfo;
import com.galvavo.androidclient.bean.LukuangItem;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.galvavo.androidclient.ui.ImageBrowserActivity;
import com.galvavo.androidclient.ui.LukuangDetailActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.viewholder.EmptyViewHolder;
import com.galvavo.androidclient.viewholder.LukuangPublishViewHolder;
import com.galvavo.androidclient.viewholder.LukuangViewHolder;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LuKuangAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that this adapter owns. It is only changed by addDatas, clear and the delete
     * callback, and each of these redraws the list afterwards.
     */
    private List<LukuangItem> datas = new ArrayList<>();
    private LuKuangFragment luKuangFragment;
    /**
     * Fixed for the adapter's lifetime. onCreateViewHolder and onBindViewHolder both branch on it,
     * so the holder type that is created always matches the cast done when binding.
     */
    private boolean myPublishMode = false;

    public LuKuangAdapter(LuKuangFragment lukuangFragment, boolean publishMode) {
        myPublishMode = publishMode;
        this.luKuangFragment = lukuangFragment;
    }

    /**
     * Appends the given items after the existing ones rather than replacing them. A null list is
     * ignored without a redraw, while an empty list still triggers notifyDataSetChanged.
     */
    public void addDatas(List<LukuangItem> _datas) {
        if (_datas != null) {
            for (int i = 0; i < _datas.size(); i++) {
                datas.add(_datas.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    // 152 marks the placeholder row shown when there is no data
    @Override
    public int getItemViewType(int position) {
        // When the list is empty, every position is typed as the placeholder, which pairs with
        // getItemCount reporting one row. Otherwise the default type from the superclass is used
        // for all rows.
        return datas.size() == 0 ? EmptyViewHolder.EMPTY_TYPE : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Reports 1 rather than 0 for an empty list so that the placeholder row is laid out; with
        // 5 items it reports 5.
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than the placeholder gets the layout selected by myPublishMode, because
        // getItemViewType never returns a second real type.
        if(viewType == EmptyViewHolder.EMPTY_TYPE) {
            viewHolder = EmptyViewHolder.getInstance(luKuangFragment.getContext(), parent);
        } else {
            if (!myPublishMode) {
                View view = LayoutInflater.from(luKuangFragment.getContext()).inflate(
                        R.layout.item_lukuang_layout, parent, false);
                viewHolder = new LukuangViewHolder(view);
            } else {
                View view = LayoutInflater.from(luKuangFragment.getContext()).inflate(
                        R.layout.item_lukuang_layout_publish, parent, false);
                viewHolder = new LukuangPublishViewHolder(view);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The placeholder row carries no item, and datas.get(position) would throw on the empty
        // list, so binding stops here.
        if(vh instanceof EmptyViewHolder) {
            return;
        }
        if (!myPublishMode) {
            final LukuangViewHolder holder = (LukuangViewHolder) vh;
            final LukuangItem item = datas.get(position);
            ImageLoader.getInstance().displayImage(item.getUser_img_url(),
                    holder.user_img, DataRequest.getDefaultOption());
            // Visibility is set in both branches because holders are recycled, and a row without
            // an image could otherwise keep a previous row's picture.
            if (TextUtils.isEmpty(item.getImage_url())) {
                holder.description_img.setVisibility(View.GONE);
            } else {
                holder.description_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getImage_url(),
                        holder.description_img, DataRequest.getDefaultOption());
            }
            // The name colour and level badge are reset in every branch, so a recycled row never
            // keeps another user's styling. Unmatched levels, including null, get the default
            // colour and an invisible badge.
            if ("2".equals(item.getUser_level())) {
                holder.user_name.setTextColor(Color.parseColor("#FF7F00"));
                holder.user_level.setVisibility(View.VISIBLE);
                holder.user_level.setImageResource(R.mipmap.user_level_c);
            } else if ("3".equals(item.getUser_level())) {
                holder.user_name.setTextColor(Color.parseColor("#FFC903"));
                holder.user_level.setVisibility(View.VISIBLE);
                holder.user_level.setImageResource(R.mipmap.user_level_v);
            } else {
                holder.user_name.setTextColor(Color.parseColor("#2a2a2a"));
                holder.user_level.setVisibility(View.INVISIBLE);
            }
            // For this id the badge and car info are hidden and gf_flag is shown; for any other
            // user the level check above decides the badge.
            if("-10000000".equals(item.getUser_id())) {
                holder.user_level.setVisibility(View.GONE);
                holder.gf_flag.setVisibility(View.VISIBLE);
                holder.car_series.setVisibility(View.GONE);
                holder.car_set.setVisibility(View.GONE);
            } else {
                // gf_flag is hidden explicitly because a recycled holder may have shown it for the
                // special id. The car brand image and car text are shown only when getCar_set is
                // non-empty.
                holder.gf_flag.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getCar_set())) {
                    holder.car_series.setVisibility(View.VISIBLE);
                    holder.car_set.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(item.getBrand_img(),
                            holder.car_series, DataRequest.getXiaoCheDefaultOption());
                    holder.car_set.setText(item.getCar_set());
                } else {
                    holder.car_series.setVisibility(View.GONE);
                    holder.car_set.setVisibility(View.GONE);
                }
            }
            holder.user_name.setText(item.getUser_name());
            holder.tag_type.setText(item.getRoad_condition_tags());
            String content = item.getRoad_condition_bewrite();
            // Empty or null descriptions become "" so that CommonUtils.getEmoji is only called
            // with real text.
            if(TextUtils.isEmpty(content)) {
                content = "";
            } else {
                content = CommonUtils.getEmoji(luKuangFragment.getContext(), content);
            }
            holder.description.setText(content);
            holder.nav_address.setText(item.getRoad_condition_address());
            holder.nav_time.setText(item.getInterval_time());
            // Concatenating with "" turns the rate into its text form, whatever type the getter
            // returns.
            holder.right_result.setText("" + item.getCorrect_rate());

            holder.no_zan.setText(item.getError_num());
            holder.zan.setText(item.getCorrect_num());
            // Both vote icons are first reset to their default drawables, then at most one is
            // switched to its selected form below. This reset is what clears a selected icon left
            // over from a recycled row.
            holder.no_zan.setCompoundDrawablesWithIntrinsicBounds(
                    CommonUtils.getMyDrawable(luKuangFragment.getActivity(), R.mipmap.zan_no_default),
                    null, null, null);
            holder.zan.setCompoundDrawablesWithIntrinsicBounds(
                    CommonUtils.getMyDrawable(luKuangFragment.getActivity(), R.mipmap.zan_yes_default),
                    null, null, null);
            // Result "-1" means no vote, so the defaults set above stay in place. "0" highlights
            // the oppose icon and "1" highlights the agree icon.
            if ("-1".equals(item.getResult())) {

            } else if ("0".equals(item.getResult())) {
                holder.no_zan.setCompoundDrawablesWithIntrinsicBounds(
                        CommonUtils.getMyDrawable(luKuangFragment.getActivity(), R.mipmap.zan_no_select),
                        null, null, null);
            } else if ("1".equals(item.getResult())) {
                holder.zan.setCompoundDrawablesWithIntrinsicBounds(
                        CommonUtils.getMyDrawable(luKuangFragment.getActivity(), R.mipmap.zan_yes_select),
                        null, null, null);
            }
            // Colours each counter by its type code: 1 for oppose, 2 for agree and 3 for comment.
            // A count of "0" is shown grey.
            updateTvColor(holder.no_zan, 1, item.getError_num());
            updateTvColor(holder.zan, 2, item.getCorrect_num());
            updateTvColor(holder.comment, 3, item.getComment_num());
            holder.comment.setText(item.getComment_num());
            // A new listener is set on every bind, capturing the final item, so that taps on a
            // recycled view act on the item now shown. The browser receives a one-element list
            // containing this row's image URL under "img_list".
            holder.description_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(luKuangFragment.getContext(), ImageBrowserActivity.class);
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.add(item.getImage_url());
                    intent.putStringArrayListExtra("img_list", imgList);
                    luKuangFragment.getContext().startActivity(intent);
                }
            });
            // For the special id, the avatar gets a listener that does nothing. This replaces any
            // profile listener left on a recycled holder from another user's row.
            if("-10000000".equals(item.getUser_id())) {
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The profile screen reads the target user from "personal_id".
                        intent.putExtra("personal_id", item.getUser_id());
                        intent.setClass(luKuangFragment.getContext(), PersonalMainPageActivity.class);
                        luKuangFragment.getContext().startActivity(intent);
                    }
                });
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The detail screen is given the road-condition id and the author's level
                    // under "lukuang_id" and "user_level".
                    intent.putExtra("lukuang_id", item.getRoad_condition_id());
                    intent.putExtra("user_level", item.getUser_level());
                    intent.setClass(luKuangFragment.getContext(), LukuangDetailActivity.class);
                    luKuangFragment.getContext().startActivity(intent);
                }
            });
            holder.navigateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(luKuangFragment.getContext(), BaseMapFragmentActivity.class);;
                    // The map screen receives latitude, longitude and address packed into one
                    // LukuangInfo under the "item" key.
                    intent.putExtra("item", new LukuangInfo(
                            item.getRoad_condition_latitude(),
                            item.getRoad_condition_longitude(),
                            item.getRoad_condition_address()));
                    luKuangFragment.getContext().startActivity(intent);
                }
            });
            holder.no_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends an oppose vote (result "0") for this road condition, on behalf of the
                    // current request user. The zan listener calls the same evaluate URL with
                    // result "1".
                    String userid = DataRequest.getRequestUserid();
                    Map<String, String> params = DataRequest.getDefaultRequestMap();
                    params.put("opration_id", userid);
                    params.put("active_id", item.getRoad_condition_id());
                    params.put("result", "0");
                    new RequestController<BaseBean>(
                            luKuangFragment.getContext(), BaseBean.class) {

                        @Override
                        public void onSuccess(BaseBean object) {
                            if (object.isOk()) {
                                try {
                                    // The count is parsed before anything changes, so a
                                    // non-numeric error count throws into the empty catch and
                                    // nothing is updated or redrawn. Example: with result "1",
                                    // correct "5" and error "2", a successful call leaves error
                                    // "3", correct "4" and result "0".
                                    int count = Integer.parseInt(item.getError_num());
                                    if ("-1".equals(item.getResult())) {
                                        LuKuangAdapter.this.showMsg("已反对");
                                        item.setResult("0");
                                        count++;
                                    } else if ("0".equals(item.getResult())) {
                                        // Tapping oppose again when already opposed withdraws the
                                        // vote, dropping the count by one and returning the result
                                        // to "-1".
                                        LuKuangAdapter.this.showMsg("反对撤回");
                                        count--;
                                        item.setResult("-1");
                                    } else if ("1".equals(item.getResult())) {
                                        LuKuangAdapter.this.showMsg("已反对");
                                        count++;
                                        item.setResult("0");
                                        int ztcount = Integer.parseInt(item.getCorrect_num());
                                        ztcount--;
                                        if(ztcount < 0) {
                                            ztcount = 0;
                                        }
                                        item.setCorrect_num(""+ztcount);
                                    }
                                    // Clamps at zero, so a withdrawal from a count of "0" stores
                                    // "0" rather than "-1".
                                    if(count < 0) {
                                        count = 0;
                                    }
                                    item.setError_num("" + count);
                                    // Redraws the whole list, so onBindViewHolder re-runs and
                                    // shows the new counts, icons and colours from the changed
                                    // item.
                                    LuKuangAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            } else {
                                // When the server reports failure, the item is left untouched and
                                // only the server's error text is shown.
                                LuKuangAdapter.this.showMsg(object.getError());
                            }
                        }

                        @Override
                        public void onFail(SLError error) {
                            LuKuangAdapter.this.showMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/evaluate/" + item.getRoad_condition_id()),
                            0, params);
                }
            });
            holder.zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userid = DataRequest.getRequestUserid();
                    Map<String, String> params = DataRequest.getDefaultRequestMap();
                    params.put("opration_id", userid);
                    params.put("active_id", item.getRoad_condition_id());
                    params.put("result", "1");
                    new RequestController<BaseBean>(
                            luKuangFragment.getContext(), BaseBean.class) {

                        @Override
                        public void onSuccess(BaseBean object) {
                            if (object.isOk()) {
                                try {
                                    // This mirrors the oppose handler with the roles swapped.
                                    // Example: with result "0", correct "5" and error "2", success
                                    // leaves correct "6", error "1" and result "1". Tapping again
                                    // when result is "1" withdraws the vote, so correct becomes
                                    // "5" and result becomes "-1".
                                    int count = Integer.parseInt(item.getCorrect_num());
                                    if ("-1".equals(item.getResult())) {
                                        LuKuangAdapter.this.showMsg("已赞同");
                                        item.setResult("1");
                                        count++;
                                    } else if ("1".equals(item.getResult())) {
                                        LuKuangAdapter.this.showMsg("赞同撤回");
                                        count--;
                                        item.setResult("-1");
                                    } else if ("0".equals(item.getResult())) {
                                        LuKuangAdapter.this.showMsg("已赞同");
                                        count++;
                                        item.setResult("1");
                                        int fdcount = Integer.parseInt(item.getError_num());
                                        fdcount--;
                                        if(fdcount < 0) {
                                            fdcount = 0;
                                        }
                                        item.setError_num(""+fdcount);
                                    }
                                    // Clamped for the same reason as the oppose count, so
                                    // withdrawing from "0" stays at "0".
                                    if(count < 0) {
                                        count = 0;
                                    }
                                    item.setCorrect_num("" + count);
                                    LuKuangAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            } else {
                                LuKuangAdapter.this.showMsg(object.getError());
                            }
                        }

                        @Override
                        public void onFail(SLError error) {
                            LuKuangAdapter.this.showMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/evaluate/" + item.getRoad_condition_id()),
                            0, params);
                }
            });
        } else {
            // Publish rows show only the image, description, address, time and rate, with no
            // author or voting views. The same image, detail and map listeners are attached as in
            // the full row.
            final LukuangPublishViewHolder holder = (LukuangPublishViewHolder) vh;
            final LukuangItem item = datas.get(position);
            if (TextUtils.isEmpty(item.getImage_url())) {
                holder.description_img.setVisibility(View.GONE);
            } else {
                holder.description_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getImage_url(),
                        holder.description_img, DataRequest.getDefaultOption());
            }
            String content = item.getRoad_condition_bewrite();
            if(TextUtils.isEmpty(content)) {
                content = "";
            } else {
                content = CommonUtils.getEmoji(luKuangFragment.getContext(), content);
            }
            holder.description.setText(content);
            holder.nav_address.setText(item.getRoad_condition_address());
            holder.nav_time.setText(item.getInterval_time());
            holder.description_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(luKuangFragment.getContext(), ImageBrowserActivity.class);
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.add(item.getImage_url());
                    intent.putStringArrayListExtra("img_list", imgList);
                    luKuangFragment.getContext().startActivity(intent);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("lukuang_id", item.getRoad_condition_id());
                    intent.putExtra("user_level", item.getUser_level());
                    intent.setClass(luKuangFragment.getContext(), LukuangDetailActivity.class);
                    luKuangFragment.getContext().startActivity(intent);
                }
            });
            holder.navigateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(luKuangFragment.getContext(), BaseMapFragmentActivity.class);;
                    intent.putExtra("item", new LukuangInfo(
                            item.getRoad_condition_latitude(),
                            item.getRoad_condition_longitude(),
                            item.getRoad_condition_address()));
                    luKuangFragment.getContext().startActivity(intent);
                }
            });
            // Publish rows show the rate in right_result2 rather than right_result.
            holder.right_result2.setText("" + item.getCorrect_rate());
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request sends only the default parameters; the road-condition id
                    // travels in the URL path.
                    Map<String, String> params = DataRequest.getDefaultRequestMap();
                    new RequestController<BaseBean>(
                            luKuangFragment.getContext(), BaseBean.class) {

                        @Override
                        public void onSuccess(BaseBean object) {
                            if (object.isOk()) {
                                // The server message is shown only when the response carries data.
                                // Either way the item is removed.
                                if(object.getData() != null) {
                                    LuKuangAdapter.this.showMsg(object.getData().getMessage());
                                }
                                // Removes by object match on the captured item rather than by
                                // position, so the right row goes even if earlier rows were
                                // removed after this one was bound. Once the last item is gone,
                                // getItemCount falls back to the placeholder row.
                                LuKuangAdapter.this.datas.remove(item);
                                LuKuangAdapter.this.notifyDataSetChanged();
                            } else {
                                LuKuangAdapter.this.showMsg(object.getError());
                            }
                        }

                        @Override
                        public void onFail(SLError error) {
                            LuKuangAdapter.this.showMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/delete/" + item.getRoad_condition_id()),
                            0, params);
                }
            });
        }

    }

    private void showMsg(String msg) {
        // Messages are shown only when the fragment's context is a UIActivity; in any other
        // context they are dropped.
        if (luKuangFragment.getContext() instanceof UIActivity) {
            ((UIActivity) luKuangFragment.getContext()).showInfoMsg(msg);
        }
    }

    /**
     * Sets a counter's text colour from its type and numeric value. Type 1 uses #7dcef4, type 2
     * uses #f55135 and type 3 uses #94dc88 for non-zero counts, and every type uses #aaaaaa for
     * zero. For example, type 2 with "4" gives #f55135. A null view, an unknown type or a
     * non-numeric string leaves the colour unchanged.
     */
    public static void updateTvColor(TextView tv, int type, String nums) {
        if (tv != null) {
            try {
                int num = Integer.parseInt(nums);
                if (type == 1) {
                    if(num == 0) {
                        tv.setTextColor(Color.parseColor("#aaaaaa"));
                    } else {
                        tv.setTextColor(Color.parseColor("#7dcef4"));
                    }
                } else if (type == 2) {
                    if(num == 0) {
                        tv.setTextColor(Color.parseColor("#aaaaaa"));
                    } else {
                        tv.setTextColor(Color.parseColor("#f55135"));
                    }
                } else if (type == 3) {
                    if(num == 0) {
                        tv.setTextColor(Color.parseColor("#aaaaaa"));
                    } else {
                        tv.setTextColor(Color.parseColor("#94dc88"));
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
