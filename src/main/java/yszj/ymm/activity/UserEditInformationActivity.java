/*
 * Lets the user edit a nickname. The field is pre-filled from the "nick_name" intent extra. The
 * confirm button checks the trimmed text locally, and only text that passes is handed to
 * EditNickNamePresenterImpl, which answers through the two v_ callbacks. onCreate must build the
 * views, then the listeners, then the presenter, because onClick uses all three. On success the
 * screen returns RESULT_OK and closes; on failure the server's message is toasted and the screen
 * stays open.
 */
package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Pattern;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.EditNickNamePresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditNickNameView;

public class UserEditInformationActivity extends BaseActivity implements View.OnClickListener,EditNickNameView {
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle,tv_status;
    private EditText edNickName;
    private ImageView imgClear;
    private EditNickNamePresenterImpl editNickNamePresenter;
    private String nick_name = "";
    /**
     * Character class that each nickname character is tested against on its own. It spans ASCII
     * letters, digits, the CJK range U+4E00 to U+9FA5, underscore and hyphen.
     */
    private String match = "[a-z,A-Z,0-9\\u4E00-\\u9FA5,_,-]";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_information);
        initViews();
        setListener();
        intdate();
    }

    private void intdate() {
        editNickNamePresenter =new EditNickNamePresenterImpl(this);
    }

    private void initViews() {
        btnLeft=(ImageView)findViewById(R.id.img_back);
        btnRight=(TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText("修改昵称");
        tv_status = (TextView)findViewById(R.id.tv_status);
        // On KitKat and later the status bar is made translucent, so content draws under it and
        // tv_status acts as a spacer of status-bar height. On older versions the spacer is hidden
        // instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 in Constant.STATUS_HEIGHT is used directly as the spacer height
        // in pixels. At 23 the height is read instead from the platform's internal
        // status_bar_height dimension by reflection.
        if(Constant.STATUS_HEIGHT != 23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else{
            // Stays -1 if the reflective lookup throws; the exception is only printed, and this
            // value is still applied.
            int statusBarHeight = -1;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The static field holds a resource id rather than a size; getDimensionPixelSize
                // turns that id into pixels for this device.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        edNickName=(EditText)findViewById(R.id.ed_user_nick_name);
        imgClear=(ImageView)findViewById(R.id.img_clear);

        // The incoming nickname fills the field, with the cursor placed after its last character.
        if(getIntent()!=null){
            nick_name = getIntent().getStringExtra("nick_name");
            edNickName.setText(nick_name);
            edNickName.setSelection(nick_name.length());
        }
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        imgClear.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Re-read on every click, so nick_name always holds the current trimmed field text rather
        // than the value passed in.
        nick_name = edNickName.getText().toString().trim();
        switch (view.getId()){
            case R.id.img_back:
                util.hideKeyBord(this);
                finish();
                break;
            case R.id.img_clear:
                edNickName.setText("");
                break;
            case R.id.btn_next:
                // Length is counted in bytes of the platform charset, which is UTF-8 on Android,
                // so anything from 4 to 20 bytes passes. For example, "abcd" is 4 bytes and
                // passes, "张" is 3 bytes and is too short, and seven CJK characters make 21 bytes
                // and are too long.
                if (StringUtil.isEmpty(nick_name)){
                    ToastUtils.toastError(this, "昵称不能为空!");
                    return;
                } else if (nick_name.getBytes().length < 4) {
                    ToastUtils.toastError(this, "昵称过短!");
                    return;
                }else if(nick_name.getBytes().length >20){
                    ToastUtils.toastError(this, "昵称过长!");
                    return;
                }
                Pattern p = Pattern.compile(match);
                boolean isMatch = true;
                // Characters are matched one UTF-16 unit at a time, and the first miss stops the
                // loop. So "a_1" passes, while "a b" fails at the space.
                for (int i = 0; i < nick_name.length(); i++) {
                    String item = nick_name.charAt(i) + "";
                    if (!p.matcher(item).matches()) {
                        isMatch = false;
                        break;
                    }
                }
                if (!isMatch) {
                    ToastUtils.toastError(this, "非法字符!");
                    return;
                }
                editNickNamePresenter.onEditNickName(edNickName.getText().toString().trim());
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void v_onEditNickNameSuccess() {
        // RESULT_OK tells the starting activity that the change succeeded; the toast is still
        // raised through mContext after finish().
        setResult(RESULT_OK);
        finish();
        ToastUtils.ToastShortMessage(mContext,"修改成功");
    }

    @Override
    public void v_onEditNickNameFail(StatusValues values) {
        ToastUtils.ToastShortMessage(mContext,values.getError_message());
    }
}
