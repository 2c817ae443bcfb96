/*
 * Draws a polar sky plot of the satellites from one GSV round. setGSVMap or clearSatellites swaps
 * in a new list and invalidates, and onDraw then redraws the grid and one marker per satellite. A
 * marker's distance from the center grows as its elevation falls, and its angle follows azimuth
 * clockwise from north. Color and label come from the static helpers of SatellitesSNRView, so both
 * views show a satellite system the same way.
 */
package com.fenrania.road.ui.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 卫星天空图
 * 圆心为天顶，外圈为地平线(仰角0度)，内圈为仰角30、60度；上北下南左西右东。
 * 每颗卫星按方位角和仰角画一个圆点，颜色区分卫星系统，未跟踪(信噪比为0)的卫星画空心圆。
 */
public class SatellitesLocationView extends View {

    /**
     * Each update assigns a fresh list instead of modifying this one, so onDraw only ever sees a
     * finished list.
     */
    private List<SatelliteEntity> mSatellites = new ArrayList<>();
    private Paint mCirclePaint;
    private Paint mSatPaint;
    private Paint mTextPaint;
    private float mDensity;

    public SatellitesLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp; each size below is written in dp and multiplied by this.
        mDensity = getResources().getDisplayMetrics().density;

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.GRAY);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(1);

        mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The width only shows on untracked satellites, which are drawn as outlines.
        mSatPaint.setStrokeWidth(2 * mDensity);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        // 12 scaled pixels, so the labels follow the user's font size setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示一轮 GSV 的卫星
     */
    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        // Copying through a TreeMap orders the satellites by ascending map key, and the new
        // ArrayList means later puts or removes on the caller's map don't show until the next
        // call.
        mSatellites = new ArrayList<>(new TreeMap<>(map).values());
        invalidate();
    }

    public void clearSatellites() {
        mSatellites = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = mTextPaint.getTextSize();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves room for the N/S/W/E labels outside the horizon ring, e.g. a 300x400 px view at
        // density 2 with 24 px text gives cx 150 and radius 150 - 24 - 8 = 118.
        float radius = Math.min(cx, cy) - textHeight - 4 * mDensity;
        // A view too small to hold the labels draws nothing at all.
        if (radius <= 0) {
            return;
        }

        // 仰角 0、30、60 度圈与南北、东西线
        for (int elevation = 0; elevation < 90; elevation += 30) {
            // Elevations 0, 30 and 60 give rings of radius, 2/3 radius and 1/3 radius.
            canvas.drawCircle(cx, cy, radius * (90 - elevation) / 90f, mCirclePaint);
        }
        canvas.drawLine(cx, cy - radius, cx, cy + radius, mCirclePaint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, mCirclePaint);
        canvas.drawText("N", cx, cy - radius - 4 * mDensity, mTextPaint);
        canvas.drawText("S", cx, cy + radius + textHeight, mTextPaint);
        // drawText takes the baseline, so adding a third of the text height roughly centers W and
        // E on the east-west line.
        canvas.drawText("W", cx - radius - textHeight / 2, cy + textHeight / 3, mTextPaint);
        canvas.drawText("E", cx + radius + textHeight / 2, cy + textHeight / 3, mTextPaint);

        float satRadius = 10 * mDensity;
        for (SatelliteEntity sat : mSatellites) {
            // 方位角从正北顺时针
            float r = radius * (90 - sat.mElevation) / 90f;
            double azimuth = Math.toRadians(sat.mAzimuth);
            float x = (float) (cx + r * Math.sin(azimuth));
            // Screen y grows downward, so y subtracts the cosine: azimuth 0 gives (cx, cy - r),
            // straight up, and azimuth 90 gives (cx + r, cy), to the right.
            float y = (float) (cy - r * Math.cos(azimuth));
            mSatPaint.setColor(SatellitesSNRView.systemColor(sat.mSystem));
            // A satellite with SNR 0 is in view but not tracked, so it gets only an outline.
            mSatPaint.setStyle(sat.mSnr > 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, satRadius, mSatPaint);
            // The name sits 2 dp above the top edge of the marker.
            canvas.drawText(SatellitesSNRView.satName(sat), x, y - satRadius - 2 * mDensity, mTextPaint);
        }
    }
}
