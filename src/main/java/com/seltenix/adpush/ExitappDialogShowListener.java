/*
 * Show listener for the exit dialog: pauses the game through the agent as soon as the dialog
 * appears on screen.
 */
package com.seltenix.adpush;

import android.content.DialogInterface;
import android.util.Log;

class ExitappDialogShowListener implements DialogInterface.OnShowListener {
	final ExitappDialog.Builder builder;
	
	ExitappDialogShowListener(ExitappDialog.Builder builder){
		this.builder = builder;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		Log.d("AdpushAgent", "onShow");
		AdpushAgent.getInstance().pauseGameByDialog();
	}

}
