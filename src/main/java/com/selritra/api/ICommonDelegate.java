/*
 * Declares toast display with a duration and dismissal of the wait view.
 */
package com.selritra.api;

/**
 * 通用委托：壳提供给SDK的通用能力
 */
public interface ICommonDelegate {
	void showToast(String text, int duration);

	void hideWaitView();
}
