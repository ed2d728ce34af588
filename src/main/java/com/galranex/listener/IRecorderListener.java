package com.galranex.listener;

/**
 * Called by RecorderListenerRegister for a recorder or player event.
 */
public interface IRecorderListener {
	/**
	 * other is null, a reason string or a Long of seconds, depending on name; fileName may be
	 * empty.
	 */
	void recorder(String name, String fileName, Object other);
}
