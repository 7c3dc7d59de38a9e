/*
 * Immutable row object shared by two unrelated lists. One constructor fills the Q&A question
 * fields and the other fills the finance-flow fields, and every field the chosen constructor does
 * not take keeps its default: null for strings, 0 for ints. Only getters exist, so values are
 * fixed at construction. Counts, points and amounts are held as strings exactly as they were
 * passed.
 */
package com.mobile.cloudcubic.information.entity;

/**
 * 列表行数据，两种用法：知识问答（问题标题、图片、时间、查看/回复数、悬赏积分、状态、标签、提问人）
 * 和财务流水（ID、序号、项目、类型、金额、余额、公司、时间、年月）
 */
public class FianFlowingWater {

    /**
     * Q&A question id, returned by getId. It is separate from the ID field below.
     */
    private int id;
    private String questiontitle;
    private String questionpic;
    private String fromnow;
    private String checkcount;
    private String replycount;
    private String point;
    private String state;
    private String createby;
    private String loginuserid;
    private String img_src;
    private String addtime;
    private String labels;
    private String nickname;
    private String avatars;
    /**
     * Finance-flow record id, returned by getID. It differs from id only in letter case, so
     * calling the wrong getter quietly returns 0.
     */
    private int ID;
    private int sort;
    private String project;
    private String byTypeName;
    /**
     * The amount and the ye value are stored as text, and nothing here parses or adds them.
     */
    private String realPrice;
    private String ye;
    private String companyname;
    private String createTime;
    private String year;
    private String month;
    private String time;

    /** 知识问答 */
    public FianFlowingWater(int id, String questiontitle, String questionpic, String fromnow, String checkcount, String replycount, String point, String state, String createby, String loginuserid, String img_src, String addtime, String labels, String nickname, String avatars) {
        // An object built through this constructor returns 0 from getID and getSort and null from
        // getProject and the other finance-flow getters.
        this.id = id;
        this.questiontitle = questiontitle;
        this.questionpic = questionpic;
        this.fromnow = fromnow;
        this.checkcount = checkcount;
        this.replycount = replycount;
        this.point = point;
        this.state = state;
        this.createby = createby;
        this.loginuserid = loginuserid;
        this.img_src = img_src;
        this.addtime = addtime;
        this.labels = labels;
        this.nickname = nickname;
        this.avatars = avatars;
    }

    /** 财务流水 */
    public FianFlowingWater(int ID, int sort, String project, String byTypeName, String realPrice, String ye, String companyname, String createTime, String year, String month, String time) {
        // An object built through this constructor returns 0 from getId and null from
        // getQuestiontitle and every other Q&A getter.
        this.ID = ID;
        this.sort = sort;
        this.project = project;
        this.byTypeName = byTypeName;
        this.realPrice = realPrice;
        this.ye = ye;
        this.companyname = companyname;
        this.createTime = createTime;
        this.year = year;
        this.month = month;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getQuestiontitle() {
        return questiontitle;
    }

    public String getQuestionpic() {
        return questionpic;
    }

    public String getFromnow() {
        return fromnow;
    }

    public String getCheckcount() {
        return checkcount;
    }

    public String getReplycount() {
        return replycount;
    }

    public String getPoint() {
        return point;
    }

    public String getState() {
        return state;
    }

    public String getCreateby() {
        return createby;
    }

    public String getLoginuserid() {
        return loginuserid;
    }

    public String getImg_src() {
        return img_src;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getLabels() {
        return labels;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatars() {
        return avatars;
    }

    public int getID() {
        return ID;
    }

    public int getSort() {
        return sort;
    }

    public String getProject() {
        return project;
    }

    public String getByTypeName() {
        return byTypeName;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getYe() {
        return ye;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getTime() {
        return time;
    }

}
