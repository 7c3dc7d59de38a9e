/*
 * Plain holder of two ids and a name, with a child list that starts empty.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import java.util.ArrayList;
import java.util.List;

public class BidCustomerOther {

	public int id;
	public String ID;
	public String name;

	public List<BidCustomerOther> mList = new ArrayList<BidCustomerOther>();
}
