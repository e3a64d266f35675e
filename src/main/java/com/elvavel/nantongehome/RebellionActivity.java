/*
 * Lets a user file a report with a title, content and up to three pictures. Each picture is
 * uploaded on its own as soon as it arrives: onActivityResult stores it and sets mRequestType to
 * IMAGE_REQUEST, postRequest then sends the image, and onReceiveResponse records the returned fid
 * and adds a row to the picture list. The submit button validates the form, switches mRequestType
 * to CONTENT_REQUEST and sends the title, content and comma-joined fids; a success toast then
 * closes the screen. mPictureInfoList and mFidList grow together on each upload and shrink
 * together when a row is deleted.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.RebellionPictureInfo;
import com.elvavel.nantongehome.httputil.FileRequest;
import com.elvavel.nantongehome.httputil.FileResponse;
import com.elvavel.nantongehome.httputil.FileUploadBean;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.TrafficbrokenewsRequest;
import com.elvavel.nantongehome.httputil.TrafficbrokenewsResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:违章举报  
 */
public class RebellionActivity extends BaseNoBottomActivity implements OnClickListener{
	private static final String TAG = "RebellionActivity";
	private static final String PATH = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/";
	private EditText mTitleET;
	private EditText mContentET;
	private ImageView mAddSymbolImageView;
	private ViewGroup mViewGroup;
	private Button mSubmitBT;
	/**
	 * Pictures whose upload succeeded, in the same order as mFidList; hasData refuses to submit
	 * while this is empty.
	 */
	private List<RebellionPictureInfo> mPictureInfoList = new ArrayList<RebellionPictureInfo>();
	/**
	 * Picture returned by the last onActivityResult; it is appended to mPictureInfoList only when
	 * its upload response arrives.
	 */
	private RebellionPictureInfo mPictureInfo=new RebellionPictureInfo();
	/**
	 * Server file ids of the uploaded pictures, joined by jointFid for the report.
	 */
	private List<String> mFidList=new ArrayList<String>();
	private SendPicture mSendPicture;
	private ByteArrayOutputStream mBaos;
	/**
	 * modifyLayout stops adding rows once mViewGroup holds this many children.
	 */
	private final int MAXPICTURE=3;//拍照最多张数
	
	
	/**
	 * Selects which request postRequest sends and how onReceiveResponse casts its content; -1
	 * until the first picture or submit.
	 */
	private int mRequestType = -1;// 请求类型
	private final int IMAGE_REQUEST = 0;// 图片请求
	private final int CONTENT_REQUEST=1;//报告提交
	private final String REBELLION_OBJECTTYPE="0";//上传图片的objecttype
	/**
	 * Container of the add-picture button; it is hidden while three picture rows are listed and
	 * shown again when one is removed.
	 */
	private View activity_relellion_layout_add_symbol_llayout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mTitleET=(EditText)findViewById(R.id.activity_rebellion_layout_title_edit);
		mContentET=(EditText) findViewById(R.id.activity_rebellion_layout_content_edit);
		mViewGroup=(LinearLayout)findViewById(R.id.activity_relellion_layout_add_llayout);
		activity_relellion_layout_add_symbol_llayout=findViewById(R.id.activity_relellion_layout_add_symbol_llayout);
		mAddSymbolImageView=(ImageView)findViewById(R.id.activity_rebellion_layout_imageview);
		mAddSymbolImageView.setOnClickListener(this);
		mSubmitBT=(Button)findViewById(R.id.car_illegal_query_submit_button);
		mSubmitBT.setOnClickListener(this);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_rebellion, container,false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView.setText(R.string.activity_rebellion_page_title);
		leftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();							
			}
		});
	}
	
	/**
	 * @Description:检查有无提交的数据
	 * @return  
	 */
	private boolean hasData(){
		// Checks run in the order title, content, pictures, so only the first missing item gets a
		// toast; the result is true only when all three are present.
		boolean hasData=false;
		if(mTitleET.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_rebellion_page_title_is_null), Toast.LENGTH_SHORT).show();
		}else if(mContentET.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_rebellion_page_content_is_null), Toast.LENGTH_SHORT).show();
		}else if(mPictureInfoList.size()==0){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_rebellion_page_image_is_null), Toast.LENGTH_SHORT).show();
		}else{
			hasData=true;
		}
		return hasData;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//添加图片
		case R.id.activity_rebellion_layout_imageview:
			JavaScriptInterface js=new  JavaScriptInterface(null,this);
			js.getPhoto(null, null);
			break;
			//提交数据
		case R.id.car_illegal_query_submit_button:
			if(hasData()){
				// The type is set before sendRequest so that postRequest sends the report rather
				// than another image.
				mRequestType=CONTENT_REQUEST;
				sendRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void postRequest() throws Throwable {
		// Any other value, including the initial -1, sends nothing.
		switch(mRequestType){
		case IMAGE_REQUEST:
			sendImageRequest();
			break;
		case CONTENT_REQUEST:
			sendTrafficbrokenewsRequest();
			break;
		}
	}
	/**
	 * @Description:发送报告数据请求  
	 */
	private void sendTrafficbrokenewsRequest(){
		Processor proc=new Processor(getApp().getSSID());
		TrafficbrokenewsRequest request=new TrafficbrokenewsRequest();
		String needsavefid=jointFid();
		BaseApplication.LOGV(TAG, "needSaveFid = "+needsavefid);
		request.setNeedsavefid(needsavefid);
		request.setContent(mContentET.getText().toString().trim());
		request.setTitle(mTitleET.getText().toString().trim());
		TrafficbrokenewsResponse response=proc.rebellionSubmit(request);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),response);
	}

	/**
	 * @Description:拼接多张图片，使用逗号分开
	 * @return  拼接结果
	 */
	private String jointFid(){
		// Joins fids with commas and no trailing comma: ["a","b","c"] loops over "a" and "b" to
		// give "a,b,", then appends "c" for "a,b,c". A single fid is returned as is. At least one
		// fid is needed, which hasData's picture check covers because fids and pictures are added
		// and removed together.
		String fid="";
		for(int i=0;i<mFidList.size()-1;i++){
			fid=fid+mFidList.get(i)+",";
		}
		fid=fid+mFidList.get(mFidList.size()-1);
		return fid;
	}
	
	/**
	 * @Description:发送图片请求 
	 */
	private void sendImageRequest(){
		Processor proc=new Processor(getApp().getSSID());
		FileRequest	request=new FileRequest();
		request.setUserid(getApp().getUserId());
		request.setObjecttype(REBELLION_OBJECTTYPE);
		// The bytes come from the SendPicture created in the last onActivityResult and are sent
		// Base64-encoded with object type "0".
		mBaos= mSendPicture.getPictureByteArrayOutputStream();
		byte[ ] appicon = mBaos.toByteArray();				//转为byte数组  
		BaseApplication.LOGV(TAG, "appicon.lenth = " + appicon.length);
		request.setStream(Base64.encodeToString(appicon, Base64.DEFAULT));
		BaseApplication.LOGV(TAG, "appicon = " +Base64.encodeToString(appicon, Base64.DEFAULT));
		FileResponse response=proc.pullFile(request);
		receiveResponse(new Result(response.getRescode(), response.getResmsg()),response);
		// The stream is dropped once the response has been handed on.
		mBaos=null;
	}

	@Override
	protected void onReceiveResponse(Object content) {
		switch(mRequestType){
		case IMAGE_REQUEST:
			// A successful upload appends the fid and the pending picture together. It then asks
			// the media scanner to rescan and adds a row bound to this picture and fid, so
			// deleting the row can remove both.
			FileResponse response=(FileResponse) content;
			FileUploadBean info=response.getFileuploadbean();
			BaseApplication.LOGV(TAG, "info.getFid() = "+info.getFid());
			mFidList.add(info.getFid());
			mPictureInfoList.add(mPictureInfo);
			if(mPictureInfoList.get(mPictureInfoList.size()-1)!=null){
				sendBroadCastRemountSDcard();
				modifyLayout(mPictureInfoList.get(mPictureInfoList.size()-1),info.getFid());
				BaseApplication.LOGV(TAG, mPictureInfoList.get(mPictureInfoList.size()-1).getPath());
			}
			break;
		case CONTENT_REQUEST:
			// The report was accepted, so the user is told and the screen closes.
			Toast.makeText(this, getResources().getString(R.string.activity_rebellion_page_submit_text), Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result gets a fresh SendPicture, whose stream sendImageRequest reads later. The
		// request type is switched to IMAGE_REQUEST before the returned picture is stored.
		mSendPicture=new SendPicture(this, null);
		mRequestType=IMAGE_REQUEST;
		mPictureInfo=mSendPicture.sendPictureOnNative(requestCode, resultCode, data);
	}
	
	/**
	 * @Description:修改布局 
	 * @param picture
	 */
	private void modifyLayout(final RebellionPictureInfo picture,final String fid){
		// No row is added once MAXPICTURE rows exist; at that count the add button is already
		// hidden.
		if(mViewGroup.getChildCount()!=MAXPICTURE){
			LayoutInflater factory=LayoutInflater.from(this);
			final RelativeLayout addRelativeLayout=(RelativeLayout)factory.inflate(R.layout.acitvity_relellion_add_picture_viewgroup_item, mViewGroup, false);
			TextView textview=(TextView)addRelativeLayout.findViewById(R.id.activity_rebellion_listview_item_layout_textview);
			textview.setText(picture.getName());
			textview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the name opens RebellionPreviewImageActivity, which decodes the file
					// at the path passed under "Image".
					Intent intent=new Intent(RebellionActivity.this, RebellionPreviewImageActivity.class);
					intent.putExtra("Image", picture.getPath());
					startActivity(intent);
					
				}
			});
			mViewGroup.addView(addRelativeLayout);
			if(mViewGroup.getChildCount()==3){
				activity_relellion_layout_add_symbol_llayout.setVisibility(View.GONE);
			}
			addRelativeLayout.findViewById(R.id.activity_rebellion_listview_item_layout_imageview).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The delete icon removes the row and the matching entries from both lists,
					// which keeps the lists in step. It re-shows the add button when fewer than
					// three rows remain.
					mViewGroup.removeView(addRelativeLayout);
					mPictureInfoList.remove(picture);
					mFidList.remove(fid);
					if(mViewGroup.getChildCount()<3){
						activity_relellion_layout_add_symbol_llayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	private void sendBroadCastRemountSDcard(){
        // Asks the media scanner to scan the external storage root.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));  
        sendBroadcast(intent);
	}
	
	
}
