/*
 * Creates payment orders and opens the payment page that results. init must come before pay: it
 * stores the app id and keeps the Context in a static field that pay and the response listener
 * both read. pay shows a progress dialog, collects device and network values and signs them into
 * an MD5 token. It packs the fields into one "data" form value and sends it with HttpConnection.
 * CreateOrderListener then closes the shared static dialog and either shows an error toast through
 * the static handler or starts SynoDexWebViewActivity with the order id and sign in the URL.
 */
package com.melneto.synodex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.melneto.synodex.activity.SynoDexWebViewActivity;
import com.melneto.synodex.util.CompressUtil;
import com.melneto.synodex.util.DeviceUtil;
import com.melneto.synodex.util.MD5;
import com.melneto.synodex.util.NetUtils;
import com.melneto.synodex.util.SynoDexUtil;
import com.ixbetro.util.HttpConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SynoDexHolder {

	private static final String	TAG						= SynoDexHolder.class.getSimpleName();
	private String				appId;																		// 应用id
	/**
	 * Static so that the static CreateOrderListener can show toasts with it; init sets it and
	 * onDestroy clears it.
	 */
	private static Context		context					= null;
	/**
	 * Shared between pay and the listener; null means no dialog exists, so the next pay creates
	 * one for its own activity.
	 */
	private static ProgressDialog loading					= null;												// 加载框
	/**
	 * new Handler() binds to the looper of the thread that first loads this class, so toasts and
	 * the activity start posted through it run on that thread.
	 */
	private static Handler		handler					= new Handler();
	private static SynoDexHolder	thiz					= null;
	private boolean				isInit					= false;

	private boolean				isDebug					= false;
	private static final String	openAliPayUrl			= "https://shop-server.example/alipay/webPay.do";
	private static final String	createOrderUrl          = "https://shop-server.example/alipay/createOrder.do";

	private SynoDexHolder() {
	}

	public static SynoDexHolder getInstance() {
		if (thiz == null) {

			thiz = new SynoDexHolder();
			return thiz;
		} else {
			return thiz;
		}
	}

	public void init(Context context, String appId) {
		if (isDebug) {
			Log.d(TAG, " enter Init: appId = " + appId + " ,context = " + context.getClass().toString());
		}
		this.appId = appId;
		SynoDexHolder.context = context;
		isInit = true;
	}

	public void onDestroy() {
		if (isDebug) {
			Log.d(TAG, "paysdk onDestroy  begin!!");
		}
		// isInit stays true, so only the references are cleared.
		if(isInit){
			context = null;
			loading = null;			
		}		
		if (isDebug) {
			Log.d(TAG, "paysdk onDestroy  end!!");
		}
	}

	
	/**
	 * 下单支付
	 * 
	 * @param activity
	 *            Activity实例
	 * @param amount
	 *            支付金额
	 * @param remark
	 *            支付备注信息
	 * @param notifyUrl
	 *            支付结果回调url
	 * @param productName
	 *            支付物品名
	 * @param serverId
	 *            区服id
	 * @param playerName
	 *            角色名
	 * @param playerId
	 *            角色id
	 * @param lvl
	 *            角色等级
	 */
	public void pay(final Activity activity, float amount, String remark, String notifyUrl, String productName, String serverId, String playerName,
	        String playerId, String lvl) {
		if (isDebug) {
			Log.d(TAG, "");
		}
		if (isInit) {
			// If a dialog is already showing, for example while an earlier order is still pending,
			// this call only dismisses it and sends no request.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			} else {
				
				// The dialog is created or reshown on the UI thread because pay may run on another
				// thread; the request below does not wait for it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loading == null) {
							loading = ProgressDialog.show(activity, "", "获取订单信息,waiting...");
							loading.setCancelable(true);
						} else {
							loading.show();
						}
					}
				});
				
				String imei = DeviceUtil.getDeviceId(context); // 设备号
				String networkType = NetUtils.getNetworkType(context); // 网络类型：2G/3G/WAP/WIFI
				String ip = NetUtils.getLocalIpAddress(context); // ip地址
				String mac = NetUtils.getLocalMacAddress(context); // mac地址
				String time = String.valueOf(System.currentTimeMillis()); // 时间戳
				String money = String.valueOf(amount);
				
				// Values are joined in this fixed order with no separators; lvl, playerName,
				// productName and remark are left out, and any change to the order or set of
				// fields changes the token.
				String token = MD5.digest(appId + imei + networkType + ip + mac+ playerId + serverId + notifyUrl+money + time);
				Map<String, String> map = new HashMap<String, String>();
				map.put("appId", appId);
				map.put("imei", imei);
				map.put("networkType", networkType);
				map.put("ip", ip); 
				map.put("mac", mac); 
				map.put("lvl", lvl); 
				map.put("playerId", playerId);
				map.put("playerName", playerName);
				
				map.put("serverId",serverId);
				map.put("productName",productName);				
				map.put("notifyUrl",notifyUrl);
				map.put("remark",remark);
				map.put("money",money);
				map.put("device","1");
				map.put("time", time);
				map.put("token", token);
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				try {
					// The map is sent as JSON, gzip-compressed and base64-encoded, in the single
					// form field "data"; if compression fails, a toast is shown and no request is
					// made.
					data.add(new BasicNameValuePair("data",CompressUtil.compressMap(map)));
				} catch (IOException e1) {
					SynoDexUtil.showToast(handler, context, "处理数据出错，请重试", Toast.LENGTH_SHORT);
					return;					
				}
				HttpConnection.create(createOrderUrl, data,new CreateOrderListener(activity)).exec(true);					
			}
		}
	}

	private static class CreateOrderListener implements HttpConnection.CallbackListener {
		private Activity activity;

		public CreateOrderListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(int code, String result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loading.isShowing()) {
						loading.dismiss();
					}
					// Clearing the field makes the next pay create a fresh dialog for its own
					// activity.
					loading = null;
				}
			});

			// A null or empty body counts as a network failure, whatever the status code.
			if (SynoDexUtil.isEmpty(result)) {
				SynoDexUtil.showToast(handler, context, "请检查网络后再重试！", Toast.LENGTH_SHORT);
			} else {
				if (code == 200) {				
					try {
						JSONObject obj = new JSONObject(result);
						int result_code = obj.getInt("code");
						// A non-zero "code" in the JSON body is an error, and its "desc" text is
						// shown to the user.
						if (result_code != 0) {
							SynoDexUtil.showToast(handler, context, obj.getString("desc"), Toast.LENGTH_SHORT);
							return;
						}
						final String orderId = obj.getString("orderId");
						final String thisUuid = obj.optString("sign");
						final Intent intent = new Intent(activity, SynoDexWebViewActivity.class);
						// For orderId "123" and sign "ab" the page URL is openAliPayUrl +
						// "?id=123&thiz=ab"; optString gives "" when sign is absent.
						intent.putExtra("url", openAliPayUrl+ "?id=" + orderId + "&thiz=" + thisUuid);
						handler.post(new Runnable() {
							public void run() {
								activity.startActivity(intent);
							}
						});
					} catch (JSONException e) {
						Log.e(TAG, "", e);
						SynoDexUtil.showToast(handler, context, "未知错误，请重试", Toast.LENGTH_SHORT);
					}
				} else {
					Log.e(TAG, "网络有问题：code:" + code + ",result:" + result);
					SynoDexUtil.showToast(handler, context, "请检查网络，请重试", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	public void setDebug() {
		isDebug = true;
	}

	public void setDebug(boolean debug) {
		isDebug = debug;
	}
}
