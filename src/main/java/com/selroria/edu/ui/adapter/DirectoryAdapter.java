package com.selroria.edu.ui.adapter;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;

import java.util.List;

/**
 * Directory rows show only the entity name; every other field is ignored.
 */
public class DirectoryAdapter extends e<EntityPublic> {

    public DirectoryAdapter(int layoutResId, List<EntityPublic> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(c_2 baseViewHolder, EntityPublic entityPublic) {

        baseViewHolder.a(R.id.directory_name, entityPublic.getName());

    }

}
