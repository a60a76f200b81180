/*
 * Shows road-condition posts as a paged list inside a swipe-to-refresh RecyclerView, in one of two
 * modes chosen by the "othre_id" argument. When it is missing, empty or "-1", posts near the
 * device are listed: coordinates come from GpsLocation and are sent with a timestamp cursor. Any
 * other value lists that user's posts and hides the title bar. Pull-to-refresh clears the adapter
 * and resets paging, and scrolling to the end fetches the next page; both modes append results to
 * the same adapter.
 */
package com.galvavo.androidclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.LuKuangAdapter;
import com.galvavo.androidclient.adapter.MainFragmentAdapter;
import com.galvavo.androidclient.bean.LukuangBean;
import com.galvavo.androidclient.bean.LukuangItem;
import com.galvavo.androidclient.constant.AppUtils;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.ui.PublishLuKuangActivity;
import com.galvavo.androidclient.widget.GpsLocation;
import com.galvavo.androidclient.widget.LoginTipDialog;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.base.UIFragment;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路况界面
 */

public class LuKuangFragment extends UIFragment {
    private String TAG = LuKuangFragment.class.getSimpleName();
    private LuKuangAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Latitude and longitude of the last fix, kept as strings; once set, request() reuses them for
     * later pages instead of locating again.
     */
    private String lat, lng;
    /**
     * "-1" or empty selects nearby mode. getString may return null when the key is absent, which
     * the TextUtils.isEmpty checks treat the same as empty.
     */
    private String otherUserid="-1";
    /**
     * One-based page number placed in the request path; the page size is fixed at 10.
     */
    private int cur_page=1;
    /**
     * Paging cursor sent as "timestamp" in nearby mode: "-1" for the first page, then replaced by
     * the timestamp each successful response returns.
     */
    private String lastResponseTimestamp="-1";
    private TextView title_bar_text;
    private View right_action;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_lukuang;
    }

    @Override
    public void findviews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        contentRecyclerView= (RecyclerView) rootView.findViewById(R.id.contentRecycleView);
        title_bar_text = (TextView) rootView.findViewById(R.id.title_bar_text);
        // Uses the shared title array at the road-condition tab index, so the title matches the
        // pager tab.
        title_bar_text.setText(MainFragmentAdapter.TITLES[MainFragmentAdapter.LUKUANG_POS]);
        right_action = rootView.findViewById(R.id.right_action);
    }


    /**
     * Restarts the list from page one. In nearby mode it always takes a fresh fix before
     * requesting, so a moved device gets current results. On a failed fix it stops the spinner and
     * shows a toast.
     */
    public void refreshLoad(){
        // Cleared first because both response handlers only append, so stale rows would otherwise
        // stay above page one.
        mAdapter.clear();
        cur_page=1;
        lastResponseTimestamp="-1";
        LOG.d("devtrace","onRefresh:1");
        if("-1".equals(otherUserid)|| TextUtils.isEmpty(otherUserid)) {
            new GpsLocation(getActivity(), new GpsLocation.GpsLocationCallBack() {
                @Override
                public void callBack(AMapLocation aMapLocation) {
                    // Converted by string concatenation, e.g. 31.2 becomes "31.2", which is the
                    // form later sent as a request parameter.
                    lat = aMapLocation.getLatitude() + "";
                    lng = aMapLocation.getLongitude() + "";
                    request();
                }

                @Override
                public void onFail() {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), "获取位置失败", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            request();
        }
    }

    @Override
    public void setup() {
        // Uses refreshLayout and the other views found in findviews, so findviews must have run
        // before setup.
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLoad();
            }
        });
        linearLayoutManager=new LinearLayoutManager(getActivity());
        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the adapter holds at least one full
                // page of 10 items, and the last item is visible. For example, with 10 items,
                // reaching position 9 bumps cur_page to 2 and requests again.
                if(newState ==RecyclerView.SCROLL_STATE_IDLE&&mAdapter.getItemCount()>=10&&linearLayoutManager.findLastVisibleItemPosition()==linearLayoutManager.getItemCount()-1){
                    cur_page++;
                    request();
                }
            }
        });
        // Arguments are read before the adapter is built because the publish flag is passed to its
        // constructor.
        Bundle mBundle=getArguments();
        boolean publish=false;
        if(mBundle!=null){
            otherUserid=mBundle.getString("othre_id");
            publish=mBundle.getBoolean("publish");
        }
        mAdapter=new LuKuangAdapter(this, publish);
        // In per-user mode the title bar, including the publish action, is hidden.
        if(!("-1".equals(otherUserid)||TextUtils.isEmpty(otherUserid))){
            rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        contentRecyclerView.setAdapter(mAdapter);
        right_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get the login prompt instead of the publish screen.
                if(!AppUtils.isLogin()){
                    new LoginTipDialog(getActivity(),"有路况分享给大家?","注册或登录后上报",null,null).show();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PublishLuKuangActivity.class);
                    // Started from the activity, so the PUBLISH_LUKUANG_COMPLETED result goes to the
                    // activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, PublishLuKuangActivity.PUBLISH_LUKUANG_COMPLETED);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void request() {
        LOG.d("devtrace","onRefresh:2");
        // Per-user mode: the path carries the viewed user id, the requesting user id, the page and
        // the page size 10. It needs no location.
        if(!"-1".equals(otherUserid)&&!TextUtils.isEmpty(otherUserid)){
            String reqUserId = DataRequest.getRequestUserid();
            Map<String, String> reqParams = DataRequest.getEmptyRequestMap();
            new RequestController<String>(getActivity(), String.class){
                @Override
                public void onSuccess(String s) {
                    refreshLayout.setRefreshing(false);
                    LOG.d("devtrace","onRefresh:3");
                    try {
                        JSONObject result=new JSONObject(s);
                        // Rows are appended only when the code is "1"; any other code leaves the
                        // list as it is. "data" is parsed by fastjson as an array of LukuangItem.
                        if("1".equals(result.optString("code"))){
                            String datas=result.optString("data");
                            List<LukuangItem> luKuangItem= JSON.parseArray(datas, LukuangItem.class);
                            mAdapter.addDatas(luKuangItem);
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged; the spinner has already been stopped
                        // above, so the screen simply shows no new rows.
                        LOG.e(TAG, "JSONException:" + e.toString());
                    } catch (Exception e) {
                        LOG.e(TAG, "Exception:" + e.toString());
                    }
                }
                @Override
                public void onFail(SLError slError) {
                    refreshLayout.setRefreshing(false);
                    LOG.e(TAG, "onFail:" + slError.toString());
                }
            }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/roadConditionListByUser/"+otherUserid+"/" + reqUserId+"/"+cur_page+"/10"), 0, reqParams);
        }else{
            // Reuses stored coordinates for later pages; locates first only when no fix has been
            // stored yet.
            if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)){
                getDataWithGpsData();
            }else{
                new GpsLocation(getActivity(), new GpsLocation.GpsLocationCallBack() {
                    @Override
                    public void callBack(AMapLocation aMapLocation) {
                        lat = aMapLocation.getLatitude() + "";
                        lng = aMapLocation.getLongitude() + "";
                        getDataWithGpsData();
                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(getContext(), "获取位置失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Nearby-mode fetch that sends x as longitude, y as latitude and the timestamp cursor, with
     * paging in the URL path as in per-user mode.
     */
    private void getDataWithGpsData(){
        String reqUserId = DataRequest.getRequestUserid();
        Map<String, String> reqParams = DataRequest.getDefaultRequestMap();
        reqParams.put("x",lng);
        reqParams.put("y",lat);
        reqParams.put("timestamp",lastResponseTimestamp);
        new RequestController<LukuangBean>(getActivity(), LukuangBean.class){
            @Override
            public void onSuccess(LukuangBean s) {
                LOG.d("devtrace","onRefresh:4");
                refreshLayout.setRefreshing(false);
                // On success with data, the cursor moves to the returned timestamp before the rows
                // are appended, so the next page continues from this response. Otherwise the
                // server's error is shown only if the host is a UIActivity.
                if(s.getData()!=null&&s.isOk()){
                    lastResponseTimestamp=s.getData().getTimestamp();
                    mAdapter.addDatas(s.getData().getRows());
                }else{
                    if(getActivity() instanceof UIActivity){
                        ((UIActivity) getActivity()).showAlertMsg(s.getError());
                    }
                }
            }
            @Override
            public void onFail(SLError slError) {
                // The network failure is only logged; the cursor and list are kept, so a later
                // scroll or refresh can retry.
                refreshLayout.setRefreshing(false);
                LOG.e(TAG, "onFail:" + slError.toString());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/roadConditionList/"+ reqUserId+"/"+cur_page+"/10"), 0, reqParams);
    }
}
