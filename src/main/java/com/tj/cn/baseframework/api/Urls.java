package com.tj.cn.baseframework.api;

/**
 * Url列表
 */
public class Urls {
    public static final String Correct = "/basic/correct/terminallist";//修正工程
    public static final String Layer = "/basic/layer/layerListAll";//层信息
    public static final String Design = "/basic/design/designListPad";//设计信息
    /**
     * These paths have a leading slash, and HttpChannel joins the address and the path with no
     * separator.
     */
    public static final String Coord= "/basic/coord/terminallist";//成图坐标系
    public static final String Ellipsoid = "/basic/ellipsoid/terminallist";//参考椭球
    public static final String Projection = "/basic/projection/terminallist";//投影
    public static final String Altitude = "/basic/altitude/terminallist";//高程系统
    public static final String Plane = "/basic/plane/terminallist";//平面系统

    public static final String Login = "/asphalt/machine/login";//登录
    public static final String TASK = "/asphalt/dam/Task/getListallbystatusandmachine";//获取工作计划
    public static final String JOINRECORD = "/asphalt/dam/TaskCarRecord/joinrecord";//提交地磅信息（入场）
    public static final String OUTRECORD = "/asphalt/dam/TaskCarRecord/outrecord";//提交地磅信息（出场）

    //物模型事件消息, 按当前登录用户生成: location 坐标消息, property 压实遍数消息
    public static String topic(String event) {
        return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/" + event + "/post";
    }

}
