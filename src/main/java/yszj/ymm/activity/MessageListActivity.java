/*
 * Activity that only runs BaseActivity's creation and sets no layout of its own.
 */
package yszj.ymm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import yszj.ymm.base.BaseActivity;


public class MessageListActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
