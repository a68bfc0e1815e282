/*
 * The base AsyncTask for one Downloader step. Subclasses put their work in run(), and the
 * lifecycle hooks forward to the Downloader so it can notify the listener and advance its queue.
 */
package com.calvelia.sdk;

import android.os.AsyncTask;

class Task extends AsyncTask<Void, Void, Exception> {
	/**
	 * Downloader.execute reads this so the head task is not executed twice.
	 */
	boolean isRunning = false;
	Downloader downloader = null;
	
	Task(Downloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	protected void onPreExecute() {
		this.isRunning = true;
		this.downloader.onPreExecute();
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			this.run();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed step sets status 5 and saves before the exception reaches
			// Downloader.onPostExecute.
			downloader.downloadInfo.setStatus(5);
			this.downloader.save();
			return e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Exception result) {
		this.isRunning = false;
		this.downloader.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		this.downloader.onProgressUpdate();
	}

	void run() throws Exception {}
}
