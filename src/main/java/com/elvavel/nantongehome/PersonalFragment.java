/*
 * Builds the personal-center tab: a list of rows that each open another screen, plus a logout
 * flow. onCreateView makes this fragment the click listener for the rows, and shows two extra rows
 * only when the application's isIskzqy() is true. onClick maps each row id to an Intent. The
 * logout row opens showLogoutDialog, which calls sendRequest on confirm. postRequest, overriding
 * JsonWorkFragment, wipes local session state and rearranges the host activity before it calls the
 * server logout, whose response is handled in onReceiveResponse.
 */
package com.elvavel.nantongehome;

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
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.LogoutRequest;
import com.elvavel.nantongehome.httputil.LogoutResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;

public class PersonalFragment extends JsonWorkFragment implements View.OnClickListener {
	private TextView mUserNameText;
	private LinearLayout mInfoBindLL;
	private LinearLayout mMyDoLL;
	private LinearLayout QitaDoLL;
	private LinearLayout mMyConsultLL;
	private RelativeLayout mPersonalInfoRL;
	private LinearLayout mPersonalMesLL;
	private LinearLayout personal_info_card_apply;
	private LinearLayout mPersonalModifyPsdLL;
	private LinearLayout mPersonalLogoutLL;
	/**
	 * The ...LL fields are outer containers whose visibility follows iskeqy, and the ...L fields
	 * are the rows inside them that receive the clicks.
	 */
	private LinearLayout mfuwuxiangmuLL,mfuwuxiangmuL;
	private LinearLayout mYuyuexinxiLL,mYuyuexinxiL;
	private LinearLayout mWodekzyyLL,mWodekzyyL;
	/**
	 * Private "PasswordFile" preferences that hold the saved login name, password and
	 * save-password flag; only delPassword writes to them here.
	 */
	private SharedPreferences mLoginSettingSP;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Clears the inherited progress-dialog flag before any request is sent from this fragment.
		mNeedShowProgressDialog = false;
		// iskeqy is read only once, here, so a later change to the application's flag shows only
		// after the view is recreated.
		iskeqy = getApp().isIskzqy();
		// Inflated with a null parent, so the root's layout_ attributes from the XML are not
		// resolved against the container.
		View contentView = inflater.inflate(R.layout.personal_infor_layout_new, null);
		mUserNameText = (TextView) contentView.findViewById(R.id.personal_info_username_textview);
		mUserNameText.setText(getApp().getmUserName());
		mInfoBindLL = (LinearLayout) contentView.findViewById(R.id.personal_info_info_bind_ll);
		mInfoBindLL.setOnClickListener(this);
		mMyDoLL = (LinearLayout) contentView.findViewById(R.id.personal_info_my_do_ll);
		mMyDoLL.setOnClickListener(this);
		QitaDoLL = (LinearLayout) contentView.findViewById(R.id.personal_info_qita_do_ll);
		QitaDoLL.setOnClickListener(this);
		mMyConsultLL = (LinearLayout) contentView.findViewById(R.id.personal_info_my_consult_ll);
		mMyConsultLL.setOnClickListener(this);
		mPersonalInfoRL = (RelativeLayout) contentView.findViewById(R.id.personal_info_login_register_rl);
		mPersonalInfoRL.setOnClickListener(this);
		mPersonalMesLL = (LinearLayout) contentView.findViewById(R.id.personal_info_message_ll);
		personal_info_card_apply = (LinearLayout) contentView.findViewById(R.id.personal_info_card_apply);
		mPersonalMesLL.setOnClickListener(this);
		mPersonalModifyPsdLL = (LinearLayout) contentView.findViewById(R.id.personal_info_modify_psd_ll);
		mPersonalModifyPsdLL.setOnClickListener(this);
		mPersonalLogoutLL = (LinearLayout) contentView.findViewById(R.id.personal_info_logout_ll);
		mPersonalLogoutLL.setOnClickListener(this);
		mfuwuxiangmuLL = (LinearLayout)contentView.findViewById(R.id.personal_info_fuwuxm_ll_wai);
		mYuyuexinxiLL = (LinearLayout)contentView.findViewById(R.id.personal_info_yuyuexx_ll_wai);
		mfuwuxiangmuL = (LinearLayout)contentView.findViewById(R.id.personal_info_fuwuxm_ll);
		mfuwuxiangmuL.setOnClickListener(this);
		personal_info_card_apply.setOnClickListener(this);
		mYuyuexinxiL = (LinearLayout)contentView.findViewById(R.id.personal_info_yuyuexx_ll);
		mYuyuexinxiL.setOnClickListener(this);
		mWodekzyyLL = (LinearLayout)contentView.findViewById(R.id.personal_info_wodeyuyuexx_ll_wai);
		mWodekzyyL = (LinearLayout)contentView.findViewById(R.id.personal_info_wodeyuyuexx_ll);
		mWodekzyyL.setOnClickListener(this);
		// Mode 0 is Context.MODE_PRIVATE.
		mLoginSettingSP = getActivity().getSharedPreferences(PREFERENCE_FILE_NAME, 0);
		// The outer service-item and appointment-info containers are visible and clickable only
		// when iskeqy is true; otherwise GONE also hides their inner rows, so the inner listeners
		// set above cannot be reached.
		if (iskeqy) {
			mfuwuxiangmuLL.setVisibility(View.VISIBLE);
			mYuyuexinxiLL.setVisibility(View.VISIBLE);
			mfuwuxiangmuLL.setOnClickListener(this);
			mYuyuexinxiLL.setOnClickListener(this);
		}else {
			mfuwuxiangmuLL.setVisibility(View.GONE);
			mYuyuexinxiLL.setVisibility(View.GONE);
		}

		return contentView;
	}

	/**
	 * 
	 * @Description:获取用户类型
	 * @return int
	 */
	private int getUserType() {
		// Goes through getActivity(), so this must not be called while the fragment is detached.
		int usertype = ((BaseApplication) getActivity().getApplication()).getUserType();
		return usertype;
	}
	@Override
	public void onClick(View v) {
		// Each case starts one screen with a fresh Intent; ids with no case, such as the outer
		// ..._ll_wai containers, fall to default and do nothing.
		switch (v.getId()) {
		case R.id.search_sanchao://事项搜索
			Intent intentsanchao = new Intent(getActivity(), SearchSanchaoActivity.class);
			startActivity(intentsanchao);
		
			break;
		case R.id.personal_info_login_register_rl:
			Intent intentInfo = new Intent(getActivity(), PersonalInformationActivity.class);
			startActivity(intentInfo);
			break;
		case R.id.personal_info_info_bind_ll:
			Intent intentInfoBind = new Intent(getActivity(), InformationBindActivity.class);
			startActivity(intentInfoBind);
			break;
		case R.id.personal_info_my_do_ll://我的办件
			Intent intentMyDo = new Intent(getActivity(), MyDoActivity.class);
			startActivity(intentMyDo);
			break;
		case R.id.personal_info_qita_do_ll://他人办件
			Intent intentqitaDo = new Intent(getActivity(), OtherBanjianActivity.class);
			startActivity(intentqitaDo);
			break;
		case R.id.personal_info_my_consult_ll:
			Intent intentMyConsult = new Intent(getActivity(), MyConsultationActivity.class);
			startActivity(intentMyConsult);
			break;
		case R.id.personal_info_fuwuxm_ll://服务项目

			// The page address travels in the "url" extra, built by appending a fixed path to
			// UrlList.getBaseURL(); the my-appointment case below does the same with its own path.
			Intent intentfuwaiDo = new Intent(getActivity(), WebPageActivity.class);
			intentfuwaiDo.putExtra("url", UrlList.getBaseURL()+"/kzyyphone/kzqy/goWhxList");
			startActivity(intentfuwaiDo);
			break;
		case R.id.personal_info_card_apply://办证申请
			Intent intentCardApply = new Intent(getActivity(), NetCertificateActivity.class);
			startActivity(intentCardApply);
			break;
		case R.id.personal_info_wodeyuyuexx_ll://我的预约
			Intent intentwodekzyy = new Intent(getActivity(), WebPageActivity.class);
			intentwodekzyy.putExtra("url", UrlList.getBaseURL()+"/kzyyphone/yyxx/goPtYhYyxxList");
			startActivity(intentwodekzyy);
			break;
		case R.id.personal_info_yuyuexx_ll://预约信息
			Intent intentyuyue = new Intent(getActivity(), YuYueXinxiActivity.class);
			startActivity(intentyuyue);
			break;
		case R.id.personal_info_message_ll:
			Intent intentMessageSubscription = new Intent(getActivity(), MessageSubscriptionActivity.class);
			startActivity(intentMessageSubscription);
			break;
		case R.id.personal_info_modify_psd_ll:
			Intent intentModifyPsd = new Intent(getActivity(), ResetPasswordActivity.class);
			startActivity(intentModifyPsd);
			break;
		case R.id.personal_info_logout_ll:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Description:退出登录按钮的弹出框
	 * @return void
	 */
	private void showLogoutDialog(){
		final FableDialog logoutdialog = new FableDialog(getActivity(), R.style.myDialogTheme);
		// Not cancelable, so back or an outside touch leaves it open; only the two buttons close
		// it.
		logoutdialog.setCancelable(false);
		logoutdialog.setContentView(R.layout.twobutton_alertdailog_layout);
		TextView dailogTitle = (TextView) logoutdialog.findViewById(R.id.title);
		dailogTitle.setText(getResources().getString(R.string.user_logout));//标题
		TextView dailogMessage = (TextView) logoutdialog.findViewById(R.id.message);
		dailogMessage.setText(getResources().getString(R.string.user_logout_dailog_message));//message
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
				// The dialog is dismissed before sendRequest so it is already gone when the logout
				// request starts.
				logoutdialog.dismiss();			
				sendRequest();
			}
		});
		logoutdialog.show();
	}
	
	@Override
	protected void postRequest() throws Throwable {
		// The Processor is built from getSSID() before cleanData() runs below, so it holds the
		// session id as read at this point.
		Processor proc=new Processor(getApp().getSSID());
		LogoutRequest request = new LogoutRequest();
		//发送登出
		BaseApplication.LOGI("NANTONGEHOME", "postRequest : proc.userLogout");  
		// Data cleanup, the service start, cookie removal, stopping push, opening LoginActivity
		// and removing tabs all happen before userLogout, so the client is logged out locally even
		// if the server call then throws.
		getApp().cleanData();
		getApp().clearAreaPopwinTitleList();
		getApp().cleanHideItemList();
		// The host must be a HomePageAllActivity; any other host throws ClassCastException here
		// and the remaining steps are skipped.
		HomePageAllActivity activity = (HomePageAllActivity) getActivity();
		activity.startService(new Intent(activity, UpdateHomeItemService.class));
		FableCookieManager cookieManager = new FableCookieManager(getActivity());
		cookieManager.removeCookie();
		JPushInterface.stopPush(getActivity());
		BaseApplication.LOGE("Dev", "普通用户退出登录");
		Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
		startActivity(intentLogin);
		((HomePageAllActivity) getActivity()).removePersonalAndArea();
		((HomePageAllActivity) getActivity()).removeThingsCenter();
		// The server's rescode and resmsg are wrapped in a Result and handed, with the full
		// response, to receiveResponse.
		LogoutResponse response=proc.userLogout(request);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),response);
	}
	
	@Override
	protected void onReceiveResponse(Object content) {
		 // Only logs the response; the result code is not checked here.
		 LogoutResponse response = (LogoutResponse)content;
		 BaseApplication.LOGE("Dev", "普通用户退出登录"+response.toString());
		
	}
	
	private void delPassword(){
		// Nulls the stored name and password and clears the save flag; commit writes synchronously
		// and returns whether the write succeeded.
		SharedPreferences.Editor editor = mLoginSettingSP.edit();
		editor.putString(PREFERENCE_KEY_USER_NAME, null);
		editor.putString(PREFERENCE_KEY_USER_PASSWORD, null);
		editor.putBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
		editor.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//如果没有登录就删除个人中心
		if(!getApp().getLogin()){
			try {  
				((HomePageAllActivity) getActivity()).removePersonalAndArea();  
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
		}
	}
	
	/****用户错误码00100007*/
	public static final String USER_ERROR_00100007 		= "00100007";

	/**
	 * Name of the preferences file opened in onCreateView; the three keys below are the entries
	 * delPassword resets.
	 */
	private final String PREFERENCE_FILE_NAME 			= "PasswordFile";
	private final String PREFERENCE_KEY_IS_SAVE_PASSWORD= "savepasswordcb";
	private final String PREFERENCE_KEY_USER_NAME 		= "username";
	private final String PREFERENCE_KEY_USER_PASSWORD 	= "password";
	/**
	 * Set in onCreateView from the application's isIskzqy(); false until then.
	 */
	private boolean iskeqy ;
}
