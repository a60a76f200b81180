/*
 * Shows the signed-in user's profile screen: name, avatar, level, sex and licence badges, four
 * counters, and menu rows that open other screens. findviews binds the widgets, setup makes this
 * fragment their click listener, and each onResume calls request. request first fills the name and
 * avatar from cached preferences, then fetches the profile from the server, redraws the screen and
 * refreshes the cache. The reply also sets the level and travel-licence fields that onClick later
 * reads to decide whether the race screen may open. The violation row makes its own request and
 * picks the next screen from the reply's status.
 */
package com.galvavo.androidclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.address.AddressManageActivity;
import com.galvavo.androidclient.bean.MySelfBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.msg.MessageListActivity;
import com.galvavo.androidclient.my.MyCarTypeActivity;
import com.galvavo.androidclient.my.MyInfoActivity;
import com.galvavo.androidclient.my.MyWZListActivity;
import com.galvavo.androidclient.my.MyXSZActivity;
import com.galvavo.androidclient.myscore.MyScoreActivity;
import com.galvavo.androidclient.setting.SettingActivity;
import com.galvavo.androidclient.ui.FensiActivity;
import com.galvavo.androidclient.ui.GuanzhuActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.ui.ShoucangActivity;
import com.galvavo.androidclient.ui.TieziActivity;
import com.zalrafen.shanli.base.UIFragment;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixberio.fragments.CordovaFragmentActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends UIFragment implements View.OnClickListener {
    private TextView userNameTv;
    private ImageView userImge;

    private ImageView user_level;
    private ImageView user_sex;
    private ImageView user_jsz;
    private ImageView user_xsz;

    private View UserInfo;
    private View meunt_tz;
    private View meunt_gz;
    private View meunt_fs;
    private View meunt_sc;

    private TextView tz_count;
    private TextView gz_count;
    private TextView fs_count;
    private TextView sc_count;

    private View item_jsbx;
    private View item_pzcs;
    private View item_wdcx;
    private View item_wdjf;
    private View item_shdz;
    private View item_xx;
    private View item_sz;
    private View item_wzcx;

    private TextView title_bar_text;

    /**
     * Travel-licence flag from the last profile reply. Starting at "-1" means a race tap before
     * any reply reports the licence as not certified.
     */
    private String xsz_status = "-1";

    /**
     * User level from the last profile reply; the race row requires "3" once the licence flag is
     * "1".
     */
    private String user_level_status = "0";

    public MyFragment() {
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_my;
    }

    /**
     * setup and request dereference these fields, so calling them before this method fails with a
     * NullPointerException.
     */
    @Override
    public void findviews() {
        user_level = (ImageView) rootView.findViewById(R.id.user_level);
        user_sex = (ImageView) rootView.findViewById(R.id.user_sex);
        user_jsz = (ImageView) rootView.findViewById(R.id.user_jsz);
        user_xsz = (ImageView) rootView.findViewById(R.id.user_xsz);

        userNameTv = (TextView) rootView.findViewById(R.id.UserName);
        userImge = (ImageView) rootView.findViewById(R.id.userPhoto);

        meunt_tz = rootView.findViewById(R.id.meunt_tz);
        meunt_gz = rootView.findViewById(R.id.meunt_gz);
        meunt_fs = rootView.findViewById(R.id.meunt_fs);
        meunt_sc = rootView.findViewById(R.id.meunt_sc);

        tz_count = (TextView) rootView.findViewById(R.id.tz_count);
        gz_count = (TextView) rootView.findViewById(R.id.gz_count);
        fs_count = (TextView) rootView.findViewById(R.id.fs_count);
        sc_count = (TextView) rootView.findViewById(R.id.sc_count);

        item_jsbx = rootView.findViewById(R.id.item_jsbx);
        item_pzcs = rootView.findViewById(R.id.item_pzcs);
        item_wdcx = rootView.findViewById(R.id.item_wdcx);
        item_wdjf = rootView.findViewById(R.id.item_wdjf);
        item_shdz = rootView.findViewById(R.id.item_shdz);
        item_xx = rootView.findViewById(R.id.item_xx);
        item_sz = rootView.findViewById(R.id.item_sz);
        item_wzcx = rootView.findViewById(R.id.item_wzcx);

        UserInfo = rootView.findViewById(R.id.UserInfo);
        title_bar_text = (TextView) rootView.findViewById(R.id.title_bar_text);
    }

    /**
     * Thirteen views are routed to onClick here; the avatar is not, because request gives it its
     * own listener.
     */
    @Override
    public void setup() {
        meunt_tz.setOnClickListener(this);
        meunt_gz.setOnClickListener(this);
        meunt_fs.setOnClickListener(this);
        meunt_sc.setOnClickListener(this);

        item_jsbx.setOnClickListener(this);
        item_pzcs.setOnClickListener(this);
        item_wdcx.setOnClickListener(this);
        item_wdjf.setOnClickListener(this);
        item_shdz.setOnClickListener(this);
        item_xx.setOnClickListener(this);
        item_sz.setOnClickListener(this);
        UserInfo.setOnClickListener(this);
        item_wzcx.setOnClickListener(this);
    }

    public TextView getTitleBarTextView() {
        return title_bar_text;
    }

    /**
     * Calling request on every resume refreshes the name, badges and counters after returning from
     * any screen this fragment opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        request();
    }

    @Override
    public void request() {
        // The cached name is shown at once, before the network reply. A value that passes
        // isMobileNumber is converted by changeMobileNumberToShow before display.
        String userName = PreferenceUtil.getInstance().getStringValue("user_name", "");
        if (CommonUtils.isMobileNumber(userName)) {
            userNameTv.setText(CommonUtils.changeMobileNumberToShow(userName));
        } else {
            userNameTv.setText(userName);
        }

        String userImgeUrl = PreferenceUtil.getInstance().getStringValue("user_img_url", "");
        // An empty cached URL leaves whatever image the view already has.
        if (!TextUtils.isEmpty(userImgeUrl)) {
            ImageLoader.getInstance().displayImage(userImgeUrl, userImge, DataRequest.getDefaultOption());
        }

        // A user id of "-1" skips both the avatar listener and the profile request, so only the
        // cached name and avatar appear.
        final String userid = DataRequest.getRequestUserid();
        if (!"-1".equals(userid)) {
            // A new listener is attached on each call and replaces the previous one; it captures
            // the user id read on this call.
            userImge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("personal_id", userid);
                    intent.setClass(MyFragment.this.getActivity(), PersonalMainPageActivity.class);
                    MyFragment.this.getActivity().startActivity(intent);
                }
            });

            Map<String, String> params = DataRequest.getDefaultRequestMap();
            // For a user id of "42" the path passed to getRequestUrl is "user/mySelf/42".
            final String requestUrl = DataRequest.getRequestUrl("user/mySelf/" + userid);
            new RequestController<MySelfBean>(getActivity(), MySelfBean.class) {

                @Override
                public void onSuccess(MySelfBean object) {
                    // A null reply or null data leaves the screen exactly as the cached values
                    // drew it.
                    if (object != null) {
                        if (object.getData() != null) {
                            MySelfBean.Data data = object.getData();
                            user_level_status = data.getUser_level();
                            // Level "2" gives an orange name and the user_level_c badge, "3" a
                            // yellow name and the user_level_v badge, and anything else a white
                            // name with the badge hidden as INVISIBLE, so its space is kept.
                            if ("2".equals(user_level_status)) {
                                userNameTv.setTextColor(Color.parseColor("#FF7F00"));
                                user_level.setVisibility(View.VISIBLE);
                                user_level.setImageResource(R.mipmap.user_level_c);
                            } else if ("3".equals(user_level_status)) {
                                userNameTv.setTextColor(Color.parseColor("#FFC903"));
                                user_level.setVisibility(View.VISIBLE);
                                user_level.setImageResource(R.mipmap.user_level_v);
                            } else {
                                userNameTv.setTextColor(Color.parseColor("#FFFFFF"));
                                user_level.setVisibility(View.INVISIBLE);
                            }
                            String sex = data.getUser_sex();

                            // The sex value is compared with the Chinese words for male and
                            // female; any other value, null included, hides the icon with GONE,
                            // which frees its space.
                            if ("男".equals(sex)) {
                                user_sex.setVisibility(View.VISIBLE);
                                user_sex.setImageResource(R.mipmap.sex_man);
                            } else if ("女".equals(sex)) {
                                user_sex.setVisibility(View.VISIBLE);
                                user_sex.setImageResource(R.mipmap.sex_woman);
                            } else {
                                user_sex.setVisibility(View.GONE);
                            }

                            if ("1".equals(data.getDrive_flag())) {
                                user_jsz.setImageResource(R.mipmap.jsz_yes);
                            } else {
                                user_jsz.setImageResource(R.mipmap.jsz_no);
                            }

                            // Stored before the badge is drawn so the race row in onClick can
                            // check it. A reply without this field stores null, and null matches
                            // no case in that check.
                            xsz_status = data.getTravel_flag();

                            if ("1".equals(data.getTravel_flag())) {
                                user_xsz.setImageResource(R.mipmap.xsz_yes);
                            } else {
                                user_xsz.setImageResource(R.mipmap.xsz_no);
                            }

                            tz_count.setText(data.getNews_num());
                            gz_count.setText(data.getFollowing_num());
                            fs_count.setText(data.getFollowed_num());
                            sc_count.setText(data.getCollection_num());

                            // The reply overwrites the cache, and the name and avatar are then
                            // read back from it so the same display rules as at the top of request
                            // apply to the fresh values.
                            PreferenceUtil.getInstance().putStringValue("user_id", data.getUser_id());
                            PreferenceUtil.getInstance().putStringValue("user_score", data.getUser_score());
                            PreferenceUtil.getInstance().putStringValue("user_sex", data.getUser_sex());
                            PreferenceUtil.getInstance().putStringValue("user_mobile", data.getUser_mobile());
                            PreferenceUtil.getInstance().putStringValue("user_img_url", data.getUser_img_url());
                            PreferenceUtil.getInstance().putStringValue("user_intro", data.getUser_intro());
                            PreferenceUtil.getInstance().putStringValue("user_name", data.getUser_name());

                            String userName = PreferenceUtil.getInstance().getStringValue("user_name", "");
                            if (CommonUtils.isMobileNumber(userName)) {
                                userNameTv.setText(CommonUtils.changeMobileNumberToShow(userName));
                            } else {
                                userNameTv.setText(userName);
                            }

                            String userImgeUrl = PreferenceUtil.getInstance().getStringValue("user_img_url", "");
                            if (!TextUtils.isEmpty(userImgeUrl)) {
                                ImageLoader.getInstance().displayImage(userImgeUrl, userImge, DataRequest.getDefaultOption());
                            }

                        }
                    }
                }

                // Failures are ignored: the screen keeps the cached name and avatar, and the
                // badges and counters stay as they were.
                @Override
                public void onFail(SLError error) {

                }
            }.executeStringRequest(requestUrl, 0, params);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A fresh Intent is built for each click. Most rows only set a target class and start it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.UserInfo: {
                intent.setClass(getActivity(), MyInfoActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.meunt_tz: {
                intent.setClass(getActivity(), TieziActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.meunt_gz: {
                intent.setClass(getActivity(), GuanzhuActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.meunt_fs: {
                intent.setClass(getActivity(), FensiActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.meunt_sc: {
                intent.setClass(getActivity(), ShoucangActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item_jsbx: {
                // The gate runs only when the host is a MainActivity; any other host opens the
                // race directly. For example, flag "1" with level "3" passes, while flag "1" with
                // level "2" shows the prompt to bind a car type and stops. A flag outside "-1" to
                // "2", such as null, also falls through and opens the race.
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if ("-1".equals(xsz_status)) {
                        mainActivity.showAlertMsg("行驶证未认证");
                        return;
                    } else if ("0".equals(xsz_status)) {
                        mainActivity.showAlertMsg("行驶证没有审核通过");
                        return;
                    } else if ("1".equals(xsz_status)) {
                        if (!"3".equals(user_level_status)) {
                            mainActivity.showAlertMsg("请绑定车型");
                            return;
                        }
                    } else if ("2".equals(xsz_status)) {
                        mainActivity.showAlertMsg("行驶证认证未通过,请重新提交");
                        return;
                    }
                }

                intent.setClass(getActivity(), CordovaFragmentActivity.class);
                String token = PreferenceUtil.getInstance().getStringValue("token", "");
                String encodetoken = "";
                // the token itself is not written to the log
                LOG.d("dev", "token: " + (TextUtils.isEmpty(token) ? "" : "***") + "," + encodetoken);
                // The page receives the request user id as parameter p and the cached token as a
                // query parameter.
                intent.putExtra("url", "file:///android_asset/www/app/game/accelrace.html" + "?p=" + DataRequest.getRequestUserid() + "&token=" + token);
                intent.putExtra("title", "加速比赛");
                startActivity(intent);
                break;
            }
            case R.id.item_pzcs: {
                intent.setClass(getActivity(), CordovaFragmentActivity.class);
                intent.putExtra("url", "file:///android_asset/www/app/gasstation/index.html");
                intent.putExtra("title", "附近加油站");
                startActivity(intent);
                break;
            }
            case R.id.item_wdcx: {
                intent.setClass(getActivity(), MyCarTypeActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item_wzcx: {

                // No cached state is checked here; each tap asks the server for the travel-licence
                // record.
                final String userid = DataRequest.getRequestUserid();
                new RequestController<String>(getActivity(), String.class) {

                    @Override
                    public void onSuccess(String object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object);
                            // Only code "1" counts as success. Status "-1" or "2" opens the
                            // licence submission screen; "1" opens the violation list with the raw
                            // reply passed as "xsz_info"; "0" shows a notice; any other status
                            // does nothing.
                            if ("1".equals(jsonObject.optString("code"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The reply can come after the fragment is detached, when
                                // getActivity() is null: there is no screen to open then.
                                if (data != null && MyFragment.this.getActivity() != null) {
                                    String status = data.optString("status");
                                    if ("-1".equals(status) || "2".equals(status)) {
                                        intent.setClass(MyFragment.this.getActivity(), MyXSZActivity.class);
                                        MyFragment.this.getActivity().startActivity(intent);
                                    } else if ("1".equals(status)) {
                                        intent.setClass(MyFragment.this.getActivity(), MyWZListActivity.class);
                                        intent.putExtra("xsz_info", object);
                                        MyFragment.this.getActivity().startActivity(intent);
                                    } else if ("0".equals(status)) {
                                        Activity mainActivity = MyFragment.this.getActivity();
                                        if (mainActivity != null && mainActivity instanceof MainActivity) {
                                            ((MainActivity) mainActivity).showInfoMsg("您的行驶证正在审核");
                                        }
                                    }
                                }
                            } else {
                                // A non-success code goes through onFail so the user sees the same
                                // kind of message as for a transport failure.
                                onFail(new SLError(SLError.UNKNOWN_ERROR, "获取数据失败"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is reported through onFail with a
                            // parse-error code.
                            onFail(new SLError(SLError.DATA_JSONPARSE_ERROR, "数据转换异常"));
                        }
                    }

                    @Override
                    public void onFail(SLError error) {
                        // The message is shown only while the fragment is attached to a
                        // MainActivity; otherwise the error is dropped.
                        Activity mainActivity = MyFragment.this.getActivity();
                        if (mainActivity != null && mainActivity instanceof MainActivity) {
                            ((MainActivity) mainActivity).showInfoMsg(error.getError_msg());
                        }
                    }
                }.executeStringRequest(DataRequest.getRequestUrl("travel/travelInfo/" + userid), 0, DataRequest.getEmptyRequestMap());
                break;
            }
            case R.id.item_wdjf: {
                intent.setClass(getActivity(), MyScoreActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item_shdz: {
                intent.setClass(getActivity(), AddressManageActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item_xx: {
                intent.setClass(getActivity(), MessageListActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.item_sz: {
                intent.setClass(getActivity(), SettingActivity.class);
                // Started through the activity, so the result goes to the host activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, MainActivity.INTENT_SETTING_ACTIVITY_REQUEST_CODE);
                break;
            }
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    private void jumptoBrowser(String url) {
        LOG.d("dev", "jumptoBrowser:" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


}
