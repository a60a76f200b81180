/*
 * Lists the user's saved addresses for AddressManageActivity in a RecyclerView, with a single
 * placeholder row when there are none. Each row can be made the default, opened in
 * AddressAddActivity for editing, or deleted. The default and delete actions go straight to the
 * server and then call loadData on the activity, which feeds a fresh list back through addDatas.
 * The adapter never edits its own list after a request, so the display follows the last list
 * loaded.
 */
package com.galvavo.androidclient.address;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.AddressListBean;
import com.galvavo.androidclient.bean.BaseResponse;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.viewholder.EmptyViewHolder;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends RecyclerView.Adapter {

    private AddressManageActivity addressManageActivity;

    private List<AddressListBean.Data> datas = new ArrayList<>();

    public AddressAdapter(AddressManageActivity addressManageActivity) {
        this.addressManageActivity = addressManageActivity;
    }

    /**
     * Replaces the whole list each time, unlike an appending adapter, because loadData fetches the
     * complete address list on every refresh.
     */
    public void addDatas(List<AddressListBean.Data> datas) {
        this.datas.clear();
        for (int i = 0; i < datas.size(); i++) {
            this.datas.add(datas.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // 152 marks the empty-list placeholder view type
        if (viewType == EmptyViewHolder.EMPTY_TYPE) {
            holder = EmptyViewHolder.getInstance(addressManageActivity, parent);
        } else {
            View view = LayoutInflater.from(addressManageActivity).inflate(R.layout.item_address, parent, false);
            holder = new AddressViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position) {
        // The placeholder holder has nothing to bind; any other holder is an AddressViewHolder.
        if (!(rvHolder instanceof EmptyViewHolder)) {
            AddressViewHolder holder = (AddressViewHolder) rvHolder;
            final AddressListBean.Data data = datas.get(position);

            holder.addressUserName.setText(data.getReceiving_name());
            holder.addressUserPhone.setText(data.getReceiving_mobile());
            // Region and detail are joined with no separator between them.
            holder.addressEdt.setText(data.getReceiving_address()+data.getReceiving_details());
            // Only selected_flag "1" marks the default address. Each branch sets both the icon and
            // the text colour so a reused row does not keep the previous state.
            if ("1".equals(data.getSelected_flag())) {
                holder.addressDefaultSeticon.setImageResource(R.mipmap.address_select);
                holder.addressDefaultSettip.setTextColor(Color.parseColor("#74c01f"));
            } else {
                holder.addressDefaultSeticon.setImageResource(R.mipmap.address_unselect);
                holder.addressDefaultSettip.setTextColor(Color.parseColor("#959595"));
            }

            holder.addressDefaultSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is read at click time. The URL carries it and the row's address
                    // id as path segments.
                    String user_id = DataRequest.getRequestUserid();
                    Map<String, String> partPostData;
                    partPostData = DataRequest.getEmptyRequestMap();
                    new RequestController<String>(addressManageActivity, String.class) {
                        @Override
                        public void onSuccess(String object) {
                            // Success here is not checked against the body, since the response is
                            // taken as a plain String. The message shows and the list reloads on
                            // any successful response.
                            addressManageActivity.showInfoMsg("设置默认地址成功");
                            addressManageActivity.loadData();
                        }

                        @Override
                        public void onFail(SLError error) {
                            addressManageActivity.showInfoMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("address/setDefualt/" + user_id + "/" + datas.get(position).getAddress_id()),
                                    0, partPostData);

                }
            });
            holder.addressEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The whole row is passed as the "data" extra, and AddressAddActivity switches
                    // to edit mode when it finds it.
                    intent.putExtra("data",data);
                    intent.setClass(addressManageActivity, AddressAddActivity.class);
                    addressManageActivity.startActivity(intent);
                }
            });
            holder.addressDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> partPostData;
                    partPostData = DataRequest.getEmptyRequestMap();
                    new RequestController<BaseResponse>(addressManageActivity, BaseResponse.class) {
                        @Override
                        public void onSuccess(BaseResponse object) {
                            // Delete checks isOk: only an ok response reloads the list, otherwise
                            // the server's error is shown.
                            if (object.isOk()) {
                                addressManageActivity.showInfoMsg("删除地址成功");
                                addressManageActivity.loadData();
                            } else {
                                addressManageActivity.showInfoMsg(object.getError());
                            }

                        }

                        @Override
                        public void onFail(SLError error) {
                            addressManageActivity.showInfoMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("address/delAddress/" + datas.get(position).getAddress_id()),
                                    0, partPostData);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // An empty list reports one item so the placeholder row is drawn.
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With addresses present, every row takes the base view type and becomes an
        // AddressViewHolder.
        return datas.size() == 0 ? EmptyViewHolder.EMPTY_TYPE : super.getItemViewType(position);
    }

}
