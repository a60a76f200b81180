/*
 * Bridges JavaScript calls to native Android screens and apps. The execute method reads the
 * "action" field of the first argument object on a "pass_msg" call and picks a branch: photo
 * picking, reporting login state, opening a profile, opening or closing a web page screen,
 * browsing images, map navigation, or a re-login broadcast. Each execute call stores its callback
 * in a shared field, and later results from onActivityResult answer that stored callback. These
 * are Base64 images or a fresh login. Before launching a screen, the plugin registers itself in
 * static cordovaPluginCallback fields, and onDestroy clears them.
 */
package com.cat.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.ui.ImageBrowserActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.ui.SelectPhotoActivity;
import com.galvavo.androidclient.widget.LoginTipDialog;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.base.UIApplication;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixberio.fragments.CordovaFragmentActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatPlugin extends CordovaPlugin{

	private String TAG = CatPlugin.class.getSimpleName();
	
	/**
	 * Callback of the most recent execute call. Asynchronous results (picked images, login) answer
	 * whichever callback is stored here when they finish, not the call that started them.
	 */
	private CallbackContext tempCallbackContext;
	private Context mContext;
	private Activity mActivity;
	/**
	 * First argument object of the current call, reset to null on every execute so a call without
	 * arguments never reuses the previous call's data.
	 */
	private JSONObject fromjsObject;
	private JSONObject tojsObject;
	
	/**
	 * Request codes checked in onActivityResult to tell which launched screen returned; NEW_PAGE
	 * results are not acted on there.
	 */
	private final int PICK_FROM_CAMERA = 1;
	private final int PICK_FROM_LOCAL = 2;
	private final int NEW_PAGE = 146;
	private final int CROP_CODE = 10;
	
	public CatPlugin() {
		super();
	}
	
	
	@Override
	public void initialize(final CordovaInterface cordova,
			final CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Activity and context are cached here because execute and the navigation helpers need
		// them to start activities and show toasts.
		mActivity = cordova.getActivity();
		mContext = webView.getContext();
	}
	
	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
	}
	
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean bRet = true;
		// Stored before any branch runs so that results arriving later through onActivityResult
		// can reach this call.
		tempCallbackContext = callbackContext;
		fromjsObject = null;
		if(args!=null && args.length()>0)
			fromjsObject = args.optJSONObject(0);
		LOG.d(TAG, " CatPlugin execute:action=[" + action + "],args=" +args+ ",callbackContext="+callbackContext.getCallbackId() 
				+ ",fromjsObject="+(fromjsObject == null ? "null" : fromjsObject.toString()));
		// Only an empty action reports an error and returns false. Any other action, including an
		// unknown one or "pass_msg" without an object, returns true without answering the
		// callback.
		if(TextUtils.isEmpty(action)){
			callbackContext.error("Invalid execute,Please set action!");
			bRet = false;
		}else if(action.equals("pass_msg") && fromjsObject!=null){
			if(CatPluginDataConstant.pickFromCamera.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				pickFromCamera();
			}else if(CatPluginDataConstant.pickFromGallery.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				// Image count defaults to 1 and is forced back to 1 outside 1..3, so "number": 5
				// or 0 both pick a single image.
				int number = 1;
				if(fromjsObject.has("number"))
					number = fromjsObject.optInt("number");
				if(number<1 || number>3){
					number = 1;
				}
				pickFromLocal(number);
			}else if(CatPluginDataConstant.LOGIN.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				// Login succeeds immediately only when both a stored token and user id are
				// non-empty. Otherwise a dialog is shown and this plugin is registered as
				// MainActivity's callback.
				final String token = PreferenceUtil.getInstance().getStringValue(CatPluginDataConstant.TOKEN, "");
				final String userid = PreferenceUtil.getInstance().getStringValue("user_id", "");
				if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userid)){
					// The success reply is built and sent on Cordova's thread pool rather than the
					// calling thread.
					cordova.getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							JSONObject obj = new JSONObject();
							try {
								obj.put(CatPluginDataConstant.USERID, userid);
								obj.put(CatPluginDataConstant.TOKEN, token);
								obj.put(CatPluginDataConstant.LOGIN_FLAG, "Logined");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							LOG.d(TAG,"login callback:userid="+userid);
							tempCallbackContext.success(obj);
						}
					});
				}else{
					MainActivity.cordovaPluginCallback = this;
					new LoginTipDialog(mActivity,"有问题想问大家?", "注册或登录后提问",CatPlugin.this,cordova).show();
				}
				
			}else if(CatPluginDataConstant.PERSONAL.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				// optString gives an empty string when the user id is missing, which leads to the
				// toast instead of opening the profile.
				String personal_id = fromjsObject.optString(CatPluginDataConstant.USERID);
				if(!TextUtils.isEmpty(personal_id)){
					Intent intent = new Intent();
					intent.setClass(mContext, PersonalMainPageActivity.class);
					intent.putExtra("personal_id", personal_id);
					mActivity.startActivity(intent);
				}else{
					Toast.makeText(mContext, "用户id为空", Toast.LENGTH_SHORT).show();
				}
				
			}else if("jump".equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				Intent intent = new Intent(mContext,CordovaFragmentActivity.class);
				intent.putExtra("url", "file:///android_asset/www/"+fromjsObject.optString("page"));
				intent.putExtra("title", fromjsObject.optString("title"));
				CordovaFragmentActivity.cordovaPluginCallback = this;
				cordova.startActivityForResult(this, intent, NEW_PAGE);
			}else if("finish".equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				// Closes the top screen only when it is a CordovaFragmentActivity, so a "finish"
				// call from another screen does nothing.
				UIActivity uiActivity = UIApplication.getInstance().getTopUIActivity();
				if (null != uiActivity && uiActivity instanceof CordovaFragmentActivity){
					uiActivity.finish();
				}				
			}else if(CatPluginDataConstant.IMG_BROWSER.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				JSONArray jsonArray = fromjsObject.optJSONArray("data");
				// optInt returns 0 when "index" is absent, so the browser then starts at the first
				// image.
				int from = fromjsObject.optInt("index");
				ArrayList<String> imglist = new ArrayList<String>();
				if(jsonArray != null && jsonArray.length()>0){
					for(int i =0;i<jsonArray.length();i++){
						Log.d("alvin", "IMG_BROWSER1:"+jsonArray.getString(0)+","+jsonArray.get(i));
						// Each element is turned into a string by concatenation, so numbers or
						// other JSON values are passed as text. Nothing is opened when "data" is
						// missing or empty.
						imglist.add(""+jsonArray.get(i));
					}
					Intent intent = new Intent();
					intent.setClass(mContext, ImageBrowserActivity.class);
					intent.putStringArrayListExtra("img_list", imglist);
					intent.putExtra("img_from", from);
					mContext.startActivity(intent);
				}
			}else if(CatPluginDataConstant.NAV_TO.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				// Every field is read with optString, so missing keys become empty strings in the
				// URIs built below. A type other than "1", "2" or "3" does nothing.
				String type = fromjsObject.optString("type");
				String src = fromjsObject.optString("src");
				String src_lat = fromjsObject.optString("src_lat");
				String src_lng = fromjsObject.optString("src_lng");
				String dst = fromjsObject.optString("dst");
				String dst_lat = fromjsObject.optString("dst_lat");
				String dst_lng = fromjsObject.optString("dst_lng");
				LOG.d(TAG, "NAV_TO:type="+type+",src="+src+",src_lat="+src_lat+",src_lng="+src_lng+",dst="+dst+",dst_lat="+dst_lat+",dst_lng="+dst_lng);
				/*
				 * type为1是高德；type为2是百度；type为3是腾讯  
				 */
				if("1".equals(type))
					navGD(src,src_lat,src_lng,dst,dst_lat,dst_lng); 
				else if("2".equals(type))
					navBD(src,src_lat,src_lng,dst,dst_lat,dst_lng);
				else if("3".equals(type))
					navTX(src,src_lat,src_lng,dst,dst_lat,dst_lng);
				
			}else if(CatPluginDataConstant.NEED_LOGIN_AGAIN.equals(fromjsObject.optString(CatPluginDataConstant.ACTION))){
				Intent intent = new Intent();
				intent.setAction("com.galvavo.retry.login");
				// Sent through LocalBroadcastManager, so only receivers registered in this app's
				// process get the re-login request.
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		}
		
		return bRet;
	}
	
	/**
	 * 调用高德地图进行导航
	 * @param src 源位置-名称
	 * @param src_lat 源位置-纬度
	 * @param src_lng 源位置-经度
	 * @param dst 目的位置-名称
	 * @param dst_lat 目的位置-纬度
	 * @param dst_lng 目的位置-经度
	 */
	private void navGD(String src,String src_lat,String src_lng,String dst,String dst_lat,String dst_lng){
		// Launches only when the package is installed. Coordinates are inserted as given, while
		// place names are URI-encoded.
		if(CommonUtils.isInstalled(mContext, "com.autonavi.minimap")){
			Intent intent=new Intent("android.intent.action.VIEW",android.net.Uri.parse("androidamap://route?sourceApplication=softname" +
					"&slat="+src_lat+"&slon="+src_lng+"&sname="+Uri.encode(src)+
					"&dlat="+dst_lat+"&dlon="+dst_lng+"&dname="+Uri.encode(dst)+
					"&dev=0&m=0&t=2"));
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setPackage("com.autonavi.minimap");
			mContext.startActivity(intent);
		}else{
			Toast.makeText(mContext, "高德地图未安装", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 调用百度地图进行导航
	 * @param src 源位置-名称
	 * @param src_lat 源位置-纬度
	 * @param src_lng 源位置-经度
	 * @param dst 目的位置-名称
	 * @param dst_lat 目的位置-纬度
	 * @param dst_lng 目的位置-经度
	 */
	private void navBD(String src,String src_lat,String src_lng,String dst,String dst_lat,String dst_lng){
		if(CommonUtils.isInstalled(mContext, "com.baidu.BaiduMap")){   
            Intent intent;  
            try {  
                // parseUri reads the intent: URI form, taking the bdapp scheme and the package
                // from the #Intent fragment. On a syntax error the trace is printed and nothing is
                // launched.
                intent = Intent.parseUri("intent://map/direction?origin=latlng:"  
                        + Uri.encode(src_lat) + "," + Uri.encode(src_lng) + "|name:" + Uri.encode(src) + "&destination=latlng:"  
                        + Uri.encode(dst_lat) +","+ Uri.encode(dst_lng) + "|name:" + Uri.encode(dst) +"&src=Name|AppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);  
                
                mContext.startActivity(intent); // 启动调用          
            } catch (URISyntaxException e) {  
                e.printStackTrace();
            } 
        } else {  
            Toast.makeText(mContext, "百度地图未安装", Toast.LENGTH_SHORT).show();  
        }  
	}
	
	/**
	 * 调用腾讯地图进行导航
	 * @param src 源位置-名称
	 * @param src_lat 源位置-纬度
	 * @param src_lng 源位置-经度
	 * @param dst 目的位置-名称
	 * @param dst_lat 目的位置-纬度
	 * @param dst_lng 目的位置-经度
	 */
	private void navTX(String src,String src_lat,String src_lng,String dst,String dst_lat,String dst_lng){
		// No installed-app check here: a web URL is opened with a VIEW intent, so any app that
		// handles http links may show the route.
		String url = "http://apis.map.qq.com/uri/v1/routeplan?type=drive&from="+Uri.encode(src)+"&fromcoord="+src_lat+","+src_lng+
				"&to="+Uri.encode(dst)+"&tocoord="+dst_lat+","+dst_lng+"&policy=1&referer=myapp";
		LOG.d(TAG, "navTX:"+url);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mContext.startActivity(intent);
	}
	
	/**
	 * 返回相册图片
	 * @param base64 逗号分隔的图片Base64数据
	 */
	private void pickFromResult(final String base64){
		// Logs the full Base64 string, which can be very long for several images.
		LOG.out(TAG, "pickFromResult: " + base64);
		try {
			// Without a stored callback the result is dropped.
			if(tempCallbackContext!=null){
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						JSONObject obj = new JSONObject();
						try {
							obj.put("b64", base64);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						tempCallbackContext.success(obj);
					}
				});
			}
		} catch (OutOfMemoryError e) {
		}
	}
	
	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each static reference is cleared only if it still points at this instance, so a newer
		// plugin that registered later is not unhooked.
		if(MainActivity.cordovaPluginCallback == this)
			MainActivity.cordovaPluginCallback = null;
		if(CordovaFragmentActivity.cordovaPluginCallback == this)
			CordovaFragmentActivity.cordovaPluginCallback = null;
	}
	
	protected void pickFromLocal(final int number){
		LOG.d(TAG, "pickFromLocal:"+number);
		Intent intent = new Intent();
		MainActivity.cordovaPluginCallback = this;
		intent.setClass(mContext, ImageGridActivity.class);
		// The selection limit is set on the picker singleton before launch, since the grid screen
		// reads it from there rather than from the intent.
		ImagePicker.getInstance().setSelectLimit(number);
		cordova.startActivityForResult(this, intent, PICK_FROM_LOCAL);
	}
	
	protected void pickFromCamera(){
		Intent intent = new Intent();
		intent.setClass(mContext, ImageGridActivity.class);
		MainActivity.cordovaPluginCallback = this;
		// Reuses the same grid screen with the "TAKE" extra under a different request code; no
		// selection limit is set for this path.
		intent.putExtra("TAKE", true);
		cordova.startActivityForResult(this, intent, PICK_FROM_CAMERA);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * requestCode：PICK_FROM_CAMERA=1   PICK_FROM_LOCAL=2
		 * resultCode：1004 为图片选择返回, RESULT_OK = -1
		*/
		LOG.d(TAG, "onActivityResult  requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
		// Both picking paths end here. Missing data or an unrelated request code with this result
		// code only shows a failure toast.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if(data!=null && (requestCode == PICK_FROM_LOCAL || requestCode == PICK_FROM_CAMERA)){
				@SuppressWarnings("unchecked")
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if(images!=null && images.size()>0){
					String b64="";
					for(int i =0 ;i<images.size();i++){
						String realPath = ""+images.get(i).path;
						String be = "";
						if(!TextUtils.isEmpty(realPath)){
							// Each image is loaded scaled with the 240 and 360 bounds before
							// encoding, which keeps the Base64 payload small.
							Bitmap b = SelectPhotoActivity.getSmallBitmap(realPath,240,360);
							be = SelectPhotoActivity.bitmap2Base64(b); 
						}
						// Adds a comma after every entry except the last, so three images give
						// "a,b,c". An entry with an empty path stays empty, as in "a,,c".
						if(images.size()>0 && i!=images.size()-1){
							be = be+",";
						}
						b64+=be;
					}
					pickFromResult(b64);
				}
			}else{
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}else if (data!=null && resultCode == Activity.RESULT_OK) {
			// Request code 145 with RESULT_OK and non-null data is treated as a finished login.
			// The stored token and user id are read on the thread pool, then a nested pool task
			// replies "loginJustNow".
			if(requestCode == 145 && tempCallbackContext!=null){
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						final String token = PreferenceUtil.getInstance().getStringValue(CatPluginDataConstant.TOKEN, "");
						final String userid = PreferenceUtil.getInstance().getStringValue("user_id", "");
						cordova.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								JSONObject obj = new JSONObject();
								try {
									obj.put(CatPluginDataConstant.USERID, userid);
									obj.put(CatPluginDataConstant.TOKEN, token);
									obj.put(CatPluginDataConstant.LOGIN_FLAG, "loginJustNow");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								tempCallbackContext.success(obj);
							}
						});
						
						Log.d(TAG,"login tempCallbackContext");
					}
				});
			}
		}
	}
}
