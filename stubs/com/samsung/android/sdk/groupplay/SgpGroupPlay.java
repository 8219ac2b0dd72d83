package com.samsung.android.sdk.groupplay;

import android.util.Log;

/**
 * Stand-in for Samsung's Group Play service (a device service, not rebuilt here): start()
 * connects, runGroupPlay() opens a session.
 */
public class SgpGroupPlay {
	public interface SgpConnectionStatusListener {
		void onConnected(SgpGroupPlay sdk);

		void onDisconnected();

		void onSessionClosed();
	}

	private final SgpConnectionStatusListener listener;
	private boolean session = false;

	public SgpGroupPlay(SgpConnectionStatusListener listener) {
		this.listener = listener;
	}

	public void start() {
		listener.onConnected(this);
	}

	public void runGroupPlay() {
		Log.d("SgpGroupPlay", "runGroupPlay opens a session");
		session = true;
	}

	public boolean hasSession() {
		return session;
	}

	/**
	 * 1 in a session, else 0.
	 */
	public int getGroupPlayStatus() {
		return session ? 1 : 0;
	}
}
