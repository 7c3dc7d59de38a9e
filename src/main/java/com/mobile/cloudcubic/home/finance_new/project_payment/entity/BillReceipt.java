/*
 * Plain data record of public text, amount and integer fields with no behaviour; being
 * Serializable, a whole instance can be written out or passed as one value.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.entity;

import java.io.Serializable;

public class BillReceipt implements Serializable {
    public String allprice,color,title;
    public String name,receivablePrice,apply,nowPayAmount,VATAmountStr,numberStr,paidStr
            ,refunded,unpaidStr,remark,projectName,payerName,preparerStr,money,statusStr;
    public int id,gatheringType,byType,projectId,cId,payerId,
            level,invoiceByType,isShowPayunitInfo,dataId,invoiceDataId,sqr,datalocalid,
            isChose,isShowYSHXBtn,projectGathering;
    public  double discountPrice;
    public String takeReceivablePrice,takeDiscountPrice,takeRealPrice,takeNoPrice,savePrice;
    /**
     * Most amounts here are kept as strings; only these and discountPrice are doubles ready for
     * arithmetic.
     */
    public double thisInputMoney,thisOrderMoney;
}
