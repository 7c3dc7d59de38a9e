/*
 * Registers in-memory handlers that list, show, add, edit, submit, approve, reject and delete
 * design-stage delay requests kept in the designDelays table of the Store. The add and edit
 * handlers first pass the request through check, which needs a positive day count and a known
 * reason type, and then copy the request fields through fill. The submit, audit and unaudit
 * actions share move, which changes status only from the listed source states. On approval, move
 * also shifts the linked stage's planFinishDate forward by day days. Editing and deleting are
 * allowed only at status 0 or 4, and status reports the last stored delay for a stage.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：设计阶段的延期（ProgressDetailsActivity 的延期申请与找延期、ProgressExtensionRequestActivity、
 * DesignDelayFragment 的延期列表、ProgressDelayDeclarationActivity 的详情与审核、EditProgressExtensionRequestActivity；
 * /mobileHandle/designphase/designSchemeDelayHandle.ashx）。
 * 表 designDelays（projectId、itemId 为设计阶段 designItems、reasonType 为 delayReasonTypes、day、delayDateType 0 计划内 1 计划外、
 * remark、imagePath、status、userId、createTime、description 审核意见、actionUserId、actionUserTime）：
 * status 0 未提交、1 已提交、2 已同意、3 审核中、4 已拒绝；保存即提交，同意（audit）由已提交或审核中到已同意并把阶段的计划完成日期
 * 顺延 day 天，拒绝（unaudit）由已提交退到已拒绝，已拒绝的可编辑、删除、再提交。
 */
class DesignDelayActions {

    static final String DELAY = "/mobileHandle/designphase/designSchemeDelayHandle.ashx";
    static final String[] STATES = {"未提交", "已提交", "已同意", "审核中", "已拒绝"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的延期（DesignDelayFragment 请求码357，projectid：data{isFree,rows[{id,name,type,createTime,day,delayDateTypeStr,
        // status,statusStr}]}），新的在前
        server.on(DELAY, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.matching("designDelays", req, "projectId")) {
                    JSONObject row = Store.pick(d, "id", "createTime", "day", "status");
                    JSONObject item = store.find("designItems", d.getIntValue("itemId"));
                    row.put("name", item == null ? "" : item.getString("name"));
                    row.put("type", reasonName(store, d));
                    row.put("delayDateTypeStr", "天");
                    row.put("statusStr", STATES[d.getIntValue("status") % STATES.length]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isFree", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 延期详情（ProgressDelayDeclarationActivity 请求码355、EditProgressExtensionRequestActivity 请求码355，
        // designschemeitemdelay：data 的 reasonTypeStr、reasonType、day、delayDateType、delayDateTypeStr、myWorkFlowId、workFlow、
        // isRangePerson、imageRows[{path}]、status、statusStr、status1、remark、createTime、avatars、userName、nodeName、
        // actionUserName、actionUserAvatars、actionUserTime、description、nodeRows）
        server.on(DELAY, "details", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("designDelays", req.getInt("designschemeitemdelay"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                JSONObject item = store.find("designItems", d.getIntValue("itemId"));
                JSONObject data = Store.pick(d, "reasonType", "day", "delayDateType", "status", "remark", "createTime", "description");
                data.put("reasonTypeStr", reasonName(store, d));
                data.put("delayDateTypeStr", "天");
                data.put("statusStr", STATES[d.getIntValue("status") % STATES.length]);
                data.put("status1", 0);
                data.put("myWorkFlowId", 0);
                data.put("workFlow", 0);
                data.put("isRangePerson", 0);
                JSONArray images = new JSONArray();
                for (String path : UsersActions.str(d.getString("imagePath")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject img = new JSONObject(true);
                        img.put("path", path.trim());
                        images.add(img);
                    }
                }
                data.put("imageRows", images);
                JSONObject user = store.find("users", d.getIntValue("userId"));
                data.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
                data.put("userName", ProjectActions.userName(store, d.getIntValue("userId")));
                data.put("nodeName", item == null ? "" : item.getString("name"));
                data.put("actionUserName", ProjectActions.userName(store, d.getIntValue("actionUserId")));
                data.put("actionUserAvatars", UsersActions.avatars(store, d.getIntValue("actionUserId")));
                data.put("actionUserTime", UsersActions.str(d.getString("actionUserTime")));
                data.put("description", UsersActions.str(d.getString("description")));
                JSONArray nodes = new JSONArray();
                if (item != null) {
                    JSONObject node = Store.pick(item, "id", "name");
                    node.put("status", DesignActions.itemStatus(item));
                    node.put("chilCount", 0);
                    node.put("chilRows", new JSONArray());
                    nodes.add(node);
                }
                data.put("nodeRows", nodes);
                return AppServer.ok(data);
            }
        });

        // 申请延期（ProgressExtensionRequestActivity 请求码0x5188，projectid、designschemeitem 为阶段、submittype 1 保存并提交、
        // flowid；delaydatetype、day、type 为原因类型、remark、imagepath）：读 msg、addUrl、projectName
        server.on(DELAY, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("designschemeitem"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                JSONObject refused = check(store, req);
                if (refused != null) {
                    return refused;
                }
                JSONObject d = new JSONObject(true);
                d.put("companyId", req.user.getIntValue("companyId"));
                d.put("projectId", req.getInt("projectid"));
                d.put("itemId", item.getIntValue("id"));
                fill(d, req);
                d.put("userId", req.userId());
                d.put("createTime", CommonActions.now().substring(0, 10));
                store.add("designDelays", d);
                JSONObject project = store.find("projects", req.getInt("projectid"));
                JSONObject answer = AppServer.result(200, "提交成功");
                answer.put("addUrl", "");
                answer.put("projectName", project == null ? "" : project.getString("name"));
                return answer;
            }
        });

        // 修改延期（EditProgressExtensionRequestActivity 请求码20872，designschemeitemdelay，其余同 add）：未提交或已拒绝的
        server.on(DELAY, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("designDelays", req.getInt("designschemeitemdelay"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                if (d.getIntValue("status") != 0 && d.getIntValue("status") != 4) {
                    return AppServer.result(400, "该延期" + STATES[d.getIntValue("status")] + "，不能编辑");
                }
                JSONObject refused = check(store, req);
                if (refused != null) {
                    return refused;
                }
                fill(d, req);
                return AppServer.result(200, "保存成功");
            }
        });

        // 提交、同意、拒绝（ProgressDelayDeclarationActivity 请求码20872，id）与删除（请求码732，id）
        server.on(DELAY, "submit", true, move(store, new int[]{0, 4}, 1, "提交"));
        server.on(DELAY, "audit", true, move(store, new int[]{1, 3}, 2, "同意延期"));
        server.on(DELAY, "unaudit", true, move(store, new int[]{1, 3}, 4, "拒绝延期"));
        server.on(DELAY, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("designDelays", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                if (d.getIntValue("status") != 0 && d.getIntValue("status") != 4) {
                    return AppServer.result(400, "该延期" + STATES[d.getIntValue("status")] + "，不能删除");
                }
                store.remove("designDelays", d.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 阶段的延期（ProgressDetailsActivity 找延期，请求码4707，designschemeitem：data 的 delayDateType、day、status、statusStr、
        // plansToStart、plannedCompletion、actualStart、practicalCompletion）：该阶段最近的一条延期；没有时回答400
        server.on(DELAY, "status", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("designschemeitem"));
                List<JSONObject> delays = store.where("designDelays", "itemId", req.getInt("designschemeitem"));
                if (item == null || delays.isEmpty()) {
                    return AppServer.result(400, "该设计阶段没有延期");
                }
                JSONObject d = delays.get(delays.size() - 1);
                JSONObject data = new JSONObject(true);
                data.put("delayDateType", "0");
                data.put("day", d.getIntValue("day"));
                data.put("status", d.getIntValue("status"));
                data.put("statusStr", STATES[d.getIntValue("status") % STATES.length]);
                data.put("plansToStart", UsersActions.str(item.getString("planStartDate")));
                data.put("plannedCompletion", UsersActions.str(item.getString("planFinishDate")));
                data.put("actualStart", UsersActions.str(item.getString("beginDate")));
                data.put("practicalCompletion", UsersActions.str(item.getString("endDate")));
                return AppServer.ok(data);
            }
        });
    }

    /** 天数须为正整数，原因类型须为 delayReasonTypes 之一；否则回答400 */
    static JSONObject check(Store store, Req req) {
        if (req.getInt("day") <= 0) {
            return AppServer.result(400, "请填写延期天数");
        }
        if (store.find("delayReasonTypes", req.getInt("type")) == null) {
            return AppServer.result(400, "请选择原因类型");
        }
        return null;
    }

    /** 请求所填：delaydatetype、day、type、remark、imagepath；submittype 1 为提交，否则未提交 */
    static void fill(JSONObject d, Req req) {
        d.put("delayDateType", req.getInt("delaydatetype"));
        d.put("day", req.getInt("day"));
        d.put("reasonType", req.getInt("type"));
        d.put("remark", req.get("remark"));
        StringBuilder paths = new StringBuilder();
        for (String path : req.get("imagepath").split(",")) {
            if (!path.trim().isEmpty()) {
                paths.append(paths.length() == 0 ? "" : ",").append(path.trim());
            }
        }
        d.put("imagePath", paths.toString());
        d.put("status", req.getInt("submittype") == 1 ? 1 : 0);
    }

    static String reasonName(Store store, JSONObject d) {
        JSONObject type = store.find("delayReasonTypes", d.getIntValue("reasonType"));
        return type == null ? "" : type.getString("name");
    }

    /** 延期的状态由 from 之一改为 to：同意时阶段的计划完成日期顺延 day 天，意见与审核人记下 */
    static AppServer.Action move(final Store store, final int[] from, final int to, final String verb) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("designDelays", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                int status = d.getIntValue("status");
                for (int s : from) {
                    if (s == status) {
                        d.put("status", to);
                        if (to != 1) {
                            d.put("actionUserId", req.userId());
                            d.put("actionUserTime", CommonActions.now());
                            d.put("description", verb);
                        }
                        JSONObject item = store.find("designItems", d.getIntValue("itemId"));
                        if (to == 2 && item != null && !UsersActions.str(item.getString("planFinishDate")).isEmpty()) {
                            item.put("planFinishDate", java.time.LocalDate.parse(item.getString("planFinishDate"))
                                    .plusDays(d.getIntValue("day")).toString());
                        }
                        return AppServer.result(200, verb + "成功");
                    }
                }
                return AppServer.result(400, "该延期" + STATES[status % STATES.length] + "，不能" + verb);
            }
        };
    }
}
