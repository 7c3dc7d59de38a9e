package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：预算的提交、反审核、删除与项目预算书的审核（BudgetFragment、BudgetDetailsActivity；
 * /mobileHandle/designphase/proposedBookInfoHandle.ashx 的 submit、reject、delete，/api/Proposed/DeleteItem 与
 * /api/Proposed/ProposedBookInfoAction）。
 * 表 budgets 的 status 0 未提交、1 已提交；表 budgetBooks 为项目的预算书（projectId、status 0 未走流程、1 未审核、2 已审核，
 * remark 为意见）：有已提交的预算时预算书可提交，提交后的预算书不再可改其预算。
 */
class DesignBudgetActions {

    static final String BOOK = "/mobileHandle/designphase/proposedBookInfoHandle.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 录入旧版预算（CreatedBudgetActivity 请求码20872，projectid、submittype 1 保存并提交；title、remark、path）：名称为空时回答400；
        // 读 msg、addUrl、projectName
        server.on(BOOK, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectid"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "预算名称不能为空!");
                }
                JSONObject b = new JSONObject(true);
                b.put("companyId", req.user.getIntValue("companyId"));
                b.put("projectId", project.getIntValue("id"));
                b.put("type", "预算");
                b.put("receivableDeposit", req.get("title").trim());
                b.put("status", req.getInt("submittype") == 1 ? 1 : 0);
                b.put("isNewData", 0);
                b.put("remark", req.get("remark"));
                b.put("path", req.get("path"));
                b.put("createTime", CommonActions.now());
                store.add("budgets", b);
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("addUrl", "");
                obj.put("projectName", project.getString("name"));
                return obj;
            }
        });

        // 修改旧版预算（EditBudgetActivity 请求码20872，id、projectid、submittype；title、remark、path）：未提交的
        server.on(BOOK, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                String refused = refused(store, b, 0, "修改");
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "预算名称不能为空!");
                }
                b.put("receivableDeposit", req.get("title").trim());
                b.put("remark", req.get("remark"));
                b.put("path", req.get("path"));
                if (req.getInt("submittype") == 1) {
                    b.put("status", 1);
                }
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("addUrl", "");
                obj.put("projectName", UsersActions.str(store.find("projects", b.getIntValue("projectId")).getString("name")));
                return obj;
            }
        });

        // 走审批流程提交预算（BudgetDetailsActivity 请求码20872，projectId、id、flowId）：未提交的进到已提交，记下流程
        server.on(BOOK, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                String refused = refused(store, b, 0, "提交");
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                if (req.getInt("flowId") <= 0) {
                    return AppServer.result(400, "请先选择流程");
                }
                b.put("status", 1);
                b.put("flowid", req.get("flowId"));
                return AppServer.result(200, "提交成功");
            }
        });

        // 提交预算（BudgetDetailsActivity 请求码20872，id、projectid）：未提交的进到已提交
        server.on(BOOK, "submit", true, budgetChange(store, 0, 1, "提交"));
        // 反审核预算（同上）：已提交的回到未提交
        server.on(BOOK, "reject", true, budgetChange(store, 1, 0, "反审核"));

        // 删除预算（BudgetFragment 长按的删除、BudgetDetailsActivity，请求码732：旧版 delete 的 id、projectid，新版 DeleteItem 的
        // JSON 请求体 id、projectId）：未提交的预算与其区域、空间一并删去
        AppServer.Action remove = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                String refused = refused(store, b, 0, "删除");
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                for (String table : new String[]{"budgetRegions", "budgetSpaces"}) {
                    for (JSONObject row : store.where(table, "budgetId", b.getIntValue("id"))) {
                        store.remove(table, row.getIntValue("id"));
                    }
                }
                store.remove("budgets", b.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        };
        server.on(BOOK, "delete", true, remove);
        server.on("/api/Proposed/DeleteItem", "", true, remove);

        // 预算书的提交与审核（BudgetFragment 请求码732 与 ToExamineJsonDialog 的20872，JSON 请求体 id 为预算书（没有时为0）、projectId、
        // actionType 2 提交或审核通过、3 反审核、4 驳回，remark 为意见）：未走流程的提交要有已提交的预算，进到未审核；未审核的
        // 审核通过为已审核、驳回回到未走流程；已审核的反审核回到未审核
        server.on("/api/Proposed/ProposedBookInfoAction", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject book = book(store, project.getIntValue("id"));
                int status = book == null ? 0 : book.getIntValue("status");
                int action = req.getInt("actionType");
                int to;
                String verb;
                if (action == 2 && status == 0) {
                    boolean submitted = false;
                    for (JSONObject b : store.where("budgets", "projectId", project.getIntValue("id"))) {
                        submitted |= b.getIntValue("status") > 0;
                    }
                    if (!submitted) {
                        return AppServer.result(400, "该项目预算项未提交!");
                    }
                    to = 1;
                    verb = "提交";
                } else if (action == 2 && status == 1) {
                    to = 2;
                    verb = "审核";
                } else if (action == 4 && status == 1) {
                    to = 0;
                    verb = "驳回";
                } else if (action == 3 && status == 2) {
                    to = 1;
                    verb = "反审核";
                } else {
                    return AppServer.result(400, "预算书当前状态不能进行此操作");
                }
                if (book == null) {
                    book = new JSONObject(true);
                    book.put("companyId", project.getIntValue("companyId"));
                    book.put("projectId", project.getIntValue("id"));
                    store.add("budgetBooks", book);
                }
                book.put("status", to);
                if (req.has("remark")) {
                    book.put("remark", req.get("remark"));
                }
                return AppServer.result(200, verb + "成功");
            }
        });
    }

    /**
     * 项目的预算书，没有时为 null
     */
    static JSONObject book(Store store, int projectId) {
        return store.first("budgetBooks", "projectId", projectId);
    }

    /**
     * 预算书的状态（没有预算书为0）
     */
    static int bookStatus(Store store, int projectId) {
        JSONObject book = book(store, projectId);
        return book == null ? 0 : book.getIntValue("status");
    }

    /**
     * 预算不能改时的理由：不存在、预算书已提交审核、状态不是 from；能改时为 null
     */
    static String refused(Store store, JSONObject b, int from, String verb) {
        if (b == null) {
            return "预算不存在或已删除";
        }
        if (bookStatus(store, b.getIntValue("projectId")) > 0) {
            return "当前项目预算书已提交审核！";
        }
        if (b.getIntValue("status") != from) {
            return "该预算" + (b.getIntValue("status") == 0 ? "未提交" : "已提交") + "，不能" + verb;
        }
        return null;
    }

    static AppServer.Action budgetChange(final Store store, final int from, final int to, final String verb) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                String refused = refused(store, b, from, verb);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                b.put("status", to);
                return AppServer.result(200, verb + "成功");
            }
        };
    }
}
