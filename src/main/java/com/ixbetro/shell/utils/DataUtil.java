/*
 * Reads key=value properties files from the app's assets. The loader swallows every failure and
 * returns an empty or partly filled Properties, never null. As a result, the key lookup returns ""
 * for a missing file, an unreadable file or a missing key.
 */
package com.ixbetro.shell.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataUtil {
	/**
	 * 取得资产目录下数据
	 * @param context
	 * @param file
	 * @return
	 */
	public static String getDataFromAssets(Context context, String file, String key){
		Properties properties = getDataFromAssets(context, file);
		if(properties == null || properties.isEmpty()){
			return "";
		}
		return properties.getProperty(key, "");
	}
	
	/**
	 * 取得资产目录下数据
	 * @param context
	 * @param file
	 * @return
	 */
	public static Properties getDataFromAssets(Context context, String file){
		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(file);
			properties.load(inputStream);
		} catch (IOException e) {  
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}
}
