package com.garvotor.outsdk.pay;

/**
 * One row of the pay history. Times are in milliseconds, the amount in fen. A row counts as paid
 * when its status is 1.
 */
public class GarvoTorRecord {
    private String id;
    private int status;
    private long createdTime;
    private long successTime;
    private int amount;
    private String payType;
    private String payTypeName;
    private String productName;
    private String statusText = "";
    /** Set once the row was opened, so it no longer shows as new. */
    private boolean clickState;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setStatus(int status) { this.status = status; }
    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
    public void setSuccessTime(long successTime) { this.successTime = successTime; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getPayTypeName() { return payTypeName; }
    public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String statusText) { this.statusText = statusText; }
    public boolean getClickState() { return clickState; }
    public void setClickState(boolean clickState) { this.clickState = clickState; }

    public boolean isPaySuccess() {
        return status == 1;
    }
}
