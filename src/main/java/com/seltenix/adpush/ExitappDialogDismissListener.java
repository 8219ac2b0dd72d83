/*
 * Dismiss listener for the exit dialog: calls the agent's resumeGameByDialog, which does nothing
 * while the agent's button-click flag is set.
 */
package com.seltenix.adpush;

import android.content.DialogInterface;
import android.util.Log;

class ExitappDialogDismissListener implements DialogInterface.OnDismissListener {
	final ExitappDialog.Builder builder;
	
	ExitappDialogDismissListener(ExitappDialog.Builder builder){
		this.builder = builder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d("AdpushAgent", "onDismiss");
		AdpushAgent.getInstance().resumeGameByDialog();
	}

}
