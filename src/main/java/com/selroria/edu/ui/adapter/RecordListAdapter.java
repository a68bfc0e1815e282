/*
 * Shows play-history entries in a ListView on top of GenericListAdapter, which supplies the
 * inflater, items and context used here. Each row gets the course name, a small cover image, the
 * update time formatted by DateUtils and prefixed with 时间：, and the lesson name.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.base.GenericListAdapter;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 播放记录
 */
public class RecordListAdapter extends GenericListAdapter<EntityPublic> {

    public RecordListAdapter(Context context, List<EntityPublic> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates item_record_list only when no row is recycled, keeping the four views in the
        // tag for later binds.
        if(null == view){
            holder = new ViewHolder();
            view = getInflater().inflate(R.layout.item_record_list,null);
            holder.courseImage = (ImageView) view.findViewById(R.id.courseImage);
            holder.courseName = (TextView) view.findViewById(R.id.courseName);
            holder.playTime = (TextView) view.findViewById(R.id.coursePlayTime);
            holder.kpointName = (TextView) view.findViewById(R.id.kpointName);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        EntityPublic entity = getItems().get(i);
        holder.courseName.setText(entity.getCourseName());//课程名称
        // The cover URL joins IMAGE_HOST and the entry's mobile logo path.
        ImageLoaderUtils.loadSmallImage(getContext(), ApiUrls.IMAGE_HOST+entity.getMobileLogo(),holder.courseImage);//课程图片
        String updateTime = entity.getUpdateTime();
        holder.playTime.setText("时间："+ DateUtils.formatDateTimeMinutes(updateTime));//播放时间
        holder.kpointName.setText(entity.getKpointName());//课时
        // Set visible on every bind, whatever the layout or an earlier use of this row left.
        holder.kpointName.setVisibility(View.VISIBLE);
        return view;
    }

    public class ViewHolder{
        public ImageView courseImage;
        public TextView courseName;
        public TextView playTime;
        public TextView kpointName;
    }
}
