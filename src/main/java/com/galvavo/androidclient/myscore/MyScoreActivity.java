/*
 * Shows the user's current and accrued point totals and switches between two history lists, earned
 * points and redemptions, in the R.id.container slot. setup wires both tabs, marks the
 * earned-points tab selected and creates the two fragments. request then fires two independent
 * requests whose replies fill curScore and totalScore, and shows the earned-points fragment. Each
 * tab click flips the selected state of both tabs and swaps its fragment in with replace, so only
 * one list is hosted at a time.
 */
package com.galvavo.androidclient.myscore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.AppUtils;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */

public class MyScoreActivity extends UIActivity {

    private TextView curScore , totalScore;
    private View scoreRecordTab , scoreChangeTab;
    /**
     * Created once in setup and reused on every tab switch rather than rebuilt per click.
     */
    private MyScoreRecordFragment scoreRecordFragment;
    private MyScoreChangeFragment scoreChangeFragment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_score;
    }

    @Override
    public void findviews() {

        curScore = (TextView) findViewById(R.id.curScore);
        totalScore  = (TextView) findViewById(R.id.totalScore);
        scoreRecordTab = findViewById(R.id.scoreRecordTab);
        scoreChangeTab = findViewById(R.id.scoreChangeTab);
    }

    @Override
    public void setup() {

        scoreRecordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreRecordTab.setSelected(true);
                scoreChangeTab.setSelected(false);
                loadFragment(scoreRecordFragment);
            }
        });

        scoreChangeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreChangeTab.setSelected(true);
                scoreRecordTab.setSelected(false);
                loadFragment(scoreChangeFragment);
            }
        });

        // Preselected to match the fragment that request loads first.
        scoreRecordTab.setSelected(true);
        scoreRecordFragment = new MyScoreRecordFragment();
        scoreChangeFragment = new MyScoreChangeFragment();

    }

    @Override
    public void request() {

        // Guests and a missing preference both fall back to "-1", which still goes into the URL
        // path.
        String userid = "-1";
        if (AppUtils.isLogin()) {
            userid = PreferenceUtil.getInstance().getStringValue("user_id", "-1");
        }
        // One params map is shared by both requests below.
        Map<String, String> params = DataRequest.getEmptyRequestMap();

        new RequestController<String>(this, String.class) {
            @Override
            public void onSuccess(String object) {

                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Only the reply's "data" field is shown; optString gives an empty string when
                    // it is absent, so the label goes blank instead of failing.
                    curScore.setText(jsonObject.optString("data"));

                } catch (JSONException e) {
                    // Reached only when the reply text is not a JSON object.
                    showAlertMsg("数据异常");
                }
            }

            @Override
            public void onFail(SLError error) {
                showAlertMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("score/current/" + userid), 0, params);

        new RequestController<String>(this, String.class) {
            @Override
            public void onSuccess(String object) {

                try {
                    JSONObject jsonObject = new JSONObject(object);
                    totalScore.setText(jsonObject.optString("data"));

                } catch (JSONException e) {
                    showAlertMsg("数据异常");
                }
            }

            @Override
            public void onFail(SLError error) {
                showAlertMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("score/accrued/" + userid), 0, params);

        // Runs right after both requests are sent, without waiting for their replies.
        loadFragment(scoreRecordFragment);
    }


    private void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container , fragment);
        // Lets the swap go through even after the activity state has been saved, such as a click
        // racing onSaveInstanceState; such a change may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
