/*
 * Displays one record handed over by the caller, with no network request. setup() takes a
 * serialized CarWZListBean.Result.Data from the WZ_DATA extra and a plate string from HPHM, then
 * writes date, area, act, points, money and handled state into seven TextViews.
 */
package com.galvavo.androidclient.my;

import android.graphics.Color;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarWZListBean;
import com.zalrafen.shanli.base.UIActivity;

public class MyWZDetailActivity extends UIActivity {
    public static String WZ_DATA = "wz_data";
    public static String HPHM = "hphm";

    private TextView wz_car;
    private TextView wz_date;
    private TextView wz_address;
    private TextView wz_act;
    private TextView wz_kf;
    private TextView wz_fk;
    private TextView wz_result;

    private CarWZListBean.Result.Data data;

    @Override
    public int getContentViewId() {
        return R.layout.activity_wzdetail;
    }

    @Override
    public void findviews() {
        wz_car = (TextView) findViewById(R.id.wz_car);
        wz_date = (TextView) findViewById(R.id.wz_date);
        wz_address = (TextView) findViewById(R.id.wz_address);
        wz_act = (TextView) findViewById(R.id.wz_act);
        wz_kf = (TextView) findViewById(R.id.wz_kf);
        wz_fk = (TextView) findViewById(R.id.wz_fk);
        wz_result = (TextView) findViewById(R.id.wz_result);
    }

    @Override
    public void setup() {
        // Without the serialized record the screen closes at once and no field is filled. The HPHM
        // extra is read only when the record exists.
        data = (CarWZListBean.Result.Data) getIntent().getSerializableExtra(WZ_DATA);
        if (data == null) {
            finish();
        } else {
            wz_car.setText(getIntent().getStringExtra(HPHM));
            wz_date.setText(data.getDate());
            wz_address.setText(data.getArea());
            // Only the exact string "0" counts as unhandled (red 未处理). Null or any other value
            // shows blue 已处理.
            if ("0".equals(data.getHandled())) {
                wz_result.setTextColor(Color.parseColor("#ff0000"));
                wz_result.setText("未处理");
            } else {
                wz_result.setTextColor(Color.parseColor("#0000ff"));
                wz_result.setText("已处理");
            }
            wz_act.setText(data.getAct());
            // Units are added by string concatenation: fen 3 shows 3分 and money 200 shows 200元.
            wz_kf.setText(data.getFen() + "分");
            wz_fk.setText(data.getMoney() + "元");
        }
    }

    @Override
    public void request() {

    }
}
