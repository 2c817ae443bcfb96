/*
 * Holds NTRIP login fields with value equality. Two params match only when each field is equal or
 * both are null, and hashCode folds the same three fields so equal params hash alike.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * CORS(NTRIP)登录参数: 用户名, 密码, 挂载点
 * CrosServer.checkDevice 用equals比较新旧参数, 三项都相同才算未变化
 */
public class NtripParam {
    private String userId;
    private String pwd;
    private String mountpoint;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NtripParam)) {
            return false;
        }
        NtripParam other = (NtripParam) o;
        // Compares all three fields while tolerating null; a null and an empty string count as
        // different.
        return same(userId, other.userId) && same(pwd, other.pwd) && same(mountpoint, other.mountpoint);
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier fold in which each null field contributes 0, which keeps it
        // consistent with equals.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (pwd != null ? pwd.hashCode() : 0);
        result = 31 * result + (mountpoint != null ? mountpoint.hashCode() : 0);
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
