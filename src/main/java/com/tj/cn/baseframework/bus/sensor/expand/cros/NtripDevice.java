/*
 * Sensor device for the NTRIP link. In caster mode (type 0) it sends an HTTP login request built
 * from the mount point, user id and password once the connection comes up. The mode is fixed at
 * construction. The parameters must be set through setNtripParam before connected runs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

import java.util.concurrent.atomic.AtomicBoolean;

public class NtripDevice extends SensorDevice {

    private final static String TAG = "NtripDevice";
    private AtomicBoolean isCaster = new AtomicBoolean(false);
    private NtripParam ntripParam;

    public NtripDevice(String deviceKey, AbsCommunication absCommunication, MultiSensorStrategy strategy,int type) {
        super(deviceKey,absCommunication,strategy);
        // Type 0 matches NtripEnum.CROS, and types 1 and 2 send nothing on connect.
        isCaster.set(type==0);
    }

    public void setNtripParam(NtripParam ntripParam){
        this.ntripParam = ntripParam;
    }

    public NtripParam getNtripParam(){
        return ntripParam;
    }

    @Override
    public void connected() {

        if(isCaster.get()){
            byte[] bts = Socket4Cors.CreateHttpRequset(
                    ntripParam.getMountpoint(),
                    ntripParam.getUserId(),
                    ntripParam.getPwd()
            ).getBytes();

            ByteWrapper wrapper = new ByteWrapper();
            wrapper.setBytes(bts);
            blockWrite(wrapper);
        }

    }
}
