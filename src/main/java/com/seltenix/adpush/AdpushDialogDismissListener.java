/*
 * Dismiss listener for the ad popup: calls the agent's resumeGameByDialog, which does nothing
 * while the agent's button-click flag is set.
 */
package com.seltenix.adpush;

import android.content.DialogInterface;
import android.util.Log;

class AdpushDialogDismissListener implements DialogInterface.OnDismissListener {
	final AdpushDialog.Builder builder;
	
	AdpushDialogDismissListener(AdpushDialog.Builder builder){
		this.builder = builder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d("AdpushAgent", "onDismiss");
		AdpushAgent.getInstance().resumeGameByDialog();
	}

}
