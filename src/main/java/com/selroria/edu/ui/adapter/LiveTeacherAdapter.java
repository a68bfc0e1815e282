/*
 * Lists live-course teachers from a caller-owned EntityLive list in a ListView. It inflates
 * item_teacher_list only when no row is recycled and caches the row's views in a ViewHolder tag.
 * Each row shows the name, a rank label chosen from isStar, and an avatar from IMAGE_HOST plus the
 * picture path.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.entity.EntityLive;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 直播讲师
 */
public class LiveTeacherAdapter extends BaseAdapter {

    private Context context;
    private List<EntityLive> items;


    public LiveTeacherAdapter(Context context, List<EntityLive> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as row ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_teacher_list, null);

            holder.image = (ImageView) view.findViewById(R.id.teacher_image);
            holder.name = (TextView) view.findViewById(R.id.teacher_name);
            holder.position = (TextView) view.findViewById(R.id.teacher_position);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // items is read on every call, so changes to the caller's list reach the ListView only
        // after notifyDataSetChanged.
        EntityLive entityLive = items.get(i);
        holder.name.setText(entityLive.getName());
        // isStar 0 gives 高级讲师; any other value, such as 1, gives 首席讲师.
        if (entityLive.getIsStar() == 0) {
            holder.position.setText("高级讲师");
        } else {
            holder.position.setText("首席讲师");
        }
        String pic = entityLive.getPicPath();

        ImageLoaderUtils.loadAvatar(context, ApiUrls.IMAGE_HOST + pic, holder.image);
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView position;
    }
}
