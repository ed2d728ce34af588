/*
 * Hosts the game as an Android activity and connects the SFOnlineHelper SDK to the shell. onCreate
 * starts that SDK, installs login and pay handlers on SelritraAPI and registers a listener for
 * each ToCallShell event. Most lifecycle callbacks call the superclass first and then pass the
 * event on to SFOnlineHelper. loadData builds the configuration Bundle from manifest meta-data and
 * fixed values. CreateRoleListener and UpgradeLvlListener build role reports from the SelritraAPI
 * login delegate and post them to SFOnlineHelper.setData on the main thread; every listener
 * returns an empty string.
 */
package com.synodex.slg.ship;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.melneto.synodex.SynoDexHolder;
import com.ixbetro.push.BasePushActivity;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.StringUtil;
import com.selritra.api.SelritraAPI;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Ixbetro_PoolSDKActivity extends BasePushActivity {
	/**
	 * Set true only by the SDK init callback on a "success" result; nothing in this class sets it
	 * back to false.
	 */
	boolean isInit = false;
	private String parentChannelKey = "";
	boolean isLogin;
	public String transactionid;
	/**
	 * Returns the inherited uId field, which setUserId writes.
	 */
	String getUserId_2(){
		return uId;
	}
	/**
	 * Reads an int from the application's manifest meta-data. A missing key and a
	 * NameNotFoundException both leave the result at 0, so a stored 0 cannot be told apart from an
	 * absent entry.
	 */
	private int getMetaDataIntValue(String key){
		int result = 0;
		try {
			ApplicationInfo applicationInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			result = applicationInfo.metaData.getInt(key,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return result;	}
	/**
	 * Same lookup for a string. Here a missing key or a failed lookup yields null, and loadData
	 * puts that null straight into the Bundle.
	 */
	private String getMetaDataStingValue(String key){
		String result = null;
		try {
			ApplicationInfo applicationInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			result = applicationInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
    /**
     * Before loadData runs, this returns the field's initial value; after it runs, it returns what
     * the meta-data held, or null if the key is absent.
     */
    public String getParentChannelKey(){
	 return parentChannelKey;	
	}
	@Override
	public Bundle loadData() {
		// Stores the key in a field as a side effect, so getParentChannelKey reflects the manifest
		// only after loadData has run.
		parentChannelKey = getMetaDataStingValue("parentChannelKey");
		Log.e("Ixbetro_PoolSDKActivity", "parentChannelKey:" + parentChannelKey);

		Bundle bundle = new Bundle();
		// Meta-data values come from the manifest, while the URLs and Game_Key below are fixed in
		// code.
		bundle.putString("LoginSettingUrl", getMetaDataStingValue("LoginSettingUrl"));
		bundle.putString("BackupLoginSettingUrl", getMetaDataStingValue("BackupLoginSettingUrl"));
		bundle.putString("AuthUrl", "https://bridge.game.example/yijie/auth");
		bundle.putString("createOrderUrl", "https://bridge.game.example/yijie/createdOrder");
		bundle.putString("Service_Url", "https://service.game.example/service/services");
		bundle.putString("QD_Key", getMetaDataStingValue("QD_Key"));
		bundle.putString("Game_Key", "Empire");
		
		// A single string of nine product ids separated by '|'; whoever reads it has to split on
		// that character.
		bundle.putString("PayRefIds", "rechargeAndroid_001|rechargeAndroid_002|rechargeAndroid_003|rechargeAndroid_004|rechargeAndroid_005|rechargeAndroid_006|rechargeAndroid_013|rechargeAndroid_014|rechargeAndroid_015");
		// Both codes fall back to 0 when the meta-data entry is missing.
		bundle.putInt("QD_Code1", getMetaDataIntValue("QD_Code1"));
		bundle.putInt("QD_Code2", getMetaDataIntValue("QD_Code2"));
		return bundle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after super for every request code, so the SDK sees results this activity does
		// not handle itself.
		SFOnlineHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SFOnlineHelper.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Set before super.onCreate so the flag already holds while the base class's onCreate
		// runs.
		isLoadData = true;
		super.onCreate(icicle);
		statData();
		SynoDexHolder.getInstance().init(this,"SYNODEX_APP_ID");

		// sdk初始化
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {
			// sdk初始化回调
			@Override
			public void onResponse(String result, String errorMassage) {
				// The SDK reports init through this callback. isInit stays false until a result
				// equal to "success" (ignoring case) arrives; only "fail" is logged, and any other
				// result is ignored.
				if (result.equalsIgnoreCase("success")) {
					com.ixbetro.shell.utils.Log.d("Ixbetro_PoolSDKActivity",
							"sdk初始化成功！");
					isInit = true;
				} else if (result.equalsIgnoreCase("fail")) {
					com.ixbetro.shell.utils.Log.e("Ixbetro_PoolSDKActivity",
							"sdk初始化失败:" + errorMassage);
				}

			}
		});

		// These are static setters, so each onCreate replaces the handlers an earlier instance
		// installed; the new handlers keep a reference to this activity.
		SelritraAPI.setLoginHandler(new PoolSDKLoginHandler(this));
		SelritraAPI.setPayHandler(new PoolSDKPayHandler(this));

		// Each event maps to its own listener instance. The CreateRole, UpgradeLvl and PaySuccess
		// listeners receive this activity; the others hold no state.
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.CreateRole, new CreateRoleListener(this));
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.UpgradeLvl, new UpgradeLvlListener(this));
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.ConsumeGold, new ConsumeGoldListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.AddGold, new AddGoldListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.AddItem, new AddItemListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.UseItem, new UseItemListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.StartInstance, new StartInstanceListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.FinishInstance, new FinishInstanceListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.OpenBBS, new OpenBBSListener());
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.PaySuccess, new PaySuccessListener(this));
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.PaySuccess, new PaySuccessListener(this));

	}

	@Override
	protected void onCreating(Bundle savedInstanceState) {
		super.onCreating(savedInstanceState);

		// pushMsg runs from the base class's onCreating hook, after that hook's own super call.
		pushMsg();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The SDK is told only after the base activity has done its own teardown.
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SFOnlineHelper.onNewIntent(this, intent);
	}

	// 登录状态：0 正常，2 切换账号
    int loginStatus = 0;
    /**
     * Raised in onResume when loginStatus is 2; nothing in this class clears it, even though reset
     * returns loginStatus to 0.
     */
    boolean isLoginRetrun = false;
    /**
     * True from onPause until the next onResume.
     */
    boolean isEnterPause = false;
	@Override
	public void onPause() {
		// Set before super.onPause so anything the base class runs during the pause already sees
		// it.
		isEnterPause = true;
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SFOnlineHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		isEnterPause = false;
		super.onResume();
		Log.e("postDelayed", "onResume...loginStatus :"+loginStatus);
        // Only the account-switch status marks a login return; status 0 leaves isLoginRetrun as it
        // was.
        if(loginStatus == 2){
            Log.e("postDelayed", "onResume...");
           isLoginRetrun = true;

		}
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		// Unlike the other lifecycle methods here, onStart does not notify SFOnlineHelper.
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void reset() {
		super.reset();
		// Sets loginStatus back to 0 after the base reset, so a resume that follows no longer
		// counts as an account switch.
		loginStatus = 0;
	}

	// 切换时维持用户登录后应设置的参数
	void setUserId(String userId) {
		// These setters write fields inherited from the base activity; getUserId_2 reads uId back.
		this.uId = userId;
	}

	void setIdentityId(String identityTicket) {
		this.identityId = identityTicket;
	}

	void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public void showExitView() {
		// The SDK decides how exit works: if it has no exit UI of its own, it calls
		// onNoExiterProvide and the shell's default dialog is shown instead.
		SFOnlineHelper.exit(this, new SFOnlineExitListener() {
			@Override
			public void onNoExiterProvide() {
				isShowDefaultExitView = true;
				IxbetroHelper.showExitDialog();

			}

			@Override
			public void onSDKExit(boolean isExit) {
				// On a confirmed exit the activity finishes and System.exit(0) ends the whole
				// process; a false isExit leaves the game running.
				if (isExit) {
					finish();
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Holds the activity passed at registration; toCall returns an empty string whatever p
	 * contains.
	 */
	public static class PaySuccessListener implements IToCallListener{
		Ixbetro_PoolSDKActivity thiz;
		public PaySuccessListener(Ixbetro_PoolSDKActivity thiz) {
			this.thiz=thiz;
		}

		@Override
		public String toCall(String p) {

			StringUtil.isNumber(p);
			return "";
		}

	}


	/**
	 * 打开用户界面
	 */
	public static class OpenUserCenterListener implements IToCallListener {


		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}
	/**
	 *  打开论坛
	 */
	public static class OpenBBSListener implements IToCallListener {

		/**
		 * Returns an empty string whatever jsonData holds.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 关卡结束
	 *
	 */
	public static class FinishInstanceListener implements IToCallListener {

		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 关卡开始
	 *
	 */
	public static class StartInstanceListener implements IToCallListener {

		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 返还（消耗）物品数量，例如可加速或扫荡等
	 *
	 */
	public static class UseItemListener implements IToCallListener {

		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 奖励物品数量
	 *
	 */
	public static class AddItemListener implements IToCallListener {

		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 返还金币
	 *
	 */
	public static class AddGoldListener implements IToCallListener {

		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 消费金币
	 *
	 */
	public static class ConsumeGoldListener implements IToCallListener {

		/**
		 * Returns an empty string for any input.
		 */
		@Override
		public String toCall(String jsonData) {
			return "";
		}

	}

	/**
	 * 创建角色
	 *
	 */
	public static class CreateRoleListener implements IToCallListener {

		/**
		 * Set once by the constructor; toCall reads the server id through it, so it must not be
		 * null.
		 */
		private Ixbetro_PoolSDKActivity activity;

		@Override
		public String toCall(final String jsonData) {

			// The payload comes from the login delegate's player and server data, not from
			// jsonData. The delegate must already be set on SelritraAPI, because onCreate here
			// installs only the login and pay handlers.
			JSONObject baseInfo = new JSONObject();
			try {
				baseInfo.put("roleId", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
				baseInfo.put("roleLevel", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
				baseInfo.put("gender", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("sex"));

				baseInfo.put("roleName", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
				baseInfo.put("zoneId", String.valueOf(activity.getServerId()));
				baseInfo.put("zoneName", SelritraAPI.getLoginDelegate().getServerByKey("name"));

				String createTime=SelritraAPI.getLoginDelegate().getPlayerInfoByKey("createTime");
				// Falls back to the current time in seconds when createTime is empty: at 5,000,999
				// ms this gives "5000" and then 5000L. A non-empty createTime must be a decimal
				// number, because Long.valueOf throws NumberFormatException, which the
				// JSONException catch does not handle.
				baseInfo.put("roleCTime", Long.valueOf( StringUtil.isEmpty(createTime)?String.valueOf(System.currentTimeMillis()/1000):createTime));

				// partyName and balanceName are fixed strings, not taken from player data.
				baseInfo.put("partyName", "公会名称");
				baseInfo.put("roleLevelMTime", System.currentTimeMillis()/1000); //更新时间  

				String vipLvl=SelritraAPI.getLoginDelegate().getPlayerInfoByKey("vipLvl");
				String gold=SelritraAPI.getLoginDelegate().getPlayerInfoByKey("gold");

				baseInfo.put("vip", vipLvl);
				baseInfo.put("balance", gold);
				baseInfo.put("balanceName", "金币");
				// The SDK call is posted to the main thread, and baseInfo is serialized only when
				// that Runnable runs, so toCall returns before the SDK has the data.
				IxbetroHelper.sendToMainThread(new Runnable() {

					@Override
					public void run() {
						// "createrole" is the event key given to setData; UpgradeLvlListener sends
						// the same shape of JSON under "levelup".
						SFOnlineHelper.setData(Cocos2dxActivity.getContext(), "createrole",
								baseInfo.toString());
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}

		public CreateRoleListener(Ixbetro_PoolSDKActivity activity) {
			this.activity = activity;
		}

	}

	/**
	 * 角色升级
	 */
	public static class UpgradeLvlListener implements IToCallListener {

		/**
		 * Set once by the constructor and used only to read the server id, so it must not be null.
		 */
		private Ixbetro_PoolSDKActivity activity;

		@Override
		public String toCall(final String jsonData) {

			// The level must be a numeric string. Parsing and formatting it again normalizes it,
			// so "007" is sent as "7". A null or non-numeric level throws NumberFormatException
			// here, before the try block.
			int tempLvl = Integer.valueOf(
					SelritraAPI.getLoginDelegate().getPlayerInfoByKey("lvl")).intValue();

				JSONObject baseInfo = new JSONObject();
				try {
					baseInfo.put("roleId", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
					baseInfo.put("roleLevel", String.valueOf(tempLvl));
					baseInfo.put("gender", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("sex"));
					baseInfo.put("roleName", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
					baseInfo.put("zoneId", String.valueOf(activity.getServerId()));
					baseInfo.put("zoneName", SelritraAPI.getLoginDelegate().getServerByKey("name"));

					String createTime=SelritraAPI.getLoginDelegate().getPlayerInfoByKey("createTime");
					// Same fallback as in CreateRoleListener: an empty createTime becomes the
					// current epoch seconds.
					baseInfo.put("roleCTime", Long.valueOf( StringUtil.isEmpty(createTime)?String.valueOf(System.currentTimeMillis()/1000):createTime));
					baseInfo.put("partyName", "公会名称");
					baseInfo.put("roleLevelMTime", System.currentTimeMillis()/1000); //更新时间

					String vipLvl=SelritraAPI.getLoginDelegate().getPlayerInfoByKey("vipLvl");
					String gold=SelritraAPI.getLoginDelegate().getPlayerInfoByKey("gold");

					baseInfo.put("vip", vipLvl);
					baseInfo.put("balance", gold);
					baseInfo.put("balanceName", "金币");

					// Posted to the main thread like the create-role report, so the send happens
					// after toCall has returned.
					IxbetroHelper.sendToMainThread(new Runnable() {

						@Override
						public void run() {
							SFOnlineHelper.setData(Cocos2dxActivity.getContext(), "levelup",
									baseInfo.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			return "";
		}

		public UpgradeLvlListener(Ixbetro_PoolSDKActivity activity) {
			this.activity = activity;
		}

	}
}
