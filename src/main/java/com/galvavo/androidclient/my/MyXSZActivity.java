/*
 * Collects one vehicle's details and a photo, then submits them in a single request to
 * travel/addTravel. The photo comes through the inherited SelectPhotoActivity flow. pickFromCamera
 * or pickFromLocal starts it, and pickFromResult receives the Base64 text, which is kept in
 * base64img. The city comes back from MyCarCitySelectActivity into onActivityResult, which stores
 * carNumberCity and adjusts two input hints. setup() wires every click handler. The submit handler
 * checks the city and then each field before sending, and closes the screen only when the server
 * reply is ok.
 */
package com.galvavo.androidclient.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.CarNumberCity;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.ImageBrowserActivity;
import com.galvavo.androidclient.ui.SelectPhotoActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.Calendar;
import java.util.Map;

public class MyXSZActivity extends SelectPhotoActivity {

    private TextView carProvice;
    private View carcitySelect;
    private EditText carId;
    private EditText belong;
    private TextView regTimeTv;
    private EditText carnumber;
    private EditText carIdnumber;
    ImageView pickImg;

    BottomSheetLayout bottomSheet;
    private View submitView;

    /**
     * Set only in onActivityResult. While it is null, submit stops with the city prompt. Its abbr
     * prefixes the plate and its city_code is sent unchanged.
     */
    private CarNumberCity carNumberCity = null;

    /**
     * Base64 text of the chosen photo. It is sent as travel_img and also decoded for the preview.
     */
    private String base64img;

    @Override
    public void pickFromResult(String base64) {
        // Each new pick replaces the previous one; only the last image is submitted.
        base64img = base64;
        pickImg.setImageBitmap(base642bitmap(base64img));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_xsz;
    }

    @Override
    public void findviews() {
        carProvice = (TextView) findViewById(R.id.carProvice);
        carcitySelect = findViewById(R.id.carcitySelect);
        carId = (EditText) findViewById(R.id.carId);
        belong = (EditText) findViewById(R.id.belong);
        regTimeTv = (TextView) findViewById(R.id.registertime);
        carnumber = (EditText) findViewById(R.id.carnumber);
        carIdnumber = (EditText) findViewById(R.id.carIdnumber);
        pickImg = (ImageView) findViewById(R.id.pickImg);
        submitView = findViewById(R.id.submitView);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);


        // Whenever the sheet reaches the peeked state it is expanded, so the photo menu opens
        // fully instead of stopping partway.
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {

            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                if (state == BottomSheetLayout.State.PEEKED) {
                    bottomSheet.expandSheet();
                }
            }
        });

    }

    @Override
    public void setup() {
        findViewById(R.id.xszstudy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyXSZActivity.this, ImageBrowserActivity.class);
                // Opens ImageBrowserActivity with extra xsz set to "1". The form's state is
                // untouched.
                intent.putExtra("xsz", "1");
                startActivity(intent);
            }
        });

        carcitySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyXSZActivity.this, MyCarCitySelectActivity.class);
                // The chosen city returns through onActivityResult under
                // MyCarCitySelectActivity.REQUEST_CODE.
                startActivityForResult(intent, MyCarCitySelectActivity.REQUEST_CODE);

            }
        });
        pickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu view is inflated on every tap. bottomSheet serves as the parent for
                // layout params but is not attached (false); showWithSheetView attaches it.
                final View selectPhotoView = LayoutInflater.from(MyXSZActivity.this).inflate(R.layout.bottom_sheet_select_photo, bottomSheet, false);
                selectPhotoView.findViewById(R.id.pickfromCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pick starts before the sheet is dismissed. Its result arrives later
                        // in pickFromResult.
                        pickFromCamera();
                        bottomSheet.dismissSheet();
                    }
                });
                selectPhotoView.findViewById(R.id.pickfromLocal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromLocal();
                        bottomSheet.dismissSheet();
                    }
                });
                selectPhotoView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheet.dismissSheet();
                    }
                });
                bottomSheet.showWithSheetView(selectPhotoView);
            }
        });
        regTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // c starts at the current time, so the dialog opens on today. The same Calendar is
                // then overwritten with the chosen date.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(MyXSZActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so choosing March 5 sets
                        // month index 2, and the text ends in -03-05.
                        c.set(year, monthOfYear, dayOfMonth);
                        regTimeTv.setText(DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: city, owner name,
                // register date, the travel_no field, plate, the car_code field, then photo. So
                // one tap shows at most one message.
                if (carNumberCity == null) {
                    showAlertMsg("请选择车辆归属地");
                    return;
                }
                String bt = belong.getText().toString();
                String rt = regTimeTv.getText().toString();
                String cn = carnumber.getText().toString();
                String carid = carId.getText().toString();
                String caridNumber = carIdnumber.getText().toString();


                // TextUtils.isEmpty only catches zero length, so a field holding only spaces
                // passes and is sent as typed.
                if (TextUtils.isEmpty(bt)) {
                    showAlertMsg("请填写车辆所有人姓名");
                    return;
                } else if (TextUtils.isEmpty(rt)) {
                    showAlertMsg("请填写车辆注册时间");
                    return;
                } else if (TextUtils.isEmpty(cn)) {
                    showAlertMsg("请填写发动机号");
                    return;
                } else if (TextUtils.isEmpty(carid)) {
                    showAlertMsg("请填写车牌号");
                    return;
                } else if (TextUtils.isEmpty(caridNumber)) {
                    showAlertMsg("请填写车架号");
                    return;
                } else if (TextUtils.isEmpty(base64img)) {
                    showAlertMsg("请设置行驶证图片");
                    return;
                }
                String userid = DataRequest.getRequestUserid();

                Map<String, String> params = DataRequest.getEmptyRequestMap();
                params.put("opration_id", userid);
                params.put("travel_name", bt);
                params.put("register_date", rt);
                params.put("travel_no", cn);
                params.put("city_code", carNumberCity.getCity_code());
                params.put("travel_img", base64img);
                // The plate sent is the city abbreviation followed by the typed text, so abbr "A"
                // and "12345" give "A12345".
                params.put("car_no", carNumberCity.getAbbr() + carid);
                params.put("car_code", caridNumber);


                RequestController<BaseBean> requestController = new RequestController<BaseBean>(MyXSZActivity.this, BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean object) {
                        // Only isOk() closes the screen. Any other reply keeps the form filled so
                        // the user can submit again.
                        if (object.isOk()) {
                            showInfoMsg("行驶证添加成功");
                            finish();
                        } else {
                            showInfoMsg("系统异常");
                        }
                    }

                    @Override
                    public void onFail(SLError error) {
                        showInfoMsg(error.getError_msg());
                    }
                };
                // The second argument is 1 here, while the requests in the other screens pass 0.
                requestController.executeStringRequest(DataRequest.getRequestUrl("travel/addTravel"), 1, params);
            }
        });
    }

    @Override
    public void request() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so any city chosen earlier is
        // kept.
        if (resultCode == RESULT_OK) {

            if (requestCode == MyCarCitySelectActivity.REQUEST_CODE && data != null) {
                // An OK result without the CarNumberCity extra sets the field back to null. Submit
                // then asks for the city again, though the label still shows the old text.
                carNumberCity = (CarNumberCity) data.getSerializableExtra("CarNumberCity");

                if (carNumberCity != null) {
                    // Label format is the city name in brackets followed by the abbreviation, e.g.
                    // "[name]A".
                    carProvice.setText("[" + carNumberCity.getCity_name() + "]" + carNumberCity.getAbbr());

                    // Both "0" and the literal string "null" mean no length applies, and the
                    // plain hint is put back. Otherwise the hint asks for that many trailing
                    // characters, e.g. engineno "6" asks for the last 6.
                    if (!"0".equals(carNumberCity.getEngineno()) && !"null".equals(carNumberCity.getEngineno())) {
                        carnumber.setHint("请填写发动机号后" + carNumberCity.getEngineno() + "位");
                    } else {
                        carnumber.setHint("请填写发动机号");
                    }

                    if (!"0".equals(carNumberCity.getClassno()) && !"null".equals(carNumberCity.getClassno())) {
                        carIdnumber.setHint("请填写车架号后" + carNumberCity.getClassno() + "位");
                    } else {
                        carIdnumber.setHint("请填写车架号");
                    }
                }
            }
        }
    }
}
