/*
 * Process-wide single instance holding the latest OrdersAndPrescriptions value. It is null until
 * setCount is called. The getter and setter synchronize on the instance, so any thread sees the
 * most recently set reference.
 */
package com.dortevia.dortevia.core;

import com.dortevia.dortevia.model.OrdersAndPrescriptions;

public final class OrdersAndPrescriptionsHolder {
	private  OrdersAndPrescriptions count;
	private static final OrdersAndPrescriptionsHolder instance = new OrdersAndPrescriptionsHolder();

	private OrdersAndPrescriptionsHolder(){
	}
	
	public synchronized static OrdersAndPrescriptionsHolder getInstance(){
		return instance;
	}
	
	public synchronized OrdersAndPrescriptions getCount() {
		return count;
	}

	public synchronized void setCount(OrdersAndPrescriptions count) {
		this.count = count;
	}
}
