/*
 * Reports whether a request URL belongs to a fixed set of server endpoints. It returns true when
 * the URL contains any of the listed path fragments and false otherwise. Matching is plain
 * case-sensitive substring search, so the host, the scheme and any extra text around a fragment do
 * not matter, but the fragment itself must appear exactly as written. The checks run top to bottom
 * and return at the first hit, and because every group only returns true, their order does not
 * change the result.
 */
package com.mobile.cloudcubic.utils;

public class CacheUrlUtil {

    public static boolean getIsCache(String url) {
        //TODO 日历模块
        if(url.contains("/calenderprogrammev1.ashx?action=list")){
            return true;
        }
        //TODO 标讯模块
        if(url.contains("/mobilehandle/tender/tenderClient.ashx?action=getmorescreen") ||
                url.contains("/mobilehandle/tender/tenderClient.ashx?action=list") ||
                url.contains("/mobilehandle/tender/tenderClient.ashx?action=detail") ||
                url.contains("/mobilehandle/tender/tenderProject.ashx?action=projecttypelist") ||
                url.contains("/mobilehandle/tender/tenderProject.ashx?action=getmorescreen") ||
                url.contains("/mobilehandle/tender/tenderProject.ashx?action=list") ||
                url.contains("/mobilehandle/tender/tenderProject.ashx?action=detail")){
            return true;
        }
        //TODO 我的客户
        if(url.contains("/mobileHandle/client/clientrank.ashx?action=list")){
            return true;
        }
        //TODO 合同
        if(url.contains("/newmobilehandle/ContractManagementNew.ashx?action=list") ||
                url.contains("/newmobilehandle/checkPower.ashx?action=checkiscontractmanager")||
                url.contains("/newmobilehandle/ContractManagementNew.ashx?action=detail") ||
                url.contains("/newmobilehandle/ContractManagement.ashx?action=detailv1") ||
                url.contains("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1")){
            return true;
        }
        //TODO 报量
        if(url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=list")||
                url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsestagelist")||
                url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew")||
                url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion")||
                url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionv1")||
                url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterials")||
                url.contains("/api/ClientChoseMaterial/getpackageregionmaterials")||
                url.contains("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterialsv1")){
            return true;
        }
        //TODO 拟建商
        if(url.contains("/api/Proposed/GetProposedList") ||
                url.contains("/api/LetterInfo/Detai")){
            return true;
        }
        // TODO 设计阶段
        // TODO 项目函件
        if(url.contains("/mobileHandle/designphase/letterInfoHandle.ashx?action=listv1") ||
        // TODO 延期申请
                url.contains("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=list") ||
                url.contains("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=details") ||
        // TODO 设计方案
                url.contains("/mobileHandle/designphase/designSchemeHandle.ashx?action=listv1") ||
                url.contains("/mobileHandle/designphase/designSchemeHandle.ashx?action=detailv1") ||
        // TODO 设计任务书
                url.contains("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist") ||
                url.contains("/mobileHandle/designphase/measurementHandle.ashx?action=detailv1") ||
                url.contains("/mobileHandle/designphase/measurementHandle.ashx?action=listv1")){
            return true;
        }
        // TODO 客户查找条件
        if(url.contains("/mobileHandle/client/myclientadvice.ashx?action=getcategoryv1")||
                url.contains("/mobilehandle/client/myclientadvice.ashx?action=getadvicelistv1")){
            return true;
        }
        // TODO 售后维修
        if(url.contains("/api/AfterSaleRepair/GetList")){
            return true;
        }
        // TODO 劳务信息
        if(url.contains("/newmobilehandle/LaborExpendHandler.ashx?action=list")){
            return true;
        }
        // TODO 三个定单
        if(url.contains("/newmobilehandle/JGHandler.ashx?action=jgorderlist")||
                url.contains("/newmobilehandle/SaleBill.ashx?action=list")||
                url.contains("/api/ProjectSale/list")){
            return true;
        }
        // TODO 我的工地-说明文件
        if(url.contains("/api/MyConstructionSite/GetProjectFilesInfo")){
            return true;
        }
        // TODO 我的工地-进度款
        if(url.contains("/mobileHandle/materialapply/projectMaterial.ashx?action=list")){
            return true;
        }
        // TODO 我的工地-奖惩
        if(url.contains("/api/ProjectRewardAndPenalty/list") ||
                url.contains("/api/ProjectRewardAndPenalty/detaillist")){
            return true;
        }
        // TODO 我的工地-监控
        if(url.contains("/mobileHandle/camera/mokancamera.ashx?action=projectmonitor")){
            return true;
        }
        // TODO 我的工地-拟建商备案价
        if(url.contains("/api/MyConstructionSite/GetProposedBookInfoItemList")){
            return true;
        }
        // TODO 我的工地-物料运输(方案报量)
        if(url.contains("/api/MyConstructionSite/GetProgrammeList")||
                url.contains("/mobilehandle/materialapply/goodsdistribution.ashx?action=newlist")) {
            return true;
        }
        // TODO 我的工地-单项收款
        if(url.contains("/api/ProjectChange/list")||
                url.contains("/newmobilehandle/projectdynamic.ashx?action=goodorderv2")||
                url.contains("/newmobilehandle/newRequestOrder.ashx?action=newlist")){
            return true;
        }

        //TODO 设计师动态
        if (url.contains("/mobileHandle/designphase/designDynamic.ashx?action=alldynamic") ||
                url.contains("/mobileHandle/designphase/designDynamic.ashx?action=commenttomelist") ||
                url.contains("/mobileHandle/designphase/designDynamic.ashx?action=mycharge") ||
                url.contains("/mobileHandle/designphase/designDynamic.ashx?action=myjoin") ||
                url.contains("/mobileHandle/designphase/designDynamic.ashx?action=mycollect") ||
                url.contains("/mobileHandle/designphase/designDynamic.ashx?action=myaddlist")){
            return true;
        }

        // TODO 建筑工程
        //动态
        if(url.contains("/api/Dynamic/GetClientDynamic") ||
                url.contains("/api/Delay/list")||
                url.contains("/api/MyConstructionSite/GetevaluationList") ||
                url.contains("/api/MyConstructionSite/GetMyProjectCommentChildPFList") ||
                url.contains("/newmobilehandle/projectdynamic.ashx?action=dynamicdetailv1&version=1")){
            return true;
        }

        //建筑类进度节点
        if(url.contains("/api/ConstructionScheduleDetail/detail") ||
                url.contains("/api/ConstructionScheduleDetail/getfullnodename")||
                url.contains("/api/ConstructionScheduleDetail/dynamicinfo")){
            return true;
        }

        //验收申请
        if(url.contains("/api/Acceptance/list") ||
                url.contains("/api/ConstructionAccept/GetList?projectId")){
            return true;
        }
        // 改造
        if(url.contains("/api/ProjectRemould/list")||
                url.contains("/newmobilehandle/ProjectRemould.ashx?action=detailv1&id=")||
                url.contains("/api/ProjectRemould/detailtrack")){
            return true;
        }

        // TODO 建筑进度表
        if(url.contains("/api/Y_project/GetGongdiProjectTab?isRrefresh=") ||
                url.contains("/api/Dynamic/GetProjectDynamic?isTab=0&projectId=") ||
                url.contains("/newmobilehandle/projectdynamic.ashx?action=constructionschedule&version=1") ||
                url.contains("/mobileHandle/myproject/newconstructionschedule.ashx?action=constructionschedule")){
            return true;
        }

        // TODO 我的工地-客户列表
        if(url.contains("/mobileHandle/myproject/myprojectlist.ashx?action=clientlibs")) {
            return true;
        }
        // TODO 我的工地-客户列表删选条件：动态（项目信息）和单项信息
        if(url.contains("/mobileHandle/myproject/myprojectlist.ashx?action=clientlibslist")) {
            return true;
        }
        // TODO 我的客户列表
        if(url.contains("/mobileHandle/client/myclientList.ashx?action=list")) {
            return true;
        }
        // TODO 我的客户--报表
        if(url.contains("/mobileHandle/client/myclientList.ashx?action=reportlist")) {
            return true;
        }
        // TODO 我的客户--删选条件
        if(url.contains("/mobileHandle/client/myclientList.ashx?action=morescreen")) {
            return true;
        }
        // TODO 我的客户列表相关(客户性质、行业、表别人的)
        if(url.contains("/mobileHandle/publicHandler.ashx?action=clienttype")) {
            return true;
        }
        // TODO 我的项目列表相关(客户性质、行业、表别人的)
        if(url.contains("/mobileHandle/myproject/myprojectlist.ashx?action=merchandislist")) {
            return true;
        }
        // TODO 工地系列---列表
        if(url.contains("/mobileHandle/client/myclientList.ashx?action=morescreen")) {
            return true;
        }
        // TODO 工地系列---单项信息
        if(url.contains("/mobileHandle/myproject/myprojectlist.ashx?action=newpiesingleinfo")) {
            return true;
        }
        // TODO 工地系列---项目动态，单项信息
        if(url.contains("/mobileHandle/myproject/myprojectlist.ashx?action=getpietab")) {
            return true;
        }
        // TODO 工地系列---项目--单项动态
        if(url.contains("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list")) {
            return true;
        }
        // TODO 工地系列--收款计划
        if(url.contains("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplan")) {
            return true;
        }
        // TODO 工地系列--拟建商
        if(url.contains("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getnk")) {
            return true;
        }
        // TODO 设计项目列表删选条件，变量
        // TODO 我的客户取值
        if(url.contains("/mobileHandle/client/myclientList.ashx?action=designproject") ||
        //设计项目头部数量
                url.contains("/mobileHandle/client/myclientList.ashx?action=designmorescreen") ||
//设计项目列表
                url.contains("/mobileHandle/client/myclientList.ashx?action=myworksite") ||
//工地检索条件
                url.contains("/mobileHandle/client/myclientList.ashx?action=gdscreen")) {
            return true;
        }
        // Any URL that contains none of the fragments above returns false.
        return false;
    }
}
