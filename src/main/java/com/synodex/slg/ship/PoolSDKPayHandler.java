/*
 * Handles a purchase request from the game by showing a progress dialog, posting the order details
 * to the configured createOrderUrl and, when the server answers with code 0, taking its desc as
 * the order id. That id is stored on the activity and used to open the SFOnline SDK payment on the
 * UI thread. The player, server and account ids sent are those the login handler stored on the
 * activity in onLoginCompleted. The progress dialog is the one piece of state kept across calls.
 */
package com.synodex.slg.ship;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.ixbetro.shell.Config;
import com.ixbetro.util.HttpConnection;
import com.ixbetro.util.StringUtil;
import com.selritra.api.EventArgs;
import com.selritra.api.IPayHandler;
import com.selritra.api.SelritraAPI;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolSDKPayHandler implements IPayHandler{

    private Ixbetro_PoolSDKActivity activity;

    public static Handler mHandler = new Handler();
    /**
     * Created on the first pay and reused afterwards; a call that arrives while it is visible is
     * treated as a cancel.
     */
    private ProgressDialog loading = null;

    public PoolSDKPayHandler(Ixbetro_PoolSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPay(final EventArgs eventArgs) {
        // A missing value under the parent channel key means payment is not offered for this
        // channel, so a toast is shown and no order is created.
        if(eventArgs.getEventData(activity.getParentChannelKey()) == null){
            SelritraAPI.getCommonDelegate().showToast("当前充值功能尚未开放，感谢您的关注！", Toast.LENGTH_SHORT);
            return;
        }

        // Dismisses the visible dialog and stops, so a repeated call during an order request
        // closes the dialog instead of creating a second order.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            return;
        }
        // Dialog work is posted to the UI thread; the request below starts without waiting for it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    loading = ProgressDialog.show(activity, "", "请求订单信息ing....");
                    loading.setCancelable(true);
                } else {
                    loading.show();
                }
            }
        });
        final String money = eventArgs.getEventData("money");
        final String gold = eventArgs.getEventData("gold");
        final String refId = eventArgs.getEventData("refId");


        // Form fields for the order server: userId and identityName both carry getUserId_2, while
        // playerId is the identity id and playerOther the in-game player id.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("qdCode1", String.valueOf(Config.instance().QD_Code1)));
        params.add(new BasicNameValuePair("qdCode2", String.valueOf(Config.instance().QD_Code2)));
        params.add(new BasicNameValuePair("serverId", String.valueOf(activity.getServerId())));
        params.add(new BasicNameValuePair("playerId", activity.getIdentityId()));
        params.add(new BasicNameValuePair("playerOther", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerId")));
        params.add(new BasicNameValuePair("playerName", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerName")));
        params.add(new BasicNameValuePair("identityName", activity.getUserId_2()));
        params.add(new BasicNameValuePair("exchangeUrl", SelritraAPI.getLoginDelegate().getServerByKey("servicesUrl")));
        params.add(new BasicNameValuePair("gameKey", Config.instance().Game_Key));
        params.add(new BasicNameValuePair("userId", activity.getUserId_2()));
        params.add(new BasicNameValuePair("gold", gold));
        params.add(new BasicNameValuePair("money", money));
        params.add(new BasicNameValuePair("goodsId", refId));
        params.add(new BasicNameValuePair("uuid", Config.instance().uuid));



        // exec(true) sends the request; the callback hops to the UI thread for both dialog and SDK
        // work.
        HttpConnection.create(Config.instance().createOrderUrl, params, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int statusCode, final String result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed on every response, failures included.
                        if (loading.isShowing()) {
                            loading.dismiss();
                        }
                    }
                });
                // An empty body is reported as a network problem whatever the status code; a
                // non-empty body with a status other than 200 is dropped with no message once the
                // dialog closes.
                if (StringUtil.isEmpty(result)) {
                    SelritraAPI.getCommonDelegate().showToast("请检查网络后再重试！", Toast.LENGTH_SHORT);
                } else if (statusCode == 200) {
                    final String orderId;
                    try {
                        JSONObject content = new JSONObject(result);
                        int code = content.getInt("code");
                        // Code 0 means success and desc carries the order id; any other code shows
                        // desc to the player as the error text.
                        if (code == 0) {
                            orderId = content.getString("desc");
                        }else{
                            SelritraAPI.getCommonDelegate().showToast(content.getString("desc"), Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SelritraAPI.getCommonDelegate().showToast("未知错误，请重试", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Kept on the activity so the order id is still available after this callback
                    // returns.
                    activity.transactionid = orderId;
                    String payCode = eventArgs.getEventData("productId");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // money must be a whole-number string; the SDK receives a hundred
                            // times it, e.g. "6" becomes 600, while a value such as "6.00" throws
                            // NumberFormatException on the UI thread.
                            int price = Integer.parseInt(money);
                            // The item name is the gold amount plus a fixed suffix, the quantity
                            // is 1, and the server order id ties this SDK payment to the order
                            // just created.
                            SFOnlineHelper.pay(activity, price * 100, gold + "钻石", 1, orderId, "", new SFOnlinePayResultListener() {
                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onOderNo(String s) {

                                }

                                @Override
                                public void onFailed(String s) {

                                }
                            });
                        }
                    });
                }
            }
        }).exec(true);


    }
}
