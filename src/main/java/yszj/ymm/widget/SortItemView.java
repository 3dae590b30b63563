/*
 * A sort option view that shows a name and an icon for its sort state: default, ascending or
 * descending. Callers set the label with setSortName and the state with setSortType, and read the
 * state back with getSortType.
 */
package yszj.ymm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.R;

public class SortItemView extends LinearLayout {
    private Context mContext;
    private String sortName;
    private View view;
    //排序分类 0:默认,1.升序,2.降序
    private  int type;
    private TextView sortNameTv;
    private ImageView sortImg;

    public SortItemView(Context context) {
        super(context);
        initView(context);
    }

    public SortItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SortItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this method. The layout is inflated without a parent and added to
     * fill this view, so sortNameTv and sortImg exist before any setter runs.
     */
    private void initView(Context context) {
        mContext = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_sort_item, null);
        sortNameTv = (TextView) view.findViewById(R.id.textview_name);
        sortImg = (ImageView) view.findViewById(R.id.img_sort);
        addView(view,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void setSortType(int type){
        this.type = type;
        // Only 0 and 1 have their own icons; any other value, such as 2 or -1, shows the
        // descending icon but is stored as given.
        if(type==0){
            sortImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_sort_default));
        }else if(type==1){
            sortImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_sort_up));
        }else{
            sortImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_sort_down));
        }
    }

    public void setSortName(String sortName){
        this.sortName = sortName;
        sortNameTv.setText(sortName);
    }

    /**
     * Returns the last value passed to setSortType, or 0 if it was never called.
     */
    public int getSortType(){
        return type;
    }
}
