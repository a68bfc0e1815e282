/*
 * Shows each directory entry as a row holding only its name, which is set in the quick adapter's
 * convert callback.
 */
package com.selroria.edu.ui.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.SimpleQuickAdapter;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;

import java.util.List;

public class DirectoryAdapter extends SimpleQuickAdapter<EntityPublic> {

    public DirectoryAdapter(int layoutResId, List<EntityPublic> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EntityPublic entityPublic) {

        baseViewHolder.setText(R.id.directory_name, entityPublic.getName());

    }

}
