/*
 * Deletes directory trees in the background, one at a time and in the order requested, through a
 * static queue guarded by the class lock. The head of pending is the directory being deleted. When
 * its AsyncTask finishes, it removes the head and calls delete(null), which starts the next
 * deletion if any directories remain.
 */
package com.calvelia.sdk;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class FileDeleter {
	private static AsyncTask<String, Void, Void> asyncTask = null;
	private static List<String> pending = new ArrayList<String>();
	
	private static void deleteTree(String dir) {
		File dirObj = new File(dir);
		File[] files = dirObj.listFiles();
		// listFiles returns null for a missing or unreadable directory, and then only the final
		// delete is tried; failed deletes are ignored.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteTree(files[i].getAbsolutePath());
			} else {
				files[i].delete();
			}
		}
		dirObj.delete();
	}
	
	static void delete(String dir) {
		synchronized(FileDeleter.class) {
			if (dir != null) {
				pending.add(dir);
			}
			if (pending.size() > 0 && asyncTask == null) {
				asyncTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... params) {
						deleteTree(params[0]);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						synchronized(FileDeleter.class) {
							asyncTask = null;
							if (pending.size() > 0) {
								pending.remove(0);
							}
							FileDeleter.delete(null);
						}
					}
				};
				asyncTask.execute(pending.get(0));
			}
		}
	}
}
