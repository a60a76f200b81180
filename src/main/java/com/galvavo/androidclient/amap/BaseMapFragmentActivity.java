/*
 * Shows one road-condition place on a map: the "item" extra gives the coordinates and address, the
 * title bar shows the address, and a titled marker is placed at zoom 16. onCreate uses mapView and
 * info straight after super.onCreate, so the base class must have run findviews and setup by then.
 * Every lifecycle callback shown is passed on to the MapView so the map keeps pace with the
 * activity.
 */
package com.galvavo.androidclient.amap;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.LukuangInfo;
import com.zalrafen.shanli.base.UIActivity;

/**
 * 路况位置: the place of the "item" extra (LukuangInfo) as a marker on the map.
 */
public class BaseMapFragmentActivity extends UIActivity {
    private MapView mapView;
    private LukuangInfo info;

    @Override
    public int getContentViewId() {
        return R.layout.activity_base_map;
    }

    @Override
    public void findviews() {
        mapView = (MapView) findViewById(R.id.map);
    }

    @Override
    public void setup() {
        // The extra must be a LukuangInfo; if it is absent, info is null and both the title line
        // and onCreate throw.
        info = (LukuangInfo) getIntent().getSerializableExtra("item");
        ((TextView) findViewById(R.id.title_bar_text)).setText(info.getAddress());
    }

    @Override
    public void request() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map needs its own onCreate before a marker can be added.
        mapView.onCreate(savedInstanceState);
        // The coordinates arrive as text and are parsed here; "31.5" gives 31.5, while empty or
        // non-numeric text throws NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
        AMap aMap = mapView.getMap();
        aMap.addMarker(new MarkerOptions().position(latLng).title(info.getAddress()));
        // Centres the camera on the marker at zoom level 16 instead of leaving the map's default
        // view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle event right after the activity does, so it resumes,
        // pauses, saves state and is destroyed with it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
