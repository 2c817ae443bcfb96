/*
 * Wraps one TransChannel for a single data source identified by a key. Channel events arrive
 * through a ChannelObserver and are turned into connect, fail, disconnect and receive
 * notifications, which are passed with the key to DataSourceObservers added through
 * bindDeviceState. Start connects the channel and enrolls the key as a member voting against a
 * restart, and Stop drops both the reference and the vote. write sends only while the channel
 * reports connected, and reset casts a restart vote that restarts the channel once at least half
 * the members agree.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.StringWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 通信处理基类
 */
public abstract class AbsCommunication {

    private static final String TAG = "AbsCommunication";
    protected TransChannel channel;
    private ConnectionParam connection;
    private ChannelObserver observer;
    private String key;
    private DataSourceSubject subject;
    private boolean isConnection = false;
    private Class<? extends TransChannel> clz;
    private long recv, write;

    /**
     * Leaves the channel and observer unset, so Start, Stop and write do nothing until
     * registerChannel supplies a channel.
     */
    public AbsCommunication(@NonNull String tag, @NonNull ConnectionParam connection) {
        this.key = tag;
        this.connection = connection;
        subject = new DataSourceSubject();
        recv = System.currentTimeMillis();
        write = System.currentTimeMillis();
    }

    public AbsCommunication(@NonNull String node, @NonNull ConnectionParam connection, Class<? extends TransChannel> clz) {
        try {
            this.key = node;
            this.connection = connection;
            subject = new DataSourceSubject();
            recv = System.currentTimeMillis();
            write = System.currentTimeMillis();
            // Translates each channel event into the matching data-source event for this key;
            // onError only logs to file and is not passed on.
            observer = new ChannelObserver() {

                /**
                 * 连接失败
                 */
                @Override
                public void onConnectFail() {
                    Log.e(TAG, "onConnectFail");
                    StringWrapper msg = new StringWrapper();
                    msg.setData("连接失败");
                    dataSourceFail(msg);
                }

                /**
                 * 内部错误
                 * @param msg  错误描述
                 */
                @Override
                public void onError(String msg) {
                    LogToFile.e(TAG, "" + msg);
                }

                /**
                 * 连接上了
                 * channel通道连接上了发出
                 */
                @Override
                public void onConnect() {
                    // Returns every member's vote to OPPOSITION once the channel is up, so votes
                    // from a finished restart do not carry over.
                    channel.openSession();
                    StringWrapper msg = new StringWrapper();
                    msg.setData("连接成功");
                    dataSourceConnect(msg);
                }

                /**
                 * 连接断开导致连接失败
                 */
                @Override
                public void onConnectFailed() {
                    // Also returns all votes to OPPOSITION, then reports the loss as a connection
                    // failure.
                    channel.openSession();
                    StringWrapper msg = new StringWrapper();
                    msg.setData("连接失败");
                    dataSourceFail(msg);
                }

                /**
                 * 收到数据
                 */
                @Override
                public void onReceive(Wrapper msg) {
                    // The receive time is stamped before observers run, so getRecv already
                    // reflects this message while they handle it.
                    setRecv(System.currentTimeMillis());
                    dataSourceRecv(msg);

                }

                /**
                 * 连接断开
                 */
                @Override
                public void onDisconnect() {
                    StringWrapper msg = new StringWrapper();
                    msg.setData("断开连接");
                    dataSourceDisconnect(msg);
                }
            };
            this.clz = clz;
            // The channel class needs an accessible no-argument constructor; if creation fails the
            // exception is logged and the channel stays null.
            channel = clz.newInstance();
            registerChannel(channel, observer);
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    public boolean isConnection() {
        return isConnection;
    }

    public TransChannel getChannel() {
        return channel;
    }

    public ChannelObserver getObserver() {
        return observer;
    }

    /**
     * 注册通道
     *
     * @param con      通道
     * @param observer 通道监听
     */
    public void registerChannel(TransChannel con, ChannelObserver observer) {
        this.observer = observer;
        // The key is first unbound from the previous channel so it does not stay attached there;
        // passing null for con just detaches it.
        if (channel != null) {
            channel.unBindChannelObserver(key);//移除之前监听
        }
        channel = con;
        if (channel != null) {
            channel.bindChannelObserver(key, observer);
        }
    }

    /**
     * 解除通道
     *
     * @param con 通道
     * @param tag 监听标志
     */
    public void unRegisterChannel(TransChannel con, String tag) {
        // Only unbinds; the stored channel and observer fields are left unchanged.
        if (con != null) {
            con.unBindChannelObserver(tag);//移除之前监听
        }
    }

    public String getKey() {
        return key;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }

    public void setWrite(long write) {
        this.write = write;
    }

    public long getRecv() {
        return recv;
    }

    public long getWrite() {
        return write;
    }

    /**
     * 绑定设备监听
     *
     * @param tag      唯一标志
     * @param observer 监听内容
     */
    public void bindDeviceState(String tag, DataSourceObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    /**
     * 解除设备监听
     *
     * @param tag 唯一标志
     */
    public void unBindDeviceState(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    public void dataSourceConnect(Wrapper msg) {
        // The flag is set before observers run, so they already see isConnection() as true.
        isConnection = true;
        if (subject != null) {
            subject.dataSourceConnect(getKey(), msg);
        }
    }

    public void dataSourceFail(Wrapper msg) {
        isConnection = false;
        if (subject != null) {
            subject.dataSourceFail(getKey(), msg);
        }
    }

    public void dataSourceDisconnect(Wrapper msg) {
        if (subject != null) {
            subject.dataSourceDisconnect(getKey(), msg);
        }
        // Cleared only after notifying, so observers of the disconnect still see isConnection() as
        // true.
        isConnection = false;
    }

    public void dataSourceRecv(Wrapper bytes) {
        // Any received data marks the source as connected, even if no connect event came first.
        isConnection = true;
        if (subject != null) {
            subject.dataSourceRecv(getKey(), bytes);
        }
    }

    public void dataSourceSendOk(Wrapper msg) {
        if (subject != null) {
            subject.dataSourceSendOk(getKey(), msg);
        }
    }

    public void dataSourceSendFail(Wrapper bytes) {
        if (subject != null) {
            subject.dataSourceSendFail(getKey(), bytes);
        }
    }

    public void dataSourceClose() {
        isConnection = false;
        if (subject != null) {
            subject.dataSourceClose(getKey());
        }
    }

    public void Start() {
        if (channel != null) {
            channel.connect(connection);
            // Adds this key to the channel's committee as voting against a restart, so its later
            // reset vote is weighed against all members.
            channel.motionVoting(key, MemberState.OPPOSITION);
        }
    }

    public void Stop() {
        if (channel != null) {
            // disconnect lowers the channel's reference count and unbinds this key's observer;
            // removeMember then drops its vote so later tallies exclude it.
            channel.disconnect(key);
            channel.removeMember(key);
        }
    }

    public boolean write(Wrapper msg) {
        boolean result = false;
        // Returns false without sending when there is no channel or it is not connected; true only
        // means the message was handed to channel.send, which returns nothing.
        if (channel != null && channel.isConnected()) {
            setWrite(System.currentTimeMillis());
            channel.send(msg);
            result = true;
        }
        return result;
    }

    /**
     * 重启连接
     * 通道可能由多个同时使用
     */
    public void reset() {
        try {
            // Example with three members: after this vote, one FAVOR out of three is 0.33 and
            // nothing restarts; a second member's reset makes it 2 of 3 and triggers the restart.
            channel.motionVoting(key, MemberState.FAVOR);//投票
            if (channel.vote()) {
                // Sets every member to WAIVER, which vote() does not count as favor, so the next
                // restart needs fresh votes.
                channel.recess();//解除成员集合
                System.out.println("议案<" + key + ">投票超过半数,进行重启");
                channel.reset();
            } else {
                System.out.println("议案<" + key + ">投票未超过半数,不进行重启");
            }
        } catch (Exception ex) {
            // A null channel ends up here as a NullPointerException and is only logged.
            Log.e(TAG, "reset:" + ex.getMessage());
        }
    }

}
