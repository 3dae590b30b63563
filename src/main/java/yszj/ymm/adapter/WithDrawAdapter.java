/*
 * Lists the withdrawal accounts already used, from a caller-owned list of WithDrawData. Each bind
 * joins the bank name and the account tail from getTail on one line and shows the holder name on a
 * second. Rows are recycled through a ViewHolder in the tag.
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
import yszj.ymm.values.WithDrawData;

/**
 * Description: 已用过的提现账户列表适配器, one row per account: bank with the account tail, and
 * the holder's name.
 */
public class WithDrawAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<WithDrawData> dataList;

    public WithDrawAdapter(Context context, List<WithDrawData> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WithDrawData getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_with_draw, null);
            holder.tvBankAccount = (TextView) convertView.findViewById(R.id.tv_bank_account);
            holder.tvAccountName = (TextView) convertView.findViewById(R.id.tv_account_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WithDrawData data = dataList.get(position);
        // Both text views are rewritten on every bind, so recycled rows never keep values from
        // another account.
        holder.tvBankAccount.setText(data.getBank_name() + "(尾号" + getTail(data.getAccount_no()) + ")");
        holder.tvAccountName.setText(data.getAccount_name());
        return convertView;
    }

    /**
     * 账号尾号: the last 4 characters, or for an Alipay e-mail the 4 before "@".
     */
    private String getTail(String accountNo) {
        if (TextUtils.isEmpty(accountNo)) {
            return "";
        }
        // The cut ends at the first @ or at the end of the string and starts four characters
        // earlier, clamped at 0. For 6222001234567890 the tail is 7890; for xy@c it is xy. Null or
        // empty input has already returned early.
        int end = accountNo.contains("@") ? accountNo.indexOf("@") : accountNo.length();
        return accountNo.substring(Math.max(0, end - 4), end);
    }

    class ViewHolder {
        public TextView tvBankAccount;   // 银行及尾号
        public TextView tvAccountName;   // 户名
    }
}
