/*
 * Lists the user's delivery addresses and lets them be added, edited, deleted or made default.
 * When opened with tag "goodsdetail" or "confirmorder", a tapped address is returned to the
 * caller. onResume fetches the list through the presenter each time the screen shows, so coming
 * back from the add or edit screen refreshes it. The adapter reports row actions through the
 * delegate methods, which send requests and remember the row in selectPosition. The presenter's v_
 * callbacks then update the list or show the server's error message.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.UserAddressAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.AddressListPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.AddressListView;

public class UserAddressListActivity extends BaseActivity implements UserAddressAdapter.UserAddressAdapterDelegate , View.OnClickListener , AdapterView.OnItemClickListener,AddressListView {

    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle, tv_status;
    private ListView mListView;
    private UserAddressAdapter userAddressAdapter;
    private TextView btnAddNewAddress;
    private List<UserAddress> dataList = new ArrayList<>();
    private UserAddress userAddress;
    /**
     * Names the screen that opened this one; it is empty when no extra is passed, and then no
     * choice is returned.
     */
    private String tag = "";
    private AddressListPresenterImpl addressListPresenter;
    /**
     * Row of the last default or delete request; v_deleteAddressSuccess reads it to drop that same
     * row.
     */
    private int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_list);
        //tag表示来源界面,为goodsdetail或confirmorder时点击地址会把选中的地址返回
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The default "" keeps tag non-null, so the equals checks below never meet null.
                tag = bundle.getString("tag", "");
            }
        }
        initViews();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initDate();
    }

    //获取地址列表
    private void initDate() {
        // A new presenter is created on every resume, replacing the previous one.
        addressListPresenter = new AddressListPresenterImpl(this);
        addressListPresenter.getAddressList();

    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("保存");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("收货地址");
        tv_status = (TextView) findViewById(R.id.tv_status);

        // 设置沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }


        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusBar = -1;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(o).toString());
                statusBar = getResources().getDimensionPixelSize(height);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBar;
            tv_status.setLayoutParams(layoutParams);
        }


        btnAddNewAddress = (TextView) findViewById(R.id.btn_add_new_address);
        mListView = (ListView) findViewById(R.id.list_address);

        // The item listener is attached only for these two tags; in every other case tapping a row
        // does nothing.
        if (tag.equals("goodsdetail") || tag.equals("confirmorder")) {
            mListView.setOnItemClickListener(this);

        }
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnAddNewAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_add_new_address:
                // The form opens without extras; on return, onResume reloads the list.
                startActivity(new Intent(this, UserAddNewAddressActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private List<UserAddress> getData() {
        dataList = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            userAddress = new UserAddress();
            userAddress.setName("姓名" + i);
            userAddress.setMobile("手机号码" + i);
            userAddress.setAddress("详细街道地址" + i);
            dataList.add(userAddress);
        }
        return dataList;
    }


    /**
     * 设置默认选中地址
     *
     * @param position
     */
    @Override
    public void setDefaultAddress(int position) {
        selectPosition = position;
        // The id is read from dataList, which must hold the same rows the adapter shows;
        // v_getAddressListSuccess keeps both on one list object.
        addressListPresenter.postSetDefaultAddress(dataList.get(position).getId());

    }

    /**
     * 删除地址
     *
     * @param position
     */
    @Override
    public void deleteUserAddress(int position) {
        selectPosition = position;

        // mActivity comes from BaseActivity.
        MaterialDialog dialog = new MaterialDialog(mActivity);//上下文
        dialog.isTitleShow(false)
                .content("是否确认删除地址?")
                .btnText("取消", "确定")
                .show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
                // position is captured when the dialog opens, and the delete request is sent only
                // after the user confirms.
                addressListPresenter.postDeleteAddress(dataList.get(position).getId());
            }
        });
    }

    @Override
    public void editUserAddress(int position) {
        Intent mIntent = new Intent(this, UserAddNewAddressActivity.class);
        Bundle mBundle = new Bundle();
        // The address travels as a Serializable extra, so the form works on a copy. Its changes
        // reach this list only through the refetch in onResume.
        mBundle.putSerializable("userAddress", dataList.get(position));
        mIntent.putExtras(mBundle);
        startActivity(mIntent);

    }

    @Override
    public void v_getAddressListSuccess(ArrayList<UserAddress> list) {
        // dataList and the new adapter share this list object, so the later remove in
        // v_deleteAddressSuccess shows up after notifyDataSetChanged.
        dataList = list;

        // A lone address that is not yet default is made default automatically. Its success
        // refetches the list and shows the "设置成功" toast.
        if (dataList.size() == 1 && dataList.get(0).getIs_default() == 0) {
            // The presenter also receives this request, so a fetch that returns one non-default
            // address triggers a second fetch through v_setAddressDefaultSuccess.
            addressListPresenter.postSetDefaultAddress(dataList.get(0).getId());
        }


        // A new adapter is set on every fetch, which redraws the whole list.
        userAddressAdapter = new UserAddressAdapter(this, list);
        userAddressAdapter.setUserAddressAdapterDelegate(this);
        mListView.setAdapter(userAddressAdapter);
    }

    @Override
    public void v_getAddressListFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void v_deleteAddressSuccess() {
        // Only the local row is removed and the list is not refetched, so selectPosition must
        // still point at the row the delete was confirmed for.
        dataList.remove(selectPosition);

        userAddressAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(this, "删除成功");
    }

    @Override
    public void v_deleteAddressFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());

    }

    @Override
    public void v_setAddressDefaultSuccess() {
        // Refetching redraws the list with the server's new default.
        addressListPresenter.getAddressList();
        ToastUtils.ToastShortMessage(this, "设置成功");

    }

    @Override
    public void v_setAddressDefaultFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (tag.equals("confirmorder") || tag.equals("goodsdetail")) {
            Intent intent = new Intent();
            // The chosen UserAddress goes back under "userAddress" with RESULT_OK.
            intent.putExtra("userAddress", dataList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back also returns RESULT_OK but with no data, so the caller sees success with no
            // address attached.
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }
}
