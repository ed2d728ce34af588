/*
 * Small string, app-label and toast helpers shared by the payment classes.
 */
package com.melneto.synodex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

public class SynoDexUtil {
	public static String getAppName(ApplicationInfo applicationInfo, PackageManager packageManager){
		return applicationInfo.loadLabel(packageManager).toString();
	}
	
	public static int getInt(String str){
		if(isNumber(str)){
			// isNumber accepts only unsigned digits with an optional fraction, so "12.9" gives 12
			// by truncation, while "-3", "1e5" or null give 0.
			return Double.valueOf(str).intValue();
		}else{
			return 0;
		}
	}

	public static boolean isEmpty(String str){
		return (str==null||str.equals(""))?true:false;
	}
	
	 public static boolean isNumber(String str){  
	    	if(str == null){
	    		return false;
	    	}
			String regExp = "\\d+(\\.\\d+)?";
			if(str.matches(regExp)){  
			    	return true;  
			    }else{  
			    	return false;  
			    }  
		}
	 
	 /**
	  * Posting the toast through handler lets callers on background threads, such as the HTTP
	  * callback, show it on the handler's thread.
	  */
	 public static void showToast(Handler handler,final Context context,final String text,final int duration){
		 handler.post(new Runnable(){
		 public void run() {Toast.makeText(context, text, duration).show();}});
	}
}
