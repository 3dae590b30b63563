/*
 * Builds a looping ViewPager carousel from a list of image sources. start() turns the list into
 * prebuilt page views through the image loader, adds one copy at each end, and installs an adapter
 * that only hands those views to the pager. A Handler task advances the page every two seconds. It
 * pauses during a touch and while the view is detached. Page callbacks map pager positions back to
 * image positions for the dots, and when a scroll settles on an end copy they jump without
 * animation to the real page it copies. The setters only store values, which take effect at the
 * next start().
 */
package yszj.ymm.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: shows the images given to setImages through the image loader, loops and plays
 * automatically, draws a dot indicator, and reports taps with the 0-based image position.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Pause between automatic page turns, in milliseconds.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Ordered so that scaleType indexes it: the default of 1 picks CENTER_CROP, and an index
     * outside 0 to 7 leaves each view's own scale type in place.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.MATRIX
    };

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Each source is passed unchanged to the loader's displayImage, so its type is whatever the
     * loader accepts.
     */
    private final List<Object> imageUrls = new ArrayList<>();
    /**
     * One prebuilt view per pager page, count + 2 of them when there are several images; the
     * adapter never creates views.
     */
    private final List<View> imageViews = new ArrayList<>();
    private final Handler handler = new Handler();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int scaleType = 1;
    private int count;
    /**
     * A pager position, not an image position; onPageSelected and the auto-play task both update
     * it.
     */
    private int currentItem;
    /**
     * Set by start(); until then, attaching to a window does not begin auto play.
     */
    private boolean started;

    /**
     * Auto-play step. With count 3 the pages are 0 to 4, and 1, 2 and 3 each scroll on with
     * animation. Page 4 (or 0) maps to 4 % 4 + 1 = 1, which is set without animation and followed
     * at once by another step, so the carousel slides on to page 2 with no pause on the copy.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                currentItem = currentItem % (count + 1) + 1;
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                    handler.post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    handler.postDelayed(task, DELAY_TIME);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        indicatorParams.bottomMargin = dp(10);
        // Added after the pager, so the dots draw on top of the images, 10 dp above the bottom
        // edge.
        addView(indicator, indicatorParams);
    }

    /**
     * Index into center, center_crop, center_inside, fit_center, fit_end, fit_start, fit_xy, matrix.
     */
    public Banner setScaleType(int type) {
        this.scaleType = type;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages and the indicator from the current images and starts auto play. Can be
     * called again after new images are set.
     */
    public Banner start() {
        // Clears any pending step before the pages are rebuilt, so an old step never moves a pager
        // that is getting a new adapter.
        stopAutoPlay();
        count = imageUrls.size();
        createImageViews();
        createIndicator();
        // Page 1 holds the first real image when end copies exist; a single image or an empty list
        // uses page 0.
        currentItem = count > 1 ? 1 : 0;
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(currentItem, false);
        updateIndicator(0);
        started = true;
        startAutoPlay();
        return this;
    }

    private void createImageViews() {
        imageViews.clear();
        // With no images or no loader, no pages are built and the adapter reports an empty pager.
        if (count == 0 || imageLoader == null) {
            return;
        }
        // With several images one extra page sits at each end (a copy of the last image before the
        // first and of the first after the last), so the pager can loop without a visible jump.
        int pages = count > 1 ? count + 2 : count;
        for (int i = 0; i < pages; i++) {
            // Worked: with count 3, page 0 shows image 2 and page 4 shows image 0.
            int real = toRealPosition(i);
            View view = imageLoader.createImageView(getContext());
            // A loader that returns null still gets a plain ImageView to fill.
            if (view == null) {
                view = new ImageView(getContext());
            }
            if (view instanceof ImageView && scaleType >= 0 && scaleType < SCALE_TYPES.length) {
                ((ImageView) view).setScaleType(SCALE_TYPES[scaleType]);
            }
            imageLoader.displayImage(getContext(), imageUrls.get(real), view);
            // Taps report the image position, so each end copy reports the same index as the real
            // page it copies.
            final int position = real;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            imageViews.add(view);
        }
    }

    private void createIndicator() {
        indicator.removeAllViews();
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A fresh drawable is built for each dot on every call; the selected dot is white and
            // the rest are translucent.
            dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int toRealPosition(int position) {
        if (count <= 1) {
            return position;
        }
        // Worked: count 3, position 0 gives -1 % 3 = -1 in Java, which becomes 2 (the last image);
        // position 4 gives 0.
        int real = (position - 1) % count;
        if (real < 0) {
            real += count;
        }
        return real;
    }

    private void startAutoPlay() {
        // Clearing first keeps only one step pending, even though this runs on every touch release
        // and on attach.
        handler.removeCallbacks(task);
        if (started && count > 1) {
            handler.postDelayed(task, DELAY_TIME);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger on the banner holds it still; lifting or cancelling restarts the full
        // two-second delay.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Auto play then continues from the page the user swiped to.
        currentItem = position;
        updateIndicator(toRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (count <= 1 || state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        // Leaving an end copy jumps to the real page it shows.
        if (currentItem == 0) {
            // Settling on page 0, the copy of the last image, jumps to page count, the real last
            // page.
            viewPager.setCurrentItem(count, false);
        } else if (currentItem == count + 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 6 dp gives 16.5 + 0.5, truncated to 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            // A View can have only one parent, and addView throws if it already has one, so the
            // page is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
