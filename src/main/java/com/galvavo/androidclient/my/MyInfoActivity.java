/*
 * Loads the current user's profile from "user/mySelfInfo/<userid>" in request(), fills the labels
 * and keeps the returned Data in a field that onClick checks before allowing any edit. Each
 * clickable row either opens a bottom sheet (photo source, sex), a date picker, or another screen.
 * Sex, birthday and picked-photo edits are posted directly through modifyUserInfo to
 * "user/editUserInfo/<userid>", which closes this screen on success. Screens started with request
 * code 25 or 32 cause onActivityResult to call request() again, so the labels are refreshed after
 * those edits.
 */
package com.galvavo.androidclient.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.MyInfoBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.SelectPhotoActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyInfoActivity extends SelectPhotoActivity implements View.OnClickListener{
    private ImageView user_photo;
    /**
     * Display labels, filled only from a successful response in request() (birthday is also set
     * locally after a date is picked).
     */
    private TextView nickName,phoneNumber,sex_status,jsz_status,xsz_status,birthday,introduce,uncleId;
    /**
     * Clickable rows; setup points all of them at this activity's onClick, which tells them apart
     * by view id.
     */
    private View imgSelect,nickNameSelect,phoneSelect,sexSelect,jszSelect,xszSelect,birthdaySelect,introduceSelect;
    /**
     * Hosts both the photo-source sheet and the sex sheet built in onClick; only one sheet view is
     * shown at a time.
     */
    BottomSheetLayout bottomSheet;
    /**
     * Reassigned every time the sex sheet is built; their tags ("checked"/"unchecked") carry the
     * current choice to the sheet's save button.
     */
    private ImageView  man_sex;
    private ImageView woman_sex;

    @Override
    public int getContentViewId() {
        return R.layout.activity_myinfo;
    }

    @Override
    public void findviews() {
        user_photo=(ImageView)findViewById(R.id.user_photo);
        nickName=(TextView)findViewById(R.id.nickName);
        phoneNumber=(TextView)findViewById(R.id.phoneNumber);
        sex_status=(TextView)findViewById(R.id.sex_status);
        jsz_status=(TextView)findViewById(R.id.jsz_status);
        xsz_status=(TextView)findViewById(R.id.xsz_status);
        birthday=(TextView)findViewById(R.id.birthday);
        introduce=(TextView)findViewById(R.id.introduce);
        uncleId=(TextView)findViewById(R.id.uncleId);
        imgSelect=findViewById(R.id.imgSelect);
        nickNameSelect=findViewById(R.id.nickNameSelect);
        phoneSelect=findViewById(R.id.phoneSelect);
        sexSelect=findViewById(R.id.sexSelect);
        jszSelect=findViewById(R.id.jszSelect);
        xszSelect=findViewById(R.id.xszSelect);
        birthdaySelect=findViewById(R.id.birthdaySelect);
        introduceSelect=findViewById(R.id.introduceSelect);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                // A sheet that settles in the peeked state is expanded at once, so the sheet
                // always ends up fully open.
                if(state==BottomSheetLayout.State.PEEKED)
                    bottomSheet.expandSheet();
            }
        });
    }

    @Override
    public void setup() {
        // Relies on findviews having already bound these views; calling setup first would hit null
        // fields.
        imgSelect.setOnClickListener(this);
        nickNameSelect.setOnClickListener(this);
        phoneSelect.setOnClickListener(this);
        sexSelect.setOnClickListener(this);
        jszSelect.setOnClickListener(this);
        xszSelect.setOnClickListener(this);
        birthdaySelect.setOnClickListener(this);
        introduceSelect.setOnClickListener(this);
    }

    /**
     * Stays null until a load succeeds; onClick refuses every action while it is null.
     */
    private MyInfoBean.Data data=null;
    @Override
    public void request() {
        // Both callbacks hide this loading view, so it is never left showing after the request
        // ends.
        showLoadingView();
        String userid= DataRequest.getRequestUserid();
        Map<String,String> params=DataRequest.getDefaultRequestMap();
        new RequestController<MyInfoBean>(this,MyInfoBean.class){
            @Override
            public void onSuccess(MyInfoBean object) {
                hideLoadingView();
                // A null or not-ok response is routed into onFail with code -4, which shows the
                // error text and closes the screen.
                if(object==null||!object.isOk())
                    onFail(new SLError(-4));
                else{
                    data=object.getData();
                    // The photo URL comes from the "user_img_url" preference, not from the
                    // response, so a changed photo appears only once that preference is updated.
                    ImageLoader.getInstance().displayImage(PreferenceUtil.getInstance().getStringValue("user_img_url",""),user_photo,DataRequest.getDefaultOption());
                    nickName.setText(object.getData().getUser_name());
                    phoneNumber.setText(object.getData().getUser_mobile());
                    // Only the two exact values are shown; null, an empty string or anything else
                    // shows the "not set" label.
                    if("男".equals(object.getData().getUser_sex())||"女".equals(object.getData().getUser_sex()))
                        sex_status.setText(object.getData().getUser_sex());
                     else
                        sex_status.setText("未设置");
                    uncleId.setText(object.getData().getUser_id());
                    // Concatenating with "" turns the flag into a string so it can be compared
                    // against "-1", "0", "1" and "2"; any other value leaves the label's previous
                    // text unchanged.
                    if("-1".equals(""+object.getData().getDrive_flag()))
                        jsz_status.setText("未认证");
                    else if("0".equals(""+object.getData().getDrive_flag()))
                        jsz_status.setText("认证审核中");
                    else if("1".equals(""+object.getData().getDrive_flag()))
                        jsz_status.setText("已认证");
                    else if("2".equals(""+object.getData().getDrive_flag()))
                        jsz_status.setText("未通过,请重新提交");
                    // The same four-way mapping as the first flag, applied to the travel flag and
                    // its label.
                    if("-1".equals(""+object.getData().getTravel_flag()))
                        xsz_status.setText("未认证");
                    else if("0".equals(""+object.getData().getTravel_flag()))
                        xsz_status.setText("认证审核中");
                    else if("1".equals(""+object.getData().getTravel_flag()))
                        xsz_status.setText("已认证");
                    else if("2".equals(""+object.getData().getTravel_flag()))
                        xsz_status.setText("未通过,请重新提交");
                    birthday.setText(object.getData().getUser_birthday());
                    introduce.setText(object.getData().getUser_intro());
                }
            }
            @Override
            public void onFail(SLError error) {
                hideLoadingView();
                showInfoMsg(error.getError_msg());
                // Every failure, including the -4 case from onSuccess, closes the screen, because
                // the rows cannot be edited without data.
                finish();
            }
        }.executeStringRequest(DataRequest.getRequestUrl("user/mySelfInfo/"+userid),0 ,params);
    }

    @Override
    public void onClick(View v) {
        // Guards every branch below, all of which either read data or edit values that came from
        // it.
        if(data==null)
            showAlertMsg("数据出错,无法操作");
        else {
            // One Intent serves every branch; only the branches that start another screen give it
            // a target class.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.imgSelect:
                    // Inflated with bottomSheet as parent only for layout parameters (attach is
                    // false); showWithSheetView attaches it.
                    View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_select_photo, bottomSheet, false);
                    view.findViewById(R.id.pickfromCamera).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picked image is delivered later to pickFromResult, which uploads
                            // it; dismissing the sheet does not cancel the pick.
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
                    break;
                case R.id.nickNameSelect:
                    intent.setClass(this, ModifyNickNameActivity.class);
                    intent.putExtra("content", nickName.getText().toString());
                    // Request code 32 makes onActivityResult reload the profile when the nickname
                    // screen returns.
                    startActivityForResult(intent, 32);
                    break;
                case R.id.phoneSelect:
                    intent.setClass(this, ModifyPhoneActivity.class);
                    // Started without a result, so returning from the phone screen does not reload
                    // the profile.
                    startActivity(intent);
                    break;
                case R.id.jszSelect: {
                    // Flag 1 shows the stored document read-only; every other value opens the
                    // submission form with code 25, so the profile reloads afterwards.
                    if (data.getDrive_flag() == 1) {
                        intent.setClass(this, MyJSZXSZBrowserActivity.class);
                        intent.putExtra("browser_type", MyJSZXSZBrowserActivity.JSZ_TYPE);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, MyJSZActivity.class);
                        startActivityForResult(intent, 25);
                    }
                }
                break;
                case R.id.xszSelect: {
                    // Same split as the other document row, but it uses the travel flag and the
                    // XSZ_TYPE browser mode.
                    if (data.getTravel_flag() == 1) {
                        intent.setClass(this, MyJSZXSZBrowserActivity.class);
                        intent.putExtra("browser_type", MyJSZXSZBrowserActivity.XSZ_TYPE);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, MyXSZActivity.class);
                        startActivityForResult(intent, 25);
                    }
                }
                break;
                case R.id.sexSelect:
                    View modify_sex = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_modify_sex, bottomSheet, false);
                    modify_sex.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheet.dismissSheet();
                        }
                    });
                    man_sex = ((ImageView) modify_sex.findViewById(R.id.man_sex));
                    woman_sex = ((ImageView) modify_sex.findViewById(R.id.woman_sex));
                    man_sex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            man_sex.setTag("checked");
                            man_sex.setImageResource(R.mipmap.box_checked);
                            woman_sex.setImageResource(R.mipmap.box_unchecked);
                            woman_sex.setTag("unchecked");
                        }
                    });
                    woman_sex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            woman_sex.setImageResource(R.mipmap.box_checked);
                            man_sex.setImageResource(R.mipmap.box_unchecked);
                            man_sex.setTag("unchecked");
                            woman_sex.setTag("checked");
                        }
                    });
                    // Preselects a choice so a tag is always set before save; a null sex, or one
                    // without "男", preselects the second box.
                    if (data.getUser_sex() != null && data.getUser_sex().contains("男")) {
                        man_sex.setTag("checked");
                        man_sex.setImageResource(R.mipmap.box_checked);
                        woman_sex.setImageResource(R.mipmap.box_unchecked);
                        woman_sex.setTag("unchecked");
                    } else {
                        woman_sex.setImageResource(R.mipmap.box_checked);
                        man_sex.setImageResource(R.mipmap.box_unchecked);
                        man_sex.setTag("unchecked");
                        woman_sex.setTag("checked");
                    }
                    modify_sex.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<>();
                            // getTag is turned into a string, so only the exact tag "checked" on
                            // the first box sends "男"; anything else sends "女".
                            params.put("editValue", "checked".equals("" + man_sex.getTag()) ? "男" : "女");
                            params.put("editType", "sex");
                            // On success modifyUserInfo finishes this activity rather than
                            // refreshing the labels.
                            modifyUserInfo(MyInfoActivity.this, params);
                            bottomSheet.dismissSheet();
                        }
                    });
                    bottomSheet.showWithSheetView(modify_sex);
                    break;
                case R.id.birthdaySelect:
                    // Starts at today so the picker opens on the current date; the same Calendar
                    // is then reused to format the picked date.
                    final Calendar c = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based, as Calendar.set expects, so it is
                            // passed through unchanged.
                            c.set(year, monthOfYear, dayOfMonth);
                            // The label changes before the request is sent, so after a failed save
                            // it shows a date the server did not store.
                            birthday.setText(DateFormat.format("yyy-MM-dd", c));
                            Map<String, String> obj = DataRequest.getDefaultRequestMap();
                            obj.put("editValue", DateFormat.format("yyy-MM-dd", c) + "");
                            obj.put("editType", "birthday");
                            modifyUserInfo(MyInfoActivity.this, obj);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                    break;
                case R.id.introduceSelect:
                    intent.setClass(this, ModifyIntroduceActivity.class);
                    intent.putExtra("content", introduce.getText().toString());
                    startActivityForResult(intent, 25);
                    break;
            }
        }
    }
    

    /**
     * Shared by the sex, birthday and photo edits: posts editType/editValue to
     * "user/editUserInfo/<userid>". On an ok response it shows the server's message and finishes
     * the given activity; otherwise it shows the error and keeps the screen open. Taking the
     * activity as a parameter lets the loading view and messages go to whichever screen started
     * the edit.
     */
    public void modifyUserInfo(final UIActivity activity,Map<String,String> params){
        if(activity!=null)
            activity.showLoadingView();
        String userid=DataRequest.getRequestUserid();
        new RequestController<BaseBean>(activity,BaseBean.class){
            @Override
            public void onSuccess(BaseBean object) {
                if(activity!=null)
                    activity.hideLoadingView();
                // An ok response is expected to carry a data object whose message is shown to the
                // user.
                if(object.isOk()) {
                    activity.showInfoMsg(object.getData().getMessage());
                    activity.finish();
                }else
                    activity.showInfoMsg(object.getError());
            }
            @Override
            public void onFail(SLError error) {
                if(activity!=null)
                    activity.hideLoadingView();
                activity.showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("user/editUserInfo/"+userid),1,params );
    }

    @Override
    public void pickFromResult(String base64) {
        // The base64 image from SelectPhotoActivity is sent as the value of an "img" edit.
        Map<String,String> params=DataRequest.getDefaultRequestMap();
        params.put("editValue",base64);
        params.put("editType","img");
        modifyUserInfo(this,params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 25 and 32 reload; resultCode is not checked, so backing out of those screens
        // also triggers a reload.
        if(requestCode==25||requestCode==32)
            request();
    }
}
