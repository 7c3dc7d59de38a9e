/*
 * Plain data record for one finance entry: contract name, discount, paid, receivable and unpaid
 * values as strings, platform strings and an isUnpaid flag.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

import java.util.ArrayList;
import java.util.List;

public class FinanceInfo {
    public int id;
    public String name;
    public String contractname;
    public String discount;
    public String paid;
    public String receivable;
    public String unpaid;
    public List<String> platformList = new ArrayList<>();
    public int isUnpaid;
}
