/*
 * Loads the app rows from the home-item content provider and groups them by business type for an
 * expandable list. It also verifies the item the user picked before opening it. getInfoFromDB
 * turns each cursor row into an AddAppListContentOneItem, and onCreate buckets those rows into one
 * group per distinct type, keeping the order in which each type first appears. The picked item
 * comes in through setClickAppItem and must be set before postRequest runs. postRequest asks a
 * Processor to verify the item's name and hands the response to receiveResponse. onReceiveResponse
 * then either opens ThingsCenterSecondPageActivity with a built URL or shows the server message.
 */
package com.elvavel.nantongehome;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.datautil.HomeItemProviderContent;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;
import com.elvavel.nantongehome.httputil.VerifyModelRequest;
import com.elvavel.nantongehome.httputil.VerifyModelResponse;

import java.util.ArrayList;
import java.util.List;

public class AddAppListActivity extends BaseNoBottomActivity  {
	private ExpandableListView mExpandableListView;
	/**
	 * Entry i holds the children of group i in groupNamesList, so both lists must be filled in the
	 * same order for the adapter to pair names with children.
	 */
	private ArrayList<AddAppListContentItem> 	mChildList = new ArrayList<AddAppListContentItem>();
	private AddAppListContentOneItem mAddAppListContentOneItem;
	
	private static final String PATH = Environment.getExternalStorageDirectory()
            + "/" + Environment.DIRECTORY_DCIM + "/";
    private ContentResolver cr;  
    private final static String TAG = "AddAppListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExpandableListView = (ExpandableListView) 
				findViewById(R.id.add_app_list_layout_expandablelistview);
		// Starting from an empty list keeps group indices aligned with groupNamesList, which is
		// rebuilt from scratch below.
		mChildList.clear();
		List<AddAppListContentOneItem> itemAll = getInfoFromDB();
		BaseApplication.LOGE(TAG, "itemAll.size = " + itemAll.size());
		List<String> groupNamesList = new ArrayList<String>();
		// Collects each distinct business type once, in first-seen order; for example, rows typed
		// A, B, A give groups [A, B].
		for ( int i = 0; i < itemAll.size(); i++ ){
			if( !groupNamesList.contains(itemAll.get(i).getChildBusinessType()) )
			{
				groupNamesList.add(itemAll.get(i).getChildBusinessType());
				BaseApplication.LOGE(TAG, "groupNamesList1 = " + itemAll.get(i).getChildBusinessType() );
			}
		}
		// Each group scans all rows again and keeps those whose type matches, so rows A1, B1, A2
		// give children [[A1, A2], [B1]], with the original row order kept inside each group.
		for(int i = 0; i < groupNamesList.size(); i++){
			List<AddAppListContentOneItem> item = new ArrayList<AddAppListContentOneItem>();
			for( int j = 0; j < itemAll.size(); j++ ){
				if( itemAll.get(j).getChildBusinessType().equals(groupNamesList.get(i)) ){
					AddAppListContentOneItem itemz = new AddAppListContentOneItem(); 
					itemz = itemAll.get(j);
					item.add(itemz);
				}
			}
			AddAppListContentItem  itemAddAppListContentItem = new AddAppListContentItem(item);
			mChildList.add(itemAddAppListContentItem);
		}
		AddAppExpandListAdapter workListAdapter = new AddAppExpandListAdapter(
				AddAppListActivity.this, groupNamesList, mChildList);
		mExpandableListView.setAdapter(workListAdapter);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_app_list_layout, container, false); 
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView, TextView middleTextView,
			ImageView rightImageView) {
		middleTextView.setText(R.string.add_app_title);
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		leftImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AddAppListActivity.this.finish(); 				
			}});
		
	}
	
	/**
	 * Reads every row of the provider with the listed columns into a new item. An empty or null
	 * cursor yields an empty list. If any exception is thrown, the rows read so far are returned,
	 * and the finally block still closes the cursor.
	 */
	private List<AddAppListContentOneItem> getInfoFromDB(){
		List<AddAppListContentOneItem> itemAll = new ArrayList<AddAppListContentOneItem>(); 
        Cursor cursor = null;
        String projection[] = new String[]{"fid",
        		"nativeid",
        		"target",
        		"needverify",
        		"name",
        		"phonetemplatekey",
        		"processid",
        		"businesstypename",
        		"smallicon",
        		"shortname",
        		"businessname",
        		"isselect",
        		};  
        try {  
        	cr = getContentResolver();
            cursor = cr.query(HomeItemProviderContent.CONTENT_URI, projection, null, null, null);  
            // moveToFirst returns false on an empty result, so the do-while body only runs when at
            // least one row exists.
            if(cursor != null && cursor.moveToFirst()) {
                do {
                	AddAppListContentOneItem item = new AddAppListContentOneItem(); 
                	byte[] modeldata = cursor.getBlob(cursor.getColumnIndex("smallicon"));  
                	String typename = cursor.getString(cursor.getColumnIndex("businesstypename")); 
                	item.setChildBusinessType(typename);
                	BaseApplication.LOGE(TAG, "cursor.getString(cursor.getColumnIndex(HomeItemProviderContent.TYPENAME)) = "
        					+ typename);
        			String root = cursor.getString(cursor.getColumnIndex("shortname")); 
        			item.setChildTitle(root);
        			item.setChildContent(cursor.getString(cursor.getColumnIndex("businessname")));
        			if (cursor.getInt(cursor.getColumnIndex("isselect")) == 0)
        			{
        				item.setChildIsSelected(false);
        			} else {
        				item.setChildIsSelected(true);
        			}
                	
                	// The icon is decoded only when a blob is stored, so items without one keep a
                	// null icon for the adapter to handle.
                	if (modeldata != null) {  
        				Bitmap bit = BitmapFactory.decodeByteArray(modeldata, 0,  modeldata.length);
        				item.setChildIcon(bit);
        			}
                	item.setPhonetemplatekey(cursor.getString(cursor.getColumnIndex("phonetemplatekey")));
                	item.setProcessid(cursor.getString(cursor.getColumnIndex("processid")));
                	item.setName(cursor.getString(cursor.getColumnIndex("name")));
                	// Here the rule is the reverse of isselect: only the value 1 means
                	// verification is needed, and anything else means it is not.
                	if (cursor.getInt(cursor.getColumnIndex("needverify")) == 1)
        			{
        				item.setNeedverify(true);
        			} else {
        				item.setNeedverify(false);
        			}
                	item.setTarget(cursor.getString(cursor.getColumnIndex("target")));
                	item.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                	item.setNativefid((cursor.getString(cursor.getColumnIndex("nativeid"))));
                	itemAll.add(item);
        			BaseApplication.LOGE(TAG, "item = " + item.toString());
                } while (cursor.moveToNext());  
            }  
        } catch (Exception e) {  
        	// On failure the list built so far is returned as is, possibly partial or empty,
        	// rather than propagating the error to onCreate.
        	e.printStackTrace();
        	try {
				throw new Exception("getInfoFromDB error");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return itemAll;
        } finally {
        	// Runs on both the normal and the exception path, so the cursor is released before
        	// either return.
        	if (cursor != null && !cursor.isClosed()) {  
        		cursor.close();  
            }
        }
		return itemAll;
	}

	/**
	 * Stores the item that postRequest verifies and that onReceiveResponse later uses to build the
	 * launch URL.
	 */
	public void setClickAppItem( AddAppListContentOneItem item){
		mAddAppListContentOneItem = item;
	}
	
	private Processor proc;
	
	@Override
	protected void cancelProgress() {
		super.cancelProgress();
		// proc is only non-null while a verify call is in flight, so cancelling outside a request
		// does nothing.
		if(proc != null) {
			proc.setCanceled(true);
		}
	}
	
	@Override
	protected void onPostRequestError(Throwable e) {
		super.onPostRequestError(e);
		// Drops the failed processor so a later cancelProgress does not flag a request that has
		// already ended.
		proc = null;
	}
	
	@Override
	protected void postRequest() throws Throwable {
		// Without a picked item there is nothing to verify, and no response is delivered.
		if( mAddAppListContentOneItem != null ){
			proc = new Processor(getApp().getSSID());
			BaseApplication.LOGI("NANTONGEHOME", "postRequest : ");
			VerifyModelRequest request = new VerifyModelRequest();
			VerifyModelResponse response = proc.verifyModel(request, mAddAppListContentOneItem.getName()
					);
			BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
			// The verify response is always delivered with the same fixed result code and an empty
			// message; its success flag is checked in onReceiveResponse.
			receiveResponse(new Result("00000000", ""), response);
			proc = null;
		}
		
	}
	
	@Override
	protected void onReceiveResponse(Object content) {
		super.onReceiveResponse(content);
		// content is assumed to be the VerifyModelResponse passed in postRequest, and success must
		// be the exact string "true".
		if( ((VerifyModelResponse)content).getSuccess().equals("true") ){
			BaseApplication.LOGI("NANTONGEHOME", "getSuccess : true");
			Intent intent = new Intent(this, ThingsCenterSecondPageActivity.class);
			Bundle bundle = new Bundle();
			String url = "";
			// A null or empty process id is replaced by an empty string, so the format always
			// receives three arguments: template key, process id and name.
			if( mAddAppListContentOneItem.getProcessid() != null && 
					!mAddAppListContentOneItem.getProcessid().equals("") ){
			url = UrlList.getBaseURL() 
					+ String.format(UrlList.ThingsCenterAPPUrl, 
							mAddAppListContentOneItem.getPhonetemplatekey(), 
							mAddAppListContentOneItem.getProcessid(), 
							mAddAppListContentOneItem.getName());
			} else {
				url = UrlList.getBaseURL() 
						+ String.format(UrlList.ThingsCenterAPPUrl, 
								mAddAppListContentOneItem.getPhonetemplatekey(), 
								"", 
								mAddAppListContentOneItem.getName());
			}
			// The URL travels under the key that ThingsCenterSecondPageActivity itself provides,
			// so both sides agree on the extra name.
			bundle.putString(ThingsCenterSecondPageActivity.getExtra(), url);
			intent.putExtras(bundle);
			BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
			startActivity(intent);
		} else {
			// Any non-"true" success value shows the server's own message instead of opening the
			// page.
			Toast.makeText(this, ((VerifyModelResponse)content).getMsg(), 0).show();
		}
		
	}
	
	

	
}
