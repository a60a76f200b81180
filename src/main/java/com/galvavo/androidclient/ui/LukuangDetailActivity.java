/*
 * Shows one road-condition report with its comment thread, and lets the user vote on it and post
 * comments. findviews builds a list header that holds the report's views, and setup reads the
 * intent extras and wires the listeners and the comment adapter; so setup needs findviews to have
 * run, and requestCommentList needs the adapter that setup creates. request fires the detail and
 * comment-list calls. The detail response fills the shared item, which the navigate and vote
 * handlers read; votes change item's counts locally and redraw them through updateDataZan.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.LuKuangAdapter;
import com.galvavo.androidclient.adapter.RoadCommentAdapter;
import com.galvavo.androidclient.amap.BaseMapFragmentActivity;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.bean.LukuangDetailBean;
import com.galvavo.androidclient.bean.LukuangInfo;
import com.galvavo.androidclient.bean.LukuangItem;
import com.galvavo.androidclient.bean.RoadCommentListBean;
import com.galvavo.androidclient.constant.AppUtils;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class LukuangDetailActivity extends UIActivity {
    /**
     * Keys of the intent extras that setup reads. A missing or empty LUKUANG_ID makes setup show
     * an alert and finish; USER_LEVEL only picks the name colour and badge.
     */
    public static final String LUKUANG_ID = "lukuang_id";
    public static final String USER_LEVEL = "user_level";

    /**
     * The header is added here, before setup calls setAdapter, which is the order ListView needs
     * on older platform versions for addHeaderView to work.
     */
    public void findviews() {
        commentEdt = (EditText) findViewById(R.id.commentEdt);
        commentpublish = findViewById(R.id.publish);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        contentRecycleView = (ListView) findViewById(R.id.contentRecycleView);

        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // Whenever the sheet settles in its peeked state it is expanded at once, so it never rests
        // half open.
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                if (state == BottomSheetLayout.State.PEEKED) {
                    bottomSheet.expandSheet();
                }
            }
        });

        headerViewInit();
        contentRecycleView.addHeaderView(headerView);
    }

    /**
     * Every report, vote and comment-count view lives in this header, not in the activity layout.
     * It is inflated with no parent, so its root layout params only take effect once the ListView
     * adds it.
     */
    private void headerViewInit() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_lk_detail_info, null);
        user_img = (ImageView) headerView.findViewById(R.id.user_img);
        user_level = (ImageView) headerView.findViewById(R.id.user_level);
        car_series = (ImageView) headerView.findViewById(R.id.car_series);
        user_name = (TextView) headerView.findViewById(R.id.user_name);
        tag_type = (TextView) headerView.findViewById(R.id.tag_type);
        car_set = (TextView) headerView.findViewById(R.id.car_set);
        description = (TextView) headerView.findViewById(R.id.description);
        description_img = (ImageView) headerView.findViewById(R.id.description_img);
        navigateView = headerView.findViewById(R.id.navigateto);
        gf_flag = (TextView) headerView.findViewById(R.id.gf_flag);
        nav_address = (TextView) headerView.findViewById(R.id.nav_address);
        nav_time = (TextView) headerView.findViewById(R.id.nav_time);
        right_result = (TextView) headerView.findViewById(R.id.right_result);

        no_zan = (TextView) headerView.findViewById(R.id.no_zan);
        zan = (TextView) headerView.findViewById(R.id.zan);
        comment = (TextView) headerView.findViewById(R.id.comment);
    }

    public int getContentViewId() {
        return R.layout.activity_lukuang_detail;
    }

    /**
     * The two requests go out one after the other without waiting, and either may finish first;
     * they share no state apart from the activity's views.
     */
    public void request() {
        requestLukuangDetail();
        requestCommentList();
    }

    public void setup() {
        lukuangId = getIntent().getStringExtra(LUKUANG_ID);
        String userl = getIntent().getStringExtra(USER_LEVEL);
        // Level "2" and "3" each get their own name colour and badge. Any other value, null
        // included, gives dark text and an INVISIBLE badge that keeps its space. A later detail
        // response sets the badge to VISIBLE or GONE by user id, overriding this.
        if("2".equals(userl))
        {
            user_name.setTextColor(Color.parseColor("#FF7F00"));
            user_level.setVisibility(View.VISIBLE);
            user_level.setImageResource(R.mipmap.user_level_c);
        }
        else if("3".equals(userl))
        {
            user_name.setTextColor(Color.parseColor("#FFC903"));
            user_level.setVisibility(View.VISIBLE);
            user_level.setImageResource(R.mipmap.user_level_v);
        }
        else
        {        
        	user_name.setTextColor(Color.parseColor("#2a2a2a"));
        	user_level.setVisibility(View.INVISIBLE);
        }
        // On this path no listener or adapter is set up, so the activity only shows the alert and
        // closes.
        if (TextUtils.isEmpty(lukuangId)) {
            showAlertMsg("路况id为空");
            finish();
        } else {
            // item is filled only by a successful requestLukuangDetail. This and the vote handlers
            // read it when clicked, and do nothing until it is there.
            navigateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    // Hands the report's latitude, longitude and address to the map screen as one
                    // LukuangInfo extra.
                    Intent intent = new Intent();
                    intent.setClass(LukuangDetailActivity.this, BaseMapFragmentActivity.class);
                    intent.putExtra("item", new LukuangInfo(item.getRoad_condition_latitude(), item.getRoad_condition_longitude(), item.getRoad_condition_address()));
                    startActivity(intent);
                }
            });

            // Unselected icons are shown until the detail arrives; updateDataZan then picks the
            // selected one from item's result.
            no_zan.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getMyDrawable(LukuangDetailActivity.this, R.mipmap.zan_no_default), null, null, null);
            zan.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getMyDrawable(LukuangDetailActivity.this, R.mipmap.zan_yes_default), null, null, null);

            zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    // result "1" marks an agree vote. The report is named twice: by active_id from
                    // item and by lukuangId in the URL.
                    String userid = DataRequest.getRequestUserid();
                    Map<String, String> params = DataRequest.getDefaultRequestMap();
                    params.put("opration_id", userid);
                    params.put("active_id", item.getRoad_condition_id());
                    params.put("result", "1");
                    new RequestController<BaseBean>(LukuangDetailActivity.this, BaseBean.class) {
                        @Override
                        public void onSuccess(BaseBean object) {
                            // Counts change locally and are not fetched again. Trace with correct
                            // "4" and error "2": result "-1" becomes "1" with correct "5"; result
                            // "1" is withdrawn to "-1" with correct "3"; result "0" switches to
                            // "1" with correct "5" and error "1", the error count held at 0 or
                            // above. A count that is not an integer throws and skips the rest,
                            // updateDataZan included; in the switch branch result has already
                            // changed by then.
                            if (object.isOk()) {
                                try {
                                    int count = Integer.parseInt(item.getCorrect_num());
                                    
                                    if ("-1".equals(item.getResult())) {
                                        showAlertMsg("已赞同");
                                        item.setResult("1");
                                    	++count;
                                    }else if ("1".equals(item.getResult())) {
                                        showAlertMsg("赞同撤回");
                                        --count;
                                        item.setResult("-1");                                        
                                    } else if ("0".equals(item.getResult())) {
                                        showAlertMsg("已赞同");
                                        count++;
                                        item.setResult("1");
                                        int fdcount = Integer.parseInt(item.getError_num());
                                        --fdcount;
                                        if(fdcount < 0)
                                        	fdcount = 0;
                                        item.setError_num("" + fdcount);
                                    }
									if(count < 0)
										count = 0;
                                    item.setCorrect_num("" + count);
                                    updateDataZan();
                                } catch (Exception e) {
                                }
                            } else {
                                showAlertMsg(object.getError());
                            }
                        }

                        @Override
                        public void onFail(SLError error) {
                            // Stops the pull-to-refresh spinner as well, in case a comment refresh
                            // is running, and shows the error text.
                            refreshLayout.setRefreshing(false);
                            showInfoMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/evaluate/" + lukuangId), 0, params);

                }
            });
            no_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    String userid = DataRequest.getRequestUserid();
                    Map<String, String> params = DataRequest.getDefaultRequestMap();
                    params.put("opration_id", userid);
                    params.put("active_id", item.getRoad_condition_id());
                    // Same request as the agree handler with result "0"; this marks an oppose
                    // vote.
                    params.put("result", "0");
                    new RequestController<BaseBean>(LukuangDetailActivity.this, BaseBean.class) {
                        @Override
                        public void onSuccess(BaseBean object) {
                            if (object.isOk()) {
                                try {
                                    int count = Integer.parseInt(item.getError_num());
                                   
                                    // Mirror of the agree logic on error_num. Trace with error "3"
                                    // and correct "5": "-1" becomes "0" with error "4"; "0" is
                                    // withdrawn to "-1" with error "2"; "1" switches to "0" with
                                    // error "4" and correct "4", never below 0.
                                    if ("-1".equals(item.getResult())) {
                                        showAlertMsg("已反对");
                                        item.setResult("0");
                                        ++count;
                                    }else if ("0".equals(item.getResult())) {
                                        showAlertMsg("反对撤回");
                                        --count;
                                        item.setResult("-1");
                                    }else if ("1".equals(item.getResult())) {
                                        showAlertMsg("已反对");
                                        count++;
                                        item.setResult("0");
                                        int ztcount = Integer.parseInt(item.getCorrect_num());
                                        --ztcount;
                                        if(ztcount < 0)
                                        	ztcount = 0;
                                        item.setCorrect_num("" + ztcount);
                                    }
									if(count < 0)
										count = 0;
                                    item.setError_num("" + count);
                                    updateDataZan();
                                } catch (Exception e) {
                                }
                            } else {
                                showAlertMsg(object.getError());
                            }
                        }

                        @Override
                        public void onFail(SLError error) {
                            refreshLayout.setRefreshing(false);
                            showInfoMsg(error.getError_msg());
                        }
                    }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/evaluate/" + lukuangId), 0, params);
                }
            });
            commentpublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to WXEntryActivity; the typed text stays
                    // in the box and nothing is sent.
                    if(!AppUtils.isLogin())
                    {
                        Intent intent = new Intent();
                        intent.setClass(LukuangDetailActivity.this,WXEntryActivity.class);
                        startActivity(intent);
                    }else {                    	
                        String content = commentEdt.getText().toString();
                        if(TextUtils.isEmpty(content)) {
                            showAlertMsg("请填写评论");
                        }else{
                        	// Non-empty text goes through CommonUtils.getString before it is
                        	// posted.
                        	content = CommonUtils.getString(content);
                            addaComment(content);
                        }
                    }

                }
            });
            refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            // Pull-to-refresh reloads only the comments; the report header and its counts are not
            // fetched again.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestCommentList();
                }
            });
            // The adapter gets the bottom sheet, so rows can open it.
            roadCommentAdapter = new RoadCommentAdapter(this, bottomSheet);
            contentRecycleView.setAdapter(roadCommentAdapter);

        }
    }

    /**
     * Replaced in setup by the intent extra; it is used in every request URL and in the comment
     * post.
     */
    private String lukuangId = "";
    private View headerView;
    public TextView user_name, car_set, tag_type, description, nav_address, nav_time, right_result, gf_flag;
    public ImageView user_img, car_series, description_img, user_level;
    public TextView no_zan, zan, comment;
    public View navigateView;
    /**
     * Null until a detail response carries data. Each response replaces it, so one without data
     * sets it back to null and turns off the navigate and vote handlers.
     */
    private LukuangItem item;
    private EditText commentEdt;
    private SwipeRefreshLayout refreshLayout;
    private ListView contentRecycleView;
    private RoadCommentAdapter roadCommentAdapter;
    BottomSheetLayout bottomSheet;
    private View commentpublish;

    /**
     * The URL holds both the requesting user's id and the report id; the default params add
     * nothing specific to this call.
     */
    private void requestLukuangDetail() {
        String userid = DataRequest.getRequestUserid();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        new RequestController<LukuangDetailBean>(this, LukuangDetailBean.class) {
            @Override
            public void onSuccess(LukuangDetailBean object) {
                // item is set before the null check, so an empty response also clears any earlier
                // report.
                item = object.getData();
                if (item == null) {
                    showAlertMsg(object.getError());
                } else {
                    ImageLoader.getInstance().displayImage(item.getUser_img_url(), user_img, DataRequest.getDefaultOption());
					// For this one fixed user id the level badge and the car views are hidden and
					// gf_flag is shown, and the avatar gets no click handler.
					if("-10000000".equals(item.getUser_id())) 
					{
						user_level.setVisibility(View.GONE);
						gf_flag.setVisibility(View.VISIBLE);
						car_series.setVisibility(View.GONE);
						car_set.setVisibility(View.GONE);
					}					
					else
					{
                    user_level.setVisibility(View.VISIBLE);
					gf_flag.setVisibility(View.GONE);
					// Opens the author's personal page, passing their user id as "personal_id".
					user_img.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							  Intent intent = new Intent();
							  intent.putExtra("personal_id",item.getUser_id());
							  intent.setClass(mContext,PersonalMainPageActivity.class);
							  mContext.startActivity(intent);
						}
					});
						car_series.setVisibility(View.VISIBLE);
						car_set.setVisibility(View.VISIBLE);
						car_set.setText(item.getCar_set());
						// The car views made visible just above are hidden again when the report
						// has no car_set text, so an empty name never shows a brand image.
						if (!android.text.TextUtils.isEmpty(item.getCar_set())) {
		                    ImageLoader.getInstance().displayImage(item.getBrand_img(), car_series, DataRequest.getXiaoCheDefaultOption());
		                } else {
		                    car_series.setVisibility(View.GONE);
						    car_set.setVisibility(View.GONE);
		                }
					}
                    if (TextUtils.isEmpty(item.getImage_url())) {
                        description_img.setVisibility(View.GONE);
                    } else {
                        description_img.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(item.getImage_url(), description_img, DataRequest.getDefaultOption());
                    }
                    // The click handler is attached even with no image; the view is GONE then, so
                    // it cannot be tapped. A tap opens the image browser with a one-element list.
                    description_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ImageBrowserActivity.class);
                            ArrayList<String> imgList = new ArrayList<String>();
                            imgList.add(item.getImage_url());
                            intent.putStringArrayListExtra("img_list", imgList);
                            mContext.startActivity(intent);
                        }
                    });
                    user_name.setText(item.getUser_name());
					tag_type.setText(item.getRoad_condition_tags());
                    String content = item.getRoad_condition_bewrite();
                    // An empty description is shown as empty text; otherwise CommonUtils.getEmoji
                    // turns it into the text that is displayed.
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    } else {
                        content = CommonUtils.getEmoji(LukuangDetailActivity.this, content);
                    }
                    description.setText(content);
                    nav_address.setText(item.getRoad_condition_address());
                    nav_time.setText(item.getInterval_time());
                    right_result.setText("正确率:" + item.getCorrect_rate());
                    // Draws the vote and comment counts and the selected icon from the new item.
                    updateDataZan();


                }
            }

            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("roadCondition/conditionDetails/" + userid + "/" + lukuangId), 0, params);
    }

    /**
     * Redraws the three counters from item and does nothing while item is null. The vote handlers
     * and the detail response all end here, so item is the only source of what the counters show.
     */
    private void updateDataZan() {
        if (item != null) {
            no_zan.setText(item.getError_num());
            zan.setText(item.getCorrect_num());
            comment.setText(item.getComment_num());
            // Both icons go back to unselected first, so a withdrawn or switched vote does not
            // keep its old selected icon.
            no_zan.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getMyDrawable(LukuangDetailActivity.this, R.mipmap.zan_no_default), null, null, null);
            zan.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getMyDrawable(LukuangDetailActivity.this, R.mipmap.zan_yes_default), null, null, null);
            // result: "-1" no vote, "0" opposed, "1" agreed
            if ("-1".equals(item.getResult())) {
            } else {
                if ("0".equals(item.getResult())) {
                    no_zan.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getMyDrawable(LukuangDetailActivity.this, R.mipmap.zan_no_select), null, null, null);
                } else if ("1".equals(item.getResult())) {
                    zan.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getMyDrawable(LukuangDetailActivity.this, R.mipmap.zan_yes_select), null, null, null);
                }
            }
            // Each counter's text colour is set by LuKuangAdapter.updateTvColor from its count,
            // with 1, 2 and 3 naming the oppose, agree and comment views.
            LuKuangAdapter.updateTvColor(no_zan, 1, item.getError_num());
            LuKuangAdapter.updateTvColor(zan, 2, item.getCorrect_num());
            LuKuangAdapter.updateTvColor(comment, 3, item.getComment_num());

        }
    }

    /**
     * The adapter is cleared before the request, so the list stays empty while loading and after a
     * failed or rejected response. It is called on start, on pull-to-refresh and after a comment
     * is posted.
     */
    public void requestCommentList() {
        roadCommentAdapter.clear();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        new RequestController<RoadCommentListBean>(this, RoadCommentListBean.class) {
            @Override
            public void onSuccess(RoadCommentListBean object) {
                // The spinner stops whatever the outcome, here and in onFail.
                refreshLayout.setRefreshing(false);
                if (object.isOk()) {
                    roadCommentAdapter.addDatas(object.getData());
                } else {
                    showAlertMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                refreshLayout.setRefreshing(false);
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("comment/commentListByCondition/" + lukuangId), 0, params);
    }

    /**
     * Posts the comment with the report id and the poster's id. Only on success is the box
     * cleared, the shown count raised by one and the list reloaded; on failure the text stays for
     * a retry.
     */
    private void addaComment(String content) {
        String userid = DataRequest.getRequestUserid();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        params.put("road_condition_id", lukuangId);
        params.put("content", content);
        params.put("opration_id", userid);

        new RequestController<BaseBean>(this, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean object) {
                if (object.isOk()) {
                    commentEdt.setText("");
                    showAlertMsg("评论成功");
                    // Raises the count locally rather than fetching the detail again; the reloaded
                    // list then shows the new comment.
                    sumCommentNum();
                    requestCommentList();
                } else {
                    showAlertMsg(object.getError());
                }
            }

            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("comment/sendConditionComment"), 0, params);
    }

    /**
     * Adds one to the number already shown, and to item's, which the vote redraw shows. For example,
     * "7" becomes "8". An empty label is left unchanged, and so is one that is not an integer,
     * because the parse error is swallowed.
     */
    private void sumCommentNum() {
        String num = comment.getText().toString();
        if (!TextUtils.isEmpty(num)) {
            try {
                Integer i = Integer.parseInt(num);
                comment.setText("" + (i + 1));
                LuKuangAdapter.updateTvColor(comment, 3, "" + (i + 1));
                if (item != null) {
                    item.setComment_num("" + (i + 1));
                }
            } catch (Exception e) {
            }

        }
    }
}
