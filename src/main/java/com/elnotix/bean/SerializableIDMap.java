/*
 * Wraps a map in a Serializable holder. It serializes only when the map it holds is itself
 * serializable, as HashMap is.
 */
package com.elnotix.bean;

import java.io.Serializable;
import java.util.Map;

/** 记录列表位置到记录 id 的对应表，放进 Intent 传给回放页面 */
public class SerializableIDMap implements Serializable {
    private Map<Integer, Integer> map;

    public Map<Integer, Integer> getMap() {
        return map;
    }

    public void setMap(Map<Integer, Integer> map) {
        this.map = map;
    }
}
