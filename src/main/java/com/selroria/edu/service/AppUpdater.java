/*
 * Checks a remote list of releases for a newer Android build and reports the outcome. Either
 * static check entry builds an UpdateChecker. The checker reads the installed versionName,
 * requests ApiUrls.appUpdateUrl, turns the response into an AppUtils.ApkInfo and passes it to
 * handleResult. handleResult toasts a tip unless silent. It then either calls the listener with
 * whether an update exists or, when there is no listener, shows an UpdateDialogFragment carrying
 * the ApkInfo.
 */
package com.selroria.edu.service;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import okhttp3.Call;

import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicListEntity;
import com.selroria.edu.entity.PublicListEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.AppUtils;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.tools.ValidateUtils;
import com.selroria.edu.ui.fragment.UpdateDialogFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class AppUpdater {
	public interface UpdateListener {
		/**
		 * call when check update is finished.
		 * @param update   whether a newer version is available
		 */
		void onCheckFinished(boolean update);
	}

	/**
	 * check app update; tips are toasted unless silent.
	 */
	public static void check(Activity activity, boolean silent) {
		new UpdateChecker(activity, silent, null).check();
	}

	/**
	 * Passes silent as true, so a caller that supplies a listener never gets a toast and must
	 * present the result itself.
	 */
	public static void check(Activity activity, UpdateListener listener) {
		new UpdateChecker(activity, true, listener).check();
	}

	protected static class UpdateChecker {
		public static String latestMessage = "当前版本已是最新";
		public static String errorTip = "";

		protected Activity activity;
		protected boolean silent;
		protected UpdateListener listener;

		public UpdateChecker(Activity activity, boolean silent, UpdateListener callback) {
			this.activity = activity;
			this.silent = silent;
			this.listener = callback;
		}

		public void check() {
			PackageInfo packageInfo = null;

			// If reading the package info throws, the error result goes straight to handleResult
			// and no request is made.
			try {
				PackageManager packageManager = activity.getPackageManager();
				packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			} catch (Exception e) {
				handleResult(AppUtils.ApkInfo.create(errorTip));
				return;
			}

			// The installed versionName is compared below; "1.0.0" is used only when packageInfo
			// stays null.
			final String currentVersion = packageInfo != null ? packageInfo.versionName : "1.0.0";

			OkHttpUtils.get().url(ApiUrls.appUpdateUrl).build().execute(new PublicListEntityCallback() {
				@Override
				public void onResponse(PublicListEntity o, int i) {
					handleResponse(o, i);
				}

				@Override
				public void onError(Call call, Exception ex, int i) {
					handleResult(AppUtils.ApkInfo.create(errorTip));
				}

				public void handleResponse(PublicListEntity response, int id) {
					if (response.isSuccess()) {
						// ApkInfo fields carry version data here: fileName holds the installed
						// version, localPath the newer version number and title the download URL,
						// which DownloadService.start reads back as its version and URL extras.
						// ready is set even when no entry qualifies, so a successful response
						// without a newer build reaches handleResult as ready with an empty
						// localPath.
						AppUtils.ApkInfo info = new AppUtils.ApkInfo();
						info.ready = true;
						info.fileName = currentVersion;
						List<EntityPublic> entity = response.getEntity();
						for (int i = 0; i < entity.size(); i++) {
							String platform = entity.get(i).getkType();
							String downloadUrl = entity.get(i).getDownloadUrl();
							// Only the first entry whose kType equals "android" ignoring case,
							// whose download URL is non-empty and for which
							// compareVersions(current, listed) gives -1 is taken; the loop stops
							// at it.
							if (platform != null && platform.equalsIgnoreCase("android") && !TextUtils.isEmpty(downloadUrl)) {
								String versionNo = entity.get(i).getVersionNo();
								int result = ValidateUtils.compareVersions(currentVersion, versionNo);
								if (!TextUtils.isEmpty(versionNo) && result == -1) {
									String description = entity.get(i).getDepict();
									info.localPath = versionNo;
									info.title = downloadUrl;
									info.description = description;
									break;
								}
							}
						}
						handleResult(info);
					} else {
						handleResult(AppUtils.ApkInfo.create(errorTip));
					}
				}
			});
		}

		/**
		 * handle update result.
		 *
		 * @param info   An describes download file
		 */
		protected void handleResult(AppUtils.ApkInfo info) {
			// An update needs both ready and a localPath. For example, a successful response
			// listing only an older version leaves localPath unset, so update is false and a
			// non-silent check toasts latestMessage.
			boolean update = info.ready && !TextUtils.isEmpty(info.localPath);

			// show tip
			if (!silent) {
				// A result that is not ready but has a url shows that url as the toast text
				// instead of latestMessage.
				if (!info.ready && !TextUtils.isEmpty(info.url)) {
					ToastUtils.showToast(activity, info.url);
				} else if (!update) {
					ToastUtils.showToast(activity, latestMessage);
				}
			}

			// callback
			if (listener != null) {
				listener.onCheckFinished(update);
			} else {
				if (update) {
					// Reached only without a listener; the activity must be a FragmentActivity for
					// the cast below to succeed.
					UpdateDialogFragment updateDialog = new UpdateDialogFragment();
					updateDialog.setUpdateInfo(info);
					updateDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
				}
			}
		}
	}
}
