/*
 * Shows an indexed two-column city list with a hot-city header and, once a location result
 * arrives, a current-city header, and returns the tapped city name to the caller. findviews does
 * all the wiring: it builds the entries from a string-array resource, hands them to the shared
 * CityAdapter, and adds the headers on top of that adapter. A tap on a list entry ends the
 * activity through setResultReturn.
 */
package com.galvavo.androidclient.address.city;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.widget.GpsLocation;
import com.zalrafen.shanli.base.UIActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

/**
 * 选择城市列表 (顶部添加定位、热门城市)
 */
public class PickAddressCityActivity extends UIActivity{

    IndexableLayout indexableLayout;
    /**
     * 所有城市数据
     */
    private List<CityEntity> mDatas;
    /**
     * Progress overlay, hidden only when the adapter reports that indexing mDatas has finished.
     */
    private FrameLayout mProgressBar;
    /**
     * The main adapter; both header adapters are constructed with it.
     */
    CityAdapter adapter;
    private SimpleHeaderAdapter mHotCityAdapter;
    @Override
    public int getContentViewId() {
        return R.layout.activity_pick_address;
    }

    /**
     * setup and request do nothing here; all view and data wiring lives in findviews.
     */
    @Override
    public void setup() {

    }

    @Override
    public void request() {

    }

    @Override
    public void findviews() {
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        mProgressBar = (FrameLayout) findViewById(R.id.progress);
        // Two columns per row, so cities sit side by side under each index title.
        indexableLayout.setLayoutManager(new GridLayoutManager(this, 2));

        // 设置快速比较模式
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        adapter = new CityAdapter(this);
        indexableLayout.setAdapter(adapter);
        // The data must exist before setDatas below; this call builds one entity per resource
        // entry before returning.
        mDatas = initDatas();

        // 加载数据
        adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CityEntity>() {
            @Override
            public void onFinished(List<EntityWrapper<CityEntity>> datas) {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        //设置指示器放大框样式
        indexableLayout.setOverlayStyle_Center();

        // 设置item点击事件
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                setResultReturn(entity.getName());
            }
        });

        // 设置索引title点击事件
        adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
                // An index title is no city: tapping it picks nothing.
            }
        });

        mHotCityAdapter = new SimpleHeaderAdapter<>(adapter, "热", "热门城市", iniyHotCityDatas());
        indexableLayout.addHeaderAdapter(mHotCityAdapter);  //头部adapter

        iniyGPSCityDatas();
    }
    /**
     * Puts the city name under the "city" extra with RESULT_OK and finishes, so the caller reads
     * it from that key in its result handler.
     */
    private void  setResultReturn(String city){
        Intent intent = new Intent();
        intent.putExtra("city",city);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * One CityEntity per entry of R.array.city_array, in resource order; duplicates are kept, and
     * an empty array yields an empty list.
     */
    private List<CityEntity> initDatas() {
        List<CityEntity> list = new ArrayList<>();

        List<String> t=Arrays.asList(getResources().getStringArray(R.array.city_array));
        for (String item:t){
            CityEntity cityEntity = new CityEntity();
            cityEntity.setName(item);
            list.add(cityEntity);
        }

        return list;
    }

    /*
    * 添加热门城市
    * */
    private List<CityEntity> iniyHotCityDatas() {
        List<CityEntity> list = new ArrayList<>();
        list.add(new CityEntity("杭州市"));
        list.add(new CityEntity("北京市"));
        list.add(new CityEntity("上海市"));
        list.add(new CityEntity("广州市"));
        return list;
    }
/*
* 添加当前定位城市
* */

    private void iniyGPSCityDatas(){
        // The list is final so the anonymous callback can capture it. The GpsLocation instance is
        // not stored, and the header is added only when callBack runs, so after onFail the page
        // shows just a toast and no current-city header.
        final List<CityEntity> list = new ArrayList<>();
        new GpsLocation(this,  new GpsLocation.GpsLocationCallBack() {
            @Override
            public void callBack(AMapLocation aMapLocation) {
                list.add( new CityEntity(aMapLocation.getCity()));
                SimpleHeaderAdapter gpsHeaderAdapter=new SimpleHeaderAdapter<>(adapter, "定", "当前城市", list);
                indexableLayout. addHeaderAdapter(gpsHeaderAdapter);
            }

            @Override
            public void onFail() {
                Toast.makeText(PickAddressCityActivity.this,"获取位置失败",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
