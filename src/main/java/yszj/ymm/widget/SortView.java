/*
 * Builds a horizontal row of sort tabs and reports which tab the user picked and in which
 * direction. setSortArr inflates one SortItemView per label, adds it with equal weight and tags it
 * with its index. The tab at defSort starts in descending state. Each tab's click handler moves
 * that tab and the other children through the sort states. It then passes the tab's index and
 * "ASC" or "DESC" to the registered OnSortChangeListener.
 */
package yszj.ymm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import yszj.ymm.R;

public class SortView extends LinearLayout{
    private Context mContext;
    /**
     * Alias for the layout itself, used inside the anonymous click listener to walk this layout's
     * children.
     */
    private LinearLayout view=this;
    private OnSortChangeListener onSortChangeListener;
    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public SortView(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }
    /**
     * A null or empty list returns with no change. Tabs are appended to the existing children,
     * which are not removed first.
     */
    public void setSortArr(List<String> sortArr, int defSort){
        if (sortArr == null || sortArr.size() == 0){
            return;
        }
        try {
            for (int i = 0; i < sortArr.size(); i++) {
                // Captured copy of the loop index, so each listener reports its own tab. It equals
                // the tag set below.
                final int position=i;
                SortItemView sortView = (SortItemView) LayoutInflater.from(mContext).inflate(R.layout.view_sort, null);
                sortView.setSortName(sortArr.get(i));
                // If defSort is outside 0..size-1, every tab starts unselected.
                if (i == defSort){
                    sortView.setSortType(2);
                }
                sortView.setTag(i);
                sortView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SortItemView sortItemView = (SortItemView) v;
                        // 0: unselected, 1: ascending, 2: descending
                        if (sortItemView.getSortType() == 0){
                            // Clicking an unselected tab selects it as descending and resets every
                            // other child to 0. This relies on each child being a SortItemView
                            // whose tag matches its child index.
                            for (int j = 0; j < view.getChildCount(); j++) {
                                SortItemView itemView = (SortItemView) view.getChildAt(j);
                                int index = (int) sortItemView.getTag();
                                if (index == j){
                                    itemView.setSortType(2);
                                }else {
                                    itemView.setSortType(0);
                                }
                            }
                        }else if (sortItemView.getSortType() == 1){
                            sortItemView.setSortType(2);
                        }else if (sortItemView.getSortType() == 2){
                            sortItemView.setSortType(1);
                        }
                        if (onSortChangeListener != null){
                            // Example: clicking unselected tab 1 sets it to 2 and calls sort(1,
                            // "DESC"). Clicking it again flips it to 1 and calls sort(1, "ASC").
                            onSortChangeListener.sort(position, sortItemView.getSortType() == 1 ? "ASC" : "DESC");
                        }
                    }
                });
                // WRAP_CONTENT width with weight 1 spreads leftover width evenly across the tabs.
                addView(sortView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
            }
        } catch (Exception e) {
        }
    }
    public void setOnSortChangeListener(OnSortChangeListener onSortChangeListener){
        this.onSortChangeListener = onSortChangeListener;
    }
    public interface OnSortChangeListener{
        public void sort(int position, String order);
    }
}
