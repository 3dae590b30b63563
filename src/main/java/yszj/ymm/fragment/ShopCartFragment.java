/*
 * Shows the signed-in user's shopping cart as stores with their goods, and lets the user select,
 * change counts, delete and check out items while a running total is kept. onResume checks the
 * stored log-in flag and, when it is set, getData asks the presenter for the list, from the
 * network or, offline, from the cache. The presenter answers through v_onGetSuccess or v_showMsg.
 * v_onGetSuccess rebuilds groups and the childs map keyed by store id, then initEvents builds the
 * adapter, which calls back into checkGroup, checkChild, doIncrease, doDecrease, childDelete and
 * doUpdate. Each of these edits the goods objects and then runs calulate, which rebuilds the
 * price, counts and checkout string that the pay button hands to the order screen.
 */
package yszj.ymm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.activity.ConfirmOrderActivity;
import yszj.ymm.activity.GoodsDetailsActivity;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.adapter.ShopcatAdapter;
import yszj.ymm.base.BaseApi;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.presenter.ShopCartPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.GoodsInfo;
import yszj.ymm.values.ShopCartListvValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.StoreInfo;
import yszj.ymm.view.ShopCartView;
import yszj.ymm.widget.ErrorCode;

/**
 * Serves as the click listener for its own buttons, as the adapter's checkbox, count and
 * store-editor callback, and as the presenter's view.
 */
public class ShopCartFragment extends BaseFragment implements View.OnClickListener, ShopcatAdapter.CheckInterface, ShopcatAdapter.ModifyCountInterface, ShopcatAdapter.GroupEditorListener, ShopCartView {

    private ShopCartPresenterImpl shopCartPresenter;
    /**
     * Id of the last store that had a selected good in the latest calulate run; sent as "sid" at
     * checkout.
     */
    private String Sid = "";
    /**
     * Selected goods encoded by calulate as gid^^amount, plus ^^sku when present, with entries
     * joined by $$$; sent as "cid" at checkout.
     */
    private String Cart = "";
    private ExpandableListView listView;
    private CheckBox allCheckBox;
    private TextView totalPrice;
    private TextView delGoods;
    private TextView goPay;
    private Button actionBarEdit;
    private TextView shoppingcatNum;
    private RelativeLayout llCart;
    private RelativeLayout layout_unlogin_shopcart, empty_shopcart;
    private TextView unlogin_textlogin, btnGoToShop;
    private ShopcatAdapter adapter;
    /**
     * Store groups from the last successful load; initEvents treats null the same as an empty
     * list.
     */
    private ArrayList<ShopCartListvValues> groups;
    /**
     * Goods lists keyed by store id, rebuilt in v_onGetSuccess from each group's goods list.
     */
    private Map<String, List<GoodsInfo>> childs;
    /**
     * Sum of price times amount over selected goods only.
     */
    private double mtotalPrice = 0.00;
    /**
     * Number of selected goods lines, not units; zero blocks both checkout and delete.
     */
    private int mtotalCount = 0;
    /**
     * True while in edit mode, where the delete button replaces the pay button.
     */
    private boolean flag = false;
    /**
     * Sum of amounts over all goods, selected or not; posted on the EventBus as a string.
     */
    private int totalCount;
    private View rootView;
    private Context mcontext;
    /**
     * Maps a store name to one selected good's name; more than one entry means several stores have
     * a selection, which blocks checkout.
     */
    private HashMap<String, Object> mapGroupSelected = new HashMap<>();
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    /**
     * Shown while deleting and dismissed when the presenter next reports a list or a message.
     */
    private ProgressDialog pd = null;
    private TextView tv_status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shopcat, null);
        mcontext = getContext();
        initview();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // sharedPreferences is inherited from BaseFragment; a missing key counts as logged out.
        boolean islogin = sharedPreferences.getBoolean("isLogin", false);
        if (islogin) {
            // A log-in made since the last visit takes the log-in prompt away.
            layout_unlogin_shopcart.setVisibility(View.GONE);
            getData();
        } else {
            // Logged out: the cart bar and edit button are hidden so only the log-in prompt shows.
            llCart.setVisibility(View.GONE);
            actionBarEdit.setVisibility(View.GONE);
            layout_unlogin_shopcart.setVisibility(View.VISIBLE);
        }
    }

    private void initview() {
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        // From KitKat on, the status bar is made translucent and tv_status is sized to fill the
        // space under it; on older versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any stored height other than 23 is used as is; at 23 the height is read through
        // reflection from the platform's internal status_bar_height dimen.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams etParam = new RelativeLayout.LayoutParams(100, 100);
            WindowManager wm = getActivity().getWindowManager();
            Display d1 = wm.getDefaultDisplay();
            etParam.setMargins(d1.getWidth() - 140, layoutParams.height + 15, 0, 0);
        } else {
            // Stays the stored STATUS_HEIGHT if the reflective lookup throws.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // The status_bar_height field holds a resource id, which getDimensionPixelSize
                // then turns into pixels.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        pd = new ProgressDialog(getContext());
        listView = (ExpandableListView) rootView.findViewById(R.id.listView);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.all_checkBox);
        allCheckBox.setOnClickListener(this);
        totalPrice = (TextView) rootView.findViewById(R.id.total_price);
        goPay = (TextView) rootView.findViewById(R.id.go_pay);
        goPay.setOnClickListener(this);
        delGoods = (TextView) rootView.findViewById(R.id.del_goods);
        delGoods.setOnClickListener(this);
        llCart = (RelativeLayout) rootView.findViewById(R.id.ll_cart);
        actionBarEdit = (Button) rootView.findViewById(R.id.actionBar_edit);
        actionBarEdit.setOnClickListener(this);
        shoppingcatNum = (TextView) rootView.findViewById(R.id.shoppingcat_num);
        empty_shopcart = (RelativeLayout) rootView.findViewById(R.id.layout_empty_shopcart);
        layout_unlogin_shopcart = (RelativeLayout) rootView.findViewById(R.id.layout_unlogin_shopcart);
        unlogin_textlogin = (TextView) rootView.findViewById(R.id.unlogin_textlogin);
        btnGoToShop = (TextView) rootView.findViewById(R.id.btn_go_to_shop);
        btnGoToShop.setOnClickListener(this);
        unlogin_textlogin.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads the cart; v_onGetSuccess ends the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        refreshHeard = (ClassicsHeader) rootView.findViewById(R.id.refreshLayout_Heard);
    }

    private void getData() {
        // A fresh presenter is built on every load and given the inherited cache before any
        // request is made.
        shopCartPresenter = new ShopCartPresenterImpl(this, this);
        shopCartPresenter.setaCache(aCache);
        // Offline, the reply cached under "shopcartfragment" is parsed instead; with no cache
        // entry nothing is requested and the view keeps its old state.
        if (!util.isNetWorkConnected(getContext())) {
            try {
                JSONObject object = aCache.getAsJSONObject("shopcartfragment");
                if (object != null) {
                    shopCartPresenter.getShopCartList(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shopCartPresenter.onGetShopCartList(BaseApi.URL_GET_SHOP_CART_LIST);
        }
    }

    /**
     * 初始化View的显示
     */
    private void initEvents() {
        // An empty or missing list shows the empty-cart layout instead of building an adapter, so
        // adapter can stay null.
        if (groups == null || groups.size() == 0) {
            clearCart();
        } else {
            showCart();
            // A new adapter is built on each load, so the callbacks and group expansion are set up
            // again every time.
            adapter = new ShopcatAdapter(groups, childs, mcontext);
            adapter.setCheckInterface(this);//关键步骤1，设置复选框的接口
            adapter.setModifyCountInterface(this);
            adapter.setGroupEditorListener(this);
            listView.setGroupIndicator(null);
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Opens the goods detail screen with the item's gid under "id"; returning
                    // false leaves the click unconsumed.
                    GoodsInfo goodsInfo = groups.get(groupPosition).getGoodsInfoList().get(childPosition);
                    String gid = goodsInfo.getGid();
                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra("id", gid);
                    startActivity(intent);
                    return false;
                }
            });
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);//关键步骤2,初始化，将ExpandableListView以展开的方式呈现
            }
        }
    }

    /**
     * Used by calulate when nothing is selected. It copies the all-check state to every store and
     * counts goods lines across stores, falling back to the empty layout when there are none.
     * Example: three goods with amounts 3, 1 and 2 give a label count of 3 and post "6".
     */
    private void setCartNum() {
        int count = 0;
        totalCount = 0;
        for (int i = 0; i < groups.size(); i++) {
            ShopCartListvValues group = groups.get(i);
            group.getStoreInfo().setChoosed(allCheckBox.isChecked());
            List<GoodsInfo> child = childs.get(group.getStoreInfo().getId());
            for (GoodsInfo good : child) {
                totalCount += good.getAmount();
                count++;
            }
        }
        if (count == 0) {
            clearCart();
        } else {
            shoppingcatNum.setText("购物车(" + count + ")");
            EventBus.getDefault().post(String.valueOf(totalCount));
        }
    }

    //没有商品时，清空购物车并隐藏购物车编辑，
    private void clearCart() {
        shoppingcatNum.setText("购物车(0)");
        // An empty string is posted in place of a count, then the cart bar gives way to the empty
        // layout.
        EventBus.getDefault().post("");
        llCart.setVisibility(View.GONE);
        actionBarEdit.setVisibility(View.GONE);
        empty_shopcart.setVisibility(View.VISIBLE);
    }

    //购物车编辑栏显示
    private void showCart() {
        llCart.setVisibility(View.VISIBLE);
        actionBarEdit.setVisibility(View.VISIBLE);
        empty_shopcart.setVisibility(View.GONE);
    }

    /**
     * 删除操作<br>
     */
    private void doDelete() {

        // Deleting needs the network. Nothing is removed locally; each selected good is sent to
        // the presenter, and v_onDelSuccess reloads the list.
        if (!util.isNetWorkConnected(getContext())) {
            ToastUtils.ToastShortMessage(getContext(), "无法连接网络,请检查网络设置");
        } else {
            List<StoreInfo> toBeDeleteGroups = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                ShopCartListvValues group = groups.get(i);
                if (group.getStoreInfo().isChoosed()) {
                    toBeDeleteGroups.add(group.getStoreInfo());
                }
                List<GoodsInfo> toBeDeleteChilds = new ArrayList<>();
                List<GoodsInfo> child = childs.get(group.getStoreInfo().getId());
                pd.show();
                pd.setTitle("删除中...");
                // One delete request goes out per selected good, identified by gid and sku key
                // name, so goods are chosen by their own flags, not their store's.
                for (int j = 0; j < child.size(); j++) {
                    if (child.get(j).isChoosed()) {
                        shopCartPresenter.onDeleteGoods(BaseApi.URL_SHOP_CART_DELETE, child.get(j).getGid(), child.get(j).getSku_key_name());
                    }
                }

            }
        }
    }

    @Override
    public void v_onDelSuccess() {
        // After a delete the whole cart is fetched again rather than patched locally; each
        // successful reply triggers its own reload.
        getData();
    }

    /**
     * 组选框状态改变触发的事件
     *
     * @param groupPosition 组元素位置
     * @param isChecked
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Every good in the store takes the new state; the store's own flag is not set here, and
        // isCheckAll reads only store flags.
        StoreInfo group = groups.get(groupPosition).getStoreInfo();
        List<GoodsInfo> child = childs.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            child.get(i).setChoosed(isChecked);
        }
        if (isCheckAll()) {
            allCheckBox.setChecked(true);//全选
        } else {
            allCheckBox.setChecked(false);//反选
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    //校验是否全选
    private boolean isCheckAll() {
        // Returns true for an empty list, since no store fails the test.
        for (ShopCartListvValues group : groups) {
            if (!group.getStoreInfo().isChoosed()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 子选框状态改变时触发的事件
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param isChecked     子元素选中与否
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // The store flag follows its goods only when every good now matches isChecked. Example:
        // checking the last unchecked of three goods checks the store, while unchecking any one
        // clears it.
        boolean allChildSameState = true;
        StoreInfo group = groups.get(groupPosition).getStoreInfo();
        List<GoodsInfo> child = childs.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }

        if (isCheckAll()) {
            allCheckBox.setChecked(true);//全选
        } else {
            allCheckBox.setChecked(false);//反选
        }
        adapter.notifyDataSetChanged();
        calulate();
    }


    /**
     * 增加的动作
     *
     * @param groupPosition
     * @param childPosition
     * @param showCountView
     * @param isChecked
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // The count is raised and shown locally before the server is told; the request sends a
        // change of 1, not the new total, to the add-to-cart endpoint.
        GoodsInfo good = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = good.getAmount();
        count++;
        good.setAmount(count);
        ((TextView) showCountView).setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();
        shopCartPresenter.onSetGoodsAmount(BaseApi.URL_ADD_TO_SHOP_CART, good.getGid(), String.valueOf(1), good.getSku_key_name());
    }

    /**
     * 递减的动作
     *
     * @param groupPosition
     * @param childPosition
     * @param isChecked
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        GoodsInfo good = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = good.getAmount();
        // Amounts never go below 1 here; removing an item goes through delete instead.
        if (count == 1) {
            ToastUtils.ToastShortMessage(mcontext, "受不了了，宝贝不能再减少了哦!");
        } else {
            count--;
            good.setAmount(count);
            ((TextView) showCountView).setText(count + "");
            adapter.notifyDataSetChanged();
            calulate();
            // Sends -1 as a change to the same endpoint that increase uses.
            shopCartPresenter.onSetGoodsAmount(BaseApi.URL_ADD_TO_SHOP_CART, good.getGid(), String.valueOf(-1), good.getSku_key_name());
        }

    }

    /**
     * 子项的删除动作
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void childDelete(int groupPosition, int childPosition) {
        StoreInfo group = groups.get(groupPosition).getStoreInfo();
        List<GoodsInfo> child = childs.get(group.getId());
        // The server delete is requested and the item is removed locally at once, without waiting
        // for the reply. A store left with no goods is dropped from groups, which shifts the
        // positions of later stores.
        shopCartPresenter.onDeleteGoods(BaseApi.URL_SHOP_CART_DELETE, child.get(childPosition).getGid(), child.get(childPosition).getSku_key_name());
        child.remove(childPosition);
        if (child.size() == 0) {
            groups.remove(groupPosition);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }


    /**
     * 选中的商品更新
     */
    @Override
    public void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Shows the good's current amount without changing it, then recomputes the totals.
        GoodsInfo good = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = good.getAmount();
        ((TextView) showCountView).setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();

    }

    /**
     * 全选和反选
     */
    private void doCheckAll() {
        // Pushes the all-check state down to every store and good; v_onGetSuccess also calls this
        // after each load, so a reload's selection follows the box.
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i).getStoreInfo();
            group.setChoosed(allCheckBox.isChecked());//记录全选时的状态
            List<GoodsInfo> child = childs.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChoosed(allCheckBox.isChecked());
            }
        }
        // adapter is null when the cart has been empty since the view was created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        calulate();
    }

    /**
     * 计算结算的数据
     */
    private void calulate() {
        // Every total and the checkout string are rebuilt from scratch on each call.
        mtotalPrice = 0.00;
        mtotalCount = 0;
        totalCount = 0;
        Cart = "";
        Sid = "";
        mapGroupSelected.clear();
        for (int i = 0; i < groups.size(); i++) {
            boolean hasselect = false;
            StoreInfo group = groups.get(i).getStoreInfo();
            List<GoodsInfo> child = childs.get(group.getId());
            List<GoodsInfo> toBeDeleteChilds = new ArrayList<>();
            for (int j = 0; j < child.size(); j++) {
                GoodsInfo good = child.get(j);
                totalCount += good.getAmount();
                if (good.isChoosed()) {
                    hasselect = true;
                    // Keyed by store name, so later goods of the same store overwrite the value
                    // and the map keeps one entry per store name.
                    mapGroupSelected.put(group.getName(), good.getName());
                    if (!TextUtils.isEmpty(good.getSku_key_name())) {
                        // Example: gid A, amount 2 and sku red append "A^^2^^red$$$"; without a
                        // sku, "A^^2$$$".
                        Cart = Cart + good.getGid() + "^^" + good.getAmount() + "^^" + good.getSku_key_name() + "$$$";
                    } else {
                        Cart = Cart + good.getGid() + "^^" + good.getAmount() + "$$$";
                    }
                    mtotalCount++;
                    mtotalPrice += good.getPrice() * good.getAmount();
                }
            }
            // After a store that has a selection, the trailing $$$ is cut and Sid takes that
            // store's id. Example: A (2, red) and B (1) selected give "A^^2^^red$$$B^^1".
            if (hasselect && Cart.contains("$$$")) {
                Cart = Cart.substring(0, Cart.lastIndexOf("$$$"));
                Sid = group.getId();
            }
        }
        // At least one integer digit and exactly two decimals, so 12.5 shows as 12.50 and 0 as
        // 0.00, after the prefix character.
        DecimalFormat df = new DecimalFormat("#0.00");
        String num = "\uffe5" + df.format(mtotalPrice);
        totalPrice.setText(num);
        // With no selection, setCartNum recounts all goods lines for the label; otherwise the
        // label shows selected lines and the EventBus gets the unit total of all goods.
        if (mtotalCount == 0) {
            setCartNum();
        } else {
            shoppingcatNum.setText("购物车(" + mtotalCount + ")");
            EventBus.getDefault().post(String.valueOf(totalCount));
        }
    }

    /**
     * 设置编辑或编辑完成后的显示内容
     */
    private void setVisiable() {
        // Edit mode swaps the pay button for the delete button and switches the edit button's
        // label.
        if (flag) {
            goPay.setVisibility(View.GONE);
            delGoods.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");
        } else {
            goPay.setVisibility(View.VISIBLE);
            delGoods.setVisibility(View.GONE);
            actionBarEdit.setText("编辑");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionBar_edit:
                // Edit mode toggles on each store through setActionBarEditor as well as on the
                // bottom bar.
                flag = !flag;
                setActionBarEditor();
                setVisiable();
                break;
            case R.id.go_pay:
                // Checks run in order: something selected, then a single store, then the network.
                if (mtotalCount == 0) {
                    ToastUtils.ToastShortMessage(mcontext, "您还没有选择宝贝哦!");
                    return;
                }
                if (mapGroupSelected.size() > 1) {
                    ToastUtils.ToastShortMessage(mcontext, "亲!暂时还不支持多店铺结算哦!");
                    return;
                }
                if (!util.isNetWorkConnected(getContext())) {
                    ToastUtils.ToastShortMessage(getContext(), "无法连接网络,请检查网络设置");
                } else {
                    Intent intent = new Intent(mcontext, ConfirmOrderActivity.class);
                    // Sid and Cart come from the last calulate run.
                    intent.putExtra("sid", Sid);
                    intent.putExtra("cid", Cart);
                    intent.putExtra("type", "cart");
                    startActivity(intent);
                }
                break;
            case R.id.btn_go_to_shop:
                ((MainActivity) getActivity()).toCatgary(0);
                break;
            case R.id.all_checkBox:
                // A CheckBox has already toggled by the time onClick runs, so doCheckAll reads the
                // new state.
                doCheckAll();
                break;
            case R.id.del_goods:
                if (mtotalCount == 0) {
                    ToastUtils.ToastShortMessage(mcontext, "请选择要删除的宝贝!");
                } else {
                    // Delete asks for confirmation; only the positive button runs doDelete, and
                    // the negative one just closes the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
                    dialog.setMessage("确认要删除该商品吗?");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doDelete();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.unlogin_textlogin:
                Intent intent = new Intent(mcontext, LoginActivity.class);
                // The log-in screen is tagged with "from" = "shopcart"; when the user comes back,
                // onResume reloads the cart.
                intent.putExtra("from", "shopcart");
                startActivity(intent);
                break;
        }
    }

    /**
     * Store-level editor events from the adapter are received and ignored.
     */
    @Override
    public void groupEditor(int groupPosition) {
    }

    // 是否在编辑状态
    private void setActionBarEditor() {
        // Flips each store's editor flag on its own, so stores stay in step only if they started
        // in step.
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i).getStoreInfo();
            if (group.isActionBarEditor()) {
                group.setActionBarEditor(false);
            } else {
                group.setActionBarEditor(true);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void v_onGetSuccess(ArrayList<ShopCartListvValues> listvValues) {
        // Any delete progress dialog is closed once fresh data arrives.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Replaces the model wholesale and rebuilds childs keyed by store id; if two stores share
        // an id, the map keeps only the later store's goods.
        groups = listvValues;
        childs = new HashMap<>();
        for (int i = 0; i < groups.size(); i++) {
            ShopCartListvValues groupvalues = groups.get(i);
            List<GoodsInfo> goods = groupvalues.getGoodsInfoList();
            childs.put(groups.get(i).getStoreInfo().getId(), goods);
        }
        initEvents();
        // Ends a pull-to-refresh only if one is running, and stamps the header with the current
        // time.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        }
        // Runs after initEvents so the all-check state and the totals are applied to the new
        // adapter.
        doCheckAll();
    }

    @Override
    public void v_showMsg(StatusValues statusValues) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // An expired token goes to relogin; any other error shows error_values when present, else
        // error_message.
        if (statusValues.getError_code() == ErrorCode.TOKEN_FAIL) {
            relogin();
        } else {
            if (statusValues.getError_values() != null) {
                ToastUtils.ToastShortMessage(mcontext, statusValues.getError_values().toString());
            } else {
                ToastUtils.ToastShortMessage(mcontext, statusValues.getError_message());
            }
        }
    }


}
