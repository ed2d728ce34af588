package com.snowfish.cn.ganga.helper;

import android.app.Application;

/**
 * Stand-in for the SFOnline channel SDK's Application (a sign-in and billing service, not
 * rebuilt): nothing to set up.
 */
public class SFOnlineApplication extends Application {
}
