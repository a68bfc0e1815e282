/*
 * Read-only holder for one order as it arrives in a reply. It has no setters and no constructor
 * logic, so only whatever deserializes the reply fills its fields. The getters hand the fields out
 * unchanged, including the order's course lines.
 */
package com.selroria.edu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One order of the order list (EntityPublic.getOrderList()); its lines are EntityCourse rows.
 */
public class OrderEntity implements Serializable {

    private int orderId;
    private String orderNo;
    private String orderState;
    private String createTime;
    private float realPrice;
    private List<EntityCourse> orderDetailsList;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public float getRealPrice() {
        return realPrice;
    }

    public List<EntityCourse> getOrderDetailsList() {
        return orderDetailsList;
    }
}
