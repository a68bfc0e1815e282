/*
 * Shows the courses of one order detail as list rows, each with a course logo and name. All data
 * comes from the single PublicEntity given at construction; getCount and getView read its detail
 * list through getEntity on every call, so that list must be non-null whenever the list view asks
 * for rows. Each row view is inflated once and then reused through a holder kept in its tag.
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
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

public class CourseDetailAdapter extends BaseAdapter {

	private PublicEntity publicEntity;
	private Context context;

	public CourseDetailAdapter(Context context, PublicEntity publicEntity) {
		this.context = context;
		this.publicEntity = publicEntity;
	}

	@Override
	public int getCount() {
		// The count follows the detail list's current size, so changes to that list appear after
		// notifyDataSetChanged.
		return publicEntity.getEntity().getDetailList().size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout's root layout parameters are not taken from the list
			// when inflating.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_order, null);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.courseImage);
			holder.courseName = (TextView) convertView.findViewById(R.id.courseName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EntityPublic entityPublic = publicEntity.getEntity();
		// A course without a name gets the error text and the default image, no image load. With
		// a name, the logo path is appended to ApiUrls.IMAGE_HOST.
		if (entityPublic.getDetailList().get(position).getCourse().getName() != null) {
			holder.courseName.setText(entityPublic.getDetailList().get(position).getCourse().getName());
			ImageLoaderUtils.loadSmallImage(context, ApiUrls.IMAGE_HOST + entityPublic.getDetailList().get(position).getCourse().getMobileLogo(),
					holder.courseImage);
		} else {
			holder.courseName.setText("数据获取错误");
			holder.courseImage.setImageResource(R.drawable.default_image_small);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView courseImage;
		private TextView courseName;
	}

}
