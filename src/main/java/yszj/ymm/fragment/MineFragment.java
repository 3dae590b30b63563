/*
 * Shows the user's profile page: the nickname, the avatar, an unread-message dot and a grid of
 * entries that open other screens. On each resume, a logged-in user's details and new-message flag
 * are requested from MineDetailsPresenterImpl, which answers through the MineDetailsFragmentView
 * callbacks below; a logged-out user sees default text and image instead. A successful reply fills
 * the header, stores the user's fields through util, and starts a background download of the
 * avatar, which is copied to a per-mobile file on external storage. initView reads that file when
 * the view is next created, so the last known avatar appears before any network reply.
 */
package yszj.ymm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.activity.CashAccountActivity;
import yszj.ymm.activity.CooperateActivity;
import yszj.ymm.activity.CustomerCenterActivity;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.activity.RejectedAndAfterSaleListActivity;
import yszj.ymm.activity.SettingActivity;
import yszj.ymm.activity.UserCenterActivity;
import yszj.ymm.activity.UserCollectionActivity;
import yszj.ymm.activity.UserIncomeActivity;
import yszj.ymm.activity.UserMsgCenterActivity;
import yszj.ymm.activity.UserOrderCenterActivity2;
import yszj.ymm.base.BaseApi;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.presenter.MineDetailsPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserValues;
import yszj.ymm.view.MineDetailsFragmentView;
import yszj.ymm.widget.CircleImageView;
import yszj.ymm.widget.ErrorCode;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, MineDetailsFragmentView {

    /**
     * initListener wires every layout here to this fragment, and onClick picks the action by view
     * id.
     */
    private LinearLayout personalLayout, myAllOrderLayout, waitToPayLayout,
            waitToUseLayout, waitToCommentLayout, refundSaleServiceLayout, myCollectLayout,
            myMoneyLayout, myIncomeLayout, myJoinWorkLayout, settingLayout, customerLayout, layout_cash_account;
    /**
     * tv_status is a spacer at the top of the page; initView sets its height to the status bar
     * height.
     */
    private TextView tvUserNickName, tvMoney, tv_status;
    /**
     * imgUnread is shown or hidden by checkNewMessage, while a tap on imgNotice opens the message
     * center.
     */
    private ImageView imgNotice, imgUnread;
    private CircleImageView imgAvatar;
    /**
     * Created in onViewCreated, which runs before the first onResume, so onResume can call it
     * without a null check.
     */
    private MineDetailsPresenterImpl mineDetailsPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initListener sets listeners on the views that initView
        // looks up.
        initView(view);
        initListener();
        mineDetailsPresenter = new MineDetailsPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics SDK sees when this page
        // is shown and hidden.
        MobclickAgent.onResume(getActivity());
        // Details are fetched again on every resume, so changes made on the screens opened from
        // onClick show up when the user returns.
        if (util.isLogin()) {
            mineDetailsPresenter.getMineDetails();
            mineDetailsPresenter.checkNewMessage();
        } else {
            tvUserNickName.setText("未登录");
            imgAvatar.setImageResource(R.drawable.logo_default);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Looks up every view, sizes the status bar spacer, and shows the avatar cached on disk,
     * falling back to the default logo when no readable file exists.
     */
    private void initView(View personalView) {
        tv_status = (TextView) personalView.findViewById(R.id.tv_status);//状态栏样式
        imgAvatar = (CircleImageView) personalView.findViewById(R.id.img_avatar);
        imgNotice = (ImageView) personalView.findViewById(R.id.img_notice);
        imgUnread = (ImageView) personalView.findViewById(R.id.img_unread);
        tvUserNickName = (TextView) personalView.findViewById(R.id.tv_nickname);
        tvMoney = (TextView) personalView.findViewById(R.id.tv_money);
        personalLayout = (LinearLayout) personalView.findViewById(R.id.layout_personal);
        myAllOrderLayout = (LinearLayout) personalView.findViewById(R.id.layout_my_all_order);
        waitToPayLayout = (LinearLayout) personalView.findViewById(R.id.layout_wait_to_pay);
        waitToUseLayout = (LinearLayout) personalView.findViewById(R.id.layout_wait_to_receive);
        waitToCommentLayout = (LinearLayout) personalView.findViewById(R.id.layout_wait_to_comment);
        refundSaleServiceLayout = (LinearLayout) personalView.findViewById(R.id.layout_refund_sale_service);
        myCollectLayout = (LinearLayout) personalView.findViewById(R.id.layout_my_collect);
        myMoneyLayout = (LinearLayout) personalView.findViewById(R.id.layout_my_money);
        myIncomeLayout = (LinearLayout) personalView.findViewById(R.id.layout_my_income);
        myJoinWorkLayout = (LinearLayout) personalView.findViewById(R.id.layout_my_join_work);
        settingLayout = (LinearLayout) personalView.findViewById(R.id.layout_setting);
        customerLayout = (LinearLayout) personalView.findViewById(R.id.layout_customer_center);
        layout_cash_account= (LinearLayout) personalView.findViewById(R.id.layout_cash_account);


        //状态栏样式设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // Below KitKat the window is not made translucent, so the spacer is removed.
            tv_status.setVisibility(View.GONE);
        }
        // When STATUS_HEIGHT is anything other than 23, it is used directly as the spacer height;
        // when it equals 23, the height is looked up from the system resources below.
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
            // Reads the platform dimen id for status_bar_height by reflection, then resolves it to
            // pixels. If any step throws, the height stays the stored STATUS_HEIGHT.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // Any failure of this lookup, such as a missing class or field, is caught below.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The field holds a resource id, not a size; getDimensionPixelSize turns that id
                // into pixels for the current screen density.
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


        if (!util.isLogin()) {
            tvUserNickName.setText("未登录");
        }
        // The path is built from the stored mobile number and is the same one
        // getImageCacheAsyncTask copies to, so each account has its own cached avatar.
        Bitmap avatar = getDiskBitmap("/sdcard/" + util.getMobile() + "_avatar_ymm");
        if (avatar != null) imgAvatar.setImageBitmap(avatar);
        else {
            imgAvatar.setImageResource(R.drawable.logo_default);
        }
    }

    /**
     * Returns null when the file does not exist, and also when BitmapFactory.decodeFile cannot
     * decode it, so callers must handle null.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        File file = new File(pathString);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(pathString);
        }
        return bitmap;
    }

    /**
     * imgAvatar, imgUnread and tv_status get no listener, so taps on them are not handled here.
     */
    private void initListener() {
        imgNotice.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        myAllOrderLayout.setOnClickListener(this);
        waitToPayLayout.setOnClickListener(this);
        waitToUseLayout.setOnClickListener(this);
        waitToCommentLayout.setOnClickListener(this);
        refundSaleServiceLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myMoneyLayout.setOnClickListener(this);
        myIncomeLayout.setOnClickListener(this);
        myJoinWorkLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        layout_cash_account.setOnClickListener(this);
    }

    /**
     * Every entry except customer center and settings first checks util.isLogin and sends a
     * logged-out user to LoginActivity instead of the target screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_personal:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserCenterActivity.class));
                }
                break;
            case R.id.img_notice:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserMsgCenterActivity.class));
                }
                break;
            case R.id.layout_my_all_order:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserOrderCenterActivity2.class));
                }
                break;
            // The pay, receive and comment entries open the same order screen as all orders and
            // differ only in the mType extra they carry: "2", "4" or "5".
            case R.id.layout_wait_to_pay:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserOrderCenterActivity2.class).putExtra("mType", "2"));
                }
                break;
            case R.id.layout_wait_to_receive:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserOrderCenterActivity2.class).putExtra("mType", "4"));
                }
                break;
            case R.id.layout_wait_to_comment:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserOrderCenterActivity2.class).putExtra("mType", "5"));
                }
                break;
            case R.id.layout_refund_sale_service:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RejectedAndAfterSaleListActivity.class));
                }
                break;
            case R.id.layout_my_collect:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserCollectionActivity.class));
                }
                break;
            case R.id.layout_my_money:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.layout_my_income: if (!util.isLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), UserIncomeActivity.class));
            }
                break;
            case R.id.layout_cash_account: if (!util.isLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), CashAccountActivity.class));
            }
                break;
            case R.id.layout_my_join_work:
                if (!util.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CooperateActivity.class));
                }
                break;
            // Opens without a login check; util.sortData builds the page address from the
            // customer-center endpoint and the current token, with null as its third argument.
            case R.id.layout_customer_center:
                startActivity(new Intent(getActivity(), CustomerCenterActivity.class).putExtra("url", util.sortData(BaseApi.URL_CUSTOMER_CENTER, util.getToken(), null)));
                break;
            case R.id.layout_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * The header updates and util stores run in order inside one try block, so any exception, for
     * example from a null getYunyue_user(), stops the steps after it and is only printed, while
     * stores already made stay.
     */
    @Override
    public void v_onMineDetailsSuccess(UserValues values) {
        try {
            tvUserNickName.setText(values.getNickname());
            // Glide shows icon_user_default while loading and again if the load fails; the avatar
            // file on disk is refreshed separately by the task started below.
            Glide.with(getActivity()).load(values.getAvatar()).asBitmap().placeholder(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default).into(imgAvatar);

            // onPostExecute runs on the main thread only after this method returns, so the copy
            // path it builds from util.getMobile() is formed after the setMobile call below has
            // run.
            new getImageCacheAsyncTask(getContext()).execute(values.getAvatar());
            util.setId(values.getId());
            // Tells the analytics SDK which user id the following events belong to.
            MobclickAgent.onProfileSignIn(String.valueOf(values.getId()));
            util.setInvite_code(values.getInvite_code());
            util.setMobile(values.getMobile());
            util.setNickName(values.getNickname());
            util.setGender(values.getGender());
            util.setHave_password(values.getHave_password());
            util.setHave_payment_password(values.getHave_payment_password());
            util.setAvatar(values.getAvatar());
            // setYun_yue_no is called only when the reply carries a non-empty phone, so an empty
            // value leaves the stored one unchanged.
            if (!TextUtils.isEmpty(values.getYunyue_user().getUser_phone())) {
                util.setYun_yue_no(values.getYunyue_user().getUser_phone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void v_onMineDetailsFail(StatusValues values) {
        // A TOKEN_FAIL code leads to relogin; every other failure only shows the server's
        // error_message as a short toast.
        if (values.getError_code() == ErrorCode.TOKEN_FAIL) {
            relogin();
        } else
            ToastUtils.ToastShortMessage(getActivity(), values.getError_message());
    }

    @Override
    public void checkNewMessage(boolean bHasNewMessage) {
        if (bHasNewMessage)  //有新的消息，未读
            imgUnread.setVisibility(View.VISIBLE);
        else                    //没有新的消息，已读
            imgUnread.setVisibility(View.GONE);
    }

    /**
     * Downloads the avatar at full size through Glide off the main thread, then copies Glide's
     * file to the per-mobile avatar path that initView reads.
     */
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        /**
         * Taken when the task is created, from getContext() in v_onMineDetailsSuccess.
         */
        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String imgUrl = params[0];

            File file = null;
            try {
                // get() blocks this worker thread until the download ends; any failure is
                // swallowed and leaves file null.
                file = Glide.with(context).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception ex) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // A null result from a failed download leaves any earlier avatar file in place.
            if (result != null) {
                String path = result.getPath();
                // The destination matches the path read in initView, so the next view creation
                // shows this image before the network reply.
                util.copyFile(path, "/sdcard/" + util.getMobile() + "_avatar_ymm");

            }
        }
    }

    /**
     * Returns true only when the permission is already granted; it requests nothing.
     */
    public boolean checkPermission(@NonNull String permission) {
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled: a grant at index 0 opens UserCenterActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, and any other outcome, including an empty result array, shows a
        // short toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ToastUtils.ToastShortMessage(getActivity(), "相机权限被禁止");
            }
        }
    }

    @Override
    public void onDestroy() {
        // This fragment's Glide requests are paused only on the main thread and only while the
        // activity is not finishing.
        if (Util.isOnMainThread() && !this.getActivity().isFinishing()) {
            Glide.with(this).pauseRequests();
        }
        super.onDestroy();
    }
}
