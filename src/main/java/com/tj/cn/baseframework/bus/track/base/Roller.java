/*
 * Draws a roller bitmap centred on the vehicle position, sized from the configured wheel
 * dimensions and rotated to its heading. updateModel copies the wheel config into disX and disY at
 * construction and on each later call, and drawRollingCar turns them into a canvas box every
 * frame.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.Wheel;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class Roller implements IDrawCar {

    private static final String TAG = "Roller";
    private Paint paint;

    private Matrix mMatrix;

    private Bitmap mBitmap;

    private float disX, disY;

    public Roller(@DrawableRes int carId) {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), carId);

        mMatrix = new Matrix();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        // The wheel config is read once here, and those values fix the drawn size until
        // updateModel is called again.
        updateModel();
    }

    @Override
    public void drawRollingCar(Canvas c, double wX, double wY, float degress, float pixelSize) {
        try {

            if (mBitmap != null) {
                // The box is centred on the position, with half-width disX and half-height disY
                // divided by pixelSize. For example, disX 1.1, disY 2 and pixelSize 0.1 give a 22
                // by 40 pixel box.
                float mRight = (float) (wX / pixelSize + disX / pixelSize);
                float mBottom = (float) (wY / pixelSize + disY / pixelSize);
                float mLeft = (float) (wX / pixelSize - disX / pixelSize);
                float mTop = (float) (wY / pixelSize - disY / pixelSize);


                mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(mLeft, mTop, mRight, mBottom), Matrix.ScaleToFit.FILL);

                // The bitmap rotates about the box centre, which is the vehicle position.
                mMatrix.postRotate(degress, (float) wX / pixelSize, (float) wY / pixelSize);
                c.drawBitmap(mBitmap, mMatrix, paint);
            } else {
                Log.e(TAG, "小车图片资源不存在");
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    @Override
    public void setRollingCar(int carIdSource) {
        // If decoding yields null, the paver drawable is used instead; disX and disY are not
        // recomputed here.
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), carIdSource);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.paver);
            LogToFile.e(TAG, "小车资源图片不存在");
        }
    }

    @Override
    public void updateModel() {
        Wheel wheel = ConfigUtil.getInstance().getWheel();
        float left = wheel.getLeft();
        float right = wheel.getRight();
        // The wheel length becomes the half-height, and disX averages the left and right values,
        // so left 1.0 and right 1.2 give disX 1.1.
        this.disY = wheel.getLen();
        this.disX = (left + right) / 2.0f;
    }
}
