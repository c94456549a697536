/*
 * Parses a JSON reply into a status string and a nested ConfigData. The config is kept only when
 * status equals "ok" exactly, which is case-sensitive; otherwise config stays null.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;

public class ServiceConfigBean {

    String status;
    ConfigData config;

    public ServiceConfigBean() {
    }

    public ServiceConfigBean(String config) {
        ServiceConfigBean bean = JSON.parseObject(config,ServiceConfigBean.class);
        setStatus(bean.getStatus());
        // getStatus() reads the value set on the line before, so the order of these two calls
        // matters.
        if ("ok".equals(getStatus()))
            setConfig(bean.getConfig());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ConfigData getConfig() {
        return config;
    }

    public void setConfig(ConfigData config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "ServiceConfigBean{" +
                "status='" + status + '\'' +
                ", config=" + config +
                '}';
    }
}
