/*
 * Feeds a RecyclerView with the list of users being followed, shown by GuanzhuActivity. Rows are
 * appended through addDatas and removed through clear, each redrawing everything. An empty list
 * becomes one placeholder row because getItemViewType and getItemCount both check for size 0. Each
 * row shows name, news count, avatar and a follow state read from the boolean isFollowed; tapping
 * the row opens PersonalMainPageActivity, and tapping the follow button posts to
 * user/cancel_following or user/following. Only a reply with isOk changes the local flag and
 * redraws the list.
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
import com.galvavo.androidclient.bean.MyAttentionListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.GuanzhuActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.viewholder.AttentionViewHolder;
import com.galvavo.androidclient.viewholder.EmptyViewHolder;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuanzhuAdapter extends RecyclerView.Adapter {

    private GuanzhuActivity guanzhuActivity;

    /**
     * Owned by the adapter, but it holds the same Data objects the caller passed in, and the
     * follow toggle changes their followed flag in place.
     */
    private List<MyAttentionListBean.Data> datas = new ArrayList<>();

    public GuanzhuAdapter(GuanzhuActivity attentionActivity) {
        this.guanzhuActivity = attentionActivity;
    }

    /**
     * Appends in order without removing duplicates; a null argument throws on size(), and an empty
     * one still redraws the list.
     */
    public void addDatas(List<MyAttentionListBean.Data> datas) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EmptyViewHolder.EMPTY_TYPE) {
            return EmptyViewHolder.getInstance(guanzhuActivity, parent);
        }
        View view = LayoutInflater.from(guanzhuActivity).inflate(R.layout.item_guanzhu, parent, false);
        return new AttentionViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data makes every position EMPTY_TYPE; with getItemCount returning 1 that means a
        // single placeholder, so onBindViewHolder never reads from the empty list.
        if (datas.size() == 0)
            return EmptyViewHolder.EMPTY_TYPE;

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder needs no data bound.
        if (holder instanceof EmptyViewHolder) {


        } else {
            AttentionViewHolder viewHolder = ((AttentionViewHolder) holder);
            // Captured as final by both listeners; both are set again on every bind, so a recycled
            // holder never acts on the row it showed before.
            final MyAttentionListBean.Data data = datas.get(position);
            viewHolder.user_name.setText(data.getUser_name());
            viewHolder.user_news.setText(data.getNews_num());
            ImageLoader.getInstance().displayImage(data.getUser_img_url(), viewHolder.user_img, DataRequest.getDefaultOption());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(guanzhuActivity, PersonalMainPageActivity.class);
                    intent.putExtra("personal_id", data.getUser_id());
                    guanzhuActivity.startActivity(intent);
                }
            });
            // The row's look follows isFollowed alone: true gives the "yes" icon and label, false
            // gives the "no" ones.
            if (data.isFollowed()) {
                viewHolder.gz_img.setImageResource(R.mipmap.attention_yes);
                viewHolder.gz_status.setText("已关注");
                viewHolder.gz_status.setTextColor(Color.parseColor("#63ad0d"));
            } else {
                viewHolder.gz_img.setImageResource(R.mipmap.attention_no);
                viewHolder.gz_status.setText("未关注");
                viewHolder.gz_status.setTextColor(Color.parseColor("#f76e21"));
            }

            viewHolder.gzAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked again at click time rather than at bind time, so each tap sends the
                    // request opposite to the current flag.
                    if (data.isFollowed()) {
                        //已关注，取消关注
                        Map<String, String> paramMap = DataRequest.getDefaultRequestMap();
                        paramMap.put("opration_id", DataRequest.getRequestUserid());//当前

                        paramMap.put("active_id", data.getUser_id());//点击的目标

                        RequestController<BaseBean> requestController = new RequestController<BaseBean>(guanzhuActivity,
                                BaseBean.class) {
                            @Override
                            public void onSuccess(BaseBean object) {
                                // On isOk the server message is shown if the reply has data, the
                                // flag becomes false, and notifyDataSetChanged redraws the row; an
                                // error reply only shows the error text.
                                if (object.isOk()) {

                                    if (object.getData() != null) {
                                        guanzhuActivity.showInfoMsg(object.getData().getMessage());
                                    }

                                    data.setFollowed(false);
                                    notifyDataSetChanged();
                                } else {
                                    guanzhuActivity.showInfoMsg(object.getError());
                                }
                            }

                            @Override
                            public void onFail(SLError error) {
                                // A failed request only shows a message; the flag and the row keep
                                // their previous state.
                                guanzhuActivity.showInfoMsg("取消关注失败");
                            }
                        };
                        requestController.executeStringRequest(DataRequest.getRequestUrl("user/cancel_following"), 0, paramMap);
                    } else {
                        //未关注，关注

                        Map<String, String> paramMap = DataRequest.getDefaultRequestMap();
                        paramMap.put("opration_id", DataRequest.getRequestUserid());//当前用户

                        paramMap.put("active_id", data.getUser_id());//点击的目标

                        RequestController<BaseBean> requestController = new RequestController<BaseBean>(guanzhuActivity,
                                BaseBean.class) {
                            @Override
                            public void onSuccess(BaseBean object) {
                                // Mirror of the unfollow branch: only a successful reply sets the
                                // flag to true and redraws; an error reply or a failure changes
                                // nothing.
                                if (object.isOk()) {

                                    if (object.getData() != null) {
                                        guanzhuActivity.showInfoMsg(object.getData().getMessage());
                                    }

                                    data.setFollowed(true);
                                    notifyDataSetChanged();

                                } else {
                                    guanzhuActivity.showInfoMsg(object.getError());
                                }
                            }

                            @Override
                            public void onFail(SLError error) {
                                guanzhuActivity.showInfoMsg("关注失败");
                            }
                        };
                        requestController.executeStringRequest(DataRequest.getRequestUrl("user/following"), 0, paramMap);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 when the list is empty so the placeholder row is drawn; otherwise it returns
        // the number of rows.
        return datas.size() > 0 ? datas.size() : 1;
    }
}
