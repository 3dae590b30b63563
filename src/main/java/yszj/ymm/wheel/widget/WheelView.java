/*
 * Draws the adapter's item views straight onto the canvas instead of adding them as children.
 * Drags and Scroller steps both feed doScroll, which turns the pixel offset into current-item
 * changes. After a release, or when a fling ends, justify starts a short scroll that computeScroll
 * drives until the item rests centred. A DataSetObserver on the adapter drops the cached row
 * height and views whenever the data changes.
 */
package yszj.ymm.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import yszj.ymm.wheel.widget.adapter.WheelViewAdapter;

/**
 * Vertical picker wheel: shows visibleItems rows of the adapter's views with the current item in
 * the middle between two lines. Dragging or flinging turns it; when it stops it settles on the
 * nearest item. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    /**
     * Index drawn between the lines; onDraw pulls it back to the last item if the adapter shrank.
     */
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Cached height of one row, measured from item 0; 0 means it has not been measured yet.
     */
    private int itemHeight = 0;
    /**
     * How far, in pixels, the items are moved down from their resting place.
     */
    private int scrollingOffset;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    /**
     * Parent handed to the adapter when it builds item views; it is never attached.
     */
    private final LinearLayout itemsParent;
    private final List<View> itemViews = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Last Scroller y that computeScroll has seen; set to 0 before each fling or justify so deltas
     * start fresh.
     */
    private int lastScrollY;
    private float lastTouchY;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    /**
     * Any data change drops the cached row height and reused views, then asks for a new measure
     * and redraw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            itemViews.clear();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with no real y limits; computeScroll turns its movement
                // into doScroll deltas, and doScroll clamps at the ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                invalidate();
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xEEFFFFFF, 0x00FFFFFF});
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xEEFFFFFF, 0x00FFFFFF});
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Runs even for a null adapter, so views and the row height from the previous adapter are
        // dropped.
        dataObserver.onChanged();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to index; an index outside the adapter is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // Stops a running fling or justify so it cannot carry the wheel off the new item.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only of real changes, with the old and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Item 0 is measured unconstrained and its height is cached; the 36dp fallback is not
        // cached, so the next call tries measuring again.
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        if (itemHeight > 0) {
            return itemHeight;
        }
        return (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        // Rows times visibleItems plus padding: 5 rows of 36 px give 180 px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int width = getWidth();
        // Top of the centre row: a 180 px view with 36 px rows gives 72.
        int centerTop = (getHeight() - h) / 2;
        int count = getItemsCount();
        if (count > 0) {
            if (currentItem >= count) {
                currentItem = count - 1;
            }
            // One extra row past each visible edge fills rows that are partly scrolled into view:
            // with 5 visible, half is 3, so items current-3 to current+3 are tried.
            int half = visibleItems / 2 + 1;
            int slot = 0;
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                if (i < 0 || i >= count) {
                    continue;
                }
                // slot counts only in-range indices, so views are reused by their position in the
                // window and not by item index.
                View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
                View view = viewAdapter.getItem(i, cached, itemsParent);
                if (slot < itemViews.size()) {
                    itemViews.set(slot, view);
                } else {
                    itemViews.add(view);
                }
                slot++;
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, h);
                canvas.save();
                // Item current+1 with an offset of 10 and 36 px rows lands at 72 + 36 + 10 = 118.
                canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Fades cover the areas above and below the centre row, then two lines mark its edges.
        topShadow.setBounds(0, 0, width, centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + h, width, getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even while ignoring the touch, so the event is consumed and not passed on.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // The detector sees every event first so it can recognise a fling when the finger lifts.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Only the whole pixels used are added, so fractional movement carries over to
                    // the next move instead of being lost.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a fling the wheel settles at once.
                if (scroller.isFinished()) {
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * Moves the items by delta pixels, changing the current item for every whole item passed. At
     * the first and last item the wheel can be pulled at most one item further.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        // With h 36, current 5 and offset 80, passed is 2 and pos is 3; the offset then becomes 80
        // - 72 = 8. Division truncates toward zero, so -80 gives passed -2 and pos 7.
        int passed = scrollingOffset / h;
        int pos = currentItem - passed;
        // Past either end only the items actually available count as passed, so the leftover
        // offset keeps the overshoot.
        if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved before changeCurrentItem because a listener may call setCurrentItem, which sets
        // scrollingOffset to 0.
        int offset = scrollingOffset;
        changeCurrentItem(pos);
        scrollingOffset = offset - passed * h;
        if (currentItem == 0 && scrollingOffset > h) {
            scrollingOffset = h;
        } else if (currentItem == count - 1 && scrollingOffset < -h) {
            scrollingOffset = -h;
        }
        invalidate();
    }

    /**
     * Scrolls to the nearest item so it rests between the lines.
     */
    private void justify() {
        int h = getItemHeight();
        int distance = -scrollingOffset;
        // Beyond half a row the wheel moves on to the neighbour: with h 36 and offset 20 the
        // distance is 16, and doScroll then counts the offset of 36 as one item passed. At the
        // first or last item it scrolls back instead.
        if (scrollingOffset > h / 2 && currentItem > 0) {
            distance = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && currentItem < getItemsCount() - 1) {
            distance = -h - scrollingOffset;
        }
        // Already resting, so no scroll starts and the justify and computeScroll loop ends here.
        if (distance == 0) {
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Scroller reports an absolute position, so only the change since the last frame goes to
        // doScroll.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Calls justify once the fling or justify scroll ends; it starts nothing if the offset
            // is already 0.
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidate();
            }
        }
    }
}
