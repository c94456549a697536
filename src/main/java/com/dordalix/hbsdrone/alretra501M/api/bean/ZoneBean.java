/*
 * A mutable record of three strings. The no-argument constructor and the setters let fastjson fill
 * it from the zone list in FileUtils.getZoneDatas, and getZoneBean looks entries up by code.
 * Because it is Serializable, it can be put whole into an Intent extra or a Bundle.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import java.io.Serializable;

/**
 * One country or region of the zone list: its dialling code, its local name and its English name.
 */
public class ZoneBean implements Serializable {
    private String code;
    private String name;
    private String enName;

    public ZoneBean() {
    }

    public ZoneBean(String code, String name, String enName) {
        this.code = code;
        this.name = name;
        this.enName = enName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }
}
