/*
 * Loads the list of payment channels from a URL into one shared EventArgs, keyed by channelKey,
 * with the channel name as the value. setPayChannelUrl stores the URL and fires a request whose
 * callback parses a 200 response into the cache. getPayChannel returns the cache if it already
 * holds entries. Otherwise it runs exec(false) on the stored URL and parses the result itself.
 * Both paths add to the same argv, and neither clears it.
 */
package com.ixbetro.shell.delegate;

import android.util.Log;

import com.ixbetro.util.HttpConnection;
import com.ixbetro.util.StringUtil;
import com.selritra.api.EventArgs;
import com.selritra.api.IPayDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate implements IPayDelegate {

	/**
	 * Shared by both fetch paths and never cleared, so repeated fetches add their entries to the
	 * same object.
	 */
	private final EventArgs argv = new EventArgs();
	private String payChannelUrl = null;

	@Override
	public EventArgs getPayChannel() {
		JSONArray jsonarray = null;
		// A cache hit returns argv.clone(), but a fresh fetch below returns argv itself.
		if (!argv.isEmpty())
			return argv.clone();

		// synchronous request; the result is read after exec returns
		HttpConnection conn = HttpConnection.create(payChannelUrl,
				new HttpConnection.CallbackListener() {
					@Override
					public void callBack(int responseCode, String response) {
					}

				});
		// Requires setPayChannelUrl to have been called. Otherwise the URL passed to create is
		// null.
		conn.exec(false);
		String response = conn.getResult();
		if (!StringUtil.isEmpty(response)) {
			try {
				jsonarray = new JSONArray(response);
				// If an entry lacks "channelKey" or "name", the loop stops there. Entries added
				// before it stay in argv.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json = jsonarray.getJSONObject(i);
					String channelKey = json.getString("channelKey");
					String channelName = json.getString("name");
					argv.addEventData(channelKey, channelName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// jsonarray is still null here if the response itself was not a JSON array.
				Log.e("PayDelegate", "获取充值通道列表的json格式不正确：" + jsonarray, e);
			}
		}

		return argv;
	}

	@Override
	public void setPayChannelUrl(String payChannelUrl) {
		this.payChannelUrl = payChannelUrl;
		HttpConnection conn = HttpConnection.create(payChannelUrl,
				new HttpConnection.CallbackListener() {
					@Override
					public void callBack(int responseCode, String response) {

						JSONArray jsonarray = null;
						// Only a 200 response is parsed. Any other code is logged and leaves argv
						// unchanged.
						if (responseCode == 200) {
							if (StringUtil.isEmpty(response)) {
								Log.e("PayDelegate", "获取充值通道列表的json为空");
							} else {
								try {
									jsonarray = new JSONArray(response);
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject json = jsonarray
												.getJSONObject(i);
										String channelKey = json
												.getString("channelKey");
										String channelName = json
												.getString("name");
										argv.addEventData(channelKey,
												channelName);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("PayDelegate", "获取充值通道列表的json格式不正确："
											+ jsonarray, e);
								}
							}
						} else {
							Log.e("PayDelegate", "获取充值通道列表返回的responseCode不是200，----"
									+ responseCode);
						}
					}
				});
		// Unlike getPayChannel's exec(false), whose result is read right after the call, this
		// request passes true and handles its result only in the callback.
		conn.exec(true);
	}
	

	/**
	 * Left empty, so requests to contact customer service do nothing.
	 */
	@Override
	public void contactCustomerService(EventArgs args) {
	}

}
