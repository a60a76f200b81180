/*
 * Shows a used-car valuation for the car saved in preferences. setup fills the image, name, city,
 * registration time and mileage from stored values. request sends two separate Che300 requests
 * with the same modelId, regDate, zone and mile parameters. getUsedCarPrice fills the current
 * price, the emission standard and the three condition tabs; getPriceTrend plots evaluated price
 * against registration year in lineChartView. initDegreePrice stores the condition price list in
 * getDatas and wires the tabs. Each tab click selects that tab, clears the other two, and has
 * updatePriceText copy that condition's prices into carPrice1 to carPrice7.
 */
package com.galvavo.androidclient.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarPriceBean;
import com.galvavo.androidclient.bean.CarPriceTrendBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.lixs.charts.LineChartView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车价评估(车300)
 */
public class MyCarPriceActivity extends UIActivity {

	private ImageView carImg;// 车子图片
	private TextView carName;// 车名
	private TextView oldPrice;// 原价
	private TextView newPrice;// 现价
	private TextView carCity;// 所在城市
	private TextView carDate;// 第一次上牌时间
	private TextView carDistance;// 行驶里程
	private TextView carStand;// 排放标准
	/**
	 * The three condition tabs show state only through setSelected; the selected one decides which
	 * price set is shown.
	 */
	private View excellent;// 优
	private View good;// 良
	private View normal;// 中等
	private TextView carPrice1;// 车商收购价
	private TextView carPrice2;// 个人收购价
	/**
	 * carPrice3 to carPrice7 receive dealer_price, dealer_low_buy_price,
	 * individual_low_sold_price, dealer_low_sold_price and dealer_high_sold_price, in that order.
	 */
	private TextView carPrice3;
	private TextView carPrice4;
	private TextView carPrice5;
	private TextView carPrice6;
	private TextView carPrice7;
	private LineChartView lineChartView;// 二手车价格走势

	// 3种不同车况得到的数据
	private List<CarPriceBean.Data> getDatas;

	@Override
	public int getContentViewId() {
		return R.layout.activity_my_carprice;
	}

	@Override
	public void findviews() {
		carImg = (ImageView) findViewById(R.id.carImg);
		carName = (TextView) findViewById(R.id.carName);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		newPrice = (TextView) findViewById(R.id.newPrice);
		carCity = (TextView) findViewById(R.id.carCity);
		carDate = (TextView) findViewById(R.id.carDate);
		carDistance = (TextView) findViewById(R.id.carDistance);
		carStand = (TextView) findViewById(R.id.carStand);
		excellent = findViewById(R.id.excellent);
		good = findViewById(R.id.good);
		normal = findViewById(R.id.normal);
		carPrice1 = (TextView) findViewById(R.id.carPrice1);
		carPrice2 = (TextView) findViewById(R.id.carPrice2);
		carPrice3 = (TextView) findViewById(R.id.carPrice3);
		carPrice4 = (TextView) findViewById(R.id.carPrice4);
		carPrice5 = (TextView) findViewById(R.id.carPrice5);
		carPrice6 = (TextView) findViewById(R.id.carPrice6);
		carPrice7 = (TextView) findViewById(R.id.carPrice7);
		lineChartView = (LineChartView) findViewById(R.id.lineChartView);
	}

	@Override
	public void setup() {
		// The image URI comes from the same "car_img" preference used by the detail screen.
		ImageLoader.getInstance().displayImage(
				PreferenceUtil.getInstance().getStringValue("car_img", ""),
				carImg, DataRequest.getDefaultOption());
		carName.setText(PreferenceUtil.getInstance().getStringValue("car_name",
				""));
		carCity.setText(PreferenceUtil.getInstance().getStringValue("car_city",
				""));
		carDate.setText(PreferenceUtil.getInstance().getStringValue("car_time",
				""));

		// The unit is appended to the stored value, so "3.5" is shown as "3.5万公里".
		carDistance.setText(PreferenceUtil.getInstance().getStringValue(
				"car_distance", "")
				+ "万公里");
	}

	@Override
	public void request() {
		// Both requests send these four values under the same keys; empty strings are sent for
		// values that were never saved.
		Map<String, String> params = DataRequest.getChe300RequestMap();
		params.put("modelId", PreferenceUtil.getInstance().getStringValue(
				"car_modeid", ""));
		params.put("regDate", PreferenceUtil.getInstance().getStringValue(
				"car_time", ""));
		params.put("zone", PreferenceUtil.getInstance().getStringValue(
				"car_cityid", ""));
		params.put("mile", PreferenceUtil.getInstance().getStringValue(
				"car_distance", ""));

		// The two responses are handled independently, so the price block and the trend chart can
		// each fail or succeed alone.
		new RequestController<CarPriceBean>(this, CarPriceBean.class) {

			@Override
			public void onSuccess(CarPriceBean object) {
				// A status of "1" means success, and the model price is shown with a 万 suffix.
				if ("1".equals(object.getStatus())) {
					newPrice.setText(object.getModel_price() + "万");
					carStand.setText(object.getDischarge_standard());
					// The condition tabs get their click listeners only here, so before a
					// successful price response they do nothing.
					initDegreePrice(object.getDefault_car_condition(),
							object.getEval_prices());
				} else {
					onFail(new SLError(-4, object.getError_msg()));
				}
			}

			@Override
			public void onFail(SLError error) {
				showInfoMsg(error.getError_msg());
			}
		}.executeStringRequest(
				DataRequest.getChe300RequestUrl("service/getUsedCarPrice"),
				0, params);

		// The trend request builds its own parameter map with the same values, so the two requests
		// share no map.
		Map<String, String> param = DataRequest.getChe300RequestMap();
		param.put("modelId", PreferenceUtil.getInstance().getStringValue(
				"car_modeid", ""));
		param.put("regDate", PreferenceUtil.getInstance().getStringValue(
				"car_time", ""));
		param.put("zone", PreferenceUtil.getInstance().getStringValue(
				"car_cityid", ""));
		param.put("mile", PreferenceUtil.getInstance().getStringValue(
				"car_distance", ""));
		new RequestController<CarPriceTrendBean>(this, CarPriceTrendBean.class) {

			@Override
			public void onSuccess(CarPriceTrendBean object) {
				if ("1".equals(object.getStatus())) {
					// A null trend list leaves the chart untouched.
					List<CarPriceTrendBean.Data> datas = object.getTrend();
					if (datas != null) {
						List<Double> chartdatas = new ArrayList<Double>();
						List<String> description = new ArrayList<String>();
						for (int k = 0; k < datas.size(); k++) {
							// An eval_price that cannot be parsed is skipped along with its year,
							// so the two lists stay aligned. For example, ("12.5","2015"),
							// ("n/a","2016") and ("10.8","2017") plot [12.5, 10.8] against
							// ["2015","2017"].
							try {
								double d = Double.parseDouble(datas.get(k)
										.getEval_price());
								chartdatas.add(d);
								description.add(datas.get(k).getRegister_year());
								LOG.d("alvin",
										"add:" + d + ","
												+ datas.get(k).getRegister_year());
							} catch (NumberFormatException e) {
								LOG.d("alvin",
										"NumberFormatException:" + e.toString());
							}
						}
						lineChartView.setDatas(chartdatas, description);
					}
				} else {
					onFail(new SLError(-4, object.getError_msg()));
				}
			}

			@Override
			public void onFail(SLError error) {
				showInfoMsg(error.getError_msg());
			}
		}.executeStringRequest(
				DataRequest.getChe300RequestUrl("service/getPriceTrend"),
				0, param);
	}

	/**
	 * 根据获取到的当前车子成色，做初始换操作，同时根据这个车子成色获取到对应的价格
	 * 
	 * @param curCondition
	 * @param datas
	 */
	private void initDegreePrice(String curCondition,
			List<CarPriceBean.Data> datas) {
		// Kept in a field because the tab listeners read it when clicked, not when created.
		getDatas = datas;
		excellent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				normal.setSelected(false);
				good.setSelected(false);
				excellent.setSelected(true);
				updatePriceText("excellent", getDatas);
			}
		});

		good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				normal.setSelected(false);
				excellent.setSelected(false);
				good.setSelected(true);
				updatePriceText("good", getDatas);
			}
		});

		normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				excellent.setSelected(false);
				good.setSelected(false);
				normal.setSelected(true);
				updatePriceText("normal", getDatas);
			}
		});
		// An empty condition leaves every tab unselected and the prices unchanged. Any other value
		// still reaches updatePriceText, even one that selects no tab.
		if (!TextUtils.isEmpty(curCondition)) {
			if (curCondition.equals("excellent")) {
				excellent.setSelected(true);
			} else if (curCondition.equals("good")) {
				good.setSelected(true);
			} else if (curCondition.equals("normal")) {
				normal.setSelected(true);
			}
			updatePriceText(curCondition, datas);
		}
	}

	private void updatePriceText(String curCondition,
			List<CarPriceBean.Data> datas) {
		// A missing condition or a null list leaves the current price text as it is.
		if (TextUtils.isEmpty(curCondition) || datas == null)
			return;
		// The first entry whose condition equals the selected one supplies all seven prices.
		for (int k = 0; k < datas.size(); k++) {
			if (curCondition.equals(datas.get(k).getCondition())) {
				CarPriceBean.Data data = datas.get(k);
				carPrice1.setText(data.getDealer_buy_price());
				carPrice2.setText(data.getIndividual_price());
				carPrice3.setText(data.getDealer_price());
				carPrice4.setText(data.getDealer_low_buy_price());
				carPrice5.setText(data.getIndividual_low_sold_price());
				carPrice6.setText(data.getDealer_low_sold_price());
				carPrice7.setText(data.getDealer_high_sold_price());
				return;
			}
		}
		// When no entry matches, all seven prices are cleared so values from the previous
		// condition are not left showing.
		carPrice1.setText("");
		carPrice2.setText("");
		carPrice3.setText("");
		carPrice4.setText("");
		carPrice5.setText("");
		carPrice6.setText("");
		carPrice7.setText("");
		return;
	}
}
