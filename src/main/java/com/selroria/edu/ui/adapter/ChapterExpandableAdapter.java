/*
 * Feeds an expandable list in which each group is a chapter and its children are that chapter's
 * getChildKpoints entries. One child can be highlighted through setSelectedEntity. The match is by
 * object identity, so the caller must pass the same instance held in the list, not an equal copy.
 * A new selection shows only when rows are drawn again. Group and child rows reuse views by
 * keeping their holder in the view tag.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.tools.DrawableUtil;

import java.util.List;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<EntityPublic> groups;
    /**
     * Null means no child is highlighted, and every section uses the normal style.
     */
    private EntityPublic selectedEntity = null;

    public ChapterExpandableAdapter(Context context, List<EntityPublic> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setSelectedEntity(EntityPublic selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check on the section list here. getChildrenCount reports 0 for a null
        // list, so the list does not request children of such a group.
        return groups.get(groupPosition).getChildKpoints().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChapterChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChapterChildHolder();
            // Inflated without a parent, so the row layout's own layout parameters are not applied
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_child, null);
            childHolder.name = (TextView) convertView.findViewById(R.id.child_name);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChapterChildHolder) convertView.getTag();
        }
        EntityPublic entity = groups.get(groupPosition).getChildKpoints().get(childPosition);
        childHolder.name.setText(entity.getName());

        if (selectedEntity != null) {
            // Compares references: a different object with the same data is not highlighted.
            if (entity == selectedEntity) {
                childHolder.name.setTextColor(Color.parseColor("#ec4f60"));
                DrawableUtil.setDrawableWithPadding(context, childHolder.name, R.drawable.icon_section_processing, DrawableUtil.DrawablePosition.LEFT, 20);
            } else {
                childHolder.name.setTextColor(Color.parseColor("#333333"));
                DrawableUtil.setDrawableWithPadding(context, childHolder.name, R.drawable.icon_section_normal, DrawableUtil.DrawablePosition.LEFT, 20);
            }
        } else {
            // With no selection, every child gets the normal grey text and icon, which also resets
            // recycled rows.
            childHolder.name.setTextColor(Color.parseColor("#333333"));
            DrawableUtil.setDrawableWithPadding(context, childHolder.name, R.drawable.icon_section_normal, DrawableUtil.DrawablePosition.LEFT, 20);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null section list counts as none, as in getGroupView.
        List<EntityPublic> sections = groups.get(groupPosition).getChildKpoints();
        return sections == null ? 0 : sections.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ChapterGroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new ChapterGroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_parent, null);
            groupHolder.name = (TextView) convertView.findViewById(R.id.parent_name);
            groupHolder.count = (TextView) convertView.findViewById(R.id.child_number);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ChapterGroupHolder) convertView.getTag();
        }
        EntityPublic entity = groups.get(groupPosition);
        groupHolder.name.setText(entity.getName());
        List<EntityPublic> sections = entity.getChildKpoints();
        // For example, 4 sections show "共4节", while a null or empty list shows "共0节".
        if (sections != null && sections.size() > 0) {
            groupHolder.count.setText("共" + sections.size() + "节");
        } else {
            groupHolder.count.setText("共0节");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every section row receive clicks.
        return true;
    }

    /**
     * Cached in the row's tag so that recycled rows skip findViewById.
     */
    class ChapterGroupHolder {
        private TextView name;
        private TextView count;
    }

    class ChapterChildHolder {
        private TextView name;
    }

}
