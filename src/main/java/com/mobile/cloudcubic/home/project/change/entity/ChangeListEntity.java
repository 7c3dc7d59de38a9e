package com.mobile.cloudcubic.home.project.change.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * A single change order as sent by the server; statu and esignStatus are raw codes, with statuStr
 * and esignStatusStr holding the text to show.
 */
public class ChangeListEntity {
    public int id;//	是	Integer	标识
    public int statu;//	是	Integer	-101==未提交 -4==代签收 -3==施工负责人已驳回 -2==甲方已驳回  -1==资料员已驳回 0==草稿  1==施工负责人审核中2==甲方审核中  3==资料员待确认   17==资料员待微信发起  16==总包待确认 6==总包负责人待审核通过 7==变更处理中 8==完工待施工、资料填报工程量8.1==资料员已确认 100==签收  999==作废  99==变更完成
    public String statuStr;//	是	String	状态名
    public int esignStatus;//	是	Integer	签章状态0==未触发 1==未签章   2==已签章   3==已签收   4==待签收
    public String esignStatusStr;//		String	签章状态汉字
   public int  isShowesign;// 是	Integer	 是否显示签章 0：不显示 1：显示
    public String createTime;//	是	String	创建时间
    public String name;//	是	String	变更单名称
    public String remark;//	是	String	申请理由
    public String avatar;//	是	String	头像
    public String userName;//	是	String	用户名

    public String otherContractName;// String 外部合同关联名称
    public String contractAssociation;// String 合同关联
    public String paymentChangeName;// String 增加款项类型名称
    public String paymentChangeAmount;// String 增加款项金额
    public String changePayNumber;// String 变更单付款编号
    public ArrayList<PicsItems> pics;// 图片集合

    /**
     * Money and rate values are kept as strings exactly as received, so any arithmetic must parse
     * them first.
     */
    public String costPrice;//	是	string	核算税后成本价
    public String costRate;//	是	string	金额税率

    public String amount;//	是	String	变更金额

    public String statusbackcolor;//	string	状态标签背景色   #FFF7E6
    public String statusfontcolor;//string	状态字体色  #F0A42F

    public int myWorkFlowId;// 是	Integer	工作流标识

    public String nodeName;//是String盖章环节名称

    public String yzConfirmStr;//是String|已确认|| 资料员确认文字

}
