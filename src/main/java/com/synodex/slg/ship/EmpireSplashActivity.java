/*
 * Shows the SDK splash screen on a white background, then opens Ixbetro_PoolSDKActivity.
 */
package com.synodex.slg.ship;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class EmpireSplashActivity extends SFOnlineSplashActivity {
	@Override
	public int getBackgroundColor() {
		// 背景颜色
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		// 闪屏完成后，跳转到游戏界面

		Intent intent = new Intent();
		intent.setClass(this, Ixbetro_PoolSDKActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back does not return to it.
		finish();
	}
}
