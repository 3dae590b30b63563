package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;

import yszj.ymm.base.BaseActivity;

/**
 * 购物车: the cart lives in the main screen's cart tab, so this screen brings that tab up. The
 * main screen reads "tag" in onResume from the intent it was created with, so the existing one is
 * cleared and created again with this intent.
 */
public class ShopCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tag", "shopcart");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
