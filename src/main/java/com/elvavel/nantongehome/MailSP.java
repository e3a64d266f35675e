/*
 * Keeps per-user business counts as one JSON list of MyMessageCount, stored under "businesscount"
 * in the preferences file named by BusinessCountService.getSPName(). getInfoFromSP parses the list
 * with Gson and returns a copy of the entry whose userid matches the constructor's. save2SP
 * rereads the same list, drops that user's earlier entry and appends a new one before writing the
 * JSON back.
 */
package com.elvavel.nantongehome;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavel.nantongehome.datautil.MyMessageCount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读邮件数量到各个案件的映射
 *
 */
public class MailSP {
	private final String TAG = "MailSP";
	private int userid;
	private Context mContext;

	private SharedPreferences mSP;
	private SharedPreferences.Editor mSPEditor;
	/**
	 * Holds the list parsed during save2SP; getInfoFromSP uses a local variable of the same name
	 * instead.
	 */
	private List<MyMessageCount> mMyMessageCountList;
	
	public MailSP(Context context, int userid){
		this.mContext = context;
		this.userid = userid;
	}

	public MyMessageCount getInfoFromSP() {
		MyMessageCount myMessageCount = new MyMessageCount();
		SharedPreferences sp = mContext.getSharedPreferences(BusinessCountService.getSPName(), Context.MODE_PRIVATE);
		Gson gson = new Gson();

		String data = sp.getString("businesscount", "");
		// An empty or missing value makes Gson return null, so the loop is skipped and a fresh
		// MyMessageCount is returned with its default counts.
		List<MyMessageCount> mMyMessageCountList = gson.fromJson(data,
				new TypeToken<List<MyMessageCount>>() {
				}.getType());

		if (mMyMessageCountList != null) {
			for (int i = 0; i < mMyMessageCountList.size(); i++) {
				if (mMyMessageCountList.get(i).getUserid() == userid) {

					myMessageCount.setCase_state_0(mMyMessageCountList.get(i).getCase_state_0());
					myMessageCount.setCase_state_1(mMyMessageCountList.get(i).getCase_state_1());
					myMessageCount.setCase_state_2(mMyMessageCountList.get(i).getCase_state_2());
					myMessageCount.setTodocount(mMyMessageCountList.get(i).getTodocount());

					{
						BaseApplication.LOGV(TAG, "mMyMessageCountList.get(i).getCase_state_0() = "+ mMyMessageCountList.get(i).getCase_state_0());
						BaseApplication.LOGV(TAG, "mMyMessageCountList.get(i).getCase_state_1() = "+ mMyMessageCountList.get(i).getCase_state_1());
						BaseApplication.LOGV(TAG, "mMyMessageCountList.get(i).getCase_state_2() = "+ mMyMessageCountList.get(i).getCase_state_2());
						BaseApplication.LOGV(TAG, "mMyMessageCountList.get(i).getTodocount() = "+ mMyMessageCountList.get(i).getTodocount());
					}
					break;
				}
			}
		}

		return myMessageCount;
	}

	/**
	 * 保存当前用户的总数和各状态数量
	 * @param mailCount
	 */
	public void save2SP(int mailCount, int caseViolation , int caseDamages , int caseEvidence) {
		MyMessageCount mMyMessageCount = new MyMessageCount();
		mMyMessageCount.setUserid(userid);
		mMyMessageCount.setTodocount(mailCount);
		mMyMessageCount.setCase_state_0(caseViolation);
		mMyMessageCount.setCase_state_1(caseDamages);
		mMyMessageCount.setCase_state_2(caseEvidence);

		mSP = mContext.getSharedPreferences(BusinessCountService.getSPName(), Context.MODE_PRIVATE);
		mSPEditor = mSP.edit();

		String data = mSP.getString("businesscount", "");
		BaseApplication.LOGV(TAG, data);
		Gson gson = new Gson();
		mMyMessageCountList = gson.fromJson(data,
				new TypeToken<List<MyMessageCount>>() {
				}.getType());
		if(mMyMessageCountList == null){
			mMyMessageCountList = new ArrayList<MyMessageCount>();
			mMyMessageCountList.clear();
		}

		// An earlier entry for this user is taken out so the new one, appended below, replaces it
		// at the end of the list.
		for (int i = 0; i < mMyMessageCountList.size(); i++) {
			if (mMyMessageCountList.get(i).getUserid() == userid){
				mMyMessageCountList.remove(i);
			}
		}

		mMyMessageCountList.add(mMyMessageCount);

		data = gson.toJson(mMyMessageCountList);

		mSPEditor.putString("businesscount", data);
		mSPEditor.commit();
	}

}
