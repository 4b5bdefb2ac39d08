package com.garvotor.outsdk.pay.interfaces;

/**
 * 支付渠道操作
 * 
 */
public interface PayTplOperationChanges {
    /**
     * Callbacks a pay channel uses to drive shared screens: the chosen amount, guides, progress
     * and errors.
     */
    public void showChoiceMoney(String money);
    
    /**
     * 
     * @param isExplain true: the pay guide (title, content); false: an alert with title as its message
     * @param title
     * @param content
     */
    public void payExplain(boolean isExplain, String title, final String content);
    
    /**
     * 显示动画和显示消息
     * @param message
     */
    public void showProgress(String message);
    
    /**
     * 隐藏动画
     */
    public void hideProgress();
    
    /**
     * 隐藏使用指南
     */
    public void hideExplain();
    
    /**
     * 支付可能遇到的错误类型
     * @param errorCode
     * @param errorMessage
     */
    public void payErrorStatus(int errorCode, String errorMessage);
}
