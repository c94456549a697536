/*
 * The root object of the area list, holding every airport's area.
 */
package com.lorlavel.model;

import java.util.List;

/** assets/nofly.json：所有机场的禁飞区 */
public class ListNoflyArea {
    private List<NoflyArea> lorlaVel;

    public List<NoflyArea> getLorlaVel() {
        return lorlaVel;
    }
}
