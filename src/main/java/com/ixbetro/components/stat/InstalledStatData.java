/*
 * Gathers one install report and turns it into HTTP form parameters. obtain copies the caller's
 * ids, install type and previous packageKey. It then reads screen size and density from the
 * Context's display metrics, and the maker, model and OS release from Build. toHttpParams lists
 * all of these under action "install". The constructor is private, so instances come only from
 * obtain, and the device values are captured at that moment.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InstalledStatData implements StatData {
	public String uuid;
	public String gameKey;
	public String qdKey;
	public String packageKey;
	public String oldPackageKey;
	public int installType;
	public int widthPixels;
	public int heightPixels;
	public float density;
	public int densityDPI;
	public String manufacture;
	public String model;
	public String os;
	
	private InstalledStatData(){}
	
	public static InstalledStatData obtain(Context context, String uuid, 
			String gameKey, String qdKey, String packageKey, int installType, String old_packageKey){
		InstalledStatData data = new InstalledStatData();
		data.uuid = uuid;
		data.gameKey = gameKey;
		data.qdKey = qdKey;
		data.packageKey = packageKey;
		
		// The metrics come from the given Context's resources, so width and height follow its
		// current configuration; for example, they swap between portrait and landscape.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		data.widthPixels = metrics.widthPixels;
		data.heightPixels = metrics.heightPixels;
		data.density = metrics.density;
		data.densityDPI = metrics.densityDpi;
		data.manufacture = Build.MANUFACTURER;
		data.model = Build.MODEL;
		data.os = Build.VERSION.RELEASE;
		
		data.oldPackageKey = old_packageKey;
		data.installType = installType;
		return data;
	}
	@Override
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "install"));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("gameKey", gameKey));
		params.add(new BasicNameValuePair("qdKey", qdKey));
		params.add(new BasicNameValuePair("packageKey", packageKey));
		params.add(new BasicNameValuePair("widthPixels", String.valueOf(widthPixels)));
		params.add(new BasicNameValuePair("heightPixels", String.valueOf(heightPixels)));
		params.add(new BasicNameValuePair("density", String.valueOf(density)));
	    params.add(new BasicNameValuePair("densityDPI", String.valueOf(densityDPI)));
	    params.add(new BasicNameValuePair("manufacture", manufacture));
	    params.add(new BasicNameValuePair("model", model));
	    params.add(new BasicNameValuePair("os", os));
	    params.add(new BasicNameValuePair("installType", String.valueOf(installType)));
	    params.add(new BasicNameValuePair("oldPackageKey", oldPackageKey));
		return params;
	}
}
