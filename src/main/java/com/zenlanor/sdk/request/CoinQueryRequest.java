/*
 * Asks the dispatch endpoint for a user's coin value with command 104, sending the username and
 * encrypted password, and returns a CoinQueryResult. queryCoin builds the single command map and
 * runs the call. CoinQueryResponseParser scans the reply array for the first entry with cmd 104
 * and copies either its data.coin value or its failure message into the result.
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

public class CoinQueryRequest {
    /**
     * Returns null when the request or reading its reply throws.
     */
    public CoinQueryResult queryCoin(String username, String pwd) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 104);
        map.put("username", username);
        map.put("password", CryptoUtils.encrypt(pwd));
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new CoinQueryResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            CoinQueryResult result = new CoinQueryResult();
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
     * Public but non-static, so it can be constructed only with a CoinQueryRequest instance. coin
     * has no setter; the sibling parser writes it directly, which Java allows inside one outer
     * class.
     */
    public class CoinQueryResult extends BaseResult {
        /**
         * Stays 0 unless a 104 entry with code 1 is parsed, so 0 alone doesn't tell a zero value
         * from a failed parse; check the success flag.
         */
        private int coin;

        public int getCoin() {
            return coin;
        }
    }

    private class CoinQueryResponseParser extends CommonResponsePackage<CoinQueryResult> {
        @Override
        protected void onParseBody(CoinQueryResult result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    String info = part.getString("message");
                    // Entries with other cmd values are skipped, and the loop stops at the first
                    // 104 entry either way, so later entries are never read.
                    if (cmd == 104) {
                        if (code == 1) {
                            JSONObject data = part.getJSONObject("data");
                            // A missing data object or coin key throws; the catch below swallows
                            // it, so success is never set true and coin stays 0.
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
