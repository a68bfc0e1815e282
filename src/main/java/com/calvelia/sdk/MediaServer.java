/*
 * Public entry points for playback. The local path restarts the embedded HttpServer and returns a
 * localhost .m3u8 URL. That URL's path is the Base64 of the id, channel and speed in the same
 * "id.channel.speed" form that Downloader uses. The network path fetches the video info JSON on an
 * AsyncTask and passes it to the listener. Both paths report failures through onError.
 */
package com.calvelia.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class MediaServer {
	/**
	 * This flag is separate from the DownloadManager flag that GetUrlTask reads.
	 */
	private static boolean isDebugMode = false;
	/**
	 * The index sent to getVideoInfoByIndex is shared by all calls and changed only under the
	 * class lock.
	 */
	private static int index = 1;
	private static HttpServer httpServer = null;
	
	/**
	 * 设置调试模式
	 * @param isDebugMode true 调试模式， false 发布模式
	 */
	public static void setDebugMode(boolean isDebugMode) {
		MediaServer.isDebugMode = isDebugMode;
	}
	
	/**
	 * 准备本地文件
	 * @param id
	 * @param channel 1流畅 2高清 3音频
	 * @param speed 10倍速(原速) 12倍速 15倍速
	 * @param onPreparedListener 准备工作结束后的回调
	 */
	@SuppressLint("DefaultLocale")
	public static synchronized void prepareLocalFileAsync(String id, int channel, int speed, OnPreparedListener onPreparedListener) {
		try {
			// Any previous server is stopped first, so only the port in the newest local URL stays
			// served.
			if (httpServer != null) {
				httpServer.stop();
				httpServer = null;
			}
			httpServer = new HttpServer();
			httpServer.start();
			// The callback runs on the calling thread before this method returns.
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(String.format("http://localhost:%d/%s.m3u8",
						httpServer.getListeningPort(), Base64.encodeToString(String.format("%s.%d.%d", id, channel, speed).getBytes(), Base64.NO_WRAP)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (onPreparedListener != null) {
				onPreparedListener.onError();
			}
		}
	}
	
	/**
	 * 准备网络媒体流
	 * @param id
	 * @param changeAccelerator true 换一个加速包 false 不换
	 * @param onPreparedListener 准备工作结束后的回调
	 */
	@SuppressLint("DefaultLocale")
	public static synchronized void prepareNetworkStreamAsync(final String id, final boolean changeAccelerator, final OnPreparedListener onPreparedListener) {
		try {
			new AsyncTask<Void, Void, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Void... params) {
					synchronized(MediaServer.class) {
						try {
							if (changeAccelerator) {
								index++;
								// Keeps the index at least 1: if the increment wraps past
								// Integer.MAX_VALUE to a negative value, it starts again at 1.
								index = Math.max(index, 1);
							}
							DefaultHttpClient httpclient = new DefaultHttpClient();
							// In debug mode the index is not sent.
							HttpResponse response = isDebugMode ?
									httpclient.execute(new HttpGet(String.format("http://vtest.videohost.example/common/getVideoInfo?videoId=%s", id))) :
									httpclient.execute(new HttpGet(String.format("%s/common/getVideoInfoByIndex?videoId=%s&index=%d", DownloadManager.VIDEO_HOST, id, index)));
							return new JSONObject(EntityUtils.toString(response.getEntity()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}
				
				@Override
				protected void onPostExecute(JSONObject result) {
					// Runs on the main thread; a null result means the request or the JSON parse
					// failed.
					if (onPreparedListener != null && result == null) {
						onPreparedListener.onError();
					} else if (onPreparedListener != null) {
						onPreparedListener.onPrepared(result);
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
			if (onPreparedListener != null) {
				onPreparedListener.onError();
			}
		}
	}
	
	public interface OnPreparedListener {
		/**
		 * 准备工作完成时触发
		 * @param url
		 */
		void onPrepared(String url);
		/**
		 * 准备工作完成时触发
		 * @param jsonObject
		 */
		void onPrepared(JSONObject jsonObject);
		/**
		 * 准备工作失败时触发
		 */
		void onError();
	}
}
