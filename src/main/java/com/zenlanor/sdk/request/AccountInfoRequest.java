/*
 * Sends one batched request to the dispatch endpoint with three command maps and turns the reply
 * array into an AccountInfo. The maps are command 102 with the username and encrypted password,
 * 203 with the username and app id, and 501 with no arguments. register builds the list,
 * DispatchRequest supplies the URL, and AccountInfoResponseParser walks the reply entries by their
 * cmd field. The parser stores the user, the pay channels and the SDK config on one shared result
 * object. The first entry whose code is not 1 stops parsing and leaves the server message on the
 * result.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.model.ListResult;
import com.zenlanor.sdk.model.ListResponse;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.util.CryptoUtils;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfoRequest {
    /**
     * Returns the filled AccountInfo, or null when the HTTP call or reading its reply throws; a
     * non-null result can still report failure through its success flag.
     */
    public AccountInfo register(String username, String password, long appId) {
        // The parser matches reply entries by their cmd value, not by their position in this list.
        // Every value put here must be non-null, because Hashtable.put throws NullPointerException
        // for null and this code runs before the try.
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 102);
        map.put("username", username);
        // Only the password goes through CryptoUtils.encrypt; the username is sent as given.
        map.put("password", CryptoUtils.encrypt(password));
        params.add(map);
        map = new Hashtable<String, Object>();
        map.put("cmd", 203);
        map.put("username", username);
        map.put("appid", appId);
        params.add(map);
        map = new Hashtable<String, Object>();
        map.put("cmd", 501);
        params.add(map);

        DispatchRequest request = new DispatchRequest();
        ResponsePackage response = new AccountInfoResponseParser();
        request.setParams(params);

        try {
            MyHttpClient.request(request, response);

            // The result object is created only after the request returns, and is then handed to
            // the response package to be filled.
            AccountInfo result = new AccountInfo();
            response.getResponseData(result);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Static, so callers can create it without an AccountInfoRequest instance; it collects what
     * the parser takes from the 102, 203 and 501 reply entries.
     */
    public static class AccountInfo extends ListResult {
        private User user;
        private ArrayList<ListResponse> payChannels;

        public AccountInfo() {
            payChannels = new ArrayList<ListResponse>();
        }

        public void setUser(User user) {
            this.user = user;
        }

        /**
         * Package-private, so only code in this package, such as the parser, adds channels. Null
         * entries and entries already present by equals are skipped, so a channel listed twice in
         * a reply is kept once.
         */
        void addPayChannel(ListResponse entity) {
            if (entity != null) {
                if (!payChannels.contains(entity)) {
                    payChannels.add(entity);
                }
            }
        }

        public ArrayList<ListResponse> getPayChannels() {
            return payChannels;
        }

        public User getUser() {
            return user;
        }
    }

    class DispatchRequest extends CommonRequestPackage {

        @Override
        public String getUrl() {
            return "http://i.sdk.example/index.php?r=dispatch/index";
        }

    }


    /**
     * Reads the body as a JSON array of entries, each carrying cmd, code and message. Only code 1
     * takes the success branch, and entries with any other cmd are ignored.
     */
    class AccountInfoResponseParser extends CommonResponsePackage<AccountInfo> {
        @Override
        protected void onParseBody(AccountInfo result, String body) {
            try {
                JSONArray json = new JSONArray(body);
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    JSONObject part = json.getJSONObject(i);
                    int cmd = part.getInt("cmd");
                    int code = part.getInt("code");
                    // message is read for every entry, so an entry without it throws and ends
                    // parsing even when its code is 1.
                    String info = part.getString("message");
                    if (cmd == 102) {
                        if (code == 1) {
                            JSONObject data = part.getJSONObject("data");
                            User user = User.parseNetJson(data.toString());
                            result.setUser(user);
                        } else {
                            // For example, entries 102 with code 1 and then 203 with code 0 leave
                            // the user set, mark failure with the 203 message, and never reach
                            // 501.
                            result.setSuccess(false);
                            result.setMessage(info);
                            return;
                        }
                    } else if (cmd == 203) {
                        if (code == 1) {
                            JSONArray payConfig = part.getJSONArray("data");
                            for (int j = 0; j < payConfig.length(); j++) {
                                result.addPayChannel(DeviceInfo.parsePayConfig(payConfig.getJSONObject(j)));
                            }
                        } else {
                            result.setSuccess(false);
                            result.setMessage(info);
                            return;
                        }
                    } else if (cmd == 501) {
                        if (code == 1) {
                            JSONObject config = part.getJSONObject("data");
                            DeviceInfo.parseSdkConfig(config, result);
                        } else {
                            result.setSuccess(false);
                            result.setMessage(info);
                            return;
                        }
                    }
                }
                // Reached only when no entry failed and nothing threw, so an empty array also ends
                // here as success. A parse exception is swallowed, which leaves whatever was
                // already set and no success flag from this method.
                result.setSuccess(true);
            } catch (Exception e) {
            }
        }
    }
}
