/*
 * Lets the user pick a car in three steps (brand, then series, then model) and returns the chosen
 * model to the caller. request fetches the brand list into an alphabetically indexed list. Tapping
 * a brand fetches its series into a second panel that slides in from the right, and tapping a
 * series fetches its models into a third, narrower panel. Tapping a model saves brand, series,
 * image and liter values to preferences, puts the model in the result intent and closes the
 * screen. The carbrand, carset, carbrandid and seriesBean fields carry each earlier choice forward
 * to that last step.
 */
package com.galvavo.androidclient.my;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarBrandBean;
import com.galvavo.androidclient.bean.CarModelBean;
import com.galvavo.androidclient.bean.CarSeriesBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.my.city.CheBrandAdapter;
import com.galvavo.androidclient.my.city.CheModelAdapter;
import com.galvavo.androidclient.my.city.CheSeriesAdapter;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class CarTypeSelectActivity extends UIActivity{
    /**
     * Filled by request, which appends the brand entries to this list without clearing it first.
     */
    private List<CheBrandEntity> mDatas = new ArrayList<>();//初始化数据
    private IndexableLayout indexableLayout;
    private CheBrandAdapter brandAdapter;
    private ListView WheelView2;
    private ListView WheelView3;
    private View WheelViewlayout2;
    private View WheelViewlayout3;
    private CheSeriesAdapter seriesAdapter;
    private CheModelAdapter modelAdapter;
    /**
     * The series last tapped or, after a series load, the first series of that list. The model tap
     * completes only when this is non-null, and its picture becomes the saved car image.
     */
    private CarSeriesBean.Data seriesBean;
    /**
     * Brand name, series name and brand id of the current selection, kept until a model is tapped
     * and then written to preferences.
     */
    private String carbrand;
    private String carset;
    private String carbrandid;
    private String carliter;

    /**
     * Screen width in pixels and the two panel widths derived from it in setup. The slide
     * animations use these as their start and end offsets.
     */
    private int screenWidth = 0;
    private int wheelView2Width;
    private int wheelView3Width;

    @Override
    public int getContentViewId() {
        return R.layout.activity_cartype_select;
    }

    @Override
    public void findviews() {
        setSwipeBackEnable(false);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        WheelView2 = (ListView) findViewById(R.id.wheelview2);
        WheelView3 = (ListView) findViewById(R.id.wheelview3);
        WheelViewlayout2 = findViewById(R.id.wheelview2layout);
        WheelViewlayout3 = findViewById(R.id.wheelview3layout);
    }

    @Override
    public void setup() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        // Integer division runs first. On a 1080-pixel screen 1080/7 is 154, so the series panel
        // is 770 pixels wide and the model panel 462 (154*3).
        wheelView2Width = screenWidth/7*5;
        wheelView3Width = screenWidth/7*3;
        RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) WheelView2.getLayoutParams();
        RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) WheelView3.getLayoutParams();
        l2.width = wheelView2Width;
        l3.width = wheelView3Width;
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        brandAdapter = new CheBrandAdapter(this);
        indexableLayout.setAdapter(brandAdapter);
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        indexableLayout.setOverlayStyle_Center();//华丽的中间显示Tag
        //设置点击监听
        brandAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CheBrandEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CheBrandEntity entity) {
                // While either panel is shown, a brand tap only closes the panels and does not
                // load a new brand. This also holds during the slide-out, because visibility turns
                // INVISIBLE only when the animation ends.
                if (WheelViewlayout2.getVisibility() == View.VISIBLE || WheelViewlayout3.getVisibility() == View.VISIBLE) {
                    dismssView();
                }else{
                    // The name is stored before the request so that it matches the brand id that
                    // loadCarSeriesData records.
                    carbrand = entity.brand_name;
                    loadCarSeriesData(entity.brand_id);
                }
            }
        });
        seriesAdapter=new CheSeriesAdapter(this);
        modelAdapter=new CheModelAdapter(this);
        WheelView2.setAdapter(seriesAdapter);
        WheelView3.setAdapter(modelAdapter);
        WheelView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Remember the tapped series so its name and picture reach the final model
                // selection.
                seriesBean = (CarSeriesBean.Data) seriesAdapter.getItem(position);
                carset = seriesBean.getSeries_name();
                loadCarModeData(seriesBean.getSeries_id());
            }
        });
        WheelView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The model tap is the last step. It saves the earlier selections under fixed
                // preference keys and hands the model back as the car_model extra.
                CarModelBean.Data data = (CarModelBean.Data) modelAdapter.getItem(position);
                Intent intent = new Intent();
                // With no series recorded the tap is ignored and the screen stays open.
                if(seriesBean != null){
                    intent.putExtra("car_model",data);
                    PreferenceUtil.getInstance().putStringValue("car_img",seriesBean.getSeries_pic());
                    PreferenceUtil.getInstance().putStringValue("car_brand",carbrand);
                    PreferenceUtil.getInstance().putStringValue("car_set",carset);
                    PreferenceUtil.getInstance().putStringValue("car_brand_id",carbrandid);
                    PreferenceUtil.getInstance().putStringValue("car_liter",data.getLiter());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }
    /**
     * Slides both panels right, from their shown offsets to a full screen width, over 400 ms. Each
     * panel is hidden only when its own animation ends, so it stays visible while moving.
     */
    private void dismssView() {
        ObjectAnimator translationX3Anim = ObjectAnimator.ofFloat(WheelViewlayout3, "translationX", screenWidth - wheelView3Width, screenWidth);
        translationX3Anim.setDuration(400);
        translationX3Anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                WheelViewlayout3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationX3Anim.start();

        ObjectAnimator translationX2Anim = ObjectAnimator.ofFloat(WheelViewlayout2, "translationX", screenWidth - wheelView2Width, screenWidth);
        translationX2Anim.setDuration(400);
        translationX2Anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                WheelViewlayout2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationX2Anim.start();
    }
    /**
     * Makes the series panel visible, then slides it in over 600 ms from an offset of screenWidth
     * to screenWidth minus its width (1080 to 310 on a 1080-pixel screen). It runs after every
     * successful series load, even when the panel is already showing.
     */
    private void loadSecondViewToShow() {
        WheelViewlayout2.setVisibility(View.VISIBLE);
        ObjectAnimator translationX2Anim = ObjectAnimator.ofFloat(WheelViewlayout2, "translationX", screenWidth, screenWidth-wheelView2Width);
        translationX2Anim.setDuration(600);
        translationX2Anim.start();
    }
    /**
     * Same slide-in for the model panel. With a 462-pixel panel on a 1080-pixel screen it moves
     * from offset 1080 to 618.
     */
    private void loadThirdViewToShow() {
        WheelViewlayout3.setVisibility(View.VISIBLE);
        ObjectAnimator translationX2Anim = ObjectAnimator.ofFloat(WheelViewlayout3, "translationX", screenWidth, screenWidth-wheelView3Width);
        translationX2Anim.setDuration(600);
        translationX2Anim.start();
    }
    @Override
    public void request() {
        // Fetches the full brand list. A status of "1" marks success; any other status shows an
        // error message.
        Map<String, String> params = DataRequest.getChe300RequestMap();
        new RequestController<CarBrandBean>(this,CarBrandBean.class){
            @Override
            public void onSuccess(CarBrandBean object) {
                if("1".equals(object.getStatus())){
                    List<CarBrandBean.Data> chemDatas = object.getBrand_list();
                    // Copy each brand's id, name and initial into the entity type that the indexed
                    // adapter takes.
                    for(int k=0;k<chemDatas.size();k++){
                        CheBrandEntity cheBrandEntity = new CheBrandEntity();
                        cheBrandEntity.brand_id = chemDatas.get(k).getBrand_id();
                        cheBrandEntity.brand_name = chemDatas.get(k).getBrand_name();
                        cheBrandEntity.initial = chemDatas.get(k).getInitial();
                        mDatas.add(cheBrandEntity);
                    }
                    // setDatas receives the whole accumulated list. The callback is empty, so
                    // nothing waits for the indexing to finish.
                    brandAdapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CheBrandEntity>() {
                        @Override
                        public void onFinished(List<EntityWrapper<CheBrandEntity>> datas) {
                            //数据处理完成
                        }
                    });
                    // When there is at least one brand, the first one is selected automatically
                    // and its series panel slides in without a tap. An empty list leaves the
                    // panels hidden.
                    if(chemDatas.size()>0){
                        carbrand = chemDatas.get(0).getBrand_name();
                        loadCarSeriesData(chemDatas.get(0).getBrand_id());
                    }
                }else{
                    showInfoMsg("品牌数据获取失败!");
                }
            }

            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getChe300RequestUrl("service/getCarBrandList"), 0,params);
    }
    /**
     * Requests the series of a brand and shows them in the second panel. carbrandid is set before
     * the request, so it holds the id of the last brand requested even if that request fails.
     */
    private void loadCarSeriesData(String brandId){
        carbrandid = brandId;
        Map<String, String> params = DataRequest.getChe300RequestMap();
        params.put("brandId",brandId);
        new RequestController<CarSeriesBean>(this,CarSeriesBean.class){
            @Override
            public void onSuccess(CarSeriesBean object) {
                if("1".equals(object.getStatus())){
                    seriesAdapter.setDatas(object.getSeries_list());
                    loadSecondViewToShow();
                    // A null or empty list still opens the panel and leaves seriesBean unchanged.
                    if(object.getSeries_list()!=null&&object.getSeries_list().size()>0){
                        // Resetting to the first series keeps seriesBean from pointing at a series
                        // of the previously loaded brand.
                        seriesBean = object.getSeries_list().get(0);
                        // Scroll the series list back to its first row.
                        WheelView2.setSelection(0);
                    }
                }else{
                    showInfoMsg("车系数据获取失败!");
                }
            }
            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getChe300RequestUrl("service/getCarSeriesList"), 0,params);
    }
    /**
     * Requests the models of a series, then fills the third panel and slides it in on success.
     * seriesBean is not touched here, because the series tap has already set it.
     */
    private void loadCarModeData(String seriesId){
        Map<String, String> params = DataRequest.getChe300RequestMap();
        params.put("seriesId",seriesId);
        new RequestController<CarModelBean>(this,CarModelBean.class){
            @Override
            public void onSuccess(CarModelBean object) {
                if("1".equals(object.getStatus())){
                    modelAdapter.setDatas(object.getModel_list());
                    loadThirdViewToShow();
                }else{
                    showInfoMsg("车型数据获取失败!");
                }
            }
            @Override
            public void onFail(SLError error) {
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getChe300RequestUrl("service/getCarModelList"), 0,params);
    }

    /**
     * When a child started with request code 10 returns OK, its result intent is passed on
     * unchanged as this screen's result and the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
