/*
 * Runs the sign-in form. It checks the network and the input, encrypts the password, and passes
 * both to LoginPresenterImpl, which answers through the LoginView callbacks. A successful login
 * triggers a second request for the user's profile. Only when that request succeeds are the
 * details stored through util, the progress dialog closed and the screen finished. Meanwhile login
 * success starts MainActivity or ChatServices, depending on the "isNew" and "from" extras. Views
 * and listeners are set up only after the storage permission step, because typing a username loads
 * a matching avatar file.
 */
package yszj.ymm.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.LoginPresenterImpl;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserValues;
import yszj.ymm.view.LoginView;
import yszj.ymm.widget.CircleImageView;
import yszj.ymm.widget.ErrorCode;

/**
 * Acts as the LoginView for its presenter, so the v_ methods run as the replies to onLogin and
 * getMineDetails.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener , LoginView {
    // login user name
    private EditText usernameEditText;
    // login password
    private EditText passwordEditText;

    private Button btnLogin;
    private TextView tvGetPwd, tvRegister;

    /**
     * Created by showSubmitDialog just before each login request and dismissed by whichever
     * callback ends that attempt.
     */
    private ProgressDialog pd = null;
    private String currentUsername;
    private String currentPassword;
    private CircleImageView lg_imgtouxiang;

    private ImageView clearSearch, ymmImg, yyImg;
    private LinearLayout ymmLayout, yyLayout;

    private boolean progressShow;
    private LinearLayout mRoot;
    /**
     * Launch extras: a non-empty isFrom is passed on to MainActivity as "from", and isNew decides
     * which screen and service follow a login.
     */
    private String isFrom = "";
    private boolean isNew = false;
    private LoginPresenterImpl loginPresenter;
    private Intent serviceIntent;

    //1: ymm  2: yy
    private int loginType = 1;

    /**
     * Toggle icon whose drawable follows the password visibility state kept in isHidden.
     */
    private ImageView img_show_psw;
    //是否显示密码
    private boolean isHidden;

    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory()+ "/YMM/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter is built before the permission step, so it exists whichever path later
        // sets up the views.
        loginPresenter = new LoginPresenterImpl(this);
        Intent intent  = getIntent();
        if (intent!=null){
            Bundle bundle = intent.getExtras();
            if (bundle!=null){
                isFrom = bundle.getString("from", "");
                isNew = bundle.getBoolean("isNew", false);
            }
        }
        // Above API 16, views and listeners are wired once READ_EXTERNAL_STORAGE is answered,
        // because the username watcher reads avatar files from storage. Request code 1 must match
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            if (util.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                initViews();
                initListener();
            }else {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
            }
        }else{
            initViews();
            initListener();
        }
    }

    private void initViews() {
        mRoot = (LinearLayout) findViewById(R.id.root);
        // Tapping the background hides the soft keyboard.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.hideKeyBord(mActivity);
            }
        });
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        btnLogin = (Button) findViewById(R.id.em_activity_login_submit);
        tvGetPwd = (TextView) findViewById(R.id.em_activity_login_get_pwd);
        tvRegister = (TextView) findViewById(R.id.em_activity_login_register);
        lg_imgtouxiang = (CircleImageView) findViewById(R.id.lg_imgtouxiang);
        img_show_psw = (ImageView) findViewById(R.id.img_show_psw);

        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the username is empty the clear button stays in the layout as INVISIBLE,
                // not GONE.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
                // Any edit to the username empties the password field, including the edit made by
                // the clear button.
                passwordEditText.setText(null);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String username = arg0.toString();
                // Looks for an avatar named after the typed text. Example: "abc" gives
                // /sdcard/abc_avatar_ymm. With no such file the default logo is shown.
                Bitmap bmp = getDiskBitmap("/sdcard/" + username + "_avatar_ymm");
                if (bmp != null) {
                    lg_imgtouxiang.setImageBitmap(bmp);
                } else {
                    lg_imgtouxiang.setImageResource(R.drawable.logo_default);
                }
            }
        });
        yyLayout = (LinearLayout) findViewById(R.id.layout_yy);
        ymmLayout = (LinearLayout) findViewById(R.id.layout_ymm);
        ymmImg = (ImageView) findViewById(R.id.img_ymm_select);
        yyImg = (ImageView) findViewById(R.id.img_yy_select);
        changeLoginType();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For other request codes only the super call runs.
        if (requestCode==1){
            // On denial a toast is shown and the form is still set up; only the avatar preview
            // then finds no file.
            if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
              initViews();
              initListener();
            }else {
                ToastUtils.ToastShortMessage(this, "权限被禁止，无法读取相关信息");
                initViews();
                initListener();
            }
        }
    }

    /**
     * Returns null when the file does not exist, and BitmapFactory.decodeFile also yields null for
     * a file it cannot decode.
     */
    private Bitmap getDiskBitmap(String pathString)
    {
        Bitmap bitmap = null;
        File file=new File(pathString);
        if(file.exists())
            bitmap = BitmapFactory.decodeFile(pathString);
        return bitmap;
    }

    private void initListener() {
        clearSearch.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvGetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ymmLayout.setOnClickListener(this);
        yyLayout.setOnClickListener(this);
        img_show_psw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_show_psw:
                // isHidden is true while the password shows as plain text. It starts false, so the
                // first tap reveals the password and sets the password_see icon, and the next tap
                // masks it again.
                if (!isHidden){
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_show_psw.setImageDrawable(getResources().getDrawable(R.drawable.password_see));
                }else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_show_psw.setImageDrawable(getResources().getDrawable(R.drawable.password_no_see));
                }
                isHidden = !isHidden;
                passwordEditText.postInvalidate();
                break;
            case R.id.search_clear:
                usernameEditText.getText().clear();
                break;
            case R.id.layout_ymm:
                // Choosing the option already selected does nothing; otherwise loginType changes
                // and both check images are redrawn.
                if (loginType != 1) {
                    loginType = 1;
                    changeLoginType();
                }
                break;
            case R.id.layout_yy:
                if (loginType != 2) {
                    loginType = 2;
                    changeLoginType();
                }
                break;
            case R.id.em_activity_login_submit:
                //如果网络没连接成功
                if (!util.isNetWorkConnected(getApplicationContext())) {
                    //给出提示
                    Toast.makeText(getApplicationContext(), R.string.network_isnot_available, Toast.LENGTH_LONG).show();
                    return;
                }
                // Both values are trimmed, so input of only spaces counts as empty and surrounding
                // spaces never reach the presenter.
                currentUsername = usernameEditText.getText().toString().trim();
                currentPassword = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(currentUsername)) {
                    Toast.makeText(getApplicationContext(), R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(currentPassword)) {
                    Toast.makeText(getApplicationContext(), R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog must exist before Login sends the request, because the callbacks
                // dismiss pd.
                showSubmitDialog();
                Login();
                break;
            case R.id.em_activity_login_get_pwd:
                startActivity(new Intent(getApplicationContext(), GetPwdActivity.class));
                break;
            case R.id.em_activity_login_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 0);
                break;

            default:
                break;
        }
    }

    private void showSubmitDialog() {
        // Each attempt makes a new dialog. Touching outside it does not close it, but the back key
        // cancels it and the cancel listener dismisses it.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();
    }

    protected void Login() {
        util.hideKeyBord(this);
        // The password is sent AES-encrypted through MD5Utils.get_AES_cbc_encrypt and prefixed
        // with the marker "$base64aes$"; the username is sent trimmed.
        loginPresenter.onLogin(currentUsername, "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(currentPassword));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void v_onLoginSuccess() {
        // The profile request goes out first, and its success callback later closes the dialog and
        // this screen. With isNew set, MainActivity starts in a new task and gets "from" when it
        // is present.
        loginPresenter.getMineDetails();
        if (isNew) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(isFrom)){
                intent.putExtra("from", isFrom);
            }
            startActivity(intent);
        } else {
            // The socket address is copied from the application into Constant.SocketUrl and given
            // to ChatServices as the "socketurl" extra. MainActivity opens only when "from" is
            // set.
            Constant.SocketUrl = myApplication.getSocketUrl();
            serviceIntent = new Intent(this, ChatServices.class);
            serviceIntent.putExtra("socketurl", Constant.SocketUrl);
            startService(serviceIntent);
            if (!TextUtils.isEmpty(isFrom)){
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("from", isFrom);
                startActivity(intent);
            }else {
                Constant.SocketUrl = myApplication.getSocketUrl();
                serviceIntent = new Intent(this, ChatServices.class);
                serviceIntent.putExtra("socketurl", Constant.SocketUrl);
                startService(serviceIntent);
            }
        }
    }

    @Override
    public void v_onLoginFail(StatusValues values) {
        // LOGIN_FAIL replies carry their text in error_values; any other code shows error_message.
        switch (values.getError_code()) {
            case ErrorCode.LOGIN_FAIL:
                ToastUtils.toastError(mContext, values.getError_values().toString());
                break;
            default:
                ToastUtils.toastError(mContext, values.getError_message());
                break;
        }
        // The dialog is dismissed only when it exists and is still showing, so a reply that
        // arrives after a back-press cancel leaves it alone.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void v_onMineDetailsSuccess(UserValues mineDetails) {
        try {
            util.setId(mineDetails.getId());
            MobclickAgent.onProfileSignIn(String.valueOf(mineDetails.getId()));
            util.setInvite_code(mineDetails.getInvite_code());
            util.setMobile(mineDetails.getMobile());
            util.setNickName(mineDetails.getNickname());
            util.setGender(mineDetails.getGender());
            util.setHave_password(mineDetails.getHave_password());
            util.setHave_payment_password(mineDetails.getHave_payment_password());
            util.setAvatar(mineDetails.getAvatar());
            pd.dismiss();
            ToastUtils.ToastShortMessage(this, "登陆成功!");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void v_onMineDetailsFail(StatusValues values) {
        // Uses error_values when it is non-null and error_message otherwise. The login itself has
        // already succeeded, but the screen stays open.
        if (values.getError_values() != null) {
            ToastUtils.ToastShortMessage(mContext, values.getError_values().toString());
        } else {
            ToastUtils.ToastShortMessage(mContext, values.getError_message());
        }
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    private void changeLoginType() {
        // loginType 1 marks the ymm option as selected; any other value marks the yy option.
        if (loginType == 1) {
            yyImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_default));
            ymmImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_default_selected));
        } else {
            yyImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_default_selected));
            ymmImg.setImageDrawable(getResources().getDrawable(R.mipmap.img_default));
        }
    }

}
