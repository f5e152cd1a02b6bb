/*
 * Lists three VIP plans with display names and prices: one month for 18, one year for 98, three
 * years for 198.
 */
package com.solnero.phototranslation.global;

/**
 * The VIP plans on sale.
 */
public enum Products {
    scheme_1("一个月会员", 18),
    scheme_2("一年会员", 98),
    scheme_3("三年会员", 198);

    public final String name;
    public final double price;

    Products(String name, double price) {
        this.name = name;
        this.price = price;
    }
}
