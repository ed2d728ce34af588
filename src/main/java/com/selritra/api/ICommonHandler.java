/*
 * Single-method callback, usable as a lambda, receiving an exit cancellation's event arguments.
 */
package com.selritra.api;

/**
 * 通用处理器
 */
public interface ICommonHandler {
	void onExitCanceled(EventArgs args);
}
