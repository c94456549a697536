/*
 * Holds three strings, for items, header and footer, as public fields with matching accessors;
 * nothing is validated or transformed, and each field starts as null until set.
 */
package com.elnotix.bean;

public class EncryptInfo {
    public String  flyItems;
    public String  flyHeader;
    public String  flyFooter;

    public String getFlyItems() {
        return flyItems;
    }

    public void setFlyItems(String flyItems) {
        this.flyItems = flyItems;
    }

    public String getFlyHeader() {
        return flyHeader;
    }

    public void setFlyHeader(String flyHeader) {
        this.flyHeader = flyHeader;
    }

    public String getFlyFooter() {
        return flyFooter;
    }

    public void setFlyFooter(String flyFooter) {
        this.flyFooter = flyFooter;
    }
}
