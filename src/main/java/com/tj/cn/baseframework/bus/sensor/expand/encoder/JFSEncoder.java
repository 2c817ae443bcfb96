/*
 * Polls an encoder over a text protocol ending in carriage returns. The constructor registers one
 * request: "D", the two-digit address and a CR. searchHeader and searchEnd cut replies from an 'X'
 * up to the next CR. parserFrame turns the signed count in each reply into an int for the
 * EncoderParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JFSEncoder extends MultiSensorStrategy {
    private static final String TAG = "JFSEncoder";

    private static final String REQUEST = "Request";
    private static final String ENCODE = "UTF-8";

    public JFSEncoder(int address, EncoderParserCallback callback){
        super(TAG, address, callback);
        String addrHex = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);

        ByteWrapper out = new ByteWrapper();
        // Address 3 gives "D03\r"; addresses above 99 format to more than two digits.
        String requestCmd = "D"+addrHex+"\r";
        out.setBytes(requestCmd.getBytes(Charset.forName(ENCODE)));
        RequestWrapper btmFrame = new RequestWrapper(true,out);

        registerRequest(REQUEST,btmFrame);
    }

    @Override
    public int searchHeader(byte[] buffer, int start){
        // Returns the first 'X' at or after start, or -1 if none has arrived yet.
        for(int i=start;i<buffer.length;i++){
            if(buffer[i]=='X'){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int startCursor){
        // 帧以回车结束
        for(int i=startCursor;i<buffer.length;i++){
            if(buffer[i]=='\r'){
                // The returned end is exclusive, so the CR stays in the frame, where the pattern
                // below requires it.
                return i+1;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper recv){
        try{
            if (recv instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) recv;
                String response = new String(byteWrapper.getBytes(),Charset.forName(ENCODE));

                // Expects 'X', up to two digits, '>', a sign, the digits and a CR. The sign in group 1
                // and the digits in group 2 are used, so "X03>-120\r" reports -120. Empty or over-long digits make parseInt
                // throw, which is caught, and the result is false.
                String regExp = "^X[0-9]{0,2}\\>(\\+|\\-){1}([0-9]*)\\r$";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(response);
                if(m.find()){
                    // The sign is kept in front of the digits because parseInt accepts a leading
                    // '+' as well as '-', so "+120" gives 120.
                    String encoder = m.group(1) + m.group(2);
                    int encoderValue = Integer.parseInt(encoder);

                    EncoderParserCallback callback = (EncoderParserCallback)getCallback();
                    if(null != callback){
                        callback.encoderNotify(encoderValue);
                    }
                    return true;
                }

            }
        }catch(Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        // Also reached when recv is not a ByteWrapper or the reply does not match the pattern.
        return false;
    }

}
