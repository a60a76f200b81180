/*
 * Feeds a RecyclerView with the follower list shown by FensiActivity. addDatas appends rows and
 * clear empties them, and both redraw the whole list. An empty list is shown as a single
 * placeholder row, because getItemCount and getItemViewType both check for size 0. Each data row
 * shows avatar, name, news count and follow state, opens PersonalMainPageActivity with the row's
 * user id on tap, and toggles the follow state through its button. The toggle posts to
 * user/following or user/cancel_following, and only a reply with isOk changes the row's is_follow
 * string and redraws the list.
 */
package com.galvavo.androidclient.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.MyFunsListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.FensiActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.viewholder.EmptyViewHolder;
import com.galvavo.androidclient.viewholder.FunsViewHolder;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FensiAdapter extends RecyclerView.Adapter {

    private FensiActivity fensiActivity;

    /**
     * Owned by the adapter; addDatas copies references into it one by one, so the Data objects are
     * shared with the caller and changed in place by the follow toggle.
     */
    private List<MyFunsListBean.Data> datas = new ArrayList<>();


    public FensiAdapter(FensiActivity attentionActivity) {
        this.fensiActivity = attentionActivity;
    }

    /**
     * Appends in order with no check for duplicates; a null list throws on size(), and an empty
     * list still triggers a full redraw.
     */
    public void addDatas(List<MyFunsListBean.Data> datas) {
        for (int i = 0; i < datas.size(); i++) {
            this.datas.add(datas.get(i));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // With no data every position reports EMPTY_TYPE; since getItemCount then returns 1,
        // exactly one placeholder row is built.
        if (datas.size() == 0)
            return EmptyViewHolder.EMPTY_TYPE;
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EmptyViewHolder.EMPTY_TYPE) {
            return EmptyViewHolder.getInstance(fensiActivity, parent);
        }
        View view = LayoutInflater.from(fensiActivity).inflate(R.layout.item_fensi, parent, false);
        return new FunsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind.
        if (holder instanceof EmptyViewHolder) {

        } else {
            FunsViewHolder viewHolder = ((FunsViewHolder) holder);
            // data is final so the listeners below capture this row's object; they are set again
            // on every bind, so a recycled holder always acts on its current row.
            final MyFunsListBean.Data data = datas.get(position);
            ImageLoader.getInstance().displayImage(data.getUser_img_url(), viewHolder.user_img, DataRequest.getDefaultOption());
            viewHolder.user_name.setText(data.getUser_name());
            viewHolder.user_news.setText(data.getNews_num());
            // Only the exact string "0" counts as not followed; "1", any other value or null is
            // drawn as followed.
            if ("0".equals(data.getIs_follow())) {
                viewHolder.gz_img.setImageResource(R.mipmap.attention_no);
                viewHolder.gz_description.setText("未关注");
                viewHolder.gz_description.setTextColor(Color.parseColor("#f76e21"));
            } else {
                viewHolder.gz_img.setImageResource(R.mipmap.attention_yes);
                viewHolder.gz_description.setText("已关注");
                viewHolder.gz_description.setTextColor(Color.parseColor("#63ad0d"));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(fensiActivity, PersonalMainPageActivity.class);
                    intent.putExtra("personal_id", data.getUser_id());
                    fensiActivity.startActivity(intent);

                }
            });

            viewHolder.gzAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time, so after a successful toggle the next
                    // tap sends the opposite request.
                    if ("0".equals(data.getIs_follow())) {
                        //去关注

                        Map<String, String> paramMap = DataRequest.getDefaultRequestMap();
                        paramMap.put("opration_id", DataRequest.getRequestUserid());//当前

                        paramMap.put("active_id", data.getUser_id());//点击的目标

                        RequestController<BaseBean> requestController = new RequestController<BaseBean>(fensiActivity,
                                BaseBean.class) {
                            @Override
                            public void onSuccess(BaseBean object) {
                                // On isOk the server message is shown if present, is_follow
                                // becomes "1" and notifyDataSetChanged redraws the icon and label;
                                // otherwise the server error is shown and the row keeps its state.
                                if (object.isOk()) {

                                    if (object.getData() != null) {
                                        fensiActivity.showInfoMsg(object.getData().getMessage());
                                    }

                                    data.setIs_follow("1");
                                    notifyDataSetChanged();
                                } else {
                                    fensiActivity.showInfoMsg(object.getError());
                                }
                            }

                            @Override
                            public void onFail(SLError error) {
                                // A failed request only shows a message; is_follow is left as it
                                // was, so the row still shows the old state.
                                fensiActivity.showInfoMsg("关注失败");
                            }
                        };
                        requestController.executeStringRequest(DataRequest.getRequestUrl("user/following"), 0, paramMap);
                    } else {
                        //取消关注

                        Map<String, String> paramMap = DataRequest.getDefaultRequestMap();
                        paramMap.put("opration_id", DataRequest.getRequestUserid());//当前用户

                        paramMap.put("active_id", data.getUser_id());//点击的目标

                        RequestController<BaseBean> requestController = new RequestController<BaseBean>(fensiActivity,
                                BaseBean.class) {
                            @Override
                            public void onSuccess(BaseBean object) {
                                // Same pattern as following: only a successful reply sets
                                // is_follow back to "0" and redraws; an error reply or a failure
                                // leaves it unchanged.
                                if (object.isOk()) {

                                    if (object.getData() != null) {
                                        fensiActivity.showInfoMsg(object.getData().getMessage());
                                    }

                                    data.setIs_follow("0");
                                    notifyDataSetChanged();

                                } else {
                                    fensiActivity.showInfoMsg(object.getError());
                                }
                            }

                            @Override
                            public void onFail(SLError error) {
                                fensiActivity.showInfoMsg("取消关注失败");
                            }
                        };
                        requestController.executeStringRequest(DataRequest.getRequestUrl("user/cancel_following"), 0, paramMap);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty list still gives 1, which is the placeholder row chosen in
        // getItemViewType.
        return datas.size() > 0 ? datas.size() : 1;
    }
}
