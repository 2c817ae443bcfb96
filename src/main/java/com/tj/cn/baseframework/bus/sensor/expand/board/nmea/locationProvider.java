/*
 * Feeds board fixes into Android's GPS test provider. The first usable fix registers and enables
 * the test provider, and later fixes only build a Location and set it. Any exception sets the
 * disabled flag, so every later call returns at once.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

/**
 * 设置模拟Gps数据: 把板卡的定位写入系统的GPS测试位置源, 使依赖系统定位的程序得到板卡的位置
 * 需要本应用被选为"模拟位置应用"; 系统不允许时只记录一次日志, 之后不再尝试
 */
public class locationProvider {
    private static final String TAG = "locationProvider";
    private static final String PROVIDER = LocationManager.GPS_PROVIDER;

    private LocationManager manager;
    /**
     * Set only after both addTestProvider and enabling succeed, so registration happens on the
     * first pushed fix.
     */
    private boolean added = false;
    /**
     * Once true it is never cleared, so one failure stops all later attempts.
     */
    private boolean disabled = false;

    public locationProvider() {
    }

    /**
     * 推送一次定位, 经纬度为0(无定位)时不推送
     */
    public void pushLocation(BoardEntity entity) {
        // Only a fix at exactly 0,0 counts as no fix; a fix with just one zero coordinate is still
        // pushed.
        if (disabled || entity == null || (entity.latGps1 == 0 && entity.lngGps1 == 0)) {
            return;
        }
        try {
            if (!added) {
                Context context = BaseContext.getAppContext();
                manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                manager.addTestProvider(PROVIDER, false, true, false, false, true, true, true,
                        android.location.Criteria.POWER_LOW, android.location.Criteria.ACCURACY_FINE);
                manager.setTestProviderEnabled(PROVIDER, true);
                added = true;
            }
            Location location = new Location(PROVIDER);
            location.setLatitude(entity.latGps1);
            location.setLongitude(entity.lngGps1);
            location.setAltitude(entity.altGps1);
            location.setBearing((float) entity.angle);
            // km/h -> m/s
            location.setSpeed((float) (entity.speed / 3.6));
            // A fixed accuracy of 1 metre is reported, whatever the board's solution quality.
            location.setAccuracy(1);
            location.setTime(entity.timestamp);
            // setTestProviderLocation rejects a Location without elapsed realtime, so it is
            // stamped from the local clock.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            manager.setTestProviderLocation(PROVIDER, location);
        } catch (Exception ex) {
            disabled = true;
            Log.w(TAG, "模拟位置不可用:" + ex.getMessage());
        }
    }
}
