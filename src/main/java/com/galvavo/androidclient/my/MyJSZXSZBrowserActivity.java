/*
 * Shows one stored image for the current user, picked by an int extra. request() reads
 * BROWSER_TYPE, sets the title text and sends one string request to a URL built from
 * DataRequest.getRequestUserid(). The success callback parses the JSON reply and passes the image
 * URL to the shared ImageLoader, which loads it into the browser view. Failures appear only as
 * short info messages. request() needs both views to have been bound by findviews().
 */
package com.galvavo.androidclient.my;

import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSZXSZBrowserActivity extends UIActivity {

    /**
     * Intent extra key read by request(); callers put JSZ_TYPE or XSZ_TYPE under it.
     */
    public static final String BROWSER_TYPE = "browser_type";
    public static final int JSZ_TYPE = 1;
    public static final int XSZ_TYPE = 2;

    private TextView title_bar_text;
    /**
     * Target of the downloaded image; ImageLoader fills it after the request succeeds.
     */
    private ImageView browser;

    @Override
    public int getContentViewId() {
        return R.layout.activity_jsz_xsz_browser;
    }

    @Override
    public void findviews() {
        browser = (ImageView) findViewById(R.id.browser);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
    }

    @Override
    public void setup() {

    }

    @Override
    public void request() {
        final String userid = DataRequest.getRequestUserid();
        // A missing extra gives 0. Only 1 selects the first branch, so 0, 2 or any other value
        // goes to the travel/travelInfo request.
        int type = getIntent().getIntExtra(BROWSER_TYPE, 0);
        if (type == JSZ_TYPE) {
            title_bar_text.setText("驾驶证");

            RequestController<String> requestController = new RequestController<String>(this, String.class) {
                @Override
                public void onSuccess(String object) {

                    // There are three outcomes. Code "1" with a data object shows the image and
                    // returns. Any other parseable JSON shows 系统异常 and returns. Only a
                    // JSONException reaches the 数据异常 line below.
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        if (null != jsonObject && "1".equals(jsonObject.optString("code"))
                                && jsonObject.optJSONObject("data") != null) {
                            // optString returns an empty string when drive_img_url is absent, so
                            // the loader is still called, with that empty string.
                            ImageLoader.getInstance().displayImage(jsonObject.optJSONObject("data").optString("drive_img_url"), browser);
                            return;
                        }
                        showInfoMsg("系统异常");
                        return;
                    } catch (JSONException e) {

                    }
                    showInfoMsg("数据异常");
                }

                @Override
                public void onFail(SLError error) {
                    // Failed requests show the error text carried by SLError, not a fixed message.
                    showInfoMsg(error.getError_msg());
                }
            };
            // The user id becomes the last path segment, so id 42 gives drive/driveInfo/42. No
            // parameters go in the map.
            requestController.executeStringRequest(DataRequest.getRequestUrl("drive/driveInfo/" + userid), 0, DataRequest.getEmptyRequestMap());

        } else {
            title_bar_text.setText("行驶证");
            RequestController<String> requestController = new RequestController<String>(this, String.class) {
                @Override
                public void onSuccess(String object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        if (null != jsonObject && "1".equals(jsonObject.optString("code"))
                                && jsonObject.optJSONObject("data") != null) {
                            // Same parsing as the first branch, except that it reads
                            // travel_img_url.
                            ImageLoader.getInstance().displayImage(jsonObject.optJSONObject("data").optString("travel_img_url"), browser);
                            return;
                        }
                        showInfoMsg("系统异常");
                        return;
                    } catch (JSONException e) {

                    }
                    showInfoMsg("数据异常");
                }

                @Override
                public void onFail(SLError error) {
                    showInfoMsg(error.getError_msg());
                }
            };
            requestController.executeStringRequest(DataRequest.getRequestUrl("travel/travelInfo/" + userid), 0, DataRequest.getEmptyRequestMap());
        }
    }
}
