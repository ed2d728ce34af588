package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt). It keeps the order
 * the shell relies on: onCreating runs inside onCreate before the layout is built, then
 * {@link #framelayout} holds the view from {@link #onCreateView()}. There is no renderer and no
 * GL thread, so {@link #runOnGLThread(Runnable)} runs the work on the calling thread.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	protected FrameLayout framelayout;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		onCreating(savedInstanceState);

		framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		framelayout.addView(onCreateView());
		setContentView(framelayout);
	}

	protected void onCreating(Bundle savedInstanceState) {
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * Runs at once on the caller, unlike Cocos2d-x, which queues it for the GL thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
