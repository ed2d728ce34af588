/*
 * Closes the logo view and records the CloseLogo startup step.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 关闭Logo
 */
public class CloseLogoListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		IxbetroHelper.getActivity().closeLogoView();
		IxbetroHelper.statStepOfStartUp(StepStat.StepType.CloseLogo);
		return "";
	}

}
