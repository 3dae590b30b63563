/*
 * Lists withdrawal records from a caller-owned list of WithDrawValues. Each bind builds the title
 * from the bank name and the account tail from getTail, and puts a minus sign before the amount.
 * It formats the creation time through util.stringToTimes when present and maps the numeric status
 * to one of three labels. Rows are recycled through a ViewHolder in the tag, and every field is
 * rewritten on each bind.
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
import yszj.ymm.values.WithDrawValues;

/**
 * Description: 提现记录列表适配器
 * One row per withdrawal: target account, time, amount and state (status 2 paid out, 9 rejected,
 * anything else still in progress).
 */
public class UserIncomeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<WithDrawValues> dataList;

    public UserIncomeAdapter(Context context, List<WithDrawValues> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WithDrawValues getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_user_income, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_income_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_income_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_income_money);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_income_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WithDrawValues values = dataList.get(position);
        holder.tvTitle.setText("提现到" + values.getBank_name() + "(尾号" + getTail(values.getAccount_no()) + ")");
        // The amount is shown as stored with a leading minus, so a value printing as 100 becomes
        // -100; no rounding or formatting happens here.
        holder.tvMoney.setText("-" + values.getMoney());
        if (!TextUtils.isEmpty(values.getCreate_time())) {
            holder.tvTime.setText(util.stringToTimes(values.getCreate_time()));
        } else {
            holder.tvTime.setText("");
        }
        // Any status other than 2 or 9, including unknown codes, falls to the in-progress label.
        if (values.getStatus() == 2) {
            holder.tvStatus.setText("到账成功");
        } else if (values.getStatus() == 9) {
            holder.tvStatus.setText("被驳回");
        } else {
            holder.tvStatus.setText("处理中");
        }
        return convertView;
    }

    /**
     * 账号尾号: the last 4 characters, or for an Alipay e-mail the 4 before "@".
     */
    private String getTail(String accountNo) {
        // Null or empty accounts give an empty tail, so the title shows nothing after the tail
        // label.
        if (TextUtils.isEmpty(accountNo)) {
            return "";
        }
        // Only the first @ counts. For 6222001234567890, end is 16 and the tail is 7890. For ab@c,
        // end is 2, Math.max clamps the start to 0 and the tail is ab, so short names never throw.
        int end = accountNo.contains("@") ? accountNo.indexOf("@") : accountNo.length();
        return accountNo.substring(Math.max(0, end - 4), end);
    }

    class ViewHolder {
        public TextView tvTitle;    // 提现账户
        public TextView tvTime;     // 时间
        public TextView tvMoney;    // 金额
        public TextView tvStatus;   // 状态
    }
}
