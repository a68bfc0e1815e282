/*
 * Binds each message entry to a row, showing its time reformatted to minutes and its content
 * rendered from HTML.
 */
package com.selroria.edu.ui.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.SimpleQuickAdapter;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.tools.DateUtils;

import java.util.List;

/**
 * 我的消息-消息列表
 */
public class MessageListAdapter extends SimpleQuickAdapter<EntityPublic> {
    public MessageListAdapter(int layoutResId, List<EntityPublic> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityPublic item) {

        // An empty addTime leaves R.id.message_time empty.
        if(!TextUtils.isEmpty(item.getAddTime())){

            String timeText = "";
            // A parse result of 0 is taken as failure and leaves timeText empty. Otherwise "…
            // 14:30:05" is re-emitted as "… 14:30", dropping the seconds.
            long addTimeMillis = DateUtils.parseTimeMillis(item.getAddTime(), "yyyy-MM-dd HH:mm:ss");
            if(addTimeMillis != 0){
                timeText = DateUtils.formatDate(addTimeMillis,"yyyy-MM-dd HH:mm");
            }
            if(!TextUtils.isEmpty(timeText)){
                helper.setText(R.id.message_time, timeText);
            }else{
                // Every branch sets the time text, so a recycled row never keeps the previous
                // message's time.
                helper.setText(R.id.message_time, "");
            }
        }else{
            helper.setText(R.id.message_time, "");
        }
        helper.setText(R.id.message_content, Html.fromHtml(item.getContent()));
    }
}
