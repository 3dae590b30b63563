/*
 * Shows category checkboxes with an extra leading "全部" row: row 0 stands for all items, and row n
 * shows dataList item n-1. Each checkbox listener updates the items' selected flags, the
 * allSelected field and the static SellerRegisterOnLineActivity.sortIdList of selected ids. It
 * then calls notifyDataSetChanged, so getView redraws every row from those flags. The list given
 * to the constructor is held as passed, so whoever owns it sees the flags set here.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.SellerRegisterOnLineActivity;
import yszj.ymm.values.SortPrimary;

public class ChildSortAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    private int selectedPosition = -1;
    List<SortPrimary> dataList;
    /**
     * Check state of the "全部" row. It is set when that row is checked, and cleared when any row is
     * unchecked while it is set.
     */
    private boolean allSelected;
    /**
     * Position of the row whose checkbox last changed, written first in each listener. 0 means the
     * "全部" row; any other value indexes dataList at selectedPos - 1.
     */
    private int selectedPos;

    public ChildSortAdapter(Context c, List<SortPrimary> list) {
        mLayoutInflater = LayoutInflater.from(c);
        this.context = c;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // One extra row for "全部", e.g. three categories give four rows, and an empty list still
        // gives one row.
        return dataList.size() + 1;
    }

    @Override
    public SortPrimary getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_child_sort, null);
            holder.cbSortName = (CheckBox) view.findViewById(R.id.cb_sort_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The recycled view still carries the listener of the row it showed before; it must not
        // hear the check state being set for this row.
        holder.cbSortName.setOnCheckedChangeListener(null);
        // Row 0's check state comes from allSelected, while the other rows use each item's own selected
        // flag.
        if (position == 0) {
            holder.cbSortName.setText("全部");
            if (allSelected) {
                holder.cbSortName.setChecked(true);
            } else {
                holder.cbSortName.setChecked(false);
            }
        } else {
            SortPrimary sort = dataList.get(position - 1);
            holder.cbSortName.setText(sort.getName());
            if (sort.getIsSelected()) {
                holder.cbSortName.setChecked(true);
            } else {
                holder.cbSortName.setChecked(false);
            }
        }

        // The listener captures this call's position, so each bind points a recycled view at the
        // row it now shows.
        holder.cbSortName.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectedPos = position;
                if (b) {//如果被选中
                    // Checking "全部" selects every row and adds the ids of those not yet selected
                    // to the shared list.
                    if (selectedPos == 0) {   //全部被选中了
                        allSelected = true;
                        for (int i = 0; i < dataList.size(); i++) {
                            if (!dataList.get(i).getIsSelected()) {
                                // Only ids of items not yet selected are added, so items picked
                                // one by one earlier are not listed twice by this loop.
                                SellerRegisterOnLineActivity.sortIdList.add(dataList.get(i).getId());
                            }
                            dataList.get(i).setSelected(true);
                        }
                        // Redraws all rows so that each checkbox matches its item's new flag.
                        notifyDataSetChanged();
                    } else {//除了全部被选中了
                        // Row position 2, for example, maps to dataList index 1.
                        dataList.get(selectedPos - 1).setSelected(true);
                        SellerRegisterOnLineActivity.sortIdList.add(dataList.get(selectedPos - 1).getId());
                        notifyDataSetChanged();
                    }
                } else {  //如果被取消了哪个取消了哪个
                    // Unchecking any row while allSelected is set clears allSelected, so the "全部" row shows
                    // unchecked after the refresh.
                    if (allSelected) {  //如果全部是被选中的
                        allSelected = false;
                        if (selectedPos == 0) {  //如果全部被取消了
                            // Clears every item and removes each item's id from the shared list.
                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).setSelected(false);
                                SellerRegisterOnLineActivity.sortIdList.remove(dataList.get(i).getId());
                            }
                            notifyDataSetChanged();
                        } else {//全部被取消了，其他有被选中的
                            // Only the unchecked item is cleared. The others keep their flags and
                            // ids, while "全部" now shows unchecked.
                            dataList.get(selectedPos - 1).setSelected(false);
                            SellerRegisterOnLineActivity.sortIdList.remove(dataList.get(selectedPos - 1).getId());
                            notifyDataSetChanged();
                        }
                    } else { //全部不是被选中的  但其他中有选中的被取消
                        // Unchecking "全部" when allSelected is already false changes nothing.
                        if (selectedPos == 0) {

                        } else {
                            dataList.get(selectedPos - 1).setSelected(false);
                            SellerRegisterOnLineActivity.sortIdList.remove(dataList.get(selectedPos - 1).getId());
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        });

        return view;
    }

    class ViewHolder {
        public CheckBox cbSortName;
    }
}
