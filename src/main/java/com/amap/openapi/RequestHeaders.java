/*
 * Builds the shared request header as one FlatBuffers table and returns its offset. It first
 * checks that a product id and a product version are configured. Next it creates every string in
 * the builder: the package name, the product version, and whichever device identifiers, brand,
 * model, license and map key are non-empty. Only then does it open the table through TableBuilder
 * and record those string offsets along with the scalar fields. FlatBuffers does not allow a
 * string to be created while a table is open, which is why the strings come first. The result is 0
 * when any exception or error is swallowed during encoding.
 */
package com.amap.openapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.location.common.DeviceInfo;
import com.amap.location.common.HeaderConfig;
import com.loc.FlatBufferBuilder;

/**
 * 序列化公共的 header 块信息
 */
public class RequestHeaders {
    /**
     * 序列化公共头信息
     *
     * @param builder 序列化使用的 builder
     * @param context 上下文
     * @return 头信息在 builder 中的偏移，出错时为 0
     */
    public static int encodeHeader(FlatBufferBuilder builder, Context context) {
        // This check runs outside the try. A missing product id or version therefore reaches the
        // caller as a RuntimeException instead of a 0 offset.
        checkConfig();
        int headerOffset = 0;

        try {
            int offsetSDKOption = builder.createString(context.getPackageName());
            int offsetProductVersion = builder.createString(HeaderConfig.getProductVerion());

            // The OAID is read twice, once for the emptiness test and once for encoding.
            // Integer.MIN_VALUE is the local "no string" marker, and it causes the matching slot
            // to be skipped further down.
            int offsetOaid = TextUtils.isEmpty(DeviceInfo.getOaidFromContext(context))
                    ? Integer.MIN_VALUE
                    : builder.createString(DeviceInfo.getOaidFromContext(context));

            String tid = DeviceInfo.getTid(context);
            int offsetTid = TextUtils.isEmpty(tid)
                    ? Integer.MIN_VALUE
                    : builder.createString(tid);

            String imei = DeviceInfo.getImei(context);
            int offsetImei = TextUtils.isEmpty(imei)
                    ? Integer.MIN_VALUE
                    : builder.createString(imei);

            String imsi = DeviceInfo.getImsi(context);
            int offsetImsi = TextUtils.isEmpty(imsi)
                    ? Integer.MIN_VALUE
                    : builder.createString(imsi);
            /* 长度超过16时截掉超出部分 */
            String s = Build.BRAND;
            // For example, a 20-character brand keeps only its first 16 characters. A null brand
            // passes through unchanged and is then treated as empty.
            if (s != null && s.length() > 16) {
                s = s.substring(0, 16);
            }
            int offsetBrand = TextUtils.isEmpty(s)
                    ? Integer.MIN_VALUE
                    : builder.createString(s);
            /* 长度超过16时截掉超出部分 */
            String model = Build.MODEL;
            if (model != null && model.length() > 16) {
                model = model.substring(0, 16);
            }
            int offsetModel = TextUtils.isEmpty(model)
                    ? Integer.MIN_VALUE
                    : builder.createString(model);

            int offsetLicense = TextUtils.isEmpty(HeaderConfig.getLicense()) ? Integer.MIN_VALUE
                    : builder.createString(HeaderConfig.getLicense());
            int offsetMapKey = TextUtils.isEmpty(HeaderConfig.getMapkey()) ? Integer.MIN_VALUE
                    : builder.createString(HeaderConfig.getMapkey());
            //开始写入所有offset
            TableBuilder.startTable(builder);

            // From here until endTable, only scalar and offset fields may be added, because no new
            // strings can be created while the table is open.
            TableBuilder.putByteSlot0(builder, HeaderConfig.getProductId());

            //应用包名
            TableBuilder.putIntSlot1(builder, offsetSDKOption);

            //版本号
            TableBuilder.putIntSlot2(builder, offsetProductVersion);

            // The Android SDK level is narrowed to a byte for this slot.
            TableBuilder.putByteSlot3(builder, (byte) DeviceInfo.getSdkInt());

            // wifi mac hash
            TableBuilder.putLongSlot8(builder, DeviceInfo.getWifiMacHash(context));

            //oaid
            if (offsetOaid != Integer.MIN_VALUE) {
                // Each optional slot is written only when its string exists. An omitted slot reads
                // back as its default of 0.
                TableBuilder.putIntSlot4(builder, offsetOaid);
            }

            //  tid
            if (offsetTid != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot5(builder, offsetTid);
            }

            //  imei
            if (offsetImei != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot6(builder, offsetImei);
            }

            //  imsi
            if (offsetImsi != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot7(builder, offsetImsi);
            }

            // brand
            if (offsetBrand != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot9(builder, offsetBrand);
            }

            // model
            if (offsetModel != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot10(builder, offsetModel);
            }

            // License and map key come from HeaderConfig rather than from the device, but they
            // follow the same skip-if-empty rule.
            if (offsetLicense != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot11(builder, offsetLicense);
            }

            if (offsetMapKey != Integer.MIN_VALUE) {
                TableBuilder.putIntSlot12(builder, offsetMapKey);
            }
            //写入完毕
            return TableBuilder.endTable(builder);
        } catch (Exception e) {

        } catch (Error e) {

        }
        // This line is reached only when encoding threw. Because headerOffset is still 0, callers
        // can test the result against 0.
        return headerOffset;
    }

    /**
     * 检查配置
     */
    private static void checkConfig() {
        // A negative product id or an empty version fails the check. The exception message appends
        // both current values.
        if (HeaderConfig.getProductId() < 0 || TextUtils.isEmpty(HeaderConfig.getProductVerion())) {
            throw new RuntimeException("必须在 HeaderBuildre 中，设置好 productId, productVerion"
                    + HeaderConfig.getProductId() + HeaderConfig.getProductVerion()
                    + "， 以及其他的值");
        }
    }


}
