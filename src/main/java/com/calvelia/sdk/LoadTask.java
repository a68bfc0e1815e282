package com.calvelia.sdk;

/**
 * Reads the download's db file, creating its directory and an empty db for a new download.
 */
final class LoadTask extends Task {
	LoadTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	protected void onPreExecute() {
		switch(this.downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			break;
		default:
			this.downloader.downloadInfo.setStatus(3);
			break;
		}
		super.onPreExecute();
	}

	@Override
	void run() throws Exception {
		// load() also reads the status saved last (a stop's 6, a failure's 5); the download keeps
		// the status it now runs with, so the lists and the queue don't see it stopped or failed.
		int status = this.downloader.downloadInfo.getStatus();
		this.downloader.load();
		this.downloader.downloadInfo.setStatus(status);
	}
}
