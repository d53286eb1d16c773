package com.sdk.commplatform.entry;

/**
 * Identifies one order to look up. tradeNo is required and thirdAppId names the app. The setters
 * do not validate either value.
 */
public class QueryPayment {
	private String tradeNo;  // 订单号 必填
    private String thirdAppId; // 应用ID

    public QueryPayment(){
    
    }
           
    /**
     *	第三方订单号(Order Id)
     * @return 
     */
    public String getTradeNo() {
		return tradeNo;
	}

    /**
     *	第三方应用Id
     * @return 
     */
	public String getThirdAppId() {
		return thirdAppId;
	}

	/**
     *	第三方订单号(Order Id)
     * @param tradeNo
     */
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
	/**
     *	第三方应用Id
     * @param thirdAppId
     */
	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}
  
	@Override
	public String toString() {
		return "QueryPayment [ tradeNo=" + tradeNo + ", thirdAppId=" + thirdAppId +" ]";
	}

}
