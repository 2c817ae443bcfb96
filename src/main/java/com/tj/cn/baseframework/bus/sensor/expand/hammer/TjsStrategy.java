/*
 * Parses frames that run from the four-byte HEADER to the two-byte FOOTER and reads byte 4 of each
 * frame as a TjsMessageType status. The status is reported to the callback and then drives a
 * handshake. On Ready the parser sends GetKey. On Key it stores byte 5 as the key and sends
 * GetData. On Data it XORs four 4-byte fields with the key into ASCII digits and reports
 * frequency, amplitude, VCV and acceleration. Flags and timestamps kept across calls track which
 * request is outstanding, and 5 s windows decide when a request is repeated. Repeated decode
 * failures drop the key. The state is per instance, so each instance should handle a single sensor
 * stream.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class TjsStrategy extends MultiSensorStrategy {
    private static final String TAG = TjsStrategy.class.getSimpleName();
    /**
     * Used only to build outgoing requests. searchHeader matches the same four bytes through
     * literals, so the two must change together.
     */
    private static final byte[] HEADER = new byte[]{0x23, 0x54, 0x4A, 0x53};
    private static final byte[] FOOTER = new byte[]{0x0D, 0x0A};
    /**
     * isRequestKey gates the decoding of Data frames. It turns true when GetKey is sent from a
     * Ready frame or a key is stored from a Key frame. It turns false on Open, on a 5 s timeout,
     * or after too many failed Data frames.
     */
    private boolean isRequestKey = false;
    /**
     * isRequestData turns true once the first Key-frame guard has sent GetData; while it is true,
     * that guard stores no new key.
     */
    private boolean isRequestData = false;
    //当前使用的密钥
    private Byte key;
    /**
     * The check is error > MAX_ERROR, so the key is dropped on the eleventh failed Data frame.
     * errorCount is cleared only at that point, so the failures do not have to be consecutive.
     */
    private static final int MAX_ERROR = 10;
    private AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * Timers start at construction; the key and data request timers restart when their request
     * goes out, so their 5 s timeouts count from the request.
     */
    private long requestKeyTime = System.currentTimeMillis();
    private long requestDataTime = System.currentTimeMillis();
    /**
     * dataLastTime limits the GetKey requests sent from Data frames without a usable key to one
     * per 5 s. readyLastTime and keyLastTime time the isReady and isKey windows below.
     */
    private long dataLastTime = System.currentTimeMillis();
    private long readyLastTime = System.currentTimeMillis();
    private long keyLastTime = System.currentTimeMillis();
    /**
     * isReady and isKey are a second set of guards beside isRequestKey and isRequestData; each set
     * decides on its own whether to send a request.
     */
    private boolean isKey;
    private boolean isReady;

    /**
     * address is passed to MultiSensorStrategy unchanged. The no-argument form uses address 1 and
     * no callback, so the handshake state still advances but no request is sent and nothing is
     * reported.
     */
    public TjsStrategy(int address, TjsParserCallback callback) {
        super(TAG, address, callback);
    }

    public TjsStrategy() {
        this(1, null);
    }

    @Override
    public int searchHeader(byte[] source, int cursor) {
        int headCursor = -1;
        int len = source.length;
        // Stops at len - 3 so that all four compared bytes exist. The literals need no byte cast
        // because each is below 0x80. Returns the index of the first header byte, or -1 when no
        // header is found.
        for (int index = cursor; index < len - 3; index++) {
            if (source[index] == 0x23 && source[index + 1] == 0x54 && source[index + 2] == 0x4A && source[index + 3] == 0x53) {
                headCursor = index;
                return headCursor;
            }
        }
        return headCursor;
    }

    @Override
    public int searchEnd(byte[] source, int headerCursor) {
        int len = source.length - 1;
        // Starts at the header itself and returns the index just past the 0x0A. Example: a header
        // at 0, the status at 4, 0x0D at 5 and 0x0A at 6 give 7.
        for (int index = headerCursor; index < len; index++) {
            if (source[index] == 0x0D && source[index + 1] == 0x0A) {
                return index + 2;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                TjsParserCallback helper = (TjsParserCallback) getCallback();
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] bytes = byteWrapper.getBytes();
                // The status byte sits right after the four header bytes. A byte with no matching
                // TjsMessageType maps to CLOSE, and the callback hears every status before the
                // switch acts on it.
                TjsMessageType mode = TjsMessageType.fromByte(bytes[4]);
                if (helper != null)
                    helper.stateNotify(mode);

                Log.d(TAG, Thread.currentThread().getId() + "-" + new String(bytes));
                switch (mode) {
                    case Open:
                        // Clears the request flags so that the next Ready frame starts the
                        // handshake over; isKey and isReady keep their values.
                        this.isRequestKey = false;
                        this.isRequestData = false;
                        Log.d(TAG, "传感器开机中");
                        break;
                    case Ready:
                        Log.d(TAG, "传感器就位中");
                        // First guard: it sends GetKey once and starts requestKeyTime. While
                        // isRequestKey stays true, later Ready frames only check whether 5 s have
                        // passed.
                        if (!this.isRequestKey) {
                            Log.d(TAG, "发送获取KEY命令");
                            if (helper != null) {
                                byte[] content = new byte[]{TjsMessageType.GetKey.getMsg()};
                                byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, content, FOOTER);
                                helper.request(requestKey);
                            }
                            this.isRequestKey = true;
                            this.requestKeyTime = System.currentTimeMillis();
                        } else {
                            // The timeout clears the flags without sending anything; the next
                            // Ready frame then sends GetKey. Example: GetKey goes out at 0 ms, a
                            // Ready frame at 6000 ms clears the flags, and a Ready frame at 6100
                            // ms sends again.
                            if (System.currentTimeMillis() - this.requestKeyTime > 5000) {
                                //传感器长时间处于准备状态
                                this.isRequestKey = false;
                                this.isRequestData = false;
                                this.requestKeyTime = System.currentTimeMillis();
                            }
                        }
                        // Every Ready frame clears isKey, so the next Key frame always passes the
                        // second Key guard below.
                        isKey = false;
                        // Second guard, independent of the first. It also sends GetKey, so a Ready
                        // frame that passes both guards sends the request twice. isReady is
                        // cleared by the first Ready frame that arrives more than 5 s after it was
                        // set.
                        if (!isReady) {
                            Log.d(TAG, "发送获取KEY命令");
                            if (helper != null) {
                                byte[] content = new byte[]{TjsMessageType.GetKey.getMsg()};
                                byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, content, FOOTER);
                                helper.request(requestKey);
                            }
                            isReady = true;
                            readyLastTime = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - readyLastTime > 5000) {
                                Log.d(TAG, "传感器长时间处于就位状态");
                                isReady = false;
                            }
                        }
                        break;
                    case Key:
                        // Every Key frame restarts requestKeyTime, so the Ready timeout above does
                        // not fire while Key frames keep arriving.
                        this.requestKeyTime = System.currentTimeMillis();
                        // The key is the byte after the status. Storing it and sending GetData
                        // also sets isRequestKey, which lets Data frames be decoded. After that,
                        // later Key frames only check the 5 s requestDataTime window. When the
                        // window passes, both flags are cleared, so the next Key frame stores a
                        // key and requests again.
                        if (!this.isRequestData) {
                            this.key = bytes[5];
                            Log.d(TAG, "获取到Key");
                            if (helper != null) {
                                byte[] content = new byte[]{TjsMessageType.GetData.getMsg()};
                                byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, content, FOOTER);
                                helper.request(requestKey);
                            }
                            this.isRequestKey = true;
                            this.isRequestData = true;
                            this.requestDataTime = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - this.requestDataTime > 5000) {
                                //传感器长时间处于获取密钥状态
                                this.isRequestKey = false;
                                this.isRequestData = false;
                                this.requestDataTime = System.currentTimeMillis();
                            }
                        }

                        // Second guard: it resends GetData and overwrites the key unless isKey is
                        // set and no more than 5 s have passed since keyLastTime. keyLastTime
                        // moves only when a request is actually sent. Example: Key frames at 0,
                        // 2000 and 5500 ms send at 0 and 5500 only.
                        boolean isRequest = true;
                        if (isKey && System.currentTimeMillis() - keyLastTime <= 5000) {
                            isRequest = false;
                        }
                        if (isRequest) {
                            this.key = bytes[5];
                            Log.d(TAG, "获取到Key");
                            isKey = true;
                            if (helper != null) {
                                byte[] content = new byte[]{TjsMessageType.GetData.getMsg()};
                                byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, content, FOOTER);
                                helper.request(requestKey);
                                keyLastTime = System.currentTimeMillis();
                            }
                        }

                        break;
                    case Data:
                        // Decodes only while isRequestKey is true. The four-byte fields start at
                        // offsets 5, 9, 13 and 17, so a Data frame needs at least 21 bytes; a
                        // shorter frame makes getValue return null. If any field is null, the
                        // frame counts as an error and nothing is reported.
                        if (this.isRequestKey) {
                            ParseObject pfo = getValue(bytes, 5, this.key);
                            ParseObject pvo = getValue(bytes, 9, this.key);
                            ParseObject pao = getValue(bytes, 13, this.key);
                            ParseObject pmo = getValue(bytes, 17, this.key);
                            if (pfo == null || pvo == null || pao == null || pmo == null) {
                                int error = errorCount.incrementAndGet();
                                if (error > MAX_ERROR) {
                                    this.key = null;
                                    this.isRequestKey = false;
                                    this.isRequestData = false;
                                    errorCount.set(0);
                                }
                                break;
                            }


                            char[] fo = pfo.getResult();
                            char[] vo = pvo.getResult();
                            char[] ao = pao.getResult();
                            char[] mo = pmo.getResult();
                            // Every char has been checked as a digit in getValue, so parsing a
                            // single character cannot fail. fre reads its digits as hundreds,
                            // tens, ones and tenths, so "0502" gives 50.2. vcv is a whole number
                            // from 0 to 9999. acc and amp read tens, ones, tenths and hundredths,
                            // so "1234" gives 12.34.
                            float fre = ((Integer.valueOf(String.valueOf(fo[0])) * 100) + Integer.valueOf(String.valueOf(fo[1])) * 10) + Integer.valueOf(String.valueOf(fo[2])) + Integer.valueOf(String.valueOf(fo[3])) * 0.1f;
                            float vcv = Integer.valueOf(String.valueOf(vo[0])) * 1000 + Integer.valueOf(String.valueOf(vo[1])) * 100 + Integer.valueOf(String.valueOf(vo[2])) * 10 + Integer.valueOf(String.valueOf(vo[3]));
                            float acc = Integer.valueOf(String.valueOf(ao[0])) * 10 + Integer.valueOf(String.valueOf(ao[1])) + Integer.valueOf(String.valueOf(ao[2])) * 0.1f + Integer.valueOf(String.valueOf(ao[3])) * 0.01f;
                            float amp = Integer.valueOf(String.valueOf(mo[0])) * 10 + Integer.valueOf(String.valueOf(mo[1])) + Integer.valueOf(String.valueOf(mo[2])) * 0.1f + Integer.valueOf(String.valueOf(mo[3])) * 0.01f;
                            if (helper != null)
                                helper.tjsNotify(fre, amp, vcv, acc);

                            Log.e(TAG, "频率:" + fre + '\t' + "VCV:" + vcv + '\t' + "加速度:" + acc + '\t' + "振幅:" + amp);
                        } else {
                            // Without isRequestKey, a missing key or an unsent GetData triggers a
                            // GetKey at most once per 5 s through dataLastTime. dataLastTime moves
                            // even when no callback is set.
                            if (this.key == null || !this.isRequestData) {
                                if (System.currentTimeMillis() - dataLastTime > 5000) {
                                    Log.d(TAG, "传感器长时间处于获取无密钥状态");
                                    if (helper != null) {
                                        byte[] content = new byte[]{TjsMessageType.GetKey.getMsg()};
                                        byte[] requestKey = ByteUtils.BuildResponseStream(HEADER, content, FOOTER);
                                        helper.request(requestKey);
                                    }
                                    dataLastTime = System.currentTimeMillis();
                                }
                            }

                        }
                        break;
                    // These statuses reach the callback only through the stateNotify call above,
                    // and they still count as parsed.
                    case CLOSE:
                        break;
                    case Expire:
                        break;
                    case GetKey:
                        break;
                    case GetData:
                        break;

                    default:
                        break;
                }
                return true;
            }
        } catch (Exception ex) {
            // Any exception, such as a frame too short to hold the status byte, is logged and
            // yields false. Flag and key changes made before the exception remain.
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }

    private char[] getValue(byte[] source, int offest, String key) {
        char[] value = null;
        try {
            byte[] target = new byte[4];
            System.arraycopy(source, offest, target, 0, 4);
            StringBuilder builder = new StringBuilder();
            for (byte b : target) {
                String hex = ByteUtils.bytesToHex(new byte[]{b});
                int xor = Integer.valueOf(ByteUtils.xor(key, hex), 16);
                if (xor >= 0x30 && xor <= 0x39) {
                    char info = (char) xor;
                    builder.append(info);
                } else {
                    value = new char[]{'0', '0', '0', '0'};
                    return value;
                }
            }
            value = builder.toString().toCharArray();
        } catch (Exception ex) {
            Log.e(TAG, "getValue:" + ex.getMessage());
            if (value == null)
                value = new char[]{'0', '0', '0', '0'};
        }
        return value;
    }


    /**
     * Copies four bytes from offset, XORs each one with the key as unsigned values, and keeps the
     * result only if it is an ASCII digit. Example: key 0x5A and byte 0x6B give 0x31, which is
     * '1'. Returns null at the first non-digit, or when fewer than four bytes remain, because
     * arraycopy then throws and the catch turns that into null.
     */
    private ParseObject getValue(byte[] source, int offest, byte key) {
        ParseObject object = null;
        try {
            byte[] target = new byte[4];
            System.arraycopy(source, offest, target, 0, 4);
            StringBuilder builder = new StringBuilder();
            for (byte b : target) {
                int xor = ((int) b & 0xff) ^ ((int) key & 0xff);
                if (xor >= 0x30 && xor <= 0x39) {
                    char info = (char) xor;
                    builder.append(info);
                } else {
                    object = null;
                    return object;
                }
            }
            object = new ParseObject();
            char[] value = builder.toString().toCharArray();
            object.setResult(value);
        } catch (Exception ex) {
            Log.e(TAG, "getValue:" + ex.getMessage());
            object = null;
        }
        return object;
    }

    /**
     * Holds the four digit chars; getValue creates one only after all four bytes have decoded to
     * digits.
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
