package com.lannevel.union.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lottery wheel of the template-d feed layouts: a wheel of coloured sectors as wide as the ad's
 * express width, at a third of it high.
 */
public class LotteryView extends View {
    private static final int[] COLORS = {0xFFE53935, 0xFFFFB300};
    private static final int SECTORS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheel = new RectF();
    private int expressWidthPx;

    public LotteryView(Context context) {
        super(context);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width the ad is shown at, in dp; 0 or less keeps the width the layout gives.
     */
    public void setExpressViewWidth(int widthDp) {
        expressWidthPx = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = expressWidthPx > 0 ? expressWidthPx : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        wheel.set((getWidth() - size) / 2, 0, (getWidth() + size) / 2, size);
        float sweep = 360f / SECTORS;
        for (int i = 0; i < SECTORS; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(wheel, i * sweep, sweep, true, paint);
        }
    }
}
