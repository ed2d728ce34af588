package com.ixbetro.shell.listener;

/**
 * Names of the game-side functions the shell calls; getValue gives the string passed to the game.
 */
public enum ToCallGame {

	// 开始启动时调用
	StartUp("ToGame_StartUp"),

	// 在登陆成功以后调用
	LoginSuccess("ToGame_LoginSuccess"),

	// 防沉迷调用的回调函数
	IdentityResult("ToGame_IdentityResult"),

	// 公告调用后，返回信息
	GroupNotices("ToGame_GroupNotices"),

	// 在加载完成后，判断是否有新版本
	ShowVersionUpdateDlg("ToGame_ShowVersionUpdateDlg"),

	// 显示下载对话框
	ShowDownloadDlg("ToGame_ShowDownloadDlg"),

	// 更新下载进度条
	UpdateProgress("ToGame_updateProgress"),

	// 下载参数错误
	DownloadError("ToGame_DownloadError"),

	// 结束更新检查
	EndCheckUpdate("ToGame_EndCheckUpdate"),

	// 移除Logo后
	LogoClosed("ToGame_LogoClosed"),

	// 切换账号时候使用
	ChangeAccount("ToGame_ChangeAccount"),

	// 获取本地推送数据
	GetLocalNotificationData("ToGame_GetLocalNotificationData"),

	// SDK初始化成功
	SDKInitSuccess("ToGame_SDKInitSuccess"),

	// 图库文件名变化
	GetImageNames("ToGame_GetImageNames"),

	// 录音数据
	RecorderData("ToGame_RecorderData"),

	// 播放录音完成
	RecorderPlayEnd("ToGame_RecorderPlayEnd"),

	// 录音发送数据到web服务器
	RecorderSend2Server("ToGame_RecorderSendToServer"),

	// 下载录音失败
	DownloadRecorderFailed("ToGame_DownloadRecorderFailed"),

	// 播放录音开始
	RecorderPlayStart("ToGame_RecorderPlayStart"),

	// 播放录音出错
	RecorderPlayError("ToGame_RecorderPlayError"),

	// 录音 切换至 通常状态
	AudioNormal("ToGame_AudioNormal"),
	// 录音 切换至 通话状态
	AudioInCall("ToGame_AudioInCall");

	String value;

	ToCallGame(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
