/*
 * Lists TeacherEntity items over GenericListAdapter, using the same row layout and ViewHolder
 * pattern as the live teacher list. Each row shows the name, a rank label from isStar, and an
 * avatar loaded from IMAGE_HOST plus the picture path.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.base.GenericListAdapter;
import com.selroria.edu.entity.TeacherEntity;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 首席讲师列表
 */
public class TeacherListAdapter extends GenericListAdapter<TeacherEntity> {

    public TeacherListAdapter(Context context, List<TeacherEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated without a parent only when there is none to recycle; the tag then
        // carries its three views.
        if(null == view){
            holder = new ViewHolder();
            view = getInflater().inflate(R.layout.item_teacher_list,null);
            holder.image = (ImageView) view.findViewById(R.id.teacher_image);
            holder.name = (TextView) view.findViewById(R.id.teacher_name);
            holder.position = (TextView) view.findViewById(R.id.teacher_position);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        TeacherEntity entity = getItems().get(i);
        holder.name.setText(entity.getName());
        // isStar 0 shows 高级讲师; any other value shows 首席讲师.
        if(entity.getIsStar() == 0){
            holder.position.setText("高级讲师");
        }else{
            holder.position.setText("首席讲师");
        }
        // loadAvatar is used here rather than loadSmallImage, matching the live teacher list.
        ImageLoaderUtils.loadAvatar(getContext(), ApiUrls.IMAGE_HOST+entity.getPicPath(), holder.image);
        return view;
    }

    class ViewHolder{
        ImageView image;
        TextView name;
        TextView position;
    }
}
