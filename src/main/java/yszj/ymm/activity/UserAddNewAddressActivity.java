/*
 * Lets the user enter a delivery address and sends it to EditAddressPresenterImpl, either as a new
 * address or as an edit of the one passed in. The region is picked in a bottom dialog of three
 * linked wheels. Turning the province wheel reloads the city wheel, which reloads the district
 * wheel, and confirming stores the district's code and shows the three names. save() checks the
 * fields and calls the presenter; its reply either closes the screen or shows the error.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.EditAddressPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.EditAddressView;
import yszj.ymm.wheel.widget.OnWheelChangedListener;
import yszj.ymm.wheel.widget.WheelView;
import yszj.ymm.wheel.widget.adapter.ArrayWheelAdapter;

/**
 * 新增/编辑收货地址: with Bundle "userAddress" the address is edited (its id is sent), without it
 * a new one is added. The region is picked on three wheels and sent as the district's code.
 */
public class UserAddNewAddressActivity extends BaseActivity implements View.OnClickListener,
        EditAddressView, OnWheelChangedListener {
    private ImageView btnLeft;
    private TextView btnRight, tvTitle, tv_status;
    private EditText edName, edMobile, edAddress;
    private TextView tvArea;
    private LinearLayout layoutSelectArea;
    private EditAddressPresenterImpl editAddressPresenter;
    /**
     * Null in add mode. In edit mode it is set from the extras, and its id is sent with the save.
     */
    private UserAddress userAddress;
    /**
     * District code sent as "area".
     */
    private String areaCode;

    private Dialog mDialog;
    private WheelView mViewProvince, mViewCity, mViewDistrict;
    private Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add_new_address);
        if (getIntent().getExtras() != null) {
            // A Bundle without this key yields null here, which also leads to add mode.
            userAddress = (UserAddress) getIntent().getExtras().getSerializable("userAddress");
        }
        editAddressPresenter = new EditAddressPresenterImpl(this);
        initViews();
        setListener();
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("保存");
        btnRight.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(userAddress == null ? "新增收货地址" : "编辑收货地址");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        edName = (EditText) findViewById(R.id.ed_name);
        edMobile = (EditText) findViewById(R.id.ed_mobile);
        edAddress = (EditText) findViewById(R.id.ed_address);
        tvArea = (TextView) findViewById(R.id.tv_area);
        layoutSelectArea = (LinearLayout) findViewById(R.id.layout_select_area);

        if (userAddress != null) {
            edName.setText(userAddress.getName());
            edMobile.setText(userAddress.getMobile());
            edAddress.setText(userAddress.getAddress());
            // areaCode is set only here and by the dialog's confirm button. An edited address can
            // therefore be saved without reopening the dialog, while a new one needs a confirmed
            // region.
            areaCode = userAddress.getArea();
            // The region names come as city[] (province, city, district).
            StringBuilder areaName = new StringBuilder();
            // The names are joined with no separator, so 广东省, 广州市, 天河区 becomes 广东省广州市天河区, the same
            // form the region dialog writes.
            for (String name : userAddress.getCity()) {
                areaName.append(name);
            }
            tvArea.setText(areaName.toString());
        }
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        layoutSelectArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_select_area:
                // The keyboard is hidden first so it does not cover the bottom dialog.
                util.hideKeyBord(this);
                showAddressDialog();
                break;
            case R.id.btn_next:
                save();
                break;
        }
    }

    /**
     * Checks the fields in order, the first failing one shows a toast, then sends them.
     */
    private void save() {
        // The values are trimmed, so input made only of spaces counts as empty.
        String name = edName.getText().toString().trim();
        String mobile = edMobile.getText().toString().trim();
        String address = edAddress.getText().toString().trim();
        // The checks run in screen order and only the first failure is reported. A blank name
        // together with a bad mobile shows only 收货人不能为空!.
        if (StringUtil.isEmpty(name)) {
            ToastUtils.ToastShortMessage(this, "收货人不能为空!");
        } else if (StringUtil.isEmpty(mobile)) {
            ToastUtils.ToastShortMessage(this, "手机号码不能为空!");
        } else if (!util.isMobile(mobile)) {
            ToastUtils.ToastShortMessage(this, "请输入正确的手机号码!");
        } else if (StringUtil.isEmpty(areaCode)) {
            ToastUtils.ToastShortMessage(this, "请选择所在地区!");
        } else if (StringUtil.isEmpty(address)) {
            ToastUtils.ToastShortMessage(this, "详细地址不能为空!");
        } else {
            // The presenter forwards its third and fourth arguments as the model's name and
            // mobile.
            if (userAddress == null) {
                editAddressPresenter.onEditNewAddress(areaCode, address, name, mobile);
            } else {
                editAddressPresenter.onEditAddress(userAddress.getId(), areaCode, address, name, mobile);
            }
        }
    }

    /**
     * 选择地区
     */
    private void showAddressDialog() {
        // A fresh dialog and fresh wheels are built on every opening, and nothing here restores
        // the previous choice.
        mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_select_address, null);
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mDialog.setContentView(view);
        mDialog.show();
        // The window is adjusted after show(): its padding is removed, it takes the full width,
        // and it is pinned to the bottom of the screen.
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        // The region tables are loaded only on the first opening and kept for later ones.
        if (mProvinceDatas == null) {
            initProvinceDatas();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // Fills the city and district wheels for the province at the current position and sets the
        // current names.
        updateCities();

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // The code is looked up by district name, so it belongs to whatever district is
                // current at that moment. After turning only the province wheel, that is the
                // province's first city's first district.
                areaCode = mCodeDatasMap.get(mCurrentDistrictName);
                tvArea.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel rebuilds only the wheels below it. A province change resets city and district
        // to their first items, a city change resets only the district, and a district change just
        // records the name at newValue.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        mCurrentProviceName = mProvinceDatas[mViewProvince.getCurrentItem()];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            // A province without cities gets one blank row so that the wheel still has an item.
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[mViewCity.getCurrentItem()];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, areas));
        mViewDistrict.setCurrentItem(0);
        // The first district becomes current, so confirming without touching the district wheel
        // still has a name.
        mCurrentDistrictName = areas[0];
    }

    @Override
    public void v_onEditAddressSuccess() {
        ToastUtils.ToastShortMessage(this, "保存成功");
        // The screen closes only on success; a failure leaves the form filled in for another try.
        finish();
    }

    @Override
    public void v_onEditAddressFail(StatusValues mStatusValues) {
        ToastUtils.ToastShortMessage(this, mStatusValues.getError_message());
    }
}
