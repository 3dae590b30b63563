/*
 * Binds commission records (CommissionValues) to list rows that show title, time and an amount
 * marked as a gain. Row views are reused through a ViewHolder stored in the tag, and the list is
 * read by reference at each bind.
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
import yszj.ymm.values.CommissionValues;

/**
 * Description: 佣金记录列表适配器, one row per commission: title, time and amount.
 */
public class CommissionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<CommissionValues> dataList;

    public CommissionAdapter(Context context, List<CommissionValues> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so the list is expected to be non-null.
        return dataList.size();
    }

    @Override
    public CommissionValues getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three TextViews are looked up once for each inflated row and reused on every later
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_commission, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_commission_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_commission_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_commission_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommissionValues values = dataList.get(position);
        holder.tvTitle.setText(values.getTitle());
        // A plus sign goes in front of the amount, so "8.50" displays as "+8.50".
        holder.tvMoney.setText("+" + values.getMoney());
        // 时间为秒级时间戳
        if (!TextUtils.isEmpty(values.getCreate_time())) {
            // Only a non-empty creation time is passed to util.stringToTimes.
            holder.tvTime.setText(util.stringToTimes(values.getCreate_time()));
        } else {
            // Clearing the time on empty input keeps a recycled row from showing the last record's
            // time.
            holder.tvTime.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvTitle;   // 标题
        public TextView tvTime;    // 时间
        public TextView tvMoney;   // 金额
    }
}
