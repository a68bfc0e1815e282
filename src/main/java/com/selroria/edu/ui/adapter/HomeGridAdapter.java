/*
 * Fills grid cells for a list of courses, each showing the course logo loaded from the image host
 * and the course name. Items, context and inflater come from GenericListAdapter, and cells are
 * reused through a holder kept in the view's tag.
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
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

public class HomeGridAdapter extends GenericListAdapter<EntityPublic> {

	public HomeGridAdapter(Context context, List<EntityPublic> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = getInflater().inflate(R.layout.item_home_grid, null);

			holder.courseImage = (ImageView) view.findViewById(R.id.courseImage);
			holder.courseName = (TextView) view.findViewById(R.id.courseName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the shared item list at call time, so the position must be below its current size.
		EntityPublic entity = getItems().get(position);
		ImageLoaderUtils.loadHomeImage(getContext(), ApiUrls.IMAGE_HOST + entity.getMobileLogo(), holder.courseImage);

		holder.courseName.setText(entity.getCourseName());

		return view;
	}

	class ViewHolder {
		ImageView courseImage;
		TextView courseName;
	}

}
