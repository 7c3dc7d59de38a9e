package com.mobile.cloudcubic.home.project.dynamic.entity;

/**
 * Fields hold one delay record and its display data; the colour strings are used as given.
 */
public class DelayEntity {
	public int id;
	public String progressName;
	public String typeName;
	public int cspId;	//Plan ID
	public String cspNodeName;
	public int day;      //Delay days
	public String beginDate;
	public int delayType;
	public String delayTypeStr;  //Delay type
	public int isShowesign;  //Whether to display electronic signature，0--Do not display,1--Display
	/**
	 * Only meaningful when isShowesign is 1.
	 */
	public int esignStatus;  //Electronic signature status，0--Can be used all the times,1--Only once,2--To be paid,3--Valided,4--Invalid
	public String esignStatusStr;
	public int status;   //State，1--To be confirmed,2--State to confirm
	public String statusStr;  //State description
	/**
	 * Two names differ only in case, statusfontcolor and statusFontColor, and both are kept.
	 */
	public String statusfontcolor; //statusStr's font and background color
	public String statusbackcolor;
	public String dayType;
	public String statusFontColor;
}
