/*
 * Draws a paver bitmap on a map canvas, scaled into a box derived from the image's aspect ratio
 * and rotated to the vehicle heading. Each constructor loads the bitmap and computes disX and
 * disY, and drawRollingCar reuses those values on every frame.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class PaverDriver implements IDrawCar {

    private static final String TAG = "PileDriver";
    private static final float CAR_LENGTH = 7;
    private Paint paint;

    private Matrix mMatrix;

    private Bitmap mBitmap;

    private float disX, disY;

    private float scale = 2;

    public PaverDriver() {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.paver);
        // The ratio is width over height, and the 1.0f forces float division: a 300 by 200 image
        // gives 1.5, where integer division would give 1.
        scale = mBitmap.getWidth() / (mBitmap.getHeight() * 1.0f);

        mMatrix = new Matrix();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        updateModel();
    }

    public PaverDriver(@DrawableRes int carId) {
        // This applies the same sizing as the default constructor, but inline instead of through
        // updateModel.
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), carId);

        mMatrix = new Matrix();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        scale = mBitmap.getWidth() / (mBitmap.getHeight() * 1.0f);
        disX = 11 * scale / 2;
        disY = 2 * disX / scale;

        disY = Math.abs(CAR_LENGTH);
    }

    @Override
    public void drawRollingCar(Canvas c, double wX, double wY, float degress, float pixelSize) {
        try {

            if (mBitmap != null) {
                // The box spans disX either side of the position and runs from disY above it down
                // to it, with every value divided by pixelSize. For example, wX 100, wY 50, disX
                // 11, disY 7 and pixelSize 0.5 give left 178, right 222, top 86 and bottom 100.
                float mRight = (float) (wX / pixelSize + disX / pixelSize);
                float mBottom = (float) (wY / pixelSize);

                float mLeft = (float) (wX / pixelSize - disX / pixelSize);
                float mTop = (float) (wY / pixelSize - disY / pixelSize);

                mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(mLeft, mTop, mRight, mBottom), Matrix.ScaleToFit.FILL);

                // The rotation pivot is the vehicle position, which is the bottom centre of the
                // box.
                mMatrix.postRotate(degress, (float) wX / pixelSize, (float) (wY / pixelSize));

                c.drawBitmap(mBitmap, mMatrix, paint);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
            } else {
                Log.e(TAG, "小车图片资源不存在");
            }
        } catch (Exception ex) {
            Log.e(TAG, "drawRollingCar Exception:" + ex.getMessage());
        }
    }

    @Override
    public void setRollingCar(int carIdSource) {
        // Only the bitmap changes here; scale, disX and disY keep their values, so the new image
        // is fitted into the same box.
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), carIdSource);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.paver);
            LogToFile.e(TAG, "小车资源图片不存在");
        }
    }

    @Override
    public void updateModel() {
        try {
            // disX is half of 11 times the aspect ratio, and disY ends as CAR_LENGTH. With a scale
            // of 1.5, disX is 8.25 and disY is 7.
            disX = 11 * scale / 2;
            disY = 2 * disX / scale;

            disY = Math.abs(CAR_LENGTH);
        } catch (Exception ex) {
            LogToFile.e(TAG, "" + ex.getMessage());
        }
    }

}
