/*
 * Records whether an install report was accepted, and uploads that report. save builds an
 * InstalledStatData inside a task given to ThreadPoolMgr and sends it to statUrl through
 * HttpConnection. Only when the callback gets code 200 does it set the gameKey_qdKey_packageKey
 * flag to true and store packageKey under versionKey in the "installed" preferences. isSaved reads
 * that flag, and StepStat checks it before any step upload, so step reports go out only after the
 * matching install report has succeeded. The install type is kept separately through
 * setInstallType and getInstallType.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.util.HttpConnection;
import com.melneto.synodex.util.ThreadPoolMgr;

public final class InstalledStat {
	private static final String CUR_VERSION_KEY = "versionKey";
	private static final String PREFS_FILE = "installed";
	private static final String INSTALL_TYPE="installType";
	
	public static int getInstallType(Context context){
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
			.getInt(INSTALL_TYPE, 0);
	}
	
	/**
	 * Returns the packageKey of the last successful install upload, or "" if none has succeeded
	 * yet.
	 */
	public static String getOldVersion(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getString(CUR_VERSION_KEY, "");
	}
	
	/**
	 * The flag key joins three values with underscores, so "g", "q" and "p" give "g_q_p", the same
	 * key save writes; it reads false until that upload has had a 200.
	 */
	public static boolean isSaved(Context context, String uuid, String gameKey, String qdKey, String packageKey){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean(gameKey+"_"+qdKey+"_"+packageKey, false);
	}
	
	/**
	 * commit writes synchronously and returns whether the value was stored; getInstallType reads 0
	 * until this has been called.
	 */
	public static boolean setInstallType(Context context,int installType){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		return prefs.edit().
				putInt(INSTALL_TYPE, installType).commit();
	}

	/**
	 * 上传安装统计
	 *
	 */
	public static void save(final String statUrl, final Context context,
			final String uuid, final String gameKey, final String qdKey,
			final String packageKey, final int installType, final String old_packageKey) {
		ThreadPoolMgr.getInstance().sumbit(new Runnable() {
			@Override
			public void run() {
				InstalledStatData data = InstalledStatData.obtain(context, uuid, gameKey, qdKey,
						packageKey, installType, old_packageKey);
				HttpConnection conn = HttpConnection.create(statUrl,
						data.toHttpParams(), new HttpConnection.CallbackListener() {
							@Override
							public void callBack(int code, String rspStr) {
								if (code == 200) {
									SharedPreferences prefs = context
										.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
									String key = gameKey + "_" + qdKey + "_"
											+ packageKey;
									prefs.edit().putBoolean(key, true).commit();
									prefs.edit().putString(CUR_VERSION_KEY, packageKey)
										.commit();
								}
							}
						});
				conn.exec(false);
			}
		});
	}

}
