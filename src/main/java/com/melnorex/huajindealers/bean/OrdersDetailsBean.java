package com.melnorex.huajindealers.bean;

/**
 * @Description: 订单详情实体类
 */
public class OrdersDetailsBean {
}
