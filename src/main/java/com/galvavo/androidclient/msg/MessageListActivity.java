package com.galvavo.androidclient.msg;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.MessageListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;

import java.util.Map;

/**
 * Paged message list with pull-to-refresh and loading of the next page at the end of the scroll.
 */
public class MessageListActivity extends UIActivity {
    private String TAG = MessageListActivity.class.getSimpleName();

    private RecyclerView contentRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    private MessageAdapter messageAdapter;

    private SwipeRefreshLayout refreshLayout;  // setProgressViewOffset() can offset the position of the circle


    /**
     * Number of the last page that loaded successfully. It starts at 1 and advances only on
     * success, so a failed page is requested again on the next scroll.
     */
    private int page=1;
    /**
     * Number of the newest list request. A reply to an older one, which a refresh or a second stop
     * at the end has since superseded, is dropped.
     */
    private int lastRequest;


    @Override
    public int getContentViewId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void findviews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        contentRecyclerView=(RecyclerView)findViewById(R.id.contentRecycleView);
    }

    @Override
    public void setup() {
        messageAdapter=new MessageAdapter(this);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white); //设置进度条背景颜色,小圆圈背景色
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark); //设置进度条颜色
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared first so that page 1 is not appended after older items.
                messageAdapter.clear();
                loadData(1);
            }
        });
        linearLayoutManager=new LinearLayoutManager(this);
        contentRecyclerView.setLayoutManager(linearLayoutManager);
        contentRecyclerView.setAdapter(messageAdapter);
        contentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops at the last item
                if (newState ==RecyclerView.SCROLL_STATE_IDLE ) {
                    // Needs at least 10 rows loaded (the page size) and the last position
                    // visible. An empty list shows one placeholder row, so it never triggers.
                    if(linearLayoutManager.getItemCount()>= 10 && linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() -1) {
                        loadData(page+1);
                    }
                }
            }

        });


    }

    @Override
    public void request() {
        loadData(1);


    }

    /**
     * Requests one page of 10 messages; page 2 for a user ends in /2/10.
     */
    private void loadData(final int pageNum){
        String userid = DataRequest.getRequestUserid();

        Map<String, String> params = DataRequest.getEmptyRequestMap();
        final int request = ++lastRequest;
        new RequestController<MessageListBean>(this, MessageListBean.class) {

            @Override
            public void onSuccess(MessageListBean object) {
                if (request != lastRequest) {
                    return;
                }
                // The refresh spinner is stopped on both success and failure of the newest
                // request.
                refreshLayout.setRefreshing(false);

                if (object.isOk()&&object.getData()!=null) {
                    // The page number and list change only when data arrives.
                    page=pageNum;
                    messageAdapter.addDatas(object.getData());
                } else {
                    showAlertMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                if (request != lastRequest) {
                    return;
                }
                showInfoMsg(error.getError_msg());
                refreshLayout.setRefreshing(false);

                LOG.e(TAG, "onFail:" + error.toString());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("message/messageList/"
                + userid+"/"+pageNum+"/"+10), 0, params);
    }
}
