/*
 * Holds a server configuration block as fifteen string fields, which fastjson fills when
 * ServiceConfigBean parses its config object. Nothing here parses, validates or converts the
 * values. fastjson matches JSON keys to these setters by name, so renaming a setter can stop its
 * key from being read. A key missing from the JSON leaves its field null, and no field has a
 * default.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

/**
 * The fields are package-private, so code outside this package reads them only through the
 * getters.
 */
public class ConfigData {
    /**
     * Values are stored exactly as they arrive from the reply, with no trimming or conversion.
     */
    String apperr_autoup;
    /**
     * The _x1 and _x2 fields arrive as separate keys and are never combined here.
     */
    String andriodforcever_x1;
    String andriodforcever_x2;
    /**
     * The _cn and _en fields come in pairs with the same stem. Each side is stored independently,
     * so one can be null while the other is set.
     */
    String zprofcvermsg_cn;
    String zprofcvermsg_en;
    String test_mode_key;
    String iosforceupdate_x1;
    String iosforceupdate_x2;
    String zinofcforcever;
    String zprofcforcever;
    String flyzone_set;
    String zinofcvermsg_cn;
    String zinofcvermsg_en;
    String zinopro_forbidver;
    String zino_forbidver;

    /**
     * Getters return the stored reference as it is, null included; no value is computed or
     * defaulted.
     */
    public String getApperr_autoup() {
        return apperr_autoup;
    }

    /**
     * Setters store the argument unchanged and accept null. fastjson calls them during parsing,
     * and since they are public, other code can also call them to override a value.
     */
    public void setApperr_autoup(String apperr_autoup) {
        this.apperr_autoup = apperr_autoup;
    }

    public String getAndriodforcever_x1() {
        return andriodforcever_x1;
    }

    public void setAndriodforcever_x1(String andriodforcever_x1) {
        this.andriodforcever_x1 = andriodforcever_x1;
    }

    public String getAndriodforcever_x2() {
        return andriodforcever_x2;
    }

    public void setAndriodforcever_x2(String andriodforcever_x2) {
        this.andriodforcever_x2 = andriodforcever_x2;
    }

    public String getZprofcvermsg_cn() {
        return zprofcvermsg_cn;
    }

    public void setZprofcvermsg_cn(String zprofcvermsg_cn) {
        this.zprofcvermsg_cn = zprofcvermsg_cn;
    }

    public String getZprofcvermsg_en() {
        return zprofcvermsg_en;
    }

    public void setZprofcvermsg_en(String zprofcvermsg_en) {
        this.zprofcvermsg_en = zprofcvermsg_en;
    }

    public String getTest_mode_key() {
        return test_mode_key;
    }

    public void setTest_mode_key(String test_mode_key) {
        this.test_mode_key = test_mode_key;
    }

    public String getIosforceupdate_x1() {
        return iosforceupdate_x1;
    }

    public void setIosforceupdate_x1(String iosforceupdate_x1) {
        this.iosforceupdate_x1 = iosforceupdate_x1;
    }

    public String getIosforceupdate_x2() {
        return iosforceupdate_x2;
    }

    public void setIosforceupdate_x2(String iosforceupdate_x2) {
        this.iosforceupdate_x2 = iosforceupdate_x2;
    }

    public String getZinofcforcever() {
        return zinofcforcever;
    }

    public void setZinofcforcever(String zinofcforcever) {
        this.zinofcforcever = zinofcforcever;
    }

    public String getZprofcforcever() {
        return zprofcforcever;
    }

    public void setZprofcforcever(String zprofcforcever) {
        this.zprofcforcever = zprofcforcever;
    }

    public String getFlyzone_set() {
        return flyzone_set;
    }

    public void setFlyzone_set(String flyzone_set) {
        this.flyzone_set = flyzone_set;
    }

    public String getZinofcvermsg_cn() {
        return zinofcvermsg_cn;
    }

    public void setZinofcvermsg_cn(String zinofcvermsg_cn) {
        this.zinofcvermsg_cn = zinofcvermsg_cn;
    }

    public String getZinofcvermsg_en() {
        return zinofcvermsg_en;
    }

    public void setZinofcvermsg_en(String zinofcvermsg_en) {
        this.zinofcvermsg_en = zinofcvermsg_en;
    }

    public String getZinopro_forbidver() {
        return zinopro_forbidver;
    }

    public void setZinopro_forbidver(String zinopro_forbidver) {
        this.zinopro_forbidver = zinopro_forbidver;
    }

    public String getZino_forbidver() {
        return zino_forbidver;
    }

    public void setZino_forbidver(String zino_forbidver) {
        this.zino_forbidver = zino_forbidver;
    }

    /**
     * Prints the fields in a different order from their declaration, with each string wrapped in
     * single quotes; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ConfigData{" +
                "zprofcvermsg_cn='" + zprofcvermsg_cn + '\'' +
                ", zprofcvermsg_en='" + zprofcvermsg_en + '\'' +
                ", test_mode_key='" + test_mode_key + '\'' +
                ", iosforceupdate_x1='" + iosforceupdate_x1 + '\'' +
                ", iosforceupdate_x2='" + iosforceupdate_x2 + '\'' +
                ", zinofcforcever='" + zinofcforcever + '\'' +
                ", zprofcforcever='" + zprofcforcever + '\'' +
                ", flyzone_set='" + flyzone_set + '\'' +
                ", zinofcvermsg_cn='" + zinofcvermsg_cn + '\'' +
                ", zinofcvermsg_en='" + zinofcvermsg_en + '\'' +
                ", andriodforcever_x1='" + andriodforcever_x1 + '\'' +
                ", andriodforcever_x2='" + andriodforcever_x2 + '\'' +
                ", zinopro_forbidver='" + zinopro_forbidver + '\'' +
                ", zino_forbidver='" + zino_forbidver + '\'' +
                '}';
    }
}
