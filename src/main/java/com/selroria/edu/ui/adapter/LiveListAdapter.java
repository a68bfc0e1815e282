/*
 * Renders live course cards, each with a logo, a date range or replay label, lesson progress, a
 * title, a price and a viewer count. A single status given at construction picks the wording for
 * every row, so one adapter shows courses of one status. Items are read from the list that is also
 * handed to GenericListAdapter. Rows reuse their views through a holder kept in the tag.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.base.GenericListAdapter;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

public class LiveListAdapter extends GenericListAdapter<EntityPublic> {

	private Context context;
	private List<EntityPublic> lives;
	/**
	 * Fixed for the adapter's lifetime: 1, 2 and 3 pick the wordings in the switch below, and any
	 * other value leaves the time and count fields untouched.
	 */
	private int status;

	public LiveListAdapter(Context context, List<EntityPublic> lives, int status) {
		super(context, lives);
		this.context = context;
		this.lives = lives;
		this.status = status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live, null);
			holder.liveImage = (ImageView) convertView.findViewById(R.id.live_image);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.live_play);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.chapterText = (TextView) convertView.findViewById(R.id.live_chapter);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.freePriceText = (TextView) convertView.findViewById(R.id.price_free);
			holder.peopleCountText = (TextView) convertView.findViewById(R.id.people_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EntityPublic entity = lives.get(position);
		ImageLoaderUtils.loadImage(getContext(), ApiUrls.IMAGE_HOST + entity.getMobileLogo(), holder.liveImage, R.drawable.default_banner_home);

		String startTime = entity.getLiveBeginTime();
		// Both times must be non-null. Only the text before the first space is kept, with each -
		// replaced by . so a value of the form yyyy-MM-dd HH:mm yields yyyy.MM.dd.
		String startTimes[] = startTime.split(" ");
		String endTime = entity.getLiveEndTime();
		String endTimes[] = endTime.split(" ");
		String start = startTimes[0].replaceAll("-", ".");
		String end = endTimes[0].replaceAll("-", ".");

		// 1：未开始，2：正在直播，3：直播回看
		switch (status) {
		case 1:
			holder.timeText.setText("未开始 " + start + "-" + end);
			// Only status 2 shows the play icon; 1 and 3 hide it so a reused row never keeps it.
			holder.playIcon.setVisibility(View.GONE);
			holder.peopleCountText.setText(entity.getViewcount() + "人想学习");
			break;
		case 2:
			holder.timeText.setText("正在直播 " + start + "-" + end);
			holder.playIcon.setVisibility(View.VISIBLE);
			holder.peopleCountText.setText(entity.getViewcount() + "人正在看");
			break;
		case 3:
			holder.timeText.setText("直播回看");
			holder.playIcon.setVisibility(View.GONE);
			holder.peopleCountText.setText(entity.getViewcount() + "人学习过");
			break;
		default:
			break;
		}

		// Shows the count over the lesson number; for example, 3 and 10 give 3/10节.
		holder.chapterText.setText(entity.getCount() + "/" + entity.getLessionnum() + "节");
		holder.titleText.setText(entity.getName());

		float price = entity.getCurrentprice();
		// Exactly zero shows the free label and hides the price. Any other value prints after ￥
		// through float-to-string conversion, so 99 prints ￥99.0.
		if (price == 0) {
			holder.freePriceText.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.GONE);
		} else {
			holder.freePriceText.setVisibility(View.GONE);
			holder.priceText.setVisibility(View.VISIBLE);
			holder.priceText.setText("￥" + price);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView liveImage;
		private ImageView playIcon;
		private TextView timeText;
		private TextView chapterText;
		private TextView titleText;
		private TextView priceText;
		private TextView freePriceText;
		private TextView peopleCountText;
	}

}
