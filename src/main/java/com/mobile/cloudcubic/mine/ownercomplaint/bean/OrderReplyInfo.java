/*
 * Mutable reply record, where pisList starts empty and score defaults to -1.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderReplyInfo {
	public int id;
	public String name;
	public String content;
	public String time;
	public String headUrl;
	public List<String> pisList=new ArrayList<>();
	public int score=-1;
}
