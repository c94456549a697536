/*
 * Singleton that filters stick commands produced from image detection. The avoidSwing family spots
 * back-and-forth oscillation beyond a threshold inside a time window, then halves large commands
 * for a while. The other functions ramp pitch by vertical offset, map horizontal offset to rudder,
 * and limit forward easing. All three elevator filters share upTime, downTime, isSwinging and
 * swingRDThreshold, so mixing them mixes their state. The rudder filter keeps its own separate
 * fields.
 */
package com.dordalix.hbsdrone.picDetection

import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX

object GZRockControl {
    private var totalRock = 0.0

    private var totalY = 0

    private var totalV = 0.0

    private var positonXTemp = 0
    private var positonYTemp = 0



    private var beginSwingTim : Long = 0

    private var upTime : Long = 0

    private var entime : Long = 0

    private var downTime : Long = 0

    private var isFirstIn = false

    private var isSwinging = false


    /**
     * Elevator magnitude counted as a push up or down, and above which commands are halved. Once
     * avoidSwingH117P has run it stays at 50 for every elevator filter.
     */
    private var swingRDThreshold = 150

    private var swingRudderThreshold = 80

    /**
     * Reversals counted by avoidSwing; it is cleared only when a swing window ends with a count
     * above 1.
     */
    var countTemp = 0

    private var rudderBeginSwingTim : Long = 0

    private var rudderUpTime : Long = 0

    private var rudderDownTime : Long = 0

    private var rudderIsFirstIn = false

    private var rudderIsSwinging = false



    /**
     * Clears only the accumulators and position temps; swing timers, flags and addRocket keep
     * their values.
     */
    fun reset() {
        totalRock = 0.0
        totalY = 0
        totalV = 0.0
        positonXTemp = 0
        positonYTemp = 0
    }

    /**
     * Trace with check 2000: up at 1000, down at 1500 gives up<down, matching the initial false,
     * so no count. Up at 2000 flips the order, count 1. Down at 2500 flips again, count 2, and
     * swinging starts at 2500. From then on, |elevator|>threshold is halved (-300 to -150) until
     * dealTimeThreshold ms pass.
     */
    fun avoidSwing(time : Long, elevatorIn : Double, checkThreshold : Int, dealTimeThreshold : Int) : Double{
        var elevator = elevatorIn
        if(elevator > swingRDThreshold) {
            upTime = time
        }else if(elevator < -swingRDThreshold){
            downTime = time
        }
        if(upTime > 0 && downTime > 0)
        {
            if(Math.abs(upTime-downTime) < checkThreshold) {
                if (isFirstIn != (upTime - downTime > 0)) {
                    countTemp++
                }
                isFirstIn = upTime - downTime > 0
            }
        }
        if(countTemp > 1 && !isSwinging) {
            isSwinging = true
            beginSwingTim = time

        }
        if (isSwinging && (time-beginSwingTim) < dealTimeThreshold){
            if(Math.abs(elevator) > swingRDThreshold) {
                elevator /= 2
            }
        }else {
            if(countTemp > 1){
                countTemp = 0
            }
            isSwinging = false
        }
        return elevator
    }

    /**
     * Sequence state for avoidSwing2 and avoidSwingH117P: bRecode means an up was seen, bRecodeTwo
     * means a down followed it, needRecode means the second up was captured at threeTime.
     */
    var threeTime: Long = 0

    var needRecode = false

    var bRecode = false

    var bRecodeTwo = false

    /**
     * Detects an up, down, up sequence. upTime keeps updating until the down arrives. Example: up
     * at 1000, down at 1400, up at 1800 gives threeTime-upTime=800; with check 2000 swinging
     * starts and halving lasts until time-threeTime reaches dealTimeThreshold.
     */
    fun avoidSwing2(time : Long, elevatorIn : Double, checkThreshold : Int, dealTimeThreshold : Int) : Double{

        var elevator = elevatorIn
        if(elevator > swingRDThreshold && !bRecodeTwo) {
            upTime = time
            bRecode = true
        }
        if(elevator < -swingRDThreshold && bRecode){
            downTime = time
            bRecode = false
            bRecodeTwo = true
        }
        if(elevator > swingRDThreshold && bRecodeTwo && !needRecode){
            needRecode = true
            threeTime = time
            bRecodeTwo = false
        }
        if(threeTime-upTime < checkThreshold && needRecode){
            isSwinging = true
        }
        if (isSwinging && (time-threeTime) < dealTimeThreshold){
            if(Math.abs(elevator) > swingRDThreshold) {
                elevator /= 2
            }
        }else {
            needRecode = false
            isSwinging = false
        }
        return elevator
    }

    /**
     * Same sequence logic as avoidSwing2, but it first lowers the shared threshold to 50.
     */
    fun avoidSwingH117P(time : Long, elevatorIn : Double, checkThreshold : Int, dealTimeThreshold : Int) : Double{
        var elevator = elevatorIn
        swingRDThreshold = 50
        if(elevator > 50 && !bRecodeTwo) {
            upTime = time
            bRecode = true
        }
        if(elevator < -swingRDThreshold && bRecode){
            downTime = time
            bRecode = false
            bRecodeTwo = true
        }
        if(elevator > swingRDThreshold && bRecodeTwo && !needRecode){
            needRecode = true
            threeTime = time
            bRecodeTwo = false
        }
        if(threeTime-upTime < checkThreshold && needRecode){
            isSwinging = true
        }
        if (isSwinging && (time-threeTime) < dealTimeThreshold){
            if(Math.abs(elevator) > swingRDThreshold) {
                elevator /= 2
            }
        }else {
            needRecode = false
            isSwinging = false
        }
        return elevator
    }

    /**
     * 俯仰做插值 使用时用来控制插值
     */
    var addRocket : Double = 0.0
    var lastAddRocket : Double = 0.0;
    /**
     * Counts calls beyond ±25 percent since the last step; the forward and backward branches share
     * it.
     */
    var interCount = 0;
    /**
     * yRate is yPosition as a percent of half the picture height. Beyond ±25, each (i+1)th such
     * call adds elevator*d to addRocket, up to magnitude 1000. Inside ±20 it removes twice that,
     * clamped at 0. Example: elevator 100, d 0.1, i 2, yRate 30: the third call gives addRocket 10
     * and output 110.
     */
    fun interpolationRocket(elevator : Double, yPosition : Double, i : Int, d : Double): Double{
        var newElevator = elevator
        var yRate = (yPosition / (Constants.DETECTION_PIC_HEIGHT / 2) * 100 );

        if(yPosition > 0){
            if( addRocket < 0)
                addRocket = 0.0;
           if(yRate > 25) {
               if (++interCount > i) {
                   if(addRocket < 1000)
                    addRocket += elevator * d;
                   LogX.e("插值：增加：addRocket=" + addRocket + "  增加" + (lastAddRocket - elevator));
                   interCount = 0;
               }
           }
            if (yRate < 20){
                addRocket -= elevator * d*2;
                if( addRocket < 0)
                    addRocket = 0.0;
                LogX.e("插值：减少：addRocket=" + addRocket + "  减少" + (lastAddRocket - elevator));
            }
            newElevator += addRocket;
        }else{
            if( addRocket > 0)
                addRocket = 0.0;
            if(yRate < -25) {
                if (++interCount > i) {
                    if( -addRocket < 1000)
                        addRocket += elevator * d;
                    LogX.e("插值：向后增加：addRocket=" + addRocket + "  增加" + (lastAddRocket - elevator));
                    interCount = 0;
                }
            }
            if (yRate > -20){
                addRocket -= elevator * d*2;
                if( addRocket > 0)
                    addRocket = 0.0;
                LogX.e("插值：向后减少：addRocket=" + addRocket + "  减少" + (lastAddRocket - elevator));
            }
            newElevator += addRocket;
        }
        LogX.e("插值：addRocket=" + addRocket + "   "+(lastAddRocket - newElevator ) + "  elevator=" + newElevator +
                "  " +yPosition+ "=" + yPosition + "  yRate=" + yRate  );
        lastAddRocket = addRocket;

        // Final output is clamped to ±1000 even when addRocket itself stayed inside its limit.
        if( Math.abs(newElevator) > 1000)
            newElevator = if(newElevator > 0) 1000.0 else -1000.0;
        return newElevator;
    }

    var rudderRaw = 0.0
    var debugJieRFTag = ""

    /**
     * Beyond ±0.4 the rudder is ±250. Between 0.1 and 0.4 it is scaled, so 0.3 with turnMaxRock
     * 500 gives 150. Smaller values give 0; a scale of exactly 0 takes the negative branch.
     * debugJieRFTag is not updated in the ±250 bands.
     */
    fun dealRudderRaw(xPositionScale : Double, turnMaxRock : Int) : Double{
        if(xPositionScale > 0){
            if(xPositionScale > 0.4){
                rudderRaw = 250.0
            }else if(xPositionScale > 0.1){
                rudderRaw = xPositionScale*turnMaxRock
                debugJieRFTag = "2"
            }else{
                rudderRaw = 0.0
                debugJieRFTag = "1"
            }
        }else{
            if(xPositionScale < -0.4){
                rudderRaw = -250.0
            }else if(xPositionScale < -0.1){
                rudderRaw = xPositionScale*turnMaxRock
                debugJieRFTag = "2"
            }else{
                rudderRaw = 0.0
                debugJieRFTag = "1"
            }
        }
        rudderRaw = avoidRudderSwing(System.currentTimeMillis(),rudderRaw,4000,3000)
        return rudderRaw
    }

    var rudderCountTemp = 0

    /**
     * Same reversal counting as avoidSwing, but on separate rudder state with threshold 80.
     */
    fun avoidRudderSwing(time : Long, rudderIn : Double, checkThreshold : Int, dealTimeThreshold : Int) : Double{
        var rudder = rudderIn
        if(rudder > swingRudderThreshold) {
            rudderUpTime = time
        }else if(rudder < -swingRudderThreshold){
            rudderDownTime = time
        }
        if(rudderUpTime > 0 && rudderDownTime > 0)
        {
            if(Math.abs(rudderUpTime-rudderDownTime) < checkThreshold) {
                if (rudderIsFirstIn != (rudderUpTime - rudderDownTime > 0)) {
                    rudderCountTemp++
                }
                rudderIsFirstIn = rudderUpTime - rudderDownTime > 0
            }
        }
        if(rudderCountTemp > 1 && !rudderIsSwinging) {
            rudderIsSwinging = true
            rudderBeginSwingTim = time

        }
        if (rudderIsSwinging && (time-rudderBeginSwingTim) < dealTimeThreshold){
            if(Math.abs(rudder) > swingRudderThreshold) {
                rudder /= 2
                LogX.e("处理航向荡秋千-------------------------")
            }
        }else {
            if(rudderCountTemp > 1){
                rudderCountTemp = 0
            }
            rudderIsSwinging = false
        }
        return rudder
    }

    /**
     * Lowers elevator toward elevatorTemp by at least 20, or 8 percent of elevatorTemp, per call,
     * never below elevatorTemp. Example: 400 with temp 300 drops by 24 to 376. 110 with temp 100
     * would reach 90 but returns 100.
     */
    fun dealBackForward(elevatorTemp: Double,elevatorIn: Double):Double
    {
        var elevator= elevatorIn
        if(elevator > elevatorTemp)
        {
            var temp:Double = 0.08 *elevatorTemp
            var speed = if(temp<20) 20.0 else temp
            elevator = elevator-speed
        }
        var ss  = if(elevator<elevatorTemp) -1 else if(elevator==elevatorTemp)
            0
        else
            1
        return Math.max(elevator, elevatorTemp)
    }

}
