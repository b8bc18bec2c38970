/*
 * Jackson bean for order and refill counts. Unknown JSON properties are ignored, and the boxed
 * Integer fields stay null when the JSON omits them.
 */
package com.dortevia.dortevia.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrdersAndPrescriptions {

    private Integer orders;

    private Integer refills;

    public Integer getOrders() {
        return orders;
    }

    public Integer getRefills() {
        return refills;
    }

    public void setOrders(Integer orders) {
        this.orders = orders;
    }

    public void setRefills(Integer refills) {
        this.refills = refills;
    }
}
