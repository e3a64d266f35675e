/*
 * Sends the app's server requests and returns typed results. Almost every public method does the
 * same steps: it builds fresh headers with createHeaders(sessionId), marks the body as JSON,
 * builds an endpoint URL from a UrlList base or a caller-supplied string, posts the request object
 * through the shared MyRestTemplate, and returns the deserialized response. uploadImage is
 * different: it sends a multipart form, first shrinking large photos into temporary JPEGs, then
 * parses the reply with Gson and empties the temporary folder. The cancel flag set by setCanceled
 * is read only by pullFile and verifyModel, after their request has returned. Two private helpers
 * call Apache HttpClient directly, with optional Basic authorization.
 */
package com.elvavel.nantongehome.httputil;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.elvavel.nantongehome.BaseApplication;
import com.elvavel.nantongehome.MyRestTemplate;
import com.elvavel.nantongehome.album.BitmapUtil;
import com.elvavel.nantongehome.album.ImageItem;
import com.elvavel.nantongehome.album.ShowAllPhotoActivity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Each instance is tied to the one session id passed to its constructor, and no setter changes it,
 * so a new Processor is needed when the session changes.
 */
public class Processor {
	private static final String TAG = "Processor";

	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	protected static final String CONTENT_TYPE = "Content-Type";
	private static final String APPLICATION_JSON = "application/json";
	/**
	 * Charset name that getAuthHeader uses to turn the credential pair into bytes before Base64
	 * encoding.
	 */
	protected static final String UTF_8 = "utf-8";

	/**
	 * Assigned once in the constructor from MyRestTemplate.getInstance(). All typed requests in
	 * this class go through it, and so does the String request in downFile.
	 */
	private MyRestTemplate restTemplate;
	/**
	 * Written only by setCanceled and never reset here, so once it is true every later pullFile or
	 * verifyModel call returns a blank response until setCanceled(false) is called. It does not
	 * stop a request that is already running.
	 */
	private boolean isCanceled = false;
	protected static final String mHeaderName = "example_user";//与服务器之间的通信需要基本认证
	/**
	 * Joined with mHeaderName as "name:password" in getAuthHeader. It is sent only by the two
	 * HttpClient helpers, and only when needAuthor is true.
	 */
	protected static final String mHeaderPassword = "PASSWORD_PLACEHOLDER";

	protected int userId;
	protected int userType;

	/**
	 * The constructor overwrites this value. It becomes the JSESSIONID cookie on every request
	 * built through createHeaders. A null passed in is concatenated as the text "null", so the
	 * cookie would read "JSESSIONID=null".
	 */
	private String sessionId = "";

	/**
	 * Stores the session id and gets the shared template, so the object is ready for any request
	 * method with no further setup.
	 */
	public Processor(String sessionId) {
		this.sessionId = sessionId;
		restTemplate = MyRestTemplate.getInstance();
	}

	@SuppressLint("NewApi")
	public static HttpHeaders createHeaders(final String ssid) {
		return new HttpHeaders() {
			{
				String JSESSIONID = "JSESSIONID=" + ssid;
				// Only a masked placeholder is logged, so the real session id does not reach the
				// log.
				BaseApplication.LOGI("NANTONGEHOME", "authHeader : "
						+ "JSESSIONID=***");
				add("Cookie", JSESSIONID);
				add("CLIENTTYPE", "android");
				// Sent as a literal on every request. It is independent of the app's actual build.
				add("VERSIONCODE", "9");
				set("Connection", "Close");
			};
		};
	}

	/**
	 * Builds a standard HTTP Basic credential. Example with sample values: "ab:cd" encodes to
	 * "YWI6Y2Q=", giving "Basic YWI6Y2Q=".
	 */
	private String getAuthHeader() {
		String auth = mHeaderName + ":" + mHeaderPassword;
		byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset
				.forName(UTF_8)));
		// Base64 output contains only ASCII characters, so decoding it with the platform default
		// charset gives the same text on any device.
		String authHeader = "Basic " + new String(encodedAuth);
		return authHeader;
	}

	/**
	 * 文件下载
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String downFile(String path) throws Exception {
		// The caller's path is appended to a fixed prefix without URL-encoding, so it must already
		// be valid inside a query string.
		String url = "http://192.168.3.218:8280/dwjd_fileserver/"
				+ "/FileUpload/downloadModleFile?uploadPath=uploadmodlefile/2017-12/"
				+ path;
		Log.d("alice", "url:" + url);
		// A plain GET without createHeaders, so no session cookie or client headers are sent. The
		// body is read as raw text.
		ResponseEntity<String> result = restTemplate.getForEntity(url, String.class);
		Log.d("alice", "statcode:" + result.getStatusCode());
		Log.d("alice", "hasBody:" + result.hasBody());
		// The hasBody result above is only logged. If the reply has no body, getBody() returns
		// null and the toString call throws.
		return result.getBody().toString();
	}


	/**
	 * Only loginRequest is serialized into the JSON body. The loginName and password arguments are
	 * not read by this method.
	 */
	public LoginResponse userLogin(LoginRequest loginRequest, String loginName,
			String password) throws Exception {

		HttpHeaders requestHeaders = createHeaders(sessionId);
		// The password is masked so the log never shows it.
		BaseApplication.LOGI("NANTONGEHOME", "Processor : password : ******");
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		BaseApplication.LOGI("NANTONGEHOME", "requestHeaders : "
				+ requestHeaders);
		String url = UrlList.getBaseURL() + "/customuser/phone/checklogin";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<LoginRequest> requestEntity = new HttpEntity<LoginRequest>(
				loginRequest, requestHeaders);
		LoginResponse response = restTemplate.postForObject(url, requestEntity,
				LoginResponse.class);
		return response;
	}

	/**
	 * Uses UrlList.getOurBaseURL(), a different base address from the getBaseURL() used by most
	 * other methods in this class.
	 */
	public LoginOurResponse userLoginOur(LoginOurRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getOurBaseURL() + "/ntfww/phone/qlsx/loginNtfww";
		Log.d("alice", "login url:" + url);
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<LoginOurRequest> requestEntity = new HttpEntity<LoginOurRequest>(
				request, requestHeaders);
		LoginOurResponse response = restTemplate.postForObject(url,
				requestEntity, LoginOurResponse.class);
		return response;
	}



	

	
	/**
	 * 绑定驾驶证
	 * @param bindRequest
	 * @return
	 */
	public BindLicenceResponse bindLicenceNumber(BindLicenceRequest bindRequest)
			throws Exception {
		// Binds a driving licence: posts bindRequest as JSON and returns the server's
		// BindLicenceResponse. Transport and conversion errors from the template reach the caller.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/bindDriveLicense";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<BindLicenceRequest> requestEntity = new HttpEntity<BindLicenceRequest>(bindRequest,requestHeaders);
		BindLicenceResponse response = restTemplate.postForObject(url, requestEntity,BindLicenceResponse.class);
		return response;
	}
	/**
	 * 绑定行驶证
	 * @param bindRequest
	 * @return
	 */
	public BindCarResponse bindCarNumber(BindCarRequest bindRequest)
			throws Exception {
		// Same sequence as bindLicenceNumber but for the vehicle licence endpoint, with
		// BindCarRequest and BindCarResponse.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/bindCarLicense";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<BindCarRequest> requestEntity = new HttpEntity<BindCarRequest>(bindRequest,requestHeaders);
		BindCarResponse response = restTemplate.postForObject(url, requestEntity,BindCarResponse.class);
		return response;
	}
	/**
	 * 查询绑定驾驶证
	 * @param queryRequest
	 * @return
	 */
	public BindLicenceQueryResponse queryBindLicence(BindLicenceQueryRequst queryRequest) {
		// Lists the driving licences bound to the user. This method declares no checked exception,
		// so only runtime exceptions from the template can escape.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/queryDriveLicense";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<BindLicenceQueryRequst> requestEntity = new HttpEntity<BindLicenceQueryRequst>(queryRequest,requestHeaders);
		BindLicenceQueryResponse response = restTemplate.postForObject(url, requestEntity,BindLicenceQueryResponse.class);
		return response;
	}
	/**
	 * 查询绑定行驶证
	 * @param queryRequest
	 * @return
	 */
	public BindCarQueryResponse queryBindCar(BindCarQueryRequest queryRequest) {
		// Vehicle-licence version of queryBindLicence, posting to queryCarLicense.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/queryCarLicense";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<BindCarQueryRequest> requestEntity = new HttpEntity<BindCarQueryRequest>(queryRequest,requestHeaders);
		BindCarQueryResponse response = restTemplate.postForObject(url, requestEntity,BindCarQueryResponse.class);
		return response;
	}
	/**
	 * 驾驶证解绑
	 * @param deleteRequest
	 * @return
	 */
	public DeleteBindLicenceResponse deleteLicenceNumber(DeleteBindLicenceRequest deleteRequest)
			throws Exception {
		// Unbinds a driving licence through deldrivelicense. The request object carries whatever
		// identifies the entry to remove.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/deldrivelicense";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<DeleteBindLicenceRequest> requestEntity = new HttpEntity<DeleteBindLicenceRequest>(deleteRequest,requestHeaders);
		DeleteBindLicenceResponse response = restTemplate.postForObject(url, requestEntity,DeleteBindLicenceResponse.class);
		return response;
	}
	/**
	 * 行驶证解绑
	 * @param deleteRequest
	 * @return
	 */
	public DeleteBindCarResponse deleteCarNumber(DeleteBindCarRequest deleteRequest)
			throws Exception {
		// Unbinds a vehicle licence through delcarlicense. The structure matches
		// deleteLicenceNumber.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/delcarlicense";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<DeleteBindCarRequest> requestEntity = new HttpEntity<DeleteBindCarRequest>(deleteRequest,requestHeaders);
		DeleteBindCarResponse response = restTemplate.postForObject(url, requestEntity,DeleteBindCarResponse.class);
		return response;
	}

	public RetrievePasswordResponse retrievePassword(RetrievePasswordRequest request)
			throws Exception {
		// Posts to the same resetpwd endpoint as forgetAndSubmitNewPassword, but with
		// RetrievePasswordRequest and RetrievePasswordResponse, so the two calls send different
		// JSON shapes to one URL.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/resetpwd";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<RetrievePasswordRequest> requestEntity = new HttpEntity<RetrievePasswordRequest>(request,requestHeaders);
		RetrievePasswordResponse response = restTemplate.postForObject(url, requestEntity,RetrievePasswordResponse.class);
		return response;
	}

	public ResetPasswordResponse resetPassword(ResetPasswordRequest request)
			throws Exception {
		// Password change for a user who is already logged in. It goes to changepwd, unlike the
		// two reset flows that use resetpwd.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/customuser/phone/changepwd";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<ResetPasswordRequest> requestEntity = new HttpEntity<ResetPasswordRequest>(request,requestHeaders);
		ResetPasswordResponse response = restTemplate.postForObject(url, requestEntity,ResetPasswordResponse.class);
		return response;
	}

	public RegisterUserResponse registerUser(RegisterUserRequest request)
			throws Exception {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// The only account endpoint here without the "/phone" segment. The path is exactly
		// "/customuser/register".
		String url = UrlList.getBaseURL() + "/customuser/register";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<RegisterUserRequest> requestEntity = new HttpEntity<RegisterUserRequest>(request,requestHeaders);
		RegisterUserResponse response = restTemplate.postForObject(url, requestEntity,RegisterUserResponse.class);
		return response;
	}

	public UpdateResponse updateVersion(UpdateRequest request)
			throws Exception {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/phoneapp/phone/getVersion";
		// request.getSoftwarename() is called before the post, so a null request throws here
		// before any network traffic.
		BaseApplication.LOGI("NANTONGEHOME", "request : " + request.getSoftwarename());
		HttpEntity<UpdateRequest> requestEntity = new HttpEntity<UpdateRequest>(request, requestHeaders);
		UpdateResponse response = restTemplate.postForObject(url, requestEntity, UpdateResponse.class);
		return response;
	}

	/**
	 * 交通咨询提交
	 */
	public MessageConsultationResponse messagesubmit(MessageConsultationRequest request)
			throws Exception {
		// Submits a traffic consultation. The reply is mapped straight into
		// MessageConsultationResponse.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/consultations/phone/submitConsultations";// 交通咨询提交接口
		HttpEntity<MessageConsultationRequest> requestEntity = new HttpEntity<MessageConsultationRequest>(request, requestHeaders);
		MessageConsultationResponse response = restTemplate.postForObject(url, requestEntity, MessageConsultationResponse.class);
		return response;
	}

	/**
	 * 查询个人信息
	 */
	public QueryPersonalInformationResponse queryuserinfo(QueryPersonalInformationRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Reads the profile linked to the session cookie and any fields in the request object.
		String url = UrlList.getBaseURL()+"/customuser/phone/getInfo";// 查询个人信息
		HttpEntity<QueryPersonalInformationRequest> requestEntity = new HttpEntity<QueryPersonalInformationRequest>(request, requestHeaders);
		QueryPersonalInformationResponse response = restTemplate.postForObject(url, requestEntity,QueryPersonalInformationResponse.class);
		return response;
	}
	
	/**
	 * 查询名称
	 */
	public QueryNameResponse queryname(QueryNameRequest request,String url) {
		// The url argument is used exactly as given, without the UrlList base, so callers must
		// pass a complete absolute address.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<QueryNameRequest> requestEntity = new HttpEntity<QueryNameRequest>(request, requestHeaders);
		QueryNameResponse response = restTemplate.postForObject(url, requestEntity,QueryNameResponse.class);
		return response;
	}
	
	
	public SavePersonalInformationResponse modifyuserinfo(SavePersonalInformationRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Saves profile changes. It pairs with queryuserinfo, which reads the same data.
		String url = UrlList.getBaseURL()+"/customuser/phone/modifyuser";// 保存个人信息
		HttpEntity<SavePersonalInformationRequest> requestEntity = new HttpEntity<SavePersonalInformationRequest>(request, requestHeaders);
		SavePersonalInformationResponse response = restTemplate.postForObject(url, requestEntity, SavePersonalInformationResponse.class);
		return response;
	}

	/**
	 * Posts the file request as JSON. If the cancel flag is set once the reply arrives, the server
	 * result is discarded.
	 */
	public FileResponse pullFile(FileRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + "/FileUpload/uploadFileForPhone";
		BaseApplication.LOGI(TAG, "url = " + url);
		HttpEntity<FileRequest> requestEntity = new HttpEntity<FileRequest>(
				request, requestHeaders);
		FileResponse response = null;
		response = restTemplate
				.postForObject(url, requestEntity, FileResponse.class);
		// The request has already finished at this point. Cancelling only replaces the result with
		// a response whose code and message are empty strings and whose upload bean is null, so
		// callers can tell it apart from a real reply.
		if (isCanceled) {
			response = new FileResponse();
			response.setRescode("");
			response.setResmsg("");
			response.setFileuploadbean(null);
			BaseApplication.LOGI("NANTONGEHOME", " pullFile isCanceled");
		}

		return response;
	}

	// 交通举报信息提交
	public TrafficbrokenewsResponse rebellionSubmit(TrafficbrokenewsRequest request) {
		// Submits a traffic report. The URL is logged under TAG instead of the app-wide tag used
		// elsewhere.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/trafficbrokenews/phone/submittrafficbrokenews";// 交通举报信息提交接口
		BaseApplication.LOGI(TAG, "url = " + url);
		HttpEntity<TrafficbrokenewsRequest> requestEntity = new HttpEntity<TrafficbrokenewsRequest>(request, requestHeaders);
		TrafficbrokenewsResponse response = restTemplate.postForObject(url,	requestEntity, TrafficbrokenewsResponse.class);
		return response;
	}

	/**
	 * 用户建议提交
	 */
	public UserFeedbackResponse feedbacksubmit(UserFeedbackRequest request)
			throws Exception {
		// Submits user feedback. Any failure propagates because the method declares Exception.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/feedback/phone/submitfeedback";// 用户建议提交
		HttpEntity<UserFeedbackRequest> requestEntity = new HttpEntity<UserFeedbackRequest>(request, requestHeaders);
		UserFeedbackResponse response = restTemplate.postForObject(url,	requestEntity, UserFeedbackResponse.class);
		return response;
	}
	/**
	 * 获取首页列表内容
	 * @param request 
	 */
	public HomeToolItemResponse getHomeToolItemList(HomeToolItemRequest request)throws Exception {
		// Fetches the home screen module list. The delete variant below posts the same request
		// type to another path.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + "/phonelinks/businessmodels";
		HttpEntity<HomeToolItemRequest> requestEntity = new HttpEntity<HomeToolItemRequest>(
				request, requestHeaders);
		HomeToolItemResponse response = restTemplate.postForObject(url,
				requestEntity, HomeToolItemResponse.class);
		return response;
	}
	
	
	/**
	 * 删除首页列表内容
	 * @param request 
	 */
	public HomeToolItemResponse getDeleteHomeToolItemList(HomeToolItemRequest request)throws Exception {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Despite the "get" prefix this posts to the delete endpoint. It reuses
		// HomeToolItemRequest and HomeToolItemResponse, so the server replies with the same shape.
		String url = UrlList.getBaseURL() + "/phonelinks/deletebusinessmodels";
		HttpEntity<HomeToolItemRequest> requestEntity = new HttpEntity<HomeToolItemRequest>(
				request, requestHeaders);
		HomeToolItemResponse response = restTemplate.postForObject(url,
				requestEntity, HomeToolItemResponse.class);
		return response;
	}

	
	/**
	 * 获取首页各个条件的数量
	 * @throws Exception
	 */
	public BusinessCountResponse getBusinessCount(BusinessCountRequest request,String requestUrl) throws Exception {
		// requestUrl is appended to the base URL, so it must start with a slash. Example:
		// "/x/count" gives getBaseURL() + "/x/count". This differs from queryname and getRollNews,
		// which take full URLs.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + requestUrl;
		BaseApplication.LOGE("carol", "接口URL=" +url);
		HttpEntity<BusinessCountRequest> requestEntity = new HttpEntity<BusinessCountRequest>(
				request, requestHeaders);
		BusinessCountResponse response = restTemplate.postForObject(url,
				requestEntity, BusinessCountResponse.class);
		return response;
	}
	
	public PoliceDoResponse searchPoliceDo(PoliceDoRequest request) throws Exception {
		// Pending-task query. searchPoliceDone below uses the same request and response types
		// against the handled-list path.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + "/phonelinks/business/queryTodolistcountForPage";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<PoliceDoRequest> requestEntity = new HttpEntity<PoliceDoRequest>(
				request, requestHeaders);
		PoliceDoResponse response = restTemplate.postForObject(url,
				requestEntity, PoliceDoResponse.class);
		return response;
	}
	
	public PoliceDoResponse searchPoliceDone(PoliceDoRequest request) throws Exception {
		// Same as searchPoliceDo but for tasks already handled. The two differ only in the
		// endpoint.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + "/phonelinks/business/queryHandleListCountForPage";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<PoliceDoRequest> requestEntity = new HttpEntity<PoliceDoRequest>(
				request, requestHeaders);
		PoliceDoResponse response = restTemplate.postForObject(url,
				requestEntity, PoliceDoResponse.class);
		return response;
	}

	public NewsResponse getRollNews(NewsRequest request,String requestUrl)
			throws Exception {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// requestUrl is used unchanged, without the base URL, so the caller supplies the full
		// address.
		String url = requestUrl;
		HttpEntity<NewsRequest> requestEntity = new HttpEntity<NewsRequest>(
				request, requestHeaders);

		NewsResponse response = restTemplate.postForObject(url, requestEntity,
				NewsResponse.class);
		// Logs the response object's toString, which shows its fields only if NewsResponse
		// overrides toString.
		BaseApplication.LOGI("NANTONGEHOME", "getRollNews response : "
				+ response);

		return response;
	}
	
	public HomePictureResponse getRollNewsPic(HomePictureRequest request)
			throws Exception {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// The path comes from the static UrlList.NewsHasImageUrl field and is appended to the base
		// URL.
		String url = UrlList.getBaseURL() + UrlList.NewsHasImageUrl;
		BaseApplication.LOGV(TAG, "url = " + url);
		HttpEntity<HomePictureRequest> requestEntity = new HttpEntity<HomePictureRequest>(
				request, requestHeaders);
		HomePictureResponse response = restTemplate.postForObject(url,
				requestEntity, HomePictureResponse.class);
		return response;
	}

	public LogoutResponse userLogout(LogoutRequest request) throws Exception {
		// Sends the logout request with the current session cookie, so the server can end that
		// session.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + "/customuser/phone/logout";
		HttpEntity<LogoutRequest> requestEntity = new HttpEntity<LogoutRequest>(request,requestHeaders);
		LogoutResponse response = restTemplate.postForObject(url, requestEntity,LogoutResponse.class);
		return response;
	}

	/**
	 * 验证模块是否存在
	 * 
	 * @param name
	 *            模块名
	 * @return
	 */
	public VerifyModelResponse verifyModel(VerifyModelRequest request, String name) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// name is concatenated into the query string without encoding, so characters that are
		// special in URLs must be handled by the caller.
		String url = UrlList.getBaseURL() + "/phonelinks/businessmodel/validatemodels?name=" + name;
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);
		HttpEntity<VerifyModelRequest> requestEntity = new HttpEntity<VerifyModelRequest>(request,requestHeaders);

		VerifyModelResponse response = restTemplate.postForObject(url,requestEntity, VerifyModelResponse.class);
		// Checked only after the request completes. If set, the caller gets a response with empty
		// success and msg strings instead of the server's verdict.
		if (isCanceled) {
			response = new VerifyModelResponse();
			response.setSuccess("");
			response.setMsg("");
			BaseApplication.LOGI("NANTONGEHOME", " VerifyModelResponse isCanceled");
		}
		return response;
	}

	/**
	 * 获取政策申请类型
	 * 
	 * @param domainId
	 *            区域ID
	 * @param request
	 *            申请人
	 * @return
	 */
	public DomainExpoTypeBeanResponse getPolicyStyleType(String domainId, AreaPolicyStyleRequest request)throws Exception {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// domainId is added as a query parameter by plain concatenation, while the request body
		// still carries the applicant data as JSON.
		String url = UrlList.getBaseURL() + "/domain/queryexpotypelist?domainid="
				+ domainId;
		HttpEntity<AreaPolicyStyleRequest> requestEntity = new HttpEntity<AreaPolicyStyleRequest>(request,requestHeaders);
		DomainExpoTypeBeanResponse response = restTemplate.postForObject(url,requestEntity, DomainExpoTypeBeanResponse.class);
		return response;
	};

	/**
	 * 忘记密码验证用户
	 * @param request
	 *            参数bean
	 * @return
	 */
	public ForgetPasswordCheckUserResponse getForgetCheckUser(ForgetPasswordCheckUserRequest request) {
		// First step of the forgot-password flow: checks that the user exists before
		// forgetAndSubmitNewPassword sends the new password.
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL() + "/customuser/phone/checkuser";
		HttpEntity<ForgetPasswordCheckUserRequest> requestEntity = new HttpEntity<ForgetPasswordCheckUserRequest>(request, requestHeaders);
		ForgetPasswordCheckUserResponse response = restTemplate.postForObject(url, requestEntity, ForgetPasswordCheckUserResponse.class);
		return response;
	}

	/**
	 * 忘记密码修改密码
	 * @param request
	 *            参数bean
	 * @return
	 */
	public ForgetPasswordSubmitResponse forgetAndSubmitNewPassword(ForgetPasswordSubmitRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Same endpoint as retrievePassword. The JSON body is shaped by
		// ForgetPasswordSubmitRequest.
		String url = UrlList.getBaseURL() + "/customuser/phone/resetpwd";
		HttpEntity<ForgetPasswordSubmitRequest> requestEntity = new HttpEntity<ForgetPasswordSubmitRequest>(request, requestHeaders);
		ForgetPasswordSubmitResponse response = restTemplate.postForObject(url, requestEntity, ForgetPasswordSubmitResponse.class);
		return response;
	}

	/**
	 * 上传图片
	 * 
	 * @param ImageItems
	 *            带有路径的图片的列表
	 * @param objecttype
	 *            其他模块
	 * @param tempPath
	 *            图片压缩之后的路径
	 * @return
	 */
	public FileResponse uploadImage(List<ImageItem> ImageItems,
			String objecttype, String tempPath) throws Exception {
		Log.i("bob", "objecttype:" + objecttype);
		HttpHeaders requestHeaders = createHeaders(sessionId);
		// Multipart rather than JSON, because the parts hold file contents and not a serialized
		// object.
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		String url = UrlList.getBaseURL() + "/FileUpload/uploadFileListForPhone";
		BaseApplication.LOGI("NANTONGEHOME", "url : " + url);

		// The form holds one "objecttype" text part plus one part per image, named "file0",
		// "file1" and so on, in list order.
		MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
		formData.add("objecttype", objecttype);
		// tempPath is used both as the folder to create and as the file-name prefix below. It
		// should therefore end with a separator: "/tmp/up/" gives "/tmp/up/0.jpg" inside the
		// folder, but "/tmp/up" would give "/tmp/up0.jpg" beside it, out of reach of the cleanup
		// loops.
		File tempFile = new File(tempPath);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		for (int i = 0; i < ImageItems.size(); i++) {
			File file = null;
			try {
				// Only images that need scaling to 600 by 800 are re-encoded into temporary files.
				// Other images are uploaded from their original path, so the cleanup, which lists
				// only the temp folder, leaves them in place.
				if (BitmapUtil.isNeedScale(ImageItems.get(i).getImagePath(),
						600, 800)) {
					file = new File(tempPath + i + ".jpg");
					Bitmap bit = BitmapUtil.decodeThumbBitmapForFile(
							ImageItems.get(i).getImagePath(),
							600, 800);
					// The finally block closes the stream even if compress throws, so the temp
					// file handle is not left open.
					FileOutputStream out = new FileOutputStream(file);
					try {
						// Quality 100 keeps the most JPEG detail, so the size saving comes from
						// the smaller dimensions only.
						bit.compress(Bitmap.CompressFormat.JPEG, 100,
								out);
					} finally {
						out.close();
					}
					// Recycling frees the bitmap's pixel memory before the next image is decoded,
					// which limits peak memory on large selections. System.gc is only a hint to
					// the runtime.
					bit.recycle();
					bit = null;
					System.gc();
				} else {
					file = new File(ImageItems.get(i).getImagePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileResponse response = new FileResponse();
				response.setRescode("00000001");
				response.setResmsg("上传失败,图片不存在");
				ShowAllPhotoActivity.tempSelectBitmap.clear();
				File[] files = tempFile.listFiles();
				for (int j = 0; j < files.length; j++) {
					if (files[j].isFile()) {
						files[j].delete();
					}
				}
				return response;
			}
			// A FileSystemResource part makes the multipart converter stream the file's bytes,
			// with its file name, into the form.
			FileSystemResource resource = new FileSystemResource(file);
			formData.add("file" + i, resource);
		}

		try {
			// The shared photo selection is cleared before sending, so it is empty whether the
			// upload then succeeds or throws.
			ShowAllPhotoActivity.tempSelectBitmap.clear();
			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(
					formData, requestHeaders);
			// The reply is read as a raw String and then mapped with Gson, so FileResponse fields
			// must match the JSON names that Gson expects.
			String response = restTemplate.postForObject(url, requestEntity,
					String.class);
			Log.i("bob", "FileResponse = " + response);
			Gson gson = new Gson();
			return gson.fromJson(response, FileResponse.class);
		} catch (Exception e) {
			// The exception is rethrown unchanged. The finally block below still runs before it
			// reaches the caller.
			throw e;
		} finally {
			// Runs after success and after failure. It deletes every regular file directly in the
			// temp folder, including files not created by this call, and leaves subfolders alone.
			File[] files = tempFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}
	}

	public QueryMySuggestionResponse queryMysuggestion(QueryMySuggestionRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Lists the user's submitted opinions. The URL is written to the error log level under a
		// separate tag.
		String url = UrlList.getBaseURL()+"/yjzq/listYjzqInfo";//我的意见接口
		BaseApplication.LOGE("carol", "我的意见接口url"+url);
		HttpEntity<QueryMySuggestionRequest> requestEntity = new HttpEntity<QueryMySuggestionRequest>(request, requestHeaders);
		QueryMySuggestionResponse response = restTemplate.postForObject(url, requestEntity,QueryMySuggestionResponse.class);
		return response;
	}
	
	public QueryOneRoadListResponse queryoneRoad(QueryOneRoadListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Pages through an information list. Paging fields travel inside the request object.
		String url = UrlList.getBaseURL()+"/zxwhphone/queryByPage";
		BaseApplication.LOGV("carol", "url============="+url);
		HttpEntity<QueryOneRoadListRequest> requestEntity = new HttpEntity<QueryOneRoadListRequest>(request, requestHeaders);
		QueryOneRoadListResponse response = restTemplate.postForObject(url, requestEntity,QueryOneRoadListResponse.class);
		return response;
	}
	
	public QueryNoticeListResponse querynoticeList(QueryNoticeListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Pages through notices through queryNoticeOurByPage.
		String url = UrlList.getBaseURL()+"/notice/queryNoticeOurByPage";
		BaseApplication.LOGV("carol", "url============="+url);
		HttpEntity<QueryNoticeListRequest> requestEntity = new HttpEntity<QueryNoticeListRequest>(request, requestHeaders);
		QueryNoticeListResponse response = restTemplate.postForObject(url, requestEntity,QueryNoticeListResponse.class);
		return response;
	}
	
	
	public GreenListResponse querygreenlistinfo(GreenListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Module list for a bar layout. The same GreenListRequest type is reused by the next four
		// methods.
		String url = UrlList.getBaseURL()+"/phonelinks/businessmodels4bar";
		HttpEntity<GreenListRequest> requestEntity = new HttpEntity<GreenListRequest>(request, requestHeaders);
		GreenListResponse response = restTemplate.postForObject(url, requestEntity,GreenListResponse.class);
		return response;
	}
	
	
	public ReMenListResponse queryremenlistinfo(GreenListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Hot message list, returned in the same ReMenListResponse shape as queryEdulistinfo.
		String url = UrlList.getBaseURL()+"/zxwhphone/queryHotMsg";
		HttpEntity<GreenListRequest> requestEntity = new HttpEntity<GreenListRequest>(request, requestHeaders);
		ReMenListResponse response = restTemplate.postForObject(url, requestEntity,ReMenListResponse.class);
		return response;
	}
	
	public ReMenListResponse queryEdulistinfo(GreenListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Education list that shares the response type of queryremenlistinfo. Only the endpoint
		// differs.
		String url = UrlList.getBaseURL()+"/zxwhphone/query15thInfoList";
		HttpEntity<GreenListRequest> requestEntity = new HttpEntity<GreenListRequest>(request, requestHeaders);
		ReMenListResponse response = restTemplate.postForObject(url, requestEntity,ReMenListResponse.class);
		return response;
	}
	
	
	
	public OneRoadPicResponse queryonepicinfo(GreenListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Carousel entries for the information section. The response type is shared with
		// queryedupicinfo.
		String url = UrlList.getBaseURL()+"/zxwhphone/queryCarouselMsg";
		HttpEntity<GreenListRequest> requestEntity = new HttpEntity<GreenListRequest>(request, requestHeaders);
		OneRoadPicResponse response = restTemplate.postForObject(url, requestEntity,OneRoadPicResponse.class);
		return response;
	}
	
	public OneRoadPicResponse queryedupicinfo(GreenListRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Carousel entries for the education section, parsed as OneRoadPicResponse.
		String url = UrlList.getBaseURL()+"/zxwhphone/query5thInfo4Carouse";
		HttpEntity<GreenListRequest> requestEntity = new HttpEntity<GreenListRequest>(request, requestHeaders);
		OneRoadPicResponse response = restTemplate.postForObject(url, requestEntity,OneRoadPicResponse.class);
		return response;
	}
	
	
	/**
	 * 获取视频列表
	 * */
	public VideoListResponse getVideoList(Map<String,String> parms) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/spxz/lb";
		// The parameter map is serialized as a flat JSON object. Example: {"page":"1"} is sent as
		// {"page":"1"}.
		HttpEntity<Map<String, String>> requestEntity = new HttpEntity<Map<String, String>>(parms, requestHeaders);
		VideoListResponse response = restTemplate.postForObject(url, requestEntity,VideoListResponse.class);
		return response;
	}
	/**
	 * 首页视频
	 * */
	public VideoListResponse getVideo() {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		String url = UrlList.getBaseURL()+"/spxz/query4thSpInfo4XcjyIndex";
		// The entity has a null body, so a POST with no content is sent while the header still
		// declares JSON.
		HttpEntity<Map<String, String>> requestEntity = new HttpEntity<Map<String, String>>(null, requestHeaders);
		VideoListResponse response = restTemplate.postForObject(url, requestEntity,VideoListResponse.class);
		return response;
	}
	/**
	 * 获取视频详情
	 * */
	public VideoResponse getVideoDetail(Map<String,String> parms) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Same map-to-JSON body as getVideoList, but the reply is a single VideoResponse for one
		// video.
		String url = UrlList.getBaseURL()+"/spxz/xq";
		HttpEntity<Map<String, String>> requestEntity = new HttpEntity<Map<String, String>>(parms, requestHeaders);
		VideoResponse response = restTemplate.postForObject(url, requestEntity,VideoResponse.class);
		return response;
	}
	
	
	public ScanResponse queryscanurl(ScanRequest request) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Looks up scan data by the identifier inside ScanRequest.
		String url = UrlList.getBaseURL()+"/ewm/queryEwnByFid";
		HttpEntity<ScanRequest> requestEntity = new HttpEntity<ScanRequest>(request, requestHeaders);
		ScanResponse response = restTemplate.postForObject(url, requestEntity,ScanResponse.class);
		return response;
	}
	
	
	
	public QueryWeijwListResponse querywjw(QueryWeijwListRequest requestParam) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// The host and port are read from the shared preference keys "ip" and "port", falling back
		// to built-in defaults, so a change to those settings affects the next call without a
		// restart.
		String url ="http://" + BaseApplication.getConfSettingSP().getString("ip", "192.168.3.243") + ":" + BaseApplication.getConfSettingSP().getString("port", "16081") + "/phonelinks/businessmodel/otherTaskQuery";
		BaseApplication.LOGV("carol", "url============="+url);
		HttpEntity<QueryWeijwListRequest> requestEntity = new HttpEntity<QueryWeijwListRequest>(requestParam, requestHeaders);
		QueryWeijwListResponse response = restTemplate.postForObject(url, requestEntity,QueryWeijwListResponse.class);
		return response;
	}
	
	public QueryJmejListResponse queryjmej(QueryJmejListRequest requestParam) {
		HttpHeaders requestHeaders = createHeaders(sessionId);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Same preference-driven URL and endpoint as querywjw. Only the request and response types
		// differ, so the server must tell the two apart from the body content.
		String url ="http://" + BaseApplication.getConfSettingSP().getString("ip", "192.168.3.243") + ":" + BaseApplication.getConfSettingSP().getString("port", "16081") + "/phonelinks/businessmodel/otherTaskQuery";
		BaseApplication.LOGV("carol", "url============="+url);
		HttpEntity<QueryJmejListRequest> requestEntity = new HttpEntity<QueryJmejListRequest>(requestParam, requestHeaders);
		QueryJmejListResponse response = restTemplate.postForObject(url, requestEntity,QueryJmejListResponse.class);
		return response;
	}
	
	
	

	/**
	 * Sends a form-encoded POST with a new HttpClient on every call. The connect and read timeouts
	 * are each 30 * 1000 = 30,000 ms. Errors are printed rather than thrown, and the body is
	 * returned as text.
	 */
	private String postHttpResponse(List<BasicNameValuePair> nvps, String url,
			boolean needAuthor) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		if (needAuthor) {
			httppost.addHeader("Authorization", getAuthHeader());
		}
		try {
			// Name-value pairs are URL-encoded as UTF-8 form fields. Example: [a=1, b=x y] becomes
			// "a=1&b=x+y".
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpclient.execute(httppost);
		} catch (IOException e) {
			e.printStackTrace();
		}

		BasicManagedEntity entity = (BasicManagedEntity) httpResponse
				.getEntity();

		BaseApplication.LOGI("NANTONGEHOME",
				httpResponse.getStatusLine() + "");

		if (entity != null) {
			BaseApplication.LOGI("NANTONGEHOME", "Response content length: "
					+ entity.getContentLength());
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String text;
		String response = "";
		try {
			// readLine drops line terminators, so a body of "a\nb" is returned as "ab". Each line
			// is also logged as it is read.
			while ((text = reader.readLine()) != null) {
				BaseApplication.LOGI("NANTONGEHOME", text);
				response += text;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		BaseApplication.LOGI(TAG, "response : " + response);
		return response;
	}

	/**
	 * Sends a GET with a new client and the same 30-second timeouts. A GET carries no body, so any
	 * parameters must already be in url.
	 */
	private String getHttpResponse(List<BasicNameValuePair> nvps, String url,
			boolean needAuthor) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpGet httpget = new HttpGet(url);
		if (needAuthor) {
			httpget.addHeader("Authorization", getAuthHeader());
		}
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpclient.execute(httpget);
		} catch (IOException e) {
			e.printStackTrace();
		}

		BasicManagedEntity entity = (BasicManagedEntity) httpResponse
				.getEntity();

		BaseApplication.LOGI("NANTONGEHOME",
				httpResponse.getStatusLine() + "");
if(entity != null){
		BaseApplication.LOGI("NANTONGEHOME", "Response content length: "
				+ entity.getContentLength());
}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String text;
		String response = "";
		try {
			// Joins lines without separators, the same way as postHttpResponse. An empty body
			// returns "".
			while ((text = reader.readLine()) != null) {
				BaseApplication.LOGI("NANTONGEHOME", text);
				response += text;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;
	}


	private class RequestFile {
		public String uploadPath;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class DownLoadFileResponse {
		public String result;
	}

	/**
	 * Affects only pullFile and verifyModel, and only for requests whose reply arrives after the
	 * flag is set. The flag stays set until it is cleared.
	 */
	public void setCanceled(boolean cancel) {
		isCanceled = cancel;
	}
}
