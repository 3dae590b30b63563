/*
 * Shows a list of system messages from a caller-owned list of UserMessageValues, each row giving
 * title, formatted time and content. Rows are recycled through a ViewHolder in the view's tag.
 * Every bind overwrites all three text views, so no text from an earlier position survives reuse.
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
 * Description: 系统消息列表适配器, one row per message: title, time and content.
 */
public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept by reference and read on every getCount and getView call, so callers add or clear items
     * in place and then call notifyDataSetChanged.
     */
    private List<UserMessageValues> dataList;

    public SystemMessageAdapter(Context context, List<UserMessageValues> dataList) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_system_message, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_system_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_system_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_system_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserMessageValues values = dataList.get(position);
        holder.tvTitle.setText(values.getTitle());
        holder.tvContent.setText(values.getContent());
        // A null or empty create_time skips util.stringToTimes and blanks the time. Setting the
        // empty string is needed because a recycled row would otherwise still show the previous
        // message's time.
        if (!TextUtils.isEmpty(values.getCreate_time())) {
            holder.tvTime.setText(util.stringToTimes(values.getCreate_time()));
        } else {
            holder.tvTime.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvTitle;     // 标题
        public TextView tvTime;      // 时间
        public TextView tvContent;   // 内容
    }
}
