/*
 * One area: its id, which is the table key in AirDao, and its runways, the first of which picks
 * its cell.
 */
package com.lorlavel.model;

import java.util.List;

/** 一个机场的禁飞区：它的跑道 */
public class NoflyArea {
    private int id;
    private List<Airplane> area;

    public int getId() {
        return id;
    }

    public List<Airplane> getArea() {
        return area;
    }
}
