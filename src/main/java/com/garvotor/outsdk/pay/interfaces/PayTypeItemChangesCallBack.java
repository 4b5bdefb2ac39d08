/*
 * Callback that receives the newly selected GarvoTorType when the payment method switches.
 */
package com.garvotor.outsdk.pay.interfaces;

import com.garvotor.outsdk.pay.GarvoTorType;

/**
 * 支付方式切换使用接口监听
 * 
 */
public interface PayTypeItemChangesCallBack {
    public void payTypeItemChanges(GarvoTorType garvoTorType);
}
