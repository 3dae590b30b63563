/*
 * Shows the locally stored profile and sends each row to its edit screen. Every label is read
 * again in onResume, so changes made on those screens show on return. The avatar row opens a
 * bottom sheet that starts the image picker for the camera or the album. onActivityResult takes
 * the first picked image, has ImageUtils save a copy, and uploads that file through
 * UploadAvatarPresenterImpl behind a progress overlay that either reply dismisses. A static
 * instance field lets another screen reach the open user centre, and onDestroy clears it.
 */
package yszj.ymm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.imagepick.ImagePicker;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.imagepick.ui.ImageGridActivity;
import yszj.ymm.imagepick.util.GlideImageLoader;
import yszj.ymm.presenter.UploadAvatarPresenterImpl;
import yszj.ymm.utils.ImageUtils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.UpLoadAvatarView;
import yszj.ymm.widget.CircleImageView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

/**
 * 个人中心: the stored profile (avatar, nickname, gender, invite code, mobile, password states)
 * with the entries to change each. A new avatar is picked from the camera or the album, compressed
 * and uploaded. The labels are read again on every resume, since the edit screens store their
 * results locally.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, UpLoadAvatarView {
    /**
     * The open user centre, finished by the login-password screen when it logs the user out.
     */
    public static UserCenterActivity instance = null;
    private ImageView btnLeft;
    private TextView btnRight, tvTitle, tv_status;
    private CircleImageView imgAvatar;
    private TextView tvNickName, tvSex, tvInviteCode, tvMobile, tvLoginPsw, tvPayPsw;
    private LinearLayout layoutAvatar, layoutNickName, layoutSex, layoutMobile, layoutLoginPsw, layoutPayPsw;
    private UploadAvatarPresenterImpl uploadAvatarPresenter;
    private SVProgressHUD mSVProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Set on every creation. onDestroy clears it only if no newer user centre has taken its
        // place.
        instance = this;
        // One picture, no cropping, no camera cell in the album grid.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
        imagePicker.setShowCamera(false);
        mSVProgressHUD = new SVProgressHUD(this);
        uploadAvatarPresenter = new UploadAvatarPresenterImpl(this);
        initViews();
        setListener();
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("个人中心");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvLoginPsw = (TextView) findViewById(R.id.tv_login_psw);
        tvPayPsw = (TextView) findViewById(R.id.tv_pay_psw);
        layoutAvatar = (LinearLayout) findViewById(R.id.layout_avatar);
        layoutNickName = (LinearLayout) findViewById(R.id.layout_nick_name);
        layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
        layoutMobile = (LinearLayout) findViewById(R.id.layout_mobile);
        layoutLoginPsw = (LinearLayout) findViewById(R.id.layout_login_psw);
        layoutPayPsw = (LinearLayout) findViewById(R.id.layout_pay_psw);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        layoutAvatar.setOnClickListener(this);
        layoutNickName.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutMobile.setOnClickListener(this);
        layoutLoginPsw.setOnClickListener(this);
        layoutPayPsw.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the labels here rather than in onCreate picks up values the edit screens saved
        // while this one was paused.
        showUserInfo();
    }

    private void showUserInfo() {
        tvNickName.setText(util.getNickName());
        // Gender codes: 1 男, 2 女, 0 保密.
        String gender = util.getGender();
        // Any code other than "1" or "2", null included, shows 保密.
        if ("1".equals(gender)) {
            tvSex.setText("男");
        } else if ("2".equals(gender)) {
            tvSex.setText("女");
        } else {
            tvSex.setText("保密");
        }
        tvInviteCode.setText(util.getInvite_code());
        tvMobile.setText(util.getMobile());
        // A flag of 1 means a password exists, so the label offers 修改; any other value offers 设置.
        tvLoginPsw.setText(util.getHave_password() == 1 ? "修改" : "设置");
        tvPayPsw.setText(util.getHave_payment_password() == 1 ? "修改" : "设置");
        showAvatar();
    }

    private void showAvatar() {
        // The default icon is shown while loading and when loading fails.
        Glide.with(this).load(util.getAvatar()).asBitmap()
                .placeholder(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default).into(imgAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_avatar:
                // The sheet shows itself from its constructor, so no reference to it is kept.
                new PopupWindows(this, layoutAvatar);
                break;
            case R.id.layout_nick_name:
                startActivity(new Intent(this, UserEditInformationActivity.class)
                        .putExtra("nick_name", util.getNickName()));
                break;
            case R.id.layout_sex:
                // The stored gender string is passed as a number, so "2" becomes 2.
                startActivity(new Intent(this, UserEditSexActivity.class)
                        .putExtra("gender", Integer.parseInt(util.getGender())));
                break;
            case R.id.layout_mobile:
                startActivity(new Intent(this, UserBindNewMobileActivity.class));
                break;
            case R.id.layout_login_psw:
                startActivity(new Intent(this, UserEditLoginPswActivity.class));
                break;
            case R.id.layout_pay_psw:
                startActivity(new Intent(this, UserEditPayPswActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers 1004 with the chosen picture; the compressed copy is uploaded.
        if (resultCode == 1004 && data != null) {
            // Camera replies (101) and album replies (100) both arrive here, since only the result
            // code is checked. The picks come under extra_result_items as a list of ImageItemT.
            ArrayList<ImageItemT> items = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
            // A null or empty list uploads nothing.
            if (items != null && items.size() > 0) {
                // Only the first item is used, matching the single-pick mode set in onCreate. The
                // path of the saved copy is what gets uploaded.
                String path = ImageUtils.saveBitmap(this, items.get(0).path);
                // The overlay stays up until v_onSaveAvatarSuccess or v_onSaveAvatarFail dismisses
                // it.
                mSVProgressHUD.showWithStatus("上传中...");
                uploadAvatarPresenter.onUploadAvatar(new File(path));
            }
        }
    }

    @Override
    public void v_onSaveAvatarSuccess() {
        mSVProgressHUD.dismiss();
        // deleteDir from the refund/return screen is called only after a successful upload; after
        // a failure nothing here removes the saved file.
        RejectedAndAfterSaleDetailsActivity.deleteDir();
        ToastUtils.ToastShortMessage(this, "头像修改成功");
        // Reloads the avatar from the stored address so the new picture can show.
        showAvatar();
    }

    @Override
    public void v_onSaveAvatarFail(StatusValues mStatusValues) {
        mSVProgressHUD.dismiss();
        // On failure the old avatar stays and the server's error text is shown.
        ToastUtils.ToastShortMessage(this, mStatusValues.getError_message());
    }

    @Override
    protected void onDestroy() {
        // An older instance that is destroyed after a newer one was created must not clear the
        // newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Bottom sheet with camera / album / cancel, shown as soon as it is built.
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Builds, animates and shows the sheet over parent straight away. The buttons are wired
         * after it is shown, which works because they live in the same inflated view.
         */
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.dialog_picture, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.layout_bottom);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            // The sheet covers the whole screen. A tap on the dimmed back view closes it, not the
            // popup's outside-touch handling.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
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
                public void onClick(View v) {
                    dismiss();
                }
            });
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开相机
                    Intent intent = new Intent(UserCenterActivity.this, ImageGridActivity.class);
                    // The TAKE extra goes with the camera button, and the grid's answer comes back
                    // under request 101.
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, 101);
                    // The sheet is closed after the picker starts, so it is gone when the user
                    // comes back.
                    dismiss();
                }
            });
            // The album button opens the grid without extras, under request 100.
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开相册
                    startActivityForResult(new Intent(UserCenterActivity.this, ImageGridActivity.class), 100);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the sheet.
                    dismiss();
                }
            });
        }
    }
}
