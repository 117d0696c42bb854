/*
 * Sends command 401 to the dispatch endpoint with the URL-encoded username, the phone number and
 * an SMS type, and returns an SmsResult. sendSms builds the single map and runs the call.
 * SmsResponseParser sets success only when a reply entry with cmd 401 has code 1, and keeps the
 * message of failing entries.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;
import com.zenlanor.sdk.model.BaseResult;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsRequest {
    /**
     * Returns null if the HTTP call or reading the reply throws; userName must be non-null enough
     * for UrlEncodeUtil.encode and phone non-null for Hashtable.
     */
    public SmsResult sendSms(String userName, String phone, int smsType) {

        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 401);
        // Only the username is URL-encoded here; phone and smstype are put as they are.
        map.put("username", UrlEncodeUtil.encode(userName));
        map.put("phone", phone);
        map.put("smstype", smsType);
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new SmsResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            SmsResult result = new SmsResult();
            response.getResponseData(result);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    class DispatchRequest extends CommonRequestPackage {

        @Override
        public String getUrl() {
            return "http://i.sdk.example/index.php?r=dispatch/index";
        }

    }
    /**
     * Static with no fields of its own, so only the success flag and message from BaseResult carry
     * the outcome.
     */
    public static class SmsResult extends BaseResult {
    }

    /**
     * Static, so it has no link to an SmsRequest instance, unlike DispatchRequest.
     */
    static class SmsResponseParser extends CommonResponsePackage<SmsResult> {
        @Override
        protected void onParseBody(SmsResult result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    String info = part.getString("message");
                    // Code is checked before cmd. A failing entry of any cmd records its message
                    // and the loop goes on, and success never gets an explicit false.
                    if (code == 1) {
                        if (cmd == 401) {
                            result.setSuccess(true);
                            break;
                        }
                    } else {
                        // For example, [999 code 0 "a", 401 code 1] ends with message "a" and
                        // success true, while [401 code 0 "b"] leaves message "b" and success
                        // untouched.
                        result.setMessage(info);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
