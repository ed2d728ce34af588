package com.ixbetro.shell.utils;

/**
 * Result of a network transfer.
 */
public interface INetListener {
	void success(String data);

	void failed(String reason, Throwable e);
}
