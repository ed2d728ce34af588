/*
 * Handles an account switch: clears the posted-data flag, marks the account logged out, then
 * resets the activity.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 切换账号
 */
public class ChangeAccountListener implements IToCallListener {

	@Override
	public String toCall(String json) {
		IxbetroHelper.isPostedData = false;
		IxbetroHelper.isChangeAccount=true;//已经注销
		IxbetroHelper.getActivity().reset();
		return "";
	}

}
