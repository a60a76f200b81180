/*
 * Shows another user's profile page, for a user id passed in the launching intent under
 * PERSONAL_ID, and lets the signed-in user follow or unfollow that user and, when the server
 * allows it, replace the page's background photo. findviews binds the views, setup reads both ids
 * and wires the follow button, and request fetches the profile and fills every view from the
 * response. The gzstatus flag is set by request and flipped by the follow callbacks, and it
 * decides whether a tap on the follow button follows or unfollows. A newly chosen background
 * arrives in pickFromResult, which uploads it and then calls request again to redraw the whole
 * page.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.PersonalMainAdapter;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.BaseResponse;
import com.galvavo.androidclient.bean.OtherInfoBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.widget.PagerSlidingTabStrip;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The camera and gallery entries of the bottom sheet call the inherited pickFromCamera and
 * pickFromLocal, and the chosen image comes back through the overridden pickFromResult as a base64
 * string.
 */
public class PersonalMainPageActivity extends SelectPhotoActivity {

    /**
     * Hosts the photo-source menu opened from the background image, and is dismissed by each of
     * that menu's three buttons.
     */
    BottomSheetLayout bottomSheet;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager content_viewpager;
    private PersonalMainAdapter personalMainAdapter;
    private ImageView mainpage_bg, cartype_logo, person_photo, user_level, sexImg, jsz, xsz;
    private TextView name, jszText, xszText, cartype, introduce, fs, gz;
    /**
     * Starts as an empty string rather than null, so the isEmpty checks and the URL concatenation
     * in request still work before setup fills it with the signed-in user's id.
     */
    private String myUserId = "";
    public static final String PERSONAL_ID = "personal_id";
    /**
     * Id of the user whose page is shown, read from the intent extra in setup and used in the
     * follow parameters, the profile URL and the adapter.
     */
    private String userid;
    /**
     * True while the signed-in user follows this profile; it changes only when a follow or
     * unfollow response reports isOk, or when request reads is_following.
     */
    private boolean gzstatus = false; //false  未关注

    @Override
    public int getContentViewId() {
        return R.layout.activity_personal_mainpage;
    }

    @Override
    public void findviews() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.PagerSlidingTabStrip);
        content_viewpager = (ViewPager) findViewById(R.id.content_viewpager);
        mainpage_bg = (ImageView) findViewById(R.id.mainpage_bg);
        cartype_logo = (ImageView) findViewById(R.id.cartype_logo);
        person_photo = (ImageView) findViewById(R.id.person_photo);
        user_level = (ImageView) findViewById(R.id.user_level);
        sexImg = (ImageView) findViewById(R.id.sexImg);
        jsz = (ImageView) findViewById(R.id.jsz);
        xsz = (ImageView) findViewById(R.id.xsz);
        name = (TextView) findViewById(R.id.name);
        jszText = (TextView) findViewById(R.id.jszText);
        xszText = (TextView) findViewById(R.id.xszText);
        cartype = (TextView) findViewById(R.id.cartype);
        introduce = (TextView) findViewById(R.id.introduce);
        fs = (TextView) findViewById(R.id.fs);
        gz = (TextView) findViewById(R.id.gz);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // Whenever the sheet settles in the peeked state it is expanded at once, so the photo menu
        // is always shown fully rather than half open.
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                if (state == BottomSheetLayout.State.PEEKED) {
                    PersonalMainPageActivity.this.bottomSheet.expandSheet();
                }
            }
        });
    }

    @Override
    public void setup() {
        // Must run after findviews, because it attaches a listener to gz; request builds its URL
        // from the two ids stored here.
        myUserId = DataRequest.getRequestUserid();
        userid = getIntent().getStringExtra(PERSONAL_ID);
        // Without an id only an alert is shown: the follow button gets no listener and swipe-back
        // stays enabled.
        if (TextUtils.isEmpty(userid)) {
            showAlertMsg("请传入用户id");
        } else {
            setSwipeBackEnable(false);//禁止滑动返回
            gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both follow and unfollow need the signed-in id as opration_id, so neither
                    // request is sent while it is empty.
                    if (TextUtils.isEmpty(myUserId)) {
                        showAlertMsg("未获取到用户id");
                    } else {
                        if (!gzstatus) { //关注操作
                            // Following oneself is refused locally and no request is sent; the
                            // unfollow branch below has no such check.
                            if (myUserId.equals(userid)) {
                                showAlertMsg("不能关注本人");
                            } else {
                                // opration_id carries the signed-in user and active_id the
                                // profiled user; for example myUserId "7" and userid "42" ask that
                                // user 7 follow user 42.
                                Map<String, String> params = DataRequest.getDefaultRequestMap();
                                params.put("opration_id", myUserId);
                                params.put("active_id", userid);
                                new RequestController<BaseResponse>(PersonalMainPageActivity.this, BaseResponse.class) {

                                    @Override
                                    public void onSuccess(BaseResponse object) {
                                        if (object.isOk()) {
                                            // The flag and the label change only after the server
                                            // confirms, so a failed request leaves the button in
                                            // its previous state.
                                            gzstatus = true;
                                            gz.setText("已关注");
                                            showAlertMsg("关注成功");
                                        } else {
                                            showAlertMsg(object.getError());
                                        }
                                    }

                                    @Override
                                    public void onFail(SLError error) {
                                        showInfoMsg(error.getError_msg());
                                    }
                                }.executeStringRequest(DataRequest.getRequestUrl("user/following"), 0, params);
                            }
                        } else { //取消关注操作
                            // Sends the same two ids as the follow branch, but to
                            // user/cancel_following.
                            Map<String, String> params = DataRequest.getDefaultRequestMap();
                            params.put("opration_id", myUserId);
                            params.put("active_id", userid);
                            new RequestController<BaseResponse>(PersonalMainPageActivity.this, BaseResponse.class) {
                                @Override
                                public void onSuccess(BaseResponse object) {
                                    if (object.isOk()) {
                                        // Restores the unfollowed label, the same text that
                                        // request shows when is_following is "0".
                                        gzstatus = false;
                                        gz.setText(" + 关注");
                                        showAlertMsg("取消关注成功");
                                    } else {
                                        showAlertMsg(object.getError());
                                    }
                                }

                                @Override
                                public void onFail(SLError error) {
                                    showInfoMsg(error.getError_msg());
                                }
                            }.executeStringRequest(DataRequest.getRequestUrl("user/cancel_following"), 0, params);

                        }
                    }
                }
            });
        }
    }

    @Override
    public void request() {
        // The loading view shown here is hidden first in both onSuccess and onFail, before
        // anything else is checked.
        showLoadingView();
        // The default map is sent unchanged; both ids travel in the URL path instead, so userid
        // "42" and an empty myUserId give "user/userInfo/42/".
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        new RequestController<OtherInfoBean>(PersonalMainPageActivity.this, OtherInfoBean.class) {

            @Override
            public void onSuccess(OtherInfoBean object) {
                hideLoadingView();
                // A null response only hides the loading view with no message, while a response
                // that is not ok shows its error.
                if (object != null && object.isOk()) {
                    final OtherInfoBean.Data data = object.getData();
                    if (data != null) {
                        // The post and road-condition counts are written into the adapter's static
                        // TITLES array before the adapter is created and bound to the tab strip.
                        PersonalMainAdapter.TITLES[0] = "帖子(" + data.getNews_num() + ")";
                        PersonalMainAdapter.TITLES[1] = "路况(" + data.getCondition_num() + ")";
                        // A new adapter is built on each successful load, so the reload after a
                        // background upload rebinds both the pager and the tab strip.
                        personalMainAdapter = new PersonalMainAdapter(getSupportFragmentManager(), userid);
                        content_viewpager.setAdapter(personalMainAdapter);
                        pagerSlidingTabStrip.setViewPager(content_viewpager);

                        ImageLoader.getInstance().displayImage(data.getUser_img_url(), person_photo, DataRequest.getDefaultOption());
                        // The listener captures the final data reference and passes its single
                        // avatar URL to ImageBrowserActivity as a one-element list under
                        // "img_list".
                        person_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(PersonalMainPageActivity.this, ImageBrowserActivity.class);
                                ArrayList<String> imgList = new ArrayList<>();
                                imgList.add(data.getUser_img_url());
                                intent.putStringArrayListExtra("img_list", imgList);
                                mContext.startActivity(intent);
                            }
                        });
                        // The background falls back to tab_my_top_bg while loading, for an empty
                        // URL and on failure, waits 100 ms before loading and is cached only in
                        // memory.
                        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.tab_my_top_bg) //设置图片在下载期间显示的图片
                                .showImageForEmptyUri(R.mipmap.tab_my_top_bg) //设置图片Uri为空或是错误的时候显示的图片
                                .showImageOnFail(R.mipmap.tab_my_top_bg) //设置图片加载/解码过程中错误时候显示的图片
                                .resetViewBeforeLoading(false) //设置图片加载/解码之前是否在ImageView上重置以前的图片
                                .delayBeforeLoading(100)//下载前的延迟时间
                                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                                .cacheOnDisk(false) //设置下载的图片是否缓存在SD卡中
                                .build(); //构建完成
                        ImageLoader.getInstance().displayImage(data.getBackground_img_url(), mainpage_bg, options);

                        // Level "2" shows the user_level_c badge and level "3" the user_level_v
                        // badge; any other value, null included, hides the badge but keeps its
                        // space.
                        if ("2".equals(data.getUser_level())) {
                            user_level.setVisibility(View.VISIBLE);
                            user_level.setImageResource(R.mipmap.user_level_c);
                        } else if ("3".equals(data.getUser_level())) {
                            user_level.setVisibility(View.VISIBLE);
                            user_level.setImageResource(R.mipmap.user_level_v);
                        } else {
                            user_level.setVisibility(View.INVISIBLE);
                        }
                        name.setText(data.getUser_name());
                        // The name takes the same level split as the badge, with #2a2a2a for every
                        // other level.
                        if ("2".equals(data.getUser_level())) {
                            name.setTextColor(Color.parseColor("#FF7F00"));
                        } else if ("3".equals(data.getUser_level())) {
                            name.setTextColor(Color.parseColor("#FFC903"));
                        } else {
                            name.setTextColor(Color.parseColor("#2a2a2a"));
                        }
                        // The sex icon is removed from layout entirely (GONE) when the value is
                        // neither of the two known strings.
                        if ("男".equals(data.getUser_sex())) {
                            sexImg.setVisibility(View.VISIBLE);
                            sexImg.setImageResource(R.mipmap.sex_man);
                        } else if ("女".equals(data.getUser_sex())) {
                            sexImg.setVisibility(View.VISIBLE);
                            sexImg.setImageResource(R.mipmap.sex_woman);
                        } else {
                            sexImg.setVisibility(View.GONE);
                        }
                        // Only the exact string "1" counts as certified; null, empty or any other
                        // value shows the uncertified icon and grey text.
                        if ("1".equals(data.getDrive_flag())) {
                            jsz.setImageResource(R.mipmap.jsz_yes);
                            jszText.setText("已认证");
                            jszText.setTextColor(Color.parseColor("#fc1613"));
                        } else {
                            jsz.setImageResource(R.mipmap.jsz_no);
                            jszText.setText("未认证");
                            jszText.setTextColor(Color.parseColor("#5a5a5a"));
                        }

                        if ("1".equals(data.getTravel_flag())) {
                            xsz.setImageResource(R.mipmap.xsz_yes);
                            xszText.setText("已认证");
                            xszText.setTextColor(Color.parseColor("#fc1613"));
                        } else {
                            xsz.setImageResource(R.mipmap.xsz_no);
                            xszText.setText("未认证");
                            xszText.setTextColor(Color.parseColor("#5a5a5a"));
                        }
                        // The car model text and brand logo are shown or removed together, and the
                        // logo is loaded only when a model string is present.
                        if (TextUtils.isEmpty(data.getCar_set())) {
                            cartype.setVisibility(View.GONE);
                            cartype_logo.setVisibility(View.GONE);
                        } else {
                            cartype.setVisibility(View.VISIBLE);
                            cartype_logo.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(data.getBrand_img(), cartype_logo, DataRequest.getXiaoCheDefaultOption());
                            cartype.setText(data.getCar_set());
                        }

                        // An empty intro leaves whatever text the view already had, from the
                        // layout or from an earlier load.
                        if (!TextUtils.isEmpty(data.getUser_intro())) {
                            introduce.setText(data.getUser_intro());
                        }
                        // The intro color is set only for levels "2" and "3"; for other levels the
                        // existing color is kept.
                        if ("2".equals(data.getUser_level())) {
                            introduce.setTextColor(Color.parseColor("#FF7F00"));
                        } else if ("3".equals(data.getUser_level())) {
                            introduce.setTextColor(Color.parseColor("#FFC903"));
                        }

                        // Concatenating with "" turns the follower count into a String, so setText
                        // takes it as text instead of as a resource id.
                        fs.setText(data.getFollowed_num() + "");

                        // Any is_following value other than "0" or "1" removes the follow button
                        // and leaves gzstatus unchanged.
                        if ("0".equals(data.getIs_following())) { //0：未关注，显示关注
                            gz.setVisibility(View.VISIBLE);
                            gz.setText(" + 关注");
                            gzstatus = false;
                        } else if ("1".equals(data.getIs_following())) { //1：已关注，显示已关注
                            gz.setVisibility(View.VISIBLE);
                            gz.setText(" 已关注");
                            gzstatus = true;
                        } else {
                            gz.setVisibility(View.GONE);
                        }

                        // 点击背景图弹出选择照片的底部菜单
                        if ("0".equals(data.getIs_background_edit())) {
                            // The background becomes tappable only when is_background_edit is "0";
                            // for other values no listener is added here.
                            mainpage_bg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The menu view is inflated fresh on each tap, with
                                    // bottomSheet as parent for its layout params but not attached
                                    // to it, because showWithSheetView adds it.
                                    final View selectPhotoView = LayoutInflater.from(PersonalMainPageActivity.this).inflate(R.layout.bottom_sheet_select_photo, bottomSheet, false);
                                    selectPhotoView.findViewById(R.id.pickfromCamera).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each source button starts the inherited pick and
                                            // closes the sheet; the picked image is handled later
                                            // in pickFromResult.
                                            pickFromCamera();
                                            bottomSheet.dismissSheet();
                                        }
                                    });
                                    selectPhotoView.findViewById(R.id.pickfromLocal).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pickFromLocal();
                                            bottomSheet.dismissSheet();
                                        }
                                    });
                                    selectPhotoView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bottomSheet.dismissSheet();
                                        }
                                    });
                                    // Shows the menu; the state listener from findviews then
                                    // expands it whenever it stops in the peeked state.
                                    bottomSheet.showWithSheetView(selectPhotoView);
                                }
                            });
                        }
                    }
                } else if (object != null) {
                    // Reached only for a non-null response that is not ok.
                    showInfoMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                // Failures hide the loading view and show the error message, so a failed load
                // leaves the page with no profile data.
                hideLoadingView();
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("user/userInfo/" + userid + "/" + myUserId), 0, params);
    }


    @Override
    public void pickFromResult(String base64) {
        // The image goes up as editValue, with editType naming the background field, in a plain
        // map rather than the default request map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("editValue", base64);
        params.put("editType", "background_img");
        showLoadingView();
        // This local id shadows the field and is the signed-in user's id, so the edit always
        // targets the signed-in user's own profile, not necessarily the one on screen.
        String userid = DataRequest.getRequestUserid();
        new RequestController<BaseBean>(PersonalMainPageActivity.this, BaseBean.class) {

            @Override
            public void onSuccess(BaseBean object) {
                hideLoadingView();
                // On success the page reloads through request, which shows its own loading view,
                // so the new background is fetched from the server.
                if (object.isOk()) {
                    request();//刷新页面
                    showInfoMsg(object.getData().getMessage());
                } else {
                    showInfoMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                hideLoadingView();
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("user/editUserInfo/" + userid), 1, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("devuser", "dispatchKeyEvent:" + event.toString());
        // A back key press finishes the activity on key down and consumes the event, so it closes
        // the page even while the bottom sheet is open; every other key event goes to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
