/*
 * A screen for viewing and editing the user's car profile: model, city, registration month and
 * mileage. PreferenceUtil string values are the shared store between the views, the server, the
 * picker screens and the submit button. request() loads the saved car from the server into those
 * values and calls initData() to repaint. Picker results arrive in onActivityResult and are
 * written to the same values. Submit checks model and city from the store and month and mileage
 * from the views, posts them to "carType/add", and opens MyCarDetailActivity when the server
 * accepts.
 */
package com.galvavo.androidclient.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.CarModelBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.my.city.CityEntity;
import com.galvavo.androidclient.my.city.PickCityActivity;
import com.galvavo.androidclient.widget.MonthSelectDialog;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarTypeActivity extends UIActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell which picker returned.
     */
    public static final int RequestCarTypeSelect = 10;
    public static final int RequestCitySelect = 11;
    /**
     * Intent extra keys read in onActivityResult to get the serializable chosen model
     * (CarModelBean.Data) and city (CityEntity).
     */
    public static final String CAR_MODEL = "car_model";
    public static final String CAR_CIRY = "car_city";

    @Override
    public int getContentViewId() {
        return R.layout.activity_mycar_type;
    }

    // 车型
    private View carTypeSelect;

    // 城市
    private View carCitySelect;

    // 品牌车型
    private TextView cartype;

    // 上牌时间
    private View cartime;

    /**
     * Shows the chosen registration month; submit reads it from here, not from preferences.
     */
    private TextView time;

    /**
     * Label that starts as "品牌车型" and loses its text once the car image is loaded as its
     * background.
     */
    private TextView type_pre;

    // 车辆所在城市
    private TextView city;

    // 行驶公里数
    private EditText distance;

    // 查看详情
    private View lookDetail;

    @Override
    public void findviews() {
        carTypeSelect = this.findViewById(R.id.carTypeSelect);
        carCitySelect = this.findViewById(R.id.carCitySelect);
        cartype = (TextView) this.findViewById(R.id.cartype);
        cartime = this.findViewById(R.id.cartime);
        time = (TextView) this.findViewById(R.id.time);
        type_pre = (TextView) this.findViewById(R.id.type_pre);
        city = (TextView) this.findViewById(R.id.city);
        distance = (EditText) this.findViewById(R.id.distance);
        lookDetail = this.findViewById(R.id.sure);
    }

    /**
     * Copies stored car values into the views. A field is set only when its stored value is
     * non-empty, so empty values leave the view's current text in place. Called from setup() and
     * again after the server data is stored in request().
     */
    private void initData() {
        type_pre.setText("品牌车型");
        // The image is requested only when a car_img value is stored; with none, the text label
        // stays.
        if (!TextUtils.isEmpty(PreferenceUtil.getInstance().getStringValue("car_img", ""))) {
            ImageLoader.getInstance().loadImage(PreferenceUtil.getInstance().getStringValue("car_img", ""),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            LOG.d("mycar", "onLoadingComplete:" + loadedImage);
                            try {
                                type_pre.setBackground(new BitmapDrawable(loadedImage));
                                type_pre.setText("");
                            } catch (Exception e) {
                                LOG.d("mycar", "onLoadingComplete:");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
        String car = PreferenceUtil.getInstance().getStringValue("car_name", "");
        String cartypeid = PreferenceUtil.getInstance().getStringValue("car_modeid", "");
        // Model name is shown only when its id is also stored, because submit needs both.
        if (!TextUtils.isEmpty(car) && !TextUtils.isEmpty(cartypeid)) {
            cartype.setText(car);
        }

        String c = PreferenceUtil.getInstance().getStringValue("car_city", "");
        String cid = PreferenceUtil.getInstance().getStringValue("car_cityid", "");
        // Same pairing rule for the city: name and id must both be present.
        if (!TextUtils.isEmpty(c) && !TextUtils.isEmpty(cid)) {
            city.setText(c);
        }

        String t = PreferenceUtil.getInstance().getStringValue("car_time", "");
        if (!TextUtils.isEmpty(t)) {
            time.setText(t);
        }

        String d = PreferenceUtil.getInstance().getStringValue("car_distance", "");
        if (!TextUtils.isEmpty(d)) {
            distance.setText(d);
        }
    }

    @Override
    public void setup() {
        initData();
        carTypeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen model comes back through onActivityResult under RequestCarTypeSelect.
                Intent intent = new Intent();
                intent.setClass(MyCarTypeActivity.this, CarTypeSelectActivity.class);
                startActivityForResult(intent, RequestCarTypeSelect);
            }
        });
        carCitySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The chosen city comes back through onActivityResult under RequestCitySelect.
                intent.setClass(MyCarTypeActivity.this, PickCityActivity.class);
                startActivityForResult(intent, RequestCitySelect);
            }
        });
        cartime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked month only updates the time view; it is written to preferences on
                // submit.
                MonthSelectDialog dialog = new MonthSelectDialog(MyCarTypeActivity.this,
                        new MonthSelectDialog.OnSureClickListener() {
                            @Override
                            public void onClick(String vaule) {
                                time.setText(vaule);
                            }
                        });
                dialog.show();
            }
        });
        lookDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Model and city are checked against preferences, so they count only after being
                // picked or loaded from the server. Typing into the views does not satisfy these
                // checks.
                String car = PreferenceUtil.getInstance().getStringValue("car_name", "");
                String cartypeid = PreferenceUtil.getInstance().getStringValue("car_modeid", "");
                if (TextUtils.isEmpty(car) || TextUtils.isEmpty(cartypeid)) {
                    MyCarTypeActivity.this.showAlertMsg("请选择车型");
                    return;
                }

                String c = PreferenceUtil.getInstance().getStringValue("car_city", "");
                String cid = PreferenceUtil.getInstance().getStringValue("car_cityid", "");
                if (TextUtils.isEmpty(c) || TextUtils.isEmpty(cid)) {
                    MyCarTypeActivity.this.showAlertMsg("请选择车辆所在城市");
                    return;
                }

                String t = time.getText().toString();
                if (TextUtils.isEmpty(t)) {
                    MyCarTypeActivity.this.showAlertMsg("请设置车辆上牌时间");
                    return;
                } else {
                    // The month is saved before the mileage is checked, so it stays stored even if
                    // submit then stops for empty mileage or the request fails.
                    PreferenceUtil.getInstance().putStringValue("car_time", t);
                }

                String d = distance.getText().toString();
                if (TextUtils.isEmpty(d)) {
                    MyCarTypeActivity.this.showAlertMsg("请设置车辆行驶里程");
                    return;
                } else {
                    PreferenceUtil.getInstance().putStringValue("car_distance", d);
                }

                String userid = DataRequest.getRequestUserid();
                Map<String, String> params = DataRequest.getDefaultRequestMap();
                params.put("opration_id", userid);
                params.put("km", d);
                params.put("register_address", c);
                // A "-1" day is appended to the month, so a picked value "2016-5" is sent as
                // "2016-5-1".
                params.put("register_time", t + "-1");
                params.put("car_id", cartypeid);
                // Missing stored values are sent as the literal string "null", not left out.
                params.put("city_id", PreferenceUtil.getInstance().getStringValue("car_cityid", "null"));
                params.put("output", PreferenceUtil.getInstance().getStringValue("car_liter", "null"));
                params.put("car_brand", PreferenceUtil.getInstance().getStringValue("car_brand", "null"));
                params.put("car_set", PreferenceUtil.getInstance().getStringValue("car_set", "null"));
                params.put("car_type", car);
                params.put("car_img", PreferenceUtil.getInstance().getStringValue("car_img", "null"));
                params.put("brand_id", PreferenceUtil.getInstance().getStringValue("car_brand_id", "null"));
                // The response is parsed as BaseBean. Server-side rejection shows its error as an
                // alert, and a transport failure shows the error message as info.
                new RequestController<BaseBean>(MyCarTypeActivity.this, BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean object) {
                        if (object.isOk()) {
                            Intent intent = new Intent();
                            intent.setClass(MyCarTypeActivity.this, MyCarDetailActivity.class);
                            MyCarTypeActivity.this.startActivity(intent);
                        } else {
                            MyCarTypeActivity.this.showAlertMsg(object.getError());
                        }
                    }

                    @Override
                    public void onFail(SLError error) {
                        MyCarTypeActivity.this.showInfoMsg(error.getError_msg());
                    }
                }.executeStringRequest(DataRequest.getRequestUrl("carType/add"),
                        0, params);
            }
        });

    }

    @Override
    public void request() {

        String userid = DataRequest.getRequestUserid();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        new RequestController<String>(MyCarTypeActivity.this, String.class) {
            @Override
            public void onSuccess(String object) {

                try {
                    JSONObject jsonObject = new JSONObject(object);
                    String code = jsonObject.optString("code");
                    // Only code "1" with a non-null data object changes anything. Other codes and
                    // request failures leave stored values and views untouched.
                    if ("1".equals(code)) {
                        JSONObject jsondata = jsonObject.optJSONObject("data");
                        LOG.d("mycar", "Data:" + "1");
                        if (jsondata != null) {
                            LOG.d("mycar", "Data:" + "2");
                            LOG.d("mycar", "Data:" + "3:" + jsondata.toString());
                            String register_address = jsondata.optString("register_address");
                            String output = jsondata.optString("output");
                            String car_type_name = jsondata.optString("car_type_name");
                            String car_type_id = jsondata.optString("car_type_id");
                            String km = jsondata.optString("km");
                            String accelerate = jsondata.optString("accelerate");
                            String car_img = jsondata.optString("car_img");
                            String car_id = jsondata.optString("car_id");
                            String register_time = jsondata.optString("register_time");
                            // Converts the server's Chinese date to the month format used here:
                            // "2016年5月" loses "月" to give "2016年5", then "年" becomes "-" to give
                            // "2016-5".
                            if (!TextUtils.isEmpty(register_time)) {
                                register_time = register_time.replace("月", "").replace("年", "-");
                            }
                            String city_id = jsondata.optString("city_id");

                            // These writes replace the stored values even with empty strings. Keys
                            // not written here, such as car_brand, car_set and car_brand_id, keep
                            // their earlier values for the next submit.
                            PreferenceUtil.getInstance().putStringValue("car_city", register_address);
                            PreferenceUtil.getInstance().putStringValue("car_liter", output);
                            PreferenceUtil.getInstance().putStringValue("car_name", car_type_name);
                            // The stored model id is taken from the response's car_id field.
                            PreferenceUtil.getInstance().putStringValue("car_modeid", car_id);
                            PreferenceUtil.getInstance().putStringValue("car_distance", km);
                            PreferenceUtil.getInstance().putStringValue("car_img", car_img);
                            PreferenceUtil.getInstance().putStringValue("car_time", register_time);
                            PreferenceUtil.getInstance().putStringValue("car_cityid", city_id);
                            // Repaints from the values just stored; any that came back empty leave
                            // the corresponding view unchanged.
                            initData();
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged; the screen keeps whatever it showed.
                    LOG.d("mycar", "JSONException:" + e.toString());
                }
            }

            @Override
            public void onFail(SLError error) {

            }
        }.executeStringRequest(DataRequest.getRequestUrl("carType/carTypeByUser/" + userid),
                0, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == RequestCarTypeSelect) {
                // Stores both model name and id, which the submit check requires. The image is
                // then loaded from the car_img value already stored, which this result does not
                // change.
                CarModelBean.Data modeldataBean = (CarModelBean.Data) data.getSerializableExtra(CAR_MODEL);
                if (modeldataBean != null) {
                    cartype.setText(modeldataBean.getModel_name());
                    PreferenceUtil.getInstance().putStringValue("car_name", modeldataBean.getModel_name());
                    PreferenceUtil.getInstance().putStringValue("car_modeid", modeldataBean.getModel_id());
                    ImageLoader.getInstance().loadImage(
                            PreferenceUtil.getInstance().getStringValue("car_img", ""),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Same handling as in initData(): the bitmap replaces the
                                    // label text, and errors are only logged.
                                    LOG.d("mycar", "onLoadingComplete:" + loadedImage);
                                    try {
                                        type_pre.setBackground(new BitmapDrawable(loadedImage));
                                        type_pre.setText("");
                                    } catch (Exception e) {
                                        LOG.d("mycar", "onLoadingComplete:");
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }
            } else if (requestCode == RequestCitySelect) {
                // The city's display name and city_id are stored as the pair that submit checks;
                // the name is also sent to the server as register_address.
                CityEntity cityEntity = (CityEntity) data.getSerializableExtra(CAR_CIRY);
                if (cityEntity != null) {
                    city.setText(cityEntity.getShowName());
                    PreferenceUtil.getInstance().putStringValue("car_city", cityEntity.getShowName());
                    PreferenceUtil.getInstance().putStringValue("car_cityid", cityEntity.city_id);
                }
            }
        }
    }
}
