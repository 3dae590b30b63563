/*
 * Lets the user drag a grid cell to a new place. dispatchTouchEvent records every touch point. A
 * long press on a data cell snapshots it into a translucent overlay image and sets dragFrom, and
 * from then on this view intercepts and handles the gesture itself. Each move keeps the image
 * under the finger and reorders the adapter's MyReorderArray to match the cell being hovered. The
 * adapter's onReOrderContent is called only on release, with the original and final positions.
 */
package yszj.ymm.widget.dgsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be reordered: a long press picks a cell up, it follows the finger, and
 * on release the adapter (a DragSortAdapter) is told to move it to the cell it was dropped on.
 * Only the adapter's first getDataListSize() cells take part, so trailing cells such as an "add"
 * button stay where they are.
 */
public class DragSortGridView extends GridView {

    private View dragView;
    private BitmapDrawable dragImage;
    /**
     * Original position of the dragged cell, or INVALID_POSITION when no drag is running;
     * isDragging reads it.
     */
    private int dragFrom = INVALID_POSITION;
    /**
     * Taken from the adapter when a drag starts and dropped when it ends; all in-drag positions
     * are looked up in it.
     */
    private MyReorderArray reorderArray;
    private int touchX;
    private int touchY;
    /**
     * Distance from the cell's top-left corner to the finger at pickup, so the image keeps the
     * same spot under the finger as it moves.
     */
    private int grabOffsetX;
    private int grabOffsetY;

    public DragSortGridView(Context context) {
        super(context);
        init();
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragSortGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private DragSortAdapter getSortAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragSortAdapter ? (DragSortAdapter) adapter : null;
    }

    private boolean startDrag(View view, int position) {
        DragSortAdapter adapter = getSortAdapter();
        // Bitmap.createBitmap throws for a zero width or height, so a cell that has not been laid
        // out cannot be dragged; cells past the data list never start a drag.
        if (adapter == null || position >= adapter.getDataListSize() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        reorderArray = adapter.getReorderArray();
        if (reorderArray == null) {
            return false;
        }
        dragFrom = position;
        dragView = view;

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        dragImage = new BitmapDrawable(getResources(), bitmap);
        dragImage.setAlpha(200);
        // touchX and touchY still hold the point of the press that became the long press, recorded
        // by dispatchTouchEvent.
        grabOffsetX = touchX - view.getLeft();
        grabOffsetY = touchY - view.getTop();
        moveDragImage();
        getOverlay().add(dragImage);
        view.setAlpha(0.3f);
        // A scrolling parent must not take the drag over.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void moveDragImage() {
        int left = touchX - grabOffsetX;
        int top = touchY - grabOffsetY;
        dragImage.setBounds(left, top, left + dragView.getWidth(), top + dragView.getHeight());
        invalidate();
    }

    private void onDragMove() {
        moveDragImage();
        int hover = pointToPosition(touchX, touchY);
        // Worked: cells 0 to 4, and cell 1 is dragged over cell 3. current is 1, and reorder(1, 3)
        // turns the array into 0, 2, 3, 1, 4, so the next move finds cell 1 at index 3.
        int current = reorderArray.indexOf(dragFrom);
        DragSortAdapter adapter = getSortAdapter();
        if (hover != INVALID_POSITION && current != -1 && hover != current && adapter != null
                && hover < adapter.getDataListSize() && hover < reorderArray.size()) {
            reorderArray.reorder(current, hover);
        }
    }

    private void endDrag() {
        getOverlay().remove(dragImage);
        dragView.setAlpha(1f);
        int from = dragFrom;
        // Continuing the example, a release there gives from 1 and to 3, and onReOrderContent(1,
        // 3) is called. Dropping a cell back where it started calls nothing.
        int to = reorderArray.indexOf(dragFrom);
        dragFrom = INVALID_POSITION;
        dragView = null;
        dragImage = null;
        reorderArray = null;
        DragSortAdapter adapter = getSortAdapter();
        if (adapter != null && to != -1 && to != from) {
            adapter.onReOrderContent(from, to);
        }
    }

    private boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag runs, the grid takes every event away from its cells.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onDragMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                // Lets the grid drop its own press state without a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }

    public interface OnReorderContentListener {
        void onReOrderContent(int fromPos, int toPos);
    }
}
