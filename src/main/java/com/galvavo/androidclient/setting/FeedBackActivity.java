/*
 * Collects feedback text and an optional photo and posts them to the opinion/opinionAdd endpoint.
 * Tapping the image starts the inherited local photo picker. Its result comes back through
 * pickFromResult as a base64 string, which is kept for the submit. Tapping submit checks the text,
 * builds the parameter map, shows a loading view and sends the request. The callbacks hide that
 * view, and the screen closes only when the reply is OK.
 */
package com.galvavo.androidclient.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.SelectPhotoActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends SelectPhotoActivity{
    private EditText feedbackEdt;
    private ImageView pickImg;
    private View submitView;

    /**
     * Base64 of the picked image. It stays empty when no photo was chosen, and back_img is then
     * sent as an empty string.
     */
    private String base64img = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void findviews() {
        feedbackEdt = (EditText) findViewById(R.id.feedbackEdt);
        pickImg = (ImageView) findViewById(R.id.pickImg);
        submitView = findViewById(R.id.submitView);
    }

    @Override
    public void setup() {
        pickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromLocal();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = DataRequest.getRequestUserid();
                String content = feedbackEdt.getText().toString();
                // Empty text stops the submit before any loading view or request is started.
                if(TextUtils.isEmpty(content)){
                    showAlertMsg("请填写反馈内容");
                    return;
                }
                Map<String, String> params = DataRequest.getDefaultRequestMap();
                params.put("opration_id",userid);
                // The title is a fixed label; only the content and the image come from the user.
                params.put("back_title", "问题和意见");
                params.put("back_content", content);
                params.put("back_img", base64img);

                // Both callbacks below hide this loading view, so it is cleared whether the
                // request succeeds or fails.
                showLoadingView();

                new RequestController<BaseBean>(FeedBackActivity.this, BaseBean.class){

                    @Override
                    public void onSuccess(BaseBean object) {
                        hideLoadingView();
                        if (object.isOk()) {
                            showInfoMsg("反馈成功");
                            // The screen closes only on an OK reply. Otherwise the server's error
                            // is shown and the typed text stays in place.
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
                }.executeStringRequest(DataRequest.getRequestUrl("opinion/opinionAdd"), 1, params);

            }
        });
    }

    @Override
    public void request() {

    }

    @Override
    public void pickFromResult(String base64) {
        // A later pick overwrites this, so only the most recent image is submitted.
        this.base64img = base64;
        LOG.d("alvin", "base64img:" + base64img);
        // The preview is built by decoding the same base64 string back to a bitmap with the
        // inherited helper.
        pickImg.setImageBitmap(base642bitmap(base64img));
    }
}
