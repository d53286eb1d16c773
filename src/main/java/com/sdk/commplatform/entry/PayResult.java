/*
 * Mutable holder for a finished payment's outcome, filled through setters and read through getters
 * with no validation or conversion. The three charged amounts are stored separately as doubles,
 * and nothing here keeps them consistent with each other. The trade status and the test flag are
 * strings, not numbers.
 */
package com.sdk.commplatform.entry;

public class PayResult {
    private String tradeStatus;  // 交易状态 :0 交易成功
    private String uin;  // 账号
    private String consumeStreamId; // consumeStreamId
    private double chargeAmount;  // 实付金额
    private double chargeAmountIncVAT; // 实付金额含税
    private double chargeAmountExclVAT; // 实付金额不含税
    private String currency; // 币种
    private String country;  // 国家
    private double share; //分成金额
    private String payChannel; // 支付方式
    private String note; //扩展信息
    private String isTest; //是否是测试消费 0:否 1:是
    
    /**
     * Leaves every String null and every double at 0.0 until a setter runs.
     */
    public PayResult(){
    
    }

    public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getConsumeStreamId() {
		return consumeStreamId;
	}

	public void setConsumeStreamId(String consumeStreamId) {
		this.consumeStreamId = consumeStreamId;
	}

	public double getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	
    public double getChargeAmountIncVAT() {
		return chargeAmountIncVAT;
	}

	public void setChargeAmountIncVAT(double chargeAmountIncVAT) {
		this.chargeAmountIncVAT = chargeAmountIncVAT;
	}

	public double getChargeAmountExclVAT() {
		return chargeAmountExclVAT;
	}

	public void setChargeAmountExclVAT(double chargeAmountExclVAT) {
		this.chargeAmountExclVAT = chargeAmountExclVAT;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public double getShare() {
		return share;
	}

	public void setShare(double share) {
		this.share = share;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the raw flag string; no boolean form is offered here.
	 */
	public String getIsTest() {
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

	/**
	 * Prints all twelve fields in declaration order. A null string appears as the text null, and
	 * doubles use Java's default formatting, e.g. 10.0.
	 */
	@Override
	public String toString() {
		return "PayResult [ tradeStatus=" + tradeStatus
				+ ", uin=" + uin + ", consumeStreamId=" + consumeStreamId
				+ ", chargeAmount=" + chargeAmount + ", chargeAmountIncVAT="
				+ chargeAmountIncVAT + ", chargeAmountExclVAT="
				+ chargeAmountExclVAT + ", currency=" + currency + ", country="
				+ country + ", share=" + share + ", payChannel=" + payChannel
				+ ", note=" + note + ", isTest=" + isTest + " ]";
	}


}
