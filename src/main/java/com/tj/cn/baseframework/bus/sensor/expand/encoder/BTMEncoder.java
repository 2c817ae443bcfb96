/*
 * Polls an encoder over a text protocol. The constructor registers one fixed 14-byte request built
 * from the device address. Replies are cut into 14-byte frames that start at '@' by searchHeader
 * and searchEnd. parserFrame checks each frame's text and passes the count it holds to the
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

public class BTMEncoder extends MultiSensorStrategy {
    private static final String TAG = "BTMEncoder";

    private static final String REQUEST = "Request";
    private static final String ENCODE = "UTF-8";

    public BTMEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);

        String addrHex = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);

        ByteWrapper out = new ByteWrapper();
        // Ten zeros and a trailing space pad the request to 14 bytes, so address 5 gives
        // "@050000000000 ".
        String requestCmd = "@"+addrHex+"0000000000"+" ";
        out.setBytes(requestCmd.getBytes(Charset.forName(ENCODE)));
        RequestWrapper btmFrame = new RequestWrapper(true,out);

        registerRequest(REQUEST,btmFrame);
    }

    @Override
    public int searchHeader(byte[] buffer, int start){
        // Returns the first '@' at or after start, so any bytes before it are skipped; -1 means no
        // header has arrived yet.
        for(int i=start;i<buffer.length;i++){
            if(buffer[i]=='@'){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int startCursor){
        // A frame spans 14 bytes, so its exclusive end is 14 bytes after the '@'. Returns -1 until
        // the buffer holds the whole frame.
        int endPos = startCursor+14;
        if(endPos<=buffer.length)
            return endPos;
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper recv){
        try{
            if (recv instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) recv;
                String data = new String(byteWrapper.getBytes());

                // A reply is '@', up to two digits, '#', the count digits and one space. For
                // example, "@05#000012345 " fills the 14 bytes and reports 12345. Empty or
                // too-long digits make parseInt throw, which the catch below handles, and the
                // result is then false.
                String regExp = "^@[0-9]{0,2}#([0-9]*)[ ]$";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(data);
                if(m.find()){
                    String encoder = m.group(1);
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
        // Also reached when recv is not a ByteWrapper or the text does not match the pattern.
        return false;
    }

}
