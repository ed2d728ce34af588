package com.snowfish.cn.ganga.helper;

/** Stand-in for the SFOnline channel SDK's exit callback (not rebuilt). */
public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean isExit);
}
