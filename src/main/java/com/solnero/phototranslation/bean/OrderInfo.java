package com.solnero.phototranslation.bean;

/**
 * The order being bought: its plan's title and price, and the pay server's order id once there is one.
 */
public class OrderInfo {
    private String title;
    private double price;
    private String orderId;

    public OrderInfo(String title, double price, String orderId, String payUrl) {
        this.title = title;
        this.price = price;
        this.orderId = orderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
