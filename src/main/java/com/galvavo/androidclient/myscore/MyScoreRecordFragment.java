/*
 * Pages the user's earned-points history into a MyScoreRecordAdapter, ten entries per request.
 * request loads page 1. A pull to refresh clears the list and reloads page 1, and stopping the
 * scroll with the last row visible loads the page after the last one loaded. lastRequest numbers
 * every loadData call, and only the reply to the newest one changes the spinner, the page or the
 * list. setup builds the adapter and listeners that request and loadData use, so it must run
 * first.
 */
package com.galvavo.androidclient.myscore;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.MyScoreRecordListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.base.UIFragment;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.List;
import java.util.Map;

/**
 * 积分获取记录
 */

public class MyScoreRecordFragment extends UIFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyScoreRecordAdapter recordAdapter;
    /**
     * Last page loaded with an ok reply; since it changes only then, a page that failed or was
     * rejected is requested again at the next stop on the last row.
     */
    private int page = 1;
    /**
     * Number of the newest list request. A reply to an older one, which a refresh or a second stop
     * at the end has since superseded, is dropped.
     */
    private int lastRequest;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_content;
    }

    @Override
    public void findviews() {

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.contentRecycleView);
    }

    @Override
    public void setup() {

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing before the reload lets the page-1 reply stand alone rather than follow
                // the old rows.
                recordAdapter.clear();
                loadData(1);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only once scrolling stops, at least 10 rows are loaded and the
                // final adapter row is visible. Example: with pages 1 to 3 loaded (30 rows),
                // stopping at position 29 calls loadData(4), requesting ".../4/10".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动到最后一项时加载下一页
                    if (linearLayoutManager.getItemCount() >= 10) {
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition == (linearLayoutManager.getItemCount() - 1)) {

                            loadData(page + 1);
                        }
                    }
                }
            }
        });

        // While empty, the adapter reports one placeholder row, which stays below the 10-row
        // threshold, so no extra page is requested.
        recordAdapter = new MyScoreRecordAdapter(getActivity());
        contentRecyclerView.setAdapter(recordAdapter);


    }

    @Override
    public void request() {

        loadData(1);
    }

    /**
     * Requests score/scoreList/{userid}/{pageIndex}/10; for example, page 3 for user 7 becomes
     * "score/scoreList/7/3/10".
     */
    private void loadData(final int pageIndex) {

        String userid = DataRequest.getRequestUserid();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        // The first call gets number 1; each later call raises lastRequest, so replies to older
        // calls fail the check below and are dropped.
        final int request = ++lastRequest;

        new RequestController<MyScoreRecordListBean>(getActivity(), MyScoreRecordListBean.class) {
            @Override
            public void onSuccess(MyScoreRecordListBean object) {
                if (request != lastRequest) {
                    return;
                }

                // The refresh spinner stops on every reply to the newest request, ok or not.
                refreshLayout.setRefreshing(false);

                if (object.isOk()) {
                    // A refresh reply resets page to 1, so the following load-more requests page
                    // 2.
                    page = pageIndex;
                    List<MyScoreRecordListBean.Data> datas = object.getData();
                    recordAdapter.addDatas(datas);
                }
            }

            @Override
            public void onFail(SLError error) {
                if (request != lastRequest) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // By the time a reply arrives the fragment may be detached and getActivity null;
                // the error is shown only when the host is a UIActivity.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof UIActivity) {
                    ((UIActivity) activity).showInfoMsg(error.getError_msg());
                }
            }
        }.executeStringRequest(DataRequest.getRequestUrl("score/scoreList/" + userid + "/" + pageIndex + "/10"), 0, params);
    }
}
