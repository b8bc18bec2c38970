/*
 * Holds one OrdersAndPrescriptions value in an eagerly created singleton whose getter and setter
 * are synchronized on the instance. getOrders returns null until setOrders is first called.
 */
package com.dortevia.dortevia.core;

import com.dortevia.dortevia.model.OrdersAndPrescriptions;

public final class OrdersCache {
    private static final OrdersCache instance = new OrdersCache();
    private OrdersAndPrescriptions orders;

    // private constructor to enforce singleton
    private OrdersCache() {
    }

    public static synchronized OrdersCache getInstance() {
        return instance;
    }

    public synchronized OrdersAndPrescriptions getOrders() {
        return orders;
    }

    public synchronized void setOrders(OrdersAndPrescriptions orderAndRxResponse) {
        this.orders = orderAndRxResponse;
    }
}
