/*
 * Pages the user's point-redemption history into a MyScoreChangeAdapter, ten entries per request.
 * request loads page 1. Pulling to refresh empties the list and loads page 1 again, and stopping
 * the scroll on the last row loads the page after the one last loaded. Every loadData call takes a
 * new number in lastRequest, and only the newest request's reply touches the spinner, page or
 * list. setup creates the adapter and listeners that request and loadData rely on, so it has to
 * run first.
 */
package com.galvavo.androidclient.myscore;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.MyScoreChangeListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.base.UIFragment;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.List;
import java.util.Map;

/**
 * 积分兑换记录
 */

public class MyScoreChangeFragment extends UIFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyScoreChangeAdapter changeAdapter;
    /**
     * Last page loaded successfully; it moves only on an ok reply, so a failed or rejected page is
     * requested again on the next stop at the end.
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

                // Emptying first makes the page-1 reply replace the list instead of being appended
                // after the old rows.
                changeAdapter.clear();
                loadData(1);
            }
        });

        linearLayoutManager = new LinearLayoutManager(getActivity());
        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The next page is requested only when scrolling stops, at least 10 rows are
                // loaded and the last adapter row is visible. Example: after page 2 (20 rows),
                // stopping with position 19 visible calls loadData(3), which requests ".../3/10".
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

        // The placeholder row counts as one item, so an empty list never reaches the 10-row
        // threshold for loading more.
        changeAdapter = new MyScoreChangeAdapter(getActivity());
        contentRecyclerView.setAdapter(changeAdapter);

    }

    @Override
    public void request() {

        loadData(1);
    }

    /**
     * Builds the path consume/consumeList/{userid}/{pageIndex}/10; for example, page 2 for user 7
     * requests "consume/consumeList/7/2/10".
     */
    private void loadData(final int pageIndex) {

        String userid = DataRequest.getRequestUserid();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        // The pre-increment gives the first call number 1; any later call raises lastRequest, so
        // callbacks of earlier calls see a mismatch and return early.
        final int request = ++lastRequest;

        new RequestController<MyScoreChangeListBean>(getActivity(), MyScoreChangeListBean.class) {
            @Override
            public void onSuccess(MyScoreChangeListBean object) {
                if (request != lastRequest) {
                    return;
                }

                // The refresh spinner stops on every reply to the newest request, whatever its
                // status.
                refreshLayout.setRefreshing(false);

                if (object.isOk()) {
                    // After a refresh this sets page back to 1, so the next load-more asks for
                    // page 2.
                    page = pageIndex;
                    List<MyScoreChangeListBean.Data> datas = object.getData();
                    changeAdapter.addDatas(datas);
                }
            }

            @Override
            public void onFail(SLError error) {
                if (request != lastRequest) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // The reply can arrive after the fragment has left its activity, when getActivity
                // returns null; the message is shown only if the host is a UIActivity.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof UIActivity) {
                    ((UIActivity) activity).showInfoMsg(error.getError_msg());
                }
            }
        }.executeStringRequest(DataRequest.getRequestUrl("consume/consumeList/" + userid + "/" + pageIndex + "/10"), 0, params);
    }
}
