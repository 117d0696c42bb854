/*
 * Sends command 204 to the dispatch endpoint and returns the reply as a CoinResult. The command
 * carries the username, encrypted password, app id, target, coin amount, outside order id, server
 * id, role and optional ext1/ext2. consumeCoin builds the map and runs the call.
 * CoinResponseParser finds the first reply entry with cmd 204 and records either the coin value
 * from its data or its failure message.
 */
package com.zenlanor.sdk.request;

import android.text.TextUtils;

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

public class CoinRequest {

    /**
     * Returns null when the HTTP call or reading its reply throws. Every argument put without a
     * check, including orderid and role, must be non-null, because the map is filled before the
     * try and Hashtable.put throws NullPointerException on null.
     */
    public CoinResult consumeCoin(String username, String pwd, long appId, int target, int coin, String orderid,
                                int serverid, String role, String ext1, String ext2) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 204);
        map.put("username", username);
        map.put("password", CryptoUtils.encrypt(pwd));
        map.put("appid", appId);
        map.put("target", target);
        map.put("coin", coin);
        map.put("outorderid", orderid);
        map.put("serverid", serverid);
        map.put("role", role);
        // TextUtils.isEmpty is true for both null and "", so the key is left out instead of being
        // sent empty. This check also keeps a null from reaching Hashtable.put.
        if (!TextUtils.isEmpty(ext1)) {
            map.put("ext1", ext1);
        }
        if (!TextUtils.isEmpty(ext2)) {
            map.put("ext2", ext2);
        }
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new CoinResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            // Created only after the request finishes, then filled by the response package.
            CoinResult result = new CoinResult();
            response.getResponseData(result);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private class DispatchRequest extends CommonRequestPackage {
        @Override
        public String getUrl() {
            return "http://i.sdk.example/index.php?r=dispatch/index";
        }
    }

    /**
     * Public non-static inner class holding the coin value from a successful 204 reply; coin has
     * no setter and is written by the parser directly.
     */
    public class CoinResult extends BaseResult {
        private int coin;

        public int getCoin() {
            return coin;
        }
    }

    private class CoinResponseParser extends CommonResponsePackage<CoinResult> {
        @Override
        protected void onParseBody(CoinResult result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    String info = part.getString("message");
                    // Only the first 204 entry matters; both branches break, so any later entries
                    // are ignored.
                    if (cmd == 204) {
                        if (code == 1) {
                            JSONObject data = part.getJSONObject("data");
                            // For example, data {"coin": 30} with code 1 gives getCoin() 30 and
                            // success true. A missing coin key throws instead, is swallowed below,
                            // and leaves coin at 0.
                            result.coin = data.getInt("coin");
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
