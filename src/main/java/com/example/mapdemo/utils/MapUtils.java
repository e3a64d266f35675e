/*
 * Static helpers that convert between dp and pixels using the screen density, and that turn metre
 * and second counts into short Chinese or English display strings.
 */
package com.example.mapdemo.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MapUtils {
	/** 
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return  (int) (pxValue / scale + 0.5f);  
    }
    
    /** 
    * 距离格式化
    * @param distance 
    *            距离 单位 米 
    * @return distance 格式化后 
    */
    public static String distanceFormatter(int distance) {
        String distanceString = null;
        if (distance < 1000) {
             distanceString = String.valueOf(distance) + "米";
        } else {
	        /* 能被1000整除直接输出,不能就保留一位小数输出 */
	        if ((distance % 1000) == 0) {
	        	distanceString = String.valueOf(distance / 1000) + "公里";
	        } else {
	            /* 格式化保留一位小数 */
	            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	            int kilometers = distance / 1000;
	            // The part past whole kilometres is rounded to one decimal and added back; for
	            // example, 1260 gives 1 + "0.3" = 1.3, and 1960 gives 1 + "1.0", printed as
	            // "2.0公里".
	            double fraction = (double) (distance % 1000 / (double) 1000);
	            String str = df.format(fraction);
	            double total = kilometers + Double.parseDouble(str);
	            distanceString = String.valueOf(total) + "公里";
	        }
        }
        return distanceString;
    }
    
    /** 
    * 距离格式化
    * @param distance 
    *            距离 单位 米 
    * @return distance 格式化后 
    */
    public static String distanceFormatterEn(int distance) {
        String distanceString = null;
        // Applies the same rules as distanceFormatter, but with "m" and "km" suffixes.
        if (distance < 1000) {
             distanceString = String.valueOf(distance) + "m";
        } else {
	        /* 能被1000整除直接输出,不能就保留一位小数输出 */
	        if ((distance % 1000) == 0) {
	        	distanceString = String.valueOf(distance / 1000) + "km";
	        } else {
	            /* 格式化保留一位小数 */
	            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	            int kilometers = distance / 1000;
	            double fraction = (double) (distance % 1000 / (double) 1000);
	            String str = df.format(fraction);
	            double total = kilometers + Double.parseDouble(str);
	            distanceString = String.valueOf(total) + "km";
	        }
        }
        return distanceString;
    }
    
    /** 
    * 时间格式化
    * @param second 
    *            时间 单位 秒
    * @return 格式化后 
    */
    public static String timeFormatter(int second) {
        String timeString = null;
        // Anything up to one minute, including zero or a negative count, is reported as 1 minute.
        if(second <= 60){
        	timeString = 1 + " 分钟";
        }else if(second < 3600 && second > 60){
        	timeString = (second / 60) + "分钟";
        }else{
	        // From one hour up, minutes are truncated; for example, 3725 s gives 62 minutes, so 1
	        // hour and 2 minutes, and exactly 3600 s gives "1小时 0分钟".
	        int hour = (second / 60) / 60;
	        int minute = (second / 60) % 60;
	        timeString = hour + "小时" + " " + minute + "分钟";
        }
        return timeString;
    }
}
