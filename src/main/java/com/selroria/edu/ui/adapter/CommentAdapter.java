/*
 * Renders comment rows with avatar, account name, content and a creation time shortened to
 * minutes. Rows reuse a holder kept in the view tag. When there is no account, an anonymous-user
 * placeholder is shown.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class CommentAdapter extends GenericListAdapter<EntityPublic> {

    public CommentAdapter(Context context, List<EntityPublic> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder commentHolder = null;
        if (convertView == null) {
            commentHolder = new CommentHolder();
            convertView = getInflater().inflate(R.layout.item_course_comment, null);
            commentHolder.avatar = (ImageView) convertView.findViewById(R.id.discuss_head);
            commentHolder.userName = (TextView) convertView.findViewById(R.id.discuss_user_name);
            commentHolder.content = (TextView) convertView.findViewById(R.id.discuss_content);
            commentHolder.time = (TextView) convertView.findViewById(R.id.discuss_time);
            convertView.setTag(commentHolder);
        } else {
            commentHolder = (CommentHolder) convertView.getTag();
        }
        EntityPublic entity = getItems().get(position);
        // The placeholder is shown when the account is null or empty.
        String user = "匿名用户";
        if (!TextUtils.isEmpty(entity.getLoginAccount())) {
            user = entity.getLoginAccount();
        }
        commentHolder.userName.setText(user);
        commentHolder.content.setText(entity.getContent());
        String createTime = entity.getCreateTime();
        // Keeps the text before the first colon and the piece after it, joined by a colon, so "D
        // HH:mm:ss" becomes "D HH:mm". createTime must be non-null and contain at least one colon,
        // or the indexing throws.
        String dateHour = createTime.split(":")[0];
        String minute = createTime.split(":")[1].split(":")[0];
        String time = dateHour + ":" + minute;
        commentHolder.time.setText(time);
        // The avatar path is appended to IMAGE_HOST with no separator added.
        ImageLoaderUtils.loadAvatar(getContext(), ApiUrls.IMAGE_HOST + entity.getAvatar(), commentHolder.avatar);
        return convertView;
    }

    class CommentHolder {
        ImageView avatar;
        TextView userName;
        TextView content;
        TextView time;
    }

}
