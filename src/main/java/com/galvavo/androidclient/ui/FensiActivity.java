/*
 * Shows a paged list from follow/followedListByUser, ten rows per page, with pull-to-refresh and a
 * load-more when scrolling stops on the last row. Both paths go through loadDta, which numbers
 * each request so that only the newest reply touches the list and the refresh spinner. An OK page
 * is appended to the adapter and becomes the current page, so the next load-more asks for the page
 * after it. Refresh clears the adapter first and restarts from page 1.
 */
package com.galvavo.androidclient.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.FensiAdapter;
import com.galvavo.androidclient.bean.MyFunsListBean;
import com.galvavo.androidclient.constant.AppUtils;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

/**
 * 粉丝
 */
public class FensiActivity extends UIActivity{

    /**
     * The last page whose reply was applied; load-more asks for page + 1. It changes only on an OK
     * reply, so a page that failed is asked for again next time.
     */
    private int page = 1;
    /**
     * Number of the newest list request. A reply to an older one, which a refresh or a second stop
     * at the end has since superseded, is dropped.
     */
    private int lastRequest;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView contentRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    private FensiAdapter fensiAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_fensi;
    }

    @Override
    public void findviews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        contentRecyclerView = (RecyclerView) findViewById(R.id.contentRecycleView);
    }

    @Override
    public void setup() {
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is emptied before the request goes out. page itself is not reset
                // here; it becomes 1 when the fresh reply is applied.
                fensiAdapter.clear();
                loadDta(1);
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load-more needs at least 10 rows loaded, which matches the page size of 10
                    // in the URL. A first page shorter than that means there is no page 2.
                    if (linearLayoutManager.getItemCount() >= 10) {

                        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires only when the final loaded row is visible, e.g. 10 rows loaded and
                        // index 9 on screen asks for page 2. Stopping there again before the reply
                        // sends a new request that supersedes the first.
                        if (lastItemPosition == linearLayoutManager.getItemCount() - 1) {
                            loadDta(page + 1);
                        }

                    }
                }

            }
        });

        fensiAdapter = new FensiAdapter(this);
        contentRecyclerView.setAdapter(fensiAdapter);

    }

    @Override
    public void request() {
        // Unlike refresh, this does not clear the adapter, so the page-1 reply is appended to
        // whatever rows are already there.
        loadDta(1);
    }

    private void loadDta(final int pageNum){
        // Pre-increment, so the first request is numbered 1 and lastRequest holds the newest
        // number that the callbacks compare against.
        final int request = ++lastRequest;

        RequestController<MyFunsListBean> controller = new RequestController<MyFunsListBean>(this, MyFunsListBean.class){

            @Override
            public void onSuccess(MyFunsListBean  object) {
                // A stale reply neither stops the spinner nor appends rows, so an older page
                // cannot land after a newer refresh.
                if (request != lastRequest) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // A reply that isn't OK stops the spinner but shows nothing and leaves page
                // unchanged.
                if (object.isOk()) {

                    page = pageNum;
                    // Rows are appended; a fresh list depends on the refresh path having cleared
                    // the adapter.
                    fensiAdapter.addDatas(object.getData());

                }

            }

            @Override
            public void onFail(SLError error) {
                if (request != lastRequest) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                showInfoMsg(error.getError_msg());
            }
        };
        // When not logged in, or when no id is stored, -1 is put into the path.
        String userid = "-1";
        if (AppUtils.isLogin()) {
            userid = PreferenceUtil.getInstance().getStringValue("user_id", "-1");
        }
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        // The path is user/page/size, e.g. follow/followedListByUser/-1/2/10 for page 2 when
        // logged out.
        controller.executeStringRequest(DataRequest.getRequestUrl("follow/followedListByUser/" + userid + "/" + pageNum + "/10"), 0,params);

    }

}
