/*
 * Form for submitting one document record: a name, a number, a class code chosen from a spinner
 * and a photo. The photo comes from SelectPhotoActivity through pickFromResult and is kept as
 * base64 in base64img. Submit checks the four inputs in order, then posts them to "drive/addDrive"
 * and closes the screen on success. request() does nothing, so the form always starts empty.
 */
package com.galvavo.androidclient.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.ImageBrowserActivity;
import com.galvavo.androidclient.ui.SelectPhotoActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

public class MyJSZActivity extends SelectPhotoActivity{
    private EditText zhengjianName;
    private EditText zhengjian;
    private View submitView;
    ImageView pickImg;
    BottomSheetLayout bottomSheet;
    @Override
    public void pickFromResult(String base64) {
        // The stored string is what submit sends; the preview is decoded from the same value, so
        // the image shown is the image uploaded.
        base64img=base64;
        pickImg.setImageBitmap(base642bitmap(base64img));
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_jsz;
    }

    @Override
    public void findviews() {
        zhengjianName=(EditText)findViewById(R.id.zhengjianName);
        zhengjian=(EditText)findViewById(R.id.zhengjian);
        pickImg=(ImageView)findViewById(R.id.pickImg);
        submitView=findViewById(R.id.submitView);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                // The same expand-on-peek rule as the profile screen, so the photo-source sheet
                // always opens fully.
                if(state==BottomSheetLayout.State.PEEKED)
                    bottomSheet.expandSheet();
            }
        });
    }

    NiceSpinner niceSpinner;
    @Override
    public void setup() {
        niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        // Fifteen class codes, copied into a LinkedList for the spinner; index 5 (A1=0, A2=1,
        // A3=2, B1=3, B2=4) preselects "C1".
        List<String> dataset = new LinkedList<>(Arrays.asList("A1", "A2", "A3","B1", "B2", "C1","C2","C3","C4","D","E","F","M","N","P"));
        niceSpinner.attachDataSource(dataset);
        niceSpinner.setSelectedIndex(5);
        // Opens the image browser in its example mode by passing the extra "jsz" with value "1".
        findViewById(R.id.jszstudy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyJSZActivity.this, ImageBrowserActivity.class);
                intent.putExtra("jsz", "1");
                startActivity(intent);
            }
        });
        pickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated against bottomSheet only for layout parameters; camera and gallery
                // results both come back through pickFromResult.
                View view= LayoutInflater.from(MyJSZActivity.this).inflate(R.layout.bottom_sheet_select_photo,bottomSheet,false);
                view.findViewById(R.id.pickfromCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromCamera();
                        bottomSheet.dismissSheet();
                    }
                });
                view.findViewById(R.id.pickfromLocal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromLocal();
                        bottomSheet.dismissSheet();
                    }
                });
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheet.dismissSheet();
                    }
                });
                bottomSheet.showWithSheetView(view);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zhengjianN=zhengjianName.getText().toString();
                String zj=zhengjian.getText().toString();
                // The spinner's displayed text is the chosen code; with "C1" preselected it is
                // normally non-empty.
                String ct=niceSpinner.getText().toString();
                // Inputs are checked in this order and only the first missing one is reported; no
                // request is sent until all four are present.
                if(TextUtils.isEmpty(zhengjianN))
                    showAlertMsg("请填写驾驶人姓名");
                else if(TextUtils.isEmpty(zj))
                    showAlertMsg("请填写证件号码");
                else if(TextUtils.isEmpty(ct))
                    showAlertMsg("请选择准驾车型");
                else if(TextUtils.isEmpty(base64img))
                    showAlertMsg("请设置驾驶证图片");
                else{
                    String userid= DataRequest.getRequestUserid();
                    // Starts from an empty map rather than the default request map, so only the
                    // fields below are sent, with the user id under "opration_id".
                    Map<String,String> params=DataRequest.getEmptyRequestMap();
                    params.put("opration_id",userid);
                    params.put("drive_name",zhengjianN);
                    params.put("drive_no",zj);
                    params.put("drive_car_type",ct);
                    params.put("drive_img",base64img);
                    new RequestController<BaseBean>(MyJSZActivity.this,BaseBean.class){
                        @Override
                        public void onSuccess(BaseBean object) {
                            // Finishing returns to the profile screen, which reloads on request
                            // code 25 no matter what result is set.
                            if(object.isOk()){
                                showInfoMsg("驾驶证添加成功");
                                finish();
                            }else
                                showInfoMsg(object.getError());
                        }

                        @Override
                        public void onFail(SLError error) {
                            // On failure the form stays open with its inputs kept, so the user can
                            // retry.
                            showInfoMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("drive/addDrive"),1,params);
                }
            }
        });
    }

    @Override
    public void request() {

    }

    /**
     * Null until a photo is picked; TextUtils.isEmpty treats null as empty, so submit is blocked
     * until pickFromResult sets it.
     */
    private String base64img;

}
