/*
 * Settings screen for two host and port pairs. The first pair feeds UrlList.setBaseURL and the
 * second feeds setOurBaseUrl. init finds the views, attaches the save listener and fills the
 * fields from SharedPreferences, falling back to the static defaults. On save, isLegalInput checks
 * both pairs. If they pass, the space-stripped values are committed under four keys, UrlList is
 * updated, and the screen closes with a toast. If they fail, only a toast is shown.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.util.NetWork;

public class SettingActivity extends BaseActivity{
	
	/**
	 * Preference keys. SERVERNAME and SERVERPORT hold the first pair, and the keys ending in 2
	 * hold the second.
	 */
	public static final String SERVERNAME = "ip";
	public static final String SERVERNAME2 = "ntip";
	public static final String SERVERPORT = "port";
	public static final String SERVERPORT2 = "ntport";
	/**
	 * Fallbacks that initData uses when a key has never been saved.
	 */
	private static String mServerPort = "80";
	private static String mServerName = "203.0.113.10";
	private static String mFileServerName = "203.0.113.10";
	private static String mFileServerPort = "82";
	private static String mOurServerName = "192.168.80.60";
	private static String mOurServerPort = "8280";
	private EditText mServerEditText;
	private EditText mPortEditText;
	private EditText mServerEditText2;
	private EditText mPortEditText2;
	private RelativeLayout mSaveLayout;
	private TextView mServerTextView;
	private TextView mPortTextView;
	private TextView mServerTextView2;
	private TextView mPortTextView2;
	private TextView baocunTV;
	
	/**
	 * 保存
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the save layout registers this listener, so it is the only id handled.
			case R.id.re_baocun_btn:
				if(isLegalInput()){
					String serverNameOne = deleteSpaceInString(mServerEditText.getText().toString());
					String serverNameTwo = deleteSpaceInString(mServerEditText2.getText().toString());
					String serverPortOne = deleteSpaceInString(mPortEditText.getText().toString());
					String serverPortTwo = deleteSpaceInString(mPortEditText2.getText().toString());
					// Values are stored with every space stripped, as validation sees them. Both pairs
					// are persisted before UrlList is rebuilt, then the screen closes.
					BaseApplication.getConfSettingSPEdit().putString(SERVERNAME, serverNameOne).commit();
					BaseApplication.getConfSettingSPEdit().putString(SERVERNAME2, serverNameTwo).commit();
					BaseApplication.getConfSettingSPEdit().putString(SERVERPORT,serverPortOne).commit();
					BaseApplication.getConfSettingSPEdit().putString(SERVERPORT2,serverPortTwo).commit();
					UrlList.setBaseURL(serverNameOne, serverPortOne);
					UrlList.setOurBaseUrl(serverNameTwo,serverPortTwo);
					thostShow();
					SettingActivity.this.finish();
				}else{
					// Nothing is stored and the screen stays open for correction.
					Toast.makeText(SettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here directly, while inflateContentView returns null.
		setContentView(R.layout.activity_setting);
		init();
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		middleTextView.setText("系统设置");
	}


	private void init() {
		mSaveLayout = (RelativeLayout) findViewById(R.id.re_baocun_btn);
		mServerEditText = (EditText) findViewById(R.id.server_edittext);
		mServerEditText2 = (EditText) findViewById(R.id.server_edittext2);
		mPortEditText = (EditText) findViewById(R.id.port_edittext);
		mPortEditText2 = (EditText) findViewById(R.id.port_edittext2);
		mServerTextView = (TextView) findViewById(R.id.tv_server);
		mPortTextView = (TextView) findViewById(R.id.tv_port);
		baocunTV = (TextView) findViewById(R.id.tv_baocun);

		mSaveLayout.setOnClickListener(mClickListener);
		// initData depends on the edit fields found above already being assigned.
		initData();
	}

	private void initData() {
		// Each field shows the saved value or, when the key is absent, the static default for that
		// pair.
		String ServerName = BaseApplication.getConfSettingSP().getString(
				SERVERNAME, mServerName);
		String ServerName2 = BaseApplication.getConfSettingSP().getString(
				SERVERNAME2, mOurServerName);
		String ServerPort = BaseApplication.getConfSettingSP().getString(
				SERVERPORT, mServerPort);
		String ServerPort2 = BaseApplication.getConfSettingSP().getString(
				SERVERPORT2, mOurServerPort);
		mServerEditText.setText(ServerName);
		mServerEditText2.setText(ServerName2);
		mPortEditText.setText(ServerPort);
		mPortEditText2.setText(ServerPort2);
	}
	
	private void thostShow(){
			Toast.makeText(SettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 去掉输入字符串中的所有空格
	 */
	private String deleteSpaceInString(String str){
		if (str == null) {
			return null;
		}
		// The regex " " removes only plain spaces, not tabs or other whitespace. Example: " a b "
		// becomes "ab".
		return str.replaceAll(" ", "");
	}
	
	/**
	 * 验证输入是否为合法输入
	 */
	private boolean isLegalInput(){
		// Starts false, so every early return reports the input as illegal.
		boolean legal = false;
		String temString = mServerEditText.getText().toString();
		String temString2 = mServerEditText2.getText().toString();
		String temPort = mPortEditText.getText().toString();
		String temPort2 = mPortEditText2.getText().toString();
		// Blank fields are rejected on the raw text, before any spaces are stripped.
		if (temString == null || temPort == null || temString2 == null|| temPort2 == null || temString.equals("") || temPort.equals("") 
				||temString2.equals("") || temPort2.equals("")) {
			return legal;
		}
		String realServerName = deleteSpaceInString(temString);
		String realServerName2 = deleteSpaceInString(temString2);
		String realPort = deleteSpaceInString(temPort);
		String realportText2 = deleteSpaceInString(temPort2);
		
		boolean isDomain = NetWork.isDomain(realServerName);
		boolean isDomain2 = NetWork.isDomain(realServerName2);
		boolean isIP = NetWork.isIP(realServerName);
		boolean isIP2 = NetWork.isIP(realServerName2);
		// Ports are parsed after stripping. Example: " 8280 " becomes 8280, which is inside
		// 1–65535 and passes the range check below.
		long port = Long.parseLong(realPort);
		long port2 = Long.parseLong(realportText2);
		
		// Rejects when either host is neither an IP nor a domain, or either port is outside 1–65535.
		if (!isIP && !isDomain || (port < 1 || port > 65535) || !isIP2 && !isDomain2 || (port2 < 1 || port2 > 65535)) {
			Log.d("cfg", "!matcherIP.matches() || (port < 1 || port > 65535)");
			Log.d("cfg", "!matcherIP.matches() || (port2 < 1 || port2 > 65535)");
			return legal;
		}else {
			legal = true;
			return legal;
		}
		
	}
	
	
}
