/*
 * Builds and tears down this node's sensor and service components from the settings held by
 * ConfigUtil. Each public init method reads a transport setting. When it equals
 * DeviceTransEnum.CLOSE, the method unregisters a fixed SSM_ name. Otherwise it builds a component
 * from an address made by Generator.encodeAddress(device, baudrate) and registers it under that
 * name. openSensors runs every init method in a set order and finishes by registering the
 * differential-data bridges among the board, CROS, radio and SIXENTS components. closeSenrsors
 * unregisters the sixteen component names and no bridges.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.led.LedServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureComponent;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicComponent;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

@Node(value = "SSM", use = true)
public class SsmNode extends SensorNode {

    /**
     * Log tag used only by the error path of initServiceBridge; the other methods print to
     * System.out or write through LogToFile.
     */
    private static final String TAG = "SsmNode";

    /**
     * The upload serial settings and the ConnectionParam are read and built before the CLOSE
     * check, so they are read even when the component is being removed. Nothing here catches an
     * exception, so one thrown by ConfigUtil or Generator reaches the caller.
     */
    public void initUploadServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection uploadSerial = ConfigUtil.getInstance().getUploadSerial();

        String address = Generator.encodeAddress(uploadSerial.getDevice(),uploadSerial.getBaudrate());
        ConnectionParam uploadParam = new ConnectionParam(address);
        //停用情况
        if(trans== DeviceTransEnum.CLOSE){
            this.unRegister("SSM_UPLOAD");
        }else{
            UploadServer uploadServer = new UploadServer("SSM_UPLOAD",uploadParam);
            this.register(uploadServer);
        }
    }

    /**
     * Copies the Sixents mount, type, sn, ak and as settings into an SdkCorsParam keyed by the
     * encoded serial address. On CLOSE it removes the component and its two bridges; otherwise it
     * registers the component and then all bridges.
     */
    public void initSixentsServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection sixentsSerial = ConfigUtil.getInstance().getSixentsSerial();
            String address = Generator.encodeAddress(sixentsSerial.getDevice(),sixentsSerial.getBaudrate());
            String sixentsMount = ConfigUtil.getInstance().getSixentsMount();
            int sixentsType = ConfigUtil.getInstance().getSixentsType();
            String sixentsSn = ConfigUtil.getInstance().getSixentsSn();
            String sixentsAk = ConfigUtil.getInstance().getSixentsAk();
            String sixentsAs = ConfigUtil.getInstance().getSixentsAs();
            SdkCorsParam sixentsParam = new SdkCorsParam(address);
            sixentsParam.setMountpoint(sixentsMount);
            sixentsParam.setType(sixentsType);
            sixentsParam.setSn(sixentsSn);
            sixentsParam.setAk(sixentsAk);
            sixentsParam.setAs(sixentsAs);
            sixentsParam.setSentinel(true);
            // 10*1000 gives a sentinel time of 10000, the same value used for TJS, IoT and SwIot;
            // CROS uses 60*1000 = 60000 and SYS 30*1000 = 30000.
            sixentsParam.setSentinelTime(10*1000);
            if(trans== DeviceTransEnum.CLOSE){
                this.unRegister("SSM_SIXENTS");
                //清除相关数据桥接
                String inputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"),Generator.encodeBridgeAddress("SSM_SIXENTS","SIXENTS"));
                // The two keys are rebuilt from the same names and labels, in the same header and
                // footer order, that initServiceBridge uses for the board-to-SIXENTS and
                // SIXENTS-to-board bridges.
                unRegisterBridge(inputKey);
                String outputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS","SIXENTS"),Generator.encodeBridgeAddress("SSM_BOARD","BOARD"));
                unRegisterBridge(outputKey);
            }else{
                SixentsServer sixents = new SixentsServer("SSM_SIXENTS",sixentsParam,trans);
                // The component is registered before initServiceBridge runs. That call
                // re-registers all four bridges, the CROS pair included, and not only the two this
                // method removes on CLOSE.
                this.register(sixents);
                //关闭时清除了差分桥接, 重新打开时恢复
                this.initServiceBridge();
            }
        } catch (Exception ex) {
            // Any exception from the config reads or constructors is printed and swallowed, so
            // openSensors goes on to the next component.
            System.out.println("initCrosServer:"+ex.getMessage());
        }
    }


    /**
     * Builds a CrosServer whose NTRIP device is set in one setNtripDevice call from the diff
     * transport, the diff serial address, the NTRIP parameters and the diff type. Its sentinel
     * time is 60*1000 = 60000.
     */
    public void initCrosServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection diffSerial = ConfigUtil.getInstance().getDiffSerial();
            String address = Generator.encodeAddress(diffSerial.getDevice(),diffSerial.getBaudrate());
            int diffType = ConfigUtil.getInstance().getDiffType();
            ConnectionParam crosParam = new ConnectionParam(address);
            crosParam.setSentinel(true);
            crosParam.setSentinelTime(60*1000);
            if(trans== DeviceTransEnum.CLOSE){
                this.unRegister("SSM_CROS");
                //清除相关数据桥接
                String inputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"),Generator.encodeBridgeAddress("SSM_CROS","NTRIP"));
                // Removes the board-to-CROS input bridge and then the CROS-to-radio output bridge,
                // the same two keys that initServiceBridge builds first.
                unRegisterBridge(inputKey);
                String outputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS","NTRIP"),Generator.encodeBridgeAddress("SSM_RADIO","RADIO"));
                unRegisterBridge(outputKey);
            }else{
                CrosServer cros = new CrosServer("SSM_CROS");
                NtripParam ntripParam = ConfigUtil.getInstance().getDiffParam();
                // Here the transport goes to setNtripDevice rather than to the constructor, unlike
                // the other servers, which take it as a constructor argument.
                cros.setNtripDevice(trans,crosParam,ntripParam,diffType);
                this.register(cros);
                //关闭时清除了差分桥接, 重新打开时恢复
                this.initServiceBridge();
            }
        } catch (Exception ex) {
            System.out.println("initCrosServer:"+ex.getMessage());
        }
    }

    /**
     * The radio connection is marked shared, as the board and CAN connections are, and takes its
     * serial type from the radio serial settings.
     */
    public void initRadioServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection radioSerial = ConfigUtil.getInstance().getRadioSerial();
            String address = Generator.encodeAddress(radioSerial.getDevice(),radioSerial.getBaudrate());
            ConnectionParam radioParam = new ConnectionParam(address);
            radioParam.setShared(true);
            int type = radioSerial.getType();
            radioParam.setSerialType(type);
            //停用情况
            if(trans==DeviceTransEnum.CLOSE){
                this.unRegister("SSM_RADIO");
            }else{
                RadioServer radio = new RadioServer("SSM_RADIO",radioParam,trans);
                this.register(radio);
            }
        } catch (Exception ex) {
            System.out.println("initRadioServer:"+ex.getMessage());
        }
    }


    /**
     * The pad type is read before the CLOSE check, but getCanSerial is read only in the enabled
     * branch. No exception is caught here.
     */
    public void initCanInitServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();
        int padType = ConfigUtil.getInstance().getPadType();
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_CAN");
        }else{
            DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
            String address = Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());
            ConnectionParam canParam = new ConnectionParam(address);
            canParam.setShared(true);
            canParam.setSentinelTime(60*1000);
            canParam.setPadType(padType);
            CanInitServer canInitServer = new CanInitServer("SSM_CAN",canParam);
            this.register(canInitServer);
        }
    }

    public void initBoardServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection gnssSerial = ConfigUtil.getInstance().getGnssSerial();
            String address = Generator.encodeAddress(gnssSerial.getDevice(),gnssSerial.getBaudrate());
            AltSystemEnum gnssAltSystem = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum gnssAntenna = ConfigUtil.getInstance().getGnssAntenna();
            BoardConnection boardParam = new BoardConnection(address,gnssAltSystem,gnssAntenna);
            //按配置开启记录数据
            int record = gnssSerial.getRecord();
            boardParam.setRecord(record==1);
            // Of the connection flags set here, only record comes from the settings: hex is fixed
            // to false, and sentinel and shared to true.
            boardParam.setHex(false);
            boardParam.setSentinel(true);
            boardParam.setShared(true);
            int type = gnssSerial.getType();
            boardParam.setSerialType(type);
            //停用情况
            if(trans==DeviceTransEnum.CLOSE){
                this.unRegister("SSM_BOARD");
            }else{
                // SSM_BOARD appears in three of the four bridge keys built by initServiceBridge,
                // as the header of both input bridges and the footer of the SIXENTS output bridge.
                BoardServer board = new BoardServer("SSM_BOARD",boardParam,trans);
                this.register(board);
            }
        } catch (Exception ex) {
            System.out.println("initBoardServer:"+ex.getMessage());
        }
    }

    /**
     * 初始化温度检测组件
     */
    public void initTemperatureServer(){
        // Active is true only when the setting equals DeviceActiveEnum.ACTIVE. The id type and
        // address id go to the component constructor alongside the transport.
        DeviceTransEnum trans = ConfigUtil.getInstance().getTemperatureTrans();
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_TEMPERATURE");
        }else{
            DeviceConnection temperatureSerial = ConfigUtil.getInstance().getTemperatureSerial();
            String address = Generator.encodeAddress(temperatureSerial.getDevice(),temperatureSerial.getBaudrate());
            ConnectionParam connection = new ConnectionParam(address);
            DeviceActiveEnum temperatureActive = ConfigUtil.getInstance().getTemperatureActive();
            connection.setActive(temperatureActive==DeviceActiveEnum.ACTIVE);
            int temperatureType = temperatureSerial.getType();
            connection.setSerialType(temperatureType);
            int idType = ConfigUtil.getInstance().getTemperatureType();
            int addressId = ConfigUtil.getInstance().getTemperatureAddress();
            TemperatureComponent temperatureComponent= new TemperatureComponent("SSM_TEMPERATURE",connection,trans,idType,addressId);
            this.register(temperatureComponent);
        }
    }

    /**
     * 初始化倾角组件
     */
    public void initInclinationServer(){
        // Unlike the temperature and ultrasonic connections, this one gets no serial type. The
        // angle type setting is passed to the constructor instead.
        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_INCLINATION");
        }else{
            DeviceConnection angleSerial = ConfigUtil.getInstance().getAngleSerial();
            String address = Generator.encodeAddress(angleSerial.getDevice(),angleSerial.getBaudrate());
            ConnectionParam connection = new ConnectionParam(address);
            DeviceActiveEnum angleActive = ConfigUtil.getInstance().getAngleActive();
            connection.setActive(angleActive==DeviceActiveEnum.ACTIVE);
            int type = ConfigUtil.getInstance().getAngleType();
            InclinationServer inclinationServer= new InclinationServer("SSM_INCLINATION",connection,trans,type);
            this.register(inclinationServer);
        }
    }

     /**
     * 初始化超声波组件
     */
    public void initUltrasonicServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getUltrasonicTrans();
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_ULTRASONIC");
        }else{
            DeviceConnection ultrasonicSerial = ConfigUtil.getInstance().getUltrasonicSerial();
            String address = Generator.encodeAddress(ultrasonicSerial.getDevice(),ultrasonicSerial.getBaudrate());
            ConnectionParam connection = new ConnectionParam(address);
            int ultrasonicSerialType = ultrasonicSerial.getType();
            connection.setSerialType(ultrasonicSerialType);
            int type = ConfigUtil.getInstance().getUltrasonicType();
            // The fourth argument is 0 here and 1 in initUltrasonic2Server. Apart from that, the
            // two components differ only in their name, serial settings and type setting.
            UltrasonicComponent ultrasonicComponent= new UltrasonicComponent("SSM_ULTRASONIC",connection,trans,0,type);
            this.register(ultrasonicComponent);
        }
    }


    /**
     * 初始化二号超声波组件
     */
    public void initUltrasonic2Server(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getUltrasonic2Trans();
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_ULTRASONIC2");
        }else{
            DeviceConnection ultrasonicSerial = ConfigUtil.getInstance().getUltrasonic2Serial();
            String address = Generator.encodeAddress(ultrasonicSerial.getDevice(),ultrasonicSerial.getBaudrate());
            ConnectionParam connection = new ConnectionParam(address);

            int type = ConfigUtil.getInstance().getUltrasonic2Type();
            int ultrasonicSerialType = ultrasonicSerial.getType();
            connection.setSerialType(ultrasonicSerialType);
            // Same construction as initUltrasonicServer but with index 1 and the Ultrasonic2
            // settings, so the two components can be open or closed independently.
            UltrasonicComponent ultrasonic2Component= new UltrasonicComponent("SSM_ULTRASONIC2",connection,trans,1,type);
            this.register(ultrasonic2Component);
        }
    }

    /**
     * 初始化灯控组件
     */
    public void initLedServer(){
        // The manufacture value from getLedType is read before the CLOSE check and passed to the
        // LedServer constructor. The pad type set below comes from getTjsType, the same setting
        // initTjsServer passes as idType.
        DeviceTransEnum trans = ConfigUtil.getInstance().getLedTrans();
        int manufacture = ConfigUtil.getInstance().getLedType();
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_LED");
        }else{
            DeviceConnection ledSerial = ConfigUtil.getInstance().getLedSerial();
            String address = Generator.encodeAddress(ledSerial.getDevice(),ledSerial.getBaudrate());
            ConnectionParam connection = new ConnectionParam(address);
            int idType = ConfigUtil.getInstance().getTjsType();
            int serialType = ledSerial.getType();
            connection.setSerialType(serialType);
            connection.setPadType(idType);
            LedServer ledServer= new LedServer("SSM_LED",connection,trans,manufacture);
            this.register(ledServer);
        }
    }

    /**
     * 初始化系统接口
     */
    public void initSysServer(){
        // The address is encoded and a sentinel time of 30*1000 = 30000 is set before the CLOSE
        // check, so the SYS serial settings are read in both branches.
        DeviceTransEnum trans = ConfigUtil.getInstance().getSysTrans();
        DeviceConnection sysSerial = ConfigUtil.getInstance().getSysSerial();
        String address = Generator.encodeAddress(sysSerial.getDevice(),sysSerial.getBaudrate());
        ConnectionParam sysParam = new ConnectionParam(address);
        sysParam.setSentinel(true);
        sysParam.setSentinelTime(30*1000);

        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_SYS");
        }else{
            SysServer sys = new SysServer("SSM_SYS",sysParam,trans);
            this.register(sys);
        }
    }

    /**
     * 初始化自动同步服务接口
     */
    public void initRateServer(){
        // Both branches pass a RegistryCallBack whose methods only print and write to LogToFile
        // under the SSM_RATE tag. The result is not acted on, so nothing here retries a failed
        // registration or unregistration.
        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        DeviceConnection rateSerial = ConfigUtil.getInstance().getRateSerial();
        String address = Generator.encodeAddress(rateSerial.getDevice(),rateSerial.getBaudrate());
        ConnectionParam rateParam = new ConnectionParam(address);
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_RATE", new RegistryCallBack() {
                @Override
                public void onSuccess(String str) {
                    System.out.println("RateServer注册成功:"+str);
                    LogToFile.d("SSM_RATE","自动同步服务解除注册成功:"+str);
                }

                @Override
                public void onError(String error) {
                    System.out.println("RateServer注册失败:"+error);
                    LogToFile.d("SSM_RATE","自动同步服务解除注册失败:"+error);
                }
            });
        }else{
            RateServer rateServer = new RateServer("SSM_RATE",rateParam,trans);
            this.register(rateServer,new RegistryCallBack() {
                @Override
                public void onSuccess(String str) {
                    System.out.println("RateServer注册成功:"+str);
                    LogToFile.d("SSM_RATE","自动同步服务注册成功:"+str);
                }

                @Override
                public void onError(String error) {
                    System.out.println("RateServer注册失败:"+error);
                    LogToFile.d("SSM_RATE","自动同步服务注册失败:"+error);
                }
            });
        }
    }

    /**
     * 初始化TJS接口
     */
    public void initTjsServer() {
        // The whole body sits in a try block, so a config or constructor exception is printed and
        // openSensors continues. The callbacks only log, as in initRateServer.
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
            DeviceConnection tjsSerial = ConfigUtil.getInstance().getTjsSerial();
            String address = Generator.encodeAddress(tjsSerial.getDevice(),tjsSerial.getBaudrate());
            ConnectionParam tjsConnection = new ConnectionParam(address);
            int idType = ConfigUtil.getInstance().getTjsType();
            int serialType = tjsSerial.getType();
            tjsConnection.setSerialType(serialType);
            tjsConnection.setSentinel(false);
            tjsConnection.setSentinelTime(10*1000);

            //停用情况
            if(trans==DeviceTransEnum.CLOSE){
                this.unRegister("SSM_TJS", new RegistryCallBack() {
                    @Override
                    public void onSuccess(String str) {
                        System.out.println("服务解除注册成功:"+str);
                        LogToFile.d("SSM_TJS","VCV服务解除注册成功:"+str);
                    }

                    @Override
                    public void onError(String error) {
                        System.out.println("服务解除注册失败:"+error);
                        LogToFile.d("SSM_TJS","VCV服务解除注册失败:"+error);
                    }
                });
            }else{
                // idType comes from getTjsType, which initLedServer also reads as the LED pad
                // type.
                TjsServer tjs = new TjsServer("SSM_TJS",tjsConnection,trans,idType);
                this.register(tjs, new RegistryCallBack() {
                    @Override
                    public void onSuccess(String str) {
                        System.out.println("服务注册成功:"+str);
                        LogToFile.d("SSM_TJS","VCV服务注册成功:"+str);
                    }

                    @Override
                    public void onError(String error) {
                        System.out.println("服务注册失败:"+error);
                        LogToFile.d("SSM_TJS","VCV服务注册失败:"+error);
                    }
                });
            }
        } catch (Exception ex) {
            System.out.println("initTjsServer:"+ex.getMessage());
        }
    }


    /**
     * Registers four bridges, each keyed by encodeBridges(header, footer), where each side is
     * encodeBridgeAddress(component name, label): board to CROS NTRIP, CROS NTRIP to radio, board
     * to SIXENTS, and SIXENTS back to board. It does not check whether those components are
     * enabled. openSensors reaches it once at its end and once more from each enabled branch of
     * initCrosServer and initSixentsServer, so one pass can call it up to three times.
     */
    private void initServiceBridge(){
        try {
            // BOARD --> CROS/NTRIP, CROS/NTRIP --> RADIO
            String headerKey = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String footerKey = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String inputKey = Generator.encodeBridges(headerKey, footerKey);
            NetDiffInputBridge input = new NetDiffInputBridge(inputKey);
            this.registerBridge(input);

            // headerKey and footerKey are reused. The output bridge makes CROS NTRIP the header
            // and the radio the footer.
            headerKey = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            footerKey = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");
            String outputKey = Generator.encodeBridges(headerKey,footerKey);
            NetDiffOutputBridge output = new NetDiffOutputBridge(outputKey);
            this.registerBridge(output);
             // BOARD <--> SIXENTS
             headerKey = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
             footerKey = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
             String sdkInputKey = Generator.encodeBridges(headerKey, footerKey);
             DiffSDKInputBridge sdkInput = new DiffSDKInputBridge(sdkInputKey);
             this.registerBridge(sdkInput);
 
             headerKey = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
             footerKey = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
             // The key is built from the same two addresses as the SIXENTS input key with their
             // order swapped, and only that order tells the two keys apart.
             String sdkOutputKey = Generator.encodeBridges(headerKey,footerKey);
             DiffSDKOutputBridge sdkOutput = new DiffSDKOutputBridge(sdkOutputKey);
             this.registerBridge(sdkOutput);
        } catch (Exception ex) {
            // An exception ends the method, so bridges after the one that threw are not
            // registered. The error goes to Log.e rather than System.out.
            Log.e(TAG,"initServiceBridge:"+ex.getMessage());
        }
    }

    /**
     * 初始化IoT平台接口
     */
    public void initIotServer() {
        // Fills an MqttConnection built from the encoded address with the product id, the device
        // name and the device psk, and sets a sentinel time of 10*1000 = 10000. No exception is
        // caught.
        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        DeviceConnection iotSerial = ConfigUtil.getInstance().getIotSerial();
        String address = Generator.encodeAddress(iotSerial.getDevice(),iotSerial.getBaudrate());

        MqttConnection iotParam = new MqttConnection(address);
        String productId = ConfigUtil.getInstance().getIotProductId();
        String clientId = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();

        iotParam.setProductId(productId);
        // The value from getIotDeviceName is used both as the client id here and as the device
        // name below.
        iotParam.setClientid(clientId);
        iotParam.setDevicePsk(devicePsk);

        iotParam.setProductId(productId);
        iotParam.setDeviceName(clientId);
        iotParam.setDevicePsk(devicePsk);
        iotParam.setSentinel(true);
        iotParam.setSentinelTime(10*1000);
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_IOT");
        }else{
            IotServer iotServer = new IotServer("SSM_IOT",iotParam,trans);
            this.register(iotServer);
        }
    }

    /**
     * 初始化SwIot平台接口
     */
    public void initSwIotServer() {
        // Uses MqttConnection2 with a username, password and client id in place of product and
        // device credentials. It runs first in openSensors and catches nothing, so an exception
        // here would skip every later init.
        DeviceTransEnum trans = ConfigUtil.getInstance().getSwIotTrans();
        DeviceConnection iotSerial = ConfigUtil.getInstance().getSwIotSerial();
        String address = Generator.encodeAddress(iotSerial.getDevice(),iotSerial.getBaudrate());

        MqttConnection2 iotParam = new MqttConnection2(address);
        String clientId = ConfigUtil.getInstance().getSwIotClientId();
        String userName = ConfigUtil.getInstance().getSwIotUserName();
        String password = ConfigUtil.getInstance().getSwIotPassword();

        iotParam.setUsername(userName);
        iotParam.setPassword(password);
        iotParam.setClientid(clientId);

        iotParam.setSentinel(true);
        iotParam.setSentinelTime(10*1000);
        //停用情况
        if(trans==DeviceTransEnum.CLOSE){
            this.unRegister("SSM_SWIOT");
        }else{
            SwIotServer iotServer = new SwIotServer("SSM_SWIOT",iotParam,trans);
            this.register(iotServer);
        }
    }

    /**
     * Runs the init methods in this order and ends with initServiceBridge, so the bridges are
     * registered after every component, even if a CLOSE branch of initCrosServer or
     * initSixentsServer removed some of them. Init methods without their own try block (SwIot,
     * IoT, CAN, temperature, both ultrasonic, inclination, SYS, rate, upload and LED) let an
     * exception end the sequence early.
     */
    @Override
    public void openSensors() {
        this.initSwIotServer();
        this.initIotServer();
        this.initCanInitServer();  // 初始化CAN
        this.initTjsServer();
        this.initBoardServer(); //初始化主板
        this.initRadioServer(); // 初始化电台
        this.initTemperatureServer(); //温度
        this.initUltrasonicServer(); //超声波
        this.initUltrasonic2Server(); //超声波2
        this.initInclinationServer(); //倾角
        // 网络差分和SDK差分
        this.initCrosServer();
        this.initSixentsServer();
        this.initSysServer();
        this.initRateServer();
        this.initUploadServer();
        this.initLedServer();
        // 差分桥接
        this.initServiceBridge();
    }

    /**
     * Unregisters the sixteen component names in a fixed order without callbacks. Unlike the CLOSE
     * branches of initCrosServer and initSixentsServer, it makes no unRegisterBridge call.
     */
    @Override
    public void closeSenrsors() {
        this.unRegister("SSM_CAN");
        this.unRegister("SSM_BOARD");
        this.unRegister("SSM_RADIO");
        this.unRegister("SSM_TJS");
        this.unRegister("SSM_CROS");
        this.unRegister("SSM_SIXENTS");
        this.unRegister("SSM_TEMPERATURE");
        this.unRegister("SSM_ULTRASONIC");
        this.unRegister("SSM_ULTRASONIC2");
        this.unRegister("SSM_INCLINATION");
        this.unRegister("SSM_SYS");
        this.unRegister("SSM_RATE");
        this.unRegister("SSM_UPLOAD");
        this.unRegister("SSM_LED");
        this.unRegister("SSM_IOT");
        this.unRegister("SSM_SWIOT");
    }
}
