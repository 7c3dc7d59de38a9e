package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：售后投诉建议（/mobileHandle/client/myclientadvice.ashx）——我的页面的业主投诉单（ComplaintHomeActivity）、
 * 处理反馈（ServiceComplaintHomeActivity，fromtype=1）与客户详情的在线登记投诉（ComplaintCreateActivity）。
 * 投诉在表 complaints（projectId 为客户详情的 projectId 即客户 id、categoryId、content、pictures 逗号相隔的图片地址、
 * status 0待处理 1处理中 2已解决、score 评价分数、fromtype、userId 登记人、handlerId 处理人员、createTime），
 * 回复在 complaintReplies（complaintId、userId、content、pictures、score），问题类型在 complaintCategories（parentId 0 为大类）。
 * 登记时派给该客户项目（projects.customerId）的售后人员 serviceId（没有时为工长 gcId）；处理人员回复后为处理中，
 * 确认解决（serverfinish）或登记人确认解决（issolve）后为已解决，之后登记人可评价。
 */
class AfterSaleActions {

    static final String ADVICE = "/mobileHandle/client/myclientadvice.ashx";
    static final String[] STATUS_NAMES = {"待处理", "处理中", "已解决"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 处理反馈的标签（ServiceComplaintHomeActivity 请求码357：data.rows[{id,tabStr,count}]，id 即列表的 tabindex）
        server.on(ADVICE, "gettabindexdatacount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int s = 0; s < STATUS_NAMES.length; s++) {
                    int count = 0;
                    for (JSONObject c : concerned(store, req, true)) {
                        count += c.getIntValue("status") == s ? 1 : 0;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", s);
                    row.put("tabStr", STATUS_NAMES[s]);
                    row.put("count", count);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 投诉列表（ComplaintHomeFragment、ServiceComplaintHomeFragment 请求码732：data.rows[{id,projectid,zhaiyao,createTime,
        // status,pjstatus,strstatus,strpj}]）；tabindex 为状态，categoryid 问题类型，scoretype 1待评价 2已评价（score 星数），projectid 客户
        server.on(ADVICE, "getadvicelistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<>();
                for (JSONObject c : concerned(store, req, req.getInt("fromtype") == 1)) {
                    int scoreType = req.getInt("scoretype");
                    if (c.getIntValue("status") != req.getInt("tabindex")
                            || (req.getInt("categoryid") > 0 && req.getInt("categoryid") != c.getIntValue("categoryId"))
                            || (req.getInt("projectid") > 0 && req.getInt("projectid") != c.getIntValue("projectId"))
                            || (scoreType == 1 && c.getIntValue("score") > 0) || (scoreType == 2 && c.getIntValue("score") == 0)
                            || (req.getInt("score") > 0 && req.getInt("score") != c.getIntValue("score"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("projectid", c.getIntValue("projectId"));
                    row.put("zhaiyao", UsersActions.str(c.getString("content")));
                    row.put("createTime", UsersActions.str(c.getString("createTime")));
                    row.put("status", c.getIntValue("status"));
                    row.put("pjstatus", c.getIntValue("score") > 0 ? 1 : 0);
                    row.put("strstatus", STATUS_NAMES[c.getIntValue("status")]);
                    row.put("strpj", c.getIntValue("score") > 0 ? "已评价" : "待评价");
                    rows.add(row);
                }
                return CustomerActions.page(req, rows);
            }
        });

        // 问题类型（ComplaintSelectClassify、ServiceComplaintHomeFragment 的筛选：data.row[{cate_id,cate_name,children[{child_id,name}]}]）
        server.on(ADVICE, "getcategoryv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject parent : store.where("complaintCategories", "parentId", 0)) {
                    JSONArray children = new JSONArray();
                    for (JSONObject child : store.where("complaintCategories", "parentId", parent.getIntValue("id"))) {
                        JSONObject c = new JSONObject(true);
                        c.put("child_id", child.getIntValue("id"));
                        c.put("name", child.getString("name"));
                        children.add(c);
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("cate_id", parent.getIntValue("id"));
                    row.put("cate_name", parent.getString("name"));
                    row.put("children", children);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 可投诉的项目（SelectProjectActivity 请求码732：data.list[{id,address,companyName,yewuyuan,clerkname,designername,
        // programName}]）：有已竣工项目的本公司客户，KeyWord 查客户与地址
        server.on(ADVICE, "projectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray list = new JSONArray();
                JSONObject company = UsersActions.company(store, req.user);
                for (JSONObject c : store.matching("customers", req)) {
                    JSONObject p = project(store, c.getIntValue("id"));
                    if (p == null || p.getIntValue("state") != 3 || !CustomerActions.hasKeyword(c, req.get("KeyWord"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("address", ProjectActions.name(p));
                    row.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                    row.put("yewuyuan", ProjectActions.userName(store, c.getIntValue("userId")));
                    row.put("clerkname", ProjectActions.userName(store, p.getIntValue("clerkId")));
                    row.put("designername", ProjectActions.userName(store, p.getIntValue("designerId")));
                    row.put("programName", ProjectActions.userName(store, p.getIntValue("gcId")));
                    list.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("list", list);
                return AppServer.ok(data);
            }
        });

        // 登记投诉（ComplaintCreateActivity 请求码20872：projectId、categoryid、textarea、str 上传后的图片地址；fromtype=1 为员工代登记）
        server.on(ADVICE, "addadvice", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject customer = store.find("customers", req.getInt("projectId"));
                if (customer == null || req.get("textarea").trim().isEmpty() || store.find("complaintCategories", req.getInt("categoryid")) == null) {
                    return AppServer.result(400, "请选择项目、问题类型并填写问题描述");
                }
                JSONObject p = project(store, customer.getIntValue("id"));
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("projectId", customer.getIntValue("id"));
                row.put("categoryId", req.getInt("categoryid"));
                row.put("content", req.get("textarea"));
                row.put("pictures", req.get("str"));
                row.put("status", 0);
                row.put("score", 0);
                row.put("fromtype", req.getInt("fromtype"));
                row.put("userId", req.userId());
                row.put("handlerId", p == null ? 0 : p.getIntValue(p.getIntValue("serviceId") > 0 ? "serviceId" : "gcId"));
                row.put("createTime", CommonActions.now());
                store.add("complaints", row);
                return AppServer.result(200, "提交成功");
            }
        });

        // 投诉详情（ComplaintDetailActivity、ServiceComplaintDetailActivity 请求码732）
        server.on(ADVICE, "gettsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("complaints", req.getInt("articleid"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                int status = c.getIntValue("status");
                JSONObject customer = store.find("customers", c.getIntValue("projectId"));
                JSONObject p = project(store, c.getIntValue("projectId"));
                JSONObject data = new JSONObject(true);
                data.put("projectId", c.getIntValue("projectId"));
                data.put("ordercode", "TS" + (100000 + c.getIntValue("id")));
                data.put("projectName", p != null ? ProjectActions.name(p) : customer == null ? "" : UsersActions.str(customer.getString("address")));
                data.put("categoryName", categoryName(store, c.getIntValue("categoryId")));
                data.put("addtime", UsersActions.str(c.getString("createTime")));
                data.put("zhaiyao", UsersActions.str(c.getString("content")));
                data.put("pjstatus", c.getIntValue("score") > 0 ? 1 : 0);
                data.put("score", c.getIntValue("score"));
                data.put("userStr", ProjectActions.userName(store, c.getIntValue("handlerId")));
                data.put("status", status);
                data.put("strstatus", STATUS_NAMES[status]);
                JSONArray statusRows = new JSONArray();
                String[] steps = {"已提交", "处理中", "已解决"};
                for (int s = 0; s < steps.length; s++) {
                    JSONObject step = new JSONObject(true);
                    int icon = s < status || status == 2 ? 1 : s == status ? 2 : 0;
                    step.put("iconState", s == 0 ? 1 : icon);
                    step.put("color", s == 0 || icon > 0 ? "#1F79FF" : "#999999");
                    step.put("str", steps[s]);
                    statusRows.add(step);
                }
                data.put("statusRows", statusRows);
                JSONArray comRows = new JSONArray();
                for (JSONObject r : store.where("complaintReplies", "complaintId", c.getIntValue("id"))) {
                    JSONObject user = store.find("users", r.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    row.put("RealName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("content", UsersActions.str(r.getString("content")));
                    row.put("addtime", UsersActions.str(r.getString("createTime")));
                    row.put("score", r.getIntValue("score"));
                    row.put("comentimg", CustomerActions.images(r.getString("pictures")));
                    comRows.add(row);
                }
                data.put("comRows", comRows);
                data.put("pathRows", CustomerActions.images(c.getString("pictures")));
                return AppServer.ok(data);
            }
        });

        // 留言回复（ComplaintLeaveMessageActivity 请求码20872：articleid、textarea、str）；处理人员回复待处理的投诉后为处理中
        server.on(ADVICE, "addleaveword", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("complaints", req.getInt("articleid"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (req.get("textarea").trim().isEmpty()) {
                    return AppServer.result(400, "问题描述不能为空");
                }
                reply(store, req, c, req.get("textarea"), req.get("str"), 0);
                if (c.getIntValue("status") == 0 && req.userId() == c.getIntValue("handlerId")) {
                    set(store, c, "status", 1);
                }
                return AppServer.result(200, "留言成功");
            }
        });

        // 确认问题已解决：处理人员（ServiceComplaintDetailActivity serverfinish）或登记人（ComplaintDetailActivity issolve），请求码20872
        AppServer.Action solve = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("complaints", req.getInt("articleid"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (req.userId() != c.getIntValue("handlerId") && req.userId() != c.getIntValue("userId")) {
                    return AppServer.result(400, "您不是该投诉的处理人员");
                }
                set(store, c, "status", 2);
                reply(store, req, c, "问题已解决", "", 0);
                return AppServer.result(200, "操作成功");
            }
        };
        server.on(ADVICE, "serverfinish", true, solve);
        server.on(ADVICE, "issolve", true, solve);

        // 评价（请求码357：articleid、fenshu 1-5、remarks）：已解决的投诉由登记人评价一次
        server.on(ADVICE, "appraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("complaints", req.getInt("articleid"));
                int score = req.getInt("fenshu");
                if (c == null || c.getIntValue("status") != 2 || c.getIntValue("score") > 0 || score < 1 || score > 5) {
                    return AppServer.result(400, "该投诉暂不能评价");
                }
                set(store, c, "score", score);
                reply(store, req, c, req.get("remarks"), "", score);
                return AppServer.result(200, "评价成功");
            }
        });

        // 撤销（ComplaintHomeFragment 侧滑菜单 请求码20872）：登记人撤销自己未解决的投诉
        server.on(ADVICE, "deltousulist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("complaints", req.getInt("id"));
                if (c == null || c.getIntValue("userId") != req.userId() || c.getIntValue("status") == 2) {
                    return AppServer.result(400, "只能撤销自己未解决的投诉");
                }
                store.remove("complaints", c.getIntValue("id"));
                return AppServer.result(200, "撤销成功");
            }
        });
    }

    /**
     * 当前用户相关的投诉：自己登记的，service 时另加派给自己处理的
     */
    static List<JSONObject> concerned(Store store, Req req, boolean service) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : store.matching("complaints", req)) {
            if (c.getIntValue("userId") == req.userId() || (service && c.getIntValue("handlerId") == req.userId())) {
                rows.add(c);
            }
        }
        return rows;
    }

    /**
     * 客户（customerId）的项目
     */
    static JSONObject project(Store store, int customerId) {
        return customerId <= 0 ? null : store.first("projects", "customerId", customerId);
    }

    static String categoryName(Store store, int id) {
        JSONObject c = store.find("complaintCategories", id);
        if (c == null) {
            return "";
        }
        JSONObject parent = store.find("complaintCategories", c.getIntValue("parentId"));
        return parent == null ? c.getString("name") : parent.getString("name") + "/" + c.getString("name");
    }

    static void reply(Store store, Req req, JSONObject c, String content, String pictures, int score) {
        JSONObject row = new JSONObject(true);
        row.put("complaintId", c.getIntValue("id"));
        row.put("userId", req.userId());
        row.put("content", content);
        row.put("pictures", pictures);
        row.put("score", score);
        row.put("createTime", CommonActions.now());
        store.add("complaintReplies", row);
    }

    static void set(Store store, JSONObject c, String field, Object value) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        store.update("complaints", c.getIntValue("id"), fields);
    }
}
