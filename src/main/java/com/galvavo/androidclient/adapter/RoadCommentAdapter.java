/*
 * Feeds a list of road-condition comments to LukuangDetailActivity, drawing each row from an
 * in-memory list that callers fill with addDatas and empty with clear. getView reuses row views
 * through a RoadCommentViewHolder stored as the view's tag. It resets every per-user style on each
 * call, because a reused row still carries the previous comment's state. Long-pressing a row the
 * current user wrote opens a delete sheet in the shared BottomSheetLayout. A successful delete
 * asks the activity to reload its comments rather than editing the list here.
 */
package com.galvavo.androidclient.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.RoadCommentListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.LukuangDetailActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.viewholder.RoadCommentViewHolder;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoadCommentAdapter extends BaseAdapter {
    private LukuangDetailActivity activity;
    private BottomSheetLayout bSheet;
    /**
     * Rows in display order. Adapter positions index straight into this list, and only addDatas
     * and clear change it.
     */
    private List<RoadCommentListBean.Data> datas = new ArrayList<>();

    public RoadCommentAdapter(LukuangDetailActivity activity,BottomSheetLayout bSheet) {
        this.activity = activity;
        this.bSheet = bSheet;
    }

    /**
     * Appends rather than replaces, so later batches add to what is already shown; callers call
     * clear first to start over. One notifyDataSetChanged follows the whole batch.
     */
    public void addDatas(List<RoadCommentListBean.Data> datas) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoadCommentViewHolder holder;
        // A null convertView means no reused row is available, so a new one is inflated and its
        // holder stored as the tag; otherwise the holder stored earlier is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_road_comment, null);
            holder = new RoadCommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoadCommentViewHolder) convertView.getTag();
        }
        final RoadCommentListBean.Data item = datas.get(position);

        ImageLoader.getInstance().displayImage(item.getUser_img_url(), holder.user_img, DataRequest.getDefaultOption());

        // The listener is set again on every bind so the captured item always matches this
        // position, not an earlier comment shown in the reused view.
        holder.user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("personal_id", item.getUser_id());
                i.setClass(activity, PersonalMainPageActivity.class);
                activity.startActivity(i);
            }
        });
        holder.name.setText(item.getUser_name());
        holder.time.setText(item.getComment_time());

        // User levels "2" and "3" get their own name colour and badge. Any other value, null
        // included, falls to the default colour with the badge hidden, which also clears a badge
        // left on a reused row.
        if ("2".equals(item.getUser_level())) {
            holder.name.setTextColor(Color.parseColor("#FF7F00"));
            holder.user_level.setVisibility(View.VISIBLE);
            holder.user_level.setImageResource(R.mipmap.user_level_c);
        } else if ("3".equals(item.getUser_level())) {
            holder.name.setTextColor(Color.parseColor("#FFC903"));
            holder.user_level.setVisibility(View.VISIBLE);
            holder.user_level.setImageResource(R.mipmap.user_level_v);
        } else {
            holder.name.setTextColor(Color.parseColor("#373737"));
            holder.user_level.setVisibility(View.GONE);
        }
        // The same reset pattern applies to the sex icon: only the exact male or female values
        // show an icon, and anything else hides it.
        if ("男".equals(item.getUser_sex())) {
            holder.user_sex.setVisibility(View.VISIBLE);
            holder.user_sex.setImageResource(R.mipmap.sex_man);
        } else if ("女".equals(item.getUser_sex())) {
            holder.user_sex.setVisibility(View.VISIBLE);
            holder.user_sex.setImageResource(R.mipmap.sex_woman);
        } else {
            holder.user_sex.setVisibility(View.GONE);
        }

        // Both car views are made visible first so a reused row that was hidden for an empty car
        // set shows again. The else branch hides them when the car set is null or empty, after its
        // text has already been set.
        holder.car_series.setVisibility(View.VISIBLE);
        holder.car_set.setVisibility(View.VISIBLE);
        holder.car_set.setText(item.getCar_set());
        if (!TextUtils.isEmpty(item.getCar_set())) {
            ImageLoader.getInstance().displayImage(item.getBrand_img(), holder.car_series, DataRequest.getXiaoCheDefaultOption());
        }else{
            holder.car_series.setVisibility(View.GONE);
            holder.car_set.setVisibility(View.GONE);
        }

        // Null or empty content becomes "" before setText; non-empty text goes through
        // CommonUtils.getEmoji with the activity as context.
        String comment_content = item.getComment_content();
        if (TextUtils.isEmpty(comment_content)) {
            comment_content = "";
        } else {
            comment_content = CommonUtils.getEmoji(activity, comment_content);
        }
        holder.content.setText(comment_content);

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String myId = DataRequest.getRequestUserid();
                String commentUserid = item.getUser_id();
                // Only a comment whose user id matches the requesting user's id gets the delete
                // sheet. Returning true consumes the long press, while false leaves it unhandled
                // for everyone else's comments.
                if(myId.equals(commentUserid)){
                    // Own comment: offer deletion in a bottom sheet
                    View selectPhotoView =
                            LayoutInflater.from(activity).inflate(R.layout.bottom_condition_del, bSheet, false);
                    // The sheet view is inflated with bSheet as parent only for layout params and
                    // is not attached; showWithSheetView attaches it below.
                    selectPhotoView.findViewById(R.id.del).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sheet is dismissed before the request is sent, so it closes
                            // whether the delete later succeeds or fails.
                            bSheet.dismissSheet();
                            final Map<String, String> partPostData;
                            partPostData = DataRequest.getDefaultRequestMap();
                            new RequestController<BaseBean>(activity, BaseBean.class) {

                                @Override
                                public void onSuccess(BaseBean object) {
                                    // On an ok response the server message is shown only when data
                                    // is present, and the whole list is reloaded through the
                                    // activity so the deleted row disappears.
                                    if (object.isOk()) {
                                        if (object.getData() != null){
                                            activity.showAlertMsg(object.getData().getMessage());
                                        }
                                        activity.requestCommentList();
                                    } else {
                                        // A response that is not ok shows its error as an alert
                                        // and leaves the list as it is.
                                        activity.showAlertMsg(object.getError());
                                    }
                                }

                                @Override
                                public void onFail(SLError error) {
                                    // Request failures use showInfoMsg rather than an alert.
                                    activity.showInfoMsg(error.getError_msg());
                                }
                            }.executeStringRequest(DataRequest.getRequestUrl("comment/delConditionComment/" + item.getComment_id()),
                                    0, partPostData);


                        }
                    });
                    selectPhotoView.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bSheet.dismissSheet();
                        }
                    });
                    bSheet.showWithSheetView(selectPhotoView);
                    return true;
                }
                return false;

            }
        });

        return convertView;
    }

}
