package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.Intent
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MReturnBackDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter( private val context: Context,private val view : H117SContract.View,
                      private val drone: AlretraDrone,private val app: AlretraDroneApplication) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {





    private var disConnectionTip : String = ""

    private var needFormatSDCardTag : Boolean = false

    //用户是否已经主动格式化过SDcard
    var userRequestFormatSDcard : Boolean = false

    private var commRunnableStatus : Int = 0
    private var downing : Boolean = false
    private var isErrorDrone : Boolean = false
    private var isLock : Boolean = false
    private var isShowLockDialog : Boolean = false
    private var unloackTag : Int = 0
    var showingForceFlyTips : Boolean = false
    var isLockConfirmDialog : IsLockConfirmDialog? = null

    private fun setIsUnLockDialog(context: Context,title:String,confirmButtonText: String, cacelButtonText: String){
         isLockConfirmDialog= IsLockConfirmDialog(context,title,confirmButtonText,cacelButtonText)
        (isLockConfirmDialog as IsLockConfirmDialog).show(context as H117SActivity)
        isLockConfirmDialog?.setClicklistener(object : IsLockConfirmDialog.ClickListenerInterface{
            override fun doConfirm() {
                if (airIsBinding()) {
                    //判断是否前保持解锁GPS信号不好不要解锁
                    val hUnlock117A = PreferenceUtils.getPrefBoolean(context, Constants.H_NO_GPS_CAN_UNLOCK_117A, false);
                    // When the no-GPS-unlock preference is on and the fix is weak, a 3000 ms tip
                    // is shown and no unlock is sent.
                    if(!drone.airGPS.isGpsSignalGood && hUnlock117A){
                        noticeTip(context.resources.getString(R.string.h117_GPS_is_too_weak_fly),1,3000);
                    }else {
                        // isLock here tracks the dialog title set by updateLockConfirmDialog. True
                        // means the dialog currently offers unlocking.
                        if (isLock) {
                            selectUnLock = true
                            unloackTag = 0
                            // With a good GPS fix, unlocking goes straight on unless the
                            // low-battery warning takes over. Without a fix, the user must first
                            // confirm in the force-fly dialog.
                            if (drone.airGPS.isGpsSignalGood) {
                                //低电量警告
                                if(!lowBatteryWarning()){sendUnLock(true)}
                            } else {
                                //弹出cf确认对话框
                                forceFlyTips()

                                unloackTag = 0;

                            }
                        } else {
                            unloackTag = 0;
                            sendUnLock(false)
                        }
                    }
                }
                    // These run whether or not the aircraft is bound, so confirming always closes
                    // the dialog and clears the showing flag.
                    isShowLockDialog = false
                    isLockConfirmDialog?.dismiss()


            }

            override fun doCancel() {
                selectUnLock = false
                isShowLockDialog = false
                    isLockConfirmDialog?.dismiss()

            }

        })

    }
    fun forceFlyTips() {
        // The flag keeps a second force-fly dialog from opening over the first. It is cleared only
        // in the dismiss listener, which covers every way the dialog can close.
        if(showingForceFlyTips){
            return
        }

        showingForceFlyTips = true

        var takeOffDialog = H501MCommonDialog(
            context,
            context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_connect),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_take_off),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_give_up),
            R.drawable.alretra_501_gps_dialog_bg,
            0
        )
        takeOffDialog.show(context as H117SActivity)
        takeOffDialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                //低电量警告
                if(!lowBatteryWarning()){sendUnLock(true)}
                takeOffDialog.dismiss()
            }

            override fun doCancel() {
                takeOffDialog.dismiss()
            }

        })
        takeOffDialog.setOnDismissListener() {
            showingForceFlyTips = false
        }
    }


    private fun startCDialog(){

        // Returns at once for a drone flagged by isErrorDrone. The certification screen opens only
        // when it is not already in front and H117SActivity is, so repeated calls do not stack
        // copies.
        if(isErrorDrone){return}
        if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog")) {
            if (Utils.isForeground(context, "com.dordalix.hbsdrone.alretra117S.H117SActivity")) { // 应用在前台
                val intent = Intent(context, EquipmentCertificationDialog::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
            }
        }
    }

    private fun updateLockConfirmDialog(lock: Boolean){
        // lock true switches the title to the lock wording and sets isLock false. Otherwise it
        // switches to unlock wording and sets isLock true. Both happen only while the dialog is
        // showing; a closed or null dialog leaves isLock unchanged.
        if(lock){
            val dialog = isLockConfirmDialog
            if(dialog!=null){
                if(dialog.isShowing){
                    dialog.setContextTitle(context.resources.getString(R.string.alretra_603_lock_dron));
                    isLock = false;
                }
            }
        }else{
            val dialog = isLockConfirmDialog
            if(dialog!=null){
                if(dialog.isShowing){
                    dialog.setContextTitle(context.resources.getString(R.string.alretra_603_unlock_dron));
                    isLock = true;
                }
            }
        }
    }

    private fun turnBack(){
        val turnBackNoGpsDialog =  H501MCommonDialog(context, context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
            context.resources.getString(R.string.alretra_501_turn_back_dialog_gps_weak),
            context.resources.getString(R.string.alretra_501_turn_back_auto_manually), context.resources.getString(R.string.alretra_501_turn_back_manually),R.drawable.alretra_501_gps_dialog_bg, 0)
        turnBackNoGpsDialog.show(context as H117SActivity)
        turnBackNoGpsDialog.setClicklistener(object :H501MCommonDialog.OnCommonClickListenerInterface{
            override fun doConfirm() {
                startReturnBack(2)
                turnBackNoGpsDialog.dismiss()
            }

            override fun doCancel() {
                turnBackNoGpsDialog.dismiss()
            }

        })
    }

    private var backType:Int? = null
    private fun returnBackDialog(title:String,message:String,image:Int){

        var mReturnBackDialog = H501MReturnBackDialog(context, title,message,context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel), image)
        mReturnBackDialog.show(context as H117SActivity)
        // Set as soon as the return dialog is shown, before the user chooses.
        TypeCommon.sendPhoneLat = true;
        mReturnBackDialog.setClicklistener(object :H501MReturnBackDialog.OnCommonClickListenerInterface{
            override fun doConfirm(backType: Int, misFaster: Boolean) {
                if(airIsConnection){
                    // Type 1 resets unlock state and marks a descent before sending return
                    // instruction 1.
                    if(backType == 1){
                        unloackTag = 0;
                        isLock = false;
                        downing = true;
                        airBackInstructions(1);
                    }else {
                        //判断GPS信号是否比较好
                        if(backType == 3){
                            val lat = app.localLatLon.notifyLat;
                            val lon = app.localLatLon.notifyLon;
                            // Type 3 needs a usable phone position: an accuracy value of 20 or
                            // less and a latitude and longitude that are not exactly 0.0. For
                            // example, an accuracy of 35 stops it with a tip.
                            if(app.localLatLon.locationAccuracy > 20 || lat == 0.0 || lon == 0.0){
                                noticeTip((context as H117SActivity).resources.getString(R.string.zino_return_tip1),1,3000);
                            }else{
                                startReturnBack(backType, misFaster);
                            }
                        }else{
                            startReturnBack(backType, misFaster);
                        }
                    }

                }else{
                    // While disconnected, confirming only shows the disconnection tip, which stays
                    // empty until it is assigned.
                    noticeTip(disConnectionTip,1,3000)
                }
                mReturnBackDialog.dismiss()
            }

            override fun doCancel() {
                mReturnBackDialog.dismiss()
            }

        })
    }

    var turnBackDialog :H501MCommonDialog? = null
    private fun turnBackOrCancelBack(isTurnBack: Boolean,title: String,message: String,image: Int){
        turnBackDialog = H501MCommonDialog(context, title,message, context.resources.getString(R.string.setting_yes), context.resources.getString(R.string.setting_no),image, 0)
        turnBackDialog?.show(context as H117SActivity)
        turnBackDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if(isTurnBack){
                    stopReturnBack();
                    userTouchCancelBack = true;
                }else {
                    if(airIsConnection) {
                        // Returning home needs the motors running. With them stopped, the dialog
                        // closes early with a tip.
                        if (!drone.airHeartBeat.isMotorStatus) {
                            noticeTip(context.resources.getString(R.string.alretra_501_open_fly), 1, 3000);
                            turnBackDialog?.dismiss()
                            return
                        }
                        // With a weak GPS fix, the user chooses in the turnBack dialog, whose
                        // confirm starts return type 2. With a good fix, type 0 starts at once.
                        if (!drone.airGPS.isGpsSignalGood) {
                            turnBack()
                        } else {
                            startReturnBack(0);
                        }
                    }
                }
                turnBackDialog?.dismiss()
            }

            override fun doCancel() {
                turnBackDialog?.dismiss()
            }

        })
    }

    var downDialog: H501MCommonDialog? = null
    private fun downCancel(isTurnBack: Boolean,title: String,message: String,image: Int) {
        downDialog = H501MCommonDialog(
            context,
            title,
            message,
            context.resources.getString(R.string.setting_yes),
            context.resources.getString(R.string.setting_no),
            image,
            0
        )
        downDialog?.show(context as H117SActivity)
        downDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // Confirming sends return instruction 0. The isTurnBack flag passed in is not
                // read.
                airBackInstructions(0)
                downDialog?.dismiss()
            }

            override fun doCancel() {
                downDialog?.dismiss()
            }

        })
    }


    private var formatDialog : H501MCommonDialog? = null

    private fun needFormatSDCard(dialogContent : String,type : Int){


        // Only one format prompt is shown at a time. A second request while it is visible is
        // dropped, not queued.
        if(formatDialog != null && formatDialog?.isShowing == true){
            return
        }
        // Type 1 prompts every time. Any other type prompts once per presenter, and
        // needFormatSDCardTag then silences later requests of that type.
        if(type == 1 ){
            showNeedFormatSDCard(dialogContent,type)
        }else if(!needFormatSDCardTag){
            needFormatSDCardTag = true
            showNeedFormatSDCard(dialogContent,type)
        }




    }

    private fun showNeedFormatSDCard(dialogContent : String,type : Int){
        formatDialog = H501MCommonDialog(context,context.resources.getString(R.string.alretra_zino_sdcard_format_title),
            dialogContent,context.resources.getString(R.string.alretra_zino_sdcard_format_ok),context.resources.getString(R.string.button_setup_cancel), 0, 0)

        formatDialog?.setCancelable(false)
        formatDialog?.setCanceledOnTouchOutside(false)
        formatDialog?.show(context as H117SActivity)

        formatDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                formatDialog?.dismiss()
                formatDialog = null
                // The status is recorded and the old comm runnable is cancelled before a new one
                // starts with 5. The send happens between them, so the runnable tracks the format
                // request, not an earlier command.
                commRunnableStatus = MSGWHAT.WHAT_148 //格式化sd卡
                userRequestFormatSDcard = true
                drone.mavLinkSendMessageh501m.sendFormatSDCard()
                cancelCommRunnable()
                startCommRunnable(5)
            }

            override fun doCancel() {
                formatDialog?.dismiss()
                formatDialog = null
                // Cancelling a type 0 prompt sets the once-only tag, so it is not shown again.
                // Cancelling a type 1 prompt leaves it free to reappear.
                if(type == 0){needFormatSDCardTag = true }
            }
        })

    }


    //根据航点任务是否为空更新上传状态
    private fun setUplaodStatu() : Boolean{
        // Returns whether a mission is loaded, after pushing the same value to the view.
        if(app.h501mMission.isEmpty()){
            view.setUplaodStatu(false);
            return false
        }else {
            view.setUplaodStatu(true);
            return true
        }
    }

    private var bearing = 0f

    override fun setBearing(bearing: Float) {
        this.bearing = bearing
    }

}
