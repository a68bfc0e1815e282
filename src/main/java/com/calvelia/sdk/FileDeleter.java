package com.calvelia.sdk;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class FileDeleter {
	private static AsyncTask<String, Void, Void> asyncTask = null;
	private static List<String> list = new ArrayList<String>();
	
	private static void truncate(String dir) {
		File dirObj = new File(dir);
		File[] files = dirObj.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				truncate(files[i].getAbsolutePath());
			} else {
				files[i].delete();
			}
		}
		dirObj.delete();
	}
	
	static void delete(String dir) {
		synchronized(FileDeleter.class) {
			if (dir != null) {
				list.add(dir);
			}
			if (list.size() > 0 && asyncTask == null) {
				asyncTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... params) {
						truncate(params[0]);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						synchronized(FileDeleter.class) {
							asyncTask = null;
							if (list.size() > 0) {
								list.remove(0);
							}
							FileDeleter.delete(null);
						}
					}
				};
				asyncTask.execute(list.get(0));
			}
		}
	}
}
