/*
 * Runs each request as a Runnable on a worker pool, then posts exactly one callback to the main
 * looper. Posts go to an unbounded cached pool; downloads go to a fixed pool sized by HttpConfig,
 * so extra downloads wait in its queue. The status stays -1 until response reads it, and a status
 * of 400 or more becomes an IOException that reaches onFailure with that status.
 */
package com.seltenix.frame.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts forms and downloads files on worker threads, and calls back on the main thread.
 */
public class Http {
	/**
	 * A cached pool makes a thread per concurrent post, so posts never wait behind each other or
	 * behind downloads.
	 */
	private final ExecutorService postThreads = Executors.newCachedThreadPool();
	private final ExecutorService downThreads;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Http(HttpConfig config) {
		// With the default count of 1, downloads run one at a time in the order they were queued.
		downThreads = Executors.newFixedThreadPool(config.downThreadCount);
	}
	public void post(String url, StringCallBack callBack) {
		post(url, new StringParams(), callBack);
	}
	public void post(String url, final StringParams params, StringCallBack callBack) {
		postThreads.execute(new Request<String>(url, callBack) {
			@Override
			String send(HttpURLConnection connection) throws IOException {
				// Turning on output makes HttpURLConnection send the request as a POST.
				connection.setDoOutput(true);
				OutputStream form = connection.getOutputStream();
				form.write(params.toString().getBytes("UTF-8"));
				form.close();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// response checks the status before the body is read, so an error page is never
				// returned as a result.
				copy(response(connection), body);
				return body.toString("UTF-8");
			}
		});
	}
	public void urlDownload(String url, final String path, FileCallBack callBack) {
		downThreads.execute(new Request<File>(url, callBack) {
			@Override
			File send(HttpURLConnection connection) throws IOException {
				// The status is checked before FileOutputStream is made, so an error status
				// creates no file at the path.
				InputStream in = response(connection);
				File file = new File(path);
				copy(in, new FileOutputStream(file));
				return file;
			}
		});
	}
	/**
	 * Closes both streams in finally, even when a read or write fails. The loop ends when read
	 * returns -1 at end of stream.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private abstract class Request<T> implements Runnable {
		private final String url;
		private final CallBack<T> callBack;
		/**
		 * Stays -1 when the failure comes before a response code, for example when the URL is
		 * malformed or the connect fails.
		 */
		private int status = -1;

		Request(String url, CallBack<T> callBack) {
			this.url = url;
			this.callBack = callBack;
		}
		abstract T send(HttpURLConnection connection) throws IOException;

		InputStream response(HttpURLConnection connection) throws IOException {
			status = connection.getResponseCode();
			// Only 4xx and 5xx count as failures; any lower code reaches send as a body.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			}
			return connection.getInputStream();
		}
		@Override
		public void run() {
			// Only IOException is caught, MalformedURLException included; any other exception ends
			// the worker with no callback.
			try {
				final T result = send((HttpURLConnection) new URL(url).openConnection());
				// result is final so the posted runnable can carry it to the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(result);
					}
				});
			} catch (final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(e, status, e.getMessage());
					}
				});
			}
		}
	}
}
