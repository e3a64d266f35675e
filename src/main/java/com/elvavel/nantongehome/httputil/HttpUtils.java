/*
 * Builds xUtils RequestParams for identity-verification calls. requestColorCard, request and
 * requestWithEncryptyData share one signed envelope: a JSON body {"encryptData": ...} plus appId,
 * timestamp, random nonce, a time-based requestId and a SHA1 signature, all added as parameters.
 * requestEncryptData and requestCardPsg instead encrypt individual fields with AESCipher and post
 * the IdentityInfo JSON without a signature. Photos are read from a fixed sdcard path through
 * File2byte and Base64-encoded. One instance, created when the class loads, is shared through
 * getInstance and holds no mutable state, so the methods can be called in any order.
 */
package com.elvavel.nantongehome.httputil;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.elvavel.nantongehome.util.AESCipher;
import com.ffcs.idcard.api.BaseReq;
import com.ffcs.idcard.api.IdentityInfo;
import com.ffcs.idcard.api.IdentityReq;
import com.ffcs.idcard.api.security.AesCrypt;
import com.ffcs.idcard.api.security.AesException;
import com.ffcs.idcard.api.security.RandomUtil;
import com.ffcs.idcard.api.security.SHA1;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.xutils.http.RequestParams;

public class HttpUtils {
    private static HttpUtils httpUtils;
    static {
        // The static initializer runs once when the class loads, so getInstance never needs lazy
        // creation or locking.
        httpUtils = new HttpUtils();
    }

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return httpUtils;
    }


    /**
     * The caller's idCheck and verification values plus the face photo are AES-encrypted as one
     * JSON document and wrapped in the signed envelope. Returns null if encryption throws
     * AesException.
     */
    public RequestParams requestColorCard(String idCheck,String verification, String url) {
        RequestParams parms = null;
        try {
            String appId = "YOUR_APP_ID";
            String appKey = "YOUR_APP_KEY";

            /*****************业务报文部分开始*****************/
            IdentityInfo identityInfo = new IdentityInfo();
            identityInfo.setIdCheck(idCheck);
            identityInfo.setVerification(verification);
            // The face photo is read from this fixed path. File2byte gives an empty array if the
            // file is missing or unreadable.
            String photoFile = "/sdcard/sensetime/face.jpg";
            Base64 base64 = new Base64();
            byte[] photoBytes = File2byte(photoFile);
            String photoBase64 = new String(base64.encode(photoBytes));
            identityInfo.setPhoto(photoBase64);
            // The IdentityInfo is serialized with fastjson and then encrypted whole with AesCrypt.
            // The ciphertext string becomes the only body field, "encryptData".
            String identityInfoJson = JSON.toJSONString(identityInfo);
            String identityInfoEncryptData = new AesCrypt(appId, appKey).encrypt(identityInfoJson);
            JSONObject postJsonObj = new JSONObject();
            postJsonObj.put("encryptData", identityInfoEncryptData);
            // This exact string is both signed and sent as the body. Any re-serialization between
            // the two steps would break the signature check.
            String postJson = postJsonObj.toJSONString();
            /*****************业务报文部分结束*****************/
            /******************公共参数开始******************/
            BaseReq baseReq = new IdentityReq();
            baseReq.setAppId(appId);
            // The timestamp is in milliseconds since the epoch. It is signed as its decimal string
            // and sent as a parameter.
            baseReq.setTimestamp(System.currentTimeMillis());
            baseReq.setNonce(RandomUtil.getRandomStr());
            Date now = new Date();
            // A new SimpleDateFormat is made on each call. That class is not thread-safe, so it
            // should not be shared across calls on the singleton.
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            // The requestId is the 14-digit "yyyyMMddHHmmss" time plus a fixed 10-character
            // suffix, 24 characters in all. Two calls within the same second get the same
            // requestId and differ only in nonce and timestamp.
            String requestId = format.format(now) + "0100000001";
            baseReq.setRequestId(requestId);
            // The signature covers appId, appKey, timestamp, nonce, requestId and the body JSON.
            // Any later change to one of these values has to be made before this line.
            String signature = SHA1.getSHA1(appId, appKey, "" + baseReq.getTimestamp(), baseReq.getNonce(), baseReq.getRequestId(), postJson);
            baseReq.setSignature(signature);
            /******************公共参数结束******************/
            parms = new RequestParams(url);
            parms.addParameter("appId", baseReq.getAppId());
            parms.addParameter("nonce", baseReq.getNonce());
            parms.addParameter("timestamp", baseReq.getTimestamp());
            parms.addParameter("requestId", baseReq.getRequestId());
            parms.addParameter("signature", baseReq.getSignature());

            // Marks the request as a JSON body. The signed postJson is set as that body unchanged.
            parms.setAsJsonContent(true);
            parms.setBodyContent(postJson);
        } catch (AesException e) {
            e.printStackTrace();
        }
        return parms;
    }

    /***
     * 加密接口
     * @param isAddPhoto
     * @param isAddTime
     * @param cardNum
     * @param userName
     * @param startTime
     * @param endTime
     * @param url
     * @return
     */
    public RequestParams request(boolean isAddPhoto, boolean isAddTime,String cardNum,String userName,String startTime,String endTime,String url) {
        // Same signed envelope as requestColorCard, but the encrypted IdentityInfo carries the
        // card number and name. The validity dates are included only when isAddTime is true, and
        // the face photo only when isAddPhoto is true. Returns null on AesException.
        RequestParams parms = null;
        try {
            String appId = "YOUR_APP_ID";
            String appKey = "YOUR_APP_KEY";

            /*****************业务报文部分开始*****************/
            IdentityInfo identityInfo = new IdentityInfo();
            identityInfo.setIdNumber(cardNum);
            identityInfo.setName(userName);
            // When isAddTime is false, startTime and endTime are ignored entirely, even if
            // non-null.
            if(isAddTime){
                identityInfo.setValidFrom(startTime);
                identityInfo.setValidEnd(endTime);
            }
            // When isAddPhoto is true and the file is missing, File2byte yields zero bytes, so the
            // photo field is still set, to an empty Base64 string.
            if(isAddPhoto) {
                String photoFile = "/sdcard/sensetime/face.jpg";
                Base64 base64 = new Base64();
                byte[] photoBytes = File2byte(photoFile);
                String photoBase64 = new String(base64.encode(photoBytes));
                identityInfo.setPhoto(photoBase64);
            }
            String identityInfoJson = JSON.toJSONString(identityInfo);
            String identityInfoEncryptData = new AesCrypt(appId, appKey).encrypt(identityInfoJson);
            JSONObject postJsonObj = new JSONObject();
            postJsonObj.put("encryptData", identityInfoEncryptData);
            String postJson = postJsonObj.toJSONString();
            /*****************业务报文部分结束*****************/
            /******************公共参数开始******************/
            BaseReq baseReq = new IdentityReq();
            baseReq.setAppId(appId);
            baseReq.setTimestamp(System.currentTimeMillis());
            baseReq.setNonce(RandomUtil.getRandomStr());
            Date now = new Date();
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String requestId = format.format(now) + "0100000001";
            baseReq.setRequestId(requestId);
            String signature = SHA1.getSHA1(appId, appKey, "" + baseReq.getTimestamp(), baseReq.getNonce(), baseReq.getRequestId(), postJson);
            baseReq.setSignature(signature);
            /******************公共参数结束******************/

            parms = new RequestParams(url);
            parms.addParameter("appId", baseReq.getAppId());
            parms.addParameter("nonce", baseReq.getNonce());
            parms.addParameter("timestamp", baseReq.getTimestamp());
            parms.addParameter("requestId", baseReq.getRequestId());
            parms.addParameter("signature", baseReq.getSignature());

            parms.setAsJsonContent(true);
            parms.setBodyContent(postJson);
        } catch (AesException e) {
            e.printStackTrace();
        }

        return parms;
    }


    //由文件获得byte数组
    private byte[] File2byte(String filePath) {
        // Reads the whole file in 1024-byte chunks. Returns a zero-length array if the file is
        // missing, a read fails or the file is empty.
        byte[] buffer = new byte[0];
        try {
            File file = new File(filePath);
            // If the file does not exist, this constructor throws FileNotFoundException before any
            // stream is open, so there is nothing to close.
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            try {
                // Only the n bytes actually read are copied, because the last read usually fills
                // the buffer partly. Example: a 2500-byte file reads 1024, 1024 and 452 bytes,
                // then -1 ends the loop.
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
            } finally {
                // Closing the input in finally releases the file even when a read throws midway.
                // In that case buffer stays the empty array.
                fis.close();
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Wraps an already-encrypted payload supplied by the caller in the same signed envelope as
     * request. Nothing is encrypted here, so no AesException can arise and the result is never
     * null.
     */
    public RequestParams requestWithEncryptyData(String encruptData,String url) {
            String appId = "YOUR_APP_ID";
            String appKey = "YOUR_APP_KEY";
            JSONObject postJsonObj = new JSONObject();
            // encruptData is put in as given. If it is null, fastjson typically drops the key, and
            // the signature then covers "{}".
            postJsonObj.put("encryptData", encruptData);
            String postJson = postJsonObj.toJSONString();
            /*****************业务报文部分结束*****************/
            /******************公共参数开始******************/
            BaseReq baseReq = new IdentityReq();
            baseReq.setAppId(appId);
            baseReq.setTimestamp(System.currentTimeMillis());
            baseReq.setNonce(RandomUtil.getRandomStr());
            Date now = new Date();
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String requestId = format.format(now) + "0100000001";
            baseReq.setRequestId(requestId);
            String signature = SHA1.getSHA1(appId, appKey, "" + baseReq.getTimestamp(), baseReq.getNonce(), baseReq.getRequestId(), postJson);
            baseReq.setSignature(signature);
            /******************公共参数结束******************/

            RequestParams parms = new RequestParams(url);
            parms.addParameter("appId", baseReq.getAppId());
            parms.addParameter("nonce", baseReq.getNonce());
            parms.addParameter("timestamp", baseReq.getTimestamp());
            parms.addParameter("requestId", baseReq.getRequestId());
            parms.addParameter("signature", baseReq.getSignature());

            parms.setAsJsonContent(true);
            parms.setBodyContent(postJson);
        return parms;
    }

    /**
     * 就住证申请
     * @param cardNum
     * @param userName
     * @param startTime
     * @param endTime
     * @param url
     * @param addPhoto
     * @return
     */
    public RequestParams requestEncryptData(String cardNum, String userName, String startTime,
                                            String endTime,String url,boolean addPhoto) {

        // Each non-empty field is encrypted separately with AESCipher, and the JSON is posted
        // without signature parameters. If encrypting a field throws, that field stays unset and
        // the remaining fields are still processed.
        Gson gson = new Gson();
        RequestParams requestParams = new RequestParams(url);
        IdentityInfo identityInfo = new IdentityInfo();
        // TextUtils.isEmpty treats both null and "" as empty, so such inputs leave the field unset
        // rather than encrypting an empty string.
        if(!TextUtils.isEmpty(userName)){
            try {
                identityInfo.setName(AESCipher.aesEncryptString(userName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(cardNum)){
            try {
                identityInfo.setIdNumber(AESCipher.aesEncryptString(cardNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(startTime)){
            try {
                identityInfo.setValidFrom(AESCipher.aesEncryptString(startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(endTime)){
            try {
                identityInfo.setValidEnd(AESCipher.aesEncryptString(endTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The photo is Base64-encoded but not encrypted, unlike the other fields in this method.
        if(addPhoto) {
            String photoFile = "/sdcard/sensetime/face.jpg";
            Base64 base64 = new Base64();
            byte[] photoBytes = File2byte(photoFile);
            String photoBase64 = new String(base64.encode(photoBytes));
            identityInfo.setPhoto(photoBase64);
        }

        // Serialized with fastjson. The debug log line that follows writes the whole body,
        // encrypted fields and photo included.
        String json = JSON.toJSONString(identityInfo);
        LogUtils.d("json:" + json);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);
        return requestParams;
    }
    /**
     * 就住证申请
     * @param cardNum
     * @param userName
     * @param startTime
     * @param endTime
     * @param url
     * @return
     */
    public RequestParams requestCardPsg(String cardNum, String userName, String startTime,
                                            String endTime,String yzm,String url) {

        // Like requestEncryptData without the photo, but it also carries yzm and serializes with
        // Gson. Gson skips null fields by default, so any field left unset is absent from the
        // body.
        Gson gson = new Gson();
        RequestParams requestParams = new RequestParams(url);
        IdentityInfo identityInfo = new IdentityInfo();
        if(!TextUtils.isEmpty(userName)){
            try {
                identityInfo.setName(AESCipher.aesEncryptString(userName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(cardNum)){
            try {
                identityInfo.setIdNumber(AESCipher.aesEncryptString(cardNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(startTime)){
            try {
                identityInfo.setValidFrom(AESCipher.aesEncryptString(startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(endTime)){
            try {
                identityInfo.setValidEnd(AESCipher.aesEncryptString(endTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(yzm)){
            try {
                // yzm is stored as plain text. Unlike name, card number and dates, it is not
                // passed through AESCipher.
                identityInfo.setYzm(yzm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String json = gson.toJson(identityInfo);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);
        return requestParams;
    }


    /**
     * Returns the face photo from the same fixed path as Base64 text. It returns an empty string
     * when File2byte reads nothing.
     */
    public String getFacePicString(){
        String photoFile = "/sdcard/sensetime/face.jpg";
        Base64 base64 = new Base64();
        byte[] photoBytes = File2byte(photoFile);
        String photoBase64 = new String(base64.encode(photoBytes));
        return photoBase64;
    }
}
