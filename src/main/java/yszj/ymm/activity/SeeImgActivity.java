package yszj.ymm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.fragment.PicViewPagerFragment;

/**
 * 查看大图: one zoomable page per address in the "imgurl" extra, opened at "index". Tapping an
 * image closes the screen.
 */
public class SeeImgActivity extends BaseActivity {
    private ViewPager viewPager;
    private String[] imgurl;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_img);
        imgurl = getIntent().getStringArrayExtra("imgurl");
        index = getIntent().getIntExtra("index", 0);
        viewPager = (ViewPager) findViewById(R.id.see_img_viewpager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The path must be set before the page's view is created.
                PicViewPagerFragment fragment = new PicViewPagerFragment();
                fragment.setImgpath(imgurl[position]);
                return fragment;
            }

            @Override
            public int getCount() {
                return imgurl.length;
            }
        });
        viewPager.setCurrentItem(index);
    }
}
