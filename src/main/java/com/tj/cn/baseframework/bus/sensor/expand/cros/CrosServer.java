/*
 * Builds one NTRIP device over TCP or a serial port, registers it with the sensor server, and
 * decides whether a replacement server counts as changed. setNtripDevice records the mode from the
 * int type. It wraps the connection in a communication client with a CrosStrategy, attaches the
 * NTRIP parameters and registers the device under the key "NTRIP". checkDevice defers to the base
 * comparison first. It also reports a change when the NTRIP parameters differ from those of the
 * old server's "NTRIP" device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class CrosServer extends SensorServer {

    private final static String TAG = "CrosServer";
    private NtripDevice ntripDevice;
    private NtripEnum ntripEnum;

    public NtripEnum getType() {
        return ntripEnum;
    }

    public void setNtripDevice(DeviceTransEnum transEnum, ConnectionParam connectionParam, NtripParam ntripParam, int type) {
        // int2Value returns null for a type outside 0 to 2, and getType then returns null.
        ntripEnum =NtripEnum.int2Value(type);
        // With any transport other than TCP or SerialPort, no device is registered and ntripDevice
        // keeps its previous value.
        if(transEnum == DeviceTransEnum.TCP){
            AbsCommunication client = new ImpTcpClient("SSM_CROS",connectionParam);
            CrosStrategy strategy = new CrosStrategy("NTRIP");
            ntripDevice = new NtripDevice("NTRIP",client,strategy,type);
            // NtripDevice.connected reads these parameters to build its login request, so they are
            // attached before the device is registered.
            ntripDevice.setNtripParam(ntripParam);
            registerDevice(ntripDevice);
        }else if(transEnum == DeviceTransEnum.SerialPort){
            AbsCommunication client = new ImpSerialPort("SSM_CROS",connectionParam);
            CrosStrategy strategy = new CrosStrategy("NTRIP");
            ntripDevice = new NtripDevice("NTRIP",client,strategy,type);
            ntripDevice.setNtripParam(ntripParam);
            registerDevice(ntripDevice);
        }
    }

    public CrosServer(@NonNull String sensorKey) {
        super(sensorKey);

    }

    @Override
    public boolean checkDevice(SensorServer oldSensorServer) {
        boolean result = super.checkDevice(oldSensorServer);

        // This branch needs the old server to hold an "NTRIP" device and this server to have run
        // setNtripDevice.
        if(!result){
            NtripDevice ntripOld = (NtripDevice) oldSensorServer.getDevice("NTRIP");

            NtripParam ntripOldParam = ntripOld.getNtripParam();
            NtripParam ntripNewParam = this.ntripDevice.getNtripParam();

            // The result rests on NtripParam.equals, so a change in any field it compares forces a
            // change.
            if(!ntripOldParam.equals(ntripNewParam)){
                result = true;
            }
        }

        return result;
    }
}
