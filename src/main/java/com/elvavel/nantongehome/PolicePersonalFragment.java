/*
 * Builds the police user's personal-center screen: onCreateView inflates the layout, wires the
 * rows that open other activities, shows the statistics row only for police leaders, and at once
 * requests a business count. Every server call goes through the shared mRequestType field: a
 * caller sets it and calls sendRequest, the base class then calls postRequest, which picks the
 * request by that field, and onReceiveResponse picks the handler by the same field. The field must
 * therefore stay unchanged between sendRequest and the response for the matching handler to run.
 * Logout clears local state first and contacts the server last.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elvavel.nantongehome.datautil.FableDialog;
import com.elvavel.nantongehome.httputil.BusinessCountRequest;
import com.elvavel.nantongehome.httputil.BusinessCountResponse;
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.LogoutRequest;
import com.elvavel.nantongehome.httputil.LogoutResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;

/**
 * 个人中心
 * 
 */
public class PolicePersonalFragment extends JsonWorkFragment implements View.OnClickListener {

	private TextView mUserNameText;
	private LinearLayout mInfoBindLL;
	private LinearLayout mPoliceMesLL;
	private LinearLayout mPoliceDoLL;
	private LinearLayout mPoliceDoneLL;
	private RelativeLayout mPoliceInfoRL;
	private LinearLayout mPersonalModifyPsdLL;
	private LinearLayout mPersonalLogoutLL;
	private LinearLayout mPoliceScanLL;
	private LinearLayout personal_info_card_apply;
	private SharedPreferences mLoginSettingSP;
	/**
	 * Preference file and keys that delPassword clears.
	 */
	private final String PREFERENCE_FILE_NAME = "PasswordFile";
	private final String PREFERENCE_KEY_IS_SAVE_PASSWORD = "savepasswordcb";
	private final String PREFERENCE_KEY_USER_NAME = "username";
	private final String PREFERENCE_KEY_USER_PASSWORD = "password";
	/**
	 * Values of mRequestType; postRequest and onReceiveResponse ignore any other value.
	 */
	private static final int REQUEST_LOGOUT = 1;
	private static final int REQUEST_DONE = 2;
	/**
	 * Set right before each sendRequest call and read again when the response arrives.
	 */
	private int mRequestType;

	public static final String USER_ERROR_00100007 = "00100007";

	/**
	 * Forwarded as upper-case Bundle extras when the user info row is tapped.
	 */
	private String mUserName, mPhone, mAddress, mEmail, mIdCard;
	private LinearLayout mPoliceTONGJILL;
	private LinearLayout mPoliceTONGJILL_re;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared before PolicedoneRequest at the end of this method, so that request runs with
		// the base class's progress-dialog flag off.
		mNeedShowProgressDialog = false;
        View contentView = inflater.inflate(R.layout.police_infor_layout_new,null);
		mUserNameText = (TextView) contentView.findViewById(R.id.police_info_username_textview);
		// The name shown comes from application state, not from a request made here.
		mUserNameText.setText(getApp().getmUserName());
		mInfoBindLL = (LinearLayout) contentView.findViewById(R.id.police_info_info_bind_ll);
		personal_info_card_apply = (LinearLayout) contentView.findViewById(R.id.personal_info_card_apply);
		mInfoBindLL.setOnClickListener(this);
		mPoliceDoLL = (LinearLayout) contentView.findViewById(R.id.police_info_police_do_ll);
		mPoliceDoLL.setOnClickListener(this);
		mPoliceDoneLL = (LinearLayout) contentView.findViewById(R.id.police_info_police_done_ll);
		mPoliceDoneLL.setOnClickListener(this);
		mPoliceInfoRL = (RelativeLayout) contentView.findViewById(R.id.police_info_login_register_rl);
		mPoliceInfoRL.setOnClickListener(this);
		mPersonalModifyPsdLL = (LinearLayout) contentView.findViewById(R.id.personal_info_modify_psd_ll);
		mPersonalModifyPsdLL.setOnClickListener(this);
		mPersonalLogoutLL = (LinearLayout) contentView.findViewById(R.id.personal_info_logout_ll);
		mPersonalLogoutLL.setOnClickListener(this);
		mPoliceScanLL = (LinearLayout) contentView.findViewById(R.id.police_scan_ll);
		mPoliceScanLL.setOnClickListener(this);
		
		// The outer container is what gets shown or hidden; the click listener goes on the inner
		// row below.
		mPoliceTONGJILL = (LinearLayout) contentView.findViewById(R.id.police_banjian_tongji_ll);
		mPoliceTONGJILL_re = (LinearLayout) contentView.findViewById(R.id.police_banjian_tongji);
		
		mPoliceTONGJILL_re.setOnClickListener(this);
		
		personal_info_card_apply.setOnClickListener(this);
		// Opened here so that delPassword has an editor to write to.
		mLoginSettingSP = getActivity().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		BaseApplication.LOGE("gaozy", "ispleader"+getApp().isPoliceleader());
		// Only police leaders see the handling-statistics row.
		if(getApp().isPoliceleader()){
			mPoliceTONGJILL.setVisibility(View.VISIBLE);
		}else{
			mPoliceTONGJILL.setVisibility(View.GONE);
		}
		
		// The count request is sent each time the view is created, not once per fragment.
		PolicedoneRequest();
		return contentView;
	}
	private int getUserType() {
		int usertype = ((BaseApplication) getActivity().getApplication()).getUserType();
		return usertype;
	}

	@Override
	public void onClick(View v) {
		// Views whose id has no case here do nothing on click.
		switch (v.getId()) {
		case R.id.personal_info_message_ll:
			Intent intentMessageSubscription = new Intent(getActivity(), MessageSubscriptionActivity.class);
			startActivity(intentMessageSubscription);
			break;
		case R.id.police_info_info_bind_ll:
			Intent intentInfoBind = new Intent(getActivity(), InformationBindActivity.class);
			startActivity(intentInfoBind);
			break;
		case R.id.police_info_login_register_rl:
			Intent intentInfo = new Intent(getActivity(), PersonalInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("USERNAME", mUserName);
			bundle.putString("PHONE", mPhone);
			bundle.putString("ADDRESS", mAddress);
			bundle.putString("EMAIL", mEmail);
			bundle.putString("IDCARD", mIdCard);
			intentInfo.putExtras(bundle);
			startActivity(intentInfo);
			break;
		case R.id.police_info_police_do_ll:
			Intent intentPoliceDo = new Intent(getActivity(), PolicyDoActivity.class);
			startActivity(intentPoliceDo);
			break;
		case R.id.police_info_police_done_ll:
			Intent intentPoliceDone = new Intent(getActivity(), PolicyDoneActivity.class);
			startActivity(intentPoliceDone);
			break;
		case R.id.personal_info_modify_psd_ll:
			Intent intentxiugaimima = new Intent(getActivity(), ResetPasswordActivity.class);
			startActivity(intentxiugaimima);
			break;
		case R.id.personal_info_logout_ll:
			showLogoutDialog();
			break;
		case R.id.police_scan_ll:
			Intent intentscan =new Intent(getActivity(), MipcaActivityCapture.class);
			startActivity(intentscan);
			break;
		case R.id.personal_info_card_apply:
			Intent intentCardApply =new Intent(getActivity(), NetCertificateActivity.class);
			startActivity(intentCardApply);
			break;
		case R.id.police_banjian_tongji:
			Intent intenttongji = new Intent(getActivity(), WebPageActivity.class);
    		// The page URL is the server base URL plus a fixed path; it is started with request
    		// code 0, and this class has no onActivityResult.
    		intenttongji.putExtra("url", UrlList.getBaseURL() + "/SplitPhone/bjtj.html");
    		startActivityForResult(intenttongji, 0);
			break;
		}
	}

	private void PolicedoneRequest() {
		// Must be set before sendRequest so postRequest and onReceiveResponse take the count
		// branch.
		mRequestType = REQUEST_DONE;
		sendRequest();
	}

	private void showLogoutDialog() {
		final FableDialog logoutdialog = new FableDialog(getActivity(), R.style.myDialogTheme);
		// Not cancelable, so only the two buttons below close the dialog.
		logoutdialog.setCancelable(false);
		logoutdialog.setContentView(R.layout.twobutton_alertdailog_layout);
		TextView dailogTitle = (TextView) logoutdialog.findViewById(R.id.title);
		dailogTitle.setText(getResources().getString(R.string.user_logout));
		TextView dailogMessage = (TextView) logoutdialog.findViewById(R.id.message);
		dailogMessage.setText(getResources().getString(R.string.user_logout_dailog_message));
		Button cancel_btn = (Button) logoutdialog.findViewById(R.id.dailog_cancel_button);
		cancel_btn.setText(getResources().getString(R.string.clear_cache_dailog_cancel));
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutdialog.dismiss();
			}
		});

		Button logout_btn = (Button) logoutdialog.findViewById(R.id.dailog_ok_button);
		logout_btn.setText(getResources().getString(R.string.user_logout_dailog_btn_yes));
		logout_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed and the request type switched to logout before the request
				// goes out.
				logoutdialog.dismiss();
				mRequestType = REQUEST_LOGOUT;
				sendRequest();
			}
		});
		logoutdialog.show();
	}

	@Override
	protected void postRequest() throws Throwable {
		// Exceptions from either branch propagate to the base class caller.
		switch (mRequestType) {
		case REQUEST_LOGOUT:
			logoutPostRequest();
			break;
		case REQUEST_DONE:
			PoliceDoneRequest();
			break;
		}

	}

	/**
	 * Sends an empty BusinessCountRequest to a fixed path using the current session id, then wraps
	 * the rescode and resmsg in a Result and hands both to receiveResponse.
	 */
	private void PoliceDoneRequest() throws Exception {
		Processor proc = new Processor(getApp().getSSID());
		String url ="/phonelinks/business/queryHandleListCountForPage";
		BusinessCountResponse businessCountResponse = proc.getBusinessCount(new BusinessCountRequest(), url);
		receiveResponse(new Result(businessCountResponse.getRescode(), businessCountResponse.getResmsg()),
				businessCountResponse);
	}

	private void logoutPostRequest() throws Exception {
		// The Processor takes getSSID before cleanData runs below, so the server logout still
		// carries the session id read here.
		Processor proc = new Processor(getApp().getSSID());
		LogoutRequest request = new LogoutRequest();
		final String LOG_TAG = "NANTONGEHOME";
		BaseApplication.LOGI(LOG_TAG, "postRequest : proc.userLogout");
		// Local logout comes first: app data, cookies and push are cleared and the login screen is
		// opened before the server is contacted.
		getApp().cleanData();
		final FableCookieManager cookieManager = new FableCookieManager(getActivity());
		cookieManager.removeCookie();
		JPushInterface.stopPush(getActivity());// 停止推送服务
		BaseApplication.LOGE("Gao", "警察退出登录");
		final Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
		startActivity(intentLogin);
		((HomePageAllActivity) getActivity()).removePersonalAndArea();
		// If this call throws, the local logout above has already taken effect.
		LogoutResponse response = proc.userLogout(request);
		BaseApplication.LOGI(LOG_TAG, "response : " + response.toString());

		receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
	}

	@Override
	protected void onReceiveResponse(Object content) {
		// Dispatches by mRequestType as it stands when the response arrives, not when the request
		// was sent.
		switch (mRequestType) {
		case REQUEST_LOGOUT:
			LogoutResponse(content);
			break;
		case REQUEST_DONE:
			PoliceDoneResponse(content);
			break;
		}
	}

	private void PoliceDoneResponse(Object content) {
		BusinessCountResponse businessCountResponse = (BusinessCountResponse) content;
		// The handle count is stored only for a non-null response whose rescode equals this
		// literal; any other response is ignored.
		if(businessCountResponse!=null &&businessCountResponse.getRescode().equals("00000000")){
			BaseApplication.LOGE("Gao", "HandleCount="+businessCountResponse.getHandlecount());
			getApp().setHandleCount(businessCountResponse.getHandlecount());
		}
	}

	protected void LogoutResponse(Object content) {
		LogoutResponse logoutResponse = (LogoutResponse) content;
		// The logout result is only logged; local state was already cleared in logoutPostRequest.
		BaseApplication.LOGE("Gao", "警察退出登录" + logoutResponse.toString());
	}

	private void delPassword() {
		// Name and password become null and the save flag false; commit writes synchronously.
		SharedPreferences.Editor editor = mLoginSettingSP.edit();
		editor.putString(PREFERENCE_KEY_USER_NAME, null);
		editor.putString(PREFERENCE_KEY_USER_PASSWORD, null);
		editor.putBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the app is no longer logged in on resume, the personal and area pages are removed
		// from the host; any exception from the cast or call is caught and printed.
		if (!getApp().getLogin()) {
			try {
				((HomePageAllActivity) getActivity()).removePersonalAndArea();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
