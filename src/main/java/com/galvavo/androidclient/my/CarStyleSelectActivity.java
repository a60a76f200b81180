/*
 * Two-list picker: the left list shows the series of the brand passed in BRAND_ID, the right list
 * shows the models of one series. request() loads the series; on success the first series is
 * selected and its models are loaded. Tapping a series reloads the models. Tapping a model returns
 * it under "car_model" with RESULT_OK, stores the series image in preferences and closes.
 * series_img and seried_id carry the chosen series between the callbacks.
 */
package com.galvavo.androidclient.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarModelBean;
import com.galvavo.androidclient.bean.CarSeriesBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.my.city.CheModelAdapter;
import com.galvavo.androidclient.my.city.CheSeriesAdapter;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

public class CarStyleSelectActivity extends UIActivity {

    public static final String BRAND_ID="brandId";

    private CheSeriesAdapter seriesAdapter;
    private CheModelAdapter modelAdapter;

    private ListView WheelView2;
    private ListView WheelView3;

    /**
     * Replaced in setup by the intent extra; setup must run before request, which puts this value
     * into the series request params.
     */
    private String brandId="";

    /**
     * Set only when a model list arrives, so it names the series whose models are on screen; a
     * failed load keeps the previous value.
     */
    private String seried_id="";
    /**
     * Set as soon as a series is chosen, before its models load.
     */
    private String series_img="";

    @Override
    public int getContentViewId() {
        return R.layout.activity_carstyle_select;
    }

    @Override
    public void findviews() {
        WheelView2=(ListView)findViewById(R.id.wheelview2);
        WheelView3=(ListView)findViewById(R.id.wheelview3);
    }

    @Override
    public void setup() {
        seriesAdapter=new CheSeriesAdapter(this);
        modelAdapter=new CheModelAdapter(this);

        brandId= getIntent().getStringExtra(BRAND_ID);

        WheelView2.setAdapter(seriesAdapter);
        WheelView3.setAdapter(modelAdapter);
        WheelView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item is cast to CarSeriesBean.Data, so the series adapter must hold
                // those objects.
                CarSeriesBean.Data seriesBean = (CarSeriesBean.Data) seriesAdapter.getItem(i);
                series_img=seriesBean.getSeries_pic();
                loadCarModeData(seriesBean.getSeries_id());
            }
        });

        WheelView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CarModelBean.Data modelBean = (CarModelBean.Data) modelAdapter.getItem(i);
                showAlertMsg("选择"+modelBean.getModel_name());
                Intent intent=new Intent();
                // The model's id field is overwritten with seried_id, the series whose models were
                // last loaded, before the model is sent back.
                modelBean.setModel_id(seried_id);
                intent.putExtra("car_model",modelBean);
                // Stores the image of the series last tapped or auto-selected under "car_img".
                PreferenceUtil.getInstance().putStringValue("car_img",series_img);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void request() {
        Map<String, String> params = DataRequest.getChe300RequestMap();
        params.put(BRAND_ID,brandId);
        new RequestController<CarSeriesBean>(this, CarSeriesBean.class) {

            @Override
            public void onSuccess(CarSeriesBean object) {
                // Only status "1" counts as success; the series list goes to the adapter even when
                // it is null or empty, but auto-selection and the model load run only when it has
                // at least one entry.
                if ("1".equals(object.getStatus())) {
                    seriesAdapter.setDatas(object.getSeries_list());
                    if(object.getSeries_list()!=null&&object.getSeries_list().size()>0) {
                        // Moves the left list to its first row, matching the series whose models
                        // are loaded next.
                        WheelView2.setSelection(0);
                        series_img=object.getSeries_list().get(0).getSeries_pic();
                        loadCarModeData(object.getSeries_list().get(0).getSeries_id());
                    }
                } else {
                    showInfoMsg("车系数据获取失败!");
                }
            }

            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getChe300RequestUrl("service/getCarSeriesList"), 0, params);

    }

    /**
     * Loads the models of one series into the right list, which replaces its contents with the
     * reply, and records the series id only on success.
     */
    private void loadCarModeData(final String seriesId) {
        Map<String, String> params = DataRequest.getChe300RequestMap();
        params.put("seriesId",seriesId);
        new RequestController<CarModelBean>(this, CarModelBean.class) {

            @Override
            public void onSuccess(CarModelBean object) {
                if ("1".equals(object.getStatus())) {
                    modelAdapter.setDatas(object.getModel_list());
                    seried_id=seriesId;
                } else {
                    showInfoMsg("车型数据获取失败!");
                }
            }

            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getChe300RequestUrl("service/getCarModelList"), 0, params);

    }
}
