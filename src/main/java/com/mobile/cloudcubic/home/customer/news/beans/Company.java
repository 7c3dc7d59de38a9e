/*
 * Plain data holder for a company's customer number and name.
 */
package com.mobile.cloudcubic.home.customer.news.beans;

/**
 * Describe:公司资料
 */
public class Company {
    public String companycode; //客户编号
    public String name; //公司名称
}
