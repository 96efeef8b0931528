package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button that draws a red dot at its top right corner while the tip is on.
 */
public class TipRadioButton extends RadioButton {

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showTip = false;
    private int tipSize = 12;
    private int tipX = 0;
    private int tipY = 0;

    public TipRadioButton(Context context) {
        this(context, null);
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
    }

    public void changeTipStatus(boolean show) {
        showTip = show;
        invalidate();
    }

    public boolean isShowTip() {
        return showTip;
    }

    /**
     * Dot diameter and its offset from the top right corner, in px.
     */
    public void updateTipsSize(int sizePx, int xPx, int yPx) {
        tipSize = sizePx;
        tipX = xPx;
        tipY = yPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTip) {
            float radius = tipSize / 2f;
            canvas.drawCircle(getWidth() - tipX - radius, tipY + radius, radius, tipPaint);
        }
    }
}
