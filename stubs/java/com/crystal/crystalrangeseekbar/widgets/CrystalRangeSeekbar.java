// Stand-in for Crystal Range Seekbar's CrystalRangeSeekbar (not served by any registry): draws the
// bar, the selected range and two thumbs; dragging a thumb moves the range (keeping the fixed gap
// when one is set, within min and max) and reports the values in the bar's units, first when the
// listener is set.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    private float minValue = 0, maxValue = 100, minStartValue = 0, maxStartValue = 100, fixGap = -1;
    private float selMin = 0, selMax = 100;
    private int dataType = 3, pressed;
    private int barColor = Color.GRAY, barHighlightColor = Color.BLACK;
    private int leftThumbColor = Color.BLACK, rightThumbColor = Color.BLACK;
    private int leftThumbHighlightColor = Color.DKGRAY, rightThumbHighlightColor = Color.DKGRAY;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        super(context);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public CrystalRangeSeekbar setMinValue(float v) { minValue = v; return this; }
    public CrystalRangeSeekbar setMaxValue(float v) { maxValue = v; return this; }
    public CrystalRangeSeekbar setMinStartValue(float v) { minStartValue = v; return this; }
    public CrystalRangeSeekbar setMaxStartValue(float v) { maxStartValue = v; return this; }
    public CrystalRangeSeekbar setFixGap(float v) { fixGap = v; return this; }
    /** 0 long, 1 double, 2 integer, 3 float, 4 short, 5 byte, as the library numbers them. */
    public CrystalRangeSeekbar setDataType(int v) { dataType = v; return this; }
    public CrystalRangeSeekbar setBarColor(int c) { barColor = c; return this; }
    public CrystalRangeSeekbar setBarHighlightColor(int c) { barHighlightColor = c; return this; }
    public CrystalRangeSeekbar setLeftThumbColor(int c) { leftThumbColor = c; return this; }
    public CrystalRangeSeekbar setRightThumbColor(int c) { rightThumbColor = c; return this; }
    public CrystalRangeSeekbar setLeftThumbHighlightColor(int c) { leftThumbHighlightColor = c; return this; }
    public CrystalRangeSeekbar setRightThumbHighlightColor(int c) { rightThumbHighlightColor = c; return this; }

    /** Sets the listener and, as the library does, calls it at once with the selected range. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener l) {
        listener = l;
        if (l != null) l.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
    }

    /** Takes the values set so far into use. */
    public void apply() {
        selMin = minStartValue;
        selMax = maxStartValue;
        move(1, clamp(minStartValue));
        if (fixGap <= 0) move(2, clamp(maxStartValue));
        invalidate();
    }

    public Number getSelectedMinValue() { return format(selMin); }
    public Number getSelectedMaxValue() { return format(selMax); }

    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    /** Moves a thumb (1 left, 2 right) to v, the other one following where the gap needs it. */
    private void move(int thumb, float v) {
        if (fixGap > 0) {
            float left = thumb == 1 ? v : v - fixGap;
            left = Math.max(minValue, Math.min(maxValue - fixGap, left));
            selMin = left;
            selMax = clamp(left + fixGap);
        } else if (thumb == 1) {
            selMin = Math.min(v, selMax);
        } else {
            selMax = Math.max(v, selMin);
        }
    }

    private Number format(float v) {
        switch (dataType) {
            case 0: return Math.round((double) v);
            case 1: return (double) v;
            case 2: return Math.round(v);
            case 4: return (short) Math.round(v);
            case 5: return (byte) Math.round(v);
            default: return v;
        }
    }

    private float toX(float v) {
        float range = maxValue - minValue;
        return radius + (range <= 0 ? 0 : (v - minValue) / range * (getWidth() - 2 * radius));
    }

    private float toValue(float x) {
        float w = getWidth() - 2 * radius;
        return clamp(minValue + (w <= 0 ? 0 : (x - radius) / w * (maxValue - minValue)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (radius * 8), widthMeasureSpec),
                resolveSize((int) (radius * 2.5f), heightMeasureSpec));
    }

    /**
     * This stub always draws the thumbs as filled circles of the fixed radius and the bar at a
     * third of that radius. The library can also draw thumb images and takes a bar height and
     * corner radius.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, h = radius / 3, l = toX(selMin), r = toX(selMax);
        paint.setColor(barColor);
        canvas.drawRoundRect(radius, cy - h, getWidth() - radius, cy + h, h, h, paint);
        paint.setColor(barHighlightColor);
        canvas.drawRect(l, cy - h, r, cy + h, paint);
        paint.setColor(pressed == 1 ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(l, cy, radius, paint);
        paint.setColor(pressed == 2 ? rightThumbHighlightColor : rightThumbColor);
        canvas.drawCircle(r, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - toX(selMin)), dr = Math.abs(x - toX(selMax));
                pressed = Math.min(dl, dr) > radius * 2 ? 0 : (dl < dr || (dl == dr && x < toX(selMin)) ? 1 : 2);
                if (pressed == 0) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressed != 0) {
                    move(pressed, toValue(x));
                    if (listener != null) listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) pressed = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = 0;
                break;
        }
        invalidate();
        return true;
    }
}
