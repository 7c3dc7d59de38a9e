/*
 * Holds one line of an account or balance breakdown as six strings, each with a getter and a
 * setter, plus two constructors. No value is parsed or checked, so amounts and the creation time
 * stay in whatever text form the caller supplied.
 */
package com.mobile.cloudcubic.home.entity;

/**
 * 功能：账户、余额明细详细
 */
public class AccountDe {
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFinancialDes() {
        return FinancialDes;
    }

    public void setFinancialDes(String financialDes) {
        FinancialDes = financialDes;
    }

    public String getCash() {
        return Cash;
    }

    public void setCash(String cash) {
        Cash = cash;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    private  String ID;
    private  String type;

    private String Cash;

    private String allmoney;

    private String FinancialDes;

    private String CreateTime;

    /**
     * Takes financialDes before cash, which differs from the field order. All six parameters are
     * String, so swapped positional arguments still compile and land in the wrong getter.
     */
    public AccountDe(String ID, String type, String financialDes, String cash, String allmoney, String createTime) {
        this.ID = ID;
        this.type = type;
        FinancialDes = financialDes;
        Cash = cash;
        this.allmoney = allmoney;
        CreateTime=createTime;
    }

    public AccountDe() {
    }
}
