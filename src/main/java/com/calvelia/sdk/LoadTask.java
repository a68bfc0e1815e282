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
		this.downloader.load();
	}
}
