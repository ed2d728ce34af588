/*
 * Opens the system image picker; the choice returns through the activity result with PICK_IMAGE.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Intent;
import android.provider.MediaStore;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 打开图库
 */
public class SelectImageListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The request code lets the activity match the result to this picker.
		IxbetroHelper.getActivity().startActivityForResult(intent, IxbetroHelper.PICK_IMAGE);
		return "";
	}

}
