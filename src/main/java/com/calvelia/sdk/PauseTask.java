package com.calvelia.sdk;

/**
 * Like StopTask, but marks the download paused (8), which resumeAll starts again.
 */
final class PauseTask extends StopTask {
	PauseTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	int status() {
		return 8;
	}
}
