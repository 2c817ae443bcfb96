/*
 * Converts GNSS positions to site grid coordinates using one parameter set held in a single
 * volatile static field. init builds a new Param from ConfigUtil and swaps it in only after every
 * value has parsed, so a failed read leaves the old set in force. BLHtoxyh copies the reference
 * once and runs the optional seven-parameter step, the projection, the optional four-parameter
 * step and the caller's offsets against that one copy.
 */
package com.tj.cn.commonutils.coord;

import android.content.Context;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 坐标转换：WGS84经纬度、高程 -> 施工坐标 x(北)、y(东)、h。
 * 步骤：
 * 1. 七参数（Config.PARAM_SEVEN为true时）：WGS84空间直角坐标经布尔莎七参数转到目标椭球，
 *    平移为米，尺度为ppm，旋转为角秒；不开七参数时经纬度直接当作目标椭球上的经纬度。
 * 2. 横轴墨卡托（高斯-克吕格）投影：目标椭球、中央子午线、中央子午线尺度、北向加常数X、
 *    东向加常数Y；投影面高程不为0时按平均纬度处的平均曲率半径把尺度放大到该高程面。
 * 3. 四参数（Config.PARAM_FOUR为true时）：平面平移(米)、尺度(乘数)、旋转(度)。
 * 4. 加上调用方给的修正量dX、dY、dZ。
 * 未调用init前使用Config中的默认值（WGS84、中央子午线108、东向加常数500000、尺度1）。
 */
public class Convertor {

    private static final String TAG = "Convertor";

    /**
     * One arc-second in radians (π/180/3600, about 4.848e-6), used to turn seven-parameter
     * rotations given in seconds into radians.
     */
    private static final double SECOND = Math.PI / 180.0 / 3600.0;

    /** GNSS输出的经纬度所在的椭球 */
    private static final double WGS84_A = Double.parseDouble(Config.WGS84_A);
    /**
     * Config holds inverse flattening, so it is inverted here to get f.
     */
    private static final double WGS84_F = 1.0 / Double.parseDouble(Config.WGS84_F);

    /**
     * Volatile, so a Param swapped in by init on one thread is seen by threads that are
     * converting.
     */
    private static volatile Param param = new Param();

    /**
     * 转换参数，init时整体替换，转换过程中读到的总是同一组
     */
    private static class Param {
        double a = WGS84_A;
        double f = WGS84_F;
        double centerMeridian = Double.parseDouble(Config.DEFAULT_PROJ_CENTER);
        double scale = Double.parseDouble(Config.DEFAULT_SCALE);
        double constantX = 0;
        double constantY = Double.parseDouble(Config.DEFAULT_PROJ_CONSTANT_Y);

        boolean seven;
        double sevenDx, sevenDy, sevenDz, sevenScale, sevenRx, sevenRy, sevenRz;

        boolean four;
        /**
         * fourScale starts at 1, so a fresh Param never scales the four-parameter result to zero.
         */
        double fourX0, fourY0, fourScale = 1, fourRotate;
    }

    /**
     * 从配置读取投影与转换参数。读取失败时记日志，保留原来的参数。
     */
    public static void init(Context context) {
        try {
            ConfigUtil config = ConfigUtil.getInstance();
            // All values go into this new object, which is published only at the end of the try,
            // so a half-read configuration never reaches BLHtoxyh.
            Param p = new Param();

            // 目标椭球：0 WGS84，1 CGCS2000，2 北京54，3 西安80，4 自定义(ellip_a, ellip_f)
            int ellipse = Integer.parseInt(config.getValue(Config.TARGET_ECLIPSE, Config.DEFAULT_ZERO));
            String a, f;
            switch (ellipse) {
                case 1:
                    a = Config.CGCS2000_A;
                    f = Config.CGCS2000_F;
                    break;
                case 2:
                    a = Config.BJ54_A;
                    f = Config.BJ54_F;
                    break;
                case 3:
                    a = Config.XA80_A;
                    f = Config.XA80_F;
                    break;
                case 4:
                    // For the custom ellipsoid, a missing key falls back to the WGS84 string.
                    a = config.getValue(Config.ECLIPSE_A, Config.WGS84_A);
                    f = config.getValue(Config.ECLIPSE_F, Config.WGS84_F);
                    break;
                // Code 0 and any unknown code both fall back to WGS84.
                default:
                    a = Config.WGS84_A;
                    f = Config.WGS84_F;
                    break;
            }
            p.a = Double.parseDouble(a);
            // The configured value is inverse flattening here as well.
            p.f = 1.0 / Double.parseDouble(f);

            // 投影：0 高斯投影（尺度取proj_scale），1 UTM（尺度0.9996）
            int projType = Integer.parseInt(config.getValue(Config.PROJ_TYPE, Config.DEFAULT_ZERO));
            p.centerMeridian = value(config, Config.PROJ_CENTER, Config.DEFAULT_PROJ_CENTER);
            // UTM (projType 1) ignores proj_scale; every other projType, not only 0, uses
            // proj_scale.
            p.scale = Double.parseDouble(projType == 1 ? Config.UTM_SCALE : config.getValue(Config.PROJ_SCALE, Config.DEFAULT_SCALE));
            p.constantX = value(config, Config.PROJ_CONSTANT_X, Config.DEFAULT_ZERO);
            p.constantY = value(config, Config.PROJ_CONSTANT_Y, Config.DEFAULT_PROJ_CONSTANT_Y);
            double projHeight = value(config, Config.PROJ_HIGHT, Config.DEFAULT_ZERO);
            // Raises the scale to the projection height. For example, with R near 6.37e6 m and
            // projHeight 100 m, the factor is (R+100)/R ≈ 1.0000157. A negative height shrinks the
            // scale, and 0 skips this step.
            if (projHeight != 0) {
                double avgLat = Math.toRadians(value(config, Config.PROJ_AVG_LAT, Config.DEFAULT_ZERO));
                double e2 = p.f * (2 - p.f);
                double w2 = 1 - e2 * Math.sin(avgLat) * Math.sin(avgLat);
                // 平均曲率半径 R = sqrt(M*N)
                double r = p.a * Math.sqrt(1 - e2) / w2;
                p.scale *= (r + projHeight) / r;
            }

            p.seven = Boolean.parseBoolean(config.getValue(Config.PARAM_SEVEN, Config.DEFAULT_FALSE));
            p.sevenDx = value(config, Config.PARAM7_TRANS_X, Config.DEFAULT_ZERO);
            p.sevenDy = value(config, Config.PARAM7_TRANS_Y, Config.DEFAULT_ZERO);
            p.sevenDz = value(config, Config.PARAM7_TRANS_Z, Config.DEFAULT_ZERO);
            // The scale is in ppm, so the default 0 makes m equal 1 later.
            p.sevenScale = value(config, Config.PARAM7_SCALE, Config.DEFAULT_ZERO);
            p.sevenRx = value(config, Config.PARAM7_ROTATE_X, Config.DEFAULT_ZERO);
            p.sevenRy = value(config, Config.PARAM7_ROTATE_Y, Config.DEFAULT_ZERO);
            p.sevenRz = value(config, Config.PARAM7_ROTATE_Z, Config.DEFAULT_ZERO);

            p.four = Boolean.parseBoolean(config.getValue(Config.PARAM_FOUR, Config.DEFAULT_FALSE));
            p.fourX0 = value(config, Config.PARAM4_TRANS_X, Config.DEFAULT_ZERO);
            p.fourY0 = value(config, Config.PARAM4_TRANS_Y, Config.DEFAULT_ZERO);
            p.fourScale = value(config, Config.PARAM4_SCALE, Config.DEFAULT_ONE);
            p.fourRotate = value(config, Config.PARAM4_ROTATE, Config.DEFAULT_ZERO);

            param = p;
        } catch (Exception e) {
            // Any NumberFormatException from a non-numeric value aborts the whole init and keeps
            // the previous param. Boolean.parseBoolean never throws; it gives false for anything
            // other than "true", ignoring case.
            LogToFile.e(TAG, "init:" + e.getMessage());
        }
    }

    /**
     * 经纬度、高程转施工坐标
     *
     * @param lat           纬度(度)
     * @param lng           经度(度)
     * @param alt           GGA高程(米)
     * @param gpsQuality    定位质量（不参与计算）
     * @param heightAnomaly 高程异常，加到高程上；调用方按高程系统传0或GGA中的值
     * @param mode          调用方传0，不参与计算
     * @param azimuth       航向角（不参与计算）
     * @param dX            北向修正(米)
     * @param dY            东向修正(米)
     * @param dZ            高程修正(米)
     * @param timestamp     时间（不参与计算）
     * @param who           哪个天线（不参与计算）
     * @return {x(北), y(东), h}
     */
    public static double[] BLHtoxyh(double lat, double lng, double alt, int gpsQuality, double heightAnomaly,
                                    int mode, float azimuth, double dX, double dY, double dZ,
                                    long timestamp, CoordObserverType who) {
        // Reads the volatile field once, so every step below uses the same parameter set even if
        // init runs meanwhile.
        Param p = param;
        double b = Math.toRadians(lat);
        double l = Math.toRadians(lng);
        // Without seven parameters this sum, plus dZ, is the returned height. With them, h is
        // replaced by the height over the target ellipsoid.
        double h = alt + heightAnomaly;

        if (p.seven) {
            // The input is always taken as WGS84, whatever target ellipsoid is configured.
            double[] xyz = blhToXyz(b, l, h, WGS84_A, WGS84_F);
            // The scale is given in ppm; for example, 2 gives m = 1.000002.
            double m = 1 + p.sevenScale * 1e-6;
            double rx = p.sevenRx * SECOND, ry = p.sevenRy * SECOND, rz = p.sevenRz * SECOND;
            // The rotation is linearised (first-order terms only), which is suitable for rotations
            // of a few seconds. The sign pattern fixes which rotation convention the configured
            // angles must follow.
            double x2 = p.sevenDx + m * (xyz[0] + rz * xyz[1] - ry * xyz[2]);
            double y2 = p.sevenDy + m * (-rz * xyz[0] + xyz[1] + rx * xyz[2]);
            double z2 = p.sevenDz + m * (ry * xyz[0] - rx * xyz[1] + xyz[2]);
            // Converts back to latitude, longitude and height on the target ellipsoid p.a and p.f.
            double[] blh = xyzToBlh(x2, y2, z2, p.a, p.f);
            b = blh[0];
            l = blh[1];
            h = blh[2];
        }

        // When the seven-parameter step is off, the WGS84 latitude and longitude are projected on
        // the target ellipsoid unchanged.
        double[] xy = transverseMercator(b, l, p);
        double x = xy[0], y = xy[1];

        if (p.four) {
            // The angle is in degrees. For example, with rotate 90, scale 1, x = 1 and y = 0, the
            // result is x4 = fourX0 and y4 = fourY0 + 1.
            double r = Math.toRadians(p.fourRotate);
            double cos = Math.cos(r), sin = Math.sin(r);
            double x4 = p.fourX0 + p.fourScale * (x * cos - y * sin);
            double y4 = p.fourY0 + p.fourScale * (x * sin + y * cos);
            x = x4;
            y = y4;
        }

        // The offsets are added after all transforms, so they act in final grid units.
        return new double[]{x + dX, y + dY, h + dZ};
    }

    /**
     * 横轴墨卡托正算（Krüger级数，展开到n的三次方，投影带内误差小于1毫米）
     *
     * @return {北向, 东向}
     */
    private static double[] transverseMercator(double b, double l, Param p) {
        // n is the third flattening of the target ellipsoid.
        double n = p.f / (2 - p.f);
        double n2 = n * n, n3 = n2 * n;
        // Equals the first eccentricity, since 4n/(1+n)² reduces to f(2−f).
        double e = 2 * Math.sqrt(n) / (1 + n);
        // Rectifying radius, with its series carried to n to the fourth power.
        double bigA = p.a / (1 + n) * (1 + n2 / 4 + n2 * n2 / 64);
        double[] alpha = {
                n / 2 - 2 * n2 / 3 + 5 * n3 / 16,
                13 * n2 / 48 - 3 * n3 / 5,
                61 * n3 / 240
        };

        double dl = l - Math.toRadians(p.centerMeridian);
        double sinB = Math.sin(b);
        // t is the tangent of the conformal latitude.
        double t = Math.sinh(atanh(sinB) - e * atanh(e * sinB));
        double xi = Math.atan2(t, Math.cos(dl));
        double eta = atanh(Math.sin(dl) / Math.sqrt(1 + t * t));

        double north = xi, east = eta;
        // Adds the Krüger terms for j = 1 to 3, each weighted by alpha[j−1].
        for (int j = 1; j <= alpha.length; j++) {
            north += alpha[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            east += alpha[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        // On the central meridian dl is 0, so eta and every east term are 0 and east equals
        // constantY exactly.
        double k = p.scale * bigA;
        return new double[]{p.constantX + k * north, p.constantY + k * east};
    }

    private static double[] blhToXyz(double b, double l, double h, double a, double f) {
        double e2 = f * (2 - f);
        double sinB = Math.sin(b);
        // Radius of curvature in the prime vertical at latitude b.
        double bigN = a / Math.sqrt(1 - e2 * sinB * sinB);
        return new double[]{
                (bigN + h) * Math.cos(b) * Math.cos(l),
                (bigN + h) * Math.cos(b) * Math.sin(l),
                (bigN * (1 - e2) + h) * sinB};
    }

    /**
     * 空间直角坐标转经纬度（弧度）与大地高，迭代求纬度
     */
    private static double[] xyzToBlh(double x, double y, double z, double a, double f) {
        double e2 = f * (2 - f);
        double pxy = Math.sqrt(x * x + y * y);
        double l = Math.atan2(y, x);
        // The first latitude guess assumes h = 0.
        double b = Math.atan2(z, pxy * (1 - e2));
        double h = 0;
        // Runs at most 10 passes and stops once the latitude changes by less than 1e-12 rad, which
        // is about 6e-6 m on the surface.
        for (int i = 0; i < 10; i++) {
            double sinB = Math.sin(b);
            double bigN = a / Math.sqrt(1 - e2 * sinB * sinB);
            h = pxy / Math.cos(b) - bigN;
            double next = Math.atan2(z, pxy * (1 - e2 * bigN / (bigN + h)));
            if (Math.abs(next - b) < 1e-12) {
                b = next;
                break;
            }
            b = next;
        }
        return new double[]{b, l, h};
    }

    private static double value(ConfigUtil config, String key, String def) {
        // A missing key uses def. A non-numeric value throws NumberFormatException, which init
        // catches.
        return Double.parseDouble(config.getValue(key, def));
    }

    private static double atanh(double v) {
        // java.lang.Math has no atanh, so this computes 0.5·ln((1+v)/(1−v)).
        return 0.5 * Math.log((1 + v) / (1 - v));
    }
}
