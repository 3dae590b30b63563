/*
 * Collects a refund or return request for one order item and submits it. onCreate sets up the
 * shared ImagePicker for multi-select without crop or camera tile, reads a serialized
 * RefundAndRejectValues extra, and initViews fills the shop, product, quantity and money fields
 * from it. Constant.AFTER_SALE_TYPE picks the title (1 refund, 2 return) and is sent with the
 * request. The reason comes back from RefundAndRejectReasonActivity, and photos come from
 * ImageGridActivity via the PopupWindows sheet into imageAll, which backs the drag-sort grid.
 * Submitting checks the declaration, the reason and the money, then hands the files to the
 * presenter; on success the compress folder is deleted and the page closes.
 */
package yszj.ymm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.ImageShowAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.imagepick.ImagePicker;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.imagepick.ui.ImageGridActivity;
import yszj.ymm.imagepick.util.GlideImageLoader;
import yszj.ymm.presenter.RefundAndRejectedInputPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.RefundAndRejectValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RefundAndRejectedInputView;
import yszj.ymm.widget.dgsort.DragSortGridView;

/**
 * 填写退款/退货信息页
 */
public class RejectedAndAfterSaleDetailsActivity extends BaseActivity implements View.OnClickListener,RefundAndRejectedInputView{
    private TextView tvTitle, btnRight;
    private ImageView btnLeft;
    private TextView tv_status;
    private TextView tvShopName,tvGoodName,tvGoodStyle,tvGoodPrice,tvContentTip;
    private TextView agreement_tv;//声明
    private TextView tvReason;
    private EditText edContentDes,edLastNum,edLastMoney;
    private LinearLayout layoutReason;
    private CheckBox cbDeclaration;
    private ImageView imgShop,imgGood;
    /**
     * Request code for the reason picker; the photo picker uses 100 for the album, whose result
     * replaces imageAll, and 101 for the camera, whose result is appended.
     */
    public final int REQUEST_REASON = 1001;
    /**
     * Holds the last camera result before it is appended to imageAll.
     */
    private ArrayList<ImageItemT> images = new ArrayList<>();
    private ImagePicker imagePicker;
    private String reason;
    /**
     * Must be present in the extras, since initViews reads it without a null check.
     */
    private RefundAndRejectValues refundAndRejectValues;
    private RefundAndRejectedInputPresenterImpl refundAndRejectedInputPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reject_input_info);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);//不裁剪
        imagePicker.setShowCamera(false);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays null if the intent, its extras or this key are missing.
                refundAndRejectValues = (RefundAndRejectValues) bundle.getSerializable("refundAndRejectValues");
            }
        }
        refundAndRejectedInputPresenter = new RefundAndRejectedInputPresenterImpl(this);
        initViews();
        setListener();
        intdate();

    }

    private void intdate() {


    }

    private void initViews() {
        agreement_tv=(TextView)findViewById(R.id.agreement_tv);
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("提交");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Any other type value leaves the title as set by the layout.
        if(Constant.AFTER_SALE_TYPE == 1){
            tvTitle.setText("填写退款信息");
        }else if(Constant.AFTER_SALE_TYPE == 2) {
            tvTitle.setText("填写退货信息");
        }

        //沉浸式跟随背景变化
        tv_status = (TextView) findViewById(R.id.tv_status);
        // android 4.4 以上才支持透明设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // The reflective lookup runs only for the stored value 23 and falls back to 23 on any
        // exception; any other stored value is applied directly as the spacer height in pixels.
        if (Constant.STATUS_HEIGHT == 23) {
            int status_h = Constant.STATUS_HEIGHT;
            // 获取status_bar_height资源的ID
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(obj).toString());
                status_h = getResources().getDimensionPixelSize(resourceId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = status_h;
            tv_status.setLayoutParams(params);

        } else {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(params);
        }

        edContentDes = (EditText) findViewById(R.id.ed_content_desc);
        imgShop = (ImageView) findViewById(R.id.img_shop);
        imgGood = (ImageView) findViewById(R.id.img_product);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvGoodName = (TextView) findViewById(R.id.tv_product_name);
        tvGoodStyle = (TextView) findViewById(R.id.tv_product_style);
        tvGoodPrice = (TextView) findViewById(R.id.tv_product_price);
        edLastNum = (EditText) findViewById(R.id.ed_product_num);
        edLastMoney = (EditText) findViewById(R.id.ed_last_money);
        tvContentTip = (TextView) findViewById(R.id.tv_content_tip);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        layoutReason = (LinearLayout) findViewById(R.id.layout_reason);
        cbDeclaration = (CheckBox) findViewById(R.id.cb_declaration);
        mGridView = (DragSortGridView) findViewById(R.id.grid_view);
        // A transparent selector removes the pressed highlight on grid cells.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The adapter starts with the same imageAll list; album results replace that list, so
        // onActivityResult must pass the new one via setData.
        adapter = new ImageShowAdapter(this, imageAll,imagePicker);
        StringUtil.setGridViewHeightBasedOnChildren(mGridView);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index getDataSize(), one past the last photo, opens the photo source sheet; with
                // 2 photos that is position 2. Other taps only record the tapped photo's position
                // and path.
                if (position == getDataSize()) {
                    popunWin = new PopupWindows(RejectedAndAfterSaleDetailsActivity.this, mGridView);
                } else {
                    filePosition = position;
                    filePath=imageAll.get(position).path;
                    String extension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                }
            }
        });

        // Both images fall back to bundled placeholders while loading or on error.
        Glide.with(this).load(refundAndRejectValues.getRefundRejectShop().getLogo()).asBitmap()
                .placeholder(R.mipmap.img_shop).error(R.mipmap.img_shop).into(imgShop);
        tvShopName.setText(refundAndRejectValues.getRefundRejectShop().getName());

        Glide.with(this).load(refundAndRejectValues.getMain_pic()).asBitmap()
                .placeholder(R.mipmap.icon_load_default).error(R.mipmap.icon_load_default).into(imgGood);
        tvGoodName.setText(refundAndRejectValues.getTitle());
        tvGoodStyle.setText(refundAndRejectValues.getSku_key_name());
        // The ¥ prefix matters: the money watcher strips the first character to read the price
        // back.
        tvGoodPrice.setText("¥" + refundAndRejectValues.getPrice());
        // Quantity and money start at the item's amount and price and are reparsed on every click.
        edLastNum.setText(""+refundAndRejectValues.getAmount());
        edLastMoney.setText(""+refundAndRejectValues.getPrice());

        edLastMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimals: "12.345" is cut at indexOf(".") + 3 to "12.34" and
                // the cursor moves to the end. The nested setText reruns the watcher, which then
                // finds at most two decimals and stops.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        edLastMoney.setText(s);
                        edLastMoney.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0.".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edLastMoney.setText(s);
                    edLastMoney.setSelection(s.length());
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Money above the shown price raises a toast. The text is left as typed, and
                // submit refuses it. For example, a price of ¥25.50 with an input of 30
                // warns.
                String money = tvGoodPrice.getText().toString().trim();
                // substring(1) drops the ¥ so the shown price can be parsed as a number.
                if (!StringUtil.isEmpty(s.toString()) && Double.valueOf(s.toString()) >
                        Double.valueOf(money.substring(1,money.length()))) {
                    ToastUtils.ToastShortMessage(RejectedAndAfterSaleDetailsActivity.this,"输入金额无效,请重新输入");
                }
            }
        });


        edContentDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int count = content.length();
                // Shows the current character count against 140, e.g. "37/140个字".
                tvContentTip.setText(count + "/140个字");
            }
        });

    }

    private int getDataSize() {
        // Treats a null list as empty.
        return imageAll == null ? 0 : imageAll.size();
    }

    private String code;
    private ImageShowAdapter adapter;
    private String loginEmail;
    private String loginPsw;
    private int filePosition;
    private String filePath;
    private PopupWindows popupWindows;
    private PopupWindows popunWin;
    private DragSortGridView mGridView;
    /**
     * Photos shown in the grid and submitted, one File each; replaced by album results and
     * appended to by camera results.
     */
    private ArrayList<ImageItemT> imageAll = new ArrayList<>();
    private String shopName;
    private String areaCode;
    private String areaName;
    /**
     * Null until a click finds a non-empty money field; clearing the field later keeps the last
     * parsed value.
     */
    private Double price;
    /**
     * Zero until a click finds a non-empty quantity field; like price, it keeps its last value if
     * the field is cleared.
     */
    private int amount;

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        layoutReason.setOnClickListener(this);
        cbDeclaration.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, back included, first reparses reason, quantity and money; non-numeric text
        // makes valueOf throw NumberFormatException.
        reason = tvReason.getText().toString().trim();
        if (!StringUtil.isEmpty(edLastNum.getText().toString().trim())) {
            amount = Integer.valueOf(edLastNum.getText().toString().trim());
        }
        if (!StringUtil.isEmpty(edLastMoney.getText().toString().trim())) {
            price = Double.valueOf(edLastMoney.getText().toString().trim());
        }

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_reason:
                startActivityForResult(new Intent(this, RefundAndRejectReasonActivity.class).
                        putExtra("reason", reason), REQUEST_REASON);
                break;
            case R.id.agreement_tv:
                // mActivity comes from BaseActivity; the web page is opened with no extras.
                Intent  intent  =new Intent(mActivity, ShowWebActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_next:
                //获取图片并且提交
                if(!cbDeclaration.isChecked()){
                    ToastUtils.ToastShortMessage(this,"请查看并同意退款/退货须知");
                    return;
                }
                if(StringUtil.isEmpty(tvReason.getText().toString())){
                    ToastUtils.ToastShortMessage(this,"退款/退货理由不能为空");
                    return;
                }
                // Money above the item's price, which the money watcher warns of, is not sent.
                if(price != null && price > Double.valueOf(refundAndRejectValues.getPrice())){
                    ToastUtils.ToastShortMessage(this,"输入金额无效,请重新输入");
                    return;
                }
                // Files follow imageAll order; with no photos a zero-length array is still sent.
                File[] files = new File[imageAll.size()];
                if (files.length!=0){
                    for (int i = 0; i <files.length; i++) {
                        files[i]=new File(imageAll.get(i).path);
                    }
                }
                //改成数组 进行提交
                refundAndRejectedInputPresenter.
                        v_getRefundAndRejectedInput(files,refundAndRejectValues.getId(),
                                amount,price,Constant.AFTER_SALE_TYPE,reason);
                break;
        }
    }

    private void submitData() {
    }

    @Override
    public void v_onGetRefundAndRejectedInputSuccess() {
        // Clears the compress folder before closing the page.
        deleteDir();
        ToastUtils.ToastShortMessage(this,"申请成功,等待商家审核");
        finish();
    }

    @Override
    public void v_onGetRefundAndRejectedInputFail(StatusValues values) {
        ToastUtils.ToastShortMessage(this,values.getError_message());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen reason fills both the reason label and the description box, with the cursor
        // moved to the end.
        if (requestCode == REQUEST_REASON && resultCode == RESULT_OK) {
            if (data != null) {
                tvReason.setText(data.getStringExtra("reason"));
                edContentDes.setText(data.getStringExtra("reason"));
                edContentDes.setSelection(edContentDes.getText().toString().trim().length());
            }
            return;
        } else if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                imageAll = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
                adapter.setData(imageAll);
            } else if (data != null && requestCode == 101) {
                images = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
                imageAll.addAll(images);
                adapter.setData(imageAll);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A full-screen sheet that shows itself at the bottom of the given parent as soon as it is
     * built. It offers camera, album and cancel buttons, and a tap on back_view also dismisses it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.dialog_picture, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.layout_bottom);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup is not focusable and outside touches are off, so dismissal depends on its
            // own buttons and back_view.
            setFocusable(false);
            setOutsideTouchable(false);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.dialog_modif_1);
            Button bt2 = (Button) view
                    .findViewById(R.id.dialog_modif_2);
            Button bt3 = (Button) view
                    .findViewById(R.id.dialog_modif_3);

            View backview = (View) view.findViewById(R.id.back_view);
            backview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开相机
                    Intent intent = new Intent(RejectedAndAfterSaleDetailsActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);  // 是否是直接打开相机
                    // The camera result returns under 101 and is appended in onActivityResult.
                    startActivityForResult(intent, 101);
                    dismiss();
                }
            });

            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开相册
                    Intent intent = new Intent(RejectedAndAfterSaleDetailsActivity.this, ImageGridActivity.class);
                    // The current photos go along under "IMAGES"; the result under 100 replaces
                    // imageAll.
                    intent.putExtra("IMAGES",imageAll);
                    startActivityForResult(intent, 100);

                    dismiss();
                }
            });

            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    /**
     * Removes the "compress" folder under the external storage root, contents included.
     */
    public static void deleteDir() {
        deleteDir(new File(Environment.getExternalStorageDirectory()+"/compress"));
    }

    private static void deleteDir(File dir) {
        // A missing path or a plain file means there is nothing to delete.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // listFiles returns null on an I/O error; then only the directory itself is tried, and
        // File.delete fails on a non-empty directory.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    file.delete();
                else if (file.isDirectory())
                    deleteDir(file); // 递规的方式删除文件夹
            }
        }
        // Comes after the contents are cleared, since File.delete removes only empty directories.
        dir.delete();// 删除目录本身
    }

}
