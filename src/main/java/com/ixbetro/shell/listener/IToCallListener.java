package com.ixbetro.shell.listener;

/**
 * Handles one message the game sends to the shell; the return value goes back to the game.
 */
public interface IToCallListener {
	/**
	 * Listeners with nothing to report return an empty string.
	 */
	String toCall(String param);
}
