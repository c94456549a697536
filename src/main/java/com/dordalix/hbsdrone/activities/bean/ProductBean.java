/*
 * An immutable pair of strings fixed by the constructor; ProductsListAdapter draws only
 * productName.
 */
package com.dordalix.hbsdrone.activities.bean;

/**
 * One model of the model list: its type (H501A...) and the name shown for it.
 */
public class ProductBean {

    private final String productType;
    private final String productName;

    public ProductBean(String productType, String productName) {
        this.productType = productType;
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }
}
