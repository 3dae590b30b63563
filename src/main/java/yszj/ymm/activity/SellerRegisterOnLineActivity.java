/*
 * Runs the merchant application form for either a business applicant (type 0) or an individual
 * one, gathering text fields, a region from three linked wheels, a business category and two or
 * three identity photos before handing them to SellerRegisterOnLinePresenterImpl. Clicks route
 * through onClick into the presenter, and the presenter answers through the v_on callbacks, which
 * toast errors, re-enable the code button, show the category dialog or swap in the success panel.
 * picFrom records which photo slot a picker launch serves, so onActivityResult can store the saved
 * file in picFiles at the matching index. onCreate binds views before creating the presenter, and
 * every click handler relies on both.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.ChildSortAdapter;
import yszj.ymm.adapter.SortPrimaryAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.imagepick.ImagePicker;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.imagepick.ui.ImageGridActivity;
import yszj.ymm.imagepick.util.GlideImageLoader;
import yszj.ymm.presenter.SellerRegisterOnLinePresenterImpl;
import yszj.ymm.utils.ButtonUtils;
import yszj.ymm.utils.ImageUtils;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.TextUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.SortPrimary;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.SellerRegisterOnLineView;
import yszj.ymm.wheel.widget.OnWheelChangedListener;
import yszj.ymm.wheel.widget.WheelView;
import yszj.ymm.wheel.widget.adapter.ArrayWheelAdapter;
import yszj.ymm.widget.NotScrollGridView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

/**
 * 商户申请，包含企业个人
 */
public class SellerRegisterOnLineActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener, SellerRegisterOnLineView {
    private TextView tvSelectArea,tvTitle,btnRight,btnGetCode;
    private TextView tvSortName,tv_status;
    private EditText edShopName, edTrueName, edMobile, edCode, edLoginEmail, edLoginPsw, edAgentLoginEmail,edContactEmail;
    private NotScrollGridView gvChildSort;
    private ImageView imgIdCardFace, imgIdCardBack, imgBusinessCard,btnLeft;
    private LinearLayout layoutSelectArea, layoutSortName, layoutBusinessCard;// area
    private Button mBtnConfirm,confirm_bt_succeed;// dialog
    private Dialog mDialog;
    private View view;
    private PopupWindows mPopupWindows;// 底部弹出图片菜单
    /**
     * Read from the "type" extra in onCreate. When the intent carries no extras the field keeps
     * its default 0, the business case; when extras exist without that key it becomes 1.
     */
    private int type;// 0：企业 1：个人
    /**
     * Inverse of type (business 0, individual 1); this is the value actually sent to the presenter
     * on submit.
     */
    private int is_person;
    private String areaName, shopName, trueName, mobile, code, loginEmail, loginPsw, agentEmail,contactEmail, sortName;
    private LinearLayout status_succeed,linearlayout_content;

    // 选择图片
    private ArrayList<ImageItemT> images = new ArrayList<>();
    /**
     * Filled by the camera result (request 101) and handed back to the gallery picker as its
     * "IMAGES" extra, so a later gallery launch receives the camera pick.
     */
    private ArrayList<ImageItemT> imageAll = new ArrayList<>();
    private ImagePicker imagePicker;
    /**
     * Sized in initViews: three slots for a business, two for an individual. Index 0 is the ID
     * front, 1 the back and 2 the business licence, and a null slot means that photo has not been
     * chosen yet, which the submit checks rely on.
     */
    private File[] picFiles; // 缓存文件
    /**
     * Must be set before the picker popup opens, because onActivityResult reads it to pick the
     * slot. For example, picFrom 2 stores into picFiles[1] and previews into imgIdCardBack.
     */
    private int picFrom;// 1，2，3分别表示身份证正面、身份证反面、营业执照

    // List data
    private List<SortPrimary> sortDataList = new ArrayList<>();
    /**
     * The same list instance backs the ChildSortAdapter, so the callback clears and refills it
     * rather than replacing it.
     */
    private List<SortPrimary> childSortDataList = new ArrayList<>();

    /**
     * Static, so it is shared by every instance of this screen. It is replaced with an empty list
     * each time the category dialog opens and receives the chosen primary category id, which
     * submitData turns into the cid_list array.
     */
    public static List<String> sortIdList;
    private SVProgressHUD mSVProgressHUD;
    private SellerRegisterOnLinePresenterImpl sellerRegisterOnLinePresenter;

    /* area */
    private String areaCode;
    /**
     * 所有省
     */
    private WheelView mViewProvince;
    /**
     * 所有市
     */
    private WheelView mViewCity;
    /**
     * 所有区
     */
    private WheelView mViewDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_register_on_line);
        // The HUD is shown on submit and when a category is picked, and the presenter callbacks
        // dismiss it.
        mSVProgressHUD = new SVProgressHUD(this);
        // imagepicker
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);// don't need to crop
        imagePicker.setShowCamera(false);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Falls back to 1, the individual form, when the bundle has no "type" key.
                type = bundle.getInt("type", 1);
            }
        }
        // Order matters here. initViews reads type to size picFiles and show or hide the licence
        // row, setListener needs the views bound, and the presenter is created last, before any
        // click can reach it.
        initViews();
        setListener();
        intdate();
    }

    private void intdate() {
        sellerRegisterOnLinePresenter = new SellerRegisterOnLinePresenterImpl(this);
    }

    private void initViews() {
        status_succeed = (LinearLayout)findViewById(R.id.status_succeed);
        linearlayout_content = (LinearLayout)findViewById(R.id.linearlayout_content);
        confirm_bt_succeed = (Button) findViewById(R.id.confirm_bt_succeed);
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("提交");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("商户在线申请");
        tv_status = (TextView) findViewById(R.id.tv_status);
        // From KitKat on, the status bar is made translucent and tv_status serves as a spacer of
        // status-bar height at the top of the layout. On older versions the spacer is hidden.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            tv_status.setVisibility(View.GONE);
        }
        // Any stored height other than 23 is applied to the spacer as is. When it equals 23, the
        // height is read from the platform's status_bar_height dimension instead.
        if(!(Constant.STATUS_HEIGHT==23)){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else {
            // Stays the stored STATUS_HEIGHT if the reflective lookup throws.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            //获取status_bar_height资源的ID
            try {
                // The internal R$dimen class is reached by reflection. The field's value is a
                // resource id, obtained as an Object and parsed through toString, and
                // getDimensionPixelSize turns it into pixels for this device.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                int resId = Integer.parseInt(c.getField("status_bar_height")
                    .get(o).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);//根据资源ID获取响应的尺寸值

            } catch (Exception e) {
                // On any reflection failure the stored STATUS_HEIGHT set above is still applied.
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        tvSelectArea = (TextView) findViewById(R.id.tv_selected_area);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        tvSortName = (TextView) findViewById(R.id.tv_sort_name);
        edShopName = (EditText) findViewById(R.id.ed_shop_name);
        edTrueName = (EditText) findViewById(R.id.ed_true_name);
        edMobile = (EditText) findViewById(R.id.ed_mobile);
        edCode = (EditText) findViewById(R.id.ed_code);
        edLoginEmail = (EditText) findViewById(R.id.ed_login_email);
        edLoginPsw = (EditText) findViewById(R.id.ed_login_psw);
        edAgentLoginEmail = (EditText) findViewById(R.id.ed_agent_login_email);
        edContactEmail = (EditText)findViewById(R.id.ed_contact_email);
        gvChildSort = (NotScrollGridView) findViewById(R.id.gv_child_sort);

        imgIdCardFace = (ImageView) findViewById(R.id.img_id_card_face);
        imgIdCardBack = (ImageView) findViewById(R.id.img_id_card_back);
        imgBusinessCard = (ImageView) findViewById(R.id.img_business_card);

        layoutSelectArea = (LinearLayout) findViewById(R.id.layout_select_area);
        layoutSortName = (LinearLayout) findViewById(R.id.layout_sort_name);
        layoutBusinessCard = (LinearLayout) findViewById(R.id.layout_business_card);

        // For a business the licence photo row is shown and a third file slot is added; an
        // individual gets only the two ID slots.
        if (type == 0) {// 企业
            is_person = 0;
            picFiles = new File[3];
            layoutBusinessCard.setVisibility(View.VISIBLE);
        } else {// 个人
            is_person = 1;
            picFiles = new File[2];
            layoutBusinessCard.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        layoutSelectArea.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        layoutSortName.setOnClickListener(this);
        imgIdCardFace.setOnClickListener(this);
        imgIdCardBack.setOnClickListener(this);
        imgBusinessCard.setOnClickListener(this);
        confirm_bt_succeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                util.hideKeyBord(this);
                finish();
                break;
            case R.id.layout_select_area:
                showAddressDialog();
                break;
            case R.id.btn_get_code:
                // The number is checked before anything is sent, and a bad format stops here
                // without starting the countdown.
                mobile = edMobile.getText().toString().trim();
                if (!TextUtil.isMobile(mobile)) {
                    ToastUtils.toastError(this,"联系电话格式不正确!");
                    return;
                }
                // The listener is removed so the code cannot be requested again during the
                // countdown. MyCount.onFinish restores it, and so do the code-fail and submit-fail
                // callbacks.
                btnGetCode.setOnClickListener(null);
                // A 60,000 ms countdown ticking every 1,000 ms. onTick writes the whole seconds
                // left, so 42,300 ms remaining shows as "42秒".
                MyCount mc = new MyCount(60000, 1000);
                mc.start();
                sellerRegisterOnLinePresenter.onGetSellerJoinInCode(mobile);
                break;
            case R.id.img_id_card_face:
                // Each photo tap records its slot first and then builds a PopupWindows, whose
                // constructor shows itself at once.
                picFrom = 1;
                mPopupWindows = new PopupWindows(this, imgIdCardFace);
                break;
            case R.id.img_id_card_back:
                picFrom = 2;
                mPopupWindows = new PopupWindows(this, imgIdCardBack);
                break;
            case R.id.img_business_card:
                picFrom = 3;
                mPopupWindows = new PopupWindows(this, imgBusinessCard);
                break;
            case R.id.layout_sort_name:// 经营类目
                // Fast double taps are ignored. The first real tap fetches categories, and the
                // success callback opens the dialog. Later taps reuse the cached sortDataList
                // without a network call.
                if(!ButtonUtils.isFastDoubleClick(R.id.layout_sort_name)){
                    if (sortDataList.size() == 0) {
                        sellerRegisterOnLinePresenter.onGetSellerJoinInSort();
                    } else {
                        showSortDialog();
                    }
                }
                break;
            case R.id.btn_next:
                // Every field is read fresh on submit. The checks run in order, and the first
                // failure shows a toast and returns, so only one error appears at a time. The
                // agent and contact emails are sent without being checked.
                areaName = tvSelectArea.getText().toString().trim();
                shopName = edShopName.getText().toString().trim();
                trueName = edTrueName.getText().toString().trim();
                mobile = edMobile.getText().toString().trim();
                code = edCode.getText().toString().trim();
                loginEmail = edLoginEmail.getText().toString().trim();
                loginPsw = edLoginPsw.getText().toString().trim();
                agentEmail = edAgentLoginEmail.getText().toString().trim();
                contactEmail = edContactEmail.getText().toString().trim();
                sortName = tvSortName.getText().toString().trim();
                util.hideKeyBord(this);
                if (TextUtils.isEmpty(areaName)) {
                    ToastUtils.toastError(this,"所在地区不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(shopName)) {
                    ToastUtils.toastError(this,"店铺名称不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(trueName)) {
                    ToastUtils.toastError(this,"商户姓名不能为空!");
                    return;
                }
                if (!TextUtil.isMobile(mobile)) {
                    ToastUtils.toastError(this,"联系电话格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastError(this,"验证码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(loginEmail)) {
                    ToastUtils.toastError(this,"登录邮箱不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(loginPsw)) {
                    ToastUtils.toastError(this,"商户密码不能为空!");
                    return;
                }else if (TextUtils.isEmpty(sortName)) {
                    ToastUtils.toastError(this,"经营类目不能为空!");
                    return;
                }
                if (picFiles[0] == null) {
                    ToastUtils.toastError(this,"身份证正面照片不能为空!");
                    return;
                }
                if (picFiles[1] == null) {
                    ToastUtils.toastError(this,"身份证背面照片不能为空!");
                    return;
                }
                // The licence slot exists only when type is 0, so only a business applicant is
                // checked for picFiles[2].
                if (type == 0) {// 企业
                    if (picFiles[2] == null) {
                        ToastUtils.toastError(this,"营业执照照片不能为空!");
                        return;
                    }
                }
                submitData();
                break;
            case R.id.confirm_bt_succeed://成功确认按钮
                finish();
                break;
        }
    }

    private void submitData() {
        mSVProgressHUD.showWithStatus("资料提交中...");
        // sortIdList is filled by the category dialog. toArray copies it into the pre-sized array,
        // which becomes the cid_list sent to the server.
        String[] cid_list = new String[sortIdList.size()];
        cid_list = sortIdList.toArray(cid_list);
        // The password goes out as the result of MD5Utils.get_AES_cbc_encrypt with the literal
        // "$base64aes$" prefix in front. The HUD shown above stays up until the success or fail
        // callback dismisses it.
        sellerRegisterOnLinePresenter.onPostSellerJoinIn(picFiles, is_person, areaCode, shopName, trueName, mobile, code, loginEmail, "$base64aes$"+MD5Utils.get_AES_cbc_encrypt(loginPsw),
            agentEmail, contactEmail, cid_list);
    }

    /**
     * 选择地区
     */
    private void showAddressDialog() {
        // A new dialog and view are built on every tap, so the wheels always start from the first
        // province.
        mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_select_address, null);
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mDialog.setContentView(view);
        mDialog.show();
        // 设置宽度
        Window win = mDialog.getWindow();
        // Removing the decor padding and using MATCH_PARENT width with BOTTOM gravity makes the
        // dialog a full-width bottom sheet.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);

        // Listeners go on before setUpData fills the wheels. The click listener set next replaces
        // the activity listener that setUpListener gave mBtnConfirm.
        setUpListener();
        setUpData();
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Names are joined with no separator, for example province "A", city "B" and
                // district "C" give "ABC". areaCode has already been kept current by the wheel
                // updates.
                tvSelectArea.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
            }
        });
    }

    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    private void setUpData() {
		// The province array must be filled before the adapter is built from it.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities already ends with updateAreas, so the district wheel and areaCode are set
		// by then; the next call recomputes the same values.
		updateCities();
		updateAreas();
	}

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes cascade. A province change rebuilds cities and then districts, a city change
        // rebuilds districts, and a district change only updates the current name and areaCode.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // Uses newValue directly, because the district adapter was built from this same city's
            // array in updateAreas.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            areaCode = mCodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // City and district data are keyed by name, not by index, so the current province name
        // must already be set by updateCities.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city with no district entry gets one blank item, so index 0 stays valid and the wheel
        // is never empty. areaCode then becomes whatever the code map returns for "".
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, areas));
        // The district is reset to the first item so that mCurrentDistrictName and areaCode always
        // match the visible wheel.
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas[0];
        areaCode = mCodeDatasMap.get(mCurrentDistrictName);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province with no cities likewise gets one blank entry, so the city index 0 used below
        // is valid.
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 comes from the gallery button and 101 from the camera button of
            // PopupWindows. Both act only on result code 1004 with non-null data.
            case 100:
                if (resultCode == 1004) {
                    if (data != null) {
                        //在这里处理返回值
                        images = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
                        File photo = new File(images.get(0).path);
                        if (picFrom == 1) {// 身份证 - 正面
                            // The saved file path from ImageUtils.saveBitmap goes into the slot
                            // picked by picFrom (slot is picFrom minus one), and Glide previews it
                            // in the tapped ImageView with a placeholder until it loads.
                            picFiles[0] = new File(ImageUtils.saveBitmap(this, images.get(0).path));
                            Glide.with(this).load(picFiles[0].getPath()).asBitmap().placeholder(R.mipmap.icon_load_default).into(imgIdCardFace);
                        } else if (picFrom == 2) {// 身份证 - 反面
                            picFiles[1] = new File(ImageUtils.saveBitmap(this, images.get(0).path));
                            Glide.with(this).load(picFiles[1].getPath()).asBitmap().placeholder(R.mipmap.icon_load_default).into(imgIdCardBack);
                        } else if (picFrom == 3) {// 营业执照
                            picFiles[2] = new File(ImageUtils.saveBitmap(this, images.get(0).path));
                            Glide.with(this).load(picFiles[2].getPath()).asBitmap().placeholder(R.mipmap.icon_load_default).into(imgBusinessCard);
                        }
                    } else {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101:
                if (resultCode == 1004) {
                    if (data != null) {
                        // The camera result also replaces imageAll, which the gallery button later
                        // passes to the picker.
                        imageAll = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
                        String path = imageAll.get(0).path;
                        if (picFrom == 1) {// 身份证 - 正面
                            // Same slot mapping as the gallery branch: picFrom 1, 2 and 3 go to
                            // indices 0, 1 and 2.
                            picFiles[0] = new File(ImageUtils.saveBitmap(this, imageAll.get(0).path));
                            Glide.with(this).load(picFiles[0].getPath()).asBitmap().placeholder(R.mipmap.icon_load_default).into(imgIdCardFace);
                        } else if (picFrom == 2) {// 身份证 - 反面
                            picFiles[1] = new File(ImageUtils.saveBitmap(this, imageAll.get(0).path));
                            Glide.with(this).load(picFiles[1].getPath()).asBitmap().placeholder(R.mipmap.icon_load_default).into(imgIdCardBack);
                        } else if (picFrom == 3) {// 营业执照
                            picFiles[2] = new File(ImageUtils.saveBitmap(this, imageAll.get(0).path));
                            Glide.with(this).load(picFiles[2].getPath()).asBitmap().placeholder(R.mipmap.icon_load_default).into(imgBusinessCard);
                        }
                    } else {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送验证码回调
     */
    @Override
    public void v_onGetSellerRegisterOnLineCodeSuccess() {
        ToastUtils.ToastShortMessage(this, "验证码已发送");
    }

    @Override
    public void v_onGetSellerRegisterOnLineCodeFail(StatusValues statusValues) {
        // The listener is restored so the user can ask again. The running countdown still resets
        // the label and listener when it ends.
        btnGetCode.setOnClickListener(this);
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    /**
     * 经营类目回调
     */
    @Override
    public void v_onGetSellerRegisterOnLineSortSuccess(ArrayList<SortPrimary> list) {
        // The fetched list is cached, so later taps on the category row open the dialog without
        // fetching.
        sortDataList = list;
        showSortDialog();
    }

    @Override
    public void v_onGetSellerRegisterOnLineSortFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    /**
     * Show Sort Dialog
     */
    private void showSortDialog() {
        // Centred full-width dialog listing primary categories. A new one is built for each call.
        mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_sort, null);
        ListView sortList = (ListView) view.findViewById(R.id.list_sort);
        // set divider and decide by yourself
        sortList.setDividerHeight(1);
        SortPrimaryAdapter sortPrimaryAdapter = new SortPrimaryAdapter(this, sortDataList);
        sortList.setAdapter(sortPrimaryAdapter);
        mDialog.setContentView(view);
        mDialog.show();
        // 设置宽度
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        // Cleared each time the dialog opens, so one pick leaves exactly one primary id in the
        // list.
        sortIdList = new ArrayList<>();//清除缓存
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDialog.dismiss();
                // The loading bar is shown while the child categories of the tapped item are
                // fetched.
                showLoadingBar();
                if (!TextUtils.isEmpty(sortDataList.get(i).getName())) {
                    tvSortName.setText(sortDataList.get(i).getName());
                }
                sortIdList.add(sortDataList.get(i).getId());
                // The id string is parsed with Integer.valueOf, which throws NumberFormatException
                // if the id is not numeric.
                sellerRegisterOnLinePresenter.onGetSellerJoinInChildSort(Integer.valueOf(sortDataList.get(i).getId()));
            }
        });
        layoutSortName.setOnClickListener(this);
    }

    /**
     * 经营类目回调
     */
    @Override
    public void v_onGetSellerRegisterOnLineChildSortSuccess(ArrayList<SortPrimary> list) {
        // The list is cleared first so children of an earlier pick are dropped. A new adapter is
        // set only when the new list has items.
        childSortDataList.clear();
        if (list != null && list.size() > 0) {
            childSortDataList.addAll(list);
            ChildSortAdapter childSortAdapter = new ChildSortAdapter(this, childSortDataList);
            gvChildSort.setAdapter(childSortAdapter);
        }
    }

    @Override
    public void v_onGetSellerRegisterOnLineChildSortFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    /**
     * submit data success
     */
    @Override
    public void v_onSellerRegisterOnLineSuccess() {
        // On success the HUD is dismissed, the CooperateActivity instance is finished if it is
        // set, and the compress folder is emptied. The form is then swapped for the success panel,
        // whose confirm button finishes this screen, and the submit button is hidden.
        mSVProgressHUD.dismiss();
        if(CooperateActivity.instance != null){
            CooperateActivity.instance.finish();
        }
        ToastUtils.ToastShortMessage(this, "信息提交成功");
        deleteDir();// 清除缓存图片
        linearlayout_content.setVisibility(View.GONE);
        status_succeed.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
    }

    /**
     * submit data fail
     */
    @Override
    public void v_onSellerRegisterOnLineFail(StatusValues statusValues) {
        mSVProgressHUD.dismiss();
        // The code button is re-enabled so a new code can be requested after a failed submit.
        btnGetCode.setOnClickListener(this);
        // The error_values text is preferred when present; otherwise error_message is shown.
        if (statusValues.getError_values() == null) {
            ToastUtils.ToastShortMessage(this, statusValues.getError_message());
        } else if (statusValues.getError_values() != null) {
            ToastUtils.ToastShortMessage(this, statusValues.getError_values().toString());
        }else {
            ToastUtils.ToastShortMessage(this, statusValues.getError_message());
        }
    }

    @Override
    public void showLoadingBar() {
        mSVProgressHUD.show();
    }

    @Override
    public void hideLoadingBar() {
        mSVProgressHUD.dismiss();
    }

    /**
     * Full-screen overlay holding the photo menu. Its constructor inflates the view, starts the
     * fade and slide-in animations and shows itself at the bottom of the tapped image view, so
     * creating one is enough to display it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.dialog_picture, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
            LinearLayout  ll_popup = (LinearLayout)view.findViewById(R.id.layout_bottom);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Not focusable and not outside-touchable, so closing it depends on the back_view tap
            // or the cancel button.
            setFocusable(false);
            setOutsideTouchable(false);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view.findViewById(R.id.dialog_modif_1);
            Button bt2 = (Button) view.findViewById(R.id.dialog_modif_2);
            Button bt3 = (Button) view.findViewById(R.id.dialog_modif_3);
            View backview = view.findViewById(R.id.back_view);
            backview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The camera path opens ImageGridActivity with TAKE set and request 101, which
                    // onActivityResult handles the same way as the gallery.
                    Intent intent = new Intent(SellerRegisterOnLineActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    SellerRegisterOnLineActivity.this.startActivityForResult(intent, 101);
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The gallery path passes the current imageAll as "IMAGES" and uses request
                    // 100.
                    Intent intent = new Intent(SellerRegisterOnLineActivity.this, ImageGridActivity.class);
                    intent.putExtra("IMAGES", imageAll);
                    SellerRegisterOnLineActivity.this.startActivityForResult(intent, 100);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Drives the resend countdown started in onClick. Each tick updates the button label, and the
     * finish restores both the label and the click listener removed at start.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetCode.setText("获取验证码");
            btnGetCode.setOnClickListener(SellerRegisterOnLineActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Deletes the "compress" folder under external storage, including everything inside it. It is
     * called after a successful submit.
     */
    public static void deleteDir() {
        deleteDir(new File(Environment.getExternalStorageDirectory() + "/compress"));
    }

    /**
     * Returns without doing anything when the path is null, missing or not a directory.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Files are deleted and subfolders handled by recursion first, because File.delete fails
        // on a non-empty directory. Only after the contents are gone is dir itself removed.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();
    }
}
