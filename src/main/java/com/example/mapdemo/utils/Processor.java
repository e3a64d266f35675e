/*
 * Answers a nearby police station query from the in-memory Info.polstation list rather than over
 * the network. It keeps stations whose logo contains the keyword and which lie within the radius
 * of the query centre. It then returns the requested page of ten matches as a hand-built JSON
 * string.
 */
package com.example.mapdemo.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.mapdemo.Info;
import com.elvavel.nantongehome.MyRestTemplate;

import java.util.List;

public class Processor {

	private static final String TAG = "Processor";

	private MyRestTemplate restTemplate = MyRestTemplate.getInstance();
	
	protected static final String mHeaderName = "demo_user";
	
	protected static final String mHeaderPassword = "YOUR_PASSWORD";
	
	protected static final String CONTENT_TYPE = "Content-Type";
	
	protected static final String UTF_8 = "utf-8";
	
	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	
	private static final String APPLICATION_JSON = "application/json";
	
	/**
	 * @Title: querypolicedeptinfo
	 * @Description: 查询附近派出所的目标请求
	 * @param request
	 * @return
	 */
	public String querypolicedeptinfo(QueryPoliceDeptInformationRequest request) {
		List<Info> policedeptresult = Info.polstation;
		String policedeptlist = "";
		// j counts every match seen so far, including those skipped on earlier pages.
		int j = 0;
		for(Info ele:policedeptresult){
			LatLng temppolicedeptLocation = new LatLng(ele.getLatitude(),ele.getLongitude());
			// The distance is truncated to an int before it is compared with the radius, so a
			// station at 500.9 still counts for a radius of 500.
			if(ele.getLogo().contains(request.getPoliceDeptKeyword())&&((int) DistanceUtil.getDistance(request.getPoliceDeptLocation(), temppolicedeptLocation) <= request.getPoliceDeptRadius()))
			{
				//跳过前面各页的记录
				if(j<(request.getPoliceDeptPageNum()*10)){
					j++;continue;
				}
				if(j!=request.getPoliceDeptPageNum()*10){policedeptlist +=",";}
				policedeptlist +="{" +"\"name\":\""+ele.getName()+"\",\"address\":\""+ele.getAddress()+"\",\"phoneNum\":\""+ele.getPhoneNum()+"\",\"latitude\":"+ele.getLatitude()+",\"longitude\":"+ele.getLongitude()+",\"virurl\":\""+ele.getVirUrl()+"\"}"; 
			    j++;
			    // Stops after match (n+1)*10, so page 2 holds matches 20 to 29.
			    if(j==((request.getPoliceDeptPageNum()+1)*10)){break;}
			}
		}
		// An empty page still returns the success code with an empty policedeptinfo array.
		if(policedeptlist != null) {
			policedeptlist = "{\"rescode\":\"00000000\",\"resmsg\":\"成功\""+",\"policedeptinfo\":["+policedeptlist+"]}";
		} else {
			policedeptlist = "{\"rescode\":\"00000001\",\"resmsg\":\"失败\"}";
		}
		return policedeptlist;
	}
}
