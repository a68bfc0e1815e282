package com.calvelia.sdk;

/**
 * Cancels the running transfer and marks the download stopped by the user (6), so that start can
 * run it again.
 */
class StopTask extends Task {
	StopTask(Downloader downloader) {
		super(downloader);
	}

	int status() {
		return 6;
	}

	@Override
	protected void onPreExecute() {
		this.downloader.isCancelled.set(true);
		super.onPreExecute();
	}

	@Override
	void run() throws Exception {
		switch(this.downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			break;
		default:
			this.downloader.downloadInfo.setStatus(status());
			this.downloader.downloadInfo.stopRecord();
			this.downloader.save();
			break;
		}
	}

	@Override
	protected void onPostExecute(Exception result) {
		this.downloader.isRunning = false;
		super.onPostExecute(result);
	}
}
