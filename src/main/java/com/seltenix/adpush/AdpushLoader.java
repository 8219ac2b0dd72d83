/*
 * Fetches the current ad in the background and caches it in a local database for the dialogs.
 * Every step runs as a message on one Handler, and each network callback posts the next message.
 * The steps are: pick a channel to learn the ad server url, request the ad description, download
 * and store its image, then report the page id back. The server url, page id and channel list
 * persist in the game's key-value store across runs. The loadCompleted flag lets only one cycle
 * run at a time, so load() is ignored while a cycle is in progress.
 */
package com.seltenix.adpush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.seltenix.frame.database.DB;
import com.seltenix.frame.http.FileCallBack;
import com.seltenix.frame.http.Http;
import com.seltenix.frame.http.HttpConfig;
import com.seltenix.frame.http.StringCallBack;
import com.seltenix.frame.http.StringParams;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.JsonUtils;
import com.seltenix.frame.utils.Log;
import com.umeng.analytics.UMMobclickController;

import java.io.File;

public class AdpushLoader {
	/**
	 * Each limit counts attempts of one step, and reaching it falls back one step: the request
	 * limit returns to channel selection, the resource limit returns to the request, and the
	 * notify limit stops reporting.
	 */
	private static final int MAX_TRY_REQUESTHTML_COUNT = 5;
	private static final int MAX_TRY_REQUESTRESOURCE_COUNT = 6;
	private static final int MAX_TRY_NOTIFYRESPONSE_COUNT = 12;
	/**
	 * In milliseconds, so every retry waits 5 seconds.
	 */
	private static final int DELAY_RETRY_TIME = 5000;
	private static final int MSG_DOWNLOAD_HTML = 1;
	private static final int MSG_CHANGE_CHANNEL = 2;
	private static final int MSG_REQUEST_HTML = 3;
	private static final int MSG_PRELOAD_HTML = 4;
	private static final int MSG_RESPONSE_HTML = 5;
	/**
	 * Built-in channel list, used only when remote config has supplied no channel list.
	 */
	private static final String[] CHANNELS = {
		"http://adhost.example:8001/adpush/replace",
		"http://mirror.adhost.example:8001/adpush/replace",
		"http://adbackup.example:8001/adpush/replace"};
	/**
	 * The database and the temporary image live here; the constructor creates the directory if it
	 * is missing.
	 */
	private static String targetDirectory = Environment.getExternalStorageDirectory().getPath() + "/seltenix/";
	private static String targetDBName = "adpush-cache.db";
	private int m_iTryRequestHtmlFailCount = 0;
	private int m_iTryRequestResourceFailCount = 0;
	private int m_iTryNotifyResponseFailCount = 0;
	/**
	 * Channel list from remote config, split on commas; null when none is known, which selects
	 * CHANNELS.
	 */
	private String[] m_lOnlineChannels = null;
	/**
	 * Index of the next channel to try; onChangeChannel advances it after each pick and wraps it
	 * to 0.
	 */
	private int m_iCurChannelIndex = 0;
	/**
	 * Name of the cached record offered to the dialogs; null until a cycle stores or confirms one.
	 */
	private String pageid = null;
	/**
	 * Ad server base url obtained from a channel; null means a channel must be asked first.
	 */
	private String adpushUrl = null;
	
	private String userid = null;
	private String appkey = null;
	private String storekey = null;
	
	private Handler handler = null;
	
	/**
	 * Runs once, on the first getInstance(). The Handler is given no explicit Looper, so it binds
	 * to the calling thread's looper, and every step and every callback-posted message runs there.
	 */
	private AdpushLoader() {
		File dbdir = new File(targetDirectory);
		if(!dbdir.exists()){
		     dbdir.mkdirs();
		}
		userid = org.cocos2dx.lib.ApplicationInfo.getOpenUDID();
		appkey = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("seltenix_appkey");
		storekey = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("seltenix_storekey");
		pageid = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("pageid", null);
		adpushUrl = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("adpushurl", null);
		m_iCurChannelIndex = 0;
		String sLastOnlineChannels = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("last_online_channels", "");
		String sOnlineChannels = UMMobclickController.getConfigParams("online_adpush_channels");
		// When remote config offers a channel list that differs from the stored one, the saved url
		// and page id belong to the old channels. They are discarded so the next cycle starts with
		// channel selection.
		if(!sOnlineChannels.isEmpty() && !sOnlineChannels.equals(sLastOnlineChannels)){//clear last online channels data
			pageid = null;
			adpushUrl = null;
			org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("pageid", null);
			org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("adpushurl", null);
			org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("last_online_channels", sOnlineChannels);
			sLastOnlineChannels = sOnlineChannels;
			Log.d("AdpushLoaderchannels change, clear last cache; channels = " + sOnlineChannels);
		}
		if(!sLastOnlineChannels.isEmpty()){
			// For example, "a, b" splits into "a" and " b", and trimming yields "a" and "b".
			m_lOnlineChannels = sLastOnlineChannels.split(",");
			for(int i=0; i<m_lOnlineChannels.length; ++i){
				m_lOnlineChannels[i] = m_lOnlineChannels[i].trim();
				Log.d("AdpushLoader" + String.format("channel[%s] = %s", i, m_lOnlineChannels[i]));
			}
		}
		Log.d("AdpushLoaderCHANNELS = " + CHANNELS);
		Log.d("AdpushLoaderm_lOnlineChannels = " + m_lOnlineChannels);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what) {
					case MSG_DOWNLOAD_HTML:{
						onDownloadHtml();
					}
					break;
					case MSG_CHANGE_CHANNEL:{
						onChangeChannel();
					}
					break;
					case MSG_REQUEST_HTML:{
						onRequestHtml();
					}
					break;
					case MSG_PRELOAD_HTML:{
						onPreloadHtml((JsonUtils)msg.obj);
					}
					break;
					case MSG_RESPONSE_HTML:{
						onResponseHtml((String)msg.obj);
					}
					break;
				}
				return false;
			}
		});
	}
	/**
	 * True when no cycle is running; cleared in onDownloadHtml and set again only when
	 * onResponseHtml finishes, after success or after its retry limit.
	 */
	private boolean loadCompleted = true;
	
	/**
	 * Static initializers run in textual order, so instance is built before http is assigned; the
	 * constructor must not use Holder.http.
	 */
	private static class Holder {
		private static final AdpushLoader instance = new AdpushLoader();
		
		private static final Http http;
		static{
			HttpConfig config = new HttpConfig();
			config.setDownThreadCount(1);
			http = new Http(config);
		}
	}
	
	public static AdpushLoader getInstance() {
		return Holder.instance;
	}
	public AdpushData getAdpushData() {
		return getAdpushData(pageid);
	}
	/**
	 * Opens the database on every call and looks up the record whose Name equals pageid; returns
	 * null for a null id or on any exception.
	 */
	public AdpushData getAdpushData(String pageid) {
		if (pageid == null){
			return null;
		}
		try {
			DB db = DB.create(ActivityManager.getInstance().topActivity(), targetDirectory, targetDBName);
			// quotes in the server-supplied id are doubled so they stay inside the SQL literal
			return db.findOneByWhere(AdpushData.class, "Name='" + pageid.replace("'", "''") + "'");
		} catch (Exception e) {
			Log.d("AdpushLoadergetAdpushData error : " + e.getMessage());
			return null;
		}
	}
	public void load() {
		handler.sendEmptyMessage(MSG_DOWNLOAD_HTML);
	}
	/**
	 * With no saved server url, the request step is skipped and the cycle goes straight to channel
	 * selection.
	 */
	private void onDownloadHtml() {
		if (loadCompleted){
			loadCompleted = false;
			m_iTryRequestHtmlFailCount = 0;
			int what = MSG_REQUEST_HTML;
			if (adpushUrl == null){
				what = MSG_CHANGE_CHANNEL;
			}
			Log.d("AdpushLoader[what] : " + what);
			handler.sendEmptyMessage(what);
		}
	}
	private void onChangeChannel() {
		String[] lCurChannels = null;
		if(m_lOnlineChannels == null){
			lCurChannels = CHANNELS;
		}
		else{
			lCurChannels = m_lOnlineChannels;
		}
		Log.d("AdpushLoaderlCurChannels = " + lCurChannels);
		// Wraps the index so channels are tried in rotation; for example, with 3 channels an index
		// of 3 becomes 0.
		if(m_iCurChannelIndex >= lCurChannels.length){
			m_iCurChannelIndex = 0;
		}
		Log.d("AdpushLoaderm_iCurChannelIndex = " + m_iCurChannelIndex);
		String channel = lCurChannels[m_iCurChannelIndex++];
		Log.d("AdpushLoaderchannel = " + channel);
		Log.d("AdpushLoaderhttp post [channel] : " + channel);
		// Any non-empty reply is taken as the server url and saved. An empty reply or an error
		// retries with the next channel after the delay, with no count limit.
		Holder.http.post(channel, new StringCallBack() {
			@Override
			public void onSuccess(String result) {
				if (result.isEmpty()){
					Log.w("AdpushLoaderonChangeChannel error result: " + result);
					handler.sendEmptyMessageDelayed(MSG_CHANGE_CHANNEL, DELAY_RETRY_TIME);
				}
				else{
					Log.d("AdpushLoaderonChangeChannel [result] : " + result);
					m_iTryRequestHtmlFailCount = 0;
					org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("adpushurl", result);
					adpushUrl = result;	
					handler.sendEmptyMessage(MSG_REQUEST_HTML);
				}
			}
			@Override
			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("AdpushLoaderonChangeChannel [throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg);
				handler.sendEmptyMessageDelayed(MSG_CHANGE_CHANNEL, DELAY_RETRY_TIME);
			}
		});
	}
	private void onRequestHtml() {
		// Counted before the post, so the fifth failing attempt reaches MAX_TRY_REQUESTHTML_COUNT:
		// attempts 1 to 4 retry the request, and the fifth drops the saved url and returns to
		// channel selection.
		++m_iTryRequestHtmlFailCount;
		String url = adpushUrl + "/applied";
		StringParams params = new StringParams();
		params.put("userid", userid);
		params.put("appkey", appkey);
		params.put("storekey", storekey);
		Log.d("AdpushLoaderhttp post [url] : " + url + " [params] : " + params);
		Holder.http.post(url, params, new StringCallBack() {
			@Override
			public void onSuccess(String result) {
				if (result.isEmpty()){
					Log.w("AdpushLoaderonRequestHtml error result: " + result);
					if(m_iTryRequestHtmlFailCount >= MAX_TRY_REQUESTHTML_COUNT){
						org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("adpushurl", null);
						adpushUrl = null;
						Log.w("AdpushLoaderonRequestHtml try fail count >=" + MAX_TRY_REQUESTHTML_COUNT + ", reRequest channel");
						handler.sendEmptyMessageDelayed(MSG_CHANGE_CHANNEL, DELAY_RETRY_TIME);
					}
					else{
						handler.sendEmptyMessageDelayed(MSG_REQUEST_HTML, DELAY_RETRY_TIME);
					}
				}
				else{
					Log.d("AdpushLoaderonRequestHtml result : " + result);
					m_iTryRequestHtmlFailCount = 0;
					m_iTryRequestResourceFailCount = 0;
					Message msg = Message.obtain();
					msg.what = MSG_PRELOAD_HTML;
					// The reply is parsed as JSON; onPreloadHtml reads loadurl, linkurl and pageid
					// from it.
					msg.obj = new JsonUtils(result);
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("AdpushLoaderonRequestHtml [throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg);
				if(m_iTryRequestHtmlFailCount >= MAX_TRY_REQUESTHTML_COUNT){
					org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("adpushurl", null);
					adpushUrl = null;
					Log.w("AdpushLoaderonRequestHtml try fail count >=" + MAX_TRY_REQUESTHTML_COUNT + ", reRequest channel");
					handler.sendEmptyMessageDelayed(MSG_CHANGE_CHANNEL, DELAY_RETRY_TIME);
				}
				else{
					handler.sendEmptyMessageDelayed(MSG_REQUEST_HTML, DELAY_RETRY_TIME);
				}
			}
		});
	}
	private void onPreloadHtml(final JsonUtils json) {
		final String loadurl = json.getString("loadurl");
		final String linkurl = json.getString("linkurl");
		final String pageid = json.getString("pageid");
		
		AdpushData data = getAdpushData(pageid);
		if (data != null){
			long lastModifyTime = data.getLastModifyTime();
			// 7*24*60*60*1000 is 604,800,000 ms, seven days, still within int range; a record
			// saved less than that long ago is reused without downloading.
			if(System.currentTimeMillis() < lastModifyTime+7*24*60*60*1000){//use data-cache
				this.pageid = pageid;
				org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("pageid", pageid);
				m_iTryNotifyResponseFailCount = 0;
				Message msg = Message.obtain();
				msg.what = MSG_RESPONSE_HTML;
				msg.obj = pageid;
				handler.sendMessage(msg);
				return;
			}
		}
		//download resource
		++m_iTryRequestResourceFailCount;
		String url = loadurl.replace("/index.html", "/img/001.jpg");
		String path = targetDirectory + "temp.jpg";
		Log.d("AdpushLoaderhttp post [url] : " + url + " [Path] : " + path);
		Holder.http.urlDownload(url, path, new FileCallBack() {
			@Override
			public void onSuccess(File file) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
				// The bitmap is already decoded into memory, so the temp file is deleted before
				// the result is checked.
				file.delete();
				if(bitmap == null){
					Log.w("AdpushLoaderonPreloadHtml [File] : " + file + " can't decode into bitmap ");
					if(m_iTryRequestResourceFailCount >= MAX_TRY_REQUESTRESOURCE_COUNT){
						Log.w("AdpushLoaderonPreloadHtml try fail count >=" + MAX_TRY_REQUESTRESOURCE_COUNT + ", reRequest html");
						handler.sendEmptyMessageDelayed(MSG_REQUEST_HTML, DELAY_RETRY_TIME);
					}
					else{
						Message msg = Message.obtain();
						msg.what = MSG_PRELOAD_HTML;
						msg.obj = json;
						// Retries resend the same parsed JSON, so the pageid and urls stay those
						// of the original reply.
						handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
					}
				} 
				else {
					try {
						DB db = DB.create(ActivityManager.getInstance().topActivity(), targetDirectory, targetDBName);
						AdpushData data = new AdpushData();
						data.setName(pageid);
						data.setUrl(linkurl);
						data.setBitmap(bitmap);
						data.setLastModifyTime(System.currentTimeMillis());
						db.save(data);
						Log.d("AdpushLoaderonPreloadHtml db save done");
					} catch (Exception e) {
						Log.d("AdpushLoaderonPreloadHtml db save error : " + e.getMessage());
						if(m_iTryRequestResourceFailCount >= MAX_TRY_REQUESTRESOURCE_COUNT){
							Log.w("AdpushLoaderonPreloadHtml try fail count >=" + MAX_TRY_REQUESTRESOURCE_COUNT + ", reRequest html");
							handler.sendEmptyMessageDelayed(MSG_REQUEST_HTML, DELAY_RETRY_TIME);
						}
						else{
							Message msg = Message.obtain();
							msg.what = MSG_PRELOAD_HTML;
							msg.obj = json;
							handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
						}
						return;
					}
					m_iTryRequestResourceFailCount = 0;
					// The local pageid shadows the field, so the outer instance is named
					// explicitly. The field changes only after the save has succeeded, so
					// getAdpushData() moves to the new record only once it is stored.
					AdpushLoader.this.pageid = pageid;
					org.cocos2dx.lib.Cocos2dxHelper.setStringForKey("pageid", pageid);
					m_iTryNotifyResponseFailCount = 0;
					Message msg = Message.obtain();
					msg.what = MSG_RESPONSE_HTML;
					msg.obj = pageid;
					handler.sendMessage(msg);
				}
			}	
			@Override
			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("AdpushLoaderonPreloadHtml [throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg);
				if (m_iTryRequestResourceFailCount >= MAX_TRY_REQUESTRESOURCE_COUNT) {
					Log.w("AdpushLoaderonPreloadHtml try fail count >=" + MAX_TRY_REQUESTRESOURCE_COUNT + ", reRequest html");
					handler.sendEmptyMessageDelayed(MSG_REQUEST_HTML, DELAY_RETRY_TIME);
				}
				else {
					Message msg = Message.obtain();
					msg.what = MSG_PRELOAD_HTML;
					msg.obj = json;
					handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
				}
			}
		});
	}
	private void onResponseHtml(final String pageid) {
		// Allows up to MAX_TRY_NOTIFYRESPONSE_COUNT attempts, 12 with 5-second gaps, after which
		// the cycle ends anyway.
		++m_iTryNotifyResponseFailCount;
		String url = adpushUrl + "/respone";
		StringParams params = new StringParams();
		params.put("userid", userid);
		params.put("appkey", appkey);
		params.put("pageid", pageid);
		params.put("storekey", storekey);
		Log.d("AdpushLoaderhttp post [url] : " + url + " [params] : " + params);
		Holder.http.post(url, params, new StringCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.d("AdpushLoaderonResponseHtml result : " + result);
				// Ends the cycle so the next load() can start a new one.
				loadCompleted = true;
			}
			@Override
			public void onFailure(Throwable throwable, int errorNo, String errorMsg) {
				Log.w("AdpushLoaderonResponseHtml [throwable] : " + throwable + " [errorNo] : " + errorNo + " [errorMsg] : " + errorMsg);
				if(m_iTryNotifyResponseFailCount >= MAX_TRY_NOTIFYRESPONSE_COUNT){
					Log.w("AdpushLoaderonResponseHtml try fail count >=" + MAX_TRY_NOTIFYRESPONSE_COUNT + ", stop notify");
					loadCompleted = true;
				}
				else{
					Message msg = Message.obtain();
					msg.what = MSG_RESPONSE_HTML;
					msg.obj = pageid;
					handler.sendMessageDelayed(msg, DELAY_RETRY_TIME);
				}
			}
		});
	}
}
