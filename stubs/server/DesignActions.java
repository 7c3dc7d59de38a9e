package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
 */
class DesignActions {

    static final String MYPROJECTLIST = "/mobileHandle/myproject/myprojectlist.ashx";
    static final String CLIENT_LIST = "/mobileHandle/client/myclientList.ashx";
    static final String MEASUREMENT = "/mobileHandle/designphase/measurementHandle.ashx";

    static final String[] STATUS_NAMES = {"未提交", "待审核", "已审核", "已驳回", "已完成", "待完善"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 需量尺（DesignNeedToMeasureListActivity 请求码355：data.rows[{projectId,propertyName,floorCode,roomCode,clientname,
        // companyCode,contactMobile,converDateTime,createName,clerkUserName,designerName,serviceName,companyname,projectType,
        // projectFlowRows,level,measurementStr,talkCount,talkCountStr}]、totalCount 与 screeModule）：还没有测量的项目，
        // keyWord 查项目名、客户姓名与电话；pageIndex、pageSize
        server.on(MYPROJECTLIST, "shouldbemeasured", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyword = req.get("keyWord").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                    if (!store.where("measurements", "projectId", project.getIntValue("id")).isEmpty() || customer == null
                            || (!keyword.isEmpty() && !project.getString("name").contains(keyword)
                            && !customer.getString("name").contains(keyword) && !customer.getString("mobile").contains(keyword))) {
                        continue;
                    }
                    JSONObject row = projectRow(store, project, customer);
                    row.put("projectId", project.getIntValue("id"));
                    row.put("clientname", customer.getString("name"));
                    row.put("contactMobile", customer.getString("mobile"));
                    row.put("converDateTime", str(project.getString("createTime")));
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
        // blanceTimeColor}]、dataRecord 与 screeModule）：有设计的项目，keyword 查项目名与客户，newstate 为阶段序号
        server.on(CLIENT_LIST, "designproject", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyword = req.get("keyword").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject design : store.matching("designs", req)) {
                    JSONObject project = store.find("projects", design.getIntValue("projectId"));
                    JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                    if (customer == null || (!req.get("newstate").isEmpty() && req.getInt("newstate") != design.getIntValue("phase"))
                            || (!keyword.isEmpty() && !project.getString("name").contains(keyword) && !customer.getString("name").contains(keyword))) {
                        continue;
                    }
                    JSONObject row = projectRow(store, project, customer);
                    row.put("letterTime", str(design.getString("letterTime")));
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
        server.on(MYPROJECTLIST, "shouldbescheme", true, schemes(store, 2));
        server.on(MYPROJECTLIST, "designschemeitem", true, schemes(store, Integer.MAX_VALUE));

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
                JSONObject designer = design == null ? null : store.find("users", design.getIntValue("designerId"));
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
                    row.put("planDate", str(m.getString("planDate")));
                    row.put("realDate", str(m.getString("realDate")));
                    row.put("type", m.getIntValue("type"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("dataId", measures.isEmpty() ? 0 : measures.get(0).getIntValue("id"));
                data.put("type", 1);
                data.put("id", 0);
                data.put("status", measures.isEmpty() ? 0 : measures.get(0).getIntValue("status"));
                data.put("activityTile", "");
                data.put("designTypeName", designType == null ? "" : designType.getString("name"));
                data.put("avatars", "");
                data.put("personnelName", designer == null ? "" : designer.getString("realName"));
                data.put("isEditDesignType", 0);
                data.put("isEditJianLi", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 测量表单的字段（CreateMeasureActivity 请求码355，type 16 首次测量、17 其他测量：data.customList[{id,title,keyName,
        // defaultContent,type,status,checkNull,number,customLabelDataID,customLableItemInfo,muliteItemID,code,remark,
        // isSystemField,childRows}]、isfile、isfileCheckNull、isfileCheckEdit）
        // 其他 type 的表单（如工人表单）由 AdminActions.workerForm 作答
        server.on("/api/SystemAndCustomField", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.where("measureFields", "formType", req.getInt("type")).isEmpty()) {
                    return AdminActions.workerForm();
                }
                JSONArray fields = new JSONArray();
                for (JSONObject f : store.where("measureFields", "formType", req.getInt("type"))) {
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
        // dutyUser,dutyusertype,ShareId 与各系统字段的 keyName},customLabelData[{id,value}]}）；必填字段与责任人为空时回答400
        server.on("/api/MeasurementInfo/AddOrUpdateMeasurement", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = req.json;
                JSONObject project = form == null ? null : store.find("projects", form.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject fields = form.getJSONObject("systemField");
                if (fields == null || str(fields.getString("dutyUser")).isEmpty()) {
                    return AppServer.result(400, "请选择责任人");
                }
                int formType = form.getIntValue("isAuxry") == 0 ? 16 : 17;
                for (JSONObject f : store.where("measureFields", "formType", formType)) {
                    if (f.getIntValue("checkNull") > 0 && str(fields.getString(f.getString("keyName"))).trim().isEmpty()) {
                        return AppServer.result(400, f.getString("title") + "不能为空");
                    }
                }
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JSONObject m = new JSONObject(true);
                m.put("companyId", project.getIntValue("companyId"));
                m.put("projectId", project.getIntValue("id"));
                m.put("name", formType == 16 ? "主测量" : str(fields.getString("Title")));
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
    }

    /**
     * 设计的项目列表（AllModularListActivity 的 targetcusterBind、projectBind：rows[{projectId,projectname,propertyName,floorCode,
     * roomCode,imgPath,projectType,clerktype,clerkname,designtype,designname,clientname,contactMobile,projectaddress,companyname,
     * companyCode,CurrentProjectStatus}]、totalCount），阶段序号不过 maxPhase 的
     */
    static AppServer.Action schemes(final Store store, final int maxPhase) {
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
                            || (days > 0 && str(design.getString("letterTime")).compareTo(since) < 0)) {
                        continue;
                    }
                    JSONObject base = projectRow(store, project, customer);
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", project.getIntValue("id"));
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
        row.put("companyCode", company == null ? "" : str(company.getString("companyCode")));
        row.put("companyname", company == null ? "" : str(company.getString("companyName")));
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

    static String phaseName(Store store, int phase) {
        JSONObject p = store.find("designPhases", phase);
        return p == null ? "" : p.getString("name");
    }

    /**
     * 按请求的 pageIndex（从1起）与 pageSize 取一页：data.rows
     */
    static JSONObject page(List<JSONObject> rows, Req req) {
        int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
        int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        return data;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }
}
