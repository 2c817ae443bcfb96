/*
 * Shows live receiver data from the board server: position, fix type, satellite counts, PDOP,
 * height, differential time and speed, plus one of three satellite views. onCreate binds an
 * observer under TAG whose callbacks wrap each non-null GGA, GSV or VTG object in a Message for
 * mHandler, and onDestroy unbinds it. mHandler handles the messages on the main thread and writes
 * the values into the views. After the first non-empty GSV map, the visible-satellite count comes
 * only from GSV data, and only the satellite view currently shown receives each GSV map.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.view.listview.SatellitesDetialListView;
import com.fenrania.road.ui.view.listview.SatellitesLocationView;
import com.fenrania.road.ui.view.listview.SatellitesSNRView;

import java.util.HashMap;

public class SatInfoActivity extends TitledActivity implements View.OnClickListener {
    public static final String TAG = "SatInfoActivity";
    private BoardServer boardServer; // 板卡数据
    private TextView mStateLatValue; // 纬度
    private TextView mStateLonValue; // 经度
    private TextView mTxtPositionType; // 定位类型
    private TextView mTxtdiffertime; // 差分时间
    private TextView mTxtSatCount; // 空间卫星数量
    private TextView mTxtHeight; // 高程
    private TextView mTxtSpeed; //实时速度
    private TextView mTxtVisibleSatCount; // 可视卫星数量
    private TextView mTxtPDOP; // 误差
    private SatellitesSNRView mSnrView;
    private SatellitesLocationView mLocationView;
    private SatellitesDetialListView mDetailView;
    /**
     * Never reset, so it stays true for the life of this instance.
     */
    private boolean gsvSeen; // 收到GSV后可视星数量只取自GSV
    private RelativeLayout mRllegend;

    private LinearLayout mBtnToSateLocation, mBtnToSNR, mBtnToDetailInfo, mBack;

    /**
     * Message.what codes that tell handleMessage which kind of object msg.obj holds.
     */
    private static final int GGA = 0;
    private static final int GSV = 1;
    private static final int VTG = 2;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GGA:
                    try {
                        GGAEntity gga = (GGAEntity) (msg.obj);
                        // 纬度
                        mStateLatValue.setText(String.format("%.8f", gga.mLatitude)
                                + " " + gga.mNthSthHemesphere);
                        // 经度
                        mStateLonValue.setText(String.format("%.8f", gga.mLongitude)
                                + " " + gga.mWstEstHemesphere);
                        // 定位类型
                        int gpsQuality = gga.mGpsStatus;
                        String[] gpsQualitys = GpsEnum.Gps1PositionType.toArray();
                        // mGpsStatus is used directly as an index into the position-type names; a
                        // value outside the array throws, and the catch then skips every field set
                        // after this line.
                        mTxtPositionType.setText(gpsQualitys[gpsQuality]);
                        // 星数量
                        String use = String.format(String.valueOf(gga.mNbsat));
                        // GGA supplies the visible count only until a non-empty GSV map has been
                        // seen; after that the GSV case owns this field.
                        if (!gsvSeen) mTxtVisibleSatCount.setText(use.isEmpty()?"0":String.valueOf(gga.mNbsat));
                        // PDOP
                        mTxtPDOP.setText(String.valueOf(String.format("%.2f", gga.mPDOP)));
                        mTxtSatCount.setText(String.valueOf(gga.mCaculateSatNum));
                        // 高程
                        mTxtHeight.setText(String.format("%.2f", gga.mHeight)+" m");
                        //差分时间
                        mTxtdiffertime.setText(String.valueOf(gga.mDiffTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GSV:
                    try {
                        GSVMapEvent gsvEvent = (GSVMapEvent) (msg.obj);
                        HashMap<Integer, SatelliteEntity> mMap = gsvEvent.mMap;
                        // An empty map leaves the count and the views as they are and does not set
                        // gsvSeen.
                        if (mMap.size() != 0) {
                            gsvSeen = true;
                            mTxtVisibleSatCount.setText(String.valueOf(gsvEvent.mSeenSatNum)); // 可视星数量
                            // Hidden views are not updated, so a view that is switched to keeps
                            // its older map until the next GSV message arrives.
                            if (mLocationView.isShown()) mLocationView.setGSVMap(mMap);
                            if (mSnrView.isShown()) mSnrView.setGSVMap(mMap);
                            if (mDetailView.isShown()) mDetailView.setGSVMap(mMap);
                        }
                    } catch (Exception e) {
                        Log.e(TAG,"错误："+e.getMessage());
                    }
                    break;
                case VTG:
                    try {
                        VTGEvent vtgEvent = (VTGEvent) msg.obj;
                        mTxtSpeed.setText(String.format("%.2f",vtgEvent.mSpeed) + " km/h");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_satinfo);

        //将当前Activity压入栈
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, "卫星状态", false, false);
        initView();
        // 获取板卡数据
        boardServer = (BoardServer) CanBus.Instance().getSsm()
                .get("SSM_BOARD");
        // The views must exist before register, since messages can arrive as soon as the observer
        // is bound.
        register();
    }

    /**
     * 注册
     **/
    private void register() {
        if (boardServer != null) {
            // TAG is the binding key; unRegister passes the same key to remove this observer.
            boardServer.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void ggaNotify(GGAEntity gga, String buff) {
                    if (gga != null) {
                        // Message.obtain takes a message from the shared pool; null objects are
                        // dropped before any message is sent.
                        Message msg = Message.obtain();
                        msg.what = GGA;
                        msg.obj = gga;
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void gsvNotify(GSVMapEvent gsv) {
                    if (gsv != null) {
                        Message msg = Message.obtain();
                        msg.what = GSV;
                        msg.obj = gsv;
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void vtgNotify(VTGEvent vtg) {
                    if (vtg != null) {
                        Message msg = Message.obtain();
                        msg.what = VTG;
                        msg.obj = vtg;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * 取消注册
     **/
    private void unRegister() {
        if (boardServer != null) {
            boardServer.unBindSubject(TAG);
        }
    }

    /**
     * 初始化信息
     **/
    private void initView() {
        // 纬度
        mStateLatValue = (TextView) findViewById(R.id.state_Lat_value);
        // 经度
        mStateLonValue = (TextView) findViewById(R.id.state_lon_value);
        // 定位类型
        mTxtPositionType = (TextView) findViewById(R.id.txtPositionType);
        // 高程
        mTxtHeight= (TextView) findViewById(R.id.txtHeight);
        // 实时速度
        mTxtSpeed = (TextView) findViewById(R.id.txtSpeed);
        // 可视卫星数量
        mTxtVisibleSatCount = (TextView) findViewById(R.id.txtVisibleSatCount);
        // PDOP误差
        mTxtPDOP = (TextView) findViewById(R.id.txtPDOP);
        // 星数量
        mTxtSatCount = (TextView) findViewById(R.id.txtSatCount);
        //差分时间
        mTxtdiffertime = (TextView) findViewById(R.id.txtdiffertime);

        //各视图
        mSnrView = (SatellitesSNRView) findViewById(R.id.snrView);
        mLocationView = (SatellitesLocationView) findViewById(R.id.locationView);
        mDetailView = (SatellitesDetialListView) findViewById(R.id.detailView);
        mRllegend = (RelativeLayout) findViewById(R.id.rllegend);

        //切换视图按钮
        mBtnToSateLocation = (LinearLayout) findViewById(R.id.btnToSateLocation);
        mBtnToSateLocation.setOnClickListener(this);
        mBtnToSNR = (LinearLayout) findViewById(R.id.btnToSNR);
        mBtnToSNR.setOnClickListener(this);
        mBtnToDetailInfo = (LinearLayout) findViewById(R.id.btnToDetailInfo);
        mBtnToDetailInfo.setOnClickListener(this);
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding first stops new board data from being posted while the views are cleared.
        unRegister(); // 取消注册
        // Only the shown view is cleared, matching the rule that only the shown view receives GSV
        // maps.
        if (mSnrView.isShown()) mSnrView.clearSatellites();
        if (mLocationView.isShown()) mLocationView.clearSatellites();
        if (mDetailView.isShown()) mDetailView.clearSatellites();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToDetailInfo:
                showDetailView();
                break;
            case R.id.btnToSNR:
                showSNRView();
                break;
            case R.id.btnToSateLocation:
                showSateLocation();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
    /**显示位置视图*/
    private void showSateLocation() {
        // Each show method makes one of the three views visible and hides the other two, and the
        // legend is visible only with the location view; the guard skips the work when the target
        // view is already shown.
        if(!mLocationView.isShown()){
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.VISIBLE);
            mRllegend.setVisibility(View.VISIBLE);
            mDetailView.setVisibility(View.GONE);
        }
    }
    /**显示SNR视图*/
    private void showSNRView() {
        if(!mSnrView.isShown()){
            mSnrView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
        }

    }

    /**显示详细视图*/
    private void showDetailView() {
        if(!mDetailView.isShown()){
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
