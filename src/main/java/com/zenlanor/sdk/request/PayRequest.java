/*
 * Sends command 201 with a fixed paytype of 104 to the dispatch endpoint and returns a PayResult.
 * The command also carries the username, app id, target, money amount, outside order id, server
 * id, role, optional ext1/ext2 and the card type, number and password. createPayOrder builds the
 * map and runs the call. PayResponseParser takes the first reply entry with cmd 201 and reads the
 * order ids from its data, or records its failure message.
 */
package com.zenlanor.sdk.request;

import android.text.TextUtils;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.model.BaseResult;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequest {
    /**
     * Returns null if the request or reading its reply throws. cardType, cardNumber, cardPassword
     * and the other unchecked strings must be non-null, because Hashtable.put throws
     * NullPointerException before the try is reached.
     */
    public PayResult createPayOrder(String username, long appId, int target, int money,
                                    String orderid, int serverid, String role, String ext1, String ext2, String cardType,
                                    String cardNumber, String cardPassword) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 201);
        map.put("username", username);
        map.put("appid", appId);
        map.put("target", target);
        map.put("paytype", 104);
        map.put("money", money);
        map.put("outorderid", orderid);
        map.put("serverid", serverid);
        map.put("role", role);
        // Empty or null ext values are omitted rather than sent; TextUtils.isEmpty covers both
        // cases.
        if (!TextUtils.isEmpty(ext1)) {
            map.put("ext1", ext1);
        }
        if (!TextUtils.isEmpty(ext2)) {
            map.put("ext2", ext2);
        }
        // The card fields are sent as given, with no encryption, unlike the password in the other
        // commands.
        map.put("cardtype", cardType);
        map.put("cardnumber", cardNumber);
        map.put("cardpassword", cardPassword);
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new PayResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            // Created after the call returns and passed to the response package to be filled.
            PayResult result = new PayResult();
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
     * Public non-static inner class; orderId and channelOrderId are written directly by the
     * parser, since there are no setters.
     */
    public class PayResult extends BaseResult {
        /**
         * Set from data.orderid on a successful 201 entry; null when the reply failed or could not
         * be parsed.
         */
        private String orderId;
        private String channelOrderId;

        public String getOrderId() {
            return orderId;
        }
    }

    private class PayResponseParser extends CommonResponsePackage<PayResult> {
        @Override
        protected void onParseBody(PayResult result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    String info = part.getString("message");
                    // Only the first 201 entry is read, because both branches break; other cmd
                    // values are skipped.
                    if (cmd == 201) {
                        if (code == 1) {
                            JSONObject data = part.getJSONObject("data");
                            // Both orderid and channelorderid must be present; if either is
                            // missing, getString throws before setSuccess(true), and the swallowed
                            // exception leaves success unset.
                            result.orderId = data.getString("orderid");
                            result.channelOrderId = data.getString("channelorderid");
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
