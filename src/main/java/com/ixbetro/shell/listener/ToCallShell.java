/*
 * Maps the message names the game sends to the shell, such as "ToShell_Pay", to enum constants,
 * and optionally binds each constant to a listener class. getCallType turns an incoming name into
 * its constant by scanning every constant. ToCallShellListenerRegister reads clazz to create and
 * register one listener for each constant that has a class. Constants built with only a name get
 * no class, so the register hands their messages to its shared empty handler.
 */
package com.ixbetro.shell.listener;

import com.ixbetro.shell.listener.impl.AutoDownloadListener;
import com.ixbetro.shell.listener.impl.ChangeAccountListener;
import com.ixbetro.shell.listener.impl.CloseGroupNoticesListener;
import com.ixbetro.shell.listener.impl.CloseLogoListener;
import com.ixbetro.shell.listener.impl.DownloadResErrorListener;
import com.ixbetro.shell.listener.impl.DownloadResMd5ErrorListener;
import com.ixbetro.shell.listener.impl.ExitListener;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.listener.impl.GetIdentityListener;
import com.ixbetro.shell.listener.impl.GetLocalNotificationDataListener;
import com.ixbetro.shell.listener.impl.GetPreLoadDataListener;
import com.ixbetro.shell.listener.impl.GetServerListFailListener;
import com.ixbetro.shell.listener.impl.GetVersionListener;
import com.ixbetro.shell.listener.impl.LoggerListener;
import com.ixbetro.shell.listener.impl.LoginGameServerErrorListener;
import com.ixbetro.shell.listener.impl.ManualDownloadListener;
import com.ixbetro.shell.listener.impl.NetStatusListener;
import com.ixbetro.shell.listener.impl.OpenBrowserListener;
import com.ixbetro.shell.listener.impl.PayListener;
import com.ixbetro.shell.listener.impl.PlayerInfoListener;
import com.ixbetro.shell.listener.impl.PlayerStepListener;
import com.ixbetro.shell.listener.impl.RecorderCancelListener;
import com.ixbetro.shell.listener.impl.RecorderEndListener;
import com.ixbetro.shell.listener.impl.RecorderPlayListener;
import com.ixbetro.shell.listener.impl.RecorderPlayStopListener;
import com.ixbetro.shell.listener.impl.RecorderResendListener;
import com.ixbetro.shell.listener.impl.RecorderStartListener;
import com.ixbetro.shell.listener.impl.ResoureListFailListener;
import com.ixbetro.shell.listener.impl.SDKLoginListener;
import com.ixbetro.shell.listener.impl.SelectImageListener;
import com.ixbetro.shell.listener.impl.ServerListResultListener;
import com.ixbetro.shell.listener.impl.VersionUpdateCheckerListener;

/**
 * A message name is not always its constant's name with a prefix. CloseLogo answers to
 * "ToShell_ToCloseLogo", and GetLocalNotificationData answers to
 * "ToShell_SendLocalNotificationData".
 */
public enum ToCallShell {

	// 获取游戏的Config配置
	GetConfig("ToShell_GetConfig", GetConfigListener.class),

	// 服务器列表查询之后调用
	ServerListResult("ToShell_ServerListResult", ServerListResultListener.class),

	// 获取服务器列表请求失败之后调用
	GetServerListFail("ToShell_GetServerListFail",
			GetServerListFailListener.class),

	// 获取上次登陆的ServerId
	LocalServerId("ToShell_LocalServerId", VersionUpdateCheckerListener.class),

	// 手动下载
	ManualDownload("ToShell_ManualDownload", ManualDownloadListener.class),
	
	// 自动下载
	AutoDownload("ToShell_AutoDownload", AutoDownloadListener.class),

	// 下载资源列表失败
	ResoureListFail("ToShell_ResoureListFail", ResoureListFailListener.class),

	// 下载资源失败
	DownloadResError("ToShell_DownloadResError", DownloadResErrorListener.class),

	// 挑选出来需要下载的资源列表md5校验失败
	DownloadResMd5Error("ToShell_DownloadResMd5Error",
			DownloadResMd5ErrorListener.class),

	// 游戏登陆调用SDK进行登陆
	ToShell_SdkLogin("ToShell_SdkLogin", SDKLoginListener.class),
	
	// Shell获取防沉迷资料
	GetIdentity("ToShell_GetIdentity", GetIdentityListener.class),

	// 充值的入口
	Pay("ToShell_Pay", PayListener.class),

	// 网络通知
	NetStatus("ToShell_NetStatus", NetStatusListener.class),

	// 关闭公告面板
	CloseGroupNotices("ToShell_CloseGroupNotices",
			CloseGroupNoticesListener.class),

	// 获取版本信息
	GetVersion("ToShell_GetVersion", GetVersionListener.class),

	// 登陆游戏服务器出错
	LoginGameServerError("ToShell_LoginGameServerError",
			LoginGameServerErrorListener.class),

	// 更新玩家信息
	PlayerInfo("ToShell_PlayerInfo", PlayerInfoListener.class),

	// 以下没有默认监听器的类型，由空处理器接收
	// 创建角色
	CreateRole("ToShell_CreateRole"),

	// 角色升级
	UpgradeLvl("ToShell_UpgradeLvl"),

	// 消耗金币
	ConsumeGold("ToShell_ConsumeGold"),

	// 打开WebView
	OpenWebView("ToShell_OpenWebView"),

	// 打开浏览器
	OpenBrowser("ToShell_OpenBrowser", OpenBrowserListener.class),

	// 打开用户中心界面
	OpenUserCenter("ToShell_OpenUserCenter"),

	// 打开论坛
	OpenBBS("ToShell_OpenBBS"),

	// 充值成功
	PaySuccess("ToShell_PaySuccess"),

	// 第三方分享
	ThirdShare("ToShell_ThirdShare"),

	// 获取渠道名
	GetChannelName("ToShell_GetChannelName"),
	
	/**
	 * These constants use the one-argument constructor, so they have no listener class and their
	 * messages reach the empty handler.
	 */
	AddGold("ToShell_AddGold"), AddItem("ToShell_AddItem"),UseItem("ToShell_UseItem"),
	/**
	 * Like the line above, these have no listener class.
	 */
	StartInstance("ToShell_StartInstance"),FinishInstance("ToShell_FinishInstance"),

	// 打开图库
	SelectImage("ToShell_SelectImage", SelectImageListener.class),

	//退出
	Exit("ToShell_Exit", ExitListener.class),

	//打印日志
	Logger("ToShell_Logger", LoggerListener.class),

	//切换账号
	ChangeAccount("ToShell_ChangeAccount", ChangeAccountListener.class),

	//关闭Logo
	CloseLogo("ToShell_ToCloseLogo",CloseLogoListener.class),
	
	// 角色行为统计
	PlayerStep("ToShell_PlayerStep", PlayerStepListener.class),
	
	// 读取预加载资源文件数据
	GetPreLoadData("ToShell_GetPreLoadData", GetPreLoadDataListener.class), 
	
	//开始录音
	RecorderStart("ToShell_RecorderStart", RecorderStartListener.class),
	//结束录音
	RecorderEnd("ToShell_RecorderEnd", RecorderEndListener.class),
	//播放录音
	RecorderPlay("ToShell_RecorderPlay", RecorderPlayListener.class),
	//取消录音
	RecorderCancel("ToShell_RecorderCancel", RecorderCancelListener.class),
	//停止播放
	RecorderPlayStop("ToShell_RecorderPlayStop", RecorderPlayStopListener.class),
	//重发录音
	RecorderResend("ToShell_RecorderResend", RecorderResendListener.class),
	//获取离线推送消息
	GetLocalNotificationData("ToShell_SendLocalNotificationData", GetLocalNotificationDataListener.class);

	/**
	 * The exact string the game sends. getCallType matches it with equals, so case and spelling
	 * must agree exactly.
	 */
	String value;
	/**
	 * Null for constants built without a class. registerAll skips those. A set class is created
	 * through Class.newInstance, so it needs a no-argument constructor that newInstance can reach.
	 */
	Class<? extends IToCallListener> clazz;

	/**
	 * Leaves clazz null, so getCallShell will fall back to the empty handler for this type.
	 */
	ToCallShell(String value) {
		this.value = value;
	}

	/**
	 * The class is only stored here. It is instantiated later by
	 * ToCallShellListenerRegister.registerAll.
	 */
	ToCallShell(String value, Class<? extends IToCallListener> clazz) {
		this.value = value;
		this.clazz = clazz;
	}

	/**
	 * Scans every constant in declaration order and returns the first whose value equals _value.
	 * For example, "ToShell_ToCloseLogo" returns CloseLogo. An unknown name returns null, and so
	 * does a null _value, because equals(null) is false.
	 */
	public static ToCallShell getCallType(String _value) {
		for (ToCallShell type : values()) {
			if (type.value.equals(_value)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Returns the message name as the game sends it.
	 */
	public String getValue() {
		return value;
	}
}
