/*
 * Full product description that adds name, picture, pricing, unit, category and fee mode to
 * BaseProductInfo's ID and payment text. According to the field comments, a known productId lets
 * most of the other fields stay empty.
 */
package com.sdk.commplatform.entry;

public class ProductInfo extends BaseProductInfo{
	public String productName;           //商品名称（如果商品在产品中心已存在，则productId|productName|payDesc\price任何一个字段可以为空）
  	public String picUrl;            //商品缩略图
	public String desc;              //商品描述
	public String unit;			          //商品数量单位 （1：打；2：开；3：台；4：万吨……）
	public double salePrice;		        //计费金额
	public double orignPrice;		        //原价
	public String checkSum;        	    //交易验证，缺省值为0
	public String cateId;                 //商品所属的分类ID
	public FeeInfo feeInfo;        	    //商品计费模式  详见FeeInfo.FEE_TYPE字段 (如果为productId指定了值，orignPrice\price\checkSum\feeInfo\productName可以为空)
	                              
}
