/*
 * Base for one device bound to an AbsCommunication client, with data flowing through an inner
 * DataSourceObserver. Received byte chunks are appended to a buffer and cut into frames at the
 * bounds the MultiSensorStrategy reports. Frames the strategy accepts are published, along with
 * the raw stream and state changes, through SensorDeviceSubject to tagged observers. Outgoing data
 * is either written at once or queued for a background thread. A single-thread scheduler can run a
 * heartbeat that enqueues the strategy's registered requests. start() binds the observer before
 * starting the client and the queue thread, and stop() undoes these steps; the empty hooks are for
 * subclasses.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.StringWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * class:SensorDevice 设备的封装类
 * 主要封装了：设备状态，设备的数据，设备的协议解析，设备轮询，设备发送
 */
public abstract class SensorDevice extends DataSourceObserver {

    //缓冲区
    private byte[] buffer = new byte[MAXLENGTH];
    //不同产品的协议解析
    private MultiSensorStrategy strategy;
    //数据通信的封装
    private AbsCommunication client;
    //缓冲区已使用的字节数
    private int bufferCount;
    //设备的唯一标识
    private String deviceKey;
    //异步执行的队列【轮询和发送】
    private ConcurrentLinkedQueue<Wrapper> queue;
    //发送队列是否执行的标志位
    private AtomicBoolean isStart;
    //轮询时使用的线程池
    private ScheduledExecutorService pollingExecutor;
    //轮询是使用的Futrue用于控制和结束轮询
    private ScheduledFuture<?> future;
    //发送队列的线程开启
    private Thread asynThread;
    //是否允许开启轮询的标志位
    private AtomicBoolean mPollCounter;
    //dataSourceObserver的子类，对AbsCommunication订阅的实现，数据源绑定的观察者
    private DataSourceObserver observer;
    //设备主题的封装类子类，负责管理设备的：设备状态，设备数据流，解析后的设备帧的订阅逻辑
    private SensorDeviceSubject deviceSubject;
    //设备数据流的封装类
    private SensorDeviceStream stream;
    //设备当前状态的封装类
    private SensorDeviceState state;
    //解析后设备帧的封装类
    private SensorDeviceFrame frame;
    //未设置策略时的厂商标识
    private static final String UNKNOW = "unknow";
    /**
     * Number of threads in the polling scheduler, so heartbeat ticks never run in parallel.
     */
    private static final int mCoreSize = 1;
    //默认的缓冲区大小
    private static final int MAXLENGTH = 4096;
    private static final String TAG = "SensorDevice";


    /**
     * Builds the observer, the queue thread (not yet started) and the holders, but binds nothing
     * to the client; binding happens in start() or refreshClient(). The callbacks read client and
     * strategy through SensorDevice.this when they run, so later calls to setStrategy or
     * refreshClient take effect without rebuilding them.
     */
    public SensorDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        this.buffer = new byte[MAXLENGTH];
        this.observer = new DataSourceObserver() {
            //数据源的连接成功
            @Override
            public void dataSourceConnect(String tag, Wrapper msg) {
                // State is published first, then the hook, so observers see CONNECT before
                // connected() can start polling.
                updateState(DeviceStateEnum.CONNECT,0);
                connected();
            }
            //数据源连接失败
            @Override
            public void dataSourceFail(String tag, Wrapper msg) {
                updateState(DeviceStateEnum.FAIL,0);
                failed();
            }
            //数据源断开链接
            @Override
            public void dataSourceDisconnect(String tag, Wrapper msg) {
                updateState(DeviceStateEnum.DISCONNECT,0);
                disConnected();
            }

            /**
             * 数据源的数据接收，为了防止传输模块中的数据的粘包问题，使用了缓冲区
             * 1，使用了一个缓冲区：buffer
             * 2，默认长度为MAXLENGTH 4096
             * 3，缓冲区剩余长度不足则重置到初始状态
             * 4，bufferCount 表示使用了缓冲区多少bytes
             * 5，已处理的数据移出缓冲区，未处理的数据移到缓冲区开头
             * 思路，将接收到的数据，放入buffer中进行寻找合法的帧，帧的定义主要由子类实现子类的策略进行定义，在根据帧的定义和业务需求
             * 进行数据的发布
             * */
            @Override
            public void dataSourceRecv(String tag, Wrapper wrapper) {
                try {
                    // Every incoming chunk, byte-based or not, is published as raw stream data
                    // before any framing.
                    updateStream(wrapper);
                    if (wrapper instanceof ByteWrapper){
                        //接收到的数据转换成byte[]类型
                        ByteWrapper recvWrapper = (ByteWrapper) wrapper;
                        byte[] recv = recvWrapper.getBytes();
                        int available = recv.length;
                        //防止bufferCount变成负数
                        if (bufferCount < 0) {
                            bufferCount = 0;
                        } else if (available > MAXLENGTH - bufferCount) {
                            LogToFile.e(TAG, "缓冲区剩余长度不足:" + available + "/" + (MAXLENGTH - bufferCount));
                            bufferCount = 0;
                        }
                        // A chunk larger than the buffer gets a new array of exactly its size;
                        // bufferCount is already 0 here because such a chunk also failed the space
                        // check. The space check keeps using MAXLENGTH even after the array grows.
                        if (available > buffer.length) {
                            buffer = new byte[available];
                        }
                        //将接收数据，拷入到缓冲区中，默认的长度为MAXLENGTH 4096
                        System.arraycopy(recv, 0, buffer, bufferCount, available);
                        //当前缓冲区已使用bufferCount+available
                        bufferCount = bufferCount + available;
                        // RECV adds the chunk size to the state's running count; every other state
                        // clears it.
                        updateState(DeviceStateEnum.RECV,available);

                        // Frames are searched in a copy holding only the bytes in use, so the
                        // strategy never sees stale data past bufferCount.
                        int cursor = 0;
                        //缓冲区已使用的长度
                        int maxCursor = bufferCount;
                        //byte类型拷贝的中间容器
                        byte[] value = new byte[maxCursor];
                        //将缓冲区内的数据合并到一起，
                        System.arraycopy(buffer, 0, value, 0, maxCursor);
                        // Each pass cuts one frame from headerCursor to endCursor (exclusive) and
                        // resumes at endCursor. Bytes between the old cursor and the header are
                        // skipped. Example: 10 bytes, header at 2, end at 8 gives a 6-byte frame
                        // and cursor 8. Without a strategy the header is the cursor and the end is
                        // the length, so the whole buffer becomes one frame.
                        while (cursor < maxCursor) {
                            //通过传入的定义寻找有效帧的头，其中由子类中的策略所定义
                            int headerCursor = searchHeader(value, cursor);
                            //无效，或者是其他的对象信息
                            if (headerCursor < 0) {
                                // No header means the loop stops; everything from cursor onward
                                // stays buffered for the next chunk.
                                break;
                            }
                            //头帧已经找到，寻找到头帧的后继帧，由策略结构中进行匹配
                            int endCursor = searchEnd(value, headerCursor);
                            //异常
                            if (endCursor<=0){
                                // The strategy must return an end greater than headerCursor; a
                                // value of zero or less stops the scan and keeps the rest
                                // buffered.
                                break;
                            }
                            //开始截取帧的数据
                            int len = endCursor - headerCursor;
                            //开新的空间，防止和现有的数据内存混淆，因为byte[]是引用类型
                            byte[] frame = new byte[len];
                            //将有效帧数据，拷贝至利用策略获得的数据帧头和数据帧尾的数据拷贝到新分配的空间内
                            System.arraycopy(value, headerCursor, frame, 0, len);
                            //游标移动到帧尾
                            cursor = endCursor;
                            //将有效帧封装到自定义的ByteWrapper
                            ByteWrapper frameWrapper = new ByteWrapper();
                            frameWrapper.setBytes(frame);
                            //只有在设置的策略进行解析，并提交到接口，防止误操作
                            if (SensorDevice.this.strategy!=null){
                                // A frame that fails parsing is still consumed, because cursor has
                                // already moved past it.
                                boolean result = SensorDevice.this.strategy.parserFrame(frameWrapper);
                                if (result){
                                    //数据帧的更新，订阅：需要利用数据帧的进行的操作，比如显示，数据库存储，web端更新等在订阅实现层编写实现
                                    updateFrame(frameWrapper);
                                }else {
                                    Log.e(TAG,"解析失败:"+tag);
                                }
                            }else {
                                Log.e(TAG,"无解析实例:"+tag);
                            }
                        }
                        //1，剩余未处理的字节数
                        bufferCount = bufferCount - cursor;
                        //2，有已处理的数据且有剩余数据
                        if (bufferCount > 0 && cursor > 0) {
                            //3，将剩余数据移到缓冲区开头
                            System.arraycopy(buffer, cursor, buffer, 0, bufferCount);
                        }
                    }else {
                        // Non-byte data skips the buffer: it is recorded as RECV with nothing
                        // added and handed whole to the strategy.
                        updateState(DeviceStateEnum.RECV,0);
                        if (SensorDevice.this.strategy!=null){
                            boolean result = SensorDevice.this.strategy.parserFrame(wrapper);
                            if (result){
                                //数据帧的更新，订阅：需要利用数据帧的进行的操作，比如显示，数据库存储，web端更新等在订阅实现层编写实现
                                updateFrame(wrapper);
                            }
                        }
                    }
                }catch (Exception ex){
                    Log.d(getDeviceKey(), "dataSourceRecv:"+ex.getMessage());

                }

            }
            //数据发送成功回调
            @Override
            public void dataSourceSendOk(String tag, Wrapper bytes) {
                // Expects the client to report sends as StringWrapper. The length is the string's
                // byte count in the default charset, but updateState clears the counter for any
                // non-RECV type anyway.
                StringWrapper wrapper = (StringWrapper) bytes;
                String data = wrapper.getData();
                int length = data.getBytes().length;
                updateState(DeviceStateEnum.SENDOK,length);
                sendOk();
            }
            //数据发送失败回调
            @Override
            public void dataSourceSendFail(String tag, Wrapper bytes) {
                StringWrapper wrapper = (StringWrapper) bytes;
                String data = wrapper.getData();
                int length = data.getBytes().length;
                updateState(DeviceStateEnum.SENDFAIL,length);
                sendFail();
            }
            //数据源关闭
            @Override
            public void dataSourceClose(String tag) {
                updateState(DeviceStateEnum.CLOSE,0);
                closed();
            }
        };
        this.queue = new ConcurrentLinkedQueue<>();
        this.isStart = new AtomicBoolean(false);
        // Drains the queue while isStart is set: one write followed by a 200 ms pause, 500 ms when
        // the queue is empty, 1000 ms with no client. An interrupt during sleep is caught and
        // logged, and the loop then rechecks isStart.
        this.asynThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isStart.get()) {
                    try {
                        if (SensorDevice.this.client != null) {
                            Wrapper poll = queue.poll();
                            if (poll != null) {
                                SensorDevice.this.client.write(poll);
                                Thread.sleep(200);
                            } else {
                                Thread.sleep(500);
                            }
                        } else {
                            Thread.sleep(1000);
                        }
                    } catch (Exception ex) {
                        Log.e(getDeviceKey(), "异步发送命令错误:" + ex.getMessage());
                    }
                }
            }
        });
        // These fields are assigned after the observer and thread are created; both read them only
        // at callback or run time.
        this.client = client;
        this.deviceKey = deviceKey;
        this.strategy = strategy;
        this.deviceSubject = new SensorDeviceSubject();
        // State, stream and frame are single mutable instances, overwritten and re-sent on every
        // update.
        this.state = new SensorDeviceState(this.getDeviceKey());
        this.stream = new SensorDeviceStream(this.getDeviceKey());
        this.frame = new SensorDeviceFrame(this.getDeviceKey());
        this.mPollCounter = new AtomicBoolean(true);
        this.pollingExecutor = Executors.newScheduledThreadPool(mCoreSize);
    }


    /**
     * Disconnects this device from its current channel, then attaches the other client's channel
     * to this client using this client's own ChannelObserver.
     */
    public void shareChannel(AbsCommunication other) {
        TransChannel channel = client.getChannel();
        ChannelObserver observer = client.getObserver();
        if (channel != null) {
            channel.disconnect(getDeviceKey());
        }
        client.registerChannel(other.getChannel(), observer);
    }

    /**
     * Unbinds and stops the old client and publishes CLOSE, then binds and starts the new one.
     * Polling and the queue thread are left running; the thread reads the client field on each
     * loop, so it writes to the new client.
     */
    public void refreshClient(AbsCommunication client) {
        if (this.client != null) {
            this.client.unBindDeviceState(getDeviceKey());
            this.client.Stop();
            updateState(DeviceStateEnum.CLOSE, 0);
        }
        this.client = client;
        this.client.bindDeviceState(getDeviceKey(), observer);
        this.client.Start();
    }

    public AbsCommunication getClient() {
        return client;
    }

    public MultiSensorStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(MultiSensorStrategy strategy) {
        this.strategy = strategy;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * Schedules only while mPollCounter is true and then clears it, so later calls do nothing
     * until cancelPoll succeeds. delay and period are milliseconds.
     */
    public void polling(Runnable runnable, int delay, int period) {
        if (mPollCounter.get()) {
            ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
            mPollCounter.set(false);
            this.setFuture(future);
        }
    }

    /**
     * cancel(true) may interrupt a running tick. The flag is set back to true only if cancel
     * returns true; a future that is already done or cancelled returns false and leaves polling
     * locked. The future field is not cleared.
     */
    public boolean cancelPoll() {
        boolean reuslt = false;
        ScheduledFuture<?> future = this.getFuture();
        if (future != null) {
            reuslt = future.cancel(true);
            this.mPollCounter.set(reuslt);
        }
        return reuslt;
    }

    public ConnectionParam getConnection() {
        return client.getConnection();
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * A Java Thread can start only once, so calling this after stopAsyn throws
     * IllegalThreadStateException, which is caught and logged.
     */
    public void startAsyn() {
        try {
            isStart.set(true);
            asynThread.start();
        } catch (Exception ex) {
            Log.e(TAG, "startAsyn:"+ex.getMessage());
        }
    }

    /**
     * The interrupt wakes a sleeping thread so it exits promptly. Items still queued stay in the
     * queue.
     */
    public void stopAsyn() {
        try {
            isStart.set(false);
            asynThread.interrupt();
        } catch (Exception ex) {
            Log.e(TAG, "stopAsyn:"+ ex.getMessage());
        }
    }

    public void beforeStart() {

    }

    /**
     * The observer is bound before Start so connect callbacks raised during startup reach this
     * device.
     */
    public void start() {
        beforeStart();
        this.client.bindDeviceState(getDeviceKey(), observer);
        updateState(DeviceStateEnum.OPEN, 0);
        this.client.Start();
        startAsyn();
        afterStart();
    }

    public void afterStart() {

    }

    public void beforeStop() {
    }

    /**
     * The scheduler is shut down, so after stop a polling() call that passes the flag check throws
     * RejectedExecutionException.
     */
    public void stop() {
        beforeStop();
        cancelPoll();
        stopAsyn();
        this.client.Stop();
        updateState(DeviceStateEnum.CLOSE, 0);
        this.client.unBindDeviceState(getDeviceKey());
        if (pollingExecutor != null) {
            pollingExecutor.shutdown();
        }
        afterStop();
    }

    public void afterStop() {

    }

    /**
     * Returns the client's own result; false when there is no client or the write throws.
     */
    public boolean blockWrite(Wrapper wrapper) {
        try {
            if (this.client != null) {
                return this.client.write(wrapper);
            }
        } catch (Exception ex) {
            Log.e(getDeviceKey(), "write:" + ex.getMessage());
        }
        return false;
    }

    /**
     * The queue is unbounded, so offer returns true; a null wrapper throws inside the try and
     * gives false.
     */
    public boolean asynWrite(Wrapper wrapper) {
        boolean z = false;
        try {
            queue.offer(wrapper);
            z = true;
        } catch (Exception ex) {
            z = false;
            Log.e(getDeviceKey(), "asynWrite:" + ex.getMessage());
        }
        return z;
    }


    public SensorDeviceStream getStream() {
        return stream;
    }

    /**
     * Reads the hex and record flags from the current client's connection, so a client must be
     * set.
     */
    public void updateStream(Wrapper wrapper) {
        SensorDeviceStream stream = getStream();
        stream.setWrapper(wrapper);
        stream.setIsHex(this.getConnection().isHex());
        stream.setSave(this.getConnection().isRecord());
        stream.setTimestamp(NTP.currentTimeMillis());
        if (deviceSubject != null) {
            deviceSubject.notifyStreamObserver(stream);
        }
    }

    public  void bindDeviceObserver(String tag, SensorDeviceObserver observer) {
        if (deviceSubject != null) {
            deviceSubject.addObserver(tag, observer);
        }
    }

    public void unBindDeviceObserver(String tag) {
        if (deviceSubject != null) {
            deviceSubject.removeObserver(tag);
        }
    }

    public SensorDeviceState getState() {
        return state;
    }

    /**
     * Only RECV adds total to the counter; every other state clears it and ignores total.
     */
    public void updateState(DeviceStateEnum deviceState, int total) {
        SensorDeviceState state = this.state;
        state.setType(deviceState.getType());
        state.setTimestamp(NTP.currentTimeMillis());
        state.setMsg(deviceState.getMsg());
        if (deviceState == DeviceStateEnum.RECV) {
            state.increase(total);
        } else {
            state.clear();
        }
        if (deviceSubject != null) {
            deviceSubject.notifyStateObserver(state);
        }
    }


    public SensorDeviceFrame getFrame() {
        return frame;
    }

    public void updateFrame(Wrapper wrapper) {
        SensorDeviceFrame frame = this.frame;
        frame.setWrapper(wrapper);
        frame.setHex(this.getConnection().isHex());
        frame.setSave(this.getConnection().isRecord());
        frame.setTimestamp(NTP.currentTimeMillis());
        if (deviceSubject != null) {
            deviceSubject.notifyFrameObserver(frame);
        }
    }

    /**
     * The strategy is replaced when either side is null or the manufacturer keys differ, so a null
     * strategy on the new device clears this one. Active to passive starts polling at once at the
     * new period; passive to active cancels polling. The active flag is then copied.
     */
    public void updataCommon(SensorDevice newDevice) {
        MultiSensorStrategy newStrategy = newDevice.getStrategy();
        MultiSensorStrategy oldStrategy = this.getStrategy();
        if (newStrategy!=null&&oldStrategy!=null){
            if (!newStrategy.manufacturer().equals(oldStrategy.manufacturer())){
                setStrategy(newStrategy);
            }
        }else {
            setStrategy(newStrategy);
        }

        boolean oldActive =this.getConnection().getActive();
        boolean newActive =newDevice.getConnection().getActive();

        if (oldActive){
            if (!newActive){
              int period = newDevice.getConnection().getPeriod();
              this.polling(new HeartDamon(),0,period);
            }
        }else {
            if (newActive){
                ScheduledFuture<?> oldFuture = this.getFuture();
                if (oldFuture!=null){
                    this.cancelPoll();
                }
            }
        }
        this.getConnection().setActive(newActive);

    }

    /**
     * Returns true if the address differs. With the same address, it returns true if the active
     * flag or the strategy key differs, where a null strategy counts as UNKNOW. Example: both
     * active with "x-1" and "x-2" gives true.
     */
    public boolean checkChange(SensorDevice device){
        boolean isChange = false;

        isChange =!device.getConnection().getAddress().equals(this.getConnection().getAddress());

        if (!isChange){
            //地址未变时，检测主动模式和协议策略的变化
            boolean newActive =device.getConnection().getActive();
            boolean oldActive =this.getConnection().getActive();
            MultiSensorStrategy oldStrategy = this.getStrategy();
            MultiSensorStrategy newStrategy = device.getStrategy();
            String newKey = newStrategy==null?UNKNOW:newStrategy.manufacturer();
            String oldKey = oldStrategy==null?UNKNOW:oldStrategy.manufacturer();
            // First computes "nothing changed", then negates it on the next line.
            isChange = (newActive==oldActive) && newKey.equals(oldKey);

            isChange = !isChange;
        }
        return isChange;
    }

    //寻找数据帧的起始标志位
    public int searchHeader(byte[] bytes,int cursor){
         // Without a strategy the frame starts at the cursor.
         return this.strategy !=null? this.strategy.searchHeader(bytes,cursor):cursor;
    }

    //寻找数据帧的接受终止标志位
    public int searchEnd(byte[] bytes,int headerCursor){
         return this.strategy !=null? this.strategy.searchEnd(bytes,headerCursor):bytes.length;
    }


    /**
     * Polling starts only when the connection is not active, one second after connecting.
     */
    public void connected() {
        if (!this.getConnection().getActive()) {
            int period = this.getConnection().getPeriod();
            this.polling(new HeartDamon(),1000,period);
        }
    }

    public void disConnected() {

    }

    public void failed() {

    }

    public void closed() {

    }

    public void sendOk() {

    }

    public void sendFail() {

    }

    //每次执行都会新建一个线程池来发送请求帧
    class HeartDamon implements Runnable{
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try {
                boolean isConnection = future.get(0, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                executors.shutdownNow();
            }
        }
    }

    /**
     * When the client reports a connection and a strategy is set, every registered request is
     * enqueued through asynWrite rather than written directly. It returns true in every case.
     */
    class Caller implements Callable<Boolean>{
        @Override
        public Boolean call() throws Exception {
            try{
                AbsCommunication client = getClient();
                boolean connection = client.isConnection();
                if (connection&&strategy!=null){
                    ConcurrentHashMap<String, RequestWrapper> requests = strategy.requestFrame();
                    Iterator<RequestWrapper> iterator = requests.values().iterator();
                    while (iterator.hasNext()){
                        RequestWrapper wrapper = iterator.next();
                        asynWrite(wrapper.getWrapper());
                        if (!wrapper.isRepeat()){
                            // Removing through the values iterator deletes the map entry, so a
                            // non-repeating request is sent once.
                            iterator.remove();
                        }
                        Log.d(TAG, "call: "+wrapper.getWrapper().toString());
                    }
                }
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
    }
}
