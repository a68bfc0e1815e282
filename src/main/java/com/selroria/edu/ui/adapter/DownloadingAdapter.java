/*
 * Lists unfinished downloads with progress bars and implements the SDK's status-change listener to
 * keep them current. loadData takes a snapshot of the SDK list without status 4, plus all database
 * records, and then empties viewCache. viewCache holds one inflated row per download id in place
 * of convertView reuse. onDownloadStatusChanged finds a row through that cache and updates its
 * views in place. A finish or an uncached id reloads everything, and a finish also posts an
 * EventBus event and calls the static RefreshListener.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.R;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.database.OwnDownloadInfo;
import com.selroria.edu.entity.DownloadEvent;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DownloadRegistry;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadingAdapter extends BaseAdapter implements DownloadManager.OnDownloadStatusChangedListener {

	private List<DownloadInfo> downloadInfos;
	private List<OwnDownloadInfo> courseEntities;
	/**
	 * Because it is static, one listener is shared by all instances and outlives them; setListener
	 * replaces it, and null turns off the finish callback.
	 */
	private static RefreshListener listener;
	private Context context;
	/**
	 * Maps each download id to the row view built for it, in insertion order. getView fills it,
	 * onDownloadStatusChanged reads it, and loadData clears it so rows are rebuilt after every
	 * reload.
	 */
	private Map<String, View> viewCache = new LinkedHashMap<String, View>();

	@Override
	public Object getItem(int position) {
		return getDownloadInfo(position);
	}

	public DownloadingAdapter(Context context) {
		this.context = context;
		loadData();
	}

	public static void setListener(RefreshListener listener) {
		DownloadingAdapter.listener = listener;
	}

	public interface RefreshListener {
		public void refresh();
	}

	private void loadData() {
		courseEntities = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll();
		List<DownloadInfo> infos = DownloadManager.listDownloadInfo();
		downloadInfos = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : infos) {
			// 状态 4：下载完成，不在此列表中显示
			if (info.getStatus() != 4) {
				downloadInfos.add(info);
			}
		}
		viewCache.clear();
	}

	@Override
	public int getCount() {
		return downloadInfos.size();
	}

	public DownloadInfo getDownloadInfo(int position) {
		return downloadInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo info = getDownloadInfo(position);
		if (info == null) {
			return null;
		}

		String id = info.getId();
		if (TextUtils.isEmpty(id)) {
			return null;
		}

		// Rows are looked up by id instead of being recycled from convertView, so each download
		// keeps its own view and status updates can reach it directly.
		convertView = viewCache.get(id);
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_downloading, null);
			viewCache.put(id, convertView);
		}

		TextView courseNameTextView = (TextView) convertView.findViewById(R.id.course_name);
		TextView kpiontNameTextView = (TextView) convertView.findViewById(R.id.kpiont_name);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.course_image);
		ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		TextView progress = (TextView) convertView.findViewById(R.id.progress);
		TextView currentSize = (TextView) convertView.findViewById(R.id.video_current_size);
		TextView totalSize = (TextView) convertView.findViewById(R.id.video_total_size);

		for (int i = 0; i < courseEntities.size(); i++) {
			if (courseEntities.get(i).getDownloadId().equals(id)) {
				ImageLoaderUtils.loadSmallImage(context, ApiUrls.IMAGE_HOST + courseEntities.get(i).getImageUrl(), imageView);
				String name = courseEntities.get(i).getName();
				String[] nameParts = name.split("&");
				if (courseEntities.get(i).getType().equals("AUDIO")) {
					courseNameTextView.setText(nameParts[0] + "(音频)");
				} else {
					courseNameTextView.setText(nameParts[0] + "(视频)");
				}

				if (nameParts.length == 2) {
					kpiontNameTextView.setText(nameParts[1]);
				}
				break;
			}
		}
		
		// getProgress is read as hundredths of a percent, so bytes done are size times progress
		// divided by 10000, then converted to KB. For example, 2,048,000 bytes at 5000 gives
		// 1,024,000 bytes, or 1000 KB, shown as 1000.00KB, with a label of 50.00%.
		currentSize.setText(formatSize(info.getSize() * info.getProgress() / 10000L / 1024D));
		// %S upper-cases its argument, which leaves the slash unchanged; 2,048,000 bytes reads " /
		// 1.95MB".
		totalSize.setText(String.format(" %S %s", "/", formatSize(info.getSize() / 1024D)));
		progressbar.setProgress(info.getProgress());

		// Status 2 shows the waiting label, 5 the failure label, and 6 and 8 the paused label; 3
		// and every other status show the percentage.
		switch (info.getStatus()) {
		case 2:
			progress.setText("等待");
			break;
		case 3:
			progress.setText(String.format("%.2f%%", ((double) info.getProgress()) / 100));
			break;
		case 6:
			progress.setText("暂停");
			break;
		case 8:
			progress.setText("暂停");
			break;
		case 5:
			progress.setText("失败");
			break;
		default:
			progress.setText(String.format("%.2f%%", ((double) info.getProgress()) / 100));
			break;
		}

		return convertView;
	}

	/**
	 * 文件大小单位转换，size 以 KB 为单位
	 */
	public String formatSize(double size) {
		String fileSize = "";
		if (size > 1000000) {// GB
			// The divisions are done in double because size is a double, so the results match
			// DownloadedAdapter.formatSize.
			size = size / 1024 / 1024;
			fileSize = String.format("%.2fGB", size);
		} else if (size > 1 * 1000) {// MB
			size = size / 1024;
			fileSize = String.format("%.2fMB", size);
		} else {
			fileSize = String.format("%.2fKB", size);
		}
		return fileSize;
	}

	@Override
	public void onDownloadStatusChanged(DownloadInfo info) {
		// Updates only the views of the cached row. An id with no cached view triggers a full
		// reload instead; if the download holds a place in the queue (its row not drawn, e.g. off
		// the screen), a finish or a failure is told first, as the cases below do.
		if (info != null) {
			View convertView = viewCache.get(info.getId());
			if (convertView == null) {
				// The membership check uses the registry list's contains, so it depends on how
				// DownloadInfo defines equals.
				boolean queued = DownloadRegistry.getInstance().getDownloads().contains(info);
				if (queued && info.getStatus() == 4) {
					EventBus.getDefault().post(new DownloadEvent(info, DownloadEvent.COMPLETED));
					if (listener != null) {
						listener.refresh();
					}
				} else if (queued && info.getStatus() == 5) {
					EventBus.getDefault().post(new DownloadEvent(info, DownloadEvent.ERROR));
				}
				// Runs for every uncached id after any event, so the list reads the SDK and the
				// database again and draws any download it was missing.
				refresh();
				return;
			}
			ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			TextView progress = (TextView) convertView.findViewById(R.id.progress);
			TextView currentSize = (TextView) convertView.findViewById(R.id.video_current_size);
			TextView totalSize = (TextView) convertView.findViewById(R.id.video_total_size);

			switch (info.getStatus()) {
			case 2:
				progress.setText("等待");
				break;
			case 3:
				// Only status 3 updates the sizes and the bar; other statuses change just the
				// label, so the numbers stay at their last running values.
				currentSize.setText(formatSize(info.getSize() * info.getProgress() / 10000L / 1024D));
				totalSize.setText(String.format(" %S %s", "/", formatSize(info.getSize() / 1024D)));
				progressbar.setProgress(info.getProgress());
				progress.setText(String.format("%.2f%%", ((double) info.getProgress()) / 100));
				break;
			case 6:
				progress.setText("暂停");
				break;
			case 4:
				// On finish, this posts COMPLETED, lets the finished-list listener reload, then
				// reloads this list so the item, now status 4, is filtered out.
				EventBus.getDefault().post(new DownloadEvent(info, DownloadEvent.COMPLETED));
				if (listener != null) {
					listener.refresh();
				}
				refresh();
				break;
			case 8:
				progress.setText("暂停");
				break;
			case 7:
				refresh();
				break;
			case 5:
				// Failure posts ERROR before showing the failure label.
				EventBus.getDefault().post(new DownloadEvent(info, DownloadEvent.ERROR));
				progress.setText("失败");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reloading also clears viewCache, so every visible row is inflated again on the next draw.
	 */
	public void refresh() {
		loadData();
		notifyDataSetChanged();
	}

}
