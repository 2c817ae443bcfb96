/*
 * Holds one tracked machine for the map: its latest position, heading angle, owner flag, type
 * number and the drawer that paints it. Map creates one per name on its first report, updates
 * point and angle on later reports, and asks the drawer to paint it.
 */
package com.tj.cn.baseframework.bus.track.map;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.track.base.PaverDriver;
import com.tj.cn.baseframework.bus.track.base.Roller;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.Point2D;

public class Car
{
    private String name;
    private int type;
    private boolean isOwner;
    private float mDegress;
    private Point2D curPoint;

    private IDrawCar mMachineCar;

    public Point2D getCurPoint()
    {
        return curPoint;
    }

    public void setCurPoint(Point2D curPoint)
    {
        this.curPoint = curPoint;
    }

    public IDrawCar getmMachineCar()
    {
        return mMachineCar;
    }

    public void setmMachineCar(IDrawCar mMachineCar)
    {
        this.mMachineCar = mMachineCar;
    }

    public float getmDegress()
    {
        return mDegress;
    }

    public void setmDegress(float mDegress)
    {
        this.mDegress = mDegress;
    }

    public boolean isOwner()
    {
        return isOwner;
    }

    public void setOwner(boolean owner)
    {
        isOwner = owner;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Car(String name, boolean isOwner, int type)
    {
        this.name = name;
        this.isOwner = isOwner;
        this.type = type;
        // The point starts as a fresh Point2D rather than null, so getCurPoint returns a value
        // even before setCurPoint is called.
        this.curPoint = new Point2D();

        // Type 0 gets a Roller drawer with the roller image, and any other value gets a
        // PaverDriver. setType later changes only the stored number, not the drawer chosen here.
        if (type == 0)
        {
            mMachineCar = new Roller(R.drawable.roller);
        }
        else
        {
            mMachineCar = new PaverDriver(R.drawable.paver);
        }
    }
}
