/*
 * Shows the saved car's basic facts and its detailed model parameters. setup loads the image saved
 * under "car_img" in the background and, once it has loaded, uses it as type_pre's background and
 * clears its text; right_action opens MyCarPriceActivity. request fills the text fields from
 * preferences, then sends the saved model id to the Che300 getModelParameters service. On status
 * "1", drawDetailData flattens every nested parameter group into key/value rows in detaillayout1.
 * Other statuses and unparsable bodies go to onFail, which hides the loading view and shows an
 * info message.
 */
package com.galvavo.androidclient.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细参数
 */
public class MyCarDetailActivity extends UIActivity {

	private TextView type_pre;// 车型信息右侧的图标
	private TextView cartype, time, distance, city;// 车名、上牌时间、行驶里程、上牌地

	/**
	 * Container for the parameter rows. It is emptied before each redraw so rows are not
	 * duplicated.
	 */
	private LinearLayout detaillayout1;

	@Override
	public int getContentViewId() {
		return R.layout.activity_mycar_detail;
	}

	@Override
	public void findviews() {
		type_pre = (TextView) findViewById(R.id.type_pre);
		cartype = (TextView) findViewById(R.id.cartype);
		time = (TextView) findViewById(R.id.time);
		distance = (TextView) findViewById(R.id.distance);
		city = (TextView) findViewById(R.id.city);

		detaillayout1 = (LinearLayout) findViewById(R.id.detaillayout1);
	}

	@Override
	public void setup() {
		// With no saved image the default "" is passed to the loader as the URI.
		String carimg = PreferenceUtil.getInstance().getStringValue("car_img",
				"");
		ImageLoader.getInstance().loadImage(carimg, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				LOG.d("alvin", "onLoadingComplete:" + loadedImage);
				try {
					// Any exception while setting the bitmap is only logged, and type_pre keeps
					// its text.
					type_pre.setBackground(new BitmapDrawable(loadedImage));
					type_pre.setText("");
				} catch (Exception e) {
					LOG.d("alvin", "onLoadingComplete:");
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		findViewById(R.id.right_action).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MyCarDetailActivity.this,
								MyCarPriceActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void request() {
		// All values come from preferences and default to "" when absent, so the fields show blank
		// rather than failing.
		String car = PreferenceUtil.getInstance().getStringValue("car_name", "");
		String cartypeid = PreferenceUtil.getInstance().getStringValue(
				"car_modeid", "");
		String c = PreferenceUtil.getInstance()
				.getStringValue("car_city", "");
		String t = PreferenceUtil.getInstance()
				.getStringValue("car_time", "");
		String d = PreferenceUtil.getInstance().getStringValue(
				"car_distance", "");
		cartype.setText(car);
		time.setText(t);
		distance.setText(d);
		city.setText(c);

		Map<String, String> params = DataRequest.getChe300RequestMap();
		params.put("modelId", cartypeid);
		// The loading view is hidden on success only after the rows are drawn, and otherwise
		// inside onFail.
		showLoadingView();
		new RequestController<String>(MyCarDetailActivity.this, String.class) {

			@Override
			public void onSuccess(String object) {
				try {
					JSONObject jsonObject = new JSONObject(object);
					// The service reports success as the string "1" in status.
					if ("1".equals(jsonObject.optString("status"))) {
						drawDetailData(jsonObject);
						hideLoadingView();
					} else {
						String error_msg = jsonObject.optString("error_msg");
						// One known English server message is replaced by a localized message; any
						// other error_msg is passed through as is.
						if (!TextUtils.isEmpty(error_msg)
								&& error_msg
										.contains("No detail parameters for the specified model")) {
							onFail(new SLError(-4, "抱歉，没有该车型的参数！"));
						} else {
							onFail(new SLError(-4, error_msg));
						}
					}
				} catch (JSONException e) {
					onFail(new SLError(-4, "详细参数获取失败"));
				}
			}

			@Override
			public void onFail(SLError error) {
				hideLoadingView();
				showInfoMsg(error.getError_msg());
			}

		}.executeStringRequest(
				DataRequest.getChe300RequestUrl("service/getModelParameters"),
				0, params);
	}

	private void drawDetailData(JSONObject detail) {
		// The key is read exactly as "paramters", so it must match the response spelling.
		JSONObject paramObject = detail.optJSONObject("paramters");
		if (paramObject == null) {
			showAlertMsg("详情配置获取失败");
		} else {
			// lookDetail is only revealed when a parameter object exists.
			findViewById(R.id.lookDetail).setVisibility(View.VISIBLE);
			detaillayout1.removeAllViews();
			Iterator<String> sIterator = paramObject.keys();
			while (sIterator.hasNext()) {
				String key = sIterator.next();

				// Top-level values that are not objects are skipped. Each group's entries are
				// appended to the same layout with no heading for the group key.
				JSONObject object = paramObject.optJSONObject(key);
				if (object != null) {
					drawView(object);
				}
			}
		}
	}

	private void drawView(JSONObject detail) {
		Iterator<String> sIterator = detail.keys();
		while (sIterator.hasNext()) {
			String key = sIterator.next();
			// Every key becomes one row. For example, {"Engine":{"displacement":"1.6L"}} yields a
			// row with tag "displacement" and content "1.6L".
			String value = detail.optString(key);
			View item = LayoutInflater.from(this).inflate(
					R.layout.item_car_detail, null);
			TextView tag = (TextView) item.findViewById(R.id.tag);
			TextView content = (TextView) item.findViewById(R.id.content);
			tag.setText(key);
			content.setText(value);
			detaillayout1.addView(item);
		}
	}
}
