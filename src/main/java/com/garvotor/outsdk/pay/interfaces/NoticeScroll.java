/*
 * Callback with no arguments, invoked to signal a scroll event.
 */
package com.garvotor.outsdk.pay.interfaces;

/**
 * 滚动使用接口监听
 * 
 */
public interface NoticeScroll {
    public void onScroll();
}
