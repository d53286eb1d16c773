/*
 * Mutable record of one payment's state, combining the request side (trade number, goods ID, app
 * ID, subject, description, amount) with the settlement side (account, platform stream ID, charged
 * amounts with and without VAT, currency, country, share, channel, note, test flag). Each field is
 * set and read through a plain setter and getter pair with no checks. amount is the purchase price
 * and chargeAmount is what was actually paid; nothing here keeps the two equal or relates them to
 * the VAT fields or to share.
 */
package com.sdk.commplatform.entry;

public class PaymentState {
	private String tradeNo; //订单号
	private String tradeStatus; // 交易状态
    /**
     * Product ID from the product center; the getter's comment says it is empty when there is
     * none.
     */
    private String goodsID;  // 商品编号
    	private String thirdAppId;	// 该商品所属第三方应用ID
    private String subject;	// 商品名称
    private String desc; // 商品描述
    private String uin;  // 账号
    private String consumeStreamId; // consumeStreamId
    /**
     * Purchase price, kept separate from the actually charged amount below.
     */
    private double amount; // 购买金额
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
    public PaymentState(){
    
    }    
    
    /**
     *	第三方订单号(Order Id)
     * @return 
     */
    public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * 获取购买商品的ID（在产品中心创建的ProductId），如果没有则为空
	 */
    public String getGoodsID() {
		return goodsID;
	}
    

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}


	/**
	 * 第三方应用ID
	 * @return
	 */
	public String getThirdAppId() {
		return thirdAppId;
	}


	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	/**
	  * 支付商品的名称
	 * @return
	 */
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 支付商品的描述
	 * @return
	 */
	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 交易的总价
	 * @return
	 */
	public double getAmount() {
		return amount;
	}


	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	/**
	 * 平台订单号
	 * @return
	 */
	public String getConsumeStreamId() {
		return consumeStreamId;
	}

	public void setConsumeStreamId(String consumeStreamId) {
		this.consumeStreamId = consumeStreamId;
	}

	/**
	 * Actually charged amount; independent of amount and of the two VAT variants.
	 */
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
     * Prints every field except goodsID, in an order that differs from the declarations. A null
     * string appears as the text null.
     */
    @Override
	public String toString() {
		return "PaymentState [ tradeNo=" + tradeNo + ",tradeStatus="+tradeStatus+",thirdAppId="+thirdAppId+",subject="+ subject
				+ ",desc=" + desc 
				+ ", amount=" + amount + ", uin=" + uin
				+ ", consumeStreamId=" + consumeStreamId + ", chargeAmount=" + chargeAmount + ", chargeAmountIncVAT="
				+ chargeAmountIncVAT + ", chargeAmountExclVAT="
				+ chargeAmountExclVAT + ", currency=" + currency + ", country="
				+ country + ", share=" + share + ", payChannel=" + payChannel
				+ ", note=" + note + ", isTest=" + isTest + " ]";
	}

}
