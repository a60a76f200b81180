/*
 * Loads the vehicle-registration city list from the Juhe wz/citys endpoint and turns it into one
 * CarNumberCityBean per province, each holding its CarNumberCity entries, shown in an expandable
 * list. parseJuheCityDatas fills the shared carNumberCityBeans list. It then appends a single-city
 * placeholder group for each DataConstant.PROVICE_CODE province that none of the returned names
 * contains. Tapping a city looks it up in that same list by group and child position, returns it
 * as an Intent extra with RESULT_OK, and finishes.
 */
package com.galvavo.androidclient.my;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.CarCityExpandAdapter;
import com.galvavo.androidclient.bean.CarNumberCity;
import com.galvavo.androidclient.bean.CarNumberCityBean;
import com.galvavo.androidclient.constant.DataConstant;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上牌地选择
 * 
 */
public class MyCarCitySelectActivity extends UIActivity {

	/**
	 * Result extra key that holds the chosen CarNumberCity.
	 */
	public static final String CAR_NUBER_CITY = "CarNumberCity";
	public final static int REQUEST_CODE = 102;

	private ExpandableListView expand_list;

	/**
	 * Starts empty and is handed to the adapter as is, so the list position of a group must match
	 * its groupPosition in the click handler.
	 */
	private List<CarNumberCityBean> carNumberCityBeans = new ArrayList<CarNumberCityBean>();

	@Override
	public int getContentViewId() {
		return R.layout.activity_mycarcity_select;
	}

	@Override
	public void findviews() {
		expand_list = (ExpandableListView) findViewById(R.id.expand_list);
	}

	@Override
	public void setup() {
		expand_list
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Clicks before any data has loaded do nothing, but they are still
						// consumed because true is always returned.
						if (carNumberCityBeans != null
								&& carNumberCityBeans.size() > 0) {
							Intent intent = new Intent();
							// Intent.putExtra accepts no plain Object, so CarNumberCity must be
							// Serializable or Parcelable for this to compile.
							intent.putExtra(
									CAR_NUBER_CITY,
									carNumberCityBeans.get(
											groupPosition).getCarCity()
											.get(childPosition));
							setResult(RESULT_OK, intent);
							finish();
						}
						return true;
					}
				});
	}

	@Override
	public void request() {
		// Both callbacks hide the loading view, so it is cleared whether the request succeeds or
		// fails.
		showLoadingView();
		
		Map<String, String> parms = DataRequest.getJuheRequestMap();
		new RequestController<String>(this, String.class) {

			@Override
			public void onSuccess(String object) {
				hideLoadingView();
				try {
					JSONObject jsonObject = new JSONObject(object);
					parseJuheCityDatas(jsonObject);
				} catch (JSONException e) {
					// A body that is not a JSON object reuses onFail with code -5 and shows a
					// conversion-error alert.
					onFail(new SLError(-5, "数据转换出错"));
				}
			}

			@Override
			public void onFail(SLError error) {
				hideLoadingView();
				showAlertMsg(error.getError_msg());
			}
		}.executeStringRequest(DataRequest.getJuheRequestUrl("wz/citys"),
				0, parms);
	}

	private void parseJuheCityDatas(JSONObject data) {
		// Only resultcode "200" is parsed; optString returns "" for a missing code, so such a
		// response takes the failure alert branch.
		if ("200".equals(data.optString("resultcode"))) {
			JSONObject result = data.optJSONObject("result");
			if (result != null) {
				// Each key of result is one province entry; groups are added in the order keys()
				// yields them.
				Iterator<String> sIterator = result.keys();
				while (sIterator.hasNext()) {
					String key = sIterator.next();
					JSONObject value = result.optJSONObject(key);

					// Non-object entries are skipped. A province with no citys array is still
					// added, with an empty city list.
					if (value != null) {
						String province = value.optString("province");
						List<CarNumberCity> citys = new ArrayList<CarNumberCity>();
						JSONArray jsonArray = value.optJSONArray("citys");
						if (jsonArray != null) {
							for (int k = 0; k < jsonArray.length(); k++) {
								CarNumberCity city = new CarNumberCity();
								JSONObject object = jsonArray.optJSONObject(k);
								// Array elements that are not objects are dropped, and missing
								// fields become "" through optString.
								if (object != null) {
									city.setCity_code(object
											.optString("city_code"));
									city.setCity_name(object
											.optString("city_name"));
									city.setAbbr(object.optString("abbr"));
									city.setEngine(object.optString("engine"));
									city.setEngineno(object
											.optString("engineno"));
									city.setClassa(object.optString("classa"));
									city.setClassno(object.optString("classno"));
									city.setRegist(object.optString("regist"));
									city.setRegistno(object
											.optString("registno"));
									citys.add(city);
								}
							}
						}
						CarNumberCityBean bean = new CarNumberCityBean();
						bean.setCarCity(citys);
						bean.setProvince(province);
						bean.setProvince_code(value.optString("province_code"));
						carNumberCityBeans.add(bean);
					}
				}

				// 处理没有的省份
				List<CarNumberCityBean> galvaVoNumberCityBeans = new ArrayList<CarNumberCityBean>();
				// Each PROVICE_CODE row is read as [0] province name and [1] abbreviation.
				// Matching uses contains, so a returned name "X省" counts as a match for row name
				// "X".
				for (int k = 0; k < DataConstant.PROVICE_CODE.length; k++) {
					String proviceName = DataConstant.PROVICE_CODE[k][0];
					String proviceJ = DataConstant.PROVICE_CODE[k][1];
					boolean finded = false;
					// Only parsed provinces are checked here; placeholders go into a separate list
					// until the loop ends, so one never matches another row.
					for (int j = 0; j < carNumberCityBeans.size(); j++) {
						if (carNumberCityBeans.get(j).getProvince()
								.contains(proviceName)) {
							finded = true;
							break;
						}
					}
					if (!finded) {
						CarNumberCityBean bean = new CarNumberCityBean();
						CarNumberCity city = new CarNumberCity();
						List<CarNumberCity> citys = new ArrayList<CarNumberCity>();
						// Placeholder codes are the literal string "null", not Java null, so code
						// that reads these fields gets a non-null value.
						city.setCity_code("null");
						city.setCity_name(proviceName);
						city.setAbbr(proviceJ);
						city.setEngine("null");
						city.setEngineno("null");
						city.setClassa("null");
						city.setClassno("null");
						city.setRegist("null");
						city.setRegistno("null");
						citys.add(city);
						bean.setCarCity(citys);
						bean.setProvince(proviceName);
						bean.setProvince_code("null");
						galvaVoNumberCityBeans.add(bean);
					}
				}
				// Placeholders are appended after all parsed provinces, in PROVICE_CODE order.
				for (int i = 0; i < galvaVoNumberCityBeans.size(); i++) {
					carNumberCityBeans.add(galvaVoNumberCityBeans.get(i));
				}
				// The adapter is only set on the success path, so after a failed load the list
				// stays empty and clicks do nothing.
				expand_list.setAdapter(new CarCityExpandAdapter(this,
						carNumberCityBeans));
			}
		} else {
			showAlertMsg("获取上牌地失败");
		}
	}

}
