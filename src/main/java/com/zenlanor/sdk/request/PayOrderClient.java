/*
 * Requests a payment order from a remote gateway and turns the JSON reply into an OrderResult.
 * requestPayOrder builds one parameter map tagged cmd 201 and hands an OrderRequest and an
 * OrderResponseHandler to MyHttpClient. It then asks the handler to fill a fresh OrderResult.
 * onParseBody scans the returned JSON array for the matching successful entry.
 */
package com.zenlanor.sdk.request;

import android.text.TextUtils;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取支付订单数据的远程请求处理类
 */
public class PayOrderClient {
    /**
     * Sends one request item with the fixed values cmd 201 and paytype 1. The call returns null
     * when the request or the parsing throws; otherwise it returns an OrderResult, and the caller
     * must still check whether that result was marked successful.
     */
    public OrderResult requestPayOrder(String username, long appId, int target, int money,
            String outorderid, int serverId, String role, String ext1, String ext2) {

        // 请求参数
        ArrayList<Hashtable<String, Object>> requestParams = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> requestParam1 = new Hashtable<String, Object>();
        requestParam1.put("cmd", 201);
        requestParam1.put("username", username);
        requestParam1.put("appid", appId);
        requestParam1.put("target", target);
        requestParam1.put("paytype", 1);
        requestParam1.put("money", money);
        requestParam1.put("outorderid", outorderid);// 商户订单号
        requestParam1.put("serverid", serverId);
        requestParam1.put("role", role);
        // ext1 and ext2 are left out of the map entirely when they are null or empty, so no empty
        // keys are sent.
        if (!TextUtils.isEmpty(ext1)) {
            requestParam1.put("ext1", ext1);
        }
        if (!TextUtils.isEmpty(ext2)) {
            requestParam1.put("ext2", ext2);
        }
        requestParams.add(requestParam1);
        OrderRequest request = new OrderRequest();
        ResponsePackage responseHandler = new OrderResponseHandler();
        request.setParams(requestParams);
        OrderResult orderResult = null;
        try {
            MyHttpClient.request(request, responseHandler);
            // The result object is created only after MyHttpClient.request returns, so a request
            // that throws never reaches getResponseData.
            orderResult = new OrderResult();
            // 解析相应数据
            responseHandler.getResponseData(orderResult);
        } catch (Exception e) {
            orderResult = null;
        }
        return orderResult;
    }

    /***
     * 获取支付数据请求对象
     */
    class OrderRequest extends CommonRequestPackage {
        @Override
        public String getUrl() {
            return "http://i.paygate.example/index.php?r=dispatch/index";
        }
    }

    /**
     * @Description 获取支付数据响应解析类（json解析）
     */
    class OrderResponseHandler extends CommonResponsePackage<OrderResult> {

        @Override
        protected void onParseBody(OrderResult orderResult, String content) {
            try {
                JSONArray array = new JSONArray(content);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject paymentObject = array.getJSONObject(i);
                    int cmd = paymentObject.getInt("cmd");
                    int code = paymentObject.getInt("code");
                    String msg = paymentObject.getString("message");
                    // 响应成功
                    if (code == 1) {
                        if (cmd == 201) {
                            JSONObject data = paymentObject.getJSONObject("data");
                            orderResult.orderId = data.getString("orderid");
                            orderResult.channelOrderId = data.getString("channelorderid");
                            orderResult.payData = data.getString("paydata");
                            orderResult.setSuccess(true);
                            break;
                        }
                    } else {
                        orderResult.setMessage(msg);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public class OrderResult extends BaseResult {

        private String orderId;

        private String channelOrderId;

        private String payData;

        /**
         * Only payData has a getter here; the parser writes orderId and channelOrderId directly
         * through nested-class access.
         */
        public String getPayData() {
            return payData;
        }
    }

}
