/*
 * Coordinates two ad dialogs over the game activity: a standalone ad popup and an exit dialog that
 * can also carry the ad. Both read the current ad from the loader's cached record and then call
 * load() so the loader fetches the next one. The dialogs' show and dismiss listeners call back
 * into pauseGameByDialog and resumeGameByDialog. A click flag, set when a dialog button is
 * pressed, blocks resuming and new popups until onResume clears it.
 */
package com.seltenix.adpush;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.seltenix.app.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdpushAgent {
	/**
	 * Held statically so isDisplayAdpush, closeAllDialog and onDestroy reach the last created
	 * dialog; a non-null value may already be dismissed, hence the isShowing checks.
	 */
	private static ExitappDialog exitappDialog = null;
	private static AdpushDialog adpushDialog = null;
	/**
	 * True from a dialog button click until the next onResume; while set, resumeGameByDialog does
	 * nothing and displayAdpush returns false.
	 */
	private boolean m_bClickToBackground = false;

	private static class Holder {
		private static final AdpushAgent instance = new AdpushAgent();
	}

	public static AdpushAgent getInstance() {
		return Holder.instance;
	}
	
	private AdpushAgent() {
		
	}
	
	public void onCreate(Context context) {
		AdpushLoader.getInstance().load();
	}
	public void onDestroy() {
		if (exitappDialog != null) {
			exitappDialog.dismiss();
			exitappDialog = null;
			Log.d("AdpushAgent", "---------- exitappDialog = null");
		}
		if (adpushDialog != null) {
			adpushDialog.dismiss();
			adpushDialog = null;
			Log.d("AdpushAgent", "---------- adpushDialog = null");
		}
	}
	public void pauseGameByDialog(){
		AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
    	activity.pauseGameByDialog();
	}
	public void resumeGameByDialog(){
		// Skipped while the click flag is set, so the dismiss caused by closeAllDialog leaves the
		// game paused.
		if (!m_bClickToBackground) {
			AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
	    	activity.resumeGameByDialog();			
		}
	}
    public boolean isDisplayAdpush() {
    	if (exitappDialog != null && exitappDialog.isShowing()) {
    		return true;
    	}
    	if (adpushDialog != null && adpushDialog.isShowing()) {
    		return true;
    	}
		return false;
	}
	/**
	 * Returns true as soon as dialog creation is posted to the UI thread, even if the runnable
	 * later finds no bitmap or url and shows nothing. Returns false when the click flag is set,
	 * when a dialog is already up, or when no cached record or activity exists.
	 */
	public boolean displayAdpush() {
		boolean ret = false;
		if (m_bClickToBackground) {
			Log.d("AdpushAgent", "---------- displayAdpush is bClickToBackground");
			return ret;
		}
    	if (exitappDialog != null && exitappDialog.isShowing()) {
    		Log.d("AdpushAgent", "---------- displayAdpush exitappDialog isShowing");
    		return ret;
    	}
    	if (adpushDialog != null && adpushDialog.isShowing()) {
    		Log.d("AdpushAgent", "---------- displayAdpush adpushDialog isShowing");
    		return ret;
    	}
		final AdpushData data = AdpushLoader.getInstance().getAdpushData();
		if (data != null) {
			final AppActivity activity = (AppActivity)Cocos2dxHelper.getActivity();
			if (activity != null) {
		    	// The builder is prepared on the calling thread, but create() and show() run in
		    	// the UI-thread runnable, so adpushDialog is assigned later.
		    	final AdpushDialog.Builder builder = new AdpushDialog.Builder(activity);
		    	Resources resources = activity.getResources();
		    	String packageName = activity.getPackageName();
		    	builder.setNegativeButton(resources.getIdentifier("adpush_dialog_button1", "string", packageName));
		    	builder.setPositiveButton(resources.getIdentifier("adpush_dialog_button2", "string", packageName));
		    	Log.d("AdpushAgent", "---------- displayAdpush");
		    	activity.runOnUiThread(new Runnable(){   
				    @Override   
				    public void run() {
				    	adpushDialog = builder.create();
				    	Bitmap bitmap = data.getBitmap();
				    	String url = data.getUrl();
				    	if (bitmap != null && url != null) {
				        	adpushDialog.display(bitmap, url);
				        	adpushDialog.show();
				    	}
				    }
				});
		    	// Starts the next fetch; the loader ignores it while an earlier cycle is still
		    	// running.
		    	AdpushLoader.getInstance().load();
	    		ret = true;
			}
			else {
				Log.d("AdpushAgent", "---------- displayAdpush activity == nul");
			}
		}
		else {
			Log.d("AdpushAgent", "---------- displayAdpush data == nul");			
		}
		return ret;	
	}
	
	/**
	 * Unlike displayAdpush, this creates and shows the dialog on the calling thread and shows it
	 * even without an ad. The ad body is added only when the cached record has both a bitmap and a
	 * url.
	 */
	public void getExitDialog() {
		Log.d("AdpushAgent", "---------- getExitDialog");
    	if (adpushDialog != null && adpushDialog.isShowing()) {
    		Log.d("AdpushAgent", "---------- adpushDialog isShowing");
    		return;
    	}
    	if (exitappDialog != null && exitappDialog.isShowing()) {
    		Log.d("AdpushAgent", "---------- exitappDialog isShowing");
    		return;
    	}
		final AppActivity activity = (AppActivity)Cocos2dxHelper.getActivity();
		if (activity != null) {
	    	final ExitappDialog.Builder builder = new ExitappDialog.Builder(activity);
	    	Resources resources = activity.getResources();
	    	String packageName = activity.getPackageName();
	    	builder.setTitle(resources.getIdentifier("exitapp_dialog_title", "string", packageName));
	    	builder.setNegativeButton(resources.getIdentifier("exitapp_dialog_button1", "string", packageName));
	    	builder.setPositiveButton(resources.getIdentifier("exitapp_dialog_button2", "string", packageName));
	    	
	    	exitappDialog = builder.create();
	    	Log.d("AdpushAgent", "---------- exitappDialog create");
			final AdpushData data = AdpushLoader.getInstance().getAdpushData();
			if (data != null) {
		    	Bitmap bitmap = data.getBitmap();
		    	String url = data.getUrl();
		    	if (bitmap != null && url != null) {
		    		exitappDialog.display(bitmap, url);
		    		exitappDialog.showBody();
		    	}
			}
	    	AdpushLoader.getInstance().load();
	    	exitappDialog.show();
		}
		else {
			Log.d("AdpushAgent", "---------- displayAdpush activity == nul");
		}
	}
	
	public void onClickAdpushDialog() {
		closeAllDialog();
	}
	
	public void onClickExitappDialog() {
		closeAllDialog();
	}
	
	private void closeAllDialog() {
		// Set before dismissing, so when the dismiss listeners call resumeGameByDialog they find
		// the flag and do nothing.
		m_bClickToBackground = true;
		if (adpushDialog != null && adpushDialog.isShowing()){
			adpushDialog.dismiss();
		}
		if (exitappDialog != null && exitappDialog.isShowing()){
			exitappDialog.dismiss();
		}
	}

	public void onResume(){
		m_bClickToBackground = false;
	}
}
