/*
 * Drives an expandable cart list in which each group row is a store with a check box and each
 * child row is one cart line. A line shows its picture, name, SKU, price, amount and check box.
 * Check box taps set the chosen flag on StoreInfo or GoodsInfo and then go to CheckInterface.
 * Stepper and delete taps go straight to ModifyCountInterface without touching the model. Row
 * views are recycled through holders kept in their tags, and every listener is set again on each
 * bind.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yszj.ymm.R;
import yszj.ymm.values.GoodsInfo;
import yszj.ymm.values.ShopCartListvValues;
import yszj.ymm.values.StoreInfo;

/**
 * Description: 购物车适配器
 * Groups are the stores, children the cart lines of each store, looked up in the map by the
 * store id. The adapter only records a tap on the model (checked state) and reports it; the
 * owner of the list recomputes totals, amounts and deletes through the interfaces below.
 * A store in editor mode (StoreInfo.isActionBarEditor) shows the quantity stepper and a delete
 * button on its lines instead of the price and "x amount".
 */
public class ShopcatAdapter extends BaseExpandableListAdapter {
    /**
     * Store entries in display order; a group position is an index into this list.
     */
    private ArrayList<ShopCartListvValues> groups;
    /**
     * Cart lines keyed by store id; each store in groups needs a non-null list under its id.
     */
    private Map<String, List<GoodsInfo>> childrens;
    private Context mcontext;
    /**
     * Each callback may be null: check box taps still update the model, while stepper and delete
     * taps then do nothing.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private GroupEditorListener groupEditorListener;

    public ShopcatAdapter(ArrayList<ShopCartListvValues> groups, Map<String, List<GoodsInfo>> childrens, Context mcontext) {
        this.groups = groups;
        this.childrens = childrens;
        this.mcontext = mcontext;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The store id links a group to its lines, so the map must hold a list for every store id
        // shown.
        String groupId = groups.get(groupPosition).getStoreInfo().getId();
        return childrens.get(groupId).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups hand out the StoreInfo inside each entry, not the ShopCartListvValues wrapper;
        // the row views cast it back to StoreInfo.
        return groups.get(groupPosition).getStoreInfo();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child lookup repeats the store-id route used for the count.
        List<GoodsInfo> childs = childrens.get(groups.get(groupPosition).getStoreInfo().getId());
        return childs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.item_shopcat_group, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The model object is captured as final, so the listener below always changes the store
        // shown in this binding, even after the view is recycled.
        final StoreInfo group = (StoreInfo) getGroup(groupPosition);
        groupViewHolder.storeName.setText(group.getName());
        // Setting the checked state from the model on each bind overwrites whatever a recycled
        // view last showed.
        groupViewHolder.storeCheckBox.setChecked(group.isChoosed());
        // A click listener rather than a checked-change listener, so binding a recycled row never
        // reports a change.
        groupViewHolder.storeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked is the new
                // state, and it is copied into the store.
                boolean isChecked = ((CheckBox) v).isChecked();
                group.setChoosed(isChecked);
                if (checkInterface != null) {
                    // The store's lines are not changed here; applying the store choice to them is
                    // left to the callback.
                    checkInterface.checkGroup(groupPosition, isChecked);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.item_shopcat_product, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final StoreInfo group = (StoreInfo) getGroup(groupPosition);
        final GoodsInfo child = (GoodsInfo) getChild(groupPosition, childPosition);
        if (child != null) {
            String imgpath = null;
            // Name and picture come from the attached goods values when present; otherwise the
            // line's own name is shown and no picture path is set.
            if (child.getGoodsValues() != null) {
                childViewHolder.goodsName.setText(child.getGoodsValues().getTitle());
                imgpath = child.getGoodsValues().getMain_pic();
            } else {
                childViewHolder.goodsName.setText(child.getName());
            }
            // An empty or null path skips Glide and clears the view instead, so a recycled row
            // neither keeps nor later receives another line's picture.
            if (!TextUtils.isEmpty(imgpath)) {
                Glide.with(mcontext).load(imgpath)
                        .placeholder(R.mipmap.icon_load_default)
                        .error(R.mipmap.icon_load_default)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(childViewHolder.goodsImage);
            } else {
                Glide.clear(childViewHolder.goodsImage);
                childViewHolder.goodsImage.setImageResource(R.mipmap.icon_load_default);
            }
            // 规格
            if (!TextUtils.isEmpty(child.getSku_key_name())) {
                childViewHolder.goodsSize.setText(child.getSku_key_name());
            } else {
                // An empty SKU sets blank text, so a recycled row's old SKU does not remain.
                childViewHolder.goodsSize.setText("");
            }
            // The price is always printed with two decimals: 12 becomes "￥12.00" and 0.5 becomes
            // "￥0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            childViewHolder.goodsPrice.setText("￥" + df.format(child.getPrice()));
            // The same amount feeds both the "x3" label of normal mode and the stepper's number in
            // editor mode.
            childViewHolder.goodsBuyNum.setText("x" + child.getAmount());
            childViewHolder.goodsNum.setText(String.valueOf(child.getAmount()));
            childViewHolder.singleCheckBox.setChecked(child.isChoosed());

            // 编辑状态: 数量加减和删除
            if (group.isActionBarEditor()) {
                // Both branches set all three visibilities, because a recycled row may come from a
                // store in the other mode.
                childViewHolder.goodsPrice.setVisibility(View.GONE);
                childViewHolder.goodsBuyNum.setVisibility(View.GONE);
                childViewHolder.layoutGoodsEdit.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.goodsPrice.setVisibility(View.VISIBLE);
                childViewHolder.goodsBuyNum.setVisibility(View.VISIBLE);
                childViewHolder.layoutGoodsEdit.setVisibility(View.GONE);
            }

            // The line box follows the same click-listener pattern as the store box: it updates
            // the GoodsInfo, then calls checkChild with the positions captured at bind time.
            childViewHolder.singleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    child.setChoosed(isChecked);
                    if (checkInterface != null) {
                        checkInterface.checkChild(groupPosition, childPosition, isChecked);
                    }
                }
            });
            childViewHolder.increaseGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyCountInterface != null) {
                        // The amount TextView and the line's checked state go to the callback; the
                        // adapter itself neither changes the amount nor limits it.
                        modifyCountInterface.doIncrease(groupPosition, childPosition, childViewHolder.goodsNum, childViewHolder.singleCheckBox.isChecked());
                    }
                }
            });
            childViewHolder.reduceGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyCountInterface != null) {
                        // Decrease passes the same arguments, and no lower bound on the amount is
                        // applied here.
                        modifyCountInterface.doDecrease(groupPosition, childPosition, childViewHolder.goodsNum, childViewHolder.singleCheckBox.isChecked());
                    }
                }
            });
            childViewHolder.delGoodsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyCountInterface != null) {
                        // Deletion is only reported by position; the adapter removes nothing from
                        // the map and does not refresh the list.
                        modifyCountInterface.childDelete(groupPosition, childPosition);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept selection, so the list can deliver child clicks.
        return true;
    }

    /**
     * Setters can be called at any time, because listeners read the field when a tap happens, not
     * when the row was bound.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
        this.groupEditorListener = groupEditorListener;
    }

    /**
     * Holders cache the findViewById results once for each inflated row.
     */
    static class GroupViewHolder {
        private CheckBox storeCheckBox;
        private TextView storeName;

        public GroupViewHolder(View view) {
            storeCheckBox = (CheckBox) view.findViewById(R.id.store_checkBox);
            storeName = (TextView) view.findViewById(R.id.store_name);
        }
    }

    static class ChildViewHolder {
        private CheckBox singleCheckBox;
        private ImageView goodsImage;
        private TextView goodsName;
        private TextView goodsSize;
        private TextView goodsPrice;
        private TextView goodsBuyNum;
        // 编辑状态
        private LinearLayout layoutGoodsEdit;
        private TextView reduceGoodsNum;
        /**
         * goodsNum is the view handed to ModifyCountInterface as showCountView.
         */
        private TextView goodsNum;
        private TextView increaseGoodsNum;
        private TextView delGoodsItem;

        public ChildViewHolder(View view) {
            singleCheckBox = (CheckBox) view.findViewById(R.id.single_checkBox);
            goodsImage = (ImageView) view.findViewById(R.id.goods_image);
            goodsName = (TextView) view.findViewById(R.id.goods_name);
            goodsSize = (TextView) view.findViewById(R.id.goods_size);
            goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            goodsBuyNum = (TextView) view.findViewById(R.id.goods_buyNum);
            layoutGoodsEdit = (LinearLayout) view.findViewById(R.id.layout_goods_edit);
            reduceGoodsNum = (TextView) view.findViewById(R.id.reduce_goodsNum);
            goodsNum = (TextView) view.findViewById(R.id.goods_Num);
            increaseGoodsNum = (TextView) view.findViewById(R.id.increase_goodsNum);
            delGoodsItem = (TextView) view.findViewById(R.id.del_goods_item);
        }
    }

    /**
     * 复选框接口: a store box or a line box was tapped. The model is already updated.
     */
    public interface CheckInterface {
        /**
         * Called after the store's chosen flag was set; isChecked is the new state.
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * Called after the line's chosen flag was set; the positions are those of the row when it
         * was last bound.
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 改变数量的接口: showCountView is the TextView that shows the line's amount.
     */
    public interface ModifyCountInterface {
        /**
         * Called on the plus button; isChecked is the line box's state at the moment of the tap.
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Called on the minus button with the same arguments as doIncrease.
         */
        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Takes the same arguments as the two stepper callbacks.
         */
        void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Called on the delete button with only the line's positions.
         */
        void childDelete(int groupPosition, int childPosition);
    }

    /**
     * 店铺编辑的接口
     */
    public interface GroupEditorListener {
        /**
         * Takes the position of a store group.
         */
        void groupEditor(int groupPosition);
    }
}
