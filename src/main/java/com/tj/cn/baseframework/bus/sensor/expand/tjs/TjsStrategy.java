/*
 * Parses delimited byte frames and runs a key handshake before decoding any readings. searchHeader
 * and searchEnd bound a frame from its four-byte header to its two-byte terminator. parserFrame
 * then reads the message type at offset 4, reports it through stateNotify and acts on it. A Ready
 * frame triggers a GetKey request, a Key frame stores the key and triggers GetData, and Data or
 * RAW frames XOR four 4-byte fields with the key to recover ASCII digits, which become the four
 * values passed to tjsNotify. isKey, key, lastTime and currentTime carry the handshake state
 * between frames, and timeouts resend GetKey when data arrives without a key.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsParserCallback;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.concurrent.atomic.AtomicBoolean;

public class TjsStrategy extends MultiSensorStrategy {
    private static final String TAG = TjsStrategy.class.getSimpleName();
    /**
     * Goes into every outgoing request together with FOOTER; searchHeader matches the same four
     * bytes literally.
     */
    private static final byte[] HEADER = new byte[]{0x23, 0x54, 0x4A, 0x53};
    private static final byte[] FOOTER = new byte[]{0x0D, 0x0A};
    /**
     * Null until a Key frame is accepted; Data and RAW frames are decoded only once it is set.
     */
    private Byte key;
    /**
     * Set whenever GetKey is requested or re-requested. A Key frame is accepted only while it is
     * true, and an Open frame or the Ready timeout clears it.
     */
    private AtomicBoolean isKey = new AtomicBoolean(false);
    /**
     * lastTime marks the last GetKey request or timeout reset. currentTime is refreshed by each
     * Ready, Data and RAW frame, and the gap between the two drives the 10-second and 5-second
     * timeouts.
     */
    private long lastTime = System.currentTimeMillis(), currentTime = System.currentTimeMillis();
    /**
     * One smoothing filter per Data value; RAW values bypass them.
     */
    private RecycleQueue freQueue = new RecycleQueue(5, 3), ampQueue = new RecycleQueue(5, 3), accQueue = new RecycleQueue(5, 3), vcvQueue = new RecycleQueue(5, 3);

    public TjsStrategy(int address, TjsParserCallback callback) {
        super("TjsStrategy", address, callback);
    }

    /**
     * With a null callback, parsing still tracks the handshake but sends no requests and reports
     * nothing.
     */
    public TjsStrategy() {
        this(1, null);
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // Returns the index of the first header at or after cursor, or -1 when none is found or
        // the buffer is shorter than four bytes.
        int header = -1;
        int maxCursor = bytes.length;
        if (maxCursor >= 4) {
            // stop where a full four-byte header still fits
            for (int i = cursor; i <= maxCursor - 4; i++) {
                if (bytes[i] == 0x23 && bytes[i + 1] == 0x54 && bytes[i + 2] == 0x4A && bytes[i + 3] == 0x53) {
                    header = i;
                    break;
                }
            }
        }
        return header;
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // Returns the index just past the first CR LF at or after headerCursor, so the result
        // works as an exclusive end: in a 10-byte buffer with 0x0D at 8 and 0x0A at 9 the result
        // is 10. Looping only to length - 1 keeps bytes[j + 1] in range; -1 means no terminator
        // was found.
        int i = -1;
        int length = bytes.length - 1;
        if (length >= headerCursor) {
            for (int j = headerCursor; j < length; j++) {
                if (bytes[j] == 0x0D && bytes[j + 1] == 0x0A) {
                    i = j + 2;
                    break;
                }
            }
        }
        return i;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean parserResult = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                TjsParserCallback callback = (TjsParserCallback) getCallback();
                byte[] array = ((ByteWrapper) wrapper).getBytes();
                // Byte 4 follows the four header bytes and selects the message type; a frame too
                // short to hold it throws into the outer catch, and the method returns false.
                TjsMessageType mode = TjsMessageType.fromByte(array[4]);
                if (callback != null) {
                    // Every frame's type is reported before it is acted on, including types the
                    // switch ignores.
                    callback.stateNotify(mode);
                }
                Log.d(TAG, Thread.currentThread().getId() + "-" + new String(array));
                switch (mode) {
                    case Open:
                        // A fresh power-on discards the handshake, so the next Ready frame
                        // requests a new key.
                        isKey.set(false);
                        Log.d(TAG, "传感器开机中");
                        break;
                    case Ready:
                        Log.d(TAG, "传感器就位中");
                        currentTime = System.currentTimeMillis();
                        // Only the first Ready after a reset sends GetKey. Later Ready frames
                        // wait, and once more than 10 seconds have passed since lastTime, isKey is
                        // cleared so the following Ready sends the request again.
                        if (!isKey.get()) {
                            isKey.set(true);
                            if (callback != null) {
                                byte[] requestData = ByteUtils.BuildResponseStream(HEADER, new byte[]{TjsMessageType.GetKey.getMsg()}, FOOTER);
                                callback.request(requestData);
                            }
                            lastTime = System.currentTimeMillis();
                        } else {
                            if (currentTime - lastTime > 1000 * 10) {
                                isKey.set(false);
                                lastTime = System.currentTimeMillis();
                            }
                        }
                        break;
                    case Key:
                        // A Key frame is ignored unless isKey is set. Byte 5, right after the type
                        // byte, holds the key, which is kept until another Key frame replaces it.
                        if (isKey.get()) {
                            key = array[5];
                            Log.d(TAG, "获取到Key" + ByteUtils.bytesToHex(new byte[]{key}).trim());
                            if (callback != null) {
                                byte[] requestData = ByteUtils.BuildResponseStream(HEADER, new byte[]{TjsMessageType.GetData.getMsg()}, FOOTER);
                                callback.request(requestData);
                            }
                        }
                        break;
                    case Data:
                        try {
                            currentTime = System.currentTimeMillis();
                            if (key != null && isKey.get()) {
                                String hexKey = ByteUtils.bytesToHex(new byte[]{key}).trim();
                                // Four 4-byte fields start at offsets 5, 9, 13 and 17, so a frame
                                // needs at least 21 bytes. A shorter frame makes getValue return
                                // null, and the frame is dropped.
                                char[] f = getValue(array, 5, hexKey);
                                char[] v = getValue(array, 9, hexKey);
                                char[] a = getValue(array, 13, hexKey);
                                char[] m = getValue(array, 17, hexKey);

                                // Each char comes from getValue and is a digit, so
                                // Integer.valueOf(String.valueOf(c)) yields 0 to 9. Frequency has
                                // one decimal place ('1','2','3','4' gives 123.4), vcv is a whole
                                // number (1234), and acceleration and amplitude have two decimal
                                // places (12.34). Each value then passes through its own
                                // RecycleQueue.
                                float frequency = (float) freQueue.autoFilter(Integer.valueOf(String.valueOf(f[0])) * 100 +
                                        Integer.valueOf(String.valueOf(f[1])) * 10 +
                                        Integer.valueOf(String.valueOf(f[2])) +
                                        Integer.valueOf(String.valueOf(f[3])) * 0.1f);

                                float vcv = (float) vcvQueue.autoFilter(Integer.valueOf(String.valueOf(v[0])) * 1000 +
                                        Integer.valueOf(String.valueOf(v[1])) * 100 +
                                        Integer.valueOf(String.valueOf(v[2])) * 10 +
                                        Integer.valueOf(String.valueOf(v[3])));

                                float accelerometer = (float) accQueue.autoFilter(Integer.valueOf(String.valueOf(a[0])) * 10 +
                                        Integer.valueOf(String.valueOf(a[1])) +
                                        Integer.valueOf(String.valueOf(a[2])) * 0.1f +
                                        Integer.valueOf(String.valueOf(a[3])) * 0.01f);

                                float amplitude = (float) ampQueue.autoFilter(Integer.valueOf(String.valueOf(m[0])) * 10 +
                                        Integer.valueOf(String.valueOf(m[1])) +
                                        Integer.valueOf(String.valueOf(m[2])) * 0.1f +
                                        Integer.valueOf(String.valueOf(m[3])) * 0.01f);

                                Log.e(TAG, "频率:" + frequency + '\t' + "VCV:" + vcv + '\t' + "加速度:" + accelerometer + '\t' + "振幅:" + amplitude);
                                StringBuilder sb = new StringBuilder();
                                sb.append("频率:").append(DecimalConvert.numberFormat(frequency, "0.00")).append(";");
                                sb.append("振幅:").append(DecimalConvert.numberFormat(amplitude, "0.00")).append(";");
                                // Only frequency and amplitude, formatted to two decimals, go to
                                // the raw-data collector under the TJS label.
                                GetRawData.getIntance().CollectTjs("TJS", sb.toString());
                                if (callback != null) {
                                    // Arguments are in the order frequency, amplitude, vcv,
                                    // accelerometer, matching the (fre, amp, vcv, acc) parameters
                                    // that the server forwards.
                                    callback.tjsNotify(frequency, amplitude, vcv, accelerometer);
                                }
                            } else {
                                // Data without a key resends GetKey only when more than 5 seconds
                                // have passed since lastTime. Setting isKey lets the resulting Key
                                // frame be accepted even though no Ready frame sent the request.
                                if (currentTime - lastTime > 1000 * 5) {
                                    if (callback != null) {
                                        byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, new byte[]{TjsMessageType.GetKey.getMsg()}, FOOTER);
                                        callback.request(requestKey);
                                    }
                                    isKey.set(true);
                                    lastTime = System.currentTimeMillis();
                                }
                            }
                        } catch (Exception ex) {
                            // Any decode failure, such as a null from getValue, is logged here and
                            // the frame still counts as parsed, so parserResult becomes true.
                            LogToFile.e(TAG, "解析失败:" + ex.getMessage());
                        }
                        break;
                    case RAW:
                        try {
                            currentTime = System.currentTimeMillis();
                            if (key != null && isKey.get()) {
                                String hexKey = ByteUtils.bytesToHex(new byte[]{key}).trim();
                                char[] f = getValue(array, 5, hexKey);
                                char[] v = getValue(array, 9, hexKey);
                                char[] a = getValue(array, 13, hexKey);
                                char[] m = getValue(array, 17, hexKey);

                                // RAW values are not filtered, and their scales differ from Data.
                                // All four accelerations have one decimal place: '1','2','3','4'
                                // gives 123.4.
                                float frequency = Integer.valueOf(String.valueOf(f[0])) * 100 +
                                        Integer.valueOf(String.valueOf(f[1])) * 10 +
                                        Integer.valueOf(String.valueOf(f[2])) +
                                        Integer.valueOf(String.valueOf(f[3])) * 0.1f;

                                float vcv = Integer.valueOf(String.valueOf(v[0])) * 100 +
                                        Integer.valueOf(String.valueOf(v[1])) * 10 +
                                        Integer.valueOf(String.valueOf(v[2])) +
                                        Integer.valueOf(String.valueOf(v[3])) * 0.1f;

                                float accelerometer = Integer.valueOf(String.valueOf(a[0])) * 100 +
                                        Integer.valueOf(String.valueOf(a[1])) * 10 +
                                        Integer.valueOf(String.valueOf(a[2])) +
                                        Integer.valueOf(String.valueOf(a[3])) * 0.1f;

                                float amplitude = Integer.valueOf(String.valueOf(m[0])) * 100 +
                                        Integer.valueOf(String.valueOf(m[1])) * 10 +
                                        Integer.valueOf(String.valueOf(m[2])) +
                                        Integer.valueOf(String.valueOf(m[3])) * 0.1f;

                                Log.e(TAG, "正方向最大加速度:" + frequency + '\t' + "反方向最大加速度:" + vcv + '\t' + "正方向平均加速度:" + accelerometer + '\t' + "反方向平均加速度:" + amplitude);
                                if (callback != null) {
                                    // The fields go out in offset order 5, 17, 9, 13, because the
                                    // fourth field fills the second parameter.
                                    callback.tjsNotify(frequency, amplitude, vcv, accelerometer);
                                }

                            } else {
                                if (currentTime - lastTime > 1000 * 5) {
                                    if (callback != null) {
                                        byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, new byte[]{TjsMessageType.GetKey.getMsg()}, FOOTER);
                                        callback.request(requestKey);
                                    }
                                    isKey.set(true);
                                    lastTime = System.currentTimeMillis();
                                }
                            }
                        } catch (Exception ex) {
                            LogToFile.e(TAG, "解析失败:" + ex.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                // Reached whenever the switch completes, since the Data and RAW branches catch
                // their own errors.
                parserResult = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return parserResult;
    }

    /**
     * 获取值
     */
    private char[] getValue(byte[] buffer, int offest, String keyHex) {
        // Copies four bytes starting at offest and XORs each with the key through their hex
        // strings. A result is kept only if it is an ASCII digit, 0x30 to 0x39: with key 0x0F,
        // byte 0x3A gives 0x35, the char '5'. Any other result, or a buffer too short for the
        // copy, returns null.
        char[] chars = null;
        try {
            byte[] bytes = new byte[4];
            System.arraycopy(buffer, offest, bytes, 0, 4);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String temp = ByteUtils.bytesToHex(new byte[]{b}).trim();
                // ByteUtils.xor works on hex text, so its result is parsed back in base 16.
                int t1 = Integer.valueOf(ByteUtils.xor(keyHex, temp), 16);
                if (t1 >= 0x30 && t1 <= 0x39) {
                    char t2 = (char) t1;
                    sb.append(t2);
                } else {
                    return null;
                }
            }
            chars = sb.toString().toCharArray();
        } catch (Exception ex) {
            Log.e(TAG, "getValue:" + ex.getMessage());
            return null;
        }
        return chars;
    }

    /**
     * 获取值
     */
    private ParseObject getValue(byte[] buffer, int offest, byte key) {
        // Decodes the same way as the String-key overload, but XORs the unsigned byte values
        // directly and wraps the digits in a ParseObject; a buffer too short for the copy leaves
        // the result null.
        ParseObject result = null;
        try {
            byte[] bytes = new byte[4];
            System.arraycopy(buffer, offest, bytes, 0, 4);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from sign-extending before the XOR.
                int t1 = (b & 0xff) ^ (key & 0xff);
                if (t1 >= 0x30 && t1 <= 0x39) {
                    char t2 = (char) t1;
                    sb.append(t2);
                } else {
                    return null;
                }
            }
            result = new ParseObject();
            result.setResult(sb.toString().toCharArray());
        } catch (Exception ex) {
            Log.e(TAG, "getValue:" + ex.getMessage());
        }

        return result;
    }

    /**
     * Holds the decoded digit chars returned by the byte-key getValue.
     */
    static class ParseObject {
        private char[] result;

        public char[] getResult() {
            return result;
        }

        public void setResult(char[] result) {
            this.result = result;
        }
    }
}
