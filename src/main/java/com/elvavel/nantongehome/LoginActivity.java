/*
 * Runs the login screen: it restores remembered credentials, checks the input, then drives two
 * requests in turn through postRequest and onReceiveResponse, with isFirst choosing the branch.
 * The first request logs in with the encrypted password. Its response sets the session id, copies
 * the user data onto the application object, updates the home-item table and saves or clears
 * remembered credentials. It then sets the session cookie, starts the business count service,
 * registers the JPush alias and tags, and finishes the screen. The same response posts the
 * returned UserInfo to mHandler, which stores it in userInfo and sends a second request to another
 * backend; that result is saved in the configuration preferences.
 */
package com.elvavel.nantongehome;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.datautil.CryptoUtil;
import com.elvavel.nantongehome.datautil.DataVerification;
import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.elvavel.nantongehome.datautil.InitData;
import com.elvavel.nantongehome.httputil.FableCookieManager;
import com.elvavel.nantongehome.httputil.LoginOurRequest;
import com.elvavel.nantongehome.httputil.LoginOurResponse;
import com.elvavel.nantongehome.httputil.LoginRequest;
import com.elvavel.nantongehome.httputil.LoginResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UserInfo;
import com.elvavel.nantongehome.util.RegexUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录Activity
 * 
 */
public class LoginActivity extends JsonWork implements View.OnClickListener {

	public static final String LOGIN_OUR_ISSUCCESS = "issuccess";//我们后台是否登录成功的标志位

	/**
	 * Intent extra set to true when ResetPasswordActivity is opened because the entered password
	 * failed the strength pattern checked after login.
	 */
	public static final String IS_LOW_PSD = "islowpsd";
	
	private EditText mUserName;

	private EditText mPassword;

	private TextView mUserRegistration;

	private Button mButtonLogin;
	private ImageView mButtonConfig;

	private TextView mForgetPassword;
	private CheckBox mSavePasswordCb; // 记住密码
	
	private UserInfo userInfo;
	private boolean modifypwd = false; //为true时跳转至重置密码界面
	private ContentResolver cr;
	/**
	 * Password as typed when the login button was pressed; the strength check in onReceiveResponse
	 * reads it.
	 */
	private String pswd;
	/**
	 * Private preferences file and keys for remembered credentials; the password is stored
	 * CryptoUtil-encrypted, and the boolean flag decides whether init restores them.
	 */
	private final String PREFERENCE_FILE_NAME = "PasswordFile";
	private final String PREFERENCE_KEY_IS_SAVE_PASSWORD = "savepasswordcb";
	private final String PREFERENCE_KEY_USER_NAME = "username";
	private final String PREFERENCE_KEY_USER_PASSWORD = "password";
	private SharedPreferences sp;
	
	private static final String TAG = "LoginActivity"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Kept in a field because updateOptionsHomeItem and add use it to query, delete and insert
		// home items.
		cr = getContentResolver();
		init();
		
		// Each time the screen is created it broadcasts the LOGIN action, then calls cleanData and
		// resets the mail image status to 0 on the application object.
		sendLoginBroadcast();
		
		getApp().cleanData();
		getApp().setMailImageStatus(0);
	}
	
	/**
	 * 发了一个登录的广播出去
	 */
	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elvavel.nantongehome.LOGIN");
		sendBroadcast(intent);
	}
	
	private void init() {
		// sp must be loaded before the restore block below, which reads it.
		sp = getSharedPreferences(PREFERENCE_FILE_NAME, MODE_PRIVATE);
		mUserName = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);
		mSavePasswordCb = (CheckBox) findViewById(R.id.CB_remerberpass);
		mForgetPassword = (TextView) findViewById(R.id.login_forget_password);
		mUserRegistration = (TextView) findViewById(R.id.user_registration);

		mButtonLogin = (Button) findViewById(R.id.login_btn_login);
		mButtonConfig = (ImageView) findViewById(R.id.login_btn_conf);


		mForgetPassword.setOnClickListener(this);
		mUserRegistration.setOnClickListener(this);
		mButtonLogin.setOnClickListener(this);
		mButtonConfig.setOnClickListener(this);

		// Credentials are restored only when the save flag was stored as true; if decryption
		// throws, the stored text is shown as the password unchanged.
		if (sp.getBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false)) {
			String password = "";
			String cryptoPassword = sp.getString(PREFERENCE_KEY_USER_PASSWORD, "");
			try {
				password = CryptoUtil.Decrypt(cryptoPassword);
			} catch (Exception e) {
				e.printStackTrace();
				password = cryptoPassword;
			}
			mPassword.setText(password);
			mUserName.setText(sp.getString(PREFERENCE_KEY_USER_NAME, null));
			mSavePasswordCb.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		DataVerification dataVer = new DataVerification();

		switch (v.getId()) {
		// 忘记密码
		case R.id.login_forget_password:
			Intent intent1 = new Intent(this, ForgetPasswordFirstActivity.class);
			startActivity(intent1);
			break;
		// 登录
		case R.id.login_btn_login:
			String name = mUserName.getText().toString();
			pswd = mPassword.getText().toString();
			// trim() only decides emptiness, so a name or password of just spaces is rejected, but
			// the untrimmed text is what gets sent and saved.
			if(name.trim().equals("")){
				Toast.makeText(this, getResources().getString(R.string.login_toast_empty_username), Toast.LENGTH_SHORT).show();
			}else if(pswd.trim().equals("")){
				Toast.makeText(this, getResources().getString(R.string.login_toast_empty_password), Toast.LENGTH_SHORT).show();
			}else{
				sendRequest();
			}
			break;
		// 用户注册
		case R.id.user_registration:
			Intent intent2 = new Intent(this, UserRegistrationActivity.class);
			startActivity(intent2);
			break;
		case R.id.login_btn_conf:
			Intent intentConf = new Intent(this, ConfigureActivity.class);
			startActivity(intentConf);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses the branch in postRequest: true for the first login call; onReceiveResponse sets it
	 * false so the follow-up request goes to the second backend, and nothing in this class sets it
	 * back to true.
	 */
	private boolean isFirst = true;
	@Override
	protected void postRequest() throws Throwable {
		if (isFirst) {
			/*提取用户名和密码，加密后提交登录请求*/
			String loginName = mUserName.getText().toString();// 用户名
			String loginPassword = mPassword.getText().toString();// 用户密码
			// The password is sent 3DES-ECB encrypted with Base64Coder.KEY; the same encrypted
			// value goes into the request object and as a separate argument to userLogin.
			String password = Base64Coder.encryptThreeDESECB(loginPassword,
					Base64Coder.KEY);
			// The Processor is built with the application's current session id.
			Processor proc = new Processor(getApp().getSSID());
			LoginRequest request = new LoginRequest();
			request.setUseraccount(loginName);
			request.setPassword(password);
			BaseApplication.LOGI("NANTONGEHOME", "postRequest : proc.userLogin");
			LoginResponse response = proc.userLogin(request, loginName, password);
			BaseApplication.LOGI("NANTONGEHOME", "postRequest : "+loginName);
			BaseApplication.LOGI("NANTONGEHOME", "response : "+response.toString());
			
			// The code and message go in as a Result and the whole response as content, which
			// onReceiveResponse casts back to LoginResponse while isFirst is still true.
			receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
		} else {
			//请求我们后台
			if(userInfo != null){
				Log.d("dev_alpha", "loginName:"+userInfo.getUseraccount()+"===gmsfhm:"+userInfo.getIdcardnumber()+"===mobilephone"+userInfo.getPhonenumber()+"===username"+userInfo.getUsername()+"===email:"+userInfo.getEmail());
				String loginName = userInfo.getUseraccount();
				String gmsfhm = userInfo.getIdcardnumber();
				// The secret key returned by the first login serves as the password here, not the
				// typed password.
				String password = userInfo.getSecretkey();
				String  mobilephone = userInfo.getPhonenumber();
				String username = userInfo.getUsername();
				String email = userInfo.getEmail();
				LoginOurRequest request = new LoginOurRequest();
				request.loginName = loginName;
				request.gmsfhm = gmsfhm;
				request.password = password;
				request.mobilephone = mobilephone;
				request.username = username;
				request.email = email;
				Processor proc = new Processor("");//设置sessionID为空
				LoginOurResponse response = proc.userLoginOur(request);
				
				// The code and message are set to fixed values before handing on, so the Result
				// built here always carries them; the second backend's own outcome is read from
				// getSuccess in onReceiveResponse.
				response.setRescode("00000000");//在此处设置res参数
				response.setResmsg("成功");
				receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
			}
		}
	}
	
	
	/**
	   * 创建一个handler
	   * 用于post请求处理过程中获取userInfo
	   */
	  private Handler mHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  if(msg != null){
				  // The handler was created on the activity's thread and the message is queued, so
				  // this runs only after onReceiveResponse has returned; userInfo must be stored
				  // before sendRequest because the second postRequest branch reads it.
				  userInfo =(UserInfo) msg.obj;
				  sendRequest();
			  }
		  }
	  };
	
	@Override
	protected void onReceiveResponse(Object content) {
		if(isFirst){
			isFirst = false;
			// Content is a LoginResponse here because the first branch of postRequest passed one.
			LoginResponse response = (LoginResponse) content;
			UserInfo info = response.getUserinfo();//返回我们的UserInfo
			//发送userInfo到mHandler
			Message message = mHandler.obtainMessage();
			message.obj = info;
			mHandler.sendMessage(message);
			/*登录获取ssid用于网络访问*/
			getApp().setSSID(response
					.getSessionid());
			System.out.println("登录信息===="+info.toString());
			System.out.println("是否完善信息==="+info.isIsfwry());
			System.out.println("PushTag==="+info.getPushtag());
			System.out.println("是否警察领导===="+info.isIsleader());
			setUserInfo(info);//把登录返回的数据存进去，服务于整个应用
			/*根据用户类型更新主页选项*/
			updateOptionsHomeItem(info);
			/*保存用户名和密码*/
			savePassword();
			
			if (modifypwd) {//modifypwd为true时，进入重置密码界面
				modifypwd = false;
				Intent intent = new Intent(this,
						ResetPasswordActivity.class);
				startActivity(intent);
			}

			//设置会话Cookie
			String JSESSIONID = "JSESSIONID=" + getApp().getSSID();
			FableCookieManager cookieManager = new FableCookieManager(this);
			cookieManager.setCookie(JSESSIONID);

			//开启获取业务数量服务
			startService(new Intent(this, BusinessCountService.class));
			//保存服务已经开始的标记
			getApp().setIsBusinessCountServiceStarted(true);

			setResult(RESULT_OK);
			//发送广播通知登录成功
			sendLoginSuccessBroadcast();
			/**
			 * 使用极光推送设置别名(userId)和标签
			 */
			String userid = Integer.toString(info.getUserid());
			// resumePush is called before the alias and tags are set, so push delivery is active
			// again if it had been stopped.
			JPushInterface.resumePush(this);
			Set<String> tags = new HashSet<String>();
			// pushgroups is added unconditionally, while the other three tags are added only when
			// non-null and non-empty; the Set keeps equal tags only once.
			tags.add(info.getPushgroups());
			if(info.getPushtag()!=null&&!info.getPushtag().equals(""))
				tags.add(info.getPushtag());
			if(info.getPushindustry()!=null&&!info.getPushindustry().equals(""))
				tags.add(info.getPushindustry());
			if(info.getPushintersectiontag()!=null&&!info.getPushintersectiontag().equals(""))
				tags.add(info.getPushintersectiontag());
			// The alias is the user id as a decimal string, e.g. user id 42 gives alias "42"; the
			// callback only logs, and only when the response code is 0.
			JPushInterface.setAliasAndTags(this, userid, tags, new TagAliasCallback() {
				
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					if(responseCode == 0){
						BaseApplication.LOGE("dev_beta", "南通极光推送成功设置tag==="+tags.toString());
					}
				}
			});
			//密码强度不足时跳转至重置密码界面
			boolean isLow = RegexUtil.isMatch("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$", pswd);
			if(!isLow ){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_save_low_to_edit), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				intent.putExtra(IS_LOW_PSD, true);
				startActivity(intent);
			}
			// finish runs in both cases, so the login screen closes even when
			// ResetPasswordActivity is started.
			finish();
			
		}else{
			//请求我们自己后台的结果
			LoginOurResponse response = (LoginOurResponse) content;
			String successMsg = response.getSuccess();
			Log.d("dev_alpha", "我们后台的请求的结果:"+successMsg);
			// The raw success string is saved under LOGIN_OUR_ISSUCCESS whatever its value; only
			// the exact string "true" also sets result code 1.
			getApp().getConfSettingSPEdit().putString(LOGIN_OUR_ISSUCCESS, successMsg).commit();
			if(successMsg.equals("true")){
				setResult(1);
			}
		}
	}
	
	/**
	 * 登录成功后，发送广播
	 */
	private void sendLoginSuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elvavel.nantongehome.LOGIN_SUCCESS");
		sendBroadcast(intent);
	}

	/**
	 * Copies the login fields onto the application object and marks it as logged in.
	 */
	private void setUserInfo(UserInfo info) {
		getApp().setUserId(info.getUserid());
		getApp().setLogin(true);
		getApp().setSecretKey(info.getSecretkey());
		getApp().setUserType(info.getUsertype());
		getApp().setmUserName(info.getUsername());
		getApp().setHasModifyInfo(info.isIsfwry());
		getApp().setPoliceleader(info.isIsleader());
		getApp().setPushGroup(info.getPushgroups());
		getApp().setIskzqy(info.isIskzqy());
		getApp().setmUseraccount(info.getUseraccount());
	}

	/*
	 * 根据用户类型更新主页选项(UserType==0时删除选项并隐藏，其他用户在没有选项时添加选项)
	 */
	private void updateOptionsHomeItem(UserInfo info) {
		int userType = info.getUsertype();
		// User type 0 loses every home item with visiabletype 1 and HideHomeItemService is
		// started; any other type gets the default option items inserted only if no such row
		// exists yet, so repeated logins do not duplicate them.
		if (userType == 0) {
			int count = 0;
			String where = "visiabletype=1";
			count = cr.delete(HomeItemProviderContent.CONTENT_URI, where, null);
			BaseApplication.LOGI(TAG, "count : " + count);
			startService(new Intent(this, HideHomeItemService.class));
		} else {
				// 判断主页选项数据表中是否已经存在选项，若没有才做插入操作
				String[] projection = {"nativeid"};
				String selection = "visiabletype=1";
				Cursor cursor = null;
				try {
					cursor = cr
							.query(HomeItemProviderContent.CONTENT_URI,
									projection, selection, null, null);
					// One matching row is enough to skip insertion; its nativeid is only logged.
					if (null != cursor && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex("nativeid"));
						BaseApplication.LOGI(TAG, "id : " + id);
						cursor.close();
						cursor = null;
					} else {
						addOptionsData();
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					// Closes the cursor when the branch above did not, e.g. when no row was found
					// or an exception was thrown.
					if (null != cursor && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
		}


	}

	private void savePassword() {
		// Checked: the name and the CryptoUtil-encrypted password are saved with the flag, and if
		// encryption throws an empty password is stored. Unchecked: putString with null removes
		// both keys and the flag is set false.
		boolean savePassword = mSavePasswordCb.isChecked();
		if (savePassword) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PREFERENCE_KEY_USER_NAME, mUserName.getText()
					.toString());
			String password = "";
			String loginPassword = mPassword.getText().toString();
			try {
				password = CryptoUtil.Encrypt(loginPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.putString(PREFERENCE_KEY_USER_PASSWORD, password);
			editor.putBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, true);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PREFERENCE_KEY_USER_NAME, null);
			editor.putString(PREFERENCE_KEY_USER_PASSWORD, null);
			editor.putBoolean(PREFERENCE_KEY_IS_SAVE_PASSWORD, false);
			editor.commit();
		}
	}

	private void addOptionsData() {
		
		InitData initData = new InitData();
		ArrayList<HomeItemNativeApp> optionsNativeAPPList = initData
				.getOptionsNativeAPPList();
		// Each native app from InitData becomes one row with visiabletype 1, text looked up from
		// its resource ids and icons stored as PNG bytes; the URL, template, process and name
		// columns stay null.
		for (HomeItemNativeApp item : optionsNativeAPPList) {
			String fid = null;
			String shortName = getResources().getString(item.getShorttName());
			String longName = getResources().getString(item.getLongName());
			String typeName = getResources().getString(item.getTypeName());
			String smallIconUrl = null;
			String bigIconUrl = null;
			String phoneTemplateKey = null;
			String processIds = null;
			String name = null;
			int isSelect = 0;
			int needVerify = 0;
			int haveSmallIcon = 1;
			byte[] smallIcon = bitmap2Bytes(item.getSmallDrawableId());
			int haveBigIcon = 1;
			byte[] bigIcon = bitmap2Bytes(item.getBigDrawableID());
			String nativeId = String.valueOf(item.getNativeAppId());
			BaseApplication.LOGI(TAG, "nativeId : "+nativeId);
			String target = item.getTargetClass();
			int visiableType = 1;
			add(fid, shortName, longName, typeName, smallIconUrl, bigIconUrl,
					phoneTemplateKey, processIds, name, isSelect, needVerify,
					haveSmallIcon, smallIcon, haveBigIcon, bigIcon, nativeId,
					target, visiableType);
		}
		
	}
	
	private byte[] bitmap2Bytes(int drawableId) {
		byte[] bytes = null;
		// Decodes the drawable resource and re-encodes it as PNG; the quality value 100 has no
		// effect on lossless PNG.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bytes = baos.toByteArray();
		return bytes;
	}

	/**
	 * Synchronized on this activity. Maps each argument to a provider column, where names differ:
	 * businessName to businessname, businessTypeName to businesstypename, the grey and normal
	 * image URLs to phonegreyimgurl and phoneimgurl, processId to processid.
	 */
	public synchronized void add(String fid, String shortName,
			String businessName, String businessTypeName,
			String phoneGreyImgUrl, String phoneImgUrl,
			String phoneTemplateKey, String processId, String name,
			int isSelect, int needVerify, int haveSmallIcon, byte[] smallIcon,
			int haveBigIcon, byte[] bigIcon, String nativeId, String target,
			int visiableType) {
		ContentValues values = new ContentValues();
		values.put("fid", fid);
		values.put("shortname", shortName);
		values.put("businessname", businessName);
		values.put("businesstypename", businessTypeName);
		values.put("phonegreyimgurl", phoneGreyImgUrl);
		values.put("phoneimgurl", phoneImgUrl);
		values.put("phonetemplatekey", phoneTemplateKey);
		values.put("processid", processId);
		values.put("name", name);
		values.put("isselect", isSelect);
		values.put("needverify", needVerify);
		values.put("havesmallicon", haveSmallIcon);
		values.put("smallicon", smallIcon);
		values.put("havebigicon", haveBigIcon);
		values.put("bigicon", bigIcon);
		values.put("nativeid", nativeId);
		values.put("target", target);
		values.put("visiabletype", visiableType);

		cr.insert(HomeItemProviderContent.CONTENT_URI, values);

	}

}
