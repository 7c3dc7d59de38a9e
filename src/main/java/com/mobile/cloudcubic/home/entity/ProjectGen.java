/*
 * Serves as the shared row model for several project lists: home projects, pending and accepted
 * orders, customer-service projects, all customers, follow-ups, complaints and payment summaries.
 * Each list uses its own constructor, and each constructor fills only its own subset of fields. A
 * getter whose field that constructor skipped therefore returns null or 0. Only companyCode and
 * CLPSIsNotConfiromCount have setters, and no constructor writes either of them; seriaNo is a
 * public field. Several ten-argument constructors differ only in where their single int sits, so
 * the argument position decides which overload runs.
 */
package com.mobile.cloudcubic.home.entity;

import java.io.Serializable;

/**
 * Every field is an int or a String, so default Java serialization covers the whole object.
 */
public class ProjectGen implements Serializable {
    private int projectId;// 项目id
    private String projectname;// 项目名称
    private String propertyName;// 小区地址名称
    private String floorCode;// 楼栋代码
    private String roomCode;// 房间代码
    private String imgPath;// 首页图片
    private String designname;// 信息客服
    private String designtype;// 信息客服
    private String clientname;// 客户名称
    private String contactMobile;// 客户联系方式
    private String projectaddress;// 项目地址
    /**
     * Written only by the pending-order constructor. Every other constructor leaves it at 0.
     */
    private int CurrentProjectStatus;// 当前项目状态
    private String companyname;// 公司名称
    /**
     * A String, not an int. Only the home-list constructor writes it.
     */
    private String readstatus;// 是否已读
    private String projectType;// 业务类型
    private String summation;// 收入总额
    private String expend;// 支出总额
    /**
     * Written only by the accepted-order constructor. Every other constructor leaves it at 0.
     */
    private int iscloud;// 是否接入了财务云
    private String lastTracking;//最后跟进
    private String trackingLogNotRead;//最新未读的跟进
    private String treasureDate;//创造时间
    /**
     * Complaint id, separate from projectId and pID. Only the complaint constructor writes it.
     */
    private int ID;//投诉id
    private String maintainPrice;//投诉金额
    private String usedAmount;//已赔付金额
    private String duesAmount;//尚欠
    private String isRefund;//是否允许退款 0：不允许 1：允许 2：不允许，但是一次性赔付 3：允许，但是一次性赔付
    private String state;//流程状态(0：申请中 ，1：已批准 ,2::已拒绝)
    private String clerktype;
    private String clerkname;
    /**
     * A second project id, filled only by the payment constructor, which leaves projectId at 0.
     * Read it through getpID.
     */
    private int pID;//项目id
    /**
     * These amounts are ints, unlike the String amounts above, so they carry no fractional part.
     */
    private int allmoney;//总金额
    private int realPrice;//已付
    private int yfPrice;//预付
    private int wk;//尾款
    private int zzj;//质押金
    private String aImagePath;//图片地址

    /**
     * Returns 0 for every instance not built by the customer-service constructor. The field
     * comment reads 0 as 公装, so other lists cannot tell an unset value from a real 0.
     */
    public int getFitmentType() {
        return fitmentType;
    }

    private int fitmentType; // 0：公装  1：家装
    /**
     * Public and written by no constructor or setter here, so it stays null until some caller
     * assigns it directly.
     */
    public String seriaNo;//申请编号
    private String companyCode;//公司code
    /**
     * Filled only through its setter. Every constructor leaves it at 0.
     */
    private int CLPSIsNotConfiromCount;//列表退单未确认的数量

    public void setCLPSIsNotConfiromCount(int CLPSIsNotConfiromCount) {
        this.CLPSIsNotConfiromCount = CLPSIsNotConfiromCount;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getDesignname() {
        return designname;
    }

    public String getClientname() {
        return clientname;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getProjectaddress() {
        return projectaddress;
    }

    public int getCurrentProjectStatus() {
        return CurrentProjectStatus;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getReadstatus() {
        return readstatus;
    }

    public String getSummation() {
        return summation;
    }

    public String getExpend() {
        return expend;
    }

    public int getIscloud() {
        return iscloud;
    }

    public String getLastTracking() {
        return lastTracking;
    }

    public String getTrackingLogNotRead() {
        return trackingLogNotRead;
    }

    public String getTreasureDate() {
        return treasureDate;
    }

    public String getDesigntype() {
        return designtype;
    }

    public int getID() {
        return ID;
    }

    public String getMaintainPrice() {
        return maintainPrice;
    }

    public String getUsedAmount() {
        return usedAmount;
    }

    public String getDuesAmount() {
        return duesAmount;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public String getState() {
        return state;
    }

    public int getpID() {
        return pID;
    }

    public int getAllmoney() {
        return allmoney;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public int getYfPrice() {
        return yfPrice;
    }

    public int getWk() {
        return wk;
    }

    public int getZzj() {
        return zzj;
    }

    public String getaImagePath() {
        return aImagePath;
    }

    public int getCLPSIsNotConfiromCount() {
        return CLPSIsNotConfiromCount;
    }

    public String getClerktype() {
        return clerktype;
    }

    public String getClerkname() {
        return clerkname;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    // 主页-》项目
    public ProjectGen(int projectId, String projectname, String propertyName,
                      String floorCode, String roomCode, String imgPath,
                      String clientname, String contactMobile, String companyname, String readstatus) {
        // Home project list. This is the only constructor that sets readstatus; the status,
        // finance, project type and designer fields stay null or 0.
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.companyname = companyname;
        this.readstatus = readstatus;
    }

    // 主页-》项目（换数据后）{待接单}
    public ProjectGen(int projectId, String projectname, String propertyName,
                      String floorCode, String roomCode, String imgPath,
                      String projectType, String designname, String clientname,
                      String contactMobile, String projectaddress,
                      int currentProjectStatus, String companyname) {
        // Pending-order form. This is the only constructor that sets CurrentProjectStatus,
        // together with project type, designer and address, but it does not set readstatus or the
        // finance totals.
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.projectType = projectType;
        this.designname = designname;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.CurrentProjectStatus = currentProjectStatus;
        this.companyname = companyname;
    }

    /**
     * 功能：客服项目
     */
    public ProjectGen(String projectname, int projectId, String propertyName,
                      String floorCode, String roomCode, String projectaddress,
                      String companyname, String clientname, String imgPath, int fitmentType, String contactMobile) {
        // Customer-service form. It puts projectname before projectId, so its (String, int, ...)
        // start keeps it apart from the int-first overloads. It is also the only constructor that
        // sets fitmentType.
        this.projectname = projectname;
        this.projectId = projectId;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.fitmentType = fitmentType;
        this.companyname = companyname;
    }

    // 主页-》项目（换数据后）{已接单}
    public ProjectGen(int projectId, String projectname, String propertyName,
                      String floorCode, String roomCode, String summation,
                      String expend, String imgPath, String projectType,
                      String designname, String clientname, String contactMobile,
                      String projectaddress, int iscloud, String companyname) {
        // Accepted-order form and the only constructor that writes summation, expend and iscloud.
        // CurrentProjectStatus stays 0 here, so these rows carry no status.
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.summation = summation;
        this.expend = expend;
        this.imgPath = imgPath;
        this.projectType = projectType;
        this.designname = designname;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.iscloud = iscloud;
        this.companyname = companyname;
    }

    /**
     * Leaves all fields at their defaults. Afterwards only companyCode, CLPSIsNotConfiromCount and
     * seriaNo can be filled.
     */
    public ProjectGen() {
    }

    // 所有客户
    public ProjectGen(int projectId, String projectname, String propertyName,
                      String floorCode, String roomCode, String imgPath,
                      String projectType, String designname, String clientname,
                      String contactMobile, String projectaddress,
                      String companyname) {
        // All-customers form: the pending-order parameters minus currentProjectStatus, twelve
        // arguments against thirteen. Dropping that trailing int therefore selects this overload.
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.projectType = projectType;
        this.designname = designname;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.companyname = companyname;
    }


    /**
     * Follow-up form, with the int projectId fifth, which is how the compiler tells it apart from
     * the other ten-argument forms. It is the only constructor that writes lastTracking and
     * trackingLogNotRead.
     */
    public ProjectGen(String projectname, String propertyName,
                      String floorCode, String roomCode, int projectId, String clientname,
                      String contactMobile, String lastTracking, String trackingLogNotRead, String imgPath) {
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.lastTracking = lastTracking;
        this.trackingLogNotRead = trackingLogNotRead;
    }

    /**
     * Here the int sits ninth, after treasureDate, which only this constructor sets. A call with
     * its int in fifth place would instead build a follow-up row through the constructor above.
     */
    public ProjectGen(String projectname, String propertyName,
                      String floorCode, String roomCode, String projectType, String imgPath,
                      String clientname, String treasureDate, int projectId, String contactMobile) {
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.projectType = projectType;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.treasureDate = treasureDate;
    }


    /**
     * Fifteen arguments, all String after the leading int, and the only constructor that sets
     * designtype, clerktype and clerkname. The accepted-order form has the same count but takes an
     * int in fourteenth place, so the type in that slot decides between the two.
     */
    public ProjectGen(int projectId, String projectname, String propertyName,
                      String floorCode, String roomCode, String imgPath,
                      String projectType, String designtype, String designname, String clientname,
                      String contactMobile, String projectaddress, String companyname, String clerktype, String clerkname) {
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.projectType = projectType;
        this.designtype = designtype;
        this.designname = designname;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.companyname = companyname;
        this.clerktype = clerktype;
        this.clerkname = clerkname;
    }

    /**
     * Complaint form: sets ID, the complaint amounts and the refund and state codes, but not
     * projectId. As a result getProjectId returns 0, and each row is keyed by getID.
     */
    public ProjectGen(String projectname, String propertyName, String floorCode,
                      String roomCode, String imgPath, String companyname, int ID, String maintainPrice, String usedAmount,
                      String duesAmount, String isRefund, String state) {
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.companyname = companyname;
        this.ID = ID;
        this.maintainPrice = maintainPrice;
        this.usedAmount = usedAmount;
        this.duesAmount = duesAmount;
        this.isRefund = isRefund;
        this.state = state;
    }

    /**
     * Payment form that writes pID, the int amounts and aImagePath. projectId and the client,
     * contact and company fields stay null or 0.
     */
    public ProjectGen(String projectname, String propertyName, String floorCode,
                      String roomCode, String imgPath, int pID, int allmoney, int realPrice, int yfPrice,
                      int wk, int zzj, String aImagePath) {
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.pID = pID;
        this.allmoney = allmoney;
        this.realPrice = realPrice;
        this.yfPrice = yfPrice;
        this.wk = wk;
        this.zzj = zzj;
        this.aImagePath = aImagePath;
    }

    /**
     * Ten arguments with the int in seventh place. Besides the common address, image and client
     * fields it sets the project address and company, but no project type or designer.
     */
    public ProjectGen(String projectname, String propertyName,
                      String floorCode, String roomCode, String imgPath,
                      String clientname, int projectId, String contactMobile,
                      String projectaddress, String companyname) {
        super();
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.imgPath = imgPath;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.companyname = companyname;
    }
}
