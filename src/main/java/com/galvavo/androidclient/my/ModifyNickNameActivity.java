/*
 * Edits the user's nickname through the same user-info edit endpoint, sending the entered text
 * with editType "name". The current nickname arrives in the "content" extra and prefills the
 * field, and empty input shows an alert instead of sending. On success the new name goes back to
 * the caller under the "intro" extra with RESULT_OK and the screen closes. Otherwise only a
 * message is shown.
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

public class ModifyNickNameActivity extends UIActivity {

    public static final String CONTENT = "content";
    /**
     * This field holds the nickname being edited.
     */
    private EditText newIntroduceEdt;

    private View rightAction;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void findviews() {
        newIntroduceEdt = (EditText) findViewById(R.id.newIntroduceEdt);
        rightAction = findViewById(R.id.right_action);
    }

    @Override
    public void setup() {
        String intro = getIntent().getStringExtra(CONTENT);
        if (!TextUtils.isEmpty(intro)) {
            newIntroduceEdt.setText(intro);
        }
        rightAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String introduce = newIntroduceEdt.getText().toString();
                if (TextUtils.isEmpty(introduce)) {
                    showAlertMsg("请填写昵称");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("editValue", introduce);
                    // editType "name" is what separates this request from the signature edit,
                    // which sends "intro".
                    params.put("editType", "name");
                    modifyUserInfo(ModifyNickNameActivity.this, params);
                }
            }
        });
    }

    @Override
    public void request() {

    }

    /**
     * Wraps one request. The loading view is shown first and hidden in both callbacks, and the
     * screen closes only when the response is ok.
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

                if (object.isOk()) {
                    activity.showInfoMsg(object.getData().getMessage());
                    Intent intent = new Intent();
                    // The key stays "intro" even for a nickname, so callers read the new name from
                    // that extra.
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
