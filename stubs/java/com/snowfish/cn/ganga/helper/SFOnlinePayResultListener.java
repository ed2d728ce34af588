package com.snowfish.cn.ganga.helper;

/** Stand-in for the SFOnline channel SDK's pay callback (not rebuilt). */
public interface SFOnlinePayResultListener {
	void onSuccess(String s);

	void onOderNo(String s);

	void onFailed(String s);
}
