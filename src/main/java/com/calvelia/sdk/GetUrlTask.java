/*
 * Fetches the video info JSON and stores the stream URL chosen by the downloader's channel and
 * speed, then saves it. The request is skipped when a URL is already known or the status is 4 or
 * 7.
 */
package com.calvelia.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class GetUrlTask extends Task {
	GetUrlTask(Downloader downloader) {
		super(downloader);
	}
	
	@Override
	protected void onPreExecute() {
		switch(this.downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			break;
		default:
			// Any other status becomes 3 before super.onPreExecute notifies the listener.
			this.downloader.downloadInfo.setStatus(3);
			break;
		}
		super.onPreExecute();
	}

	@Override
	void run() throws Exception {
		switch(this.downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			return;
		}
		
		if (this.downloader.url == null || this.downloader.url.length() == 0) {
			// Debug mode uses the fixed test host; the release request always asks for index 1.
			String url = DownloadManager.isDebugMode ?
						String.format("http://vtest.videohost.example/common/getVideoInfo?videoId=%s", this.downloader.downloadInfo.name) :
						String.format("%s/common/getVideoInfoByIndex?videoId=%s&index=1", DownloadManager.VIDEO_HOST, this.downloader.downloadInfo.name);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			JSONObject jsonObj = new JSONObject(EntityUtils.toString(response.getEntity()));
			// Channel 3 reads the audio keys, channel 2 the high keys and any other channel the
			// low keys. Speed 12 or 15 selects the matching 12x or 15x key. For example, channel 2
			// with speed 15 reads "96ke_high_15x_url".
			switch (this.downloader.channel) {
			case 3:
				switch (this.downloader.speed) {
				case 12:
					this.downloader.url = jsonObj.getString("96ke_audio_12x_url");
					break;
				case 15:
					this.downloader.url = jsonObj.getString("96ke_audio_15x_url");
					break;
				default:
					this.downloader.url = jsonObj.getString("96ke_audio_url");
					break;
				}
				break;
			case 2:
				switch (this.downloader.speed) {
				case 12:
					this.downloader.url = jsonObj.getString("96ke_high_12x_url");
					break;
				case 15:
					this.downloader.url = jsonObj.getString("96ke_high_15x_url");
					break;
				default:
					this.downloader.url = jsonObj.getString("96ke_high_url");
					break;
				}
				break;
			default:
				switch (this.downloader.speed) {
				case 12:
					this.downloader.url = jsonObj.getString("96ke_low_12x_url");
					break;
				case 15:
					this.downloader.url = jsonObj.getString("96ke_low_15x_url");
					break;
				default:
					this.downloader.url = jsonObj.getString("96ke_low_url");
					break;
				}
				break;
			}
			// getString throws when the key is missing, so Task sets status 5 and this save is
			// never reached.
			this.downloader.save();
		}
	}
}
