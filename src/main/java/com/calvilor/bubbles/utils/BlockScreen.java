package com.calvilor.bubbles.utils;

import android.app.Dialog;
import android.content.Context;

import com.calvilor.wms.R;

/**
 * Covers the screen with R.layout.block_screen while this phone's owner drives.
 */
public class BlockScreen {

	private Dialog dialog = null;

	public void displayLockScreen(Context context) {
		// A second call while shown keeps the first dialog and its context.
		if (dialog != null && dialog.isShowing())
			return;
		dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.block_screen);
		// Only a "not driving" status takes it away.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismissLockScreen() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Cleared even when not showing, so the next display builds a new dialog with its own
		// context.
		dialog = null;
	}
}
