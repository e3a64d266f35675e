/*
 * Supplies fixed constants and builds the lists of native app entries shown as home items.
 * getInitNativeAPPList creates three HomeItemNativeApp objects with ids 1, 2 and 3, and
 * getOptionsNativeAPPList creates one with id 4. Each entry pairs drawable and string resource ids
 * with a target class name string. Both methods keep no state and build a new ArrayList on every
 * call, so a caller may change the returned list without affecting later calls.
 */
package com.elvavel.nantongehome.datautil;

import com.elvavel.nantongehome.HomeItemNativeApp;
import com.elvavel.nantongehome.R;

import java.util.ArrayList;

/**
 * 初始化数据列表
 * 
 */
public class InitData {
    public static final int AREA_PAGE_REFRESH_CODE = 255;
    public static final int LOGIN_REQUEST_CODE = 0;
    /**
     * Has the same value, 0, as LOGIN_REQUEST_CODE, so a check against either constant matches the
     * same code.
     */
    public static final int LOGIN_FROM_PERSONAL_REQUEST_CODE = 0;
    public static final int LOGIN_FROM_AREA_REQUEST_CODE = 1;
    /**
     * Ids 1 to 4 are distinct, and each is set on exactly one entry below: 1 to 3 in
     * getInitNativeAPPList and 4 in getOptionsNativeAPPList.
     */
    public static final int NATIVE_APP_WZCX_ID = 1;
    public static final int NATIVE_APP_TMCX_ID = 2;
    public static final int NATIVE_APP_CRJSQ_ID = 3;
    public static final int NATIVE_APP_SCZCX_ID = 4;
    public static final String UserImagePref = "user_image";
    public static final int TIMEOUT = 30000;

    /**
     * Builds the default list in a fixed order (ids 1, 2, 3), so index 0 always holds the id-1
     * entry; each call allocates fresh objects.
     */
    public ArrayList<HomeItemNativeApp> getInitNativeAPPList() {
        ArrayList<HomeItemNativeApp> initNativeAPPList = new ArrayList<HomeItemNativeApp>();
        // 交管业务
        HomeItemNativeApp homeItemNativeApp1 = new HomeItemNativeApp();
        // The big and small drawables use the same resource for every entry built here.
        homeItemNativeApp1.setBigDrawableID(R.drawable.app_wzclcx_new);
        homeItemNativeApp1.setSmallDrawableId(R.drawable.app_wzclcx_new);
        homeItemNativeApp1.setShorttName(R.string.add_app_native_wzcx_short_name);
        homeItemNativeApp1.setLongName(R.string.add_app_native_wzcx_long_name);
        // The target is a bare class name string rather than a Class reference, so renaming that
        // class does not update this value at compile time.
        homeItemNativeApp1.setTargetClass("CarIllegalQueryH5Activity");
        homeItemNativeApp1.setNativeAppId(NATIVE_APP_WZCX_ID);
        homeItemNativeApp1.setTypeName(R.string.add_app_native_jgyw_type_name);

        initNativeAPPList.add(homeItemNativeApp1);

        HomeItemNativeApp homeItemNativeApp2 = new HomeItemNativeApp();
        homeItemNativeApp2.setBigDrawableID(R.drawable.app_tmtscx_new);
        homeItemNativeApp2.setSmallDrawableId(R.drawable.app_tmtscx_new);
        homeItemNativeApp2.setShorttName(R.string.add_app_native_tmcx_short_name);
        homeItemNativeApp2.setLongName(R.string.add_app_native_tmcx_long_name);
        homeItemNativeApp2.setTargetClass("InformationQueryNameActivity");
        homeItemNativeApp2.setNativeAppId(NATIVE_APP_TMCX_ID);
        homeItemNativeApp2.setTypeName(R.string.add_app_native_hzyw_type_name);

        initNativeAPPList.add(homeItemNativeApp2);


        // 出入境申请
        HomeItemNativeApp homeItemNativeApp3 = new HomeItemNativeApp();
        homeItemNativeApp3.setBigDrawableID(R.drawable.app_crjyy);
        homeItemNativeApp3.setSmallDrawableId(R.drawable.app_crjyy);
        homeItemNativeApp3.setShorttName(R.string.add_app_native_crjsq_short_name);
        homeItemNativeApp3.setLongName(R.string.add_app_native_crjsq_long_name);
        homeItemNativeApp3.setTargetClass("ImmigrationBusiness");
        homeItemNativeApp3.setNativeAppId(NATIVE_APP_CRJSQ_ID);
        homeItemNativeApp3.setTypeName(R.string.add_app_native_crjsq_type_name);

        initNativeAPPList.add(homeItemNativeApp3);

        return initNativeAPPList;
    }


    /**
     * Returns a list holding only the id-4 entry, kept apart from the default list; its type name
     * resource is the same one used by the id-1 entry.
     */
    public ArrayList<HomeItemNativeApp> getOptionsNativeAPPList() {
        ArrayList<HomeItemNativeApp> initNativeAPPList = new ArrayList<HomeItemNativeApp>();

        // 三超查询
        HomeItemNativeApp homeItemNativeApp4 = new HomeItemNativeApp();
        homeItemNativeApp4.setBigDrawableID(R.drawable.app_sczcx);
        homeItemNativeApp4.setSmallDrawableId(R.drawable.app_sczcx);
        homeItemNativeApp4.setShorttName(R.string.add_app_native_sczcx_short_name);
        homeItemNativeApp4.setLongName(R.string.add_app_native_sczcx_long_name);
        homeItemNativeApp4.setTargetClass("SearchSanchaoActivity");
        homeItemNativeApp4.setNativeAppId(NATIVE_APP_SCZCX_ID);
        homeItemNativeApp4.setTypeName(R.string.add_app_native_jgyw_type_name);

        initNativeAPPList.add(homeItemNativeApp4);

        return initNativeAPPList;
    }


}
