package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so it can travel inside an Intent or Bundle; every field type that gets serialized
 * with it must be Serializable too.
 */
public class AcceptanceStandardEntity implements Serializable {
    public int id;
    public String name;
    public String standard;
    public String lable;
    public String content;
    public int state;
    public String imgUrl;
    public int projectId;
    public int templateId;
    public int remarkId;//备注id

    /**
     * Only meaningful during rectification, for a stage point whose standard was chosen as not
     * passing: 0 means no attachment is required, 1 means pictures and 2 means video.
     */
    public int mustFile; //下载附件标识(0:非必传 1：图片 2：视频) 整改时使用(只允许对选择不合格标准时的阶段点添加补充附件时才存在)
    public String mustUploadFileTips;

    /**
     * Set to 1 when this standard may not be chosen as passing again; like mustFile, it only
     * applies during rectification.
     */
    public int isAgainPass;//工序标准是否可以重新选择合格 【1：不可再次选择合格 】    整改时使用(只允许对选择不合格标准时的阶段点添加补充附件时才存在)

    /**
     * The fields below start as empty strings or empty lists, so reading them on a fresh object
     * never meets null.
     */
    public String remark = "";
    public ArrayList<PicsItems> pics = new ArrayList<>(); //验收图片或视频
    public ArrayList<PicsItems> examplePics = new ArrayList<>(); //示例图片
    public List<FlowLayoutEntity> lables = new ArrayList<>(); //验收标签
    /**
     * The list fields below are not initialised, so a fresh object holds null in them.
     */
    public List<AcceptanceSuccessEntity> mList = new ArrayList<>();
    public String stringsPath = "";//图片的字符串地址
    public String count;
    public String textColor;
    public String backColor;
    public String createTime;
    public String tracking;
    /**
     * -1 means no check status has been set yet, which keeps it apart from status 0, not finished.
     */
    public int checkStatus = -1;

    public int isnonConformity;

    public int acceptId;
    public String avatars;
    public String realName;

    /**
     * Child standards nest through this same type, so an item can hold a tree of standards; it
     * stays null unless it is assigned.
     */
    public ArrayList<AcceptanceStandardEntity> mChildList; //子项列表

    /**
     * Overall visibility cannot be multi-selected while this flag is 1.
     */
    public int noCustomerVisual;//无客户可视状态 【(0:正常 1：无客户可视【整体可视情况不能多选】 )】
    public int noCustomerVisualEdit;//无客户可视可修改状态 【1：可修改，0：不可修改】
    public int isConfirm;//是否需要客户确认(0:否1:是)
    public int isHide;//是否需要隐藏 【1：隐藏发起人可见 】
    public int isJoin;//是否可选人   【1：人员可选 】
    public int confirmState;//"confirmState": 是否需要客户确认(0:否1:是)
    public int num;//序号

    public int remouldid;//整改模板id

    //工序状态(0:未完成 1:进行中 2:合格 3:不合格 4：整改中 5：重新验收 6：待整改 7：整改未完成 8：整改废弃 9:整改已完成)//只能选择 3：不合格 或 2：验收通过
    //    	(工序节点 =》设置未完工序=》0,设置完工工序=》1;验收节点=》不合格=》3,合格=》2)
//    整改节点=》整改未完成=》7，整改已完成=》9【系统根据子项工序结果，判断整改结果】

    //"lable": 标签*0/废弃/重新整改/已处理/已重整
    public ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process> mProcess = new ArrayList<>();

    /**
     * picList and addPicList both start empty; addPicList holds the pictures added by pull-up
     * loading.
     */
    public ArrayList<String> picList = new ArrayList<>();

    //上拉加载
    public ArrayList<String> addPicList = new ArrayList<>();

    //共用验收状态(0:未完成 1:进行中 2:合格 3:不合格 4：整改中 5：重新验收 6：待整改 7：整改未完成 8：整改废弃 9:整改已完成)
    //	未完成=》0,(工程验收节点) 验收节点结果设置完成之后=》2/3   (工序节点) 设置未完工序=》0,设置完工工序=》1)
//	合格=》2                                                   待整改=》6,整改废弃=》8,整改未完成=》7
//	不合格=》3,整改节点：如果是待整改，不合格=》6 /废弃为=》8/整改未完成=》7
//	如果是合格=》2/整改已完成=》9(系统根据子项工序点是否合格，已完成=》系统显示合格，未完成=》系统显示不合格)
}
