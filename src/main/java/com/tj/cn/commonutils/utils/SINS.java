package com.tj.cn.commonutils.utils;

/**
 * 杆臂换算：已知天线位置与姿态，求车体上另一点（目标点）的位置。
 * 导航系为东、北、天；车体系为右、前、上。
 */
public class SINS {
    /**
     * @param An    天线位置 {东Y, 北X, 高H}
     * @param lever 车体系中天线到目标点的杆臂 {右, 前, 上}(米)
     * @param Zn    姿态 {横滚(度，右侧向下为正), 俯仰(度，车头抬起为正), 航向(度，自北顺时针)}
     * @return 目标点位置 {东Y, 北X, 高H}
     */
    public static double[] An2Bn(double[] An, double[] lever, double[] Zn) {
        double roll = Math.toRadians(Zn[0]);
        double pitch = Math.toRadians(Zn[1]);
        double heading = Math.toRadians(Zn[2]);
        double x = lever[0], y = lever[1], z = lever[2];

        // 横滚：绕前轴(y)
        double x1 = Math.cos(roll) * x + Math.sin(roll) * z;
        double z1 = -Math.sin(roll) * x + Math.cos(roll) * z;
        // 俯仰：绕右轴(x)
        double y2 = Math.cos(pitch) * y - Math.sin(pitch) * z1;
        double z2 = Math.sin(pitch) * y + Math.cos(pitch) * z1;
        // 航向：绕天轴，自北顺时针
        double east = Math.cos(heading) * x1 + Math.sin(heading) * y2;
        double north = -Math.sin(heading) * x1 + Math.cos(heading) * y2;

        return new double[]{An[0] + east, An[1] + north, An[2] + z2};
    }
}
