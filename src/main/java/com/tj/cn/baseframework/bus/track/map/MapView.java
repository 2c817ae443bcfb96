/*
 * Shows a map on a SurfaceView and redraws it on a background thread that waits on RefreshSignal
 * for up to one second per frame. Touch input turns into map changes: one finger drags the centre,
 * two fingers pinch to zoom, and zoomIn, zoomOut and location change the map directly. Each change
 * to the zoom calls Refresh to wake the draw thread. Every frame renders the Map into an offscreen
 * bitmap sized to the surface, then copies that bitmap to the screen. surfaceCreated starts the
 * draw loop and surfaceDestroyed stops it and waits for it to end.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 地图显示
 */
public class MapView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private static String TAG = "MapView";
    /**
     * Offscreen frame buffer that Map renders into; it is reallocated at the surface frame size
     * each time the surface is created.
     */
    private Bitmap imageVariable;
    /**
     * Lock and wake-up signal shared by Refresh and the draw thread.
     */
    private Object RefreshSignal = new Object();
    /**
     * Loop flag for the draw thread; surfaceCreated sets it and surfaceDestroyed clears it.
     */
    private boolean isDraw = false;
    private Map map;
    /**
     * Finger distance at the last applied pinch step; -1 means no baseline yet.
     */
    private float oldDist = -1;
    /**
     * These defaults apply only to the one-argument constructor, which skips initTypeAttr.
     */
    private int backgroundColor = Color.argb(255, 255, 255, 255);
    private int tipColor = Color.argb(255, 0, 0, 0);
    private int finishPileColor = Color.argb(255, 0, 255, 0);
    private int unFinishPileColor = Color.argb(255, 255, 0, 0);
    private Thread drawThread;
    /**
     * Time of the first tap of a possible double tap, in milliseconds.
     */
    private long doubleClicks = 0L;
    private boolean isDoubleClick = false;
    // 双击判定时间间隔(单位毫秒)
    private static final long INTERVAL = 1000;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeAttr(context, attrs);
        init();
    }

    /**
     * Reads the four colours from the view's styleable attributes, falling back to white, black,
     * green and red. It runs before init, so the Map gets the XML colours.
     */
    private void initTypeAttr(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        backgroundColor = mTypedArray.getColor(R.styleable.MapView_BackGround, Color.WHITE);
        tipColor = mTypedArray.getColor(R.styleable.MapView_Tip, Color.BLACK);
        finishPileColor = mTypedArray.getColor(R.styleable.MapView_FinishPile, Color.GREEN);
        unFinishPileColor = mTypedArray.getColor(R.styleable.MapView_UnFinishPile, Color.RED);
        mTypedArray.recycle();
    }

    //初始化
    private void init() {
        holder = this.getHolder();
        holder.addCallback(this);
        map = new Map();
        map.setBackColor(backgroundColor, tipColor, finishPileColor, unFinishPileColor);
    }

    //刷新
    public void Refresh() {
        //重绘
        synchronized (RefreshSignal) {
            // The draw thread holds this lock while it renders, so Refresh waits for any frame in
            // progress. A notify sent while the thread is not waiting is lost, but the one-second
            // wait timeout caps the delay.
            RefreshSignal.notify();
        }
    }

    public final Map getMap() {
        return map;
    }

    public final void setMap(Map value) {
        map = value;
    }

    //计算两点的距离
    private float spacing(MotionEvent even) {
        float x = even.getX(0) - even.getX(1);
        float y = even.getY(0) - even.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF dragStartPoint;
    private boolean dragging;


    private Point2D lastEvent;



    //判断双击
    private void judgeDoubleClick(MotionEvent event) {
        // A first tap stores its time and position and arms the flag. A second tap within INTERVAL
        // disarms it and completes the pair. Example: taps at 0, 600 and 1800 ms give armed, then
        // disarmed, then 1800 > 1000 so the third tap starts a new pair.
        try {
            long dimes = System.currentTimeMillis() - doubleClicks;
            if (dimes > INTERVAL) {
                isDoubleClick = false;
            }
            if (!isDoubleClick) {
                doubleClicks = System.currentTimeMillis();
                lastEvent = new Point2D(event.getX(), event.getY());
                isDoubleClick = true;
            } else {
                if (dimes > INTERVAL) {
                    Log.e(TAG, "俩次间隔过大:" + dimes);
                }
                isDoubleClick = false;
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "双击错误:" + ex.getMessage());
        }
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        // Returning true for DOWN, UP and MOVE keeps this view receiving the rest of the gesture.
        // Any other action falls through to super.
        if (pointerCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    OnMouseDown(event);
                    judgeDoubleClick(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    OnMouseUp(event);
                    // Lifting the last finger clears the pinch baseline, so the next pinch
                    // measures a fresh starting distance.
                    oldDist = -1;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    OnMouseMove(event);
                    return true;
            }
        } else if (pointerCount == 2) {
            // The first two-finger event only records the starting distance, so the first MOVE
            // compares against it.
            if (oldDist < 0) {
                oldDist = spacing(event);
            }
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float newDist = spacing(event);
                    float dis = newDist - oldDist;
                    // A step applies only when the distance changes by more than 50 px. Example:
                    // oldDist 200 and newDist 260 give rate 0.3, so zoom becomes zoom × 0.7. The
                    // baseline then moves to 260, so later steps are relative to it.
                    if (Math.abs(dis) > 50) {
                        Log.d(TAG, dis > 0 ? "放大" : "缩小");
                        float rate = (newDist - oldDist) / oldDist;
                        double zoom = map.getZoom() * (1 - rate);
                        map.setZoom(zoom, false);
                        Refresh();//刷新
                        oldDist = newDist;
                    }
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    //放大
    public void zoomIn(boolean animate) {
        // Example: a zoom of 1.4 becomes 1.0.
        map.setZoom(map.getZoom() / 1.4, animate);
        Refresh();
    }

    //缩小
    public void zoomOut(boolean animate) {
        // Example: a zoom of 1.0 becomes 1.25.
        map.setZoom(map.getZoom() / 0.8, animate);
        Refresh();
    }

    //定位
    public void location() {
        // Centres the map on Map's current point.
        map.setCenter(map.getCurPoint());
        Refresh();
    }

    //地图滚动
    protected void OnMouseWheel(MotionEvent e, boolean bzoom) {
        if (map != null) {
            // Reflects the touch point through the view centre. With width 800 and x = 300, the
            // new centre x is 400 + (400 − 300) = 500. The halves use integer division, so an odd
            // width rounds down.
            float NewCenterX = (getWidth() / 2) + ((getWidth() / 2) - e.getX());
            float NewCenterY = (getHeight() / 2) + ((getHeight() / 2) - e.getY());
            map.setCenter(map.ImageToWorld(new PointF(NewCenterX, NewCenterY), true));
        }
    }

    //手势按下
    protected void OnMouseDown(MotionEvent event) {
        if (map != null) {
            // Stores the start point in screen pixels; OnMouseMove and OnMouseUp measure from it.
            dragStartPoint = new PointF(event.getX(), event.getY()); //记录起点
        }
    }

    //手势移动
    protected void OnMouseMove(MotionEvent e) {
        if (map != null) {
            PointF pt = new PointF(e.getX(), e.getY());
            // Movement under 10 px from the press point counts as a tap rather than a drag.
            if (!dragging && Math.sqrt(Math.pow(pt.x - dragStartPoint.x, 2) + Math.pow(pt.y - dragStartPoint.y, 2)) > 10) {
                //超过10象素拖动地图
                dragging = true; //开始拖动
            }
        }
    }

    //手势抬起
    protected void OnMouseUp(MotionEvent e) {
        if (map != null) {
            if (dragging) { //结束拖动
                // Both ends are converted to world coordinates and the centre moves by the negated
                // difference, so the map follows the finger. Example: start (100,50) and end
                // (110,45) give a delta of (10,−5), and a centre of (500,500) becomes (490,505).
                // No Refresh is called, so the draw thread shows the new centre at its next
                // wake-up.
                Point2D sp = map.ImageToWorld(dragStartPoint);
                Point2D ep = map.ImageToWorld(new PointF(e.getX(), e.getY()));
                double x = ep.getX() - sp.getX();
                double y = ep.getY() - sp.getY();
                Point2D cp = map.getCenter();
                map.setCenter(new Point2D(cp.getX() - x, cp.getY() - y));
                dragging = false;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            isDraw = true;
            // Paints the background once so the surface is not blank before the first frame.
            Canvas c = holder.lockCanvas();
            Rect rc = holder.getSurfaceFrame();
            if (c != null) {
                c.drawColor(backgroundColor);
                holder.unlockCanvasAndPost(c);
                if (imageVariable != null)
                    imageVariable.recycle();
                // The bitmap takes the surface frame size; frames are drawn at (0,0) without
                // scaling.
                imageVariable = Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);
            }
            drawThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Canvas c = null;
                    Paint p = new Paint();
                    while (isDraw) {
                        synchronized (RefreshSignal) {
                            try {
                                // The wait times out after one second, so the map redraws at least
                                // once a second even without Refresh.
                                RefreshSignal.wait(1000);
                                c = MapView.this.holder.lockCanvas();
                                if (c != null) {
                                    // Both render passes draw into the same bitmap in this order
                                    // before it is copied to the screen.
                                    map.RenderMapV(imageVariable);
                                    map.RenderMapS(imageVariable);
                                    c.drawBitmap(imageVariable, 0, 0, p);
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, "drawThread Exception:" + ex.getMessage());
                            } finally {
                                // The canvas is posted in finally, so the surface is released even
                                // when rendering throws.
                                if (c != null) {
                                    MapView.this.holder.unlockCanvasAndPost(c);
                                }
                            }
                        }
                    }
                }
            });
            drawThread.start();
        } catch (Exception ex) {
            Log.e(TAG, "surfaceCreated fun Exception:" + ex.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Clearing the flag lets the draw loop exit after its current wait. The join can block for
        // up to about one second plus one frame.
        isDraw = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "surfaceDestroyed fun Exception:" + e.getMessage());
        }
    }
}
