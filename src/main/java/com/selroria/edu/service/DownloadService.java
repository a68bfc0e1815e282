/*
 * Runs one APK download in a service and shows its progress as a notification. start passes the
 * download URL and version through intent extras, starts and binds the service, and sets the
 * static running flag. The bound caller then calls DownloadBinder.startDownload with an optional
 * DownloadListener. Download events come back through DownloadCallback, which forwards them to
 * that listener and updates notification id 0, so each update replaces the same notification. On
 * success the .tmp file is renamed, and the installer is either opened directly or offered through
 * a notification. Success and failure both end in finish, which stops the service and clears
 * running.
 */
package com.selroria.edu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.selroria.edu.R;
import com.selroria.edu.tools.AppUtils;
import com.selroria.edu.tools.CommonUtils;
import com.selroria.edu.tools.FileUtils;
import com.selroria.edu.tools.IconUtils;

import java.io.File;

public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();

	/** download service is running */
	public static boolean running = false;
	/**
	 * Filled by onStartCommand from the intent extras; startDownload ends the service with a
	 * message when it is empty.
	 */
	private String downloadUrl;
	private String version;

	private DownloadBinder binder = new DownloadBinder();
	private NotificationManager notificationManager;
	/**
	 * Created only in showConnecting; the progress, completion and error notifications are skipped
	 * while it is null.
	 */
	private NotificationCompat.Builder builder;
	private boolean connected = false;

	public static void start(Context context, ServiceConnection serverconnection, AppUtils.ApkInfo info) {
		Intent intent = new Intent(context, DownloadService.class);
		// title carries the download URL and localPath the version, as AppUpdater fills them in.
		intent.putExtra("downloadUrl", info.title);
		intent.putExtra("version", info.localPath);
		context.startService(intent);
		// Because the service is started as well as bound, it keeps running after the caller
		// unbinds and ends only through stopSelf in finish.
		context.bindService(intent, serverconnection, BIND_AUTO_CREATE);
		running = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadUrl = intent.getStringExtra("downloadUrl");
		version = intent.getStringExtra("version");
		// Only a bound screen starts the download, so a restart after the process was killed (with no
		// intent) would have nothing to run.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		notificationManager = null;
		super.onDestroy();
	}

	private void showConnecting() {
		if(!connected) {
			builder = new NotificationCompat.Builder(DownloadService.this);
			builder.setContentTitle("")
				.setContentText("正在连接服务器")
				.setSmallIcon(R.drawable.logo)
				.setLargeIcon(IconUtils.toBitmap(IconUtils.getAppIcon(DownloadService.this)))
				.setOngoing(true)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
			notificationManager.notify(0, builder.build());
		}
	}

	/** begin download task */
	private void startDownload(DownloadListener listener) {
		if(TextUtils.isEmpty(downloadUrl)) {
			finishWithMessage("新版本下载路径错误");
			return;
		}

		String dirPath = CommonUtils.getStorageDir("apk");
		File dir = new File(dirPath);
		if(!dir.exists()) { dir.mkdirs(); }
		// The version goes into the temporary name; onSuccess rebuilds the same path to rename the
		// file, so both format strings must stay identical.
		String filename = String.format("lubanEdu_%s.apk.tmp", version);
		final DownloadCallback callback = new DownloadCallback(listener);

		AppUtils.ApkDownloader downloader = new AppUtils.ApkDownloader();
		downloader.downloadFile(downloadUrl, dirPath, filename, callback);
	}

	class DownloadCallback implements AppUtils.DownloadTask.Listener {
		/**
		 * Holds the last whole percent sent. It starts at 0, so progress that rounds to 0% is
		 * never reported.
		 */
		int lastPercent = 0;

		private final DownloadListener listener;

		public DownloadCallback(@Nullable DownloadListener callback) {
			listener = callback;
		}

		@Override
		public void onStart() {
			showConnecting();
			if (listener != null) {
				listener.onStart();
			}
		}

		@Override
		public void onProgress(float progress, long total) {
			// For example, progress 0.424 gives 42. A later 0.4249 also rounds to 42 and returns
			// early, while 0.426 gives 43 and is sent. This allows at most one listener call and
			// notification update per percent.
			int p = Math.round(progress * 100);
			if (lastPercent == p) {
				return;
			}
			
			// send downloading message
			if (listener != null) {
				listener.onTotal(total);
				listener.onProgress(progress, total);
			}

			// update progress notification
			if (builder != null) {
				builder.setContentTitle("" + AppUtils.getAppName(DownloadService.this))
						.setContentText(p + "%").setProgress(100, p, false)
						.setWhen(System.currentTimeMillis());
				Notification notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(0, notification);
			}
			lastPercent = p;
		}

		// 错误处理
		@Override
		public void onFailure(String message) {
			Toast.makeText(DownloadService.this, "更新新版本出错，" + message, Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onFailure(message);
			}
			// Guards cancel and finish so that an exception there is only logged; the toast and
			// the listener have already run by then.
			try {
				notificationManager.cancel(0);
				DownloadService.this.finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 下载成功
		@Override
		public void onSuccess(File file) {
			if (listener != null) {
				// A false return makes the listener responsible for the file: no rename,
				// notification or finish happens here.
				if (!listener.onComplete(file)) {
					return;
				}
			}

			// remove .tmp suffix.
			String tempFilename = CommonUtils.getStorageDir("apk") + File.separator
					+ String.format("lubanEdu_%s.apk.tmp", version);
			String targetFilename = AppUtils.getApkPath(version);
			// If the rename reports failure, the file handed over by the downloader is used as is.
			File newFile = FileUtils.renameFile(tempFilename, targetFilename) ? new File(targetFilename) : file;

			// 判断应用是否未启动或在后台执行
			if (!AppUtils.isAppInForeground(DownloadService.this)
					&& builder != null) {
				// send install notification
				Intent intent = AppUtils.getInstallIntent(DownloadService.this, newFile);
				// FLAG_UPDATE_CURRENT with request code 0 makes a matching pending intent take the
				// extras of this install intent.
				PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent)
						.setContentTitle(
								AppUtils.getAppName(DownloadService.this))
						.setContentText("下载完成，请点击安装").setProgress(0, 0, false)
						.setDefaults(Notification.DEFAULT_ALL);

				Notification notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(0, notification);
			} else {
				// cancel notification, open android package installer
				notificationManager.cancel(0);
				String path = newFile.getPath();
				CommonUtils.installApk(DownloadService.this, path);
			}
			DownloadService.this.finish();
		}
	}

	/**
	 * Puts the message into the notification if one was shown, then stops the service.
	 */
	private void finishWithMessage(String message) {
		if (builder != null) {
			builder.setContentTitle(AppUtils.getAppName(DownloadService.this))
					.setContentText(message);
			Notification notification = builder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
		}
		this.finish();
	}

	private void finish() {
		stopSelf();
		// running is static, so all callers see one flag; start sets it to true before the service
		// has actually started.
		running = false;
	}


	public class DownloadBinder extends Binder {
		public void startDownload(DownloadListener listener) {
			DownloadService.this.startDownload(listener);
		}
	}

	public interface DownloadListener {
		void onStart();
		boolean onComplete(File file);
		void onProgress(float progress, long total);
		void onTotal(long total);
		void onFailure(String message);
	}
}
