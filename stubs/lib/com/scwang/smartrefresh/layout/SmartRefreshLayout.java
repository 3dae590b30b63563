// This project's stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no
// registry serves: only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view, with a ClassicsHeader above it and a ClassicsFooter below it (taken from
 * the XML children, or created when absent). Pulling down past the header's height while the
 * content is at its top calls onRefresh; pulling up past the footer's height while the content is
 * at its bottom calls onLoadmore. The header or footer stays shown until finishRefresh or
 * finishLoadmore. With auto load-more on, scrolling the content to its bottom starts load-more by
 * itself, once per touch of the user (so a list with nothing more to load does not ask again and
 * again while it sits at its bottom).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableAutoLoadmore = true;
    private boolean mAutoLoadmoreArmed;

    private int mState = STATE_IDLE;
    /** How far the content is moved: positive shows the header, negative shows the footer. */
    private int mOffset;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mDragDown;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mEnableAutoLoadmore && mAutoLoadmoreArmed && mState == STATE_IDLE && !mDragging && mLoadmoreListener != null
                    && mContent != null && isShown() && canScroll(mContent, -1) && !canScroll(mContent, 1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only ClassicsHeader and ClassicsFooter children are taken as header and footer here,
        // while SmartRefreshLayout accepts any RefreshHeader or RefreshFooter child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                mHeader = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        // A missing header or footer is replaced by a ClassicsHeader or ClassicsFooter here,
        // whereas SmartRefreshLayout takes it from its default header and footer creators, which
        // an app can change.
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader);
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return mState == STATE_LOADING;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        if (mState == STATE_REFRESHING) {
            mState = STATE_IDLE;
            mHeader.showState(success ? "刷新完成" : "刷新失败");
            animateTo(0);
        }
    }

    @Override
    public void finishLoadmore() {
        finishLoadmore(true);
    }

    @Override
    public void finishLoadmore(boolean success) {
        if (mState == STATE_LOADING) {
            mState = STATE_IDLE;
            mFooter.showState(success ? "加载完成" : "加载失败");
            animateTo(0);
        }
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeader.showState("正在刷新...");
        animateTo(mHeader.getMeasuredHeight());
        mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        mAutoLoadmoreArmed = false;
        mState = STATE_LOADING;
        mFooter.showState("正在加载...");
        animateTo(-mFooter.getMeasuredHeight());
        mLoadmoreListener.onLoadmore(this);
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mAutoLoadmoreArmed = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPossible(ev.getY())) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfPossible(ev.getY())) {
                    dragBy((ev.getY() - mLastY) / 2);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfPossible(float y) {
        float dy = y - mDownY;
        if (mState != STATE_IDLE || mContent == null) {
            return false;
        }
        if (dy > mTouchSlop && mRefreshListener != null && !canScroll(mContent, -1)) {
            mDragDown = true;
        } else if (dy < -mTouchSlop && mLoadmoreListener != null && !canScroll(mContent, 1)) {
            mDragDown = false;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragging = true;
        mLastY = y;
        return true;
    }

    private void dragBy(float dy) {
        int offset = (int) (mOffset + dy);
        if (mDragDown) {
            int headerHeight = mHeader.getMeasuredHeight();
            offset = Math.max(0, Math.min(offset, headerHeight * 5 / 2));
            mHeader.showState(offset >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
        } else {
            int footerHeight = mFooter.getMeasuredHeight();
            offset = Math.min(0, Math.max(offset, -footerHeight * 5 / 2));
            mFooter.showState(-offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
        }
        moveTo(offset);
    }

    private void release() {
        if (mDragDown && mOffset >= mHeader.getMeasuredHeight()) {
            startRefresh();
        } else if (!mDragDown && -mOffset >= mFooter.getMeasuredHeight()) {
            startLoadmore();
        } else {
            animateTo(0);
        }
    }

    /** Whether the view, or a visible view inside it, can still scroll in that direction. */
    private static boolean canScroll(View view, int direction) {
        // A label whose text is taller than its box is no scrolling content (a list row's button).
        if (view.getVisibility() != VISIBLE || view instanceof android.widget.TextView) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- moving ----

    private void animateTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(int offset) {
        // The children are only shifted: laying out the content here, between measure passes,
        // would drop the layout requests of views inside it (a list given new data mid-pull).
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        invalidate();
    }

    // ---- measure and layout ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren();
    }

    private void placeChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeader) {
                child.layout(left, top - h, left + w, top);
            } else if (child == mFooter) {
                child.layout(left, bottom, left + w, bottom + h);
            } else if (child.getVisibility() != GONE) {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
