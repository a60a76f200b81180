/*
 * Registers a new account through three server calls. After validating the phone number and
 * password, it fetches a token and stores it in preferences, then asks the server to send an SMS
 * code to that number. It then opens VerifyCodeActivity for a result and, once a code comes back,
 * posts the registration. The two protocol links each open ProtocalActivity with a type extra. The
 * final request runs in onActivityResult and reads the phone and password fields again at that
 * point.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvavo.androidclient.MainApplication;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.TokenBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends UIActivity implements View.OnClickListener {
    private EditText useridEdt;
    private EditText userpwdEdt;
    private View register;
    private View softProtocal;
    private View privateProtocal;

    /**
     * Extra key under which the verification screen returns the entered SMS code, read in
     * onActivityResult.
     */
    public static final String SMS_CODE = "sms_code";

    private String filledsmsCode = "-1";

    /**
     * Request code for VerifyCodeActivity. onActivityResult only acts on results carrying this
     * same value.
     */
    private int request = 10;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void findviews() {
        useridEdt = (EditText) findViewById(R.id.useridEdt);
        userpwdEdt = (EditText) findViewById(R.id.userPwdEdt);
        register = findViewById(R.id.register);
        softProtocal = findViewById(R.id.softProtocal);
        privateProtocal = findViewById(R.id.privateProtocal);
    }

    @Override
    public void setup() {
        register.setOnClickListener(this);
        softProtocal.setOnClickListener(this);
        privateProtocal.setOnClickListener(this);
    }

    @Override
    public void request() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                final String mobile = useridEdt.getText().toString();
                String pwd = userpwdEdt.getText().toString();
                // Validation stops at the first failure: phone format first, then an empty
                // password, then CommonUtils.checkPWD. Each failure shows its own message, and no
                // request is made.
                if (!CommonUtils.isMobileNumber(mobile)) {
                    showInfoMsg("请填写正确的手机号");
                } else {
                    if (TextUtils.isEmpty(pwd)) {
                        showInfoMsg("请填写登录密码");
                    } else {
                        if (CommonUtils.checkPWD(pwd)) {
                            final Map<String, String> emptyparams = DataRequest.getDefaultRequestMap();

                            // The first call fetches a token with the default parameters. The SMS
                            // request below is only issued after this succeeds and the token has
                            // been saved under "token".
                            new RequestController<TokenBean>(this, TokenBean.class) {
                                @Override
                                public void onSuccess(TokenBean object) {
                                    if (object.isOk()) {
                                        String t = object.getData();
                                        PreferenceUtil.getInstance().putStringValue("token", t);
                                        Map<String, String> params = DataRequest.getDefaultRequestMap();
                                        // The phone number is part of the URL path, so the SMS
                                        // request itself carries only the default parameters.
                                        new RequestController<String>(RegisterActivity.this, String.class) {

                                            @Override
                                            public void onSuccess(String object) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(object);
                                                    // The raw response is parsed by hand, and only a
                                                    // "code" of "1" moves on to code entry. Any other
                                                    // value shows the server's "error" text. Unparseable
                                                    // JSON shows a conversion message instead.
                                                    if ("1".equals(jsonObject.optString("code"))) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("register_phone", mobile);
                                                        intent.setClass(RegisterActivity.this, VerifyCodeActivity.class);
                                                        startActivityForResult(intent, request);
                                                    } else {
                                                        showInfoMsg(jsonObject.optString("error"));
                                                    }
                                                } catch (JSONException e) {
                                                    showInfoMsg("数据转换异常");
                                                }

                                            }

                                            @Override
                                            public void onFail(SLError error) {
                                                showAlertMsg(error.getError_msg());
                                            }

                                        }.executeStringRequest(DataRequest.getRequestUrl("sms/send/" + mobile), 0, params);

                                    } else {
                                        // A token response that is not ok goes to this
                                        // controller's own onFail, so it shows the same
                                        // token-failure alert as a network failure.
                                        onFail(new SLError());
                                    }
                                }

                                @Override
                                public void onFail(SLError error) {
                                    showAlertMsg("获取token失败");
                                }
                            }.executeJsonObjectRequest(DataRequest.getRequestUrl("token/get"), 0, emptyparams);

                        } else {
                            showAlertMsg("密码至少为6位");
                        }

                    }

                }
                break;
            case R.id.softProtocal:
                Intent intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("protocal_type", "1");//软件服务协议
                startActivity(intent);
                break;
            case R.id.privateProtocal:
                // This reuses the intent variable declared in the previous case, which is legal
                // because all switch cases share one scope.
                intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("protocal_type", "2");//个人隐私协议
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d("AppDebug", "onActivityResult:" + requestCode);
        // A cancelled verification, or one that returns no Intent, falls to the alert below and
        // does not register.
        if (requestCode == request) {
            if (resultCode == RESULT_OK && data != null) {
                Map<String, String> params = DataRequest.getDefaultRequestMap();
                // The phone number and password are read from the fields now, not when the SMS was
                // requested, so edits made in between change what is registered.
                params.put("mobile", useridEdt.getText().toString());
                params.put("code", data.getStringExtra(SMS_CODE));
                params.put("device_id",MainApplication.getPushDeviceId());
                // Only the MD5 hash of the password is sent, never the typed text.
                params.put("password", EncryptUtil.md5(userpwdEdt.getText().toString()));

                new RequestController<BaseBean>(this, BaseBean.class) {

                    @Override
                    public void onSuccess(BaseBean object) {
                        if (object.isOk()) {
                            showInfoMsg("注册成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A rejected registration is wrapped in an SLError carrying the
                            // server's message and sent to onFail, so both failure paths show one
                            // alert style.
                            onFail(new SLError(SLError.REQUEST_ERROR, object.getError()));
                        }

                    }

                    @Override
                    public void onFail(SLError error) {
                        showAlertMsg(error.getError_msg());
                    }
                }.executeStringRequest(DataRequest.getRequestUrl("user/register"), 0, params);

            } else {
                showAlertMsg("验证码未填写");
            }

        }

    }


}
