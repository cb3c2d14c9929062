package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valsadex.jdstorage.R;

/** A ring whose arc shows a percentage, with the number in its centre. */
public class CirclePercentBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProcess;

    public CirclePercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(getResources().getColor(R.color.apptextblack));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProcess(int process) {
        mProcess = Math.max(0, Math.min(100, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mRingPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mRingPaint.setColor(getResources().getColor(R.color.appbg));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(getResources().getColor(R.color.apptakeaction));
        canvas.drawArc(mOval, -90, 360 * mProcess / 100f, false, mRingPaint);
        mTextPaint.setTextSize(getHeight() / 3f);
        canvas.drawText(mProcess + "%", getWidth() / 2f, (getHeight() + mTextPaint.getTextSize() * 0.7f) / 2f, mTextPaint);
    }
}
