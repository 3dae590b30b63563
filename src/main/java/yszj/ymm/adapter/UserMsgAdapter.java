/*
 * Binds the message-centre entry row, one row per UserMessageValues in a caller-owned list,
 * showing a headline and a date. The headline prefers the title and falls back to the content. The
 * time goes through util.stringToDate rather than the stringToTimes used by the other message
 * lists. Rows are recycled through a ViewHolder in the tag.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.utils.util;
import yszj.ymm.values.UserMessageValues;

/**
 * Description: 消息中心的系统消息入口
 * The screen keeps at most the newest system message in the list; its row is the "系统消息" entry
 * showing that message's title and time.
 */
public class UserMsgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<UserMessageValues> dataList;

    public UserMsgAdapter(Context context, List<UserMessageValues> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public UserMessageValues getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_user_msg, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserMessageValues values = dataList.get(position);
        // TextUtils.isEmpty treats null and empty alike, so a message with a missing title shows
        // its content instead; if both are missing the row shows no text.
        holder.tvContent.setText(!TextUtils.isEmpty(values.getTitle()) ? values.getTitle() : values.getContent());
        // The time is cleared explicitly when absent so a recycled row does not keep an older
        // date.
        if (!TextUtils.isEmpty(values.getCreate_time())) {
            holder.tvTime.setText(util.stringToDate(values.getCreate_time()));
        } else {
            holder.tvTime.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvContent;   // 最新一条系统消息
        public TextView tvTime;      // 时间
    }
}
