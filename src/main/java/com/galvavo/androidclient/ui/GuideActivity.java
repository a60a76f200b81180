/*
 * A three-page intro pager. setup inflates one page for each entry in pics into the views list
 * that the adapter was built with, then attaches the adapter and registers this class as the page
 * listener. Only onPageSelected does work: it moves the highlighted dot and shows enter_now on the
 * last page. Tapping the last page stores the current version code under version_code and replaces
 * this screen with GuideLoginActivity.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.GuideAdapter;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.ArrayList;

/**
 * 项目引导页
 */
public class GuideActivity extends UIActivity  implements  ViewPager.OnPageChangeListener{

    private ViewPager viewPager;

    private GuideAdapter vpAdapter;

    /**
     * The pages are handed to the adapter through this list. setup fills it in the loop before
     * setAdapter is called.
     */
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * One page per drawable. onPageSelected handles only positions 0 to 2, so its dots fit this
     * length of three.
     */
    private final int[] pics = new int[]{R.mipmap.g_one,R.mipmap.g_two,R.mipmap.g_three};

    private ImageView point1, point2, point3;

    private View enter_now;

    @Override
    public int getContentViewId() {
        return R.layout.activity_only_viewpager;
    }

    @Override
    public void findviews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        point1 = (ImageView) findViewById(R.id.point_1);
        point2 = (ImageView) findViewById(R.id.point_2);
        point3 = (ImageView) findViewById(R.id.point_3);

        enter_now = findViewById(R.id.enter_now);

    }

    @Override
    public void setup() {
        setSwipeBackEnable(false);

        vpAdapter = new GuideAdapter(views);

        View view = null;
        for(int i=0;i<pics.length;i++){
            // Each page is inflated with a null parent and reaches the pager only through views.
            view  = getLayoutInflater().inflate(R.layout.layout_guide_view,null);
            view.findViewById(R.id.guide_img).setBackgroundResource(pics[i]);
            // Only the final page gets a click listener, so tapping earlier pages does nothing.
            if(i == pics.length-1){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int curVersionCode = CommonUtils.getAPPVersionCodeFromAPP(GuideActivity.this);
                        // Stores the running app's version code under version_code before leaving
                        // the guide.
                        PreferenceUtil.getInstance().putIntegerValue("version_code", curVersionCode);
                        Intent intent = new Intent();
                        intent.setClass(GuideActivity.this, GuideLoginActivity.class);
                        startActivity(intent);
                        // Finishing removes the guide from the back stack, so back from
                        // GuideLoginActivity does not return here.
                        finish();
                    }
                });
            }
            views.add(view);
        }
        viewPager.setAdapter(vpAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void request() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Every branch makes all three dots visible, gives the yuan drawable to the dot at the
        // selected index and yuandian to the others. For example, position 1 highlights point2.
        if (position == 0) {
            enter_now.setVisibility(View.INVISIBLE);
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);

            point1.setImageResource(R.mipmap.yuan);
            point2.setImageResource(R.mipmap.yuandian);
            point3.setImageResource(R.mipmap.yuandian);

        } else if (position == 1) {
            // enter_now stays hidden on the first two pages.
            enter_now.setVisibility(View.INVISIBLE);
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);

            point1.setImageResource(R.mipmap.yuandian);
            point2.setImageResource(R.mipmap.yuan);
            point3.setImageResource(R.mipmap.yuandian);
        } else if (position == 2) {
            // enter_now is changed only in this method, so until the first page change it keeps
            // the visibility set by the layout.
            enter_now.setVisibility(View.VISIBLE);
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);

            point1.setImageResource(R.mipmap.yuandian);
            point2.setImageResource(R.mipmap.yuandian);
            point3.setImageResource(R.mipmap.yuan);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
