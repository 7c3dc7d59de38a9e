/*
 * Carries commission data for one room in a project: property, building, room, branch company and
 * amounts, mostly as strings. Two constructors fill two separate sets of fields, and getters and
 * setters let the remaining fields be filled afterwards. The class holds both id and ID as
 * distinct fields with their own accessors, getId and getID. Callers must read the one that their
 * constructor or setter actually filled.
 */
package com.mobile.cloudcubic.home.entity;

public class Commission {
	private int id;
	private int projectid;
	private String imgPath;//进图图片
	private String propertyName;//小区名
	private String projectname;//项目名
	private String floorCode;//楼栋代码
	private String roomCode;//房间代码
	private String commission;
	private String companyname;//分公司
	private String price;//佣金数
    /**
     * Distinct from id above because Java names are case-sensitive. Only the twelve-argument
     * constructor and setID write it.
     */
    private int ID;
    private String pactPrice;
    private String states; // 状态描述
    private String state; // 状态编号
	/**
	 * Stored as an int, unlike the String pactPrice and price, so it carries no fractional part.
	 */
	private int realprice;
    private String isConfirm;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPactPrice() {
        return pactPrice;
    }

    public void setPactPrice(String pactPrice) {
        this.pactPrice = pactPrice;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getRealprice() {
        return realprice;
    }

    public void setRealprice(int realprice) {
        this.realprice = realprice;
    }

    public String getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProjectid() {
		return projectid;
	}
	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public String getProjectname() {
		return projectname;
	}
	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}
	public String getFloorCode() {
		return floorCode;
	}
	public void setFloorCode(String floorCode) {
		this.floorCode = floorCode;
	}
	public String getRoomCode() {
		return roomCode;
	}
	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Fills the project-side fields id, projectid, commission and price. ID, pactPrice, states,
	 * state, realprice and isConfirm stay null or 0 until their setters run.
	 */
	public Commission(int id, int projectid, String imgPath, String propertyName, String projectname,
					  String floorCode, String roomCode, String commission, String companyname, String price) {
		super();
		this.id = id;
		this.projectid = projectid;
		this.imgPath = imgPath;
		this.propertyName = propertyName;
		this.projectname = projectname;
		this.floorCode = floorCode;
		this.roomCode = roomCode;
		this.commission = commission;
		this.companyname = companyname;
		this.price = price;
	}

	/**
	 * Leaves every field null or 0, so callers fill it through the setters.
	 */
	public Commission() {
	}

	/**
	 * Fills the confirmation-side fields instead. Because id, projectid, commission and price are
	 * not set here, getId returns 0 and getCommission returns null unless a setter is called
	 * later.
	 */
	public Commission(String imgPath, String propertyName, String projectname, String floorCode,
                      String roomCode, String companyname, int ID, String pactPrice,
                      String states, String state, int realprice, String isConfirm) {
		this.imgPath = imgPath;
		this.propertyName = propertyName;
		this.projectname = projectname;
		this.floorCode = floorCode;
		this.roomCode = roomCode;
		this.companyname = companyname;
		this.ID= ID;
		this.pactPrice=pactPrice;
		this.states = states;
		this.state = state;
		this.realprice = realprice;
		this.isConfirm = isConfirm;
	}
}
