/*
 * Loads one message whose id comes from the MESSAGE_ID extra, by a string request to the message
 * detail path with that id appended, and builds the screen from the JSON reply. request() starts
 * the call; findviews must have run first, because parseData writes into titleTextTv and content.
 * parseData reads message_type: type 1 inflates a layout showing title, time and body; type 2
 * inflates one that also shows a reply block with its first image. Request failures and unparsable
 * replies are only logged, so the screen then stays empty.
 */
package com.galvavo.androidclient.msg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends UIActivity {
    private String TAG = MessageDetailActivity.class.getSimpleName();

    /**
     * Intent extra key for the message id; MessageAdapter puts it when a row is tapped.
     */
    public static final String MESSAGE_ID = "message_id";
    /**
     * Values of the reply's message_type field that pick the layout.
     */
    private static final int MESSAGE_CONTENT_TYPE = 1;
    private static final int MESSAGE_SUGGEST_BACK_TYPE = 2;

    private TextView titleTextTv;
    private RelativeLayout content;
    /**
     * Stays 0 until a reply is parsed; any value other than 1 or 2 inflates nothing.
     */
    private int CUR_MESSAGE_TYPE = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void findviews() {
        titleTextTv = (TextView) findViewById(R.id.title_bar_text);
        content = (RelativeLayout) findViewById(R.id.content);
    }

    @Override
    public void setup() {

    }

    @Override
    public void request() {
        String messageid = getIntent().getStringExtra(MESSAGE_ID);
        Map<String, String> params = DataRequest.getEmptyRequestMap();
        new RequestController<String>(this, String.class) {

            @Override
            public void onSuccess(String object) {
                LOG.d(TAG, "onSuccess:" + object);
                // A body that is not valid JSON ends here and is only logged; the user sees no
                // message.
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    parseData(jsonObject);
                } catch (JSONException e) {
                    LOG.e(TAG, "parseData:" + e.toString());
                }

            }

            @Override
            public void onFail(SLError error) {
                LOG.e(TAG, "onFail:" + error.toString());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("message/messageDetail/"
                + messageid), 0, params);

    }

    private void parseData(JSONObject jsonObject) {
        // Only a code of "1" fills the screen; any other code leaves the layout as first set,
        // without notice.
        if ("1".equals(jsonObject.optString("code"))) {
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                // optInt gives 0 for a missing or non-numeric field, which matches neither case.
                CUR_MESSAGE_TYPE = dataJsonObject.optInt("message_type");

                View view;
                switch (CUR_MESSAGE_TYPE) {
                    case MESSAGE_CONTENT_TYPE:
                        titleTextTv.setText("内容详情");
                        // Inflated with no parent, so the layout params passed to addView below
                        // decide its size.
                        view = LayoutInflater.from(this).inflate(R.layout.layout_message_detail_content, null);

                        // The view is added to content on each parse; parsing twice would stack a
                        // second copy.
                        content.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView time = (TextView) view.findViewById(R.id.time);
                        TextView contentTv = (TextView) view.findViewById(R.id.content);

                        // optString returns an empty string for a missing key, so absent fields
                        // show blank text.
                        title.setText(jsonObject.optJSONObject("data").optString("title"));
                        time.setText(jsonObject.optJSONObject("data").optString("active_time"));
                        contentTv.setText(jsonObject.optJSONObject("data").optString("message_content"));
                        break;
                    case MESSAGE_SUGGEST_BACK_TYPE:
                        titleTextTv.setText("回复");
                        view = LayoutInflater.from(this).inflate(R.layout.layout_message_detail_suggest, null);

                        content.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        TextView title1 = (TextView) view.findViewById(R.id.title);
                        TextView time1 = (TextView) view.findViewById(R.id.time);
                        TextView content1 = (TextView) view.findViewById(R.id.content);

                        title1.setText(jsonObject.optJSONObject("data").optString("title"));
                        time1.setText(jsonObject.optJSONObject("data").optString("active_time"));
                        content1.setText(jsonObject.optJSONObject("data").optString("message_content"));

                        ImageView suggestIv = (ImageView) view.findViewById(R.id.suggest_img);

                        // The reply block is filled only when the data holds a suggest_back
                        // object; otherwise those views keep their layout defaults.
                        JSONObject suggest_back = jsonObject.optJSONObject("data").optJSONObject("suggest_back");
                        if (suggest_back != null) {
                            JSONArray imgs = suggest_back.optJSONArray("back_imgs");
                            // Only the first URL in back_imgs is shown; with no array or an empty
                            // one, the image view is left unchanged.
                            if (imgs != null && imgs.length() > 0)
                                ImageLoader.getInstance().displayImage(imgs.optString(0), suggestIv);
                            TextView title2 = (TextView) view.findViewById(R.id.suggest_title);
                            TextView time2 = (TextView) view.findViewById(R.id.suggest_time);
                            TextView content2 = (TextView) view.findViewById(R.id.suggest_content);

                            title2.setText(suggest_back.optString("back_title"));
                            time2.setText(suggest_back.optString("back_time"));
                            content2.setText(suggest_back.optString("back_content"));
                        }

                        break;
                }
            }
        }
    }

}
