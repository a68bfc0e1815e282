/*
 * Feeds a ListView of live-chat messages from a caller-owned EntityPublic list. It inflates
 * item_live_discussion only when there is no row to recycle, and caches the row's four views in a
 * ViewHolder tag. Each bind picks a display name, shows the content, trims the creation time to
 * hour and minute, and loads the sender's avatar from IMAGE_HOST plus the avatar path.
 */
package com.selroria.edu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;

import java.util.List;

/**
 * 直播-聊天
 */
public class DiscussionAdapter extends BaseAdapter{

    private Context context;
    private List<EntityPublic> items;


    public DiscussionAdapter(Context context, List<EntityPublic> items) {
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
        // Row ids are just positions, so they shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means there is no row to recycle; otherwise the tag set below already holds
        // the cached views.
        if(null == view){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_live_discussion,null);

            holder.avatar = (ImageView) view.findViewById(R.id.discuss_head);
            holder.userName = (TextView) view.findViewById(R.id.discuss_userName);
            holder.content = (TextView) view.findViewById(R.id.discuss_content);
            holder.time = (TextView) view.findViewById(R.id.discuss_time);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String nickname = items.get(i).getNickname();
        String email = items.get(i).getEmail();
        String mobile = items.get(i).getMobile();
        // The name falls back from nickname to email to mobile, taking the first non-empty one; if
        // all are empty, mobile is still shown as is.
        if(!TextUtils.isEmpty(nickname)){
            holder.userName.setText(nickname);
        }else if(!TextUtils.isEmpty(email)){
            holder.userName.setText(email);
        }else{
            holder.userName.setText(mobile);
        }
        holder.content.setText(items.get(i).getContent());
        String createTime = items.get(i).getCreateTime();
        // createTime must hold at least one colon, or index 1 below throws. For "… 14:30:05",
        // dateHour is "… 14" and minute is "30", shown as "… 14:30".
        String dateHour = createTime.split(":")[0];
        String minute = createTime.split(":")[1].split(":")[0];
        holder.time.setText(dateHour+":"+minute);
        String avatar = items.get(i).getAvatar();
        ImageLoaderUtils.loadAvatar(context, ApiUrls.IMAGE_HOST+avatar,holder.avatar);
        return view;
    }

    class ViewHolder{
        ImageView avatar;
        TextView userName;
        TextView content;
        TextView time;
    }
}
