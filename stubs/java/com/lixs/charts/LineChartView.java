/*
 * Stand-in for the charts library's LineChartView (com.lixs.charts), which no registry serves:
 * only what the app calls. Draws the values given to setDatas as a line of points, left to right
 * and scaled between their lowest and highest, each with its value above and its description
 * below; with no values it draws nothing.
 */
package com.lixs.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartView extends View {
    private final List<Double> datas = new ArrayList<>();
    private final List<String> descriptions = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF2E7BD6);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDatas(List<Double> datas, List<String> descriptions) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.descriptions.clear();
        this.descriptions.addAll(descriptions);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas.isEmpty()) {
            return;
        }
        float text = textPaint.getTextSize();
        float left = text * 2;
        float right = getWidth() - text * 2;
        float top = text * 2;
        float bottom = getHeight() - text * 2;
        double min = Collections.min(datas);
        double max = Collections.max(datas);
        float stepX = datas.size() > 1 ? (right - left) / (datas.size() - 1) : 0;
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < datas.size(); i++) {
            double value = datas.get(i);
            float x = datas.size() > 1 ? left + stepX * i : (left + right) / 2;
            float y = max > min ? (float) (bottom - (value - min) / (max - min) * (bottom - top)) : (top + bottom) / 2;
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
            canvas.drawText(String.valueOf(value), x, y - text / 2, textPaint);
            if (i < descriptions.size()) {
                canvas.drawText(descriptions.get(i), x, getHeight() - text / 2, textPaint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
