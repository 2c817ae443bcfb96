/*
 * Base for a transport channel that runs its process() on a new thread and reports events to
 * ChannelObservers keyed by member. connect and disconnect keep a reference count so only the
 * first connect starts the thread and only the last disconnect closes a connected channel, while
 * onConnect, onDisconnect and onConnectFail keep the connected flag and the count in step. A
 * committee of member votes decides restarts: members vote with motionVoting, vote() passes when
 * at least half are FAVOR, and recess and openSession reset all votes. Subclasses supply
 * beforeConnect, process, send and afterDisConnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通道实体
 */
public abstract class TransChannel implements Runnable {

    private static final String TAG = "TransChannel";
    /**
     * 成员委员会
     */
    private ConcurrentHashMap<String, MemberState> committee = new ConcurrentHashMap<>();
    /**
     * 通道监听
     */
    private ChannelSubject subject = new ChannelSubject();
    /**
     * 引用计数
     */
    private AtomicInteger mRefCount = new AtomicInteger(0);
    /**
     * 连接状态
     */
    private boolean connected;

    /**
     * @param key      每个成员必须有一个唯一的key
     * @param observer 成员观察通道事件
     */
    public void bindChannelObserver(String key, ChannelObserver observer) {
        if (subject != null) {
            Log.e(TAG, "添加监听:" + key);
            subject.addObserver(key, observer);
        }
    }

    /**
     * @param key 每个成员必须有一个唯一的key
     */
    public void unBindChannelObserver(String key) {
        if (subject != null) {
            Log.e(TAG, "解除监听:" + key);
            subject.removeObserver(key);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 连接通道
     *
     * @param config 连接配置
     */
    public void connect(ConnectionParam config) {
        beforeConnect(config);
        // Example: the first connect moves the count from 0 to 1 and starts the thread running
        // process(); a second connect makes it 2 and starts nothing, though beforeConnect still
        // ran both times.
        if (mRefCount.incrementAndGet() == 1) {
            new Thread(this).start();
        } else {
            System.out.println("通道正在运行:" + config.toString());
        }
    }

    /**
     * 断开通道
     * 需要移除观察
     */
    public void disconnect(String key) {
        // An earlier reference only lowers the count. The last reference closes the channel if it
        // is connected (its onDisconnect lowers the count), otherwise it lowers the count itself,
        // and the key's listener is removed in every case.
        while (true) {
            // Compare-and-set retry: if another thread changed the count between the read and the
            // update, the loop reads it again.
            int count = mRefCount.get();
            if (count <= 0) {
                break;
            }
            if (count == 1) {
                if (isConnected()) {
                    afterDisConnect();
                    break;
                }
                if (mRefCount.compareAndSet(1, 0)) {
                    break;
                }
            } else if (mRefCount.compareAndSet(count, count - 1)) {
                Log.w(TAG, "剩余引用数:" + (count - 1));
                break;
            }
        }
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * 通道重启，允许先关闭
     */
    public void reset() {
        try {
            // reset leaves the reference count unchanged and starts a new thread even when the
            // channel was not connected.
            if (isConnected()) {
                afterDisConnect();
            }
        } catch (Exception ex) {
            Log.e(TAG, "reset:" + ex.getMessage());
        }
        new Thread(this).start();
    }


    @Override
    public void run() {
        process();
    }

    /**
     * 断开连接
     */
    public void onDisconnect() {
        connected = false;
        if (subject != null) {
            subject.onDisconnect();
        }
        // Guarded so a disconnect event after the count reached zero does not push it negative.
        if (mRefCount.get() != 0)
            mRefCount.decrementAndGet();
    }

    /**
     * 发送成功
     */
    protected void sendOk() {
        if (subject != null) {
            subject.sendOk();
        }
    }

    /**
     * 发送失败
     */
    protected void sendFail() {
        if (subject != null) {
            subject.sendFail();
        }
    }

    /**
     * 连接失败
     */
    protected void onConnectFail() {
        connected = false;
        if (subject != null) {
            subject.onConnectFail();
        }
        // A failed connect gives back the reference taken in connect, so with a single user the
        // next connect finds the count at 0 and starts a new thread.
        if (mRefCount.get() != 0)
            mRefCount.decrementAndGet();
    }
    /**
     * 连接
     */
    public void onConnect() {
        // Leaves the reference count alone; connect already raised it.
        connected = true;
        if (subject != null) {
            subject.onConnect();
        }
    }
    /**
     * 收到数据
     *
     * @param msg
     */
    public void onReceive(Wrapper msg) {
        if (subject != null) {
            subject.onReceive(msg);
        }
    }

    /**
     * 内部错误
     *
     * @param msg
     */
    public void onError(String msg) {
        if (subject != null) {
            subject.onError(msg);
        }
    }

    /**
     * 解除议案成员
     *
     * @param key 成员名称
     */
    public void removeMember(String key) {
        committee.remove(key);
    }

    /**
     * 成员向议案投票
     *
     * @param key   成员名称
     * @param state 成员状态
     */
    public void motionVoting(String key, MemberState state) {
        // Replaces any earlier vote under the same key, so each member holds exactly one vote.
        committee.put(key, state);
    }

    /**
     * 唱票
     */
    public boolean vote() {
        boolean result = true;
        int favor = 0;
        for (MemberState member : committee.values()) {
            favor += member == MemberState.FAVOR ? 1 : 0;
        }
        int all = committee.size();
        // Example: 2 FAVOR of 4 gives 0.5 and passes, 1 of 3 gives 0.33 and fails, since WAIVER
        // and OPPOSITION both count against. With no members 0/0 is NaN, the comparison is false
        // and the result is false.
        if (!(favor * 1.0f / all >= 0.5f)) {
            result = false;
        }
        return result;
    }

    /**
     * 解除所有议案
     */
    public void recess() {
        // Keeps every member but sets its vote to WAIVER; writing during keySet iteration is
        // allowed because ConcurrentHashMap iterators do not throw on modification.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.WAIVER);
        }
    }

    /**
     * 重启议案
     */
    public void openSession() {
        // Called by AbsCommunication when the channel connects or reports onConnectFailed,
        // returning every member to OPPOSITION before the next restart vote.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.OPPOSITION);
        }
    }

    /**
     * 断开连接之后执行方法
     */
    public abstract void afterDisConnect();

    /**
     * 连接之前执行方法
     *
     * @param config 连接配置
     */
    public abstract void beforeConnect(ConnectionParam config);

    /**
     * 通道处理
     */
    public abstract void process();

    /**
     * 发送请求
     */
    public abstract void send(Wrapper msg);

}
