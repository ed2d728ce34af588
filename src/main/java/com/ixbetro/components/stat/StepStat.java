/*
 * Reports how far a player has got through startup, login, update and loading, as numbered steps.
 * StepType gives each step a fixed number, which is sent as the "step" value. Both save variants
 * first check InstalledStat.isSaved, then post a StepStatData through HttpConnection. On code 200
 * they store the step number under gameKey_qdKey_packageKey_step in the "steps" preferences, and
 * getSavedStep reads it back. save runs inside ThreadPoolMgr, while saveSync runs on the caller's
 * thread. getCurVersion and setNewVersion keep their own version string in the same "steps" file.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.util.HttpConnection;
import com.melneto.synodex.util.ThreadPoolMgr;

public class StepStat {
	private static final String CUR_VERSION_KEY="versionKey";
	private static final String PREFS_FILE="steps";
	/**
	 * Each constant carries the number sent as "step"; the numbers run from 1 to 19 in declaration
	 * order, so 0 never names a step.
	 */
	public static enum StepType{
		/*
		 * 启动游戏
		 */
		StartUpGame(1), 
		/*
		 * 关闭logo
		 */
		CloseLogo(2), 
		/*
		 * 显示平台登录界面
		 */
		ShowSDKLogin(3), 
		/*
		 * 退出平台登录
		 */
		ExitSDKLogin(4), 
		/*
		 * 平台登录成功
		 */
		SDKLoginSuccess(5), 
		/*
		 * 选择服务器
		 */
		SelectServer(6), 
		/*
		 * APK更新检查
		 */
		APKVersionUpdate(7),
		/*
		 * 开始下载APK
		 */
		APKBeginDownload(8), 
		/*
		 * APK下载错误
		 */
		APKDownloadError(9), 
		/*
		 * APK下载成功
		 */
		APKDownloadSuccess(10), 
		/*
		 * 开始安装APK
		 */
		APKBeginInstall(11), 
		/*
		 * 开始下载RES
		 */
		ResBeginDownload(12),
		/*
		 * RES下载错误
		 */
		ResDownloadError(13), 
		/*
		 * RES下载成功
		 */
		ResDownloadSuccess(14), 
		/*
		 * 桥登录
		 */
		BridgeLogin(15), 
		/*
		 * 桥登录成功
		 */
		BridgeLoginSuccess(16), 
		/*
		 * RES加载成功
		 */
		LoadResSuccess(17), 
		/*
		 * 进入主场景
		 */
		EnterMainScence(18),
		/*
		 * 第一关关卡选择
		 */
		FirstEnterGuan(19);
		
		int step;
		private StepType(int v){
			step=v;
		}
		public int getValue(){
			return step;
		}
	};
	
	public static void save(final String stat_url, final Context context,
			final String uuid,final String gameKey,final String qdKey,
			final String packageKey,final StepType step,final String resVer){
		// Sends the enum's number, so SelectServer goes out as step 6.
		save(stat_url, context, uuid, gameKey, qdKey, packageKey, step.getValue(), resVer);
	}
	
	public static void save(final String stat_url, final Context context,
			final String uuid,final String gameKey,final String qdKey,
			final String packageKey,final int step,final String resVer){
		ThreadPoolMgr.getInstance().sumbit(new Runnable(){
			@Override
			public void run() {
				// Until InstalledStat has a successful install upload for the same gameKey, qdKey
				// and packageKey, the step is dropped, not queued for later.
				if(InstalledStat.isSaved(context, uuid, gameKey, qdKey, packageKey)){
					StatData data = StepStatData.obtain(gameKey, packageKey, qdKey, resVer, step, uuid);
					HttpConnection con = HttpConnection.create(stat_url, data.toHttpParams(), new HttpConnection.CallbackListener(){
						@Override
						public void callBack(int code, String rspStr) {
							if(code == 200){
								SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
								String key = gameKey+"_"+qdKey+"_"+packageKey+"_step";
								// This overwrites the stored value rather than keeping the
								// highest, so a 200 for step 5 that arrives after step 18 leaves 5
								// stored.
								prefs.edit().putInt(key, step).commit();
							}
						}
					});
					con.exec(false);
				}
			}
		});
	}
	/**
	 * Uses the same gate, request and bookkeeping as save, but the check and the HttpConnection
	 * call run on the calling thread, without ThreadPoolMgr.
	 */
	public static void saveSync(final String stat_url, final Context context,
			final String uuid,final String gameKey,final String qdKey,
			final String packageKey,final StepType step,final String resVer){
		if(InstalledStat.isSaved(context, uuid, gameKey, qdKey, packageKey)){
			StatData data = StepStatData.obtain(gameKey, packageKey, qdKey, resVer, step.getValue(), uuid);
			HttpConnection con = HttpConnection.create(stat_url, data.toHttpParams(), new HttpConnection.CallbackListener(){
				@Override
				public void callBack(int code, String rspStr) {
					if(code == 200){
						SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
						String key = gameKey+"_"+qdKey+"_"+packageKey+"_step";
						prefs.edit().putInt(key, step.getValue()).commit();
					}
				}
			});
			con.exec(false);
		}
	}
	
	/**
	 * Separate from InstalledStat's versionKey, which lives in the "installed" file; this value
	 * changes only through setNewVersion and reads "" until then.
	 */
	public static String getCurVersion(Context context){
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.getString(CUR_VERSION_KEY, "");
	}
	public static boolean setNewVersion(Context context,String newVersion){
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.edit().putString(CUR_VERSION_KEY, newVersion)
				.commit();
	}
	
	public static int getSavedStep(Context context, String uuid,String gameKey,String qdKey, String packageKey){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String key = gameKey+"_"+qdKey+"_"+packageKey+"_step";
		// Returns 0 when no step upload for this key has had a 200, since no StepType uses 0.
		return prefs.getInt(key, 0);
	}
}
