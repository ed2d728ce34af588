/*
 * Holds one step report and turns it into form parameters under action "step", sending the step
 * number as a decimal string.
 */
package com.ixbetro.components.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StepStatData implements StatData {
	public String resVer = "";
	public String uuid;
	public String gameKey;
	public String packageKey;
	public String qdKey;
	public int step;

	private StepStatData(){}
	
	/**
	 * The arguments go in the order gameKey, packageKey, qdKey, resVer, step, uuid; a null resVer
	 * keeps the "" default, so that parameter always carries a string.
	 */
	public static StatData obtain(String gameKey, String pkg, String qd, String resVer, int step, String uuid){
		StepStatData me = new StepStatData();
		me.gameKey = gameKey;
		me.packageKey = pkg;
		me.qdKey = qd;
		if(null != resVer)
			me.resVer = resVer;
		me.step = step;
		me.uuid = uuid; 
		return me;
	}
	
	@Override
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		
		nvs.add(new BasicNameValuePair("action", "step"));
		nvs.add(new BasicNameValuePair("uuid", uuid));
		nvs.add(new BasicNameValuePair("gameKey", gameKey));
		nvs.add(new BasicNameValuePair("qdKey", qdKey));
		nvs.add(new BasicNameValuePair("packageKey", packageKey));
		nvs.add(new BasicNameValuePair("resVer", resVer));
		nvs.add(new BasicNameValuePair("step", String.valueOf(step)));
		return nvs;
	}
	
}
