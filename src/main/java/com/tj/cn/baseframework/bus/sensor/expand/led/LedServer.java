/*
 * Drives an LED display by turning two float readings into a byte frame and writing it to a
 * serial-port or TCP device. The constructor picks the transport from trans and registers one
 * LedDevice with the SensorServer base. refreshLed then picks a frame layout from type: a Modbus
 * register write carrying the raw floats with a CRC, a framed set of text blocks, or one GB2312
 * text line in the same frame. type is set only in the constructor, so checkDevice counts a type
 * change alone as a reason to replace the server.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.nio.charset.Charset;

public class LedServer extends SensorServer<LedObserver,LedSubject> {
    private static final String TAG="LedServer";
    /**
     * Frame layout selector read by refreshLed: 0 is the Modbus write, 1 the multi-block text
     * frame, and any other value the single-line text frame.
     */
    private int type;
    private LedDevice device;
    public LedServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans,int type) {
        super(sensorKey, new SubjectFactory<LedSubject>() {
            @Override
            public LedSubject create() {
                return new LedSubject();
            }
        });
        this.type=type;
        // SerialPort and TCP create a device. For any other trans, device stays null and refreshLed
        // sends nothing.
        switch(trans){
            case SerialPort:
                ImpSerialPort client = new ImpSerialPort("LED",param);
                device=new LedDevice("LED",client,null);
                registerDevice(device);
                break;
            case TCP:
                device=new LedDevice("LED",new ImpTcpClient("LED",param),null);
                registerDevice(device);
                break;
        }
    }
    /**
     * The cast runs only when the base check returns false, and it then requires oldSensorServer
     * to be a LedServer.
     */
    @Override
    public boolean checkDevice(SensorServer oldSensorServer) {
        // 设置页只改了屏的类型时也要替换服务, 否则仍按旧类型发帧
        return super.checkDevice(oldSensorServer) || ((LedServer) oldSensorServer).type != type;
    }

    /**
     * The text layouts render avg and speed with one decimal; the Modbus layout sends them as
     * four-byte floats, speed first. Each frame goes out through a blocking write on the device.
     */
    public void refreshLed(float avg,float speed){
        try{
            if(device!=null){
                if(type==0){
                    // Modbus write: address 0x01, function 0x10, start 0x000A, 4 registers, 8 data bytes
                    byte[] logic= new byte[]{(byte)0x01,(byte)0x10,(byte)0x00,(byte)0x0A,(byte)0x00,(byte)0x04,(byte)0x08};
                    byte[] floatspeed= ByteUtils.floatToByte4(speed);
                    byte[] floatavg=ByteUtils.floatToByte4(avg);
                    // 7 command bytes plus two 4-byte floats make 15 bytes, and the CRC covers
                    // exactly these 15.
                    byte[] pool=new byte[logic.length+floatspeed.length+floatavg.length];
                    System.arraycopy(logic,0,pool,0,logic.length);
                    System.arraycopy(floatspeed,0,pool,logic.length,floatspeed.length);
                    System.arraycopy(floatavg,0,pool,logic.length+floatspeed.length,floatavg.length);
                    byte[] crc= Crc.getCRC(pool,false);
                    // 17 = 15 pool bytes + 2 CRC bytes; a CRC of any other length makes the copy
                    // below throw, and the catch at the end turns that into a log line.
                    byte[] datas=new byte[17];
                    System.arraycopy(pool,0,datas,0,pool.length);
                    System.arraycopy(crc,0,datas,pool.length,crc.length);
                    ByteWrapper byteWrapper=new ByteWrapper();
                    byteWrapper.setBytes(datas);
                    device.blockWrite(byteWrapper);
                }else if(type==1){
                    // The speed text gets an 8-byte marker in front, so speed 12.5 gives the 4
                    // bytes of "12.5" and a 12-byte block; a minus sign or more integer digits
                    // only lengthen it.
                    byte[] bytes_speed= DecimalConvert.numberFormat(speed,"0.0").getBytes();
                    int speedlen=bytes_speed.length;
                    byte[] speedvalue=new byte[8+speedlen];
                    int speedvaluelen=speedvalue.length;
                    byte[] speedmarker= new byte[]{0x25,0x64,0x69,0x73,0x70,0x31,0x3A,0x30};
                    System.arraycopy(speedmarker,0,speedvalue,0,speedmarker.length);
                    System.arraycopy(bytes_speed,0,speedvalue,8,bytes_speed.length);

                    byte[] bytes_avg= DecimalConvert.numberFormat(avg,"0.0").getBytes();
                    int avglen=bytes_avg.length;
                    byte[] avgvalue=new byte[8+avglen];
                    int avgvaluelen=avgvalue.length;
                    byte[] avgmarker= new byte[]{0x25,0x64,0x69,0x73,0x70,0x34,0x3A,0x30};
                    System.arraycopy(avgmarker,0,avgvalue,0,avgmarker.length);
                    System.arraycopy(bytes_avg,0,avgvalue,8,bytes_avg.length);
                    // Twelve-byte header, also used unchanged by the single-line layout in the
                    // else branch.
                    byte[] herder=new byte[]{0x55,(byte)0xAA,0x00,0x00,0x01,0x01,0x00,(byte)0xD9,0x00,0x00,0x00,0x00};
                    int herderlen=herder.length;
                    byte[] spedee=new byte[]{0x25,0x64,0x69,0x73,0x70,0x30,0x3A,0x30,(byte)0xCB,(byte)0xD9,(byte)0xB6,(byte)0xC8};
                    int speedlen2=spedee.length;
                    byte[] speedcoo=new byte[]{0x25,0x64,0x69,0x73,0x70,0x32,0x3A,0x30,(byte)0xC3,(byte)0xD7,0x2F,(byte)0xB7,(byte)0xD6};
                    int speedcoolen=speedcoo.length;
                    byte[] aviddy=new byte[]{0x25,0x64,0x69,0x73,0x70,0x33,0x3A,0x30,(byte)0xCE,(byte)0xC2,(byte)0xB6,(byte)0xC8};
                    int aviddylen=aviddy.length;
                    byte[] aviddycoo=new byte[]{0x25,0x64,0x69,0x73,0x70,0x35,0x3A,0x30,(byte)0xB6,(byte)0xC8,};
                    int aviddycoolen=aviddycoo.length;
                    // Counts only the six text blocks, not the header, the length fields or the
                    // trailer. With speed 12.5 and avg 30.0 it is 12 + 12 + 13 + 10 + 12 + 12 =
                    // 71.
                    int speedtotal=speedvaluelen+speedlen2+speedcoolen+aviddycoolen+avgvaluelen+aviddylen;
                    int count=speedtotal;
                    // The length is laid out as bits 16-23, 24-31, 0-7, then 8-15, so a count of
                    // 71 becomes 00 00 47 00.
                    byte[] speeddata=new byte[]{(byte)(count>>16),(byte)(count>>24),(byte)(count&0xff),(byte)(count>>8)};
                    // Frame size before the trailer: the header, the length field twice, then the
                    // six blocks. In the example this is 12 + 4 + 4 + 71 = 91, and 95 once the
                    // 4-byte end is added.
                    int herder2= herderlen + speeddata.length + speeddata.length+speedvalue.length + speedlen2 + avgvalue.length + aviddylen+speedcoo.length+aviddycoo.length;
                    byte[] end=new byte[]{0x00,0x00,0x0D,0x0A};
                    int len2=herder2+end.length;
                    byte[] totalvalue=new byte[len2] ;
                    int first_all=0;
                    // The blocks are copied in an order that differs from the order of the sums
                    // above; only the total has to match, and first_all finishes exactly at len2.
                    System.arraycopy(herder,0,totalvalue,first_all,herderlen);
                    first_all+=herderlen;
                    System.arraycopy(speeddata,0,totalvalue,first_all,speeddata.length);
                    first_all+=speeddata.length;
                    System.arraycopy(speeddata,0,totalvalue,first_all,speeddata.length);
                    first_all+=speeddata.length;
                    System.arraycopy(spedee,0,totalvalue,first_all,spedee.length);
                    first_all+=spedee.length;
                    System.arraycopy(speedvalue,0,totalvalue,first_all,speedvalue.length);
                    first_all+=speedvalue.length;
                    System.arraycopy(speedcoo,0,totalvalue,first_all,speedcoolen);
                    first_all+=speedcoolen;
                    System.arraycopy(aviddy,0,totalvalue,first_all,aviddylen);
                    first_all+=aviddylen;
                    System.arraycopy(avgvalue,0,totalvalue,first_all,avgvalue.length);
                    first_all+=avgvalue.length;
                    System.arraycopy(aviddycoo,0,totalvalue,first_all,aviddycoo.length);
                    first_all+=aviddycoo.length;
                    System.arraycopy(end,0,totalvalue,first_all,end.length);
                    ByteWrapper byteWrapper=new ByteWrapper();
                    byteWrapper.setBytes(totalvalue);
                    device.blockWrite(byteWrapper);

                }else{
                    StringBuilder sb=new StringBuilder();
                    sb.append("速度").append(DecimalConvert.numberFormat(speed,"0.0")).append("米/分");
                    sb.append("温度").append(DecimalConvert.numberFormat(avg,"0.0")).append("度");
                    // GB2312 gives two bytes per Chinese character and one per ASCII character.
                    // Speed 12.5 and avg 30.0 therefore encode to 23 bytes, which makes a 31-byte
                    // block once the marker is added.
                    byte[] bytes_speed=sb.toString().getBytes(Charset.forName("gb2312"));
                    int speedlen=bytes_speed.length;
                    byte[] speedvalue=new byte[8+speedlen];
                    int speedvaluelen=speedvalue.length;
                    byte[] speedmarker= new byte[]{0x25,0x64,0x69,0x73,0x70,0x30,0x3A,0x31};
                    System.arraycopy(speedmarker,0,speedvalue,0,speedmarker.length);
                    System.arraycopy(bytes_speed,0,speedvalue,8,bytes_speed.length);
                    byte[] herder=new byte[]{0x55,(byte)0xAA,0x00,0x00,0x01,0x01,0x00,(byte)0xD9,0x00,0x00,0x00,0x00};
                    int herderlen=herder.length;
                    byte[] end=new byte[]{0x00,0x00,0x0D,0x0A};
                    int endlen=end.length;
                    // Here the length field counts only the single text block, 31 in the example,
                    // which gives a frame of 12 + 4 + 4 + 31 + 4 = 55 bytes.
                    int count=speedvaluelen;
                    byte[] speeddata=new byte[]{(byte)(count>>16),(byte)(count>>24),(byte)(count&0xff),(byte)(count>>8)};
                    byte[] totalvalue=new byte[herderlen+speeddata.length + speeddata.length+speedvaluelen+endlen] ;
                    int first_all=0;
                    System.arraycopy(herder,0,totalvalue,first_all,herderlen);
                    first_all+=herderlen;
                    System.arraycopy(speeddata,0,totalvalue,first_all,speeddata.length);
                    first_all+=speeddata.length;
                    System.arraycopy(speeddata,0,totalvalue,first_all,speeddata.length);
                    first_all+=speeddata.length;
                    System.arraycopy(speedvalue,0,totalvalue,first_all,speedvalue.length);
                    first_all+=speedvalue.length;
                    System.arraycopy(end,0,totalvalue,first_all,end.length);
                    ByteWrapper byteWrapper=new ByteWrapper();
                    byteWrapper.setBytes(totalvalue);
                    device.blockWrite(byteWrapper);
                }
            }
        }catch(Exception ex){
            // Any failure, whether in building the frame or in blockWrite, is logged at debug
            // level and swallowed, so the caller gets no sign that the display was not updated.
            Log.d(TAG,"LED更新失败:"+ex.getMessage());
        }
    }
}
