package com.snowfish.cn.ganga.helper;

/** Stand-in for the SFOnline channel SDK's init callback (not rebuilt). */
public interface SFOnlineInitListener {
	void onResponse(String result, String errorMassage);
}
