/*
 * Number and unit helpers: fixed-decimal formatting that always uses a dot as the separator, dp/px
 * conversion by display density, seconds to mm:ss text, and float addition through BigDecimal.
 */
package com.dordalix.hbsdrone.alretra501M.hutils

import android.content.Context

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object CommonTools
{
    /**
     * 对float型保留1位小数
     * @param number
     * @return
     */
    @JvmStatic
    fun floatFormat_OnePoint(number: Float): String
    {
        // The pattern keeps at least one integer digit and exactly one decimal, and rounds
        // half-even by default: 0.25f gives "0.2".
        val decimalFormat = DecimalFormat("######0.0")
        val decimalFormatSymbols = DecimalFormatSymbols()// 获取java实例DecimalFormatSymbols
        // Set explicitly so that locales which use a comma still produce a dot.
        decimalFormatSymbols.decimalSeparator = '.'// 设置小数点分隔符为“.”
        decimalFormat.decimalFormatSymbols = decimalFormatSymbols
        return decimalFormat.format(number)
    }

    /**
     * 对double型保留1位小数
     * @param number
     * @return
     */
    @JvmStatic
    fun floatDouble_OnePoint(number: Double): String
    {
        val decimalFormat = DecimalFormat("######0.0")
        val decimalFormatSymbols = DecimalFormatSymbols()// 获取java实例DecimalFormatSymbols
        decimalFormatSymbols.decimalSeparator = '.'// 设置小数点分隔符为“.”
        decimalFormat.decimalFormatSymbols = decimalFormatSymbols
        return decimalFormat.format(number)
    }

    /**
     * 对double型保留3位小数
     * @param number
     * @param size 未使用
     * @return
     */
    @JvmStatic
    fun floatDouble_OnePoint(number: Double,size:Int): String
    {
        val decimalFormat = DecimalFormat("######0.000")
        val decimalFormatSymbols = DecimalFormatSymbols()// 获取java实例DecimalFormatSymbols
        decimalFormatSymbols.decimalSeparator = '.'// 设置小数点分隔符为“.”
        decimalFormat.decimalFormatSymbols = decimalFormatSymbols
        return decimalFormat.format(number)
    }

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**

     * 根据手机的分辨率将px(像素)转成dp
     */
    @JvmStatic
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Same rounding in reverse: 28px at density 2.75 is about 10.18, which gives 10dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    @JvmStatic
    fun secToMinuteSecond(secondTotal: Int): String
    {
        val defaultReturn="00:00"
        // Zero or negative totals return "00:00".
        if(secondTotal<=0)
            return  defaultReturn
        var returnT= defaultReturn
        var totalSecond=secondTotal
        // Minutes are not capped: 125 gives "02:05" and 6000 gives "100:00".
        val minute=totalSecond/60

        val minuteS=if(minute<10) "0"+minute
                            else minute.toString()

        totalSecond%=60
        val secondS=if(totalSecond<10) "0"+totalSecond
        else totalSecond.toString()

        returnT=minuteS+":"+secondS
        return returnT
    }

    fun addFloat(f1: Float,f2: Float): Float {
        // valueOf uses the decimal text of the widened double, so 0.1f enters as
        // 0.10000000149011612; the sum is rounded back to float at the end.
        return BigDecimal.valueOf(f1.toDouble()).add(BigDecimal.valueOf(f2.toDouble())).toFloat()
    }
}
