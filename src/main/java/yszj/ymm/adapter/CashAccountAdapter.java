/*
 * Binds account log entries (CashAccountDetails) to list rows that show remark, money and creation
 * time. Rows are inflated once and recycled through a ViewHolder kept in the view's tag. The list
 * is held by reference, so changes made to it show after notifyDataSetChanged.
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
import yszj.ymm.values.CashAccountDetails;

/**
 * Description: 现金账户明细列表适配器, one row per account log line: remark, time and amount.
 */
public class CashAccountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<CashAccountDetails> dataList;

    public CashAccountAdapter(Context context, List<CashAccountDetails> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so the list is expected to be non-null here.
        return dataList.size();
    }

    @Override
    public CashAccountDetails getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches all three TextViews in the holder; a recycled
        // row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_cash_account, null);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_account_remark);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_account_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_account_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashAccountDetails details = dataList.get(position);
        holder.tvRemark.setText(details.getRemark());
        // The money string is shown exactly as given, with no sign or currency added.
        holder.tvMoney.setText(details.getMoney());
        // 时间为秒级时间戳
        if (!TextUtils.isEmpty(details.getCreate_time())) {
            // util.stringToTimes is called only when a creation time is present.
            holder.tvTime.setText(util.stringToTimes(details.getCreate_time()));
        } else {
            // An empty time clears the field, so a recycled row never keeps the previous entry's
            // time.
            holder.tvTime.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvRemark;   // 说明
        public TextView tvTime;     // 时间
        public TextView tvMoney;    // 金额
    }
}
