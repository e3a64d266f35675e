/*
 * Shows a screen of four entry rows, each of which opens WebPageActivity with a built URL. On
 * creation it selects request 0 and calls sendRequest, and postRequest then fetches a business
 * model list. When that list arrives, querylistresponse copies template keys and process ids from
 * the first three entries into fields, and only then attaches click listeners to the rows. onClick
 * reads those fields to assemble the URLs, so this class gives the rows no listener until the list
 * response has been handled. The requestMessage field chooses both which request postRequest makes
 * and how onReceiveResponse reads the result.
 */
package com.elvavel.nantongehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.nantongehome.httputil.BusinessmodelListBean;
import com.elvavel.nantongehome.httputil.GreenHtmlResponse;
import com.elvavel.nantongehome.httputil.GreenListRequest;
import com.elvavel.nantongehome.httputil.GreenListResponse;
import com.elvavel.nantongehome.httputil.Processor;
import com.elvavel.nantongehome.httputil.Result;
import com.elvavel.nantongehome.httputil.UrlList;

public class GreenRoadActivity extends BaseNoBottomActivity {
    private RelativeLayout Re_jszyq;
    private RelativeLayout Re_jwhgn;
    private RelativeLayout Re_jszsy;
    private RelativeLayout Re_crjyy;
    /**
     * Must be set before sendRequest: 0 means the list query and 1 the HTML-address path, while
     * any other value makes postRequest send nothing.
     */
    private int requestMessage = -1;
    private int type = 0;
    private String key_yqhzsq;
    private String key_jw;
    private String key_jszsy;
    private String processId_yqhzsq;
    private String processId_jw;
    private String processId_jszsy;
    /**
     * Request code passed to every startActivityForResult call here.
     */
    private static final int REQUEST_BUSINESS_MODEL_4BAR = 0;
    private static final int REQUEST_MODEL_INDEX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Set before sendRequest because postRequest and onReceiveResponse both branch on it.
        requestMessage = 0;
        sendRequest();
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.elvavel.nantongehome.R.layout.activity_green_road, container, false);
        return view;
    }

    /**
     * <p>Description:  初始化控件
     * </p>
     */
    private void init() {
        // Only the views are found here; listeners are attached in querylistresponse once the keys
        // exist.
        Re_jszyq = (RelativeLayout) findViewById(R.id.jszyqgh);
        Re_jwhgn = (RelativeLayout) findViewById(R.id.jwjsz);
        Re_jszsy = (RelativeLayout) findViewById(R.id.jszsy);
        Re_crjyy = (RelativeLayout) findViewById(R.id.crjyy);
    }

    @Override
    protected void initTitleBar(ImageView leftImageView, TextView middleTextView, ImageView rightImageView) {
        middleTextView.setText(com.elvavel.nantongehome.R.string.green_road);
        leftImageView.setBackgroundResource(com.elvavel.nantongehome.R.drawable.title_back_press);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.jszyqgh:
                // This row uses the entry at index 1 of the list. If the list had fewer than two
                // entries, the fields are null and string concatenation puts the text null into
                // the query.
                String jszyqgh_url = UrlList.getBaseURL() + "/phonelinks/businessmodel/modelExplanationIndex?key=" + key_yqhzsq + "&processId=" + processId_yqhzsq;
                intent.setClass(this, WebPageActivity.class);
                intent.putExtra("url", jszyqgh_url);
                intent.putExtra("isGreenRoad", true);
                startActivityForResult(intent, REQUEST_BUSINESS_MODEL_4BAR);
                break;
            case R.id.jwjsz:
                // This row uses entry 0, which is filled whenever the list was non-empty.
                String jwjsz_url = UrlList.getBaseURL() + "/phonelinks/businessmodel/modelExplanationIndex?key=" + key_jw + "&processId=" + processId_jw;
                intent.setClass(this, WebPageActivity.class);
                intent.putExtra("url", jwjsz_url);
                intent.putExtra("isGreenRoad", true);
                startActivityForResult(intent, REQUEST_BUSINESS_MODEL_4BAR);
                break;
            case R.id.jszsy:
                // This row uses entry 2, which is set only when the list has more than two
                // entries.
                String jszsy_url = UrlList.getBaseURL() + "/phonelinks/businessmodel/modelExplanationIndex?key=" + key_jszsy + "&processId=" + processId_jszsy;
                intent.setClass(this, WebPageActivity.class);
                intent.putExtra("url", jszsy_url);
                intent.putExtra("isGreenRoad", true);
                startActivityForResult(intent, REQUEST_BUSINESS_MODEL_4BAR);
                break;
            case R.id.crjyy://出入境预约
                // Unlike the other rows, host and port come from the configuration preferences,
                // with fixed defaults when they are unset. The page also gets an entrance extra of
                // 100 instead of the isGreenRoad flag.
                String crjyy_url = "http://" + BaseApplication.getConfSettingSP().getString("ip", "www.smtsvspay.com") + ":" + BaseApplication.getConfSettingSP().getString("port", "80") + "/mycrj_front/immigration/date_step1.htm?org=320600&from=singlemessage";
                intent.setClass(this, WebPageActivity.class);
                intent.putExtra("url", crjyy_url);
                intent.putExtra("entrance", 100);
                startActivityForResult(intent, REQUEST_BUSINESS_MODEL_4BAR);
                break;

        }
    }

    @Override
    protected void postRequest() throws Throwable {
        switch (requestMessage) {
            case 0:
                querylistrequest();
                break;
            case 1:
                queryhtmlrequest();
                break;

        }
    }


    private void queryhtmlrequest() {
    }

    private void querylistrequest() {
        Processor proc = new Processor(getApp().getSSID());
        GreenListRequest request = new GreenListRequest();

        // The request carries no fields, and the Processor is built with the session id from the
        // application object.
        GreenListResponse response = proc.querygreenlistinfo(request);
        BaseApplication.LOGI("NANTONGEHOME", "response : " + response);
        receiveResponse(new Result(response.getRescode(), response.getResmsg()), response);
    }

    @Override
    protected void onReceiveResponse(Object content) {
        // A null content is dropped here without any message.
        if (content != null) {
            if (requestMessage == 0) {
                querylistresponse(content);
            } else if (requestMessage == 1) {
                queryhtmlresponse(content);
            }
        }
    }

    private void queryhtmlresponse(Object content) {
        GreenHtmlResponse result = (GreenHtmlResponse) content;
        if (result == null) {
            Toast.makeText(GreenRoadActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (result.getKey() != null) {
            BaseApplication.LOGV("Gzy", "绿色通道h5地址=====" + result.getKey());
            Intent intent = new Intent(this, WebPageActivity.class);
            intent.putExtra("url", result.getKey());
            startActivityForResult(intent, REQUEST_BUSINESS_MODEL_4BAR);
        }

    }

    private void querylistresponse(Object content) {
        GreenListResponse result = (GreenListResponse) content;
        if (result == null) {
            Toast.makeText(GreenRoadActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (result != null && result.getBusinessmodellist() != null) {
            // Every pass reads the same fixed indices 0, 1 and 2, so the fields end up as they
            // would after a single pass. An empty list skips the loop, and no row gets a listener.
            // For example, with two entries key_jw and key_yqhzsq are set and key_jszsy stays
            // null.
            for (int i = 0; i < result.getBusinessmodellist().size(); i++) {
                BaseApplication.LOGV("Gzy", "businessmodellist=======" + result.getBusinessmodellist().get(i));
                key_jw = ((BusinessmodelListBean) result.getBusinessmodellist().get(0)).getPhonetemplatekey();
                processId_jw = ((BusinessmodelListBean) result.getBusinessmodellist().get(0)).getProcessid();
                if (result.getBusinessmodellist().size() > 1) {
                    key_yqhzsq = ((BusinessmodelListBean) result.getBusinessmodellist().get(1)).getPhonetemplatekey();
                    processId_yqhzsq = ((BusinessmodelListBean) result.getBusinessmodellist().get(1)).getProcessid();
                }
                if (result.getBusinessmodellist().size() > 2) {
                    key_jszsy = ((BusinessmodelListBean) result.getBusinessmodellist().get(2)).getPhonetemplatekey();
                    processId_jszsy = ((BusinessmodelListBean) result.getBusinessmodellist().get(2)).getProcessid();
                }
                // The activity itself handles clicks, so onClick dispatches on the row's view id.
                Re_jszyq.setOnClickListener(this);
                Re_jwhgn.setOnClickListener(this);
                Re_jszsy.setOnClickListener(this);
                Re_crjyy.setOnClickListener(this);

            }
        }

    }


}
