package com.solnero.phototranslation.bean;

/**
 * The pay server's answer on an order's status.
 */
public class CheckPayStatusResponse {
    public final String orderId;
    public final boolean paid;

    public CheckPayStatusResponse(String orderId, boolean paid) {
        this.orderId = orderId;
        this.paid = paid;
    }
}
