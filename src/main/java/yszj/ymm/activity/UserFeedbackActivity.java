/*
 * Collects free-text feedback and submits it, with the platform name and app version, through
 * FeedbackPersenterImpl, which answers through the FeedbackView callbacks. The phone field is
 * filled from util.getMobile() and disabled, so only the content field is edited, and a live
 * counter under it shows its length. Success thanks the user and closes the screen; failure shows
 * the error and keeps the typed text. Every close made here goes through the overridden finish,
 * which hides the keyboard first.
 */
package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.FeedbackPersenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.FeedbackView;

public class UserFeedbackActivity extends BaseActivity implements FeedbackView, View.OnClickListener {

    private EditText telEt;
    private EditText contentEt;
    private FeedbackPersenterImpl feedbackPersenter;
    private TextView textview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }

    private void initData() {
        feedbackPersenter = new FeedbackPersenterImpl(this);
    }

    private void initView() {
        telEt = (EditText) findViewById(R.id.et_tel);
        telEt.setEnabled(false);
        telEt.setText(util.getMobile());
        contentEt = (EditText) findViewById(R.id.et_content);
        textview = (TextView) findViewById(R.id.textview);

        findViewById(R.id.img_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("意见反馈");

        TextView submitTv = (TextView) findViewById(R.id.btn_next);
        submitTv.setText("提交");
        submitTv.setOnClickListener(this);
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so the counter always shows the
                // current length; for example, 12 characters gives "12/300个字".
                textview.setText(s.toString().length() + "/300个字");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_next:
                // The trim is used only for this check: text made only of whitespace is refused,
                // but accepted text is sent untrimmed.
                if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "请填写意见");
                } else {
                    feedbackPersenter.submitFeedback(contentEt.getText().toString(), "android", StringUtil.getVersion(this));
                }
                break;
        }
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils.ToastShortMessage(this, "谢谢反馈");
        finish();
    }

    @Override
    public void onSubmitFail(StatusValues statusValues) {
        ToastUtils.toastError(this, statusValues.getError_message());
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers both the back image and the success path, since both of
        // them call finish.
        util.hideKeyBord(this);
        super.finish();
    }
}
