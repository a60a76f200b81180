/*
 * Shows images in a swipeable pager of zoomable PhotoViews, in one of two modes chosen by intent
 * extras. If a "jsz" or "xsz" extra is present, it shows one bundled example image with a matching
 * title and hides the page counter. Otherwise it loads each URI from IMG_LIST into its own page
 * and opens at index IMG_FROM. A long press on any image opens a bottom sheet to save it to the
 * gallery or cancel. setup() uses the views assigned in findviews(), so findviews() must run
 * first.
 */
package com.galvavo.androidclient.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.ImageBrowserAdapter;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class ImageBrowserActivity extends UIActivity implements
		ViewPager.OnPageChangeListener {
	
	/**
	 * IMG_LIST holds an ArrayList<String> of image URIs for ImageLoader, and IMG_FROM holds the
	 * zero-based start page.
	 */
	public static final String IMG_LIST = "img_list";
    public static final String IMG_FROM = "img_from";

	private TextView title_bar_text;
	private TextView numberindicator;
	HackyViewPager hackyViewPager;

	BottomSheetLayout bottomSheet;

	/**
	 * This list stays null in example mode. onPageSelected only reads it while the counter is
	 * visible, and example mode hides the counter.
	 */
	private ArrayList<String> imglist;

	/**
	 * Holds one inflated page per image, in display order, and is handed to ImageBrowserAdapter.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ImageBrowserAdapter vpAdapter;

	@Override
	public int getContentViewId() {
		return R.layout.activity_imge_browser;
	}

	@Override
	public void findviews() {
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		numberindicator = (TextView) findViewById(R.id.numberindicator);
		hackyViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		
		bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
		// When the sheet settles at PEEKED, it is expanded at once, so the save and cancel menu
		// shows in full rather than half open.
		bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
			@Override
			public void onSheetStateChanged(BottomSheetLayout.State state) {
				if (state == BottomSheetLayout.State.PEEKED) {
					bottomSheet.expandSheet();
				}
			}
		});
	}

	@Override
	public void setup() {
		// 驾驶证/行驶证示例图：只显示一张，不显示页码
		if(getIntent().hasExtra("jsz") || getIntent().hasExtra("xsz")){
			numberindicator.setVisibility(View.GONE);
			View view = getLayoutInflater().inflate(
					R.layout.layout_img_detail, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
			String img = "drawable://"+R.drawable.jsz_image_example;
			title_bar_text.setText("驾驶证示例");
			if(getIntent().hasExtra("xsz")){
				title_bar_text.setText("行驶证示例");
				img = "drawable://"+R.drawable.xsz_image_example;
			}
			ImageLoader.getInstance().displayImage(img, photoView);
			views.add(view);
			
			vpAdapter = new ImageBrowserAdapter(views);
			hackyViewPager.setAdapter(vpAdapter);
			hackyViewPager.addOnPageChangeListener(this);
			
photoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {


					// The layout is inflated against bottomSheet so its layout params resolve, but
					// it is not attached (false). showWithSheetView adds it to the sheet itself.
					View selectPhotoView = LayoutInflater.from(ImageBrowserActivity.this).inflate(
							R.layout.bottom_save_photo, bottomSheet, false);
					selectPhotoView.findViewById(R.id.save_photo).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									bottomSheet.dismissSheet();

									 
									// The drawable is null until ImageLoader has finished loading
									// the image, so saving at that point reports failure.
									Drawable bg = photoView.getDrawable();
									if (bg != null) {
										
										if(CommonUtils.saveImageToGallery(ImageBrowserActivity.this, ((BitmapDrawable) bg).getBitmap())){
											showAlertMsg("保存图像成功");
			
										}else{
											showAlertMsg("保存图像失败");
										}
									}else{
										showAlertMsg("保存图像失败");
									}
						 								
								}
							});
					selectPhotoView.findViewById(R.id.cancel).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									bottomSheet.dismissSheet();
								}
							});
					bottomSheet.showWithSheetView(selectPhotoView);
				
					// Returning true consumes the long press, so it does not also trigger a normal
					// click.
					return true;
				}
			});
			
			// Returning here stops the list-mode setup below from running in example mode.
			return;
		}
		
		// A missing extra is treated as an empty list: the pager gets no pages and the counter
		// text is never set.
		imglist = getIntent().getStringArrayListExtra(IMG_LIST);
		if (imglist == null) {
			imglist = new ArrayList<String>();
		}

		for (int i = 0; i < imglist.size(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.layout_img_detail, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
			// Each URI loads asynchronously into its own page; the long-press handler below is the
			// same as in example mode.
			ImageLoader.getInstance().displayImage(imglist.get(i), photoView);

			views.add(view);
			
			photoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {


					View selectPhotoView = LayoutInflater.from(ImageBrowserActivity.this).inflate(
							R.layout.bottom_save_photo, bottomSheet, false);
					selectPhotoView.findViewById(R.id.save_photo).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									bottomSheet.dismissSheet();

									 
									Drawable bg = photoView.getDrawable();
									if (bg != null) {
										
										if(CommonUtils.saveImageToGallery(ImageBrowserActivity.this, ((BitmapDrawable) bg).getBitmap())){
											showAlertMsg("保存图像成功");
			
										}else{
											showAlertMsg("保存图像失败");
										}
									}else{
										showAlertMsg("保存图像失败");
									}
						 								
								}
							});
					selectPhotoView.findViewById(R.id.cancel).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									bottomSheet.dismissSheet();
								}
							});
					bottomSheet.showWithSheetView(selectPhotoView);
					return true;
				}
			});
		}

		vpAdapter = new ImageBrowserAdapter(views);
		hackyViewPager.setAdapter(vpAdapter);
		hackyViewPager.addOnPageChangeListener(this);
		// Without the extra, the start page is 0.
		int from = getIntent().getIntExtra(IMG_FROM, 0);
		if (imglist.size() > 0) {
			// The expression is evaluated left to right, so integer addition happens before the
			// string join: with from = 2 and five images, this gives 3 and then "3/5", and the
			// pager jumps to index 2.
			numberindicator.setText(from + 1 + "/" + imglist.size());
			hackyViewPager.setCurrentItem(from);
		}
	}

	@Override
	public void request() {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// This guard keeps example mode, where imglist is null and the counter is hidden, from
		// reading the list.
		if(numberindicator.getVisibility() == View.VISIBLE){
			numberindicator.setText(position + 1 + "/" + imglist.size());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
