/*
 * Shows a letter-indexed list of cities fetched from a remote service and hands the tapped city
 * back to the calling screen. setup wires the IndexableLayout to a CityAdapter over the
 * still-empty mDatas and installs the click handler. request then fetches all cities, copies each
 * reply entry into a CityEntity appended to mDatas, and passes the list to the adapter again.
 * request uses the adapter created in setup, so setup has to run first. A tap returns the entity
 * under the "car_city" extra with RESULT_OK and closes the screen.
 */
package com.galvavo.androidclient.my.city;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarCityBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 选择城市
 */

public class PickCityActivity extends UIActivity {

    private IndexableLayout indexableLayout;
    private CityAdapter adapter;
    /**
     * Backing list shared by setup and the request callback; the shown code only appends to it, so
     * it starts empty and grows with each successful reply.
     */
    private List<CityEntity> mDatas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_pick_city;
    }

    @Override
    public void findviews() {

    }

    @Override
    public void setup() {
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityAdapter(this);
        indexableLayout.setAdapter(adapter);
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        // Initial binding with the empty list; the callback is a no-op, so nothing runs once
        // indexing finishes.
        adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CityEntity>() {
            @Override
            public void onFinished(List<EntityWrapper<CityEntity>> datas) {

            }
        });
        indexableLayout.setOverlayStyle_Center(); // 使用默认的中心对话框方式显示字母
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                showAlertMsg("选择" + entity.getShowName());
                Intent intent = new Intent();
                // The whole entity goes into the result Intent, so the caller reads every copied
                // field (name, ids, admin code, province) from "car_city".
                intent.putExtra("car_city", entity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void request() {

        Map<String, String> params = DataRequest.getChe300RequestMap();
        new RequestController<CarCityBean>(this, CarCityBean.class) {
            @Override
            public void onSuccess(CarCityBean object) {

                // Only status "1" counts as success; calling equals on the literal also sends a
                // null status to the failure branch.
                if ("1".equals(object.getStatus())) {

                    List<CarCityBean.Data> chemDatas = object.getCity_list();
                    for (int k = 0; k < chemDatas.size(); k++) {
                        CarCityBean.Data data = chemDatas.get(k);
                        CityEntity cityEntity = new CityEntity();
                        cityEntity.city_name = data.getCity_name();
                        cityEntity.city_id = data.getCity_id();
                        cityEntity.admin_code = data.getAdmin_code();
                        cityEntity.initial = data.getInitial();
                        cityEntity.prov_id = data.getProv_id();
                        cityEntity.prov_name = data.getProv_name();
                        mDatas.add(cityEntity);
                    }

                    // The filled list is handed over again, because the earlier setDatas call only
                    // saw it empty.
                    adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CityEntity>() {
                        @Override
                        public void onFinished(List<EntityWrapper<CityEntity>> datas) {
                        }
                    });
                } else {
                    showInfoMsg("城市数据获取失败!");
                }
            }

            @Override
            public void onFail(SLError error) {
                // Request errors show the library's own message unchanged.
                showInfoMsg(error.getError_msg());
            }

        }.executeStringRequest(DataRequest.getChe300RequestUrl("service/getAllCity"), 0, params);
    }

    private void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
