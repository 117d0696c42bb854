/*
 * Sends command 110 with the username, encrypted password, phone number and SMS code to the
 * dispatch endpoint and returns a VerifyPhoneResult. verifyPhone builds the single map and runs
 * the call. VerifyPhoneResponseParser reads the first reply entry with cmd 110 and sets success
 * true for code 1, or success false with its message otherwise.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.model.BaseResult;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.util.CryptoUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyPhoneRequest {
    /**
     * Returns null if the call or reading its reply throws; every argument must be non-null
     * because Hashtable rejects null values before the try.
     */
    public VerifyPhoneResult verifyPhone(String username, String password, String phone, String securityCode) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 110);
        map.put("username", username);
        map.put("password", CryptoUtils.encrypt(password));
        map.put("phone", phone);
        // securityCode goes out under the key smscode; only the password is encrypted.
        map.put("smscode", securityCode);
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new VerifyPhoneResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            VerifyPhoneResult result = new VerifyPhoneResult();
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
     * Static with no fields of its own; the outcome lives entirely in BaseResult's success flag
     * and message.
     */
    public static class VerifyPhoneResult extends BaseResult {
    }

    class VerifyPhoneResponseParser extends CommonResponsePackage<VerifyPhoneResult> {
        @Override
        protected void onParseBody(VerifyPhoneResult result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    String info = part.getString("message");
                    // Entries with other cmd values are skipped, and both branches break, so only
                    // the first 110 entry decides the result. A reply with no 110 entry leaves
                    // success unset.
                    if (cmd == 110) {
                        if (code == 1) {
                            result.setSuccess(true);
                            break;
                        } else {
                            result.setSuccess(false);
                            result.setMessage(info);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
