/*
 * Draws one vertical bar per satellite from a GSV round, scaled against a fixed 0 to 60 axis with
 * grid lines every 10. setGSVMap or clearSatellites replaces the list and invalidates, and onDraw
 * lays the bars out in equal slots across the width. The static systemColor and satName also serve
 * SatellitesLocationView, so any change to them changes both views.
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
 * 卫星信噪比柱状图
 * 每颗可视卫星一根柱，高度为信噪比(0~60 dB-Hz)，颜色区分卫星系统，柱下为卫星编号，柱上为信噪比。
 */
public class SatellitesSNRView extends View {

    /**
     * 纵轴最大信噪比 dB-Hz，更大的值画满
     */
    private static final int MAX_SNR = 60;

    /**
     * Replaced as a whole on each update and never modified in place.
     */
    private List<SatelliteEntity> mSatellites = new ArrayList<>();
    private Paint mBarPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private float mDensity;

    public SatellitesSNRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(1);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示一轮 GSV 的卫星，按键(系统序号*1000+PRN)排序
     */
    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        // TreeMap sorts by ascending Integer key, which fixes the left-to-right order of the bars
        // no matter how the HashMap iterates.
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
        // The 36 dp left margin holds the tick labels, which are centered at left / 2.
        float left = 36 * mDensity;
        float right = getWidth() - 8 * mDensity;
        // One text height is reserved above for the SNR value over a full bar and one below for
        // the satellite names.
        float top = 8 * mDensity + textHeight;
        float bottom = getHeight() - 8 * mDensity - textHeight;
        float height = bottom - top;

        // 刻度线
        for (int snr = 0; snr <= MAX_SNR; snr += 10) {
            // Ticks run 0, 10, ... 60; snr 30 lands halfway between bottom and top.
            float y = bottom - height * snr / MAX_SNR;
            canvas.drawLine(left, y, right, y, mLinePaint);
            // Adding a third of the text height roughly centers the label on its line, because
            // drawText takes the baseline.
            canvas.drawText(String.valueOf(snr), left / 2, y + textHeight / 3, mTextPaint);
        }

        // The field is read once, so count and get work on the same list even if an update swaps
        // the field.
        List<SatelliteEntity> satellites = mSatellites;
        int count = satellites.size();
        // The grid is still drawn when there are no satellites; only the bars are skipped.
        if (count == 0) {
            return;
        }
        // Each satellite gets an equal slot, and the bar fills the middle 60% of it: a 50 px slot
        // gives a 30 px bar with 10 px of space on each side.
        float slot = (right - left) / count;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < count; i++) {
            SatelliteEntity sat = satellites.get(i);
            float x = left + slot * i + (slot - barWidth) / 2;
            float center = x + barWidth / 2;
            // Values above 60 are drawn at full height, e.g. 45 reaches 3/4 of the height and 70
            // reaches the top.
            float barTop = bottom - height * Math.min(sat.mSnr, MAX_SNR) / MAX_SNR;
            mBarPaint.setColor(systemColor(sat.mSystem));
            canvas.drawRect(x, barTop, x + barWidth, bottom, mBarPaint);
            // The label shows the raw SNR, so a clipped bar still reads its true value.
            canvas.drawText(String.valueOf(sat.mSnr), center, barTop - textHeight / 4, mTextPaint);
            canvas.drawText(satName(sat), center, bottom + textHeight, mTextPaint);
        }
    }

    /**
     * 卫星系统的显示颜色，三个卫星视图共用
     */
    static int systemColor(String system) {
        // Matches the system name exactly and case-sensitively; null or any other name falls
        // through to gray.
        if ("GPS".equals(system)) {
            return Color.parseColor("#FF1E88E5");
        } else if ("GLONASS".equals(system)) {
            return Color.parseColor("#FFE53935");
        } else if ("BDS".equals(system)) {
            return Color.parseColor("#FFFB8C00");
        } else if ("GALILEO".equals(system)) {
            return Color.parseColor("#FF43A047");
        } else if ("QZSS".equals(system)) {
            return Color.parseColor("#FF8E24AA");
        }
        return Color.GRAY;
    }

    /**
     * 卫星名：系统字母加编号，如 G12(GPS)、R05(GLONASS)、C21(BDS)、E11(GALILEO)、J02(QZSS)
     */
    static String satName(SatelliteEntity sat) {
        // Known systems map to their one-letter prefix.
        String prefix;
        if ("GPS".equals(sat.mSystem)) {
            prefix = "G";
        } else if ("GLONASS".equals(sat.mSystem)) {
            prefix = "R";
        } else if ("BDS".equals(sat.mSystem)) {
            prefix = "C";
        } else if ("GALILEO".equals(sat.mSystem)) {
            prefix = "E";
        } else if ("QZSS".equals(sat.mSystem)) {
            prefix = "J";
        } else {
            // An unknown system is shown by its full name, and a null system by the number alone.
            prefix = sat.mSystem == null ? "" : sat.mSystem;
        }
        // PRNs below 10 get a leading zero, so GPS PRN 5 becomes G05, while PRN 123 stays G123.
        return prefix + (sat.mPrn < 10 ? "0" : "") + sat.mPrn;
    }
}
