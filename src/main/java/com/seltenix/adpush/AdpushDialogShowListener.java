/*
 * Show listener for the ad popup: pauses the game through the agent as soon as the dialog appears
 * on screen.
 */
package com.seltenix.adpush;

import android.content.DialogInterface;
import android.util.Log;

class AdpushDialogShowListener implements DialogInterface.OnShowListener {
	final AdpushDialog.Builder builder;
	
	AdpushDialogShowListener(AdpushDialog.Builder builder){
		this.builder = builder;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		Log.d("AdpushAgent", "onShow");
		AdpushAgent.getInstance().pauseGameByDialog();
	}

}
