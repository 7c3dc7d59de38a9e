/*
 * Holds one decoration company that a customer was reported to, as read-only strings: project id,
 * company name, code and address, plus optional intention and anonymity values.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * 客户报备到的装修公司
 */
public class CustomerDetails {
    private String projectId;
    private String companyName;
    private String companyCode;
    private String companyAddress;
    private String joinintention;//意向度
    private String isanonymity;//是否匿名

    /**
     * This constructor leaves joinintention and isanonymity null.
     */
    public CustomerDetails(String projectId, String companyName, String companyCode, String companyAddress) {
        this.projectId = projectId;
        this.companyName = companyName;
        this.companyCode = companyCode;
        this.companyAddress = companyAddress;
    }

    public CustomerDetails(String projectId, String companyName, String companyCode, String companyAddress,
                           String joinintention, String isanonymity) {
        // Delegates the four shared fields to the shorter constructor, then sets the two optional
        // ones.
        this(projectId, companyName, companyCode, companyAddress);
        this.joinintention = joinintention;
        this.isanonymity = isanonymity;
    }

    /**
     * Only getters exist, so all values are fixed once the object is constructed.
     */
    public String getProjectId() {
        return projectId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getJoinintention() {
        return joinintention;
    }

    public String getIsanonymity() {
        return isanonymity;
    }
}
