/*
 * Keeps a view window over a world plane and renders it into Android bitmaps: road polylines from
 * the data source, plus cars painted at their reported positions. Center, zoom (the world width
 * shown) and size together derive leftTop, pixelSize and envelope. setZoom recomputes all three,
 * while setSize and setCenter recompute only leftTop and envelope. Pixel x grows with world X from
 * leftTop, and pixel y grows as world Y falls. refreshCar feeds a concurrent name-to-car table,
 * and reports for the owner car also move the view center.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Map
{
    private static final String TAG = "Map";

    /*缩放系数*/
    private int R_LEN = 20;
    /*当前位置*/
    private Point2D curPoint = new Point2D();
    /**
     * Starts true and is set to true by every view change; nothing in this class sets it back to
     * false.
     */
    private boolean bMapChanged = true;
    private Paint guidePaint = new Paint();
    private Paint textPaint = new Paint();

    /**
     * Name of the car whose reports recenter the view; while it is null, no report recenters.
     */
    private String ownerCar;
    /*车子变量*/
    private ConcurrentHashMap<String, Car> cars = new ConcurrentHashMap<>();
    /*线变量*/
    private Paint regionPaint = new Paint();
    /*背景颜色*/
    private int backgroundColor = Color.WHITE;
    /*提示文字颜色*/
    private int tipColor = Color.BLACK;
    /*完成路段颜色*/
    private int finishColor = Color.GREEN;
    /*未完成路段颜色*/
    private int unFinishColor = Color.RED;


    /*地图空间到像素空间的变换矩阵*/
    private Matrix mapTransform = new Matrix();
    /*地图空间到像素空间的逆矩阵*/
    private Matrix mapTransformInverted;
    /*最大地图等级*/
    private double maximumZoom = 40;
    /*最小地图等级*/
    private double minimumZoom = 20;
    /*像素X轴比例*/
    private double pixelAspectRatio = 1;
    /*像素大小*/
    private float pixelSize = 0.05f;
    /*当前等级*/
    private double zoom = R_LEN;

    /*地图中心*/
    private Point2D center;
    /*地图左上坐标*/
    private Point2D leftTop;
    /*当前地图大小*/
    private Size size = new Size(100, 100);
    /*地图范围*/
    private BoundingBox envelope;

    /**
     * Without a data source, the cars, the roads and nearRegon all do nothing; RenderMapV still
     * fills the background.
     */
    private IDataSource dataSource;

    public void refreshCar(String name, Point2D location, float angle, boolean own, int type)
    {
        // A car is created only on its first report, so the own and type values passed later are
        // ignored. A null name throws from the ConcurrentHashMap lookup.
        Car car = cars.get(name);
        if (car == null)
        {
            car = new Car(name, own, type);
            cars.put(name, car);
        }

        // The passed point is stored by reference, and for the owner it also becomes the map
        // center, so both share one object.
        car.setCurPoint(location);
        car.setmDegress(angle);

        if (name.equals(ownerCar))
        {
            curPoint = location;
            setCenterEx(location);
        }
    }

    public String getOwnerCar()
    {
        return ownerCar;
    }

    public void setOwnerCar(String carName)
    {
        ownerCar = carName;
    }

    /**
     * 初始化相关变量
     */
    public Map(Size size)
    {
        mapTransform = new Matrix();
        // The inverse matrix must exist before setMapTransform can reset it; the field starts
        // null.
        mapTransformInverted = new Matrix();

        pixelAspectRatio = 1;
        // Center must be set before setSize, which reads center to compute leftTop.
        center = new Point2D(0, 0);

        //当前地图大小
        setSize(size);
        //缩放值
        setZoom(maximumZoom, false);

        regionPaint.setColor(Color.DKGRAY);

        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setDither(true);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    public Map()
    {
        this(new Size(613, 853));
    }

    public Point2D getCurPoint()
    {
        return curPoint;
    }

    public boolean getMapChanged()
    {
        return bMapChanged;
    }

    /*设置数据接口*/
    public void setDataSource(IDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /*附近路段*/
    public void nearRegon(Point2D curPoint)
    {
        if (dataSource != null)
        {
            // Passes CutToRid.north2High of Y and CutToRid.east2Low of X as the two indexes to
            // loadAllData.
            int mPile = CutToRid.north2High(curPoint.Y);
            int mLane = CutToRid.east2Low(curPoint.X);
            dataSource.loadAllData(false, mPile, mLane);
            // A copy is kept only when a data source exists; otherwise curPoint is left as it was.
            this.curPoint = curPoint.clone();
        }
    }

    /**
     * Fills the caller's two-element buffer in place and returns it. Example: with leftTop (0, 10)
     * and pixelSize 0.05, the world point (1, 9) becomes (20, 20).
     */
    final float[] getPixelPoint(float[] buf, double X, double Y)
    {
        buf[0] = (float) ((X - leftTop.getX()) / pixelSize);
        buf[1] = (float) ((leftTop.getY() - Y) / pixelSize);

        return buf;
    }

    /*在地图区域内*/
    public boolean contains(Point2D pt)
    {
        // The envelope is set by the constructor's setSize call, so it is non-null on any
        // constructed map.
        return envelope.Contains(pt);
    }

    public final void RenderMapV(Bitmap bmp)
    {
        try
        {
            // A new Canvas wraps the bitmap on each call, and the background fill wipes whatever
            // the bitmap held before.
            Canvas g = new Canvas(bmp);
            g.drawColor(backgroundColor);

            /*车子信息更新*/
            if (dataSource != null)
            {
                // leftTop is replaced, never mutated, by the setters, so this local reference
                // gives every car the same origin even if the center changes mid-loop.
                Point2D tmpLeftTop = leftTop;

                for (Car car : cars.values())
                {
                    Point2D mCurPoint = car.getCurPoint();

                    float mX = (float) ((mCurPoint.getX() - tmpLeftTop.getX()) / pixelSize);
                    float mY = (float) ((tmpLeftTop.getY() - mCurPoint.getY()) / pixelSize);
                    // A car is drawn only when its pixel position lies strictly inside the bitmap,
                    // so a car exactly on the edge is skipped.
                    if (mX > 0 && mX < bmp.getWidth() && mY > 0 && mY < bmp.getHeight())
                    {
                        // The drawer receives world offsets from leftTop, not pixels, together
                        // with pixelSize, so the scaling to pixels happens inside drawRollingCar.
                        car.getmMachineCar().drawRollingCar(g, mCurPoint.getX() - tmpLeftTop.getX(), tmpLeftTop.getY() - mCurPoint.getY(), car.getmDegress(), pixelSize);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // An exception is logged and swallowed, so the cars after the failing one are not
            // drawn.
            LogToFile.e(TAG, "RenderMapV:" + ex.getMessage());
        }
    }

    public final void RenderMapS(Bitmap bmp)
    {
        if (bmp != null)
        {
            drawStatic(bmp);
        }
    }

    private void drawStatic(Bitmap bmp)
    {
        try
        {
            if (dataSource != null)
            {
                Canvas g = new Canvas(bmp);
                /*显示CAD图形数据*/
                Point2D tempLeft = getLeftTop().clone();
                List<RoadModel> cadData = dataSource.getRoadModels();
                Path line_left = new Path();
                line_left.incReserve(cadData.size());
                Path line_right = new Path();
                line_right.incReserve(cadData.size());
                Path line_center = new Path();
                line_center.incReserve(cadData.size());
                // The label height is 3 world units expressed in pixels before the sp conversion:
                // at a pixelSize of 0.05 it is 60 px.
                textPaint.setTextSize(ScreenConvertUtils.px2sp(3 / pixelSize));
                textPaint.setColor(tipColor);
                if (cadData.size() != 0)
                {
                    for (int m = 0; m < cadData.size(); m++)
                    {
                        RoadModel cdata = cadData.get(m);
                        // Each model's y values go to world X and its x values to world Y, the
                        // reverse pairing of Point2D. The int cast truncates toward zero.
                        int left_x0 = (int) ((cdata.getLy() - tempLeft.X) / pixelSize);
                        int left_y0 = (int) ((tempLeft.Y - cdata.getLx()) / pixelSize);
                        int right_x0 = (int) ((cdata.getRy() - tempLeft.X) / pixelSize);
                        int right_y0 = (int) ((tempLeft.Y - cdata.getRx()) / pixelSize);
                        int center_x0 = (int) ((cdata.getCy() - tempLeft.X) / pixelSize);
                        int center_y0 = (int) ((tempLeft.Y - cdata.getCx()) / pixelSize);

                        g.drawText(cdata.getMile(), center_x0, center_y0, textPaint);
                        // The first model starts each of the three polylines and every later one
                        // extends them. An empty list leaves the paths empty, so nothing is drawn.
                        if (m == 0)
                        {
                            line_left.moveTo(left_x0, left_y0);
                            line_right.moveTo(right_x0, right_y0);
                            line_center.moveTo(center_x0, center_y0);
                        }
                        else
                        {
                            line_left.lineTo(left_x0, left_y0);
                            line_right.lineTo(right_x0, right_y0);
                            line_center.lineTo(center_x0, center_y0);
                        }
                    }
                }
                // The paint is reset to a black stroke of width 1 on every pass, overriding the
                // dark gray set in the constructor.
                regionPaint.setColor(Color.BLACK);
                regionPaint.setStyle(Paint.Style.STROKE);
                regionPaint.setStrokeWidth(1);
                g.drawPath(line_left, regionPaint);
                g.drawPath(line_right, regionPaint);
                g.drawPath(line_center, regionPaint);
                line_left.reset();
                line_right.reset();
                line_center.reset();
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "RenderMapS" + ex.getMessage());
        }
    }

    //克隆对象
    @Override
    public final Map clone()
    {
        // Starts from the default-size map. The maximum and minimum zoom are copied before setZoom
        // so that the clamp uses the source's bounds, and the setZoom call comes last so that
        // pixelSize and leftTop follow the copied size. Cars, the data source and the owner name
        // are not copied. The center and size objects are shared with the source, and only the
        // matrix is duplicated.
        Map clone = new Map();
        clone.setBackColor(this.backgroundColor, this.tipColor, this.finishColor, this.unFinishColor);
        clone.setCenter(this.getCenter());
        clone.setMapTransform(new Matrix(this.getMapTransform()));
        clone.setMaximumZoom(this.getMaximumZoom());
        clone.setMinimumZoom(this.getMinimumZoom());
        clone.setPixelAspectRatio(this.getPixelAspectRatio());
        clone.setSize(this.getSize());
        clone.setZoom(this.getZoom(), false);
        return clone;
    }

    //缩放到指定范围
    public final void ZoomToBox(BoundingBox bbox)
    {
        if (bbox != null)
        {
            // The zoom starts at the box width. When the box is taller than the current envelope,
            // the zoom grows by the height ratio. Example: a 30×60 box with an envelope height of
            // 40 gives 30 × 60/40 = 45, which the non-firing setZoom clamps to the maximum, 40.
            double newZoom = bbox.getWidth();
            if (this.getEnvelope().getHeight() < bbox.getHeight())
            {
                newZoom *= bbox.getHeight() / this.getEnvelope().getHeight();
            }
            this.setZoom(newZoom, false);
            this.setCenter(bbox.GetCentenid());
        }
    }

    /// <summary>
    /// Converts world coordinates to image coordinates
    /// </summary>
    /// <param name="p"></param>
    /// <param name="careAboutMapTransform">This method will care about mapTransform</param>
    /// <returns></returns>
    public final PointF WorldToImage(Point2D p, boolean careAboutMapTransform)
    {
        // Transform.WorldtoMap gives the base image point, and the extra matrix is applied only
        // when asked for and when it is not the identity.
        PointF pTmp = Transform.WorldtoMap(p, this);
        // The lock is held on the transform matrix object itself.
        synchronized (getMapTransform())
        {
            if (careAboutMapTransform && !getMapTransform().isIdentity())
            {
                PointF[] pts = new PointF[]{pTmp};
                float[] fpts = new float[pts.length * 2];
                for (int i = 0; i < pts.length; i++)
                {
                    fpts[i * 2] = pts[i].x;
                    fpts[i * 2 + 1] = pts[i].y;
                }
                getMapTransform().mapPoints(fpts);
                pTmp = new PointF(fpts[0], fpts[1]);
            }
            return pTmp;
        }
    }

    public final PointF WorldToImage(Point2D p)
    {
        return WorldToImage(p, false);
    }

    public final Point2D ImageToWorld(PointF p)
    {
        return ImageToWorld(p, false);
    }

    /**
     * 将图像坐标转换为世界坐标
     */
    public final Point2D ImageToWorld(PointF p, boolean careAboutMapTransform)
    {
        // This reverses WorldToImage: the inverse matrix undoes the extra transform first, then
        // Transform.MapToWorld converts to world coordinates.
        if (careAboutMapTransform && !getMapTransform().isIdentity())
        {
            PointF[] pts = new PointF[]{p};
            float[] fpts = new float[pts.length * 2];
            for (int i = 0; i < pts.length; i++)
            {
                fpts[i * 2] = pts[i].x;
                fpts[i * 2 + 1] = pts[i].y;
            }
            mapTransformInverted.mapPoints(fpts);
            p = new PointF(fpts[0], fpts[1]);
        }
        return Transform.MapToWorld(p, this);
    }

    //更新地图范围
    private void TellMapEnvelopeChange()
    {
        double h = this.getMapHeight();
        // The box is zoom wide and mapHeight tall around the center. Example: zoom 40, size
        // 613×853, ratio 1 gives h ≈ 55.66, and a center of (0, 0) gives (-20, -27.83) to (20,
        // 27.83).
        Point2D ll = new Point2D(center.getX() - this.zoom * 0.5, center.getY() - h * 0.5);
        Point2D ur = new Point2D(center.getX() + this.zoom * 0.5, center.getY() + h * 0.5);
        envelope = new BoundingBox(ll, ur);
    }

    //获取有效地图
    public final BoundingBox getEnvelope()
    {
        return envelope;
    }

    public final BoundingBox getEnvelopeTop()
    {
        BoundingBox mEnvelop;
        // A NaN height, for example from a 0×0 size (0/0), yields an all-zero box. In this method
        // and the five other half-box and quarter-box methods, the X extent comes from mapHeight
        // and the Y extent from zoom, swapped relative to the envelope. This method covers X from
        // the center to the center plus h/2, over the full Y range.
        if (Double.isNaN(this.getMapHeight()))
        {
            mEnvelop = new BoundingBox(0, 0, 0, 0);
        }
        else
        {
            Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter().getY() - this.getZoom() * 0.5);
            Point2D ur = new Point2D(this.getCenter().getX() + this.getMapHeight() * 0.5, this.getCenter().getY() + this.getZoom() * 0.5);
            mEnvelop = new BoundingBox(ll, ur);
        }
        return mEnvelop;
    }

    public final BoundingBox getEnvelopeLow()
    {
        BoundingBox mEnvelop;
        if (Double.isNaN(this.getMapHeight()))
        {
            mEnvelop = new BoundingBox(0, 0, 0, 0);
        }
        else
        {
            // The lower half in X runs from the center minus h/2 to the center, over the full zoom
            // range in Y.
            Point2D ll = new Point2D(this.getCenter().getX() - this.getMapHeight() * 0.5, this.getCenter().getY() - this.getZoom() * 0.5);
            Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter().getY() + this.getZoom() * 0.5);
            mEnvelop = new BoundingBox(ll, ur);
        }
        return mEnvelop;
    }

    public final BoundingBox getEnvelopeTopLeft()
    {
        BoundingBox mEnvelop;
        if (Double.isNaN(this.getMapHeight()))
        {
            mEnvelop = new BoundingBox(0, 0, 0, 0);
        }
        else
        {
            // The quarter runs from the center to the center plus h/2 in X, and from the center
            // minus zoom/2 to the center in Y.
            Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter().getY() - this.getZoom() * 0.5);
            Point2D ur = new Point2D(this.getCenter().getX() + this.getMapHeight() * 0.5, this.getCenter().getY());
            mEnvelop = new BoundingBox(ll, ur);
        }
        return mEnvelop;
    }

    public final BoundingBox getEnvelopeTopRigth()
    {
        BoundingBox mEnvelop;
        if (Double.isNaN(this.getMapHeight()))
        {
            mEnvelop = new BoundingBox(0, 0, 0, 0);
        }
        else
        {
            // The quarter runs from the center to the center plus h/2 in X, and from the center to
            // the center plus zoom/2 in Y.
            Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter().getY());
            Point2D ur = new Point2D(this.getCenter().getX() + this.getMapHeight() * 0.5, this.getCenter().getY() + this.getZoom() * 0.5);
            mEnvelop = new BoundingBox(ll, ur);
        }
        return mEnvelop;
    }

    public final BoundingBox getEnvelopeLowRigth()
    {
        BoundingBox mEnvelop;
        if (Double.isNaN(this.getMapHeight()))
        {
            mEnvelop = new BoundingBox(0, 0, 0, 0);
        }
        else
        {
            // The quarter runs from the center minus h/2 to the center in X, and from the center
            // to the center plus zoom/2 in Y.
            Point2D ll = new Point2D(this.getCenter().getX() - this.getMapHeight() * 0.5, this.getCenter().getY());
            Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter().getY() + this.getZoom() * 0.5);
            mEnvelop = new BoundingBox(ll, ur);
        }
        return mEnvelop;
    }

    public final BoundingBox getEnvelopeLowLeft()
    {
        BoundingBox mEnvelop;
        if (Double.isNaN(this.getMapHeight()))
        {
            mEnvelop = new BoundingBox(0, 0, 0, 0);
        }
        else
        {
            // The quarter runs from the center minus h/2 to the center in X, and from the center
            // minus zoom/2 to the center in Y.
            Point2D ll = new Point2D(this.getCenter().getX() - this.getMapHeight() * 0.5, this.getCenter().getY() - this.getZoom() * 0.5);
            Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter().getY());
            mEnvelop = new BoundingBox(ll, ur);
        }
        return mEnvelop;
    }

    //获取地图空间
    public final Matrix getMapTransform()
    {
        return mapTransform;
    }

    //设置MapTransform
    public final void setMapTransform(Matrix value)
    {
        // The caller's matrix is stored by reference, while the inverse is always a separate
        // matrix. An identity transform resets the inverse to identity rather than computing an
        // inversion.
        mapTransform = value;
        if (!mapTransform.isIdentity())
        {
            mapTransformInverted = new Matrix(value);
            Matrix inverse = new Matrix();
            mapTransformInverted.invert(inverse);
            mapTransformInverted = inverse;
        }
        else
        {
            mapTransformInverted.reset();
        }
    }

    //设置颜色
    public final void setBackColor(int backColor, int tipFontColor, int finishPileColor, int unFinishPileColor)
    {
        backgroundColor = backColor;
        tipColor = tipFontColor;
        finishColor = finishPileColor;
        unFinishColor = unFinishPileColor;
        TellMapViewOnChange();
    }

    private void TellMapViewOnChange()
    {
        this.bMapChanged = true;
    }

    //获取地图中心
    public final Point2D getCenter()
    {
        return center;
    }

    //获取地图左上角
    public final Point2D getLeftTop()
    {
        return leftTop;
    }

    public void setCenterEx(Point2D value)
    {
        // The point is stored by reference. The left edge is the center X minus zoom/2, and the
        // top is the center Y plus half the visible height. Example: center (100, 200), zoom 40,
        // size 613×853 gives a height of ≈ 55.66 and leftTop (80, 227.83).
        center = value;
        //当前地图的宽度和高度相除
        double ewScale = this.zoom * size.getHeight() / size.getWidth();
        //地图中心-缩放-0.5（左）
        double left = center.getX() - this.zoom * 0.5;
        double top = center.getY() + ewScale * 0.5;
        leftTop = new Point2D(left, top);
        //地图状态管理
        this.TellMapViewOnChange();
        this.TellMapEnvelopeChange();
    }

    public void setCenter(Point2D value)
    {
        // Same computation as setCenterEx: leftTop and the envelope follow the new center at the
        // current zoom and size.
        center = value;
        //当前地图的宽度和高度相除
        double ewScale = this.zoom * size.getHeight() / size.getWidth();
        //地图中心-缩放-0.5（左）
        double left = center.getX() - this.zoom * 0.5;
        double top = center.getY() + ewScale * 0.5;
        leftTop = new Point2D(left, top);
        //地图状态管理
        this.TellMapViewOnChange();
        this.TellMapEnvelopeChange();
    }

    //获取缩放值
    public final double getZoom()
    {
        return zoom;
    }

    //设置缩放值
    public final void setZoom(double value, boolean fireEvent)
    {
        // If the zoom ever became NaN, every later call would leave the zoom unchanged.
        if (!Double.isNaN(this.zoom))
        {
            // Passing true applies the value unclamped, while false clamps it to [minimumZoom,
            // maximumZoom].
            if (fireEvent)
            {
                zoom = value;
            }
            else
            {
                if (value < minimumZoom)
                {
                    zoom = minimumZoom;
                }
                else if (value > maximumZoom)
                {
                    zoom = maximumZoom;
                }
                else
                {
                    zoom = value;
                }
            }
            // pixelSize is the world width of one pixel, for example 40/613 ≈ 0.0653. setCenterEx
            // then rebuilds leftTop and the envelope for the new zoom.
            pixelSize = (float) (zoom / size.getWidth());
            setCenterEx(center);
        }
    }

    //获取像素大小
    public final float getPixelSize()
    {
        return pixelSize;
    }

    //获取像素宽
    public final double getPixelWidth()
    {
        return pixelSize;
    }

    //获取像素高
    public final double getPixelHeight()
    {
        // Drawing uses only pixelSize, so this value is not used by the rendering methods here.
        return pixelSize * pixelAspectRatio;
    }

    //获取像素比例
    public final double getPixelAspectRatio()
    {
        return this.pixelAspectRatio;
    }

    //设置像素比例YX
    public final void setPixelAspectRatio(double value)
    {
        if (pixelAspectRatio <= 0)
        {
            throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        }
        this.pixelAspectRatio = value;
    }

    //获取地图高度
    public final double getMapHeight()
    {
        // The visible world height is zoom × height/width × ratio, for example 40 × 853/613 × 1 ≈
        // 55.66.
        return getZoom() * getSize().getHeight() / getSize().getWidth() * getPixelAspectRatio();
    }

    //获取大小
    public final Size getSize()
    {
        return size;
    }

    //设置大小
    public final void setSize(Size value)
    {
        Log.e(TAG, "Width:" + value.getWidth() + " Height:" + value.getHeight());
        size = value;
        // leftTop and the envelope follow the new size, but pixelSize does not; it changes only in
        // setZoom.
        double ewScale = zoom * size.getHeight() / size.getWidth();
        //地图中心-缩放-0.5
        double left = center.getX() - zoom * 0.5;
        double top = center.getY() + ewScale * 0.5;
        leftTop = new Point2D(left, top);
        //地图范围
        this.TellMapEnvelopeChange();
        //地图状态
        this.TellMapViewOnChange();
    }

    public void reSize(Size size)
    {
        setSize(size);
        // Re-applies the current zoom so that pixelSize matches the new width. Example: width
        // 613→1226 at zoom 40 takes pixelSize from ≈0.0653 to ≈0.0326.
        setZoom(zoom, false);
    }

    public double getMinimumZoom()
    {
        return minimumZoom;
    }

    public void setMinimumZoom(double value)
    {
        // A minimum of 0 is accepted. The current zoom is not re-clamped to the new bound.
        if (value < 0)
        {
            throw new IllegalArgumentException("Minimum zoom must be 0 or more");
        }
        minimumZoom = value;
    }

    public double getMaximumZoom()
    {
        return maximumZoom;
    }

    //设置最大缩放值
    public final void setMaximumZoom(double value)
    {
        // The current zoom is not re-clamped to the new maximum until the next non-firing setZoom.
        if (value <= 0)
        {
            throw new IllegalArgumentException("Maximum zoom must larger than 0");
        }
        maximumZoom = value;
    }
}
