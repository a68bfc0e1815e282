/*
 * Lists finished downloads (status 4), each with its course image, a name with an audio or video
 * suffix, the kpoint name and the file size. loadData builds two snapshots: the SDK download list
 * filtered to finished items, and all download records from the local database. getView joins them
 * by download id. refresh is the RefreshListener callback that DownloadingAdapter invokes when a
 * download finishes, provided this adapter was set through setListener. reload does the same work
 * on demand.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.R;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.database.OwnDownloadInfo;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends BaseAdapter implements DownloadingAdapter.RefreshListener {

	private List<DownloadInfo> downloadInfos;
	private List<OwnDownloadInfo> courseEntities;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getDownloadInfo(position);
	}

	public DownloadedAdapter(Context context) {
		this.context = context;
		loadData();
	}

	private void loadData() {
		// Records are read again on each load, so rows reflect database changes made since the
		// previous load.
		courseEntities = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll();
		List<DownloadInfo> infos = DownloadManager.listDownloadInfo();
		downloadInfos = new ArrayList<DownloadInfo>();
		// Keeps the SDK's order and drops every item whose status is not 4.
		for (DownloadInfo info : infos) {
			// 状态 4：下载完成
			if (info.getStatus() == 4) {
				downloadInfos.add(info);
			}
		}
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_downloaded, null);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.course_image);
			holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
			holder.kpointName = (TextView) convertView.findViewById(R.id.kpiont_name);
			holder.videoSize = (TextView) convertView.findViewById(R.id.video_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadInfo downloadInfo = getDownloadInfo(position);
		// getSize is divided by 1024 because formatSize takes KB; for example, 3,145,728 becomes
		// 3072 KB, which is shown as 3.00MB.
		holder.videoSize.setText(formatSize(downloadInfo.getSize() / 1024D));

		// Matches the database record by download id and the first match wins. With no match, the
		// name, image and kpoint fields stay cleared, not showing what the recycled row had.
		holder.courseImage.setImageResource(R.drawable.default_image_small);
		holder.courseName.setText("");
		holder.kpointName.setText("");
		for (int i = 0; i < courseEntities.size(); i++) {
			if (courseEntities.get(i).getDownloadId().equals(downloadInfo.getId())) {
				ImageLoaderUtils.loadSmallImage(context, ApiUrls.IMAGE_HOST + courseEntities.get(i).getImageUrl(), holder.courseImage);
				String name = courseEntities.get(i).getName();
				// The stored name is split on &: the first part becomes the course name with 音频
				// for AUDIO records or 视频 otherwise, and a second part, only when there are
				// exactly two, becomes the kpoint name. For example, Algebra&Lesson 1 gives
				// Algebra(视频) and Lesson 1.
				String[] nameParts = name.split("&");
				if (courseEntities.get(i).getType().equals("AUDIO")) {
					holder.courseName.setText(nameParts[0] + "(音频)");
				} else {
					holder.courseName.setText(nameParts[0] + "(视频)");
				}
				if (nameParts.length == 2) {
					holder.kpointName.setText(nameParts[1]);
				}
				break;
			}
		}

		return convertView;
	}

	/**
	 * 文件大小单位转换，size 以 KB 为单位
	 */
	public String formatSize(double size) {
		String fileSize = "";
		if (size > 1000000) {// GB
			size = size / 1024D / 1024D;
			fileSize = String.format("%.2fGB", size);
		} else if (size > 1 * 1000) {// MB
			size = size / 1024D;
			fileSize = String.format("%.2fMB", size);
		} else {
			fileSize = String.format("%.2fKB", size);
		}
		return fileSize;
	}

	@Override
	public void refresh() {
		loadData();
		notifyDataSetChanged();
	}

	public void reload() {
		loadData();
		notifyDataSetChanged();
	}

	/**
	 * Removes only from the in-memory list without asking the SDK again, then reloads the database
	 * records so the join uses them as they stand now.
	 */
	public void removeItem(int position) {
		downloadInfos.remove(position);
		courseEntities = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll();
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView courseImage;
		private TextView courseName;
		private TextView kpointName;
		private TextView videoSize;
	}

}
