/*
 * Shows a favourites screen with two tabs, goods and shops, each backed by its own fragment.
 * onCreate builds both fragments, adds them to one container in a single transaction, then calls
 * showTab(0), so the goods tab is open first. After that, taps on the tab labels go through
 * onClick to showTab, which recolours the labels, moves the underline and swaps which fragment is
 * visible. index holds the open tab so that a tap on it does nothing.
 */
package yszj.ymm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.fragment.CollectProductFragment;
import yszj.ymm.fragment.CollectShopFragment;

/**
 * 我的收藏: two tabs, favourite goods (CollectProductFragment) and favourite shops
 * (CollectShopFragment). Both fragments are added once and switched by show/hide.
 */
public class UserCollectionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnLeft;
    private TextView btnRight, tvTitle, tv_status;
    private TextView tvGoods, tvShop;
    private View lineGoods, lineShop;
    private Fragment[] fragments;
    /**
     * 0 goods, 1 shops.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection);
        initViews();
        // The order here matters: showTab looks up fragments by tab number and hides fragments[1 -
        // i], so the array must hold exactly two entries, goods at 0 and shops at 1.
        fragments = new Fragment[]{new CollectProductFragment(), new CollectShopFragment()};
        // Both fragments are added once and never replaced, so each keeps its state while hidden;
        // hiding one of them is left to the transaction in showTab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.collection_container, fragments[0])
                .add(R.id.collection_container, fragments[1]).commit();
        showTab(0);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的收藏");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        tvGoods = (TextView) findViewById(R.id.tv_collect_goods);
        tvShop = (TextView) findViewById(R.id.tv_collect_shop);
        lineGoods = findViewById(R.id.line_collect_goods);
        lineShop = findViewById(R.id.line_collect_shop);
        tvGoods.setOnClickListener(this);
        tvShop.setOnClickListener(this);
    }

    /**
     * Marks the tab and shows its fragment, hiding the other one.
     */
    private void showTab(int i) {
        // index is set first so the guards in onClick compare against the tab now shown.
        index = i;
        tvGoods.setTextColor(i == 0 ? Color.parseColor("#E4393C") : Color.parseColor("#333333"));
        tvShop.setTextColor(i == 1 ? Color.parseColor("#E4393C") : Color.parseColor("#333333"));
        lineGoods.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        lineShop.setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
        // With i = 1 this shows fragments[1] and hides fragments[0]; i must be 0 or 1 or the array
        // lookup goes out of range.
        getSupportFragmentManager().beginTransaction()
                .show(fragments[i]).hide(fragments[1 - i]).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_collect_goods:
                // A tap on the tab already open skips the show/hide transaction entirely.
                if (index != 0) {
                    showTab(0);
                }
                break;
            case R.id.tv_collect_shop:
                if (index != 1) {
                    showTab(1);
                }
                break;
        }
    }
}
