/*
 * Mutable payment request: trade number, product, price and currency, plus the requesting app's
 * ID, name and package and a result notify URL. The field comments give rules: trade number,
 * amount and currency are required, and productId may not be empty together with subject and desc.
 * Nothing in this class enforces those rules; setters store whatever they receive, including null.
 */
package com.sdk.commplatform.entry;

public class Payment {
	private String tradeNo;  // 订单号 必填
	private String productId;// 商品ID 不能与subject、desc均为空
    private String subject;	// 商品名称
    private String desc; // 商品描述 
    private double amount; // 价格 元  必填
    private String currency; // 币种 必填
    private String note; //扩展信息
    private String thirdAppId; // 应用ID
    private String thirdAppName; // 应用名称
    private String thirdAppPkgname; // 应用包名
    private String notifyURL; //订单结果通知url
    
    /**
     * Leaves every String null and amount at 0.0 until a setter runs.
     */
    public Payment(){
    
    }
       
    public String getTradeNo() {
		return tradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public String getDesc() {
		return desc;
	}

	public String getProductId() {
		return productId;
	}

	public double getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getNote() {
		return note;
	}

	public String getThirdAppId() {
		return thirdAppId;
	}

	public String getThirdAppName() {
		return thirdAppName;
	}

	public String getThirdAppPkgname() {
		return thirdAppPkgname;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	public void setThirdAppName(String thirdAppName) {
		this.thirdAppName = thirdAppName;
	}

	public void setThirdAppPkgname(String thirdAppPkgname) {
		this.thirdAppPkgname = thirdAppPkgname;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
    
	/**
	 * Prints all eleven fields; a null string appears as the text null.
	 */
	@Override
	public String toString() {
		return "Payment [ tradeNo=" + tradeNo + ", productId=" + productId + ", subject="
				+ subject + ", desc=" + desc + ", amount=" + amount
				+ ", currency=" + currency + ", note=" + note
				+ ", thirdAppId=" + thirdAppId + ", thirdAppName="
				+ thirdAppName + ", thirdAppPkgname=" + thirdAppPkgname
				+ ", notifyURL=" + notifyURL + " ]";
	}

}
