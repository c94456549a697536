/*
 * Reads the update description of one product from the JSON string saved in preferences under
 * FIRMWARE_VERSIONS. The constructor pulls version, update texts, total size and force flag from
 * root.firmware.<productName>. getFirmwareVersion maps one component under that product's own
 * firmware object to a FirmwareBean with a derived folder path. Every lookup parses the whole
 * string again and walks the same path, treating an empty string or any missing level as no data.
 */
package com.alretra.drone.h517A.firmwareUpdate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

/**
 * Description :产品升级信息
 */
public class ProductUpdateBean {
    String version;
    String en_update_info;
    String cn_update_info;
    long total_size;
    int force;

    FirmwareBean firmware;
    Context context;
    String jsonStr;
    String productName;

    public ProductUpdateBean() {
    }

    public ProductUpdateBean(Context context, String productName) {
        this.context = context;
        this.productName = productName;
        // An empty default means no stored data; every lookup then returns its empty or zero
        // default.
        jsonStr = PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "");
        // One try covers all five reads, so the first exception leaves that field and all later
        // ones at their defaults, and the object is still built.
        try {
            version = getString("version");
            en_update_info = getString("en_update_info");
            cn_update_info = getString("cn_update_info");
            total_size = getLong("total_size");
            force = getInt("force");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getString(String key) {
        String str = "";
        // Returns an empty string when the JSON string is empty or the root, firmware or product
        // object is missing; otherwise returns whatever the product holds for the key.
        if (!"".equals(jsonStr)) {
            JSONObject root = JSONObject.parseObject(jsonStr);
            if (root != null) {
                JSONObject firmwareMain = root.getJSONObject("firmware");
                if (firmwareMain != null) {
                    JSONObject product = firmwareMain.getJSONObject(productName);
                    if (product != null) {
                        str = product.getString(key);
                    }
                }
            }
        }
        return str;
    }

    public long getLong(String key) {
        long result = 0;
        if (!"".equals(jsonStr)) {
            JSONObject root = JSONObject.parseObject(jsonStr);
            if (root != null) {
                JSONObject firmwareMain = root.getJSONObject("firmware");
                if (firmwareMain != null) {
                    JSONObject product = firmwareMain.getJSONObject(productName);
                    if (product != null) {
                        result = product.getLong(key);
                    }
                }
            }
        }
        return result;
    }

    public int getInt(String key) {
        int result = 0;
        if (!"".equals(jsonStr)) {
            JSONObject root = JSONObject.parseObject(jsonStr);
            if (root != null) {
                JSONObject firmwareMain = root.getJSONObject("firmware");
                if (firmwareMain != null) {
                    JSONObject product = firmwareMain.getJSONObject(productName);
                    // Unlike getLong, checks containsKey first and reads with getIntValue, so a
                    // missing key yields 0.
                    if (product != null && product.containsKey(key)) {
                        result = product.getIntValue(key);
                    }
                }
            }
        }
        return result;
    }

    public FirmwareBean getFirmwareVersion(String mark1) {
        FirmwareBean firmwareBean = null;
        try {
            if (!"".equals(jsonStr)) {
                JSONObject root = JSONObject.parseObject(jsonStr);
                if (root != null) {
                    JSONObject firmwareMain = root.getJSONObject("firmware");
                    if (firmwareMain != null) {
                        JSONObject product = firmwareMain.getJSONObject(productName);
                        if (product != null) {
                            // Components sit under a second firmware object inside the product,
                            // keyed by mark1.
                            JSONObject swares = product.getJSONObject("firmware");
                            if (swares != null) {
                                JSONObject softWare = swares.getJSONObject(mark1);
                                if (softWare != null) {
                                    firmwareBean = JSON.parseObject(softWare.toString(), FirmwareBean.class);
                                    // Builds the relative folder from product name, product
                                    // version, component name and component version; product P,
                                    // version 1.2, mark1 cam and bean version 3.0 give
                                    // P1.2/cam/3.0. The product version is the one the constructor
                                    // read.
                                    firmwareBean.setFirmwarepath(productName + version + "/" + mark1 + "/" + firmwareBean.getVersion());
                                    firmwareBean.setSoftwareName(mark1);
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are swallowed and give null, the same result as a missing component.
            e.printStackTrace();
        }
        return firmwareBean;
    }

    /**
     * Same lookup as getFirmwareVersion, so callers get null when the component is absent.
     */
    public FirmwareBean getFirmware(String mark) {
        return getFirmwareVersion(mark);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEn_update_info() {
        return en_update_info;
    }

    public void setEn_update_info(String en_update_info) {
        this.en_update_info = en_update_info;
    }

    public String getCn_update_info() {
        return cn_update_info;
    }

    public void setCn_update_info(String cn_update_info) {
        this.cn_update_info = cn_update_info;
    }

    public long getTotal_size() {
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }


    @Override
    public String toString() {
        return "ProductUpdateBean{" +
                ", version='" + version + '\'' +
                ", en_update_info='" + en_update_info + '\'' +
                ", cn_update_info='" + cn_update_info + '\'' +
                ", total_size=" + total_size +
                ", force=" + force +
                '}';
    }
}
