/*
 * Extends ListView with three gestures that share one touch path. onInterceptTouchEvent and
 * onTouchEvent record the down point and, once the finger passes the touch slop, decide whether
 * the gesture is a horizontal swipe of a MenuRow. A swipe slides that row. Other moves resize the
 * header, or the footer's bottom margin, when the list is at its top or bottom. A release past a
 * threshold calls onRefresh or onLoadMore, and the refreshing or loading flag stays set until
 * stopRefresh or stopLoadMore is called. setAdapter wraps the caller's adapter in MenuAdapter so
 * that each data view sits in a MenuRow.
 */
package yszj.ymm.widget.menuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import yszj.ymm.R;

/**
 * ListView with pull-down refresh (a header row, always at list position 0), load more (a footer
 * that loads on a tap or on a pull up at the end) and a menu per row that a swipe to the left
 * reveals.
 * <p>
 * Item clicks report list positions, so the first data row is position 1. Menu clicks report the
 * data position, so the first data row is position 0.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The gesture decided for the current touch: none yet, a horizontal row swipe, or a vertical
     * move; each down resets it to none.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    /**
     * The header and footer follow the finger at this fraction of the drag.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * READY means the header is pulled far enough that a release starts a refresh.
     */
    private static final int HEADER_NORMAL = 0;
    private static final int HEADER_READY = 1;
    private static final int HEADER_REFRESHING = 2;

    private static final int FOOTER_NORMAL = 0;
    private static final int FOOTER_READY = 1;
    private static final int FOOTER_LOADING = 2;

    /**
     * Its layout height is the pulled-out distance, 0 at rest; the wrapper it sits in is the real
     * header row.
     */
    private View headerContainer;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * Pulling past this height arms a refresh, and the header holds this height while a refresh
     * runs.
     */
    private int headerContentHeight;

    private View footerView;
    /**
     * Hidden until load more is enabled; this is the part that is tapped, and its bottom margin is
     * the pull-up distance.
     */
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    /**
     * Bottom margin beyond which a release loads more.
     */
    private int pullLoadDelta;
    /**
     * Stops repeated setAdapter calls from adding the footer twice.
     */
    private boolean footerAdded;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    /**
     * Set when onRefresh or onLoadMore is called and cleared only by stopRefresh or stopLoadMore
     * (setPullLoadEnable(true) also clears loading). While set, no new refresh or load starts.
     */
    private boolean refreshing;
    private boolean loading;
    private IXListViewListener xListViewListener;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Raw Y of the previous event; each move adds the difference to the header height or the
     * footer margin.
     */
    private float lastY;
    private int touchState = TOUCH_NONE;
    /**
     * Row under the finger at down, or null over the header, the footer or empty space.
     */
    private MenuRow touchRow;
    /**
     * Last row that a swipe left open; the next down on any other row closes it.
     */
    private MenuRow openRow;
    /**
     * Offset the touched row had at down, so a swipe on an open row continues from where it is.
     */
    private int touchStartOffset;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.BOTTOM);
        headerContainer = inflater.inflate(R.layout.swipe_menu_list_header, headerView, false);
        // Height 0 hides the header content until a pull grows it.
        headerView.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerHint = (TextView) headerContainer.findViewById(R.id.swipe_menu_header_hint);
        headerTime = (TextView) headerContainer.findViewById(R.id.swipe_menu_header_time);
        headerProgress = (ProgressBar) headerContainer.findViewById(R.id.swipe_menu_header_progress);
        headerContentHeight = dp(60);
        // Not selectable, and always at list position 0, so each data row's list position is its
        // data position plus one.
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.swipe_menu_list_footer, this, false);
        footerContent = footerView.findViewById(R.id.swipe_menu_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.swipe_menu_footer_hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.swipe_menu_footer_progress);
        footerContent.setVisibility(View.GONE);
        pullLoadDelta = dp(50);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter, so it sits after every data row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        // ListView puts its own header and footer wrapper around this adapter, so
        // MenuAdapter.getView receives data positions starting at 0. A null adapter is passed on
        // as null.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.xListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Only the content is hidden, and the row keeps its current height; with pulls disabled,
        // no move grows it again.
        headerContainer.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // Enabling forgets any load in progress, so the footer can start another.
            loading = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(FOOTER_NORMAL);
            // A tap loads more just as a pull does; startLoadMore ignores it while a load is
            // running.
            footerContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footerContent.setOnClickListener(null);
        }
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState(HEADER_NORMAL);
            // With refreshing now false, this collapses the header to 0.
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load: the footer goes back to "more".
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(FOOTER_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    // ---------------------------------------------------------------- touch

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = ev.getRawY();
        touchState = TOUCH_NONE;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // pointToPosition gives INVALID_POSITION (-1) when no row is under the finger; getChildAt
        // then returns null for the out-of-range index, and touchRow stays null.
        View child = getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // Touching anywhere else closes the row that is open.
        if (openRow != null && openRow != touchRow && openRow.isOpen()) {
            openRow.smoothClose();
        }
        touchStartOffset = touchRow != null ? touchRow.getOffset() : 0;
    }

    private boolean startsHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Worked: with a slop of 16 px, dx 20 and dy 5 start a swipe, but dx 20 and dy 25 do not.
        // A row whose menu width is 0 never swipes.
        return touchRow != null && touchRow.getMenuWidth() > 0 && dx > touchSlop && dx > dy;
    }

    private void cancelListTouch(MotionEvent ev) {
        // The list is sent a CANCEL, so it drops the pressed row and any pending click before the
        // swipe takes over the gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The interceptor sees a down even when a row consumes it, so the swipe test
                // always has its start point.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE && startsHorizontalSwipe(ev)) {
                    touchState = TOUCH_X;
                    // Intercepting sends the rest of the gesture to onTouchEvent and takes it away
                    // from the row's own clickable views.
                    cancelListTouch(ev);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (touchState == TOUCH_NONE) {
                    if (startsHorizontalSwipe(ev)) {
                        touchState = TOUCH_X;
                        cancelListTouch(ev);
                    } else if (Math.abs(ev.getY() - downY) > touchSlop) {
                        // A vertical move beyond the slop fixes the gesture as vertical, so it can
                        // no longer become a swipe.
                        touchState = TOUCH_Y;
                    }
                }
                if (touchState == TOUCH_X) {
                    // Worked: offset 0 at down, down at x 300 and finger now at 200 give an offset
                    // of 100, which swipeTo clamps to between 0 and the menu width. Returning here
                    // without super keeps the list from scrolling.
                    touchRow.swipeTo((int) (touchStartOffset + downX - ev.getX()));
                    return true;
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only when the header row is at the top and is either already
                // open or the finger is moving down. Worked: a 90 px drag grows it by 90 / 1.8 =
                // 50 px.
                if (pullRefreshEnable && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    updateFooterMargin(-deltaY / OFFSET_RADIO);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X) {
                    touchState = TOUCH_NONE;
                    // settle picks open or closed from how far the row is out. Returning true
                    // keeps the list from treating the swipe as a click.
                    touchRow.settle();
                    if (touchRow.isOpen()) {
                        openRow = touchRow;
                    }
                    return true;
                }
                touchState = TOUCH_NONE;
                if (getFirstVisiblePosition() == 0) {
                    // Worked: at density 2 the threshold is 120 px. A release at 130 px starts a
                    // refresh and the header settles at 120 px; a release at 110 px closes it.
                    if (pullRefreshEnable && !refreshing && getHeaderHeight() > headerContentHeight) {
                        refreshing = true;
                        setHeaderState(HEADER_REFRESHING);
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                // A footer pulled past pullLoadDelta loads more, and any pull springs back to 0 on
                // release.
                if (getFooterMargin() > 0) {
                    if (pullLoadEnable && getFooterMargin() > pullLoadDelta) {
                        startLoadMore();
                    }
                    setFooterMargin(0);
                }
                break;
        }
        // Events that are not part of a swipe still reach ListView for scrolling, flinging and
        // clicks.
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- header and footer

    private int getHeaderHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Heights below 0 are clamped, so pushing up past closed leaves the header at 0.
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) (getHeaderHeight() + delta));
        if (!refreshing) {
            // While a refresh runs, the hint keeps its refreshing text whatever the height.
            setHeaderState(getHeaderHeight() > headerContentHeight ? HEADER_READY : HEADER_NORMAL);
        }
        // Keeps the list scrolled to the header row while its height changes.
        setSelection(0);
    }

    /**
     * Closes the header, or leaves just its content showing while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // While refreshing, a header at or below its content height is left as it is rather than
        // grown.
        if (refreshing && height <= headerContentHeight) {
            return;
        }
        setHeaderHeight(refreshing ? headerContentHeight : 0);
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        if (state == HEADER_READY) {
            headerHint.setText("松开刷新数据");
        } else if (state == HEADER_REFRESHING) {
            headerHint.setText("正在加载...");
        } else {
            headerHint.setText("下拉刷新");
        }
    }

    private int getFooterMargin() {
        // The cast needs footerContent's parent in the footer layout to be a LinearLayout; any
        // other parent throws ClassCastException here.
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
    }

    private void updateFooterMargin(float delta) {
        setFooterMargin((int) (getFooterMargin() + delta));
        if (!loading) {
            setFooterState(getFooterMargin() > pullLoadDelta ? FOOTER_READY : FOOTER_NORMAL);
        }
    }

    private void setFooterState(int state) {
        // While loading only the progress shows; otherwise the hint shows the release text when
        // ready and the "more" text when normal.
        footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.INVISIBLE);
        footerHint.setVisibility(state == FOOTER_LOADING ? View.INVISIBLE : View.VISIBLE);
        footerHint.setText(state == FOOTER_READY ? "松开载入更多" : "查看更多");
    }

    private void startLoadMore() {
        // Only one load runs at a time: taps and pulls do nothing until stopLoadMore.
        if (loading) {
            return;
        }
        loading = true;
        setFooterState(FOOTER_LOADING);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    private int dp(int value) {
        // Truncated, not rounded: at density 1.5, 60 dp is 90 px and 50 dp is 75 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- listeners

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        /**
         * Returning false closes the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Scroll listener that is also told when the list springs back after a pull.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    // ---------------------------------------------------------------- rows

    /**
     * A data row: the adapter's view with the menu laid out to its right. offset is how far the
     * row is slid to the left, from 0 (closed) to the menu width (open).
     */
    private class MenuRow extends ViewGroup {
        private View content;
        /**
         * One TextView per SwipeMenuItem, in menu order.
         */
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        private final Scroller scroller;
        /**
         * Sum of the item widths and the largest offset; 0 when the menu has no items or every
         * width is 0.
         */
        private int menuWidth;
        private int offset;
        /**
         * The state an animation is heading to, set when the animation starts, not when it ends.
         */
        private boolean open;
        /**
         * Data position from the last getView, reported by menu clicks.
         */
        private int position;

        MenuRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            scroller = new Scroller(getContext());
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                addMenuItem(menu.getMenuItems().get(i), i);
            }
            setContent(content);
            addView(menuView);
        }

        private void addMenuItem(SwipeMenuItem item, final int index) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(item.getTitle());
            title.setTextColor(item.getTitleColor());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            if (item.getBackground() != null) {
                title.setBackground(item.getBackground());
            }
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, the menu always closes after a tap.
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        smoothClose();
                    }
                }
            });
            menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }

        View getContent() {
            return content;
        }

        void setContent(View newContent) {
            if (content != null) {
                removeView(content);
            }
            content = newContent;
            // The content stays child 0, so the menu view is drawn after it.
            addView(content, 0);
        }

        void setPosition(int position) {
            this.position = position;
        }

        int getMenuWidth() {
            return menuWidth;
        }

        int getOffset() {
            return offset;
        }

        boolean isOpen() {
            return open;
        }

        void swipeTo(int newOffset) {
            // Stops any running open or close animation first; otherwise computeScroll would
            // overwrite the offset set by the finger on the next frame.
            scroller.forceFinished(true);
            offset = Math.max(0, Math.min(menuWidth, newOffset));
            placeChildren();
        }

        /**
         * After a swipe the row opens when more than half the menu shows, otherwise it closes.
         */
        void settle() {
            // Worked: with a menu width of 200, offset 101 opens and offset 100 closes.
            if (offset > menuWidth / 2) {
                smoothOpen();
            } else {
                smoothClose();
            }
        }

        void smoothOpen() {
            open = true;
            // Animates the Scroller's x from the current offset to the menu width over 250 ms;
            // invalidate makes the next draw call computeScroll.
            scroller.startScroll(offset, 0, menuWidth - offset, 0, 250);
            invalidate();
        }

        void smoothClose() {
            open = false;
            scroller.startScroll(offset, 0, -offset, 0, 250);
            invalidate();
        }

        /**
         * Used when a row is recycled, so a reused row never shows an old menu.
         */
        void closeImmediately() {
            scroller.forceFinished(true);
            open = false;
            offset = 0;
            placeChildren();
        }

        @Override
        public void computeScroll() {
            // Each frame copies the Scroller's current x into offset and requests another frame
            // until the animation ends.
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrX();
                placeChildren();
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the content is laid out as wide as the row, so it is measured at that width
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            // A fixed content height is used exactly, while MATCH_PARENT or WRAP_CONTENT is
            // bounded by the list's height spec.
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height);
            content.measure(contentWidthSpec, contentHeightSpec);
            int height = content.getMeasuredHeight();
            // The menu is exactly menuWidth wide and as tall as the content.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren();
        }

        private void placeChildren() {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Worked: width 1080, menuWidth 300 and offset 300 put the content at -300 to 780 and
            // the menu at 780 to 1080; offset 0 puts the menu just past the right edge.
            content.layout(-offset, 0, width - offset, height);
            menuView.layout(width - offset, 0, width - offset + menuWidth, height);
        }
    }

    /**
     * Wraps the caller's adapter so each of its views sits in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                // A recycled row always starts closed.
                row.closeImmediately();
                // The row's old content is offered as the convert view; if the adapter returns a
                // different view, that view replaces it.
                View content = adapter.getView(position, row.getContent(), parent);
                if (content != row.getContent()) {
                    row.setContent(content);
                }
            } else {
                // The creator gets no position, and a recycled row keeps the menu it was built
                // with, so a row's menu is fixed when the row is first built.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(adapter.getView(position, null, parent), menu);
            }
            // Set on both paths, so menu clicks report the data position the row shows now.
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering with the wrapped adapter lets its notifyDataSetChanged refresh this
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so ListView offers a recycled row only for the same wrapped
            // type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
