package com.garvotor.outsdk.pay;

/**
 * View ids of the pay screens: a constant's ordinal is its view id. Ordinal 0 stays unused, because
 * RelativeLayout reads an anchor of 0 as "no anchor".
 */
public enum PayViewID {
    UNUSED_ZERO,
    TITLENAME_ID,
    PAY_NAVIGATION_ID,
    PAY_CONTENT_ID,
    PAY_TYPE_ITEM_VIEW_GB_ID,
    PAY_TYPE_ITEM_TIP_TEXT_ID,
    PAY_TIPS_ID,
    MY_PAY_RECORD_ID,
    PAY_STATUS_ID,
    PAY_FUN_ID,
    MONEY_ID,
    RMB_ID,
    PAY_TIME_ID,
    ORDER_TIP_ID,
    ORDER_ID,
    QIB_LABEL_ID,
    QIB_BALANCE_ID
}
