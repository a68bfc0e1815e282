package com.calvelia.sdk;

/**
 * Removes the download's directory and marks it removed (7), which drops it from the manager.
 */
final class DeleteTask extends Task {
	DeleteTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	protected void onPreExecute() {
		this.downloader.isCancelled.set(true);
		super.onPreExecute();
	}

	@Override
	void run() throws Exception {
		this.downloader.downloadInfo.setStatus(7);
	}

	@Override
	protected void onPostExecute(Exception result) {
		this.downloader.isRunning = false;
		FileDeleter.delete(this.downloader.dir());
		super.onPostExecute(result);
	}
}
