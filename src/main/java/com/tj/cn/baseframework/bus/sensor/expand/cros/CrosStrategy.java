/*
 * Strategy for the NTRIP link that accepts every incoming frame, logs its bytes as hex and passes
 * nothing on.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class CrosStrategy extends MultiSensorStrategy {

    private final static String TAG = "CrosStrategy";

    public CrosStrategy(String transKey) {
        // No parser callback is given, so no listener receives the data.
        super(transKey,null);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {

        // The cast assumes every frame arrives as a ByteWrapper.
        byte[] values = ((ByteWrapper)wrapper).getBytes();
        Log.d(TAG,ByteUtils.bytesToHex(values));
        return true;

    }

}
