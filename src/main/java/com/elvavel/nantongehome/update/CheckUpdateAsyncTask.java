package com.elvavel.nantongehome.update;

import android.app.Activity;
import android.os.AsyncTask;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.R;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.UpdateRequest;
import com.elvavel.nantongehome.httputil.UpdateResponse;

/**
 * 检测更新
 *
 * @ClassName: CheckUpdateAsyncTask
 */
public class CheckUpdateAsyncTask extends AsyncTask<Integer, Integer, UpdateResponse> {
    private static final String TAG = "CheckUpdateAsyncTask";
    private Activity mActivity;
    private String mSSID;

    public CheckUpdateAsyncTask(Activity activity, String ssid) {
        this.mActivity = activity;
        this.mSSID = ssid;
    }

    @Override
    protected UpdateResponse doInBackground(Integer... params) {
        UpdateResponse result = null;
        Processor proc = new Processor(mSSID);
        UpdateRequest req = new UpdateRequest();
        req.setSoftwarename(mActivity.getResources().getString(R.string.update_app));
        UpdateResponse response = null;
        // Cancellation is checked before and after the network call. A cancelled task or a failed
        // request leaves the result null, so nothing happens afterwards.
        if (!isCancelled()) {
            try {
                response = proc.updateVersion(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isCancelled()) {
                result = response;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(UpdateResponse result) {
        if (result != null && result.getRescode() != null) {
            BaseApplication.LOGV(TAG, "result.getRescode() = " + result.getRescode());
            // Only the result code "00000000" passes the version bean on to UpdataVersion.
            if (result.getRescode().equals("00000000")) {
                UpdataVersion updateVersion = new UpdataVersion(mActivity);
                updateVersion.updateVersion(result.getPhoneversionbean(), false);
            }
        }
    }
}
