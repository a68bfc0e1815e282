/*
 * Lists EntityLive entries and styles each row by its getLivePlayStatu value. Status 1 shows a red
 * name with the processing icon, the start time with a live label, and the enter text. Status 2
 * shows only the start time. Status 3 shows the length in minutes. Rows are reused through a
 * holder in the view's tag.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.entity.EntityLive;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.DrawableUtil;

import java.util.List;

public class LiveDirectoryAdapter extends BaseAdapter {

	private Context context;
	private List<EntityLive> lives;

	public LiveDirectoryAdapter(Context context, List<EntityLive> lives) {
		this.context = context;
		this.lives = lives;
	}

	@Override
	public int getCount() {
		return this.lives.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live_directory, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.seeText = (TextView) convertView.findViewById(R.id.see_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.enterText = (TextView) convertView.findViewById(R.id.get_into);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets the text, colour, icon and all three visibilities, because a reused row
		// may come from another status. Any other status value leaves the row as the reused view
		// had it.
		if (this.lives.get(position).getLivePlayStatu() == 3) {
			holder.nameText.setText(this.lives.get(position).getTowLiveName());
			holder.nameText.setTextColor(Color.parseColor("#333333"));
			// Replaces the name's left icon, using a padding of 20, to match the status.
			DrawableUtil.setDrawableWithPadding(context, holder.nameText, R.drawable.icon_section_normal, DrawableUtil.DrawablePosition.LEFT, 20);
			holder.seeText.setVisibility(View.GONE);
			// Status 3 shows the length; for example, getMinute of 45 gives 45分钟.
			holder.timeText.setText(this.lives.get(position).getMinute() + "分钟");
			holder.timeText.setVisibility(View.VISIBLE);
			holder.enterText.setVisibility(View.GONE);

		} else if (this.lives.get(position).getLivePlayStatu() == 1) {
			holder.nameText.setText(this.lives.get(position).getTowLiveName());
			holder.nameText.setTextColor(Color.parseColor("#ff344a"));
			DrawableUtil.setDrawableWithPadding(context, holder.nameText, R.drawable.icon_section_processing, DrawableUtil.DrawablePosition.LEFT, 20);
			holder.seeText.setVisibility(View.VISIBLE);
			// The start time is formatted to minutes by DateUtils and followed by the live label.
			holder.seeText.setText(DateUtils.formatDateTimeMinutes(this.lives.get(position).getTowLiveBeginTime()) + "  直播中");
			holder.timeText.setVisibility(View.GONE);
			holder.enterText.setVisibility(View.VISIBLE);

		} else if (this.lives.get(position).getLivePlayStatu() == 2) {
			holder.nameText.setText(this.lives.get(position).getTowLiveName());
			holder.nameText.setTextColor(Color.parseColor("#333333"));
			DrawableUtil.setDrawableWithPadding(context, holder.nameText, R.drawable.icon_section_normal, DrawableUtil.DrawablePosition.LEFT, 20);
			holder.seeText.setVisibility(View.GONE);
			// Status 2 shows only the start time, without the live label or the enter text.
			holder.timeText.setText(DateUtils.formatDateTimeMinutes(this.lives.get(position).getTowLiveBeginTime()));
			holder.timeText.setVisibility(View.VISIBLE);
			holder.enterText.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView seeText;
		TextView timeText;
		TextView enterText;
	}

}
