/*
 * Shows the courses inside one order as rows of item_order_course in a ListView. Each row has the
 * shop name, a price prefixed by ￥, and a small image from IMAGE_HOST plus the shop image path.
 * OrderListAdapter creates one of these per order row, passing that order's detail list, and the
 * list is read by position on every bind.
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
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 订单内课程适配器
 */
public class OrderCourseAdapter extends BaseAdapter {

    /**
     * Order details to show, indexed directly by the position the ListView passes to getView.
     */
    private List<EntityCourse> items;
    private Context context;

    public OrderCourseAdapter(Context context, List<EntityCourse> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates with a null parent and caches the three views in the tag, so recycled rows skip
        // findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_course, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.titleText);
            holder.price = (TextView) convertView.findViewById(R.id.money_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getShopName());//课程名
        holder.price.setText("￥"+items.get(position).getPrice());//价格
        // The image URL is IMAGE_HOST followed by the course's shop image path.
        ImageLoaderUtils.loadSmallImage(context, ApiUrls.IMAGE_HOST+items.get(position).getShopImg(), holder.image);
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView price;
    }
}
