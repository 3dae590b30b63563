/*
 * Replaces EditText's drawing: onDraw paints a rounded border split into six cells and one dot per
 * character, and never calls super, so neither text nor cursor appears. The constructor asks for a
 * numeric password keyboard and caps the length at six, and onSelectionChanged keeps the caret at
 * the end.
 */
package yszj.ymm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a 6-digit payment password: a row of six boxes, one dot per typed digit. The digits
 * themselves are never drawn.
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float density;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With the six-character cap, the number of dots never exceeds the number of cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Digits can only be typed or deleted at the end.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke width so the whole border line stays inside the view.
        float half = borderPaint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);

        // A 300 px wide view gives 50 px cells, with dividers at 50, 100, 150, 200 and 250.
        float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = cellWidth * i;
            canvas.drawLine(x, 0, x, getHeight(), borderPaint);
        }

        int length = length();
        // Radius is an eighth of the cell's smaller side: 50 px cells 48 px tall give 6 px.
        float radius = Math.min(cellWidth, getHeight()) / 8f;
        float cy = getHeight() / 2f;
        // Dots fill the cells from the left, one per character typed.
        for (int i = 0; i < length && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2f, cy, radius, dotPaint);
        }
    }
}
