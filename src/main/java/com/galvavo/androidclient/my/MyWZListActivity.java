/*
 * Lists query results for one vehicle. request() parses the JSON text the caller put under
 * XSZ_INFO and copies four fields of its data object into the map from
 * DataRequest.getJuheRequestMap(). It then sends them to wz/query. A successful reply's list is
 * appended to WZListAdapter together with the plate. A 208 code swaps the container's contents for
 * a notice layout. Pull-to-refresh clears the adapter and calls request() again, which rereads the
 * same extra, so every refresh repeats the identical query. mAdapter is created in setup(), and
 * both the refresh listener and the success callback use it.
 */
package com.galvavo.androidclient.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.WZListAdapter;
import com.galvavo.androidclient.bean.CarWZListBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWZListActivity extends UIActivity {

    /**
     * Extra key for the raw JSON text. request() expects code "1" and a data object holding
     * car_no, city_code, travel_no and car_code.
     */
    public static final String XSZ_INFO = "xsz_info";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    private WZListAdapter mAdapter;
    private TextView title_bar_text;

    @Override
    public int getContentViewId() {
        return R.layout.activity_wzlist;
    }

    @Override
    public void findviews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        contentRecyclerView = (RecyclerView) findViewById(R.id.contentRecycleView);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
    }

    @Override
    public void setup() {
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the new request, so a refresh that fails leaves it
                // empty rather than showing the old rows.
                mAdapter.clear();
                request();
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);

        contentRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new WZListAdapter(this);
        contentRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void request() {
        String object = getIntent().getStringExtra(XSZ_INFO);
        try {
            // A missing or empty extra sends no request and shows no message; a refresh's
            // spinner is stopped.
            if (!TextUtils.isEmpty(object)) {
                // Malformed JSON jumps to the catch below, which stops the spinner and shows
                // 数据转换出错.
                JSONObject jsonObject = new JSONObject(object);
                if ("1".equals(jsonObject.optString("code"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Code "1" without a data object is handled like any other bad code: the
                    // spinner stops and an alert is shown, with no network call.
                    if (data == null) {
                        refreshLayout.setRefreshing(false);
                        showAlertMsg("数据获取失败");
                        return;
                    }

                    // The loading view is shown only after every early exit has passed. Each path
                    // that shows it therefore ends in a callback that hides it.
                    showLoadingView();
                    Map<String, String> parms = DataRequest.getJuheRequestMap();
                    // optString returns "" for a missing key, so a missing car_no gives an empty
                    // title and an empty hphm parameter.
                    title_bar_text.setText("" + data.optString("car_no"));
                    // Keys are renamed for the query: city_code goes to city, car_no to hphm,
                    // travel_no to engineno and car_code to classno.
                    parms.put("city",data.optString("city_code"));
                    parms.put("hphm", data.optString("car_no"));
                    parms.put("engineno", data.optString("travel_no"));
                    parms.put("classno", data.optString("car_code"));
                    RequestController<CarWZListBean> controller = new RequestController<CarWZListBean>(this, CarWZListBean.class) {
                        @Override
                        public void onSuccess(CarWZListBean object) {
                            // Both indicators stop before the result code is examined, so every
                            // reply ends the spinner whatever its code.
                            refreshLayout.setRefreshing(false);
                            hideLoadingView();
                            if ("200".equals(object.getResultcode()) && object.getResult() != null) {
                                List<CarWZListBean.Result.Data> datas = object.getResult().getLists();
                                // Rows are appended, not replaced; only a refresh clears them. The
                                // plate passed along comes from the reply, not from the parameters
                                // sent.
                                mAdapter.addDatas(datas, object.getResult().getHphm());
                            } else if ("208".equals(object.getResultcode())) {
                                // All children of containerlayout are removed, and the notice view
                                // is added in their place, wrap-content wide and match-parent
                                // high.
                                RelativeLayout containerlayout = (RelativeLayout) findViewById(R.id.containerlayout);
                                containerlayout.removeAllViews();
                                View unsupportView = LayoutInflater.from(MyWZListActivity.this).inflate(R.layout.layout_wz_unsupport_province, null);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                containerlayout.addView(unsupportView, layoutParams);
                            } else {
                                // Any code other than 200 or 208 shows the reply's own reason
                                // text.
                                showAlertMsg(object.getReason());
                            }
                        }

                        @Override
                        public void onFail(SLError error) {
                            // A failure is only logged and the spinner stops; the user gets no
                            // message.
                            LOG.d("alvin", "onFail:" + error.toString());
                            refreshLayout.setRefreshing(false);
                            hideLoadingView();
                        }
                    };
                    // The query goes to the URL from getJuheRequestUrl, not getRequestUrl, using
                    // the map built above.
                    controller.executeStringRequest(DataRequest.getJuheRequestUrl("wz/query"), 0, parms);
                } else {
                    refreshLayout.setRefreshing(false);
                    showAlertMsg("数据获取失败");
                }
            } else {
                refreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            refreshLayout.setRefreshing(false);
            showAlertMsg("数据转换出错");
        }


    }
}
