/*
 * Screen listing the user's addresses, with a button that opens AddressAddActivity to add one.
 * loadData fetches the list and hands it to AddressAdapter, which replaces its rows. It runs on
 * every onResume, so returning from the add or edit screen shows the updated list. The adapter
 * also calls it after setting a default or deleting.
 */
package com.galvavo.androidclient.address;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.AddressListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.Map;

public class AddressManageActivity extends UIActivity implements View.OnClickListener {

    private View addressAddView;
    private RecyclerView contentRecyclerView;

    private AddressAdapter addressAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public int getContentViewId() {
        return R.layout.activity_address_manage;
    }

    @Override
    public void findviews() {
        addressAddView = this.findViewById(R.id.addAddress);

        contentRecyclerView = (RecyclerView) this.findViewById(R.id.contentRecycleView);
    }

    @Override
    public void setup() {

        // loadData uses this adapter, so setup must have run before the first loadData.
        addressAdapter = new AddressAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);

        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setAdapter(addressAdapter);

        addressAddView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, including the first, so changes made on other screens appear
        // without any result callback.
        loadData();

    }

    @Override
    public void request() {
    }

    /**
     * Public so AddressAdapter can trigger a refresh. A response that is not ok and a request
     * failure both raise an alert and leave the current rows in place.
     */
    public void loadData(){
        final String user_id = DataRequest.getRequestUserid();
        Map<String, String> partPostData;
        partPostData = DataRequest.getEmptyRequestMap();
        new RequestController<AddressListBean>(this, AddressListBean.class) {
            @Override
            public void onSuccess(AddressListBean object) {
                if (object.isOk()) {
                    // An ok response replaces the adapter's rows with the returned list.
                    addressAdapter.addDatas(object.getData());
                } else {
                    showAlertMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                showAlertMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("address/addressList/" + user_id),
                                        0, partPostData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addAddress:
                Intent intent = new Intent();
                intent.setClass(this,AddressAddActivity.class);
                startActivity(intent);
                break;
        }
    }
}
