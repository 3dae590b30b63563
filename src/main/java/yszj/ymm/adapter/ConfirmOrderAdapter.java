/*
 * Builds the order confirmation list as an expandable list with a single group. The group is the
 * store, shown by name with its checkbox hidden, and there is one child row per order item with
 * picture, title, quantity, price and optional SKU. The last child also shows a totals block and a
 * remark field: goods total from getPrice, freight from the fee string passed to setFee, and their
 * sum. Remark text and item clicks go to the RemarkTextCallBack set through setRemarkTextCallBack,
 * which has to be set before the user taps a row or types a remark.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import yszj.ymm.R;
import yszj.ymm.values.ConfirmOrderValues;
import yszj.ymm.values.SkuValues;
import yszj.ymm.values.StoreInfo;

public class ConfirmOrderAdapter extends BaseExpandableListAdapter {
    private Context mcontext;
    private StoreInfo groups;
    private ArrayList<ConfirmOrderValues.ConfrimOrderItemValues> childrens;
    private int count = 1;
    /**
     * Freight as text. Null or empty counts as zero and leaves the freight label unset; any other
     * value has to parse as a double.
     */
    private String fee;
    private RemarkTextCallBack remarkTextCallBack;

    public ConfirmOrderAdapter(StoreInfo groups, ArrayList<ConfirmOrderValues.ConfrimOrderItemValues> childrens, Context mcontext) {
        this.groups = groups;
        this.childrens = childrens;
        this.mcontext = mcontext;
    }

    private boolean flag = true;

    @Override
    public int getGroupCount() {
        // A single group, the store passed to the constructor.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrens.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the same store for any position.
        return groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrens.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder ;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.item_shopcat_group, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final StoreInfo values = (StoreInfo) getGroup(groupPosition);
        groupViewHolder.storeName.setText(values.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,final boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.item_confirmorder_product, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final ConfirmOrderValues.ConfrimOrderItemValues child = (ConfirmOrderValues.ConfrimOrderItemValues) getChild(groupPosition, childPosition);
        if (child != null) {
            childViewHolder.goodsName.setText(child.getGoodsValues().getTitle());
            // The goods price is shown first, and a SKU with a price replaces it below.
            childViewHolder.goodsPrice.setText("￥ " + child.getGoodsValues().getPrice());
            // The amount is shown as given, e.g. "2" becomes "x2".
            childViewHolder.goodsBuyNum.setText("x" +child.getAmount());
            String imgpath = child.getGoodsValues().getMain_pic();
            if (!TextUtils.isEmpty(imgpath)) {
                Glide.with(mcontext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(childViewHolder.goodsImage);
            }
            SkuValues skuValues = child.getSkuValues();// 取出（规格）
            // A SKU without a price leaves the goods price shown and does not set goods_size.
            if (skuValues != null && skuValues.getPrice() != null) {
                childViewHolder.goods_size.setText(skuValues.getKey_name());// 规格
                childViewHolder.goodsPrice.setText("￥ " + skuValues.getPrice());// 价格
            }

            // Passes this row's item to the callback, which requires remarkTextCallBack to be set
            // before the click.
            childViewHolder.confirm_lineitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remarkTextCallBack.itemClick(child);
                }
            });

            // Only the last child shows the totals and remark field. Other rows hide the block,
            // which matters because views are recycled between positions.
            if (isLastChild) {
                childViewHolder.item_confirm_heji.setVisibility(View.VISIBLE);
                // Sums every item in the list, e.g. 10.00 x 2 plus 5.50 x 1 gives 25.5.
                double goodsTotal = getPrice(groupPosition);
                // Always two decimals with a dot, e.g. 12.5 gives "12.50" in any locale, so that
                // parseDouble below reads it back.
                DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                // 25.5 is formatted as "25.50".
                String num = df.format(goodsTotal);
                childViewHolder.item_confirm_hejinum.setText("￥" + num);

                double freight = 0;
                if (!TextUtils.isEmpty(getFee())) {
                    // A fee that is not numeric makes parseDouble throw NumberFormatException. The
                    // label shows the fee text as given.
                    freight = Double.parseDouble(getFee());
                    childViewHolder.item_confirm_yunfei.setText("￥" + getFee());
                }

                // The goods total is read back from the rounded text, so the sum uses two-decimal
                // goods. E.g. 25.50 + 8 = 33.5 is shown through double-to-string as "￥33.5",
                // without padding. This local count shadows the field of the same name.
                double count = freight + Double.parseDouble(num);
                childViewHolder.item_confirm_xiaoji.setText("￥" + count);

                //备注
                childViewHolder.item_confirm_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        remarkTextCallBack.getRemarkText(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                childViewHolder.item_confirm_heji.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * groupPosition is not used; with a single group, the whole children list is summed.
     */
    private double getPrice(int groupPosition) {
        double mtotalPrice = 0;
        for (ConfirmOrderValues.ConfrimOrderItemValues info : childrens) {
            // Uses the SKU price when the SKU has one, else the goods price, times the amount.
            // Both are strings parsed with parseDouble, so a null or non-numeric value throws.
            if(info.getSkuValues()!=null&&info.getSkuValues().getPrice()!=null){
                mtotalPrice += Double.parseDouble(
                        info.getSkuValues().getPrice()) * Double.parseDouble(info.getAmount()
                );
            }else{
                mtotalPrice += Double.parseDouble(
                        info.getGoodsValues().getPrice()) * Double.parseDouble(info.getAmount()
                );
            }
        }
        return mtotalPrice;
    }

    /**
     * Reuses item_shopcat_group with the store checkbox hidden, so the header shows only the store
     * name.
     */
    static class GroupViewHolder {
        private CheckBox storeCheckBox;
        private TextView storeName;
        public GroupViewHolder(View view) {
            storeCheckBox = (CheckBox) view.findViewById(R.id.store_checkBox);
            storeCheckBox.setVisibility(View.GONE);
            storeName = (TextView) view.findViewById(R.id.store_name);
        }
    }

    static class ChildViewHolder {
        private ImageView goodsImage;
        private TextView goodsName;
        private TextView goods_size;
        private TextView goodsPrice;
        private TextView goodsBuyNum;
        //合计
        private LinearLayout item_confirm_heji;
        /**
         * These three show the goods total, freight and their sum, and are filled only on the last
         * child.
         */
        private TextView item_confirm_hejinum;
        private TextView item_confirm_yunfei;
        private TextView item_confirm_xiaoji;
        /**
         * The remark input; its text reaches the callback through getRemarkText.
         */
        private EditText item_confirm_remark;
        //详情
        private LinearLayout confirm_lineitem;

        public ChildViewHolder(View view) {
            goodsImage = (ImageView) view.findViewById(R.id.goods_image);
            goodsName = (TextView) view.findViewById(R.id.goods_name);
            goods_size = (TextView) view.findViewById(R.id.goods_size);
            goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            goodsBuyNum = (TextView) view.findViewById(R.id.goods_buyNum);
            item_confirm_heji = (LinearLayout) view.findViewById(R.id.item_confirm_heji);
            item_confirm_hejinum = (TextView) view.findViewById(R.id.item_confirm_hejinum);
            item_confirm_yunfei = (TextView) view.findViewById(R.id.item_confirm_yunfei);
            item_confirm_xiaoji = (TextView) view.findViewById(R.id.item_confirm_xiaoji);
            item_confirm_remark = (EditText) view.findViewById(R.id.item_confirm_remark);
            confirm_lineitem = (LinearLayout) view.findViewById(R.id.confirm_lineitem);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public String getFee() {
        return fee;
    }

    /**
     * The fee is read when the last child is bound, so a later change shows only once that row is
     * bound again.
     */
    public void setFee(String fee) {
        this.fee = fee;
    }

    public RemarkTextCallBack getRemarkTextCallBack() {
        return remarkTextCallBack;
    }

    public void setRemarkTextCallBack(RemarkTextCallBack remarkTextCallBack) {
        this.remarkTextCallBack = remarkTextCallBack;
    }

    /**
     * Set through setRemarkTextCallBack: getRemarkText receives each remark edit, and itemClick
     * receives the item whose row was tapped.
     */
    public interface RemarkTextCallBack {
        void getRemarkText(String remarkText);
        void itemClick(ConfirmOrderValues.ConfrimOrderItemValues values);
    }
}
