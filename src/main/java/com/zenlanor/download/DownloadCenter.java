/*
 * Runs each download as a task on a two-thread daemon pool. startDownload claims the key in the
 * running set, then a worker streams the url into the file. Each state change is saved to
 * preferences before the given listener and then the registered ones hear of it. The running set
 * refuses a second download of a key until the first task ends. stopAll swaps in a new pool and
 * empties that set, and records are rebuilt by parsing the saved "state|size|path" strings.
 */
package com.zenlanor.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.sdk.core.SdkCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads files on a small pool of worker threads. The records are kept in the app's
 * SharedPreferences "zenlanor_download" as key -> "state|size|path", so they outlive a restart.
 * States: 1 started, 4 running, 5 complete, 6 stopped or failed.
 * Errors: 10 stopped by shutdown, 11 network, 12 file, 13 the key is already downloading.
 */
public class DownloadCenter {
	/**
	 * Replaced by stopAll; startDownload and stopAll touch it under the class lock.
	 */
	private static ExecutorService executor = newExecutor();
	/**
	 * Copy-on-write lets worker threads iterate while other threads add listeners. Listeners are
	 * only ever added here.
	 */
	private static List<IProgressListener> listeners = new CopyOnWriteArrayList<IProgressListener>();
	/**
	 * Holds the keys with a queued or running task. It is synchronized because worker threads
	 * remove from it.
	 */
	private static Set<String> running = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Fetches the url into the file path; the listener given (may be null) and the registered ones
	 * are told on the worker thread.
	 */
	public static synchronized void startDownload(ParamsWrapper params, final IProgressListener listener) {
		// The record starts in state 1 with the caller's path and expected size.
		final DownloadFile file = new DownloadFile(params.getKey(), params.getFilePath(), params.getFileSize(), 1);
		final String url = params.getResUrl();
		// add is false for a key already present. The caller then gets error 13 at once on its own
		// thread, and nothing is saved.
		if (!running.add(file.key)) {
			tellError(file, 13, listener);
			return;
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				int error = download(file, url, listener);
				// The failure is saved as state 6 before listeners hear the error code.
				if (error != 0) {
					file.state = 6;
					save(file);
					tellError(file, error, listener);
				}
				// Frees the key for a new startDownload only after this task has reported.
				running.remove(file.key);
			}
		});
	}

	public static DownloadFile getDownloadFile(String key) {
		// Returns null when no record exists for the key.
		return read(key, getPrefs().getString(key, null));
	}

	public static ArrayList<DownloadFile> getDownloadList() {
		ArrayList<DownloadFile> list = new ArrayList<DownloadFile>();
		// Every entry in the file is parsed, with its value rendered through String.valueOf first.
		for (Map.Entry<String, ?> entry : getPrefs().getAll().entrySet()) {
			list.add(read(entry.getKey(), String.valueOf(entry.getValue())));
		}
		return list;
	}

	static void addProgressListener(IProgressListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Interrupts the downloads under way and drops the queued ones; later downloads get a new pool.
	 */
	static synchronized void stopAll() {
		// shutdownNow interrupts running workers, which then return 10, and drops queued tasks
		// without running them. Clearing running lets those keys start again at once.
		executor.shutdownNow();
		executor = newExecutor();
		running.clear();
	}

	/**
	 * Returns 0 when the file is complete, else the error code.
	 */
	private static int download(DownloadFile file, String url, IProgressListener listener) {
		changeState(file, 1, listener);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as network error 11.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 11;
			}
			// The server's length replaces the caller's size only when it is known. An unknown
			// length of -1 keeps the caller's value.
			if (conn.getContentLength() > 0) {
				file.fileSize = conn.getContentLength();
			}
			in = conn.getInputStream();
			try {
				File target = new File(file.filePath);
				// Parent directories are created first. A failure to open the file gives 12 rather
				// than 11.
				target.getParentFile().mkdirs();
				out = new FileOutputStream(target);
			} catch (IOException e) {
				return 12;
			}
			byte[] buffer = new byte[8192];
			long done = 0;
			long lastTold = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				// Interruption is checked after each read, so a stop takes effect within one more
				// chunk of up to 8192 bytes. The partial file stays on disk.
				if (Thread.currentThread().isInterrupted()) {
					return 10;
				}
				out.write(buffer, 0, count);
				done += count;
				// state 4 at most once a second
				long now = System.currentTimeMillis();
				// lastTold starts at 0, so the first chunk always reports 4, then at most once a
				// second. A 3.5 s download reports at about 0, 1, 2 and 3 s.
				if (now - lastTold >= 1000) {
					lastTold = now;
					changeState(file, 4, listener);
				}
			}
			// Closed before state 5 so listeners see a finished file. The second close in finally
			// does no harm.
			out.close();
			// The byte count actually written overrides both the header size and the caller's
			// size.
			file.fileSize = done;
			changeState(file, 5, listener);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			// Connect, read and write failures after the file opened all map to 11.
			return 11;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void changeState(DownloadFile file, int state, IProgressListener listener) {
		file.state = state;
		// The state is saved before any listener call, and every call runs on the worker thread.
		save(file);
		if (listener != null) {
			listener.onProgressChanged(file, state);
		}
		for (IProgressListener l : listeners) {
			l.onProgressChanged(file, state);
		}
	}

	private static void tellError(DownloadFile file, int error, IProgressListener listener) {
		if (listener != null) {
			listener.onError(file, error);
		}
		for (IProgressListener l : listeners) {
			l.onError(file, error);
		}
	}

	private static SharedPreferences getPrefs() {
		return SdkCore.getContext().getSharedPreferences("zenlanor_download", Context.MODE_PRIVATE);
	}

	private static void save(DownloadFile file) {
		// apply writes asynchronously.
		getPrefs().edit().putString(file.key, file.state + "|" + file.fileSize + "|" + file.filePath).apply();
	}

	private static DownloadFile read(String key, String value) {
		if (value == null) {
			return null;
		}
		// The limit of 3 keeps any '|' inside the path. A value in another format throws from
		// indexing or parsing.
		String[] parts = value.split("\\|", 3);
		return new DownloadFile(key, parts[2], Long.parseLong(parts[1]), Integer.parseInt(parts[0]));
	}

	private static ExecutorService newExecutor() {
		// With two threads a third download waits in the queue. Daemon threads do not keep the
		// process alive.
		return Executors.newFixedThreadPool(2, new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "DownloadCenter");
				thread.setDaemon(true);
				return thread;
			}
		});
	}
}
