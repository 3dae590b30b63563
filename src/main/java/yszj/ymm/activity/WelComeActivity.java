/*
 * Shows a swipeable set of guide pages, one for each entry in PAGES, each a text inflated from
 * item_welcome_page. A page-change listener shows the enter button only on the last page, and
 * tapping that button opens MainActivity and finishes this screen.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;

/**
 * 欢迎页: the guide pages shown on the first launch. The last page offers the way into the main
 * screen.
 */
public class WelComeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The page count and the last-page test both follow this array's length, so adding a string
     * adds a page.
     */
    private static final String[] PAGES = {"欢迎使用云买卖", "海量好货  轻松购物", "安全支付  售后无忧"};
    private ViewPager viewPager;
    private TextView btnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        btnEnter = (TextView) findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false because the adapter adds the page itself two lines down;
                // the view is also returned as the key, which matches isViewFromObject's identity
                // check.
                View page = LayoutInflater.from(WelComeActivity.this).inflate(R.layout.item_welcome_page, container, false);
                ((TextView) page.findViewById(R.id.tv_welcome)).setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the View that instantiateItem returned, so it can be removed directly.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button. ViewPager does not call
                // onPageSelected for the starting page, so the button's first visibility comes
                // from the layout.
                btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                startActivity(new Intent(this, MainActivity.class));
                // Finishing keeps the guide pages off the back stack.
                finish();
                break;
        }
    }
}
