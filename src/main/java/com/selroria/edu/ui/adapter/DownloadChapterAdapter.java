/*
 * Feeds a two-level expandable list: each group is an EntityPublic chapter, and its children are
 * that chapter's getChildKpoints entries. Group rows show the chapter name and a child count.
 * Child rows show a name and an icon that switch between a grey done look and a dark normal look
 * by the entity's isChecked flag. Both levels read straight from the list passed in, so edits to
 * it or its child lists show after notifyDataSetChanged. Group and child ids are simply their
 * positions.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;

import java.util.List;

public class DownloadChapterAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference from the caller; each entry's getChildKpoints gives its children, and that
	 * list may be null.
	 */
	private List<EntityPublic> chapters;
	private LayoutInflater inflater;
	private Context context;

	public DownloadChapterAdapter(Context context, List<EntityPublic> chapters) {
		this.context = context;
		this.chapters = chapters;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws on a null child list; positions below getChildrenCount never reach that case,
		// because the count is zero for null.
		return this.chapters.get(groupPosition).getChildKpoints().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_download_child, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.download_child_text);
			holder.playTypeImage = (ImageView) convertView.findViewById(R.id.download_playType);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		EntityPublic entity = (EntityPublic) this.chapters.get(groupPosition).getChildKpoints().get(childPosition);
		holder.nameText.setText(entity.getName());
		// Checked children turn light grey with the done icon, and others get dark text with the
		// normal icon. Both branches set the colour and the icon, so a reused row never keeps the
		// previous child's look.
		if (entity.isChecked) {
			holder.nameText.setTextColor(Color.parseColor("#cccccc"));
			holder.playTypeImage.setImageResource(R.drawable.icon_section_done);
		} else {
			holder.nameText.setTextColor(Color.parseColor("#333333"));
			holder.playTypeImage.setImageResource(R.drawable.icon_section_normal);
		}

		return convertView;
	}

	// 返回某个父项的子项数目
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as none, as in getGroupView.
		List<EntityPublic> childEntities = this.chapters.get(groupPosition).getChildKpoints();
		return childEntities == null ? 0 : childEntities.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.chapters.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.chapters.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_download_group, null);
			groupHolder.groupNameText = (TextView) convertView.findViewById(R.id.download_group_text);
			groupHolder.childCountText = (TextView) convertView.findViewById(R.id.child_number);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		groupHolder.groupNameText.setText(this.chapters.get(groupPosition).getName());

		List<EntityPublic> childEntities = this.chapters.get(groupPosition).getChildKpoints();
		// Null and empty child lists both show the zero count; a chapter with three kpoints shows
		// 共3节.
		if (childEntities != null && childEntities.size() > 0) {
			groupHolder.childCountText.setText("共" + childEntities.size() + "节");
		} else {
			groupHolder.childCountText.setText("共0节");
		}

		return convertView;
	}

	// id是否稳定不变
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable, so the list's child click callback can fire for all of
		// them.
		return true;
	}

	class ChildViewHolder {
		private ImageView playTypeImage;
		private TextView nameText;
	}

	class GroupViewHolder {
		private TextView groupNameText;
		private TextView childCountText;
	}

}
