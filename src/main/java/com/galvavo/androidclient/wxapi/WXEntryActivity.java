/*
 * Shows a login screen that signs a user in with a phone number and password or through WeChat
 * authorization, then opens MainActivity. A password login is a chain of two requests: it fetches
 * a token from token/get, stores it, then posts the credentials to user/login. WeChat login sends
 * a SendAuth request and closes the screen. The reply comes back as an intent that setup passes to
 * handleIntent, which leads to onResp. onResp trades the code for an openid and access token, and
 * wxLogin runs the same token-then-login chain against user/weChatLogin. All screens share the
 * session and profile state through PreferenceUtil keys, and the stored user_mobile decides
 * whether the shorter remembered-user form can be used.
 */
package com.galvavo.androidclient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.MainApplication;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.LoginBean;
import com.galvavo.androidclient.bean.TokenBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.resetpwd.ResetPwdStepOneActivity;
import com.galvavo.androidclient.ui.RegisterActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the WeChat SDK event handler, so SDK
 * callbacks for this app land in onReq and onResp here.
 */
public class WXEntryActivity  extends UIActivity implements View.OnClickListener,IWXAPIEventHandler{

	private EditText useridEdt;
	private EditText userpwdEdt;
	private View goto_register;
	private View wechatLoginView;
	private View loginView;
	private IWXAPI wxapi;
	/**
	 * setLoginMode keeps exactly one of notRememberUser and RememberUser visible at a time.
	 */
	private View notRememberUser;// 不记住用户控件
	private View RememberUser;// 记住用户控件
	BottomSheetLayout bottomSheet;
	private ImageView userPhoto;
	private TextView useridTv2;
	private EditText userpwdEdt2;
	private View more;
	private final int NOT_REMEMBER_USER_MODE = 1;//账号密码登录
	private final int REMEMBER_USER_MODE = 2;
	/**
	 * Starts in the full form; request() flips it to REMEMBER_USER_MODE when a mobile number is
	 * already stored.
	 */
	private int loginMode = NOT_REMEMBER_USER_MODE;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	public void findviews() {
		notRememberUser = findViewById(R.id.notRememberUser);
		RememberUser = findViewById(R.id.RememberUser);
		useridEdt = (EditText) findViewById(R.id.useridEdt);
		userpwdEdt = (EditText) findViewById(R.id.userPwdEdt);
		goto_register = findViewById(R.id.goto_register);
		wechatLoginView = findViewById(R.id.wechatLogin);
		loginView = findViewById(R.id.login);
		
		userPhoto = (ImageView) findViewById(R.id.userPhoto);
		useridTv2 = (TextView) findViewById(R.id.useridTv2);
		userpwdEdt2 = (EditText) findViewById(R.id.userPwdEdt2);
		more = findViewById(R.id.more);
		
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        
        
        // Any time the sheet stops in the half-open peeked state, it is pushed to fully expanded,
        // so the options are never shown only in part.
        bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
			@Override
			public void onSheetStateChanged(BottomSheetLayout.State state) {
				if(state== BottomSheetLayout.State.PEEKED){
					bottomSheet.expandSheet();
				}
				
			}
		});
		
	}


	@Override
	public void setup() {
		goto_register.setOnClickListener(this);
		wechatLoginView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		
		// handleIntent reads any WeChat payload in the launch intent and sends it to onReq or
		// onResp; a plain launch carries none, so neither callback fires.
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.handleIntent(getIntent(), this);

        more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The options sheet is inflated again on each tap, so its listeners and the
				 // visibility of switch_login always reflect the current stored mobile.
				 final View moreview = LayoutInflater.from(WXEntryActivity.this).inflate(R.layout.bottomsheet_login_more, bottomSheet, false);
				 moreview.findViewById(R.id.forgot_pwd).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WXEntryActivity.this, ResetPwdStepOneActivity.class);
						startActivity(intent);
						bottomSheet.dismissSheet();
					}
				});
				 moreview.findViewById(R.id.switch_login).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							  setLoginMode();
							  bottomSheet.dismissSheet();
						}
					});
				 moreview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							  bottomSheet.dismissSheet();
						}
					});
				 if(!canUseRememberUserLogin()){
					 moreview.findViewById(R.id.switch_login).setVisibility(View.GONE);
				 }else{
					 moreview.findViewById(R.id.switch_login).setVisibility(View.VISIBLE);
				 };
				 bottomSheet.showWithSheetView(moreview);
			}
		});
        
        
	}

	@Override
	public void request() {
		// With a stored mobile, this moves from NOT_REMEMBER_USER_MODE to REMEMBER_USER_MODE, so a
		// returning user sees only the photo, the number and a password box.
		setLoginMode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login://登陆
			String tempUserid = "";String tempUserpwd = "";
			// In remembered mode the phone number comes from preferences rather than from an
			// input, so only userpwdEdt2 is read from the screen.
			if(loginMode==NOT_REMEMBER_USER_MODE){
				tempUserid = useridEdt.getText().toString();
				tempUserpwd = userpwdEdt.getText().toString();
			}else if(loginMode==REMEMBER_USER_MODE){
				tempUserid = PreferenceUtil.getInstance().getStringValue("user_mobile", "");
				tempUserpwd = userpwdEdt2.getText().toString();
			}else{
				showAlertMsg("不支持此模式下登录");
				return;
			}
			final String userid = tempUserid;final String userpwd = tempUserpwd;
			// If either value is empty, the method returns without a message and without showing
			// the loading view.
			if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(userpwd)) {
				return;
			}
			//请求token
			final Map<String, String> tokenparams = DataRequest.getDefaultRequestMap();
			tokenparams.put("mobile", userid);
			tokenparams.put("device_id", MainApplication.getPushDeviceId());
			tokenparams.put("password", EncryptUtil.md5(userpwd));
			showLoadingView();
			
			// The token request carries only the default parameters, with no user data.
			Map<String, String> emptyparams = DataRequest.getDefaultRequestMap();
			RequestController<TokenBean> tokenController = new RequestController<TokenBean>(this, TokenBean.class) {
 				@Override
 				public void onSuccess(TokenBean object) {
 					hideLoadingView();
 					// A reply that parses but is not ok is sent to this controller's own onFail,
 					// so it shows the same token-failure alert as a network error.
 					if(!object.isOk()){
 						onFail(new SLError());
 					}else{
 						 String token = object.getData();
 						 // Saved right away under "token"; a successful login overwrites it with
 						 // the token from the login response.
 						 PreferenceUtil.getInstance().putStringValue("token", token);
 						//请求login
 						RequestController<LoginBean> loginController = new RequestController<LoginBean>(WXEntryActivity.this, LoginBean.class) {
 							@Override
 							public void onSuccess(LoginBean object) {
 								LOG.d("alvin", "Login onSuccess:" + object);
 								if (object == null||!object.isOk()) {
 									showAlertMsg(object.getError());
 								} else {
 									// login_user_id and the hashed password are stored for later
 									// use. Saving user_mobile is what makes
 									// canUseRememberUserLogin true on the next visit.
 									PreferenceUtil.getInstance().putStringValue("login_user_id", userid);
 									PreferenceUtil.getInstance().putStringValue("login_user_pwd", EncryptUtil.md5(userpwd));
 									
 									PreferenceUtil.getInstance().putStringValue("user_id", object.getData().getUser_id());
 									PreferenceUtil.getInstance().putStringValue("user_score", object.getData().getUser_score());
 									PreferenceUtil.getInstance().putStringValue("user_sex", object.getData().getUser_sex());
 									PreferenceUtil.getInstance().putStringValue("user_mobile", object.getData().getUser_mobile());
 									PreferenceUtil.getInstance().putStringValue("user_img_url", object.getData().getUser_img_url());
 									PreferenceUtil.getInstance().putStringValue("user_intro", object.getData().getUser_intro());
 									PreferenceUtil.getInstance().putStringValue("user_name", object.getData().getUser_name());
 									PreferenceUtil.getInstance().putStringValue("token", object.getData().getToken());
 									// "system" marks a password login; the WeChat path writes
 									// "weixin" to the same key.
 									PreferenceUtil.getInstance().putStringValue("login_type", "system");//登陆类型
 									
 									// Binds the account to the user id for pushes, then enterMain
 									// replaces this screen with MainActivity.
 									MainApplication.bindAccount(object.getData().getUser_id());
 									enterMain();
 								}
 							}

 							@Override
 							public void onFail(SLError error) {
 								hideLoadingView();
 								LOG.d("alvin", "Login onFail:" + error);
 								showAlertMsg(error.toString());
 							}
 						};
 						String user_login_url = DataRequest.getRequestUrl("user/login");
 						loginController.executeJsonObjectRequest(user_login_url, 0, tokenparams);
 					}
 				}

 				@Override
 				public void onFail(SLError error) {
 					 hideLoadingView();
 					 showAlertMsg("获取token失败");
 				}
 			};
 			String get_token_url = DataRequest.getRequestUrl("token/get");
			tokenController.executeJsonObjectRequest(get_token_url, 0, emptyparams);
			
			break;
		case R.id.goto_register://注册
			Intent intent = new Intent(this, RegisterActivity.class);
			// The registration screen is started for a result, using the request code defined on
			// MainActivity.
			startActivityForResult(intent, MainActivity.INTENT_REGISTER_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.wechatLogin:
			LOG.d("wechatLogin", "registerApp");
			// The toast is only a warning; the auth request below is still built and sent.
			if (!wxapi.isWXAppInstalled()) {
	            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
	        }
	        // The scope asks WeChat for user-info access, and the state string comes back
	        // unchanged in the reply. The screen then finishes at once, so the reply arrives
	        // through a new intent to this activity.
	        SendAuth.Req req = new SendAuth.Req();
	        req.scope = "snsapi_userinfo";
	        req.state = "galvavo_wx_login";
	        wxapi.sendReq(req);
	        finish();
			break;
		}
	}
	
	/**
	 * True exactly when a non-empty user_mobile is stored, for example after any successful login
	 * of either kind.
	 */
	private boolean canUseRememberUserLogin(){
		return !TextUtils.isEmpty(PreferenceUtil.getInstance().getStringValue("user_mobile", ""));
	}
	
	/**
	 * Toggles between the two forms. For example, with a stored mobile and loginMode 1, it becomes
	 * 2, loads the stored photo, shows the number and swaps the containers; a second call returns
	 * to 1. It does nothing when no mobile is stored.
	 */
	private void setLoginMode(){
		if(!canUseRememberUserLogin())
			return;
		if(loginMode==REMEMBER_USER_MODE){//要切换到 NOT_REMEMBER_USER_MODE
			loginMode = NOT_REMEMBER_USER_MODE;
			RememberUser.setVisibility(View.GONE);
			notRememberUser.setVisibility(View.VISIBLE);
		}else if(loginMode==NOT_REMEMBER_USER_MODE){
			loginMode = REMEMBER_USER_MODE;
			ImageLoader.getInstance().displayImage(PreferenceUtil.getInstance().getStringValue("user_img_url", ""), userPhoto, DataRequest.getDefaultOption());
			useridTv2.setText(PreferenceUtil.getInstance().getStringValue("user_mobile", ""));
			
			notRememberUser.setVisibility(View.GONE);
			RememberUser.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Only replaces the intent that getIntent returns and logs it; the WeChat dispatch happens
	 * where setup passes getIntent() to handleIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);

        LOG.d("alvin", "onNewIntent:"+intent.toString());
	}

	// 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message request types are routed; all other types are
        // ignored.
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:// 从微信获取消息
            goToGetMsg();       
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:// 在第三方应用中显示微信消息
            goToShowMsg((ShowMessageFromWX.Req) req);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
    	// The response is written into a Bundle to read the auth code stored under the SDK key;
    	// replies without that key skip the exchange.
    	Bundle bundle = new Bundle();
    	resp.toBundle(bundle);
    	LOG.d("alvin", "onNewInonResptent:"+resp.getType()+","+resp.errCode);
    	String _wxapi_sendauth_resp_token = bundle.getString("_wxapi_sendauth_resp_token");
    	if(!TextUtils.isEmpty(_wxapi_sendauth_resp_token)){
    		// Standard OAuth code exchange: the app id, secret, code and grant_type
    		// authorization_code go to the WeChat oauth2/access_token endpoint, and the loading
    		// view stays up until wxLogin finishes.
    		Map<String, String> params = DataRequest.getWechatRequestMap();
    		params.put("appid", "YOUR_WECHAT_APP_ID");
    		params.put("secret", "YOUR_WECHAT_APP_SECRET");
    		params.put("code", _wxapi_sendauth_resp_token);
    		params.put("grant_type", "authorization_code");
    		showLoadingView();
    		RequestController<String> requestController = new RequestController<String>(this, String.class) {
     			@Override
     			public void onSuccess(String object) {
     				// optString returns "" for a missing key, so wxLogin still runs if the reply
     				// lacks openid or access_token. Only a body that is not JSON stops here, and
     				// that just hides the loading view.
     				String access_token = "";String openid = "";
     				try {
						JSONObject jsonObject = new JSONObject(object);
						access_token = jsonObject.optString("access_token");
						openid = jsonObject.optString("openid");
						wxLogin(openid, access_token);//登录
					} catch (JSONException e) {hideLoadingView();}
     			}

     			@Override
     			public void onFail(SLError error) {
     				 hideLoadingView();
     				 LOG.d("alvin", "Login onFail:" + error);
     				 showAlertMsg(error.toString());
     			}
     		};
     		String access_token_url = DataRequest.getWeChatRequestUrl("oauth2/access_token");
     		requestController.executeJsonObjectRequest(access_token_url, 0, params);
    	}
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            break;
        default:
            break;
        }
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }
    
    /**
     * Same two-step pattern as password login: get a fresh token, store it, then call
     * user/weChatLogin. The openid, the WeChat access token and the push device id all go in the
     * URL path, while the request parameters stay at their defaults.
     */
    private void wxLogin(final String openid, final String token){
    	Map<String, String> emptyparams = DataRequest.getDefaultRequestMap();
		RequestController<TokenBean> tokenController = new RequestController<TokenBean>(this, TokenBean.class) {
				@Override
				public void onSuccess(TokenBean object) {
					// A non-ok token reply goes to this controller's onFail, which hides the
					// loading view and shows the token-failure alert.
					if(!object.isOk()){
						onFail(new SLError());
					}else{
						 String t = object.getData();
						 PreferenceUtil.getInstance().putStringValue("token", t);
						 
						 Map<String, String> params = DataRequest.getDefaultRequestMap();
						 RequestController<LoginBean> requestController = new RequestController<LoginBean>(WXEntryActivity.this, LoginBean.class) {
								@Override
								public void onSuccess(LoginBean object) {
									hideLoadingView();
									if (object == null||!object.isOk()) {
										hideLoadingView();
										showAlertMsg("微信登录失败");
									} else {
										// WeChat login has no password, so login_user_pwd is
										// cleared while login_user_id takes the server user id
										// instead of a phone number.
										PreferenceUtil.getInstance().putStringValue("login_user_id", object.getData().getUser_id());
										PreferenceUtil.getInstance().putStringValue("login_user_pwd", "");
										
										PreferenceUtil.getInstance().putStringValue("user_id", object.getData().getUser_id());
										PreferenceUtil.getInstance().putStringValue("user_score", object.getData().getUser_score());
										PreferenceUtil.getInstance().putStringValue("user_sex", object.getData().getUser_sex());
										PreferenceUtil.getInstance().putStringValue("user_mobile", object.getData().getUser_mobile());
										PreferenceUtil.getInstance().putStringValue("user_img_url", object.getData().getUser_img_url());
										PreferenceUtil.getInstance().putStringValue("user_intro", object.getData().getUser_intro());
										PreferenceUtil.getInstance().putStringValue("user_name", object.getData().getUser_name());
										PreferenceUtil.getInstance().putStringValue("token", object.getData().getToken());
										// The openid and WeChat access token are saved next to the
										// app's own session token, and login_type records this as
										// a WeChat login.
										PreferenceUtil.getInstance().putStringValue("wx_openid", openid);
		 								PreferenceUtil.getInstance().putStringValue("wx_token", token);
		 								PreferenceUtil.getInstance().putStringValue("login_type", "weixin");//登陆类型
										
										// Binds the push account, shows the success alert, then
										// opens the main screen.
										MainApplication.bindAccount(object.getData().getUser_id());
										
										showAlertMsg("微信登录成功");
										enterMain();
									}
								}

								@Override
								public void onFail(SLError error) {
									hideLoadingView();
									LOG.d("alvin", "Login onFail:" + error);
									showAlertMsg("微信登录失败");
								}
							};
							String user_wechat_login_url = DataRequest.getRequestUrl("user/weChatLogin/" + openid + "/" + token + "/"+MainApplication.getPushDeviceId());
							requestController.executeJsonObjectRequest(user_wechat_login_url, 0, params);
					}
				}

				@Override
				public void onFail(SLError error) {
					 hideLoadingView();
					 showAlertMsg("获取token失败");
				}
			};
			String get_token_url = DataRequest.getRequestUrl("token/get");
			tokenController.executeJsonObjectRequest(get_token_url, 0, emptyparams);
	    	}
    
    /**
     * Starting MainActivity and then calling finish goes through the override below, so the
     * finished screen also reports RESULT_OK.
     */
    private void enterMain(){

		Intent launcher = new Intent(WXEntryActivity.this, MainActivity.class);
		startActivity(launcher);
		finish();
		
	}
    
    
    private void wxToCatLogin(JSONObject object){
    	LOG.d("alvin", "wxToCatLogin:"+object.toString());
    	Map<String, String> params = DataRequest.getDefaultRequestMap();
		params.put("openid", object.optString("openid"));
		params.put("sex", object.optString("sex"));
		params.put("nickname", object.optString("nickname"));
		params.put("headimgurl", object.optString("headimgurl"));
		
		RequestController<LoginBean> requestController = new RequestController<LoginBean>(this, LoginBean.class) {
			@Override
			public void onSuccess(LoginBean object) {
				hideLoadingView();
				if (object == null||!object.isOk()) {
					showAlertMsg("微信登录失败");
				} else {
					PreferenceUtil.getInstance().putStringValue("login_user_id", object.getData().getUser_id());
					
					PreferenceUtil.getInstance().putStringValue("user_id", object.getData().getUser_id());
					PreferenceUtil.getInstance().putStringValue("user_score", object.getData().getUser_score());
					PreferenceUtil.getInstance().putStringValue("user_sex", object.getData().getUser_sex());
					PreferenceUtil.getInstance().putStringValue("user_mobile", object.getData().getUser_mobile());
					PreferenceUtil.getInstance().putStringValue("user_img_url", object.getData().getUser_img_url());
					PreferenceUtil.getInstance().putStringValue("user_intro", object.getData().getUser_intro());
					PreferenceUtil.getInstance().putStringValue("user_name", object.getData().getUser_name());
					PreferenceUtil.getInstance().putStringValue("token", object.getData().getToken());

					showAlertMsg("微信登录成功");
					finish();
				}
			}

			@Override
			public void onFail(SLError error) {
				hideLoadingView();
				LOG.d("alvin", "Login onFail:" + error);
				showAlertMsg("微信登录失败");
			}
		};
		String user_wechat_login_url = DataRequest.getRequestUrl("user/weChatLogin");
		requestController.executeJsonObjectRequest(user_wechat_login_url, 0, params);
    }

	/**
	 * Every exit through finish sets RESULT_OK with an empty intent. That includes the exit right
	 * after the WeChat request is sent and the exit after a successful login, so a caller that
	 * started this screen for a result sees OK in all of those cases.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent());
		super.finish();
	}
}
