/*
 * Registers the measurement, design-progress, budget and contract handlers over one shared Store,
 * with helpers for list rows, filters and paging. Projects without measurements form the
 * to-measure list, and recording one removes the project from it; a request that carries an id
 * goes to DesignMeasureActions.update instead. Design items go from currentState 0 to 1 on
 * begindesign, then to 2, 4 or 5 on enddesign according to needApproval and needAcceptance, and
 * the design's phase moves to a later unstarted item. Budget totals are recomputed from each
 * space's item values times its number, to two decimals. A contract is rejected when another
 * contract already uses its code.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务器替身：设计（需量尺 /mobileHandle/myproject/myprojectlist.ashx shouldbemeasured，测量
 * /mobileHandle/designphase/measurementHandle.ashx 与 /api/MeasurementInfo，测量表单 /api/SystemAndCustomField，
 * 设计阶段 /mobileHandle/client/myclientList.ashx designproject、designmorescreen）。
 * 种子表：measurements（项目的测量：projectId、name、status、planDate、realDate、type、dutyUser、fields 为表单所填），
 * measureFields（测量表单的字段，formType 16 首次测量、17 其他测量），designTypes（设计类别），
 * designs（项目的设计阶段：projectId、phase 为 designPhases 的序号、letterTime 签单时间）。
 * 没有测量的项目即需量尺的客户；记下一次测量后它离开需量尺列表。
 * 设计详情（/mobileHandle/designphase/designSchemeHandle.ashx、/api/MyConstructionSite/GetProgrammeList）：designItems 为设计的
 * 各阶段（方案，name、phaseId、currentState、计划与实际日期、attachRows 设计图），完成一个阶段后设计进到下一阶段。
 * 预算（/api/Proposed、proposedBookInfoHandle.ashx）：budgets，其区域 budgetRegions、空间 budgetSpaces（number 为数量，items 为明细
 * 金额），合计由明细算出；新版预算的选项 budgetChoices，套餐模板的空间 offerTempSpaces。
 * 合同（ContractManagementNew.ashx、/api/ContractManagement）：contracts（collectionPlan 为回款计划），
 * 录入表单的字段 contractFields（formType 为合同类型）。
 */
class DesignActions {

    static final String MYPROJECTLIST = "/mobileHandle/myproject/myprojectlist.ashx";
    /** 房屋结构：新版预算的房、厅、厨、卫、阳台、其他的个数 */
    static final String[] HOUSE = {"roomCount", "hallCount", "kitchenCount", "toiletCount", "balconyCount", "otherAreasCount"};
    static final String CLIENT_LIST = "/mobileHandle/client/myclientList.ashx";
    static final String MEASUREMENT = "/mobileHandle/designphase/measurementHandle.ashx";

    static final String SCHEME = "/mobileHandle/designphase/designSchemeHandle.ashx";
    static final String[] ITEM_STATES = {"未开始", "设计中", "待审批", "审批完成", "待验收", "已完成"};

    static final String[] CONTRACT_STATES = {"未提交", "待审核", "已审核", "审核中", "已驳回", "审批中"};

    static final String[] STATUS_NAMES = {"未提交", "待审核", "已审核", "已驳回", "已完成", "待完善"};

    /** 合同表单字段（contractFields 的 keyName）存在合同的哪一项；选择类字段另有所选的表 */
    static final String[][] CONTRACT_KEYS = {{"SJCode", "clientContractCode"}, {"Code", "clientContractCode"},
            {"SJTotalPrice", "price"}, {"TotalPrice", "price"}, {"Name", "name"}, {"Remark", "remark"},
            {"Type", "qtTypeId", "contractOtherTypes"}, {"Supplier", "supplierId", "suppliers"}};

    static String[] contractKey(String keyName) {
        for (String[] key : CONTRACT_KEYS) {
            if (key[0].equals(keyName)) {
                return key;
            }
        }
        return null;
    }

    static void register(final AppServer server) {
        final Store store = server.store();

        // 需量尺（DesignNeedToMeasureListActivity 请求码355：data.rows[{projectId,propertyName,floorCode,roomCode,clientname,
        // companyCode,contactMobile,converDateTime,createName,clerkUserName,designerName,serviceName,companyname,projectType,
        // projectFlowRows,level,measurementStr,talkCount,talkCountStr}]、totalCount 与 screeModule）：还没有测量的项目，
        // keyWord 查项目名、客户姓名与电话，按时间、范围、职务（ProjectActions.picked，日期为项目的 createTime）与客户类型（projecttype）筛选；pageIndex、pageSize
        server.on(MYPROJECTLIST, "shouldbemeasured", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyword = req.get("keyWord").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                    if (!store.where("measurements", "projectId", project.getIntValue("id")).isEmpty() || customer == null
                            || !ProjectActions.picked(req, project, project.getString("createTime"))
                            || !ProjectActions.among(req.get("projecttype"), customer.getIntValue("state"))
                            || (!keyword.isEmpty() && !project.getString("name").contains(keyword)
                            && !customer.getString("name").contains(keyword) && !customer.getString("mobile").contains(keyword))) {
                        continue;
                    }
                    JSONObject row = projectRow(store, project, customer);
                    row.put("projectId", project.getIntValue("id"));
                    row.put("clientname", customer.getString("name"));
                    row.put("contactMobile", customer.getString("mobile"));
                    row.put("converDateTime", UsersActions.str(project.getString("createTime")));
                    row.put("createName", row.getString("clerkNameStr"));
                    row.put("clerkUserName", row.getString("clerkNameStr"));
                    row.put("designerName", row.getString("designNameStr"));
                    row.put("serviceName", "");
                    row.put("level", "");
                    row.put("measurementStr", "未测量");
                    row.put("talkCount", 0);
                    row.put("talkCountStr", "0次");
                    found.add(row);
                }
                JSONObject data = page(found, req);
                data.put("totalCount", found.size());
                data.put("screeModule", screens(store, req));
                return AppServer.ok(data);
            }
        });

        // 设计阶段的更多筛选（DesignPhaseListActivity、DesignSchemeListActivity 请求码357：data.rows[{moduleStr,chilModuleArr}]）
        server.on(CLIENT_LIST, "designmorescreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                rows.add(module("moduleStr", "状态", "chilModuleArr", phaseNames(store)));
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 设计阶段的项目（DesignPhaseListActivity 请求码355：data.rows[{id,propertyName,floorCode,roomCode,projectFlowRows,
        // projectType,letterTime,dayOrTime,blanceTime,clientNameStr,clerkNameStr,designNameStr,serviceNameStr,
        // blanceTimeColor}]、dataRecord 与 screeModule）：有设计的项目，keyword 查项目名与客户，newstate 为阶段序号，按时间、范围、
        // 职务（ProjectActions.picked，日期为 letterTime）筛选
        server.on(CLIENT_LIST, "designproject", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyword = req.get("keyword").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject design : store.matching("designs", req)) {
                    JSONObject project = store.find("projects", design.getIntValue("projectId"));
                    JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                    if (customer == null || (!req.get("newstate").isEmpty() && req.getInt("newstate") != design.getIntValue("phase"))
                            || !ProjectActions.picked(req, project, design.getString("letterTime"))
                            || (!keyword.isEmpty() && !project.getString("name").contains(keyword) && !customer.getString("name").contains(keyword))) {
                        continue;
                    }
                    JSONObject row = projectRow(store, project, customer);
                    row.put("letterTime", UsersActions.str(design.getString("letterTime")));
                    row.put("dayOrTime", "");
                    row.put("blanceTime", phaseName(store, design.getIntValue("phase")));
                    row.put("clientNameStr", customer.getString("name"));
                    row.put("serviceNameStr", "");
                    row.put("blanceTimeColor", "333333");
                    found.add(row);
                }
                JSONObject data = page(found, req);
                data.put("dataRecord", found.size());
                data.put("screeModule", screens(store, req));
                return AppServer.ok(data);
            }
        });

        // 应做方案（AllModularListActivity 标题"应做方案"，请求码355：data.rows 与 totalCount，行见 schemeRow）：方案还未做完的设计
        // （阶段不过方案设计）；设计方案（标题"设计方案"）：所有设计。tabIndex 0 近一月、1 近半年签单的，其余全部
        server.on(MYPROJECTLIST, "shouldbescheme", true, schemes(store, 2, true));
        server.on(MYPROJECTLIST, "designschemeitem", true, schemes(store, Integer.MAX_VALUE, false));

        // 设计类别（MeasureListFragment 请求码355：data.rows[{id,name}]）
        server.on(MEASUREMENT, "designtypelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.list("designTypes")) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 项目的测量（MeasureListFragment 请求码357：data 为 dataId、type、id、status、activityTile、designTypeName、avatars、
        // personnelName、isEditDesignType、isEditJianLi 与 rows[{ID,name,status,statusStr,backGroundColor,fontColor,planDate,
        // realDate,type}]，projectid）
        server.on(MEASUREMENT, "listv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectid");
                JSONObject design = store.first("designs", "projectId", projectId);
                JSONObject designType = design == null ? null : store.find("designTypes", design.getIntValue("designTypeId"));
                JSONObject project = store.find("projects", projectId);
                JSONArray rows = new JSONArray();
                List<JSONObject> measures = store.where("measurements", "projectId", projectId);
                for (JSONObject m : measures) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", m.getIntValue("id"));
                    row.put("name", m.getString("name"));
                    row.put("status", m.getIntValue("status"));
                    row.put("statusStr", STATUS_NAMES[m.getIntValue("status") % STATUS_NAMES.length]);
                    row.put("backGroundColor", "#E8F1FE");
                    row.put("fontColor", "#2F7CF6");
                    row.put("planDate", UsersActions.str(m.getString("planDate")));
                    row.put("realDate", UsersActions.str(m.getString("realDate")));
                    row.put("type", m.getIntValue("type"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("dataId", measures.isEmpty() ? 0 : measures.get(0).getIntValue("id"));
                data.put("type", 1);
                // 项目参加的活动（项目的 activityId，活动记在 clientOptions）：参加活动一行显示其名称，点开为 measurementCriterion.aspx
                JSONObject activity = project == null ? null : store.find("clientOptions", project.getIntValue("activityId"));
                data.put("id", activity == null ? 0 : activity.getIntValue("id"));
                data.put("status", measures.isEmpty() ? 0 : measures.get(0).getIntValue("status"));
                data.put("activityTile", activity == null ? "" : activity.getString("name"));
                data.put("designTypeName", designType == null ? "" : designType.getString("name"));
                data.put("avatars", UsersActions.avatars(store, project == null ? 0 : project.getIntValue("jlId")));
                data.put("personnelName", ProjectActions.userName(store, project == null ? 0 : project.getIntValue("jlId")));
                data.put("isEditDesignType", design == null ? 0 : 1);
                data.put("isEditJianLi", project == null ? 0 : 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 测量表单的字段（CreateMeasureActivity 请求码355，type 16 首次测量、17 其他测量；交定表单 type 12 取自 letterFields：data.customList[{id,title,keyName,
        // defaultContent,type,status,checkNull,number,customLabelDataID,customLableItemInfo,muliteItemID,code,remark,
        // isSystemField,childRows}]、isfile、isfileCheckNull、isfileCheckEdit）
        // 其他 type 的表单（如工人表单）由 AdminActions.workerForm 作答
        server.on("/api/SystemAndCustomField", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String table = null;
                for (String t : new String[]{"measureFields", "letterFields", "contractFields"}) {
                    if (table == null && !store.where(t, "formType", req.getInt("type")).isEmpty()) {
                        table = t;
                    }
                }
                if (table == null) {
                    return AdminActions.workerForm();
                }
                JSONArray fields = new JSONArray();
                for (JSONObject f : store.where(table, "formType", req.getInt("type"))) {
                    JSONObject row = Store.pick(f, "id", "title", "keyName", "defaultContent", "type", "status", "checkNull", "isSystemField");
                    row.put("number", 0);
                    row.put("customLabelDataID", 0);
                    row.put("customLableItemInfo", 0);
                    row.put("muliteItemID", "");
                    row.put("code", "");
                    row.put("remark", "");
                    row.put("childRows", new JSONArray());
                    fields.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("customList", fields);
                data.put("isfile", 1);
                data.put("isfileCheckNull", 0);
                data.put("isfileCheckEdit", 1);
                return AppServer.ok(data);
            }
        });

        // 记下测量（CreateMeasureActivity 请求码20872：请求体为 With_array 的 {id,projectId,submitType,isAuxry,systemField{Files,
        // dutyUser,dutyusertype,ShareId 与各系统字段的 keyName},customLabelData[{id,value}]}）；必填字段与责任人为空时回答400；
        // 带 id 时为编辑该测量（EditMeasureDetailActivity，见 DesignMeasureActions.update），负责人不变
        server.on("/api/MeasurementInfo/AddOrUpdateMeasurement", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = req.json;
                JSONObject project = form == null ? null : store.find("projects", form.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject fields = form.getJSONObject("systemField");
                if (form.getIntValue("id") > 0) {
                    JSONObject m = store.find("measurements", form.getIntValue("id"));
                    if (m == null || m.getIntValue("projectId") != project.getIntValue("id") || fields == null) {
                        return AppServer.result(400, "测量不存在或已删除");
                    }
                    return DesignMeasureActions.update(store, m, fields, form.getIntValue("submitType"));
                }
                if (fields == null || UsersActions.str(fields.getString("dutyUser")).isEmpty()) {
                    return AppServer.result(400, "请选择责任人");
                }
                int formType = form.getIntValue("isAuxry") == 0 ? 16 : 17;
                for (JSONObject f : store.where("measureFields", "formType", formType)) {
                    if (f.getIntValue("checkNull") > 0 && UsersActions.str(fields.getString(f.getString("keyName"))).trim().isEmpty()) {
                        return AppServer.result(400, f.getString("title") + "不能为空");
                    }
                }
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JSONObject m = new JSONObject(true);
                m.put("companyId", project.getIntValue("companyId"));
                m.put("projectId", project.getIntValue("id"));
                m.put("name", formType == 16 ? "主测量" : UsersActions.str(fields.getString("Title")));
                m.put("status", 4);
                m.put("planDate", today);
                m.put("realDate", today);
                m.put("type", form.getIntValue("isAuxry") == 0 ? 1 : 2);
                m.put("dutyUser", fields.getString("dutyUser"));
                m.put("fields", fields);
                m.put("customLabelData", form.getJSONArray("customLabelData"));
                m.put("createBy", req.userId());
                store.add("measurements", m);
                return AppServer.result(200, "提交成功");
            }
        });

        /******************************** 设计详情 ***********************************/

        // 进程登记（DesignSummaryActivity 请求码5513，不读回答）：module、process
        server.on("/newmobilehandle/androidProcessTemp.ashx", "add", true, store.addAction("androidProcessTemps", null, "module", "process"));

        // 设计详情的页签（DesignSummaryActivity 请求码357：data{companyName,projectName,clientName,clientMobile,isShowDynamic,
        // isShowScheme,isShowDelay,isShowProposedBookInfo,isShowDesognClientChonseGoods,isShowMeasurement,isShowLetterInfo,
        // isShowCC,isShowComplaint}，1 为禁用）：本替身开放测量、进度、交定、预算与合同，其余禁用
        server.on(SCHEME, "designtabshow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectid"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                if (customer == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject company = store.find("companies", project.getIntValue("companyId"));
                JSONObject data = new JSONObject(true);
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("projectName", project.getString("name"));
                data.put("clientName", customer.getString("name"));
                data.put("clientMobile", customer.getString("mobile"));
                for (String tab : new String[]{"isShowDesognClientChonseGoods", "isShowComplaint"}) {
                    data.put(tab, 1);
                }
                for (String tab : new String[]{"isShowDynamic", "isShowMeasurement", "isShowScheme", "isShowDelay", "isShowProposedBookInfo", "isShowCC", "isShowLetterInfo"}) {
                    data.put(tab, 0);
                }
                return AppServer.ok(data);
            }
        });

        // 设计进度（DesignProgressFragment 请求码355：data{isChonseFlow,isCreate,isShowCustomerVisualCheck,designSchemeId,
        // designSchemeFlowStatus,designSchemeFlowflowStatusStr,submitDate,rejectDate,rows[{id,name,time,status,chilCount,exception,
        // exceptionColor,chilRows}]}）：项目设计的各阶段（designItems），status 3 为已完成
        server.on(SCHEME, "listv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.first("designs", "projectId", req.getInt("projectid"));
                JSONArray rows = new JSONArray();
                for (JSONObject item : design == null ? new ArrayList<JSONObject>() : store.where("designItems", "designId", design.getIntValue("id"))) {
                    DesignProgressActions.settle(store, item);
                    JSONObject row = new JSONObject(true);
                    row.put("id", item.getIntValue("id"));
                    row.put("name", item.getString("name"));
                    row.put("time", planDays(item) + "天");
                    row.put("status", itemStatus(item));
                    row.put("chilCount", 0);
                    row.put("exception", itemLabel(item));
                    row.put("exceptionColor", itemStatus(item) == 3 ? "#33CC66" : "#2F7CF6");
                    row.put("chilRows", new JSONArray());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isChonseFlow", 0);
                data.put("isCreate", 0);
                data.put("isShowCustomerVisualCheck", 0);
                data.put("designSchemeId", design == null ? 0 : design.getIntValue("id"));
                int flow = design == null ? 0 : design.getIntValue("flowStatus");
                data.put("designSchemeFlowStatus", flow);
                data.put("designSchemeFlowflowStatusStr", DesignProgressActions.FLOW_STATES[flow % DesignProgressActions.FLOW_STATES.length]);
                data.put("submitDate", design == null ? "" : UsersActions.str(design.getString("submitDate")));
                data.put("rejectDate", design == null ? "" : UsersActions.str(design.getString("rejectDate")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 设计阶段详情（ProgressDetailsActivity 请求码355，id 为阶段：data 的 currentState 0 开始设计、1 完成设计、2 提交审批、
        // 4 验收设计、5 设计完成，status、name、计划与实际日期、rows[{id,path,title,isVR}] 为设计方案图，审批与验收记录，
        // 其余为表单、跟进的空值）
        server.on(SCHEME, "detailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                JSONObject design = item == null ? null : store.find("designs", item.getIntValue("designId"));
                JSONObject project = design == null ? null : store.find("projects", design.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                DesignProgressActions.settle(store, item);
                JSONObject data = new JSONObject(true);
                for (String key : new String[]{"noShowDelete", "isWorkFlow", "isDwg", "designForm", "flowId", "designFormWork",
                        "designFormStatus", "workFlow", "myWorkFlowId", "isRangePerson", "isCreate", "isDelay", "isExistsDelay",
                        "markTotalCount", "acceptanceCount"}) {
                    data.put(key, 0);
                }
                for (String key : new String[]{"formName", "copyUsersName", "designFormRemark", "nodeName", "workFlowName",
                        "predictDate", "timeTypeStr", "countdown", "remark"}) {
                    data.put(key, "");
                }
                // 阶段的延期（DesignDelayActions）：isExistsDelay 为条数，isDelay 为还未同意或拒绝的条数
                for (JSONObject delay : store.where("designDelays", "itemId", item.getIntValue("id"))) {
                    data.put("isExistsDelay", data.getIntValue("isExistsDelay") + 1);
                    int state = delay.getIntValue("status");
                    data.put("isDelay", data.getIntValue("isDelay") + (state == 2 || state == 4 ? 0 : 1));
                }
                data.put("predictDate", UsersActions.str(item.getString("predictDate")));
                data.put("remark", UsersActions.str(item.getString("remark")));
                data.put("status", itemStatus(item) == 3 ? 2 : itemStatus(item));
                data.put("currentState", item.getIntValue("currentState"));
                data.put("workName", item.getString("name"));
                data.put("projectName", project.getString("name"));
                data.put("name", item.getString("name"));
                data.put("beginDate", UsersActions.str(item.getString("beginDate")));
                data.put("endDate", UsersActions.str(item.getString("endDate")));
                data.put("planStartDate", UsersActions.str(item.getString("planStartDate")));
                data.put("planFinishDate", UsersActions.str(item.getString("planFinishDate")));
                JSONArray attaches = item.getJSONArray("attachRows");
                data.put("rows", attaches == null ? new JSONArray() : attaches);
                DesignTrackActions.putMarks(store, item, data);
                // 审批中的阶段的审批（myWorkFlowId、当前节点 nodeName、所选流程）与验收记录（DesignProgressActions）
                DesignProgressActions.putFlow(store, item, data);
                DesignTrackActions.putCustomContents(store, item, data);
                // 阶段的表单（DesignFormActions）：表单、是否已填、其审批的状态与所填的字段
                DesignFormActions.putForm(store, item, data);
                data.put("newRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 新建设计进度（CreatedDesignProgressActivity 请求码20872，projectid；name、planStartDate、planFinishDate、predictDate、
        // remark、parentId、isWorkFlow）：项目的设计下添一个未开始的阶段；名称或计划日期为空、完成早于开始时回答400
        server.on(SCHEME, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.first("designs", "projectId", req.getInt("projectid"));
                if (design == null) {
                    return AppServer.result(400, "该项目还没有设计");
                }
                if (req.get("name").trim().isEmpty() || req.get("planStartDate").isEmpty() || req.get("planFinishDate").isEmpty()) {
                    return AppServer.result(400, "请填写设计进度名称和计划日期");
                }
                if (req.get("planStartDate").compareTo(req.get("planFinishDate")) > 0) {
                    return AppServer.result(400, "计划完成日期不能早于开始日期");
                }
                JSONObject item = new JSONObject(true);
                item.put("companyId", design.getIntValue("companyId"));
                item.put("designId", design.getIntValue("id"));
                item.put("name", req.get("name").trim());
                item.put("phaseId", 0);
                item.put("currentState", 0);
                item.put("parentId", req.getInt("parentId"));
                item.put("planStartDate", req.get("planStartDate"));
                item.put("planFinishDate", req.get("planFinishDate"));
                item.put("predictDate", req.get("predictDate"));
                item.put("remark", req.get("remark"));
                store.add("designItems", item);
                return AppServer.result(200, "添加成功");
            }
        });

        // 方案设计详情（DesignSchemeDetailsActivity 请求码355，JSON 请求体 pId 为项目：data{title,rows[{id,title,path,itemClick}]}）：
        // 项目设计的各方案（设计进度），path 为其第一张设计图，itemClick 为图数
        server.on("/api/MyConstructionSite/GetProgrammeList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                JSONObject design = store.first("designs", "projectId", req.getInt("pId"));
                if (project == null || design == null) {
                    return AppServer.result(400, "该项目还没有设计方案");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject item : store.where("designItems", "designId", design.getIntValue("id"))) {
                    JSONArray attaches = item.getJSONArray("attachRows");
                    JSONObject row = new JSONObject(true);
                    row.put("id", item.getIntValue("id"));
                    row.put("title", item.getString("name"));
                    row.put("path", attaches == null || attaches.isEmpty() ? "" : attaches.getJSONObject(0).getString("path"));
                    row.put("itemClick", attaches == null ? 0 : attaches.size());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("title", project.getString("name"));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 开始设计（ProgressDetailsActivity 请求码357，id 为阶段）：未开始的阶段进入设计中
        server.on(SCHEME, "begindesign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null || item.getIntValue("currentState") != 0) {
                    return AppServer.result(400, "该阶段不能开始设计");
                }
                item.put("currentState", 1);
                item.put("beginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                JSONObject design = store.find("designs", item.getIntValue("designId"));
                if (design != null) {
                    design.put("phase", item.getIntValue("phaseId"));
                }
                return AppServer.result(200, "开始设计");
            }
        });

        // 完成设计（ProgressDetailsActivity 请求码357，id 为阶段，path 为设计方案图）：设计中的阶段完成，设计进到下一阶段
        server.on(SCHEME, "enddesign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null || item.getIntValue("currentState") != 1) {
                    return AppServer.result(400, "该阶段不在设计中");
                }
                // 要审批的阶段（needApproval）先待提交审批，要验收的（needAcceptance）再待验收（DesignProgressActions）
                item.put("currentState", item.getIntValue("needApproval") == 1 ? 2 : item.getIntValue("needAcceptance") == 1 ? 4 : 5);
                item.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                JSONObject design = store.find("designs", item.getIntValue("designId"));
                for (JSONObject next : store.where("designItems", "designId", item.getIntValue("designId"))) {
                    if (next.getIntValue("phaseId") > item.getIntValue("phaseId") && next.getIntValue("currentState") == 0 && design != null) {
                        design.put("phase", next.getIntValue("phaseId"));
                        break;
                    }
                }
                return AppServer.result(200, "完成设计成功");
            }
        });

        /******************************** 预算与合同 ***********************************/

        // 项目的预算（BudgetFragment 请求码357，JSON 请求体 projectId、pageIndex、pageSize：data{isOpenNewProposed,infoId,
        // isChonseFlow,infoFlowStatus,row[{id,type,createTime,receivableDeposit,status,isNewData,statusStr,fontColor,remark,
        // attachRows,attachCount}]}）：预算名为 receivableDeposit，金额为其明细之和；isOpenNewProposed 为1，创建时可选旧版或新版预算；
        // infoId、infoFlowStatus 为项目预算书（DesignBudgetActions）的
        server.on("/api/Proposed/GetProposedList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject b : store.matching("budgets", req, "projectId")) {
                    JSONObject row = Store.pick(b, "id", "type", "createTime", "receivableDeposit", "status", "isNewData", "remark");
                    row.put("statusStr", b.getIntValue("status") == 0 ? "未提交" : "已提交");
                    row.put("fontColor", "#2F7CF6");
                    // 附件为预算的 path（同项目详情的预算页，QuoteBookActions）
                    JSONArray attaches = new JSONArray();
                    for (String path : QuoteBookActions.paths(b)) {
                        attaches.add(new JSONObject(true).fluentPut("path", path));
                    }
                    row.put("attachRows", attaches);
                    row.put("attachCount", attaches.size());
                    found.add(row);
                }
                JSONObject data = page(found, req);
                data.put("row", data.remove("rows"));
                JSONObject book = DesignBudgetActions.book(store, req.getInt("projectId"));
                data.put("isOpenNewProposed", 1);
                data.put("infoId", book == null ? 0 : book.getIntValue("id"));
                data.put("isChonseFlow", 0);
                data.put("infoFlowStatus", book == null ? 0 : book.getIntValue("status"));
                return AppServer.ok(data);
            }
        });

        // 预算详情（BudgetDetailsActivity 请求码357：data{id,type,createTime,receivableDeposit,statusStr,remark,status,infoStatus,
        // imageCount,docCount,imageRows,docRows,workFlow,myWorkFlow,myWorkFlowId,nodeName,isChonseFlow}），id
        server.on("/mobileHandle/designphase/proposedBookInfoHandle.ashx", "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "预算不存在或已删除");
                }
                JSONObject data = Store.pick(b, "id", "type", "createTime", "receivableDeposit", "remark", "status");
                data.put("statusStr", b.getIntValue("status") == 0 ? "未提交" : "已提交");
                data.put("infoStatus", DesignBudgetActions.bookStatus(store, b.getIntValue("projectId")));
                for (String key : new String[]{"workFlow", "myWorkFlow", "myWorkFlowId", "isChonseFlow"}) {
                    data.put(key, 0);
                }
                // 附件为预算的 path，按扩展名分为图片与文档（同 QuoteBookActions）
                JSONArray images = new JSONArray();
                JSONArray docs = new JSONArray();
                for (String path : QuoteBookActions.paths(b)) {
                    (QuoteBookActions.image(path) ? images : docs).add(new JSONObject(true).fluentPut("path", path));
                }
                data.put("imageCount", images.size());
                data.put("docCount", docs.size());
                data.put("imageRows", images);
                data.put("docRows", docs);
                data.put("nodeName", "");
                return AppServer.ok(data);
            }
        });

        // 预算编制（BudgetingActivity 请求码357，JSON 请求体 id、projectId：data{totalAmount,regionRows[{id,name}],spaceRows[{regionId,
        // spaceName,anOtherName,number,colRows[{cid,name,colName,placeHolder,itemType,inputValue,itemInfo}]}],isChonseFlow,
        // myWorkFlowId,workFlow,isRangePerson}）：预算的区域（budgetRegions）、空间（budgetSpaces，items 为其明细，value 为金额）
        server.on("/api/Proposed/BudgetingBaseInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "预算不存在或已删除");
                }
                JSONArray regions = new JSONArray();
                for (JSONObject r : store.where("budgetRegions", "budgetId", b.getIntValue("id"))) {
                    regions.add(Store.pick(r, "id", "name"));
                }
                JSONArray spaces = new JSONArray();
                for (JSONObject sp : store.where("budgetSpaces", "budgetId", b.getIntValue("id"))) {
                    JSONObject space = Store.pick(sp, "regionId", "spaceName", "anOtherName", "number");
                    JSONArray cols = new JSONArray();
                    for (Object o : sp.getJSONArray("items")) {
                        JSONObject item = (JSONObject) o;
                        JSONObject col = new JSONObject(true);
                        col.put("cid", item.getString("cid"));
                        col.put("name", item.getString("name"));
                        col.put("colName", item.getString("cid"));
                        col.put("placeHolder", "请输入" + item.getString("name"));
                        col.put("itemType", 0);
                        col.put("inputValue", item.getString("value"));
                        col.put("itemInfo", new JSONArray());
                        cols.add(col);
                    }
                    space.put("colRows", cols);
                    spaces.add(space);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalAmount", budgetTotal(store, b.getIntValue("id")));
                data.put("regionRows", regions);
                data.put("spaceRows", spaces);
                data.put("isChonseFlow", 0);
                data.put("myWorkFlowId", 0);
                data.put("workFlow", 0);
                data.put("isRangePerson", 0);
                return AppServer.ok(data);
            }
        });

        // 预算合计（BudgetingActivity 请求码732，JSON 请求体 id、projectId：data.totalAmount）
        server.on("/api/Proposed/CalcFeeAmount", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("budgets", req.getInt("id")) == null) {
                    return AppServer.result(400, "预算不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("totalAmount", budgetTotal(store, req.getInt("id")));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "计算完成");
                return obj;
            }
        });

        // 保存预算编制（BudgetingActivity 请求码20872，请求体为 With_array 的 {id,projectId,colData[{reginId,cid,colName,inputValue,
        // itemType,number,spaceName,anOtherName}]}，cid 为空的一行为空间本身）：写回空间的别名、数量与明细金额；
        // 金额或数量不是数字时回答400，不写入
        server.on("/api/Proposed/SpaceProjectDataSave", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = req.json;
                JSONObject b = form == null ? null : store.find("budgets", form.getIntValue("id"));
                if (b == null || form.getJSONArray("colData") == null) {
                    return AppServer.result(400, "预算不存在或已删除");
                }
                List<JSONObject> spaces = store.where("budgetSpaces", "budgetId", b.getIntValue("id"));
                for (Object o : form.getJSONArray("colData")) {
                    JSONObject col = (JSONObject) o;
                    String value = UsersActions.str(col.getString("cid")).isEmpty() ? UsersActions.str(col.getString("number")) : UsersActions.str(col.getString("inputValue"));
                    if (!value.trim().matches("\\d+(\\.\\d+)?")) {
                        return AppServer.result(400, UsersActions.str(col.getString("spaceName")) + (UsersActions.str(col.getString("cid")).isEmpty() ? "的数量" : "的" + UsersActions.str(col.getString("colName"))) + "须为数字");
                    }
                }
                for (Object o : form.getJSONArray("colData")) {
                    JSONObject col = (JSONObject) o;
                    for (JSONObject sp : spaces) {
                        if (!sp.getString("spaceName").equals(col.getString("spaceName")) || sp.getIntValue("regionId") != col.getIntValue("reginId")) {
                            continue;
                        }
                        if (UsersActions.str(col.getString("cid")).isEmpty()) {
                            sp.put("anOtherName", UsersActions.str(col.getString("anOtherName")));
                            sp.put("number", Integer.parseInt(col.getString("number").trim()));
                        }
                        for (Object i : sp.getJSONArray("items")) {
                            if (((JSONObject) i).getString("cid").equals(col.getString("cid"))) {
                                ((JSONObject) i).put("value", col.getString("inputValue").trim());
                            }
                        }
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("totalAmount", budgetTotal(store, b.getIntValue("id")));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                return obj;
            }
        });

        // 创建预算的选项（SelectMoreActivity 请求码355，JSON 请求体 keyword、ID 为项目、pageIndex、pageSize：data[{id,name}]）：
        // 表 budgetChoices，kind 为 SelectMoreActivity 的 type（1 预算类型、2 计价类型、3 套餐模板、4 报价取费、5 成本取费、6 发包取费），
        // 按 keyword 查名称
        String[] choices = {"GetProposedTypeList", "GetBudgetMethodList", "GetOfferTempList", "GetFeeTemplate", "GetCostTemplate", "GetSubTemplate"};
        for (int i = 0; i < choices.length; i++) {
            final int kind = i + 1;
            server.on("/api/Proposed/" + choices[i], "", true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    List<JSONObject> found = new ArrayList<>();
                    for (JSONObject c : store.matching("budgetChoices", req)) {
                        if (c.getIntValue("kind") == kind && c.getString("name").contains(req.get("keyword").trim())) {
                            found.add(0, Store.pick(c, "id", "name"));
                        }
                    }
                    return AppServer.ok(page(found, req).getJSONArray("rows"));
                }
            });
        }

        // 创建预算（NewCreatedBudgetActivity 请求码20872，请求体为 With_array 的 {projectId,id,flowid,name,proposedCommonConfig 预算类型,
        // type 计价类型,offerTempInfo 套餐模板,feeTemplate,costFeeTemplate,subFeeTemplate,roomCount,hallCount,kitchenCount,toiletCount,
        // balconyCount,otherAreasCount,remark,file}；回答 msg、id、addUrl、projectName）：新版预算（isNewData 1）的区域与空间取自套餐模板
        // 的空间（offerTempSpaces：region、spaceName、count 为房屋结构的哪一项、items 明细金额），空间的数量为该项的个数，个数为0的不取。
        // 名称、计价类型、套餐模板为空或房屋结构全为0时回答400
        server.on("/api/Proposed/AddOrUpdateProposed", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = req.json == null ? new JSONObject() : req.json;
                JSONObject project = store.find("projects", form.getIntValue("projectId"));
                JSONObject offer = store.find("budgetChoices", form.getIntValue("offerTempInfo"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (UsersActions.str(form.getString("name")).trim().isEmpty()) {
                    return AppServer.result(400, "预算名称不能为空！");
                }
                // 编辑预算（NewCreatedBudgetEditActivity，id 为预算）：未提交或已驳回的改其名称、类型、取费、备注与附件，区域与空间不动
                if (form.getIntValue("id") > 0) {
                    JSONObject b = store.find("budgets", form.getIntValue("id"));
                    if (b == null) {
                        return AppServer.result(400, "预算不存在或已删除");
                    }
                    if (b.getIntValue("status") != 0 && b.getIntValue("status") != 3) {
                        return AppServer.result(400, "已提交的预算不能编辑");
                    }
                    JSONObject kind = store.find("budgetChoices", form.getIntValue("proposedCommonConfig"));
                    b.put("receivableDeposit", form.getString("name").trim());
                    if (kind != null) {
                        b.put("type", kind.getString("name"));
                    }
                    b.put("remark", UsersActions.str(form.getString("remark")));
                    for (String key : new String[]{"feeTemplate", "costFeeTemplate", "subFeeTemplate", "file"}) {
                        b.put(key, UsersActions.str(form.getString(key)));
                    }
                    JSONObject obj = AppServer.result(200, "保存成功");
                    obj.put("id", b.getIntValue("id"));
                    obj.put("addUrl", "");
                    obj.put("projectName", project.getString("name"));
                    return obj;
                }
                if (UsersActions.str(form.getString("type")).isEmpty() || offer == null) {
                    return AppServer.result(400, UsersActions.str(form.getString("type")).isEmpty() ? "请选择计价类型！" : "请选择套餐模板！");
                }
                List<JSONObject> spaces = new ArrayList<>();
                for (JSONObject sp : store.where("offerTempSpaces", "offerTempId", offer.getIntValue("id"))) {
                    if (form.getIntValue(sp.getString("count")) > 0) {
                        spaces.add(sp);
                    }
                }
                if (spaces.isEmpty()) {
                    return AppServer.result(400, "请选择房屋结构！");
                }
                JSONObject kind = store.find("budgetChoices", form.getIntValue("proposedCommonConfig"));
                JSONObject b = new JSONObject(true);
                b.put("companyId", req.user.getIntValue("companyId"));
                b.put("projectId", project.getIntValue("id"));
                b.put("type", kind == null ? "" : kind.getString("name"));
                b.put("receivableDeposit", form.getString("name").trim());
                b.put("status", 0);
                b.put("isNewData", 1);
                b.put("remark", UsersActions.str(form.getString("remark")));
                b.put("createTime", CommonActions.now());
                b.put("methodId", form.getString("type"));
                for (String key : new String[]{"flowid", "offerTempInfo", "feeTemplate", "costFeeTemplate", "subFeeTemplate", "file"}) {
                    b.put(key, UsersActions.str(form.getString(key)));
                }
                for (String key : HOUSE) {
                    b.put(key, form.getIntValue(key));
                }
                int id = store.add("budgets", b);
                JSONObject regions = new JSONObject();
                for (JSONObject sp : spaces) {
                    if (!regions.containsKey(sp.getString("region"))) {
                        JSONObject region = new JSONObject(true);
                        region.put("budgetId", id);
                        region.put("name", sp.getString("region"));
                        regions.put(sp.getString("region"), store.add("budgetRegions", region));
                    }
                    JSONObject space = new JSONObject(true);
                    space.put("budgetId", id);
                    space.put("regionId", regions.getIntValue(sp.getString("region")));
                    space.put("spaceName", sp.getString("spaceName"));
                    space.put("anOtherName", "");
                    space.put("number", form.getIntValue(sp.getString("count")));
                    space.put("items", JSON.parseArray(sp.getJSONArray("items").toJSONString()));
                    store.add("budgetSpaces", space);
                }
                JSONObject obj = AppServer.result(200, "创建成功");
                obj.put("id", id);
                obj.put("addUrl", "");
                obj.put("projectName", project.getString("name"));
                return obj;
            }
        });

        // 预算的录入内容（NewCreatedBudgetEditActivity 请求码357，JSON 请求体 id、projectId：data 的 name、proposedType、
        // proposedTypeStr、budgetMethod、budgetMethodStr、offerTemp、offerTempName、feeTemplate、feeTemplateName、costTemplate、
        // costTemplateName、subTemplate、subTemplateName、remark、roomCount…otherAreasCount、structure、attachRows[{path}]）
        server.on("/api/Proposed/GetItemDetailProposed", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "预算不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("name", UsersActions.str(b.getString("receivableDeposit")));
                JSONObject kind = store.first("budgetChoices", "name", UsersActions.str(b.getString("type")));
                data.put("proposedType", kind == null ? "" : kind.getString("id"));
                data.put("proposedTypeStr", UsersActions.str(b.getString("type")));
                String[][] picks = {{"budgetMethod", "methodId"}, {"offerTemp", "offerTempInfo"}, {"feeTemplate", "feeTemplate"},
                        {"costTemplate", "costFeeTemplate"}, {"subTemplate", "subFeeTemplate"}};
                for (String[] pick : picks) {
                    JSONObject c = store.find("budgetChoices", Integer.parseInt("0" + UsersActions.str(b.getString(pick[1])).replaceAll("\\D", "")));
                    data.put(pick[0], c == null ? "" : c.getString("id"));
                    data.put(pick[0] + (pick[0].equals("budgetMethod") ? "Str" : "Name"), c == null ? "" : c.getString("name"));
                }
                data.put("remark", UsersActions.str(b.getString("remark")));
                StringBuilder structure = new StringBuilder();
                String[] units = {"房", "厅", "厨", "卫", "阳台", "其他"};
                for (int i = 0; i < HOUSE.length; i++) {
                    data.put(HOUSE[i], String.valueOf(b.getIntValue(HOUSE[i])));
                    structure.append(b.getIntValue(HOUSE[i])).append(units[i]);
                }
                data.put("structure", structure.toString());
                JSONArray files = new JSONArray();
                for (String path : UsersActions.str(b.getString("file")).split(",")) {
                    if (!path.trim().isEmpty() && !path.trim().startsWith("[")) {
                        JSONObject f = new JSONObject(true);
                        f.put("path", path.trim());
                        files.add(f);
                    }
                }
                data.put("attachRows", files);
                return AppServer.ok(data);
            }
        });

        // 合同管理权限（DesignContractDetailsNewActivity 请求码357，ctype、projectId：非200时只隐藏页签）：总经理，
        // 或本公司项目上管这类合同的人——设计合同（ctype 1）为项目的设计师，其他合同为项目的业务员
        server.on("/newmobilehandle/checkPower.ashx", "checkiscontractmanager", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                boolean manager = permissions != null && permissions.getIntValue("zongjingli") == 1
                        || project.getIntValue(req.getInt("ctype") == 1 ? "designerId" : "clerkId") == req.userId();
                return manager ? AppServer.result(200, "") : AppServer.result(400, "您不是该合同的管理人员");
            }
        });

        // 合同详情与回款计划（NewContractInfoCombinationFragment 请求码0x165，JSON 请求体 id、projectId、contractType：data 为
        // contractName,contractCode,totalAmountFormat,servicesDays,createTimeStr,status,isChonseFlow 与回款计划 payNumber,
        // proposedItemName,totalFQFormat,totalGDFormat,gatheringRows[{id,name,amountFormat,remark,str}],detailRows[{id,payName,
        // remark,primeCostScaleFormat,totalPrimeCostFormat,totalIndirectCostFormat,totalAmountFormat}]）
        server.on("/api/ContractManagement/GetContractDetil", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = DesignContractActions.settle(store, store.find("contracts", req.getInt("id")));
                if (c == null) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                for (String key : new String[]{"isHidePayPlanBtn", "isRangePerson", "isReturn", "isManager",
                        "isChonseDJTDFlow", "isSDLL", "isShowOpenBank", "returnStatus", "isShowesignbutton", "esignBottomButton",
                        "AccountStatus", "esignStatus"}) {
                    data.put(key, 0);
                }
                DesignContractActions.flowDetails(store, c, data, req);
                // 退到银行的设置为公司的（同交定详情）
                JSONObject company = UsersActions.company(store, req.user);
                data.put("isSDLL", company == null ? 0 : company.getIntValue("isSDLL"));
                data.put("isShowOpenBank", company == null ? 0 : company.getIntValue("isShowOpenBank"));
                data.put("isShowMoney", 1);
                data.put("checkEsignUrl", "");
                data.put("AccountMsg", "");
                data.put("contractName", c.getString("contractName"));
                data.put("contractCode", c.getString("clientContractCode"));
                // 其他合同详情（NewContractInfoCombinationOtherFragment）：类型、合同类别、商家、已付金额与创建人
                JSONObject qtType = store.find("contractOtherTypes", c.getIntValue("qtTypeId"));
                JSONObject supplier = store.find("suppliers", c.getIntValue("supplierId"));
                data.put("contractTypeStr", c.getIntValue("type") == 1 ? "设计合同" : "其他合同");
                data.put("qtTypeName", qtType == null ? "" : qtType.getString("name"));
                data.put("supplierName", supplier == null ? "" : supplier.getString("name"));
                data.put("paidPriceFormat", "0.00");
                data.put("createUserName", ProjectActions.userName(store, c.getIntValue("createUserId")));
                data.put("totalAmountFormat", c.getString("price"));
                // 编辑页（CreatedContractDefinedEditCombinationActivity）开回款计划时的合同总额
                data.put("totalAmount", c.getString("price"));
                data.put("servicesDays", UsersActions.str(c.getString("servicesDays")));
                data.put("createTimeStr", c.getString("createTime"));
                data.put("status", c.getIntValue("status"));
                JSONObject plan = c.getJSONObject("collectionPlan");
                JSONArray costs = plan == null || plan.getJSONArray("costList") == null ? new JSONArray() : plan.getJSONArray("costList");
                JSONArray rows = new JSONArray();
                JSONArray gathering = new JSONArray();
                BigDecimal planTotal = BigDecimal.ZERO;
                for (int i = 0; i < costs.size(); i++) {
                    JSONObject cost = costs.getJSONObject(i);
                    String money = new BigDecimal(UsersActions.str(cost.getString("money")).isEmpty() ? "0" : cost.getString("money")).setScale(2, RoundingMode.HALF_UP).toPlainString();
                    planTotal = planTotal.add(new BigDecimal(money));
                    // 费用构成（gatheringRows[{id,name,amountFormat,remark,str}]）：计划的各期
                    JSONObject fee = new JSONObject(true);
                    fee.put("id", i + 1);
                    fee.put("name", cost.getString("name"));
                    fee.put("amountFormat", money);
                    fee.put("remark", UsersActions.str(cost.getString("remark")));
                    fee.put("str", "第" + (i + 1) + "期收款");
                    gathering.add(fee);
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("payName", "第" + (i + 1) + "期 " + cost.getString("name"));
                    row.put("remark", UsersActions.str(cost.getString("remark")));
                    // 收款比例: the instalment's share of the contract's price
                    row.put("primeCostScaleFormat", DesignContractActions.scale(new BigDecimal(money), DesignContractActions.money(c.getString("price"))));
                    row.put("totalPrimeCostFormat", money);
                    row.put("totalIndirectCostFormat", "0.00");
                    row.put("totalAmountFormat", money);
                    DesignPolicyActions.putButtons(store, c, row);
                    rows.add(row);
                }
                data.put("payNumber", costs.size());
                data.put("proposedItemName", DesignContractActions.proposedItemName(store, plan));
                data.put("totalFQFormat", planTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
                data.put("totalGDFormat", "0.00");
                data.put("gatheringRows", gathering);
                // 编辑页的回款计划（ReceivablesPlanLoading）载入已保存的各期
                data.put("collectionPlan", plan == null ? new JSONObject() : plan);
                data.put("detailRows", rows);
                EsignActions.contractDetails(server, c, data);
                return AppServer.ok(data);
            }
        });

        // 合同的回款说明（ReceivablesPlanLoading、CreatedReceivablesPlanActivity 请求码732：data{isManage,payNumber,rows[{rate}],
        // totalAmount,feeName}）：本公司该合同类型（contractTypes）的分期比例 rates，isManage 0 为固定期数；合同 id 的总额
        server.on("/newmobilehandle/ContractManagement.ashx", "illustratev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                // 合同的类型（旧版合同页的 type 另有编号）；录入时为请求的 type
                JSONObject c = store.find("contracts", req.getInt("id"));
                String kind = c == null ? req.get("type") : c.getString("type");
                JSONObject type = new JSONObject();
                for (JSONObject t : store.matching("contractTypes", req)) {
                    type = kind.equals(t.getString("type")) ? t : type;
                }
                JSONArray rates = type.getJSONArray("rates") == null ? new JSONArray() : type.getJSONArray("rates");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < rates.size(); i++) {
                    rows.add(new JSONObject(true).fluentPut("rate", rates.getString(i)));
                }
                JSONObject data = new JSONObject(true);
                data.put("isManage", type.containsKey("isManage") ? type.getIntValue("isManage") : 1);
                data.put("payNumber", rates.size());
                data.put("rows", rows);
                data.put("totalAmount", c == null ? "" : c.getString("price"));
                data.put("feeName", type.containsKey("feeName") ? type.getString("feeName") : "合同款");
                return AppServer.ok(data);
            }
        });

        // 录入合同（CreatedContractDefinedAddCombinationActivity 请求码20872，请求体为 With_array 的 {contractType,projectId,
        // systemField{各字段 keyName,Files},customLabelData,collectionPlan{costList[{name,money,remark}],paynumber,totalAmount}}）：
        // 表单必填字段为空时回答400；合同编号已有时回答400 与 data.newcode；回答 id、totalAmount、addUrl、projectName。
        // 带 id 时为编辑该合同（CreatedContractDefinedEditCombinationActivity）：编号不与它自己比；计划开关未开时（collectionPlan
        // 无 costList）回款计划不变
        server.on("/api/ContractManagement/AddOrUpdataContract", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = req.json;
                JSONObject project = form == null ? null : store.find("projects", form.getIntValue("projectId"));
                JSONObject fields = form == null ? null : form.getJSONObject("systemField");
                if (project == null || fields == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                int id = form.getIntValue("id");
                JSONObject c = id > 0 ? store.find("contracts", id) : new JSONObject(true);
                if (c == null || id > 0 && c.getIntValue("projectId") != project.getIntValue("id")) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                int type = form.getIntValue("contractType");
                for (JSONObject f : store.where("contractFields", "formType", type)) {
                    String value = UsersActions.str(fields.getString(f.getString("keyName"))).trim();
                    // 选择类字段（type 3）未选时为 0
                    if (f.getIntValue("checkNull") > 0 && (value.isEmpty() || (f.getIntValue("type") == 3 && value.equals("0")))) {
                        return AppServer.result(400, f.getString("title") + "不能为空");
                    }
                }
                // 设计合同（type 1）的编号、金额为 SJCode、SJTotalPrice，其他合同（type 3）的为 Code、TotalPrice，并有名称 Name、
                // 合同类别 Type（contractOtherTypes）与商家 Supplier（suppliers）
                boolean design = type == 1;
                String code = UsersActions.str(fields.getString(design ? "SJCode" : "Code")).trim();
                for (JSONObject other : store.where("contracts", "clientContractCode", code)) {
                    if (other.getIntValue("id") != id) {
                        JSONObject obj = AppServer.result(400, "合同编号已存在");
                        JSONObject data = new JSONObject(true);
                        data.put("newcode", code + "-" + (store.list("contracts").size() + 1));
                        obj.put("data", data);
                        return obj;
                    }
                }
                String total = UsersActions.str(fields.getString(design ? "SJTotalPrice" : "TotalPrice")).trim();
                if (id <= 0) {
                    c.put("companyId", project.getIntValue("companyId"));
                    c.put("projectId", project.getIntValue("id"));
                    c.put("name", project.getString("name") + "设计合同");
                    c.put("contractName", "设计合同");
                    c.put("type", type);
                    c.put("createUserId", req.userId());
                    c.put("status", 0);
                    c.put("createTime", CommonActions.now());
                }
                if (!design) {
                    c.put("name", UsersActions.str(fields.getString("Name")).trim());
                    c.put("contractName", c.getString("name"));
                    c.put("qtTypeId", fields.getIntValue("Type"));
                    c.put("supplierId", fields.getIntValue("Supplier"));
                }
                c.put("clientContractCode", code);
                c.put("price", new BigDecimal(total.isEmpty() ? "0" : total).setScale(2, RoundingMode.HALF_UP).toPlainString());
                c.put("remark", UsersActions.str(fields.getString("Remark")));
                JSONObject plan = form.getJSONObject("collectionPlan");
                if (id <= 0 || plan != null && plan.containsKey("costList")) {
                    c.put("collectionPlan", plan);
                }
                if (id <= 0) {
                    id = store.add("contracts", c);
                }
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("id", id);
                obj.put("totalAmount", c.getString("price"));
                obj.put("addUrl", "");
                obj.put("projectName", project.getString("name"));
                return obj;
            }
        });

        // 项目的合同（ContractFragment 请求码357：data{isCreateAuxcc,isCreateAuxdc,isHidePayPlanBtn,rows[{id,name,contractName,
        // type,status,statusStr,clientContractCode,price,createTime,isDel,isEdit,isAudit,isShowesign,isShowMoney,esignStatus,
        // esignStatusStr}],createTypeRows[{name,type,isHidePayPlanBtn}]}），projectId
        server.on("/newmobilehandle/ContractManagementNew.ashx", "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("contracts", req, "projectId")) {
                    DesignContractActions.settle(store, c);
                    JSONObject row = Store.pick(c, "id", "name", "contractName", "type", "status", "clientContractCode", "price", "createTime");
                    row.put("statusStr", CONTRACT_STATES[c.getIntValue("status") % CONTRACT_STATES.length]);
                    row.put("isDel", c.getIntValue("status") == 0 || c.getIntValue("status") == 4 ? 1 : 0);
                    row.put("isEdit", c.getIntValue("status") == 0 || c.getIntValue("status") == 4 ? 1 : 0);
                    row.put("isAudit", 0);
                    row.put("isShowesign", 0);
                    row.put("isShowMoney", 1);
                    row.put("esignStatus", 0);
                    row.put("esignStatusStr", "");
                    EsignActions.contractRow(store, c, row);
                    rows.add(row);
                }
                // 可创建的合同类型：本公司的 contractTypes
                JSONArray types = new JSONArray();
                for (JSONObject t : store.matching("contractTypes", req)) {
                    types.add(0, Store.pick(t, "name", "type", "isHidePayPlanBtn"));
                }
                JSONObject data = new JSONObject(true);
                data.put("isCreateAuxcc", 0);
                data.put("isCreateAuxdc", 0);
                data.put("isHidePayPlanBtn", 0);
                data.put("rows", rows);
                data.put("createTypeRows", types);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 设计的项目列表（AllModularListActivity 的 targetcusterBind、projectBind：rows[{projectId,projectname,propertyName,floorCode,
     * roomCode,imgPath,projectType,clerktype,clerkname,designtype,designname,clientname,contactMobile,projectaddress,companyname,
     * companyCode,CurrentProjectStatus}]、totalCount），阶段序号不过 maxPhase 的；byCustomer 时行的 projectId 为客户
     * （应做方案的行打开客户详情 CustomerGenearActivity）
     */
    static AppServer.Action schemes(final Store store, final int maxPhase, final boolean byCustomer) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int days = req.getInt("tabIndex") == 0 ? 31 : req.getInt("tabIndex") == 1 ? 183 : -1;
                String since = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject design : store.matching("designs", req)) {
                    JSONObject project = store.find("projects", design.getIntValue("projectId"));
                    JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                    if (customer == null || design.getIntValue("phase") > maxPhase
                            || (days > 0 && UsersActions.str(design.getString("letterTime")).compareTo(since) < 0)) {
                        continue;
                    }
                    JSONObject base = projectRow(store, project, customer);
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", byCustomer ? customer.getIntValue("id") : project.getIntValue("id"));
                    row.put("projectname", project.getString("name"));
                    row.put("propertyName", project.getString("name"));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("imgPath", "");
                    row.put("projectType", project.getIntValue("state"));
                    row.put("clerktype", "业务员");
                    row.put("clerkname", base.getString("clerkNameStr"));
                    row.put("designtype", "设计师");
                    row.put("designname", base.getString("designNameStr"));
                    row.put("clientname", customer.getString("name"));
                    row.put("contactMobile", customer.getString("mobile"));
                    row.put("projectaddress", project.getString("address"));
                    row.put("companyname", base.getString("companyname"));
                    row.put("companyCode", base.getString("companyCode"));
                    row.put("CurrentProjectStatus", design.getIntValue("phase"));
                    found.add(row);
                }
                JSONObject data = page(found, req);
                data.put("totalCount", found.size());
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 项目列表行的共同字段：项目名（propertyName，floorCode 与 roomCode 为空）、公司、类型、流程标签与负责人
     */
    static JSONObject projectRow(Store store, JSONObject project, JSONObject customer) {
        JSONObject design = store.first("designs", "projectId", project.getIntValue("id"));
        JSONObject designer = design == null ? null : store.find("users", design.getIntValue("designerId"));
        JSONObject clerk = store.find("users", customer.getIntValue("userId"));
        JSONObject company = store.find("companies", project.getIntValue("companyId"));
        JSONObject row = new JSONObject(true);
        row.put("id", project.getIntValue("id"));
        row.put("propertyName", project.getString("name"));
        row.put("floorCode", "");
        row.put("roomCode", "");
        row.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
        row.put("companyname", company == null ? "" : UsersActions.str(company.getString("companyName")));
        row.put("projectType", project.getIntValue("state"));
        JSONArray flows = new JSONArray();
        if (design != null) {
            JSONObject flow = new JSONObject(true);
            flow.put("flowNameStr", phaseName(store, design.getIntValue("phase")));
            flow.put("color", "E8F1FE");
            flow.put("fontColor", "2F7CF6");
            flows.add(flow);
        }
        row.put("projectFlowRows", flows);
        row.put("clerkNameStr", clerk == null ? "" : clerk.getString("realName"));
        row.put("designNameStr", designer == null ? "" : designer.getString("realName"));
        return row;
    }

    /**
     * 时间、范围与职务的筛选（screeModule[{name,chilModuleRows[{id,str,type,userRows[{id,userName}]}]}]）
     */
    static JSONArray screens(Store store, Req req) {
        JSONArray modules = new JSONArray();
        modules.add(module("name", "时间", "chilModuleRows", new String[]{"今天", "本周", "本月"}));
        modules.add(module("name", "范围", "chilModuleRows", new String[]{"我的", "全部"}));
        JSONObject post = module("name", "职务", "chilModuleRows", new String[]{"设计师"});
        JSONObject designers = post.getJSONArray("chilModuleRows").getJSONObject(0);
        designers.put("type", "2");
        JSONArray users = new JSONArray();
        for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
            JSONObject user = new JSONObject(true);
            user.put("id", u.getIntValue("id"));
            user.put("userName", u.getString("realName"));
            users.add(user);
        }
        designers.put("userRows", users);
        modules.add(post);
        return modules;
    }

    /**
     * 一组筛选项：选项 id 从1起
     */
    static JSONObject module(String nameKey, String name, String childKey, String[] items) {
        JSONArray children = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", i + 1);
            item.put("str", items[i]);
            children.add(item);
        }
        JSONObject module = new JSONObject(true);
        module.put(nameKey, name);
        module.put(childKey, children);
        return module;
    }

    static String[] phaseNames(Store store) {
        List<JSONObject> phases = store.list("designPhases");
        String[] names = new String[phases.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = phases.get(i).getString("name");
        }
        return names;
    }

    /**
     * 预算合计：各空间明细金额之和乘以该空间的数量（number），两位小数
     */
    static String budgetTotal(Store store, int budgetId) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject sp : store.where("budgetSpaces", "budgetId", budgetId)) {
            for (Object i : sp.getJSONArray("items")) {
                String value = UsersActions.str(((JSONObject) i).getString("value")).trim();
                BigDecimal amount = value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
                total = total.add(amount.multiply(BigDecimal.valueOf(sp.getIntValue("number"))));
            }
        }
        return total.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 设计阶段的计划天数（planStartDate 至 planFinishDate，含首尾）
     */
    static long planDays(JSONObject item) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            return (day.parse(item.getString("planFinishDate")).getTime() - day.parse(item.getString("planStartDate")).getTime()) / 86400000L + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设计阶段在进度列表中的状态：currentState 0 未开始、1 设计中（及 2~4 审批、验收中）、5 设计完成（3）
     */
    static int itemStatus(JSONObject item) {
        int state = item.getIntValue("currentState");
        return state >= 5 ? 3 : state >= 1 ? 1 : 0;
    }

    /** 进度列表中阶段的状态文字：审批、验收中的阶段（currentState 2~4）另有其文字 */
    static String itemLabel(JSONObject item) {
        int state = Math.min(item.getIntValue("currentState"), 5);
        return state == 2 && item.getIntValue("approvalId") > 0 ? "审批中" : ITEM_STATES[state];
    }

    static String phaseName(Store store, int phase) {
        JSONObject p = store.find("designPhases", phase);
        return p == null ? "" : p.getString("name");
    }

    /**
     * 按请求的 pageIndex（从1起）与 pageSize 取一页：data.rows
     */
    static JSONObject page(List<JSONObject> rows, Req req) {
        JSONArray page = new JSONArray();
        page.addAll(Store.page(rows, req));
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        return data;
    }

}
