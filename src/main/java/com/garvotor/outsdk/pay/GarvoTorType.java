package com.garvotor.outsdk.pay;

import java.util.Arrays;
import java.util.Locale;

/**
 * A pay type: its code (e.g. "zfb", "360bi", "MOBILE_CARD"; "" is the records entry), name,
 * amount limits in fen, texts and template. Two types are equal when their codes are, ignoring case.
 */
public class GarvoTorType {
    private String payType;
    private String payTypeName;
    private String explain;
    private int moneyType;
    private int minMoney;
    private int maxMoney;
    private String tip;
    private String actionText;
    private float rate = 1f;
    private String tpl;
    private String[] options;
    /** The card's face value in yuan; null when none was chosen. */
    private String cardMoney;
    private long selectedAmount;

    public GarvoTorType() {
    }

    public GarvoTorType(String payType, String payTypeName, String explain) {
        this.payType = payType;
        this.payTypeName = payTypeName;
        this.explain = explain;
    }

    public GarvoTorType(String payType, String payTypeName, int moneyType, int minMoney, int maxMoney,
            String tip, String actionText, float rate, String tpl, String[] options) {
        this.payType = payType;
        this.payTypeName = payTypeName;
        this.moneyType = moneyType;
        this.minMoney = minMoney;
        this.maxMoney = maxMoney;
        this.tip = tip;
        this.actionText = actionText;
        this.rate = rate;
        this.tpl = tpl;
        this.options = options;
    }

    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getPayTypeName() { return payTypeName; }
    public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }
    public String getExplain() { return explain; }
    public int getMoneyType() { return moneyType; }
    public void setMoneyType(int moneyType) { this.moneyType = moneyType; }
    public int getMinMoney() { return minMoney; }
    public void setMinMoney(int minMoney) { this.minMoney = minMoney; }
    public int getMaxMoney() { return maxMoney; }
    public void setMaxMoney(int maxMoney) { this.maxMoney = maxMoney; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public String getActionText() { return actionText; }
    public void setActionText(String actionText) { this.actionText = actionText; }
    public float getRate() { return rate; }
    public void setRate(float rate) { this.rate = rate; }
    public String getTpl() { return tpl; }
    public void setTpl(String tpl) { this.tpl = tpl; }
    public String[] getOptions() { return options; }
    public void setOptions(String[] options) { this.options = options; }
    public String getCardMoney() { return cardMoney; }
    public void setCardMoney(String cardMoney) { this.cardMoney = cardMoney; }
    public long getSelectedAmount() { return selectedAmount; }
    public void setSelectedAmount(long selectedAmount) { this.selectedAmount = selectedAmount; }

    private String key() {
        return payType == null ? null : payType.toLowerCase(Locale.US);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GarvoTorType)) return false;
        String k = key();
        return k == null ? ((GarvoTorType) o).key() == null : k.equals(((GarvoTorType) o).key());
    }

    @Override
    public int hashCode() {
        return key() == null ? 0 : key().hashCode();
    }

    @Override
    public String toString() {
        return "GarvoTorType[" + payType + ", " + payTypeName + ", " + minMoney + "-" + maxMoney + ", tpl=" + tpl
                + ", options=" + Arrays.toString(options) + "]";
    }
}
