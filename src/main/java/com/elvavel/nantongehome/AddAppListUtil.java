/*
 * Builds the catalogue of app tiles and tracks which of them the user picked. The picks are kept
 * in a private SharedPreferences file as comma-separated catalogue positions. initSelectAPPList
 * creates ten fixed tiles and marks those whose position is stored. It collects the picks into a
 * separate list, and for the home page it adds an add-app tile and blank fillers. Both lists are
 * padded to whole rows of three. getSelectAppList returns null until initSelectAPPList has run
 * once, and afterwards it returns the list from the latest call.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AddAppListUtil {
	private final static String 			TAG                    	= "AddAppListUtil";
	private List<AddApp>					mList;
	private Context							mContext;
	private List<AddApp>					mSelectList;
	private String 							mSharePreferenceName    = "addAppSharePreference";
	private SharedPreferences 				mSettingSP;
	private SharedPreferences.Editor 		mLocalEditor;
	public  static final int 				HOME_PAGE_LOAD 			= 0;
	public  static final int 				ADD_APP_PAGE_LOAD 			= 1;
	/**
	 * The string and DEFAULT_SELECTED_INT must name the same positions, because the first run
	 * stores the string but returns the array.
	 */
	private final static String 			DEFAULT_SELECTED 		= "0,1,2,3,4,5,6,7";
	/**
	 * URL given to the tiles that open a web page instead of an activity.
	 */
	private static String target = "www.baidu.com";
	
	/**
	 * Selects the first eight of the ten catalogue tiles.
	 */
	private static final int[] DEFAULT_SELECTED_INT               = {0, 1, 2, 3, 4, 5, 6, 7};
	
	private static String PREFERENCE_SELECTED_KEY           		= "selected";
	private static String PREFERENCE_FIRST_KEY           		= "isFirst";
	/**
	 * Exposes the preference key so other code can write a new selection through the shared
	 * editor.
	 */
	public static String getKey() {
		return PREFERENCE_SELECTED_KEY;
	}

	public SharedPreferences getAddAppListSharedPreferences() {
		return mSettingSP;
	}

	public SharedPreferences.Editor getAddAppListSharedPreferencesEditor() {
		return mLocalEditor;
	}

	/**
	 * Opens the preference file once and keeps a single editor, so every write made through this
	 * object shares that editor.
	 */
	public AddAppListUtil(Context context) {
		mContext 				= context; 
		mSettingSP 				= mContext.getSharedPreferences(
				mSharePreferenceName, Context.MODE_PRIVATE);
		mLocalEditor 			= mSettingSP.edit();
	}
	
	/**
	 * A tile's position in mList is the number stored in preferences, so inserting or reordering
	 * tiles changes which tiles the saved selections refer to.
	 */
	public List<AddApp> initSelectAPPList(int whichpage) {
		int[] appSelect = getAppSelected();
		mList = new ArrayList<AddApp>();
		mSelectList = new ArrayList<AddApp>();
		AddApp addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_map);
		addapp.setIsActivity(true);
		addapp.setIsSelected(false);
		addapp.setTargetClass(MapServiceActivity.class);
		addapp.setText(R.string.title_activity_map_service);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_jdcwfcx);
		addapp.setIsActivity(true);
		addapp.setIsSelected(false);
		addapp.setTargetClass(CarIllegalQueryH5Activity.class);
		addapp.setText(R.string.jdcwfcx_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_spzn);
		addapp.setIsActivity(true);
		addapp.setIsSelected(false);
		addapp.setTargetClass(ApprovalGuideActivity.class);
		addapp.setText(R.string.title_activity_approval_guide);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.appp_tmcx);
		addapp.setIsActivity(true);
		addapp.setIsSelected(false);
		addapp.setTargetClass(InformationQueryNameActivity.class);
		addapp.setText(R.string.tmcx_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_blsfz);
		addapp.setIsActivity(false);
		addapp.setIsSelected(false);
		addapp.setTargetUrl(target);
		addapp.setText(R.string.blsfz_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_bljdchp);
		addapp.setIsActivity(false);
		addapp.setIsSelected(false);
		addapp.setTargetUrl(target);
		addapp.setText(R.string.bljdchp_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_cphkbl);
		addapp.setIsActivity(false);
		addapp.setIsSelected(false);
		addapp.setTargetUrl(target);
		addapp.setText(R.string.cbhkbl_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_gatxzxq);
		addapp.setIsActivity(false);
		addapp.setIsSelected(false);
		addapp.setTargetUrl(target);
		addapp.setText(R.string.gatxzxq_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_gjlwba);
		addapp.setIsActivity(false);
		addapp.setIsSelected(false);
		addapp.setTargetUrl(target);
		addapp.setText(R.string.gjlwdwba_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		addapp = new AddApp();
		addapp.setSelectDrawableID(R.drawable.app_select);
		addapp.setDrawableID(R.drawable.app_swdwba);
		addapp.setIsActivity(false);
		addapp.setIsSelected(false);
		addapp.setTargetUrl(target);
		addapp.setText(R.string.swdwba_text);
		addapp.setClickable(true);
		mList.add(addapp);
		
		// Picked tiles are added in stored order, not catalogue order: "3,0" gives [tile 3, tile
		// 0]. Numbers outside 0 to 9 match no tile and are ignored. A number stored twice adds its
		// tile twice.
		if( appSelect != null ){
			for (int i = 0; i < appSelect.length; i++) {
				for ( int j = 0; j < mList.size(); j++ ){
					if( appSelect[i] == j ){
						mList.get(j).setIsSelected(true);
						mSelectList.add(mList.get(j));
					}
				}
			}
		}
		if( whichpage == HOME_PAGE_LOAD ){
			addapp = new AddApp();
			addapp.setDrawableID(R.drawable.app_add);
			addapp.setIsActivity(true);
			addapp.setIsSelected(false);
			addapp.setTargetClass(AddAppActivity.class);
			addapp.setClickable(true);
			mSelectList.add(addapp);
			// Adds one blank, then as many blanks as the size modulo 3, checking the size again
			// after each add. With two picks plus the add tile, the size grows from 3 to 6 to 9.
			// The list reaches at least nine cells, and more picks skip the padding.
			while( mSelectList.size() < 9 ){
				addapp = new AddApp();
				addapp.setIsActivity(false);
				addapp.setClickable(false);
				mSelectList.add(addapp);
				for (int i = 0; i < ( mSelectList.size() % 3 ); i++){
					addapp = new AddApp();
					addapp.setIsActivity(false);
					addapp.setClickable(false);
					mSelectList.add(addapp);
				}
			}
		}
		
		// The bound is checked again as the list grows, so the ten tiles gain two blanks (10 to 11
		// to 12). Any size is padded up to a multiple of three.
		for (int i = 0; i < ( mList.size() % 3 ); i++){
			addapp = new AddApp();
			addapp.setIsActivity(false);
			addapp.setClickable(false);
			mList.add(addapp);
		}
		
		return mList;
	}
	
	
	/**
	 * Returns the stored catalogue positions. The first run has no flag, which reads as true, so
	 * it saves the defaults, clears the flag with a synchronous commit and returns the default
	 * array. After that, an empty stored string means nothing is selected.
	 */
	public int[] getAppSelected() {
		String key = "";
		int[] retAppSelected = null;
		
		if ( mSettingSP.getBoolean(PREFERENCE_FIRST_KEY, true) )
		{
			mLocalEditor.putString(getKey(), DEFAULT_SELECTED); 
			mLocalEditor.putBoolean(PREFERENCE_FIRST_KEY, false); 
			mLocalEditor.commit();
			retAppSelected = DEFAULT_SELECTED_INT;
		} else {
			key = mSettingSP.getString(PREFERENCE_SELECTED_KEY, "");
			if( key.equals("") ){
				retAppSelected = new int[0];
			}else {
				String[] strArray=null;
				// An empty piece leaves 0 in its slot, so "1,,3" yields [1, 0, 3] and selects tile
				// 0. A non-numeric piece makes parseInt throw a NumberFormatException.
				strArray = key.split(","); 
				retAppSelected = new int[strArray.length];
				if( strArray != null ){
					BaseApplication.LOGV(TAG, "strArray.lenth = "+ strArray.length);
					for (int i = 0; i < strArray.length; i++) {
						if( !strArray[i].equals("") ){
							BaseApplication.LOGV(TAG, "strArray[i] = " + strArray[i]);
							retAppSelected[i] = Integer.parseInt(strArray[i]); 
						}
					}
				} 
			}
		}
		return retAppSelected;
		
	}

	public List<AddApp> getSelectAppList() {
		return mSelectList;
	}
}
