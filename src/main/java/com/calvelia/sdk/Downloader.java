/*
 * Runs one download as a queue of Task steps that execute strictly one at a time, and keeps its
 * URL, status and segment list in a line-based db file inside its own directory. start queues the
 * load, URL, config and download steps. push starts the head task if it is idle. Each finished
 * Task calls onPostExecute, which removes the head and starts the next one, or, on an exception,
 * clears the queue and sets status 5. The listener receives the same DownloadInfo object after
 * every change.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class Downloader {
	String url = null;
	int channel = 1;
	int speed = 10;
	AtomicBoolean isCancelled = new AtomicBoolean(false);
	boolean isRunning = false;
	List<Task> tasks = new ArrayList<Task>();
	List<Segment> segments = new ArrayList<Segment>();
	DownloadInfo downloadInfo = new DownloadInfo();
	DownloadManager.OnDownloadStatusChangedListener onDownloadStatusChangedListener;
	
	Downloader(String name, int channel, int speed, DownloadManager.OnDownloadStatusChangedListener onDownloadStatusChangedListener) {
		// The id joins name, channel and speed with dots: name "abc", channel 2 and speed 12 give
		// "abc.2.12". The id also names the directory returned by dir().
		this.downloadInfo.id = String.format("%s.%d.%d", name, channel, speed);
		this.downloadInfo.name = name;
		this.channel = channel;
		this.speed = speed;
		this.onDownloadStatusChangedListener = onDownloadStatusChangedListener;
		if (this.onDownloadStatusChangedListener != null) {
			this.onDownloadStatusChangedListener.onDownloadStatusChanged(this.downloadInfo);
		}
	}
	
	void start() {
		// With status 4 or 7, start returns at once and does not call the listener.
		switch(this.downloadInfo.getStatus()) {
		case 4:
		case 7:
			return;
		}
		if (!this.isRunning) {
			this.isRunning = true;
			this.isCancelled.set(false);
			this.downloadInfo.stopRecord();
			// Each step runs only after the one before it ends without an exception; the first
			// push starts LoadTask immediately.
			this.push(new LoadTask(this));
			this.push(new GetUrlTask(this));
			this.push(new DownloadConfigTask(this));
			this.push(new DownloadTask(this));
			return;
		}
		
		if (this.onDownloadStatusChangedListener != null) {
			this.onDownloadStatusChangedListener.onDownloadStatusChanged(this.downloadInfo);
		}
	}

	void resume() {
		switch(this.downloadInfo.getStatus()) {
		case 6:
			return;
		}
		this.start();
	}
	
	void stop() {
		if (this.isRunning) {
			// Clearing the list drops the queued steps but does not cancel the AsyncTask that is
			// running; StopTask becomes the idle head and is started at once.
			this.tasks.clear();
			this.push(new StopTask(this));
		}
	}
	
	void pause() {
		if (this.isRunning) {
			this.tasks.clear();
			this.push(new PauseTask(this));
		}
	}
	
	void delete() {
		this.stop();
		// If nothing is running, stop does nothing, so DeleteTask is pushed alone and starts
		// immediately.
		this.push(new DeleteTask(this));
	}
	
	void push(Task task) {
		this.tasks.add(task);
		this.execute();
	}
	
	void execute() {
		if (this.tasks.size() > 0 && !this.tasks.get(0).isRunning) {
			this.tasks.get(0).execute();
		}
	}
	
	void onPreExecute() {
		if(this.onDownloadStatusChangedListener != null) {
			this.onDownloadStatusChangedListener.onDownloadStatusChanged(this.downloadInfo);
		}
	}
	
	void onPostExecute(Exception exception) {
		if (exception != null) {
			this.tasks.clear();
			this.isRunning = false;
			// One failed step ends the whole chain: the remaining steps are dropped and isRunning
			// becomes false, so start can queue them again.
			this.downloadInfo.setStatus(5);
		} else {
			if (this.tasks.size() > 0) {
				this.tasks.remove(0);
			}
			this.execute();
		}
		
		if(this.onDownloadStatusChangedListener != null) {
			this.onDownloadStatusChangedListener.onDownloadStatusChanged(this.downloadInfo);
		}
	}
	
	void onProgressUpdate() {
		if(this.onDownloadStatusChangedListener != null) {
			this.onDownloadStatusChangedListener.onDownloadStatusChanged(this.downloadInfo);
		}
	}
	
	void addSegment(String name, long size, boolean isDownloaded) {
		if (this.segments.size() == 0) {
			this.downloadInfo.downloadSize = 0;
			this.downloadInfo.size = 0;
		}
		Segment s = new Segment();
		s.name = name;
		s.size = size;
		s.isDownloaded = isDownloaded;
		this.downloadInfo.size += s.size;
		// The first segment added resets both totals. After that the sizes are summed: segments of
		// 100 (downloaded) and 200 (not downloaded) give size 300 and downloadSize 100.
		this.downloadInfo.downloadSize += s.isDownloaded ? s.size : 0;
		this.segments.add(s);
	}
	
	String database() {
		return String.format("%s/db", this.dir());
	}
	
	String dir() {
		return String.format("%s/%s", DownloadManager.downloadDir, this.downloadInfo.id);
	}
	
	/**
	 * Reads the URL from line one and the status from line two, then three lines per segment:
	 * name, size and a 0/1 flag. A missing file is created empty along with its directory. An
	 * empty file leaves the state unchanged.
	 */
	void load() throws Exception {
		BufferedReader reader = null;
		try {
			File file = new File(this.database());
			if (file.exists()) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				this.url = reader.readLine();
				String status = reader.readLine();
				String name = null;
				String size = null;
				String isDownloaded = null;
				if (this.url != null && status != null) {
					this.downloadInfo.setStatus(Integer.parseInt(status));
					this.segments.clear();
					while(true) {
						name = reader.readLine();
						size = reader.readLine();
						isDownloaded = reader.readLine();
						if (name != null && size != null && isDownloaded != null) {
							addSegment(name, Long.parseLong(size), Integer.parseInt(isDownloaded) > 0);
							continue;
						}
						break;
					}
					// Only a clean end after a whole triple is accepted; one or two leftover lines
					// throw, and so do numbers that cannot be parsed.
					if (name == null && size == null && isDownloaded == null) {
						return;
					} else {
						throw new Exception();
					}
				}
			} else {
				new File(this.dir()).mkdirs();
				file.createNewFile();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Overwrites the file in the format load() reads. With no URL it writes an empty file, and
	 * write errors are printed and swallowed.
	 */
	void save() {
		FileOutputStream writer = null;
		try {
			StringBuilder builder = new StringBuilder();
			if (this.url != null) {
				builder.append(this.url + "\n");
				builder.append(String.format("%d\n", this.downloadInfo.getStatus()));
				for(Segment s : this.segments) {
					builder.append(String.format("%s\n", s.name));
					builder.append(String.format("%d\n", s.size));
					builder.append(String.format("%d\n", (s.isDownloaded ? 1 : 0)));
				}
			}
			writer = new FileOutputStream(this.database(), false);
			writer.write(builder.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
