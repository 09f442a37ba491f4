/*
 * Holds one dealer commission record as five plain strings: a commission id, a reconciliation
 * date, an amount, a balance status and a balance date.
 */
package com.melnorex.huajindealers.bean;

/**
 * @Description: 服务记录实体类
 */
public class ServiceHistoryBean {
    private String dealer_commission_id;
    private String reconciliation_date;
    /**
     * The amount is kept as text, so any sum or comparison has to parse it first. The setter
     * accepts any string, including null.
     */
    private String dealer_amount;
    private String balance_status;
    /**
     * Both dates are plain strings with no format enforced here, so ordering or comparing them
     * depends on the text the caller supplies.
     */
    private String balance_date;

    public String getDealer_commission_id() {
        return dealer_commission_id;
    }

    public void setDealer_commission_id(String dealer_commission_id) {
        this.dealer_commission_id = dealer_commission_id;
    }

    public String getReconciliation_date() {
        return reconciliation_date;
    }

    public void setReconciliation_date(String reconciliation_date) {
        this.reconciliation_date = reconciliation_date;
    }

    public String getDealer_amount() {
        return dealer_amount;
    }

    public void setDealer_amount(String dealer_amount) {
        this.dealer_amount = dealer_amount;
    }

    public String getBalance_status() {
        return balance_status;
    }

    public void setBalance_status(String balance_status) {
        this.balance_status = balance_status;
    }

    public String getBalance_date() {
        return balance_date;
    }

    public void setBalance_date(String balance_date) {
        this.balance_date = balance_date;
    }
}
