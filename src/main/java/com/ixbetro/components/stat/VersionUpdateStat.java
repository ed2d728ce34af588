/*
 * Builds a version-update statistic and posts it as a form to the service URL on a background
 * thread.
 */
package com.ixbetro.components.stat;

import com.ixbetro.util.HttpConnection;

/**
 * 版本更新统计
 */
public final class VersionUpdateStat {

	public static void sendUpdateVersionToService(String serviceUrl, String curVersion, String uuid,
			String gameKey, String qdKey, String newVersion, int updateType) {
		StatData data = VersionUpdateStatData.obtain(gameKey, uuid, curVersion, qdKey, newVersion, updateType);
		// The callback ignores code and body, so a failed report is neither retried nor reported.
		HttpConnection.create(serviceUrl, data.toHttpParams(), new HttpConnection.CallbackListener() {
			@Override
			public void callBack(int code, String rspStr) {
			}
		}).exec(true);
	}
}
