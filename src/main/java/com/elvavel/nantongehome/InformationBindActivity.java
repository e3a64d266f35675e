/*
 * Shows the user's bound driving licence and bound cars in two lists, and removes a binding on
 * request. requestMessage decides what postRequest sends and how onReceiveResponse handles the
 * reply, so the steps form a chain. onResume asks for the licence, the licence reply asks for the
 * cars, and the car reply redraws both lists. A removal sends a delete, and its reply triggers a
 * new query of just that list. Replies wait in mBindLicenceInfo and mBindCarInfoList until a
 * refresh turns them into display entries with decrypted numbers.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.datautil.Base64Coder;
import com.elvavel.nantongehome.httputil.BindCarInfo;
import com.elvavel.nantongehome.httputil.BindCarQueryRequest;
import com.elvavel.nantongehome.httputil.BindCarQueryResponse;
import com.elvavel.nantongehome.httputil.BindLicenceInfo;
import com.elvavel.nantongehome.httputil.BindLicenceQueryRequst;
import com.elvavel.nantongehome.httputil.BindLicenceQueryResponse;
import com.elvavel.nantongehome.httputil.DeleteBindCarRequest;
import com.elvavel.nantongehome.httputil.DeleteBindCarResponse;
import com.elvavel.nantongehome.httputil.DeleteBindLicenceRequest;
import com.elvavel.nantongehome.httputil.DeleteBindLicenceResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;

import java.util.ArrayList;
import java.util.List;

public class InformationBindActivity extends BaseNoBottomActivity{
	public static final String INFORMATION_BIND_SP = "information_bind_sp";
	public static final String INFORMATION_BIND_LICENCE_KEY = "information_bind_licence";
	public static final String INFORMATION_BIND_CAR_KEY = "information_bind_car";
	
	/**
	 * Backing lists shared with the two adapters, rebuilt from the waiting replies on every
	 * refresh.
	 */
	private ArrayList<LicenceInformation> mLicenceList;
	private ArrayList<CarInformation> mCarList;
	private InformationBindListView mLicenceListView;
	private InformationBindListView mCarListView;
	private InformationBindLicenceAdapter mInforLicenceAdapter;
	private InformationBindCarAdapter mInforCarAdapter;
	/**
	 * Latest licence reply, kept until the next licence refresh uses it and sets it back to null.
	 */
	private BindLicenceInfo mBindLicenceInfo;
	private ArrayList<BindCarInfo> mBindCarInfoList = new ArrayList<BindCarInfo>();

	/**
	 * Entry chosen for removal; the remove request reads it when postRequest runs, so it must be
	 * set before sendRequest.
	 */
	private CarInformation mNeedRemoveCar;
	private LicenceInformation mNeedRemoveLicence;
	
	/**
	 * Codes stored in requestMessage, where -1 means nothing is pending. REQUEST_ALL_LICENCE and
	 * REQUEST_ALL_CAR must stay 0 and 1, because the licence reply moves on to the car query with
	 * requestMessage++.
	 */
	private static final int REQUEST_ALL_LICENCE = 0;
	private static final int REQUEST_ALL_CAR = 1;
	private static final int REQUEST_ALL = 2;
	private static final int REQUEST_REMOVE_LICENCE = 3;
	private static final int REQUEST_REMOVE_CAR = 4;
	private static final int REQUEST_ONLY_LICENCE = 5;
	private static final int REQUEST_ONLY_CAR = 6;
	private int requestMessage = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		BaseApplication.LOGI("marico", "width : " + width);
		// Keeps the header image at a 720:280 width-to-height ratio: a 1080-pixel-wide screen
		// gives 1080*280/720 = 420 pixels.
		int imageHeight = width * 280 / 720;
		BaseApplication.LOGI("marico", "imageHeight : " + imageHeight);

		mCarList = new ArrayList<CarInformation>();
		mLicenceList = new ArrayList<LicenceInformation>();
		mLicenceListView = (InformationBindListView) findViewById(R.id.information_bind_licence_list);
		mCarListView = (InformationBindListView) findViewById(R.id.information_bind_car_list);
		
		ImageView img = (ImageView) findViewById(R.id.information_bind_page_img);
		img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
		
		mLicenceList.clear();
		mInforLicenceAdapter = new InformationBindLicenceAdapter(this, mLicenceList);
		mLicenceListView.setAdapter(mInforLicenceAdapter);
		
		mCarList.clear();
		mInforCarAdapter = new InformationBindCarAdapter(this, mCarList);
		mCarListView.setAdapter(mInforCarAdapter);
		
		// Nothing is waiting yet, so this first refresh shows only placeholder entries until the
		// queries started in onResume return.
		refreshListView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen restarts the full licence-then-car chain.
		requestMessage = REQUEST_ALL_LICENCE;
		sendRequest();
	}
	
	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_bind_layout,
				container, false);
		return view;
	}

	@Override
	protected void initTitleBar(ImageView leftImageView,
			TextView middleTextView, ImageView rightImageView) {
		leftImageView.setBackgroundResource(R.drawable.title_back_press);
		middleTextView
				.setText(R.string.information_bind_show_title_text);

		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void refreshListView() {
		refreshLicenceListView();
		refreshCarListView();
	}
	
	public void refreshLicenceListView() {
		mLicenceList.clear();
		addInforToLicenceList();
			// An empty result still gets one blank entry marked false, so the list always has a
			// row.
			if (mLicenceList.size() == 0) {
			LicenceInformation li = new LicenceInformation("", "", "", false);
			mLicenceList.add(li);
		}
		mInforLicenceAdapter.setList(mLicenceList);
		mInforLicenceAdapter.notifyDataSetChanged();	
	}
	
	public void refreshCarListView() {
		mCarList.clear();
		addInforToCarList();
		// The car list always ends with one extra blank entry. Its flags are false when no car is
		// bound and true otherwise, so two bound cars give three rows.
		if (mCarList.size() == 0) {
			CarInformation ci = new CarInformation("", "", "", false, false);
			mCarList.add(ci);
		} else {
			CarInformation ci = new CarInformation("", "", "", true, true);
			mCarList.add(ci);
		}
		mInforCarAdapter.setList(mCarList);
		mInforCarAdapter.notifyDataSetChanged();	
	}

	@Override
	protected void postRequest() throws Throwable {
		// The ALL and ONLY codes send the same query; they differ only in how onReceiveResponse
		// treats the reply.
		switch (requestMessage) {
		case REQUEST_ALL_LICENCE:
			queryLicenceRequest();
			break;
		case REQUEST_ONLY_LICENCE:
			queryLicenceRequest();
			break;
		case REQUEST_ONLY_CAR:
			queryCarRequest();
			break;
		case REQUEST_ALL_CAR:
			queryCarRequest();
			break;
		case REQUEST_REMOVE_CAR:
			removeCarRequest();
			break;
		case REQUEST_REMOVE_LICENCE:
			removeLicenceRequest();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onReceiveResponse(Object content) {
		switch (requestMessage) {
		case REQUEST_ALL_LICENCE:
			BindLicenceInfo licenceInfo = (BindLicenceInfo)content;
			if (null != licenceInfo) {
				// Copies the fid and the two still-encrypted numbers into a new object. Nothing is
				// drawn yet; refreshListView in the car step shows it. If the reply has no
				// licence, whatever the buffer held before is kept.
				mBindLicenceInfo = new BindLicenceInfo();
				mBindLicenceInfo.setFid(licenceInfo.getFid());
				mBindLicenceInfo.setLicensenumber(licenceInfo.getLicensenumber());
				mBindLicenceInfo.setRecordernumber(licenceInfo.getRecordernumber());
			}
			// Moves from 0 to 1 (REQUEST_ALL_CAR) and sends the car query.
			requestMessage ++;
			sendRequest();
			break;
		case REQUEST_ALL_CAR:
			@SuppressWarnings("unchecked")
			List<BindCarInfo> carInfoList = (List<BindCarInfo>) content;
			mBindCarInfoList.clear();
			mBindCarInfoList.addAll(carInfoList);
			refreshListView();
			// Chain finished: -1 makes postRequest do nothing until a new code is set.
			requestMessage = -1;
			break;
		case REQUEST_REMOVE_LICENCE:
			// The delete succeeded, so only the licence list is queried again and redrawn from the
			// server's current data.
			requestMessage = REQUEST_ONLY_LICENCE;
			sendRequest();
			break;
		case REQUEST_ONLY_LICENCE:
			BindLicenceInfo onlyLicenceInfo = (BindLicenceInfo)content;
			if (null != onlyLicenceInfo) {
				mBindLicenceInfo = new BindLicenceInfo();
				mBindLicenceInfo.setFid(onlyLicenceInfo.getFid());
				mBindLicenceInfo.setLicensenumber(onlyLicenceInfo.getLicensenumber());
				mBindLicenceInfo.setRecordernumber(onlyLicenceInfo.getRecordernumber());
			}
			// Only the licence list is redrawn; the car list is left alone.
			requestMessage = -1;
			refreshLicenceListView();
			break;
		case REQUEST_ONLY_CAR:
			@SuppressWarnings("unchecked")
			List<BindCarInfo> onlyCarInfoList = (List<BindCarInfo>) content;
			mBindCarInfoList.clear();
			mBindCarInfoList.addAll(onlyCarInfoList);
			requestMessage = -1;
			refreshCarListView();
			break;
		case REQUEST_REMOVE_CAR:
			// Same follow-up as the licence removal, this time re-querying only the cars.
			requestMessage = REQUEST_ONLY_CAR;
			sendRequest();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onErrorResponse(Result result) {
		// Only the base handling runs, and requestMessage keeps its current value.
		super.onErrorResponse(result);

	}
	
	private void queryLicenceRequest(){
		// The Processor is built with the session id. The reply's code and message are wrapped in
		// a Result and passed to receiveResponse along with the licence payload.
		Processor proc = new Processor(getApp().getSSID());
		BindLicenceQueryRequst request = new BindLicenceQueryRequst();
		request.setUserid(getApp().getUserId());
		BindLicenceQueryResponse response = proc.queryBindLicence(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		receiveResponse(new Result(response.getRescode(),
				response.getResmsg()),response.getLicenceinfo());		
	}
	
	private void queryCarRequest(){
		Processor proc = new Processor(getApp().getSSID());
		BindCarQueryRequest request = new BindCarQueryRequest();
		request.setUserid(getApp().getUserId());
		BindCarQueryResponse response = proc.queryBindCar(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		receiveResponse(new Result(response.getRescode(),
				response.getResmsg()),response.getBindcarinfo());		
	}
	
	private void removeLicenceRequest() throws Throwable{
		Processor proc = new Processor(getApp().getSSID());
		DeleteBindLicenceRequest request = new DeleteBindLicenceRequest();
		request.setFid(mNeedRemoveLicence.getFid());
		BaseApplication.LOGI("NANTONGEHOME", "mNeedRemoveLicence : " + mNeedRemoveLicence.getLicenceNumber()
				+ "; mNeedRemoveLicence.getFid() : " + mNeedRemoveLicence.getFid());
		DeleteBindLicenceResponse response = proc.deleteLicenceNumber(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		// A delete reply has no payload, so an empty string is passed; the REQUEST_REMOVE cases
		// ignore the content.
		receiveResponse(new Result(response.getRescode(),
				response.getResmsg()),"");	
	}
	
	private void removeCarRequest() throws Throwable{
		Processor proc = new Processor(getApp().getSSID());
		DeleteBindCarRequest request = new DeleteBindCarRequest();
		request.setFid(mNeedRemoveCar.getFid());
		BaseApplication.LOGI("NANTONGEHOME", "mNeedRemoveCar : " + mNeedRemoveCar.getCarLicenceNumber()
				+ "; mNeedRemoveCar.getFid() : " + mNeedRemoveCar.getFid());
		DeleteBindCarResponse response = proc.deleteCarNumber(request);
		BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
		receiveResponse(new Result(response.getRescode(),
				response.getResmsg()),"");
		
	}
 	
	private void addInforToLicenceList() {
		BindLicenceInfo tempInfo;
		if (mBindLicenceInfo != null) {
			tempInfo = mBindLicenceInfo;
			LicenceInformation li = new LicenceInformation(tempInfo.getFid(), 
						decodeBase64(tempInfo.getLicensenumber()), decodeBase64(tempInfo.getRecordernumber()), true);
			mLicenceList.add(li);
		}
		// Cleared after use so each reply is shown only once; a later refresh without a new reply
		// shows the placeholder.
		mBindLicenceInfo = null;
	}
	
	private void addInforToCarList() {
		BindCarInfo tempInfo;
		for (int i = 0; i < mBindCarInfoList.size(); i++) {
			tempInfo = mBindCarInfoList.get(i);
			CarInformation ci = new CarInformation(tempInfo.getFid(),
					decodeBase64(tempInfo.getCarlicensenumber()),
					decodeBase64(tempInfo.getCarenginenumber()), true, false);
			mCarList.add(ci);
		}
		// Emptied for the same reason as the licence buffer, so stale cars are not listed twice.
		mBindCarInfoList.clear();
	}
	
	public void removeLicenceInfo(LicenceInformation li) {
		requestMessage = REQUEST_REMOVE_LICENCE;
		mNeedRemoveLicence =li;
		sendRequest();
	}
	
	public void removeCarInfo(CarInformation ci) {
		requestMessage = REQUEST_REMOVE_CAR;
		mNeedRemoveCar = ci;
		sendRequest();		
	}
	
	/**
	 * Runs the value through Base64Coder.decryptThreeDESECB with the app's secret key. If that
	 * throws, the original string is returned so the row still shows something.
	 */
	private String decodeBase64(String number) {

		try {
			number = Base64Coder
					.decryptThreeDESECB(number, getApp().getSecretKey());
		} catch (Exception e) {

			e.printStackTrace();
		}
		return number;
	}
	
}
