package com.ixbetro.shell;

import android.content.Context;

/**
 * Keeps the application context for the shell's static helpers.
 */
public class GameApplication {
	/**
	 * Null until the first instance has been constructed.
	 */
	private static Context context;

	public GameApplication(Context application) {
		context = application.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
