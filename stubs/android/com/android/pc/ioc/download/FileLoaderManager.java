// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the background into a path, with a progress notification built from a
 * NotfiEntity, and posts FileResultEntity 1 (start), then 3 (done) or 2 (failed) on the EventBus.
 * It uses one connection; the thread count asked for is not needed for that.
 */
public class FileLoaderManager {
	private static final String TAG = "FileLoaderManager";
	private static final String CHANNEL = "download";
	private static final int TIMEOUT = 15000;

	public static void download(final String url, final String path, int threads, final NotfiEntity notfi) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new FileResultEntity(1));
				int id = url.hashCode();
				showProgress(id, notfi, 0, "0%", true);
				boolean ok = load(url, path, id, notfi);
				showProgress(id, notfi, ok ? 100 : 0, ok ? "下载完成" : "下载失败", false);
				EventBus.getDefault().post(new FileResultEntity(ok ? 3 : 2));
			}
		}, "download " + path);
		worker.setDaemon(true);
		worker.start();
	}

	private static boolean load(String url, String path, int id, NotfiEntity notfi) {
		File file = new File(path);
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (c.getResponseCode() >= 400) {
				throw new java.io.IOException("HTTP " + c.getResponseCode());
			}
			long total = c.getContentLength(), done = 0;
			int shown = 0;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent > shown) {
						shown = percent;
						showProgress(id, notfi, percent, percent + "%", true);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.w(TAG, url + " failed", e);
			file.delete();
			return false;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private static void showProgress(int id, NotfiEntity notfi, int percent, String text, boolean ongoing) {
		Application app = Ioc.getIoc().getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews views = new RemoteViews(app.getPackageName(), notfi.getLayout_id());
		int icon = app.getApplicationInfo().icon;
		views.setImageViewResource(notfi.getIcon_id(), icon != 0 ? icon : android.R.drawable.stat_sys_download);
		views.setProgressBar(notfi.getProgress_id(), 100, percent, false);
		views.setTextViewText(notfi.getProgress_txt_id(), text);
		Intent open = new Intent(app, notfi.getClazz());
		PendingIntent pi = PendingIntent.getActivity(app, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(app, CHANNEL);
		} else {
			b = new Notification.Builder(app);
		}
		b.setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
				.setContent(views).setContentIntent(pi).setOngoing(ongoing).setAutoCancel(!ongoing)
				.setOnlyAlertOnce(true);
		nm.notify(id, b.build());
	}
}
