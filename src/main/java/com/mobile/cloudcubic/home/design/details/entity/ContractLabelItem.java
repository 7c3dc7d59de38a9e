/*
 * Holds one contract label with its id, name and numeric status.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * 合同status
 */
public class ContractLabelItem {
    public int id;
    public String name;
    public int status;
}
