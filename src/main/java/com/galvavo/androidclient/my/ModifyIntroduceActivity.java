/*
 * Edits the user's personal signature. The current text arrives through an extra, and tapping the
 * right action sends the new text to the user-info edit endpoint with editType "intro". On success
 * the screen shows the server message, returns the new text under the "intro" extra with RESULT_OK
 * and closes. On a server error or a failed request it only shows a message and stays open. Empty
 * input is rejected before any request is made.
 */
package com.galvavo.androidclient.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.HashMap;
import java.util.Map;

public class ModifyIntroduceActivity extends UIActivity {

    /**
     * Intent extra key holding the current signature, used to prefill the field.
     */
    public static final String CONTENT = "content";
    private EditText newIntroduceEdt;

    private View rightAction;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_introduce;
    }

    @Override
    public void findviews() {
        newIntroduceEdt = (EditText) findViewById(R.id.newIntroduceEdt);
        rightAction = findViewById(R.id.right_action);
    }

    @Override
    public void setup() {
        String intro = getIntent().getStringExtra(CONTENT);
        // A null or empty extra leaves the field at its layout default.
        if (!TextUtils.isEmpty(intro)) {
            newIntroduceEdt.setText(intro);
        }
        rightAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String introduce = newIntroduceEdt.getText().toString();
                // Only empty text is rejected; text made only of spaces is sent as it is.
                if (TextUtils.isEmpty(introduce)) {
                    showAlertMsg("请填写个人签名");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("editValue", introduce);
                    params.put("editType", "intro");
                    modifyUserInfo(ModifyIntroduceActivity.this, params);
                }
            }
        });
    }

    @Override
    public void request() {

    }

    /**
     * Shows the loading view and posts params to user/editUserInfo/ followed by the current user
     * id. Both callbacks hide the loading view before reporting the outcome. The result intent is
     * built from params, so it carries exactly the text that was sent.
     */
    public void modifyUserInfo(final UIActivity activity, final Map<String, String> params) {

        if (activity != null) {
            activity.showLoadingView();
        }
        String userid = DataRequest.getRequestUserid();
        new RequestController<BaseBean>(activity, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean object) {
                if (activity != null) {
                    activity.hideLoadingView();
                }

                // isOk decides whether the success message from data or the server's error text is
                // shown.
                if (object.isOk()) {
                    activity.showInfoMsg(object.getData().getMessage());
                    Intent intent = new Intent();
                    intent.putExtra("intro", params.get("editValue"));
                    setResult(RESULT_OK, intent);
                    activity.finish();
                } else {
                    activity.showInfoMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                if (activity != null) {
                    activity.hideLoadingView();
                }

                activity.showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("user/editUserInfo/" + userid), 1,
                params);
    }
}
