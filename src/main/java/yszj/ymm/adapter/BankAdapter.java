/*
 * Feeds a list view with one row per Bank, each showing only the bank's name. The list passed in
 * is kept by reference, and each row view is inflated once and then reused through a ViewHolder
 * kept in its tag.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.values.Bank;

/**
 * Description: 银行列表适配器, one row per bank name.
 */
public class BankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<Bank> dataList;

    public BankAdapter(Context context, List<Bank> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Bank getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its TextView; a recycled row gets the
        // holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_bank, null);
            holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvBankName.setText(dataList.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        public TextView tvBankName;   // 银行名称
    }
}
