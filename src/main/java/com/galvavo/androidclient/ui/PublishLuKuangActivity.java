/*
 * Builds and submits a road-condition report made of one of six condition tags, a free-text
 * description, a camera photo held as a Base64 string, and the device's current position and
 * address. Click listeners and callbacks fill the shared fields currentTag, base64, lat, lng and
 * address. The submit button reads those fields back in order. request() starts the location
 * client, and the first successful fix stops it and sets the location fields. A successful upload
 * returns RESULT_OK with a "refresh" extra and closes the screen.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.LOG;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PublishLuKuangActivity extends SelectPhotoActivity implements AMapLocationListener {

    private View right_action;
    private ImageView pickImg;
    private TextView publishLocationTv,publish_time;
    /**
     * One view per tag. The index here matches the position branches in setConditionTag and the
     * loop bound of 6 in findviews.
     */
    private TextView[] conditionTagTv = new TextView[6];
    private EditText lukuang_desc;
    /**
     * Null until pickFromResult delivers a photo. Submit is refused while it is empty.
     */
    private String base64;
    /**
     * Holds the visible text of the last tapped tag, which is sent as road_condition_tags. While
     * it stays empty, submit shows an alert instead.
     */
    private String currentTag = "";
    /**
     * Set only by a successful location fix. Submit treats an empty value as "still locating".
     */
    private String lat;
    private String lng;
    private String address;
    BottomSheetLayout bottomSheet;
    public static final int PUBLISH_LUKUANG_COMPLETED = 148;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public int getContentViewId() {
        return R.layout.activity_publish_lukuang;
    }

    @Override
    public void findviews() {
        right_action = findViewById(R.id.right_action);
        pickImg = (ImageView) findViewById(R.id.pickImg);
        publishLocationTv = (TextView) findViewById(R.id.publish_location);
        publish_time =(TextView)findViewById(R.id.publish_time);

        lukuang_desc = (EditText) findViewById(R.id.lukuang_desc);
        conditionTagTv[0] = (TextView) findViewById(R.id.lukuang_yd);
        conditionTagTv[1] = (TextView) findViewById(R.id.lukuang_sg);
        conditionTagTv[2] = (TextView) findViewById(R.id.lukuang_jc);
        conditionTagTv[3] = (TextView) findViewById(R.id.lukuang_wx);
        conditionTagTv[4] = (TextView) findViewById(R.id.lukuang_shig);
        conditionTagTv[5] = (TextView) findViewById(R.id.lukuang_fl);
        // Copying i into the final local position lets each anonymous listener keep its own index
        // rather than the loop variable.
        for (int i = 0; i < 6; i++) {
            final int position = i;
            conditionTagTv[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConditionTag(position);
                    // The tag's label text itself is what gets uploaded, so changing the label
                    // strings changes the submitted value.
                    currentTag = conditionTagTv[position].getText().toString();
                }
            });
        }

        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                // A sheet that settles in the peeked state is expanded at once, so the photo
                // chooser always shows in full.
                if (state == BottomSheetLayout.State.PEEKED) {
                    bottomSheet.expandSheet();
                }
            }
        });
    }

    /**
     * Every tag is first reset to its normal icon, then only the tapped one gets its pressed icon,
     * so exactly one tag looks selected. For example, tapping index 2 resets all six and then sets
     * the jc pressed icon. A position outside 0–5 leaves all six normal.
     */
    private void setConditionTag(int position) {
        conditionTagTv[0].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_yd_normal), null, null);
        conditionTagTv[1].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_sg_normal), null, null);
        conditionTagTv[2].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_jc_normal), null, null);
        conditionTagTv[3].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_wx_normal), null, null);
        conditionTagTv[4].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_sgong_normal), null, null);
        conditionTagTv[5].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_fl_normal), null, null);
        if (position == 0) {
            conditionTagTv[0].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_yd_pressed), null, null);
        } else if (position == 1) {
            conditionTagTv[1].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_sg_pressed), null, null);
        } else if (position == 2) {
            conditionTagTv[2].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_jc_pressed), null, null);
        } else if (position == 3) {
            conditionTagTv[3].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_wx_pressed), null, null);
        } else if (position == 4) {
            conditionTagTv[4].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_sgong_pressed), null, null);
        } else if (position == 5) {
            conditionTagTv[5].setCompoundDrawablesWithIntrinsicBounds(null, getMyDrawable(R.mipmap.publish_fl_pressed), null, null);
        }
    }

    private Drawable getMyDrawable(int id) {
        // SDK_INT > 20 means API 21 and above, where the two-argument getDrawable with a null
        // theme is used. Older versions only have the one-argument form.
        return Build.VERSION.SDK_INT > 20 ? getResources().getDrawable(id, null) : getResources().getDrawable(id);
    }

    @Override
    public void setup() {
        right_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: tag, description, photo, then location. The
                // first one that fails shows an alert and nothing is sent.
                if (TextUtils.isEmpty(currentTag)) {
                    showAlertMsg("请选择路况标签");
                } else {
                    String desc = lukuang_desc.getText().toString();
                    if (TextUtils.isEmpty(desc)) {
                        showAlertMsg("请填写上报内容");
                    } else {
                        desc = CommonUtils.getString(desc);
                        if (TextUtils.isEmpty(base64)) {
                            showAlertMsg("请选择上报照片");
                        } else if (TextUtils.isEmpty(lat)) {
                            // lat is still empty if no successful fix has arrived yet, so the user
                            // is asked to wait rather than sending without coordinates.
                            showAlertMsg("正在定位,请稍候");
                        } else {
                            String requestUserid = DataRequest.getRequestUserid();
                            Map<String, String> params = DataRequest.getDefaultRequestMap();
                            params.put("opration_id", requestUserid);
                            params.put("road_condition_address", address);
                            params.put("road_condition_longitude", lng);
                            params.put("road_condition_latitude", lat);
                            params.put("road_condition_tags", currentTag);
                            params.put("road_condition_bewrite", desc);
                            params.put("condition_image", base64);
                            // The loading view is hidden again in both onSuccess and onFail, so
                            // every outcome clears it.
                            showLoadingView();
                            new RequestController<BaseBean>(PublishLuKuangActivity.this, BaseBean.class) {
                                @Override
                                public void onSuccess(BaseBean object) {
                                    hideLoadingView();
                                    // When the server rejects the report, its error text is shown
                                    // and the screen stays open with all fields intact, so the
                                    // user can submit again.
                                    if (object.isOk()) {
                                        showInfoMsg("上报成功");
                                        Intent intent = new Intent();
                                        // The "refresh" extra tells the caller that a new report
                                        // exists.
                                        intent.putExtra("refresh", true);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        showInfoMsg(object.getError());
                                    }
                                }

                                @Override
                                public void onFail(SLError error) {
                                    hideLoadingView();
                                    showInfoMsg(error.getError_msg());
                                }
                            }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/uploadCondition"), 1, params);
                        }
                    }
                }
            }
        });
        pickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is inflated against bottomSheet with attachToRoot false, so layout
                // params resolve from the parent while showWithSheetView does the actual adding.
                View sheetView = LayoutInflater.from(PublishLuKuangActivity.this).inflate(R.layout.bottom_sheet_select_photo, bottomSheet, false);
                sheetView.findViewById(R.id.pickfromCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromCamera();
                        bottomSheet.dismissSheet();
                    }
                });
                // The local-gallery option is hidden, so the camera is the only photo source on
                // this screen.
                sheetView.findViewById(R.id.pickfromLocal).setVisibility(View.GONE);
                sheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheet.dismissSheet();
                    }
                });
                bottomSheet.showWithSheetView(sheetView);
            }
        });
    }

    @Override
    public void pickFromResult(String base64) {
        // Kept both for the upload and to preview the decoded image in pickImg.
        this.base64 = base64;
        pickImg.setImageBitmap(base642bitmap(base64));
    }

    @Override
    public void request() {
        // Location tracking starts here, and lat stays empty until onLocationChanged gets a
        // successful fix.
        getLocation();
    }

    /**
     * 启动定位，在回调中获取地址
     */
    private void getLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
//设置定位参数
        mLocationOption = new AMapLocationClientOption();
// 设置定位监听
        mlocationClient.setLocationListener(this);
// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity's own teardown.
        mlocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * 定位成功回调信息，设置相关消息
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 counts as success. Otherwise the error is just logged, lat stays
            // empty, and the client keeps delivering updates at its 2000 ms interval until one
            // succeeds.
            if (amapLocation.getErrorCode() == 0) {
//定位成功回调信息，设置相关消息

//停止定位
                if (mlocationClient != null) {
                    // Stopping after the first good fix fixes the report's location, so later
                    // movement does not change what is submitted.
                    mlocationClient.stopLocation();
                }
                int locationType = amapLocation.getLocationType();
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                float accuracy = amapLocation.getAccuracy();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(amapLocation.getTime());
                String s = df.format(date);

                address = amapLocation.getAddress();
                publishLocationTv.setText(address);

                SimpleDateFormat  myFmt1=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The long millisecond time is boxed and passed to DateFormat.format(Object),
                // which accepts a Number as epoch milliseconds. The label shows minutes only.
                publish_time.setText(myFmt1.format(amapLocation.getTime()));

                // Concatenating with an empty string turns each double into text. For example,
                // 31.2304 becomes "31.2304", the form the upload parameters expect.
                lat = "" + amapLocation.getLatitude();
                lng = "" + amapLocation.getLongitude();
                LOG.d("AmapSuccess:" + amapLocation.toString() + "," + lat + "," + lng);

            } else {
                //记录错误信息，ErrCode是错误码，errInfo是错误信息
                LOG.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }


}
