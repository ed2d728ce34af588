/*
 * Static helpers for the payment SDK: they build the progress dialog that AlixProgressDialog
 * shows, parse delimited text and read streams into strings, and run chmod. Failures are printed,
 * not thrown.
 */
package com.ixbetro.components.alixPay.alixSDK;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class BaseHelper {
	/**
	 * 日志输出（空实现）
	 */
	public static void log(String tag, String msg) {
	}

	/**
	 * 显示ProgressDialog用的，对话框始终不可取消
	 */
	public static ProgressDialog showProgress(final Context context, CharSequence title, CharSequence message, boolean isIndeterminate, boolean isCancelable) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setIndeterminate(isIndeterminate);
		// Cancelable is always false here, whatever isCancelable says, so the dialog only goes
		// away when the caller dismisses it.
		pd.setCancelable(false);
		pd.show();
		return pd;
	}

	/**
	 * 把以s分隔的key=value字符串转成JSONObject
	 */
	public static JSONObject string2JSON(String data, String s) {
		JSONObject jsonRet = new JSONObject();
		try {
			String[] arrStr = data.split(s);
			for (int i = 0; i < arrStr.length; i++) {
				String[] str = arrStr[i].split("=");
				// The value is cut from the whole segment after the first '=', so "a=b=c" gives
				// key a and value b=c. A segment with no '=' throws here, and the catch returns
				// only the pairs read before it.
				jsonRet.put(str[0], arrStr[i].substring(str[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonRet;
	}

	/**
	 * 更改权限
	 */
	public static void chmod(String strPerm, String pathName) {
		try {
			String command = "chmod " + strPerm + " " + pathName;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 把输入流转成字符串
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine drops line breaks, so lines are joined with no separator between them.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
