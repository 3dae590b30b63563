/*
 * Draws five star outlines side by side and fills them in orange up to the current score. The
 * score lives in star: setStar clamps any value to 0..5, while a touch maps the finger's x
 * position to a whole star number. The star shape is rebuilt in onSizeChanged, after starSize is
 * refitted to the box, and onDraw paints that path at each star's offset.
 */
package yszj.ymm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars. setStar shows a score (fractions fill part of a star); while enabled, a
 * touch sets a whole-star score from 1 to 5 and reports it to the OnRatingChangeListener.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Current score from 0 to 5; its fractional part decides how much of the next star is filled.
     */
    private float star;
    private int starSize;
    private int starGap;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Default 20dp stars with 4dp gaps; onSizeChanged replaces starSize with whatever fits the
        // actual box.
        starSize = (int) (20 * density);
        starGap = (int) (4 * density);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FF9900"));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setStar(float star) {
        // Clamped so the per-star fill in onDraw stays in range: 7.2 becomes 5, and -1 becomes 0.
        this.star = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars plus four gaps plus padding: with 20 px stars and 4 px gaps this is 116 px
        // wide.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stars shrink to fit a smaller box than the default size needs.
        int available = Math.min(h - getPaddingTop() - getPaddingBottom(),
                (w - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * starGap) / STAR_COUNT);
        // A box too small for any star keeps the previous size.
        if (available > 0) {
            starSize = available;
        }
        buildStarPath();
    }

    private void buildStarPath() {
        starPath.reset();
        float r = starSize / 2f;
        float inner = r * 0.4f;
        // Ten points 36 degrees apart alternate between the outer radius and an inner radius of
        // 0.4 times it, starting straight up at -90 degrees and centred on (r, r) so the star fits
        // a starSize square at the origin.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = (float) (r + radius * Math.cos(angle));
            float y = (float) (r + radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (starSize + starGap), top);
            canvas.drawPath(starPath, emptyPaint);
            // With star 3.5, index 3 gets 0.5, so only its left half is clipped and painted orange
            // over the grey shape; later stars get 0.
            float fill = Math.max(0f, Math.min(1f, star - i));
            if (fill > 0f) {
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Keeps a scrolling parent from taking over the drag, so the finger can slide across
            // the stars.
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            float x = event.getX() - getPaddingLeft();
            // Each star plus its gap is one slot: with 20 px stars and 4 px gaps, x = 50 gives 50
            // / 24 = 2, so star 3.
            int touched = (int) (x / (starSize + starGap)) + 1;
            touched = Math.max(1, Math.min(STAR_COUNT, touched));
            // The listener fires only when the whole-star value changes, so a drag within one star
            // reports once.
            if (touched != star) {
                star = touched;
                invalidate();
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(star);
                }
            }
        }
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
