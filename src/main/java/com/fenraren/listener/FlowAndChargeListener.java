/*
 * Callback set for the flow and charge actions: add flow, order details, gift call credit,
 * recharge, and recharge details.
 */
package com.fenraren.listener;

public interface FlowAndChargeListener {

    public void addFlow();                //加流量

    public void flowDetail();             //订单详情

    public void present();                //赠送话费

    public void recharge();               //充值

    public void chargeDetail();           //充值明细

}
