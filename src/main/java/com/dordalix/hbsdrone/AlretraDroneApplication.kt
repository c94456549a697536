/*
 * Builds the app-wide objects a drone controller needs when the process starts, and keeps them as
 * fields that screens reach through the companion's instance. onCreate first clears an old map
 * cache once, then runs initData. initData creates the map, mission, GPS, Bluetooth, USB, download
 * and upload helpers, most of them around the shared drone object, resets a few stored flags, and
 * starts location and the USB service. onTerminate unbinds that service, and stopVideoplayer
 * shares the isStopTag flag with a delayed runnable so repeated stop requests are ignored.
 */
package com.dordalix.hbsdrone

import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler

import com.dordalix.hbsdrone.BleDevice.ht009.BLEBroadcastReceiver
import com.dordalix.hbsdrone.BleDevice.ht009.BluetoothNotify
import com.dordalix.hbsdrone.BleDevice.ht009.RegisterBleUUID
import com.dordalix.hbsdrone.activities.bean.Freshcoordinate
import com.dordalix.hbsdrone.activities.bean.LocalLatLon
import com.dordalix.hbsdrone.activities.bean.Rocker
import com.dordalix.hbsdrone.data.Dao
import com.dordalix.hbsdrone.drone.variables.AirLine
import com.dordalix.hbsdrone.drone.variables.CameraFocus
import com.dordalix.hbsdrone.drone.variables.GPS
import com.dordalix.hbsdrone.drone.variables.Guide
import com.dordalix.hbsdrone.drone.variables.GuidedPoint
import com.dordalix.hbsdrone.drone.variables.mission.Mission
import com.dordalix.hbsdrone.googleMap.mission.GoogleMission
import com.dordalix.hbsdrone.googleMap.variables.GoogleCameraFocus
import com.dordalix.hbsdrone.googleMap.variables.GoogleGPS
import com.dordalix.hbsdrone.googleMap.variables.GoogleGuidedPoint
import com.dordalix.hbsdrone.helpers.units.Altitude
import com.dordalix.hbsdrone.alretra501M.api.ApiHttpClient
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.share.download.DownloadAirImage
import com.dordalix.hbsdrone.share.download.SambaDownloadUtil
import com.dordalix.hbsdrone.share.newManager.SDcardImageBean
import com.dordalix.hbsdrone.share.newManager.SambaUtil
import com.dordalix.hbsdrone.share.newManager.SaveImageToRaw
import com.dordalix.hbsdrone.ucenter.Config
import com.dordalix.hbsdrone.ucenter.GsonBean
import com.dordalix.hbsdrone.ucenter.HttpThread
import com.dordalix.hbsdrone.ucenter.ThreeBean
import com.dordalix.hbsdrone.ucenter.UcPreserter
import com.dordalix.hbsdrone.ucenter.WebViewSet
import com.dordalix.hbsdrone.usbmuxd.usb.AlretraUSBClient
import com.dordalix.hbsdrone.usbmuxd.usb.USBBroadcastReceiver
import com.dordalix.hbsdrone.usbmuxd.usb.USBConnectBroadcastReceiver
import com.dordalix.hbsdrone.utils.AirStatusManage
import com.dordalix.hbsdrone.utils.CommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.AlretraSystemSetting
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.NetUtil
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.TestNetworkAvailable
import com.dordalix.hbsdrone.utils.TestNetworkIsConn
import com.dordalix.hbsdrone.utils.ToastUtil
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.videoDecode.Decode
import com.example.androidvideoplayer.VideoPlayer
import com.quaneno.vodupload.bean.StsOrVodModel
import com.quaneno.vodupload.requestHttp.OSSMultiUpload
import com.quaneno.vodupload.requestHttp.RequestStsAuthorization
import com.quaneno.vodupload.requestHttp.SynDataToService
import com.quaneno.vodupload.requestHttp.VodMultiUpload
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.service.VideoLocalSocket
import com.bridalor.tcp.ReceiveAirVideoClient
import com.lxj.feedback.SystemErrorTest.CrashHandler
import com.mob.MobSDK
import com.lorlavel.db.AirDao
import com.elnotix.util.RecordUtil
import com.elnotix.util.TrackUtil

import java.io.File

import net.tsz.afinal.FinalHttp

import org.litepal.LitePal

class AlretraDroneApplication : AlretraHandleMessageApp() {
    var isOpenAirportRunway = false //机场跑道是否打开
    var toastUtil = ToastUtil() //消息提示工具类
    var videoplayer = VideoPlayer() //视频播放
    var mRocker: Rocker = Rocker()
    var config: Config = Config()
    var webViewSet: WebViewSet = WebViewSet()
    var gsonBean: GsonBean = GsonBean()
    /**
     * Set while a stop is in progress and cleared 500 ms later by mRunnable; while it is true,
     * stopVideoplayer does nothing.
     */
    private var isStopTag = false
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that creates the
     * application, which on Android is the main thread; mRunnable runs there.
     */
    private val mHandler = Handler()

    // 主要业务对象
    var currentAirline = AirLine(-1)

    var altitude: Altitude = Altitude(0.0)

    var freshcoordinate: Freshcoordinate = Freshcoordinate()
    /**
     * These lateinit fields are assigned in initData, so reading one before onCreate has run it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var GPS: GPS
    lateinit var mission: Mission
    lateinit var guidedPoint: GuidedPoint
    lateinit var cameraFocus: CameraFocus
    lateinit var dao: Dao
    lateinit var airDao: AirDao
    lateinit var mGuide: Guide

    var localLatLon: LocalLatLon = LocalLatLon()

    /**
     * Created and started in initData and unbound in onTerminate, so onTerminate depends on
     * initData having completed.
     */
    lateinit var mAlretraUSBClient: AlretraUSBClient //启动USB管理
    lateinit var httpThread: HttpThread

    var mRecordUtil: RecordUtil = RecordUtil()

    // google地图相关
    lateinit var googleMission: GoogleMission
    lateinit var googleGuidedPoint: GoogleGuidedPoint
    lateinit var googleGPS: GoogleGPS
    lateinit var googleCameraFocus: GoogleCameraFocus

    lateinit var h501mMission: H501MMission
    lateinit var mTrackUtil: TrackUtil

    lateinit var testNetworkAvailable: TestNetworkAvailable
    lateinit var testNetworkIsConn: TestNetworkIsConn
    var netUtil: NetUtil = NetUtil()
    lateinit var alretraSystemSetting: AlretraSystemSetting

    var ucPreserter: UcPreserter = UcPreserter()
    var utils: Utils = Utils()


    lateinit var bluetoothNotify: BluetoothNotify //蓝牙工具类
    lateinit var registerBleUUID: RegisterBleUUID //注册ble的uuid工具类
    lateinit var bleBroadcastReceiver: BLEBroadcastReceiver //ble周围的广播

    // USB通讯
    lateinit var mUSBBroadcastReceiver: USBBroadcastReceiver //监听USB插入的广播接收者

    //USB打开以后，当连接飞机失败时的广播接收者
    lateinit var mUSBConnectBroadcastReceiver: USBConnectBroadcastReceiver

    //samba相关
    lateinit var sambaDownloadBean: SambaDownloadUtil
    lateinit var airStatusManage: AirStatusManage

    //简单的对话框
    lateinit var mCommonDialog: CommonDialog

    lateinit var threeBean: ThreeBean
    lateinit var mDownloadAirImage: DownloadAirImage //断点续传，单张下载图片

    //音视频同步
    lateinit var receiveAirVideoClient: ReceiveAirVideoClient


    //阿里云相关变量
    lateinit var videoDecode: Decode
    lateinit var stsAuthorization: RequestStsAuthorization
    lateinit var stsOrVodModel: StsOrVodModel
    lateinit var ossMultiUpload: OSSMultiUpload
    lateinit var synDataToService: SynDataToService
    lateinit var mVodMultiUpload: VodMultiUpload
    lateinit var saveImageToRaw: SaveImageToRaw
    var sDcardImageBean: SDcardImageBean = SDcardImageBean()

    lateinit var deviceIdUtil: DeviceIdUtil

    override fun onCreate() {
        super.onCreate()
        //清除google地图的旧缓存，只执行一次
        var sp = getSharedPreferences("google_bug", Context.MODE_PRIVATE)
        // The "fixed" key in the "google_bug" preferences records that ZoomTables.data in filesDir
        // was already deleted, so the delete runs on the first launch only and later launches skip
        // it.
        if (!sp.contains("fixed")) {
            //删除之前生成的缓存
            File(filesDir, "ZoomTables.data").delete()
            sp.edit().putBoolean("fixed", true).apply()
        }
        // initData runs before CrashHandler, the HTTP client, video decoding, MobSDK and LitePal
        // are set up in the lines below.
        initData()
        //初始化异常捕获
        CrashHandler.getInstance().init(this)
        // A new FinalHttp client is handed to ApiHttpClient on every process start.
        ApiHttpClient.setHttpClient(FinalHttp())
        videoDecode = Decode()
        // Hands this application to the VideoLocalSocket singleton, using the setter name as it is
        // declared.
        VideoLocalSocket.getInstance().setApplicatino(this)
        MobSDK.init(this)
        LitePal.initialize(this)
    }

    /**
     * Assigns most of the lateinit fields; it is public, and each further call would build new
     * helpers and register another USB receiver.
     */
    fun initData() {
        // Logging is switched off before anything else in this method runs.
        LogX.enabled = false
        // Each of these helpers, for both map variants, is constructed around the same drone
        // object.
        GPS = GPS(drone)
        googleGPS = GoogleGPS(drone)
        threeBean = ThreeBean(drone)
        httpThread = HttpThread(drone)
        //简单对话框
        mCommonDialog = CommonDialog()
        mission = Mission(drone)
        googleMission = GoogleMission(drone)
        guidedPoint = GuidedPoint(drone)
        googleGuidedPoint = GoogleGuidedPoint(drone)
        cameraFocus = CameraFocus(drone)
        googleCameraFocus = GoogleCameraFocus(drone)
        mGuide = Guide(drone)
        bluetoothNotify = BluetoothNotify(drone)
        testNetworkIsConn = TestNetworkIsConn(drone)
        //设置蓝牙的相关内容初始状态,GPS定位未获取
        PreferenceUtils.setPrefBoolean(
            applicationContext, Constants.ALRETRA_TEST_GPS_IS_USCCESS,
            false
        )
        PreferenceUtils.setPrefString(
            applicationContext, "ALRETRA_HT009_DEVICE_ADDRESS",
            ""
        )
        PreferenceUtils.setPrefBoolean(
            applicationContext, Constants.ALRETRA_NO_GPS_CAN_UNLOCK,
            false
        )
        //航线执行之前的准备工作
        mission.init(30.0)
        dao = Dao(drone, applicationContext)
        airDao = AirDao(applicationContext)
        mTrackUtil = TrackUtil(drone)

        //检测
        testNetworkAvailable = TestNetworkAvailable()
        alretraSystemSetting = AlretraSystemSetting(applicationContext)

        //蓝牙的相关内容
        registerBleUUID = RegisterBleUUID()
        bleBroadcastReceiver = BLEBroadcastReceiver()

        //打开USB监听广播
        mUSBBroadcastReceiver = USBBroadcastReceiver()
        mUSBConnectBroadcastReceiver = USBConnectBroadcastReceiver()
        // Only the connect receiver is registered here, for the USB_STATE action string; because
        // it is registered on the application, it stays active as long as the process does.
        registerReceiver(mUSBConnectBroadcastReceiver, IntentFilter("android.hardware.usb.action.USB_STATE"))


        sambaDownloadBean = SambaDownloadUtil()

        //空中状态的管理
        airStatusManage = AirStatusManage(drone)

        h501mMission = H501MMission(drone)
        h501mMission.init(30.0)

        //开启定位
        drone.gpsManager.localLatLon = localLatLon
        drone.gpsManager.openLocation()
        //开启USB绑定服务，并打开通道
        mAlretraUSBClient = AlretraUSBClient(AlretraApplication.getApplication())
        mAlretraUSBClient.startService()

        receiveAirVideoClient = ReceiveAirVideoClient()

        //音视频同步——获取阿里的认证
        stsAuthorization = RequestStsAuthorization()
        stsOrVodModel = StsOrVodModel()
        ossMultiUpload = OSSMultiUpload()
        synDataToService = SynDataToService()
        mVodMultiUpload = VodMultiUpload()
        saveImageToRaw = SaveImageToRaw(applicationContext)
        // DownloadAirImage receives the application itself, unlike the helpers above, which take
        // applicationContext or drone.
        mDownloadAirImage = DownloadAirImage(this)
        //创建原厂的主文件夹
        SambaUtil.creatMainFile()
    }

    //app退出的时候，连接绑定的需要关闭
    override fun onTerminate() {
        //解绑服务，并关闭连接
        mAlretraUSBClient.stopBindService()
        // The USB service is unbound before the superclass runs; Android does not call onTerminate
        // on production devices, so this path is not reached there.
        super.onTerminate()
    }

    //停止视频播放
    fun stopVideoplayer() {
        //设置播放的停止
        if (videoplayer.playState == 1 || videoplayer.playState == 2) {
            // Only play states 1 and 2 reach here, and within them the flag drops repeats. For
            // example, calls at 0 ms and 200 ms stop the player once, while a call at 600 ms,
            // after mRunnable has cleared the flag, stops it again if the state is still 1 or 2.
            if (!isStopTag) {
                isStopTag = true
                videoplayer.stop()
                videoplayer.detachSurface()
                // Schedules mRunnable to clear the flag after 500 ms.
                mHandler.postDelayed(mRunnable, 500)
            }
        }
    }

    private val mRunnable = object : Runnable {
        override fun run() {
            // Removes any other pending posts of this runnable before the flag is cleared, so no
            // queued copy runs later.
            mHandler.removeCallbacks(this)
            isStopTag = false
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private fun onLanguageChange() {
        AppLanguageUtils.changeAppLanguage(
            this,
            AppLanguageUtils.getSupportLanguage(
                AppLanguageUtils.getAppLanguage(
                    this
                )
            )
        )
    } // 使人可以脱离Context得到这么一个Application

    //设置全局变量
    companion object {
        /**
         * Starts at -1, and nothing in this class changes it.
         */
        var mCount = -1

        val instance: AlretraDroneApplication
            @JvmName("instance") get() {
                return AlretraApplication.baseApp as AlretraDroneApplication
            }

        val application: Context
            /**
             * Java callers see this as application(); it returns the context held by
             * AlretraApplication.
             */
            @JvmName("application") get() {
                return AlretraApplication.getApplication()
            }

        // Kotlin callers use both the property and the getter form.
        fun getApplication(): Context = application

        /**
         * Function form of the instance property, returning the same cast object.
         */
        fun getInstance(): AlretraDroneApplication = instance

        /** The chosen aircraft model, e.g. "H117P". */
        val airName: String
            get() = instance.drone.airBaseParameters.airSelectMode
    }
}
