/*
 * Lets the user edit three server endpoints, the main server, the file server and a third server,
 * each as host and port. init fills six text fields from the current UrlList values, and the
 * button saves them only when every field is non-blank after trimming. Saving writes the six
 * values to the configuration SharedPreferences, commits them, then refreshes UrlList from the
 * application's getters and closes the screen.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.nantongehome.httputil.UrlList;

@SuppressWarnings("deprecation")
public class ConfigureActivity extends BaseNoBottomActivity {

	private static final String TAG = "ConfigureActivity";

	/**
	 * Each pair of fields maps to a preference key pair and a UrlList getter/setter pair: ip/port,
	 * fileserverip/fileserverport, and ntip/ntport.
	 */
	private EditText mIpEditText;
	private EditText mPortEditText;

	private EditText mFileIpEditText;
	private EditText mFilePortEditText;

	private EditText ntIpEditText;
	private EditText ntPortEditText;

	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mIpEditText = (EditText) findViewById(R.id.activtiy_conf_ip_et);
		mPortEditText = (EditText) findViewById(R.id.activtiy_conf_port_et);

		mFileIpEditText = (EditText) findViewById(R.id.activtiy_conf_file_ip_et);
		mFilePortEditText = (EditText) findViewById(R.id.activtiy_conf_file_port_et);

		ntIpEditText = (EditText) findViewById(R.id.nt_et_ip);
		ntPortEditText = (EditText) findViewById(R.id.nt_et_port);

		// Fields start with the values currently in UrlList, so a field the user leaves untouched
		// is saved back unchanged.
		mIpEditText.setText(UrlList.getServer());
		mPortEditText.setText(UrlList.getPort());

		mFileIpEditText.setText(UrlList.getFileServer());
		mFilePortEditText.setText(UrlList.getFileServerPort());

		ntIpEditText.setText(UrlList.getmOurServerName());
		ntPortEditText.setText(UrlList.getmOurServerPort());

		mButton = (Button) findViewById(R.id.activity_configure_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All six trimmed values must be non-empty; if any one is blank, the click does
				// nothing, shows no message, and the screen stays open.
				if (!mIpEditText.getText().toString().trim().equals("")
						&& !mPortEditText.getText().toString().trim()
								.equals("")
						&& !mFileIpEditText.getText().toString().trim()
								.equals("")
						&& !mFilePortEditText.getText().toString().trim()
								.equals("")
						&& !ntIpEditText.getText().toString().trim()
								.equals("")
						&& !ntPortEditText.getText().toString().trim().equals(
								"")) {

					// Values are stored trimmed, so leading or trailing spaces typed by the user
					// are never persisted.
					BaseApplication.getConfSettingSPEdit().putString(
							"ip",
							mIpEditText.getText().toString().trim());
					BaseApplication.getConfSettingSPEdit().putString(
							"port",
							mPortEditText.getText().toString().trim());

					BaseApplication.getConfSettingSPEdit().putString(
							"fileserverip",
							mFileIpEditText.getText().toString().trim());
					BaseApplication.getConfSettingSPEdit().putString(
							"fileserverport",
							mFilePortEditText.getText().toString().trim());

					BaseApplication.getConfSettingSPEdit().putString(
							"ntip",
							ntIpEditText.getText().toString().trim());
					BaseApplication.getConfSettingSPEdit().putString(
							"ntport",
							ntPortEditText.getText().toString().trim());

					// commit writes synchronously and runs before UrlList is updated below, so
					// getters that read these stored settings see the new values.
					BaseApplication.getConfSettingSPEdit().commit();

					// UrlList takes its values from getApp() rather than from the text fields,
					// keeping it in step with what the application reports after the save.
					UrlList.setServer(getApp().getServerIP());
					UrlList.setPort(getApp().getServerPort());

					UrlList.setFileServer(getApp().getFileServerIP());
					UrlList.setFileServerPort(getApp().getFileServerPort());

					UrlList.setmOurServerName(getApp().getNtServerIP());

					UrlList.setmOurServerPort(getApp().getNtServerPort());
					// The screen closes only after a successful save.
					finish();
				}
			}
		});
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_configure, container,
				false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		// Only the title text is set; the side image views are left as they are and get no click
		// listener here.
		middleTextView.setText(getResources().getString(
				R.string.configure_page_title_text));
	}

}
