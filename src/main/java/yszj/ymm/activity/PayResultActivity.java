/*
 * Shows the pay_result layout and reads the boolean result extra, which is false when the starting
 * intent lacks it.
 */
package yszj.ymm.activity;

import android.os.Bundle;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;


public class PayResultActivity extends BaseActivity  {

    private boolean result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        result = getIntent().getBooleanExtra("result",false);
        initview();
    }

    private void initview() {

    }
}
