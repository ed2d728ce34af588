/*
 * Holds one version-update report and turns it into form parameters under action "versionUpdate",
 * sending updateType as a decimal string.
 */
package com.ixbetro.components.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VersionUpdateStatData implements StatData {
	private static final String UPDATE_ACTION = "versionUpdate";
	public int updateType;
	public String targetKey;
	public String packageKey;
	public String uuid;
	public String qdKey;
	public String gameKey;
	
	private VersionUpdateStatData(){}
	
	/**
	 * Takes gameKey, uuid, packageKey, qdKey, targetKey and updateType in that order, which
	 * differs from StepStatData.obtain; the leading strings share one type, so swapped arguments
	 * still compile and go out under the wrong names.
	 */
	public static StatData obtain(String gameKey, String uuid, String pkg, String qdKey, String targetKey, int updateType){
		VersionUpdateStatData me = new VersionUpdateStatData();
		me.gameKey = gameKey;
		me.uuid = uuid;
		me.packageKey = pkg;
		me.qdKey = qdKey;
		me.targetKey = targetKey;
		me.updateType = updateType;
		return me;
	}
	
	@Override
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		nvs.add(new BasicNameValuePair("action", UPDATE_ACTION));
		nvs.add(new BasicNameValuePair("uuid", uuid));
		nvs.add(new BasicNameValuePair("gameKey", gameKey));
		nvs.add(new BasicNameValuePair("qdKey", qdKey));
		nvs.add(new BasicNameValuePair("packageKey", packageKey));
		nvs.add(new BasicNameValuePair("targetKey", targetKey));
		nvs.add(new BasicNameValuePair("updateType", String.valueOf(updateType)));
		return nvs;
	}

}
