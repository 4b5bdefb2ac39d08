/*
 * Callback through which a changed balance is passed as a long value.
 */
package com.garvotor.outsdk.pay.interfaces;

/**
 * 余额变化使用接口监听切换
 * 
 */
public interface MoneyChangesListener {
    public void moneyChanges(long money);
}
