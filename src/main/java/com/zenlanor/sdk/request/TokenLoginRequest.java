/*
 * Sends command 107 with the username, encrypted password, unixtime and token to the dispatch
 * endpoint and returns a TokenLoginResult. tokenLogin builds the single map and runs the call.
 * TokenLoginResponseParser marks success at the first entry with code 1 and cmd 107, taking userid
 * from its data when present. Messages of failing entries are kept along the way.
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

public class TokenLoginRequest {
    /**
     * Returns null if the request or reading its reply throws; unixtime and token are passed
     * through as strings and must be non-null for Hashtable.
     */
    public TokenLoginResult tokenLogin(String username, String password, String unixtime, String token) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 107);
        map.put("username", username);
        map.put("password", CryptoUtils.encrypt(password));
        map.put("unixtime", unixtime);
        map.put("token", token);
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new TokenLoginResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            TokenLoginResult result = new TokenLoginResult();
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
     * Static result whose only own field is userId, written directly by the parser.
     */
    public static class TokenLoginResult extends BaseResult {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }

    class TokenLoginResponseParser extends CommonResponsePackage<TokenLoginResult> {
        @Override
        protected void onParseBody(TokenLoginResult result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    String info = part.getString("message");
                    // Failing entries of any cmd only record their message and the loop continues,
                    // so a later 107 success still sets success true with that earlier message
                    // kept.
                    if (code == 1) {
                        if (cmd == 107) {
                            JSONObject data = part.getJSONObject("data");
                            // org.json's isNull is true both for a JSON null and for a missing
                            // key, so in either case userId stays null while success is still set.
                            if (!data.isNull("userid")) {
                                result.userId = data.getString("userid");
                            }
                            result.setSuccess(true);
                            break;
                        }
                    } else {
                        result.setMessage(info);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
