/*
 * Callbacks for each login stage, each given EventArgs, plus a query for account management.
 */
package com.selritra.api;

/**
 * 登录处理器
 */
public interface ILoginHandler {
	boolean isAccountManager();

	void onAccountManage(EventArgs args);

	void onLogin(EventArgs args);

	void onLoginCompleted(EventArgs args);

	void onLoginCompletedWithGame(EventArgs args);

	void onLoginError(EventArgs args);
}
