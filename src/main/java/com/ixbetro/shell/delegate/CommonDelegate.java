package com.ixbetro.shell.delegate;

import android.widget.Toast;

import com.ixbetro.shell.GameApplication;
import com.ixbetro.shell.IxbetroHelper;
import com.selritra.api.ICommonDelegate;

/**
 * Toasts are posted to the main thread because network callbacks call this from their own threads.
 */
public class CommonDelegate implements ICommonDelegate {

	@Override
	public void showToast(final String text, final int duration) {
		IxbetroHelper.sendToMainThread(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so GameApplication must be constructed before any
				// toast is shown.
				Toast.makeText(GameApplication.getContext(), text, duration).show();
			}
		});
	}

	@Override
	public void hideWaitView() {
		// the shell shows no wait view of its own
	}
}
