package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：网络电话卡包的充值分配（myProjectCall.ashx）：选择公司（chonsecompanylist，本公司与其分公司 branchOffices）、
 * 选择同事（departmentlist 部门、departmentperson 人员，短信中心的同名页面也用）、送通话时长（presenteddruation）与其通知
 * （pushmessage，记入收到者的 userMessages）。
 * 送出的时长记在表 callGifts（companyId、fromUserId、userId 收到者、minutes、createTime），从本公司卡包的余额中扣除
 * （卡包 balancedetails 的已用分钟含之，见 ToolActions）；部门与人员取自 departments、users（有 branchOfficeId 的属该分公司）。
 */
class CallGiftActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 选择公司（CallChoiseCompanyActivity、SmsCallChoiseCompanyActivity 请求码355：data.rows[{id,companyName,companyCode,
        // parentId,chilCompanyList[{id,parentId,branchOfficeName,companyCode}]}]）：本公司，其下为其分公司
        server.on(ToolActions.PROJECT_CALL, "chonsecompanylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", company.getIntValue("id"));
                    row.put("companyName", UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", UsersActions.str(company.getString("companyCode")));
                    row.put("parentId", 0);
                    JSONArray children = new JSONArray();
                    for (JSONObject b : store.matching("branchOffices", req)) {
                        JSONObject child = new JSONObject(true);
                        child.put("id", b.getIntValue("id"));
                        child.put("parentId", company.getIntValue("id"));
                        child.put("branchOfficeName", UsersActions.str(b.getString("name")));
                        child.put("companyCode", UsersActions.str(company.getString("companyCode")));
                        children.add(0, child);
                    }
                    row.put("chilCompanyList", children);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 选择同事的部门（CallAuthorizedEmployeesActivity、SmsCallAuthorizedEmployeesActivity 请求码355，branchOfficeInfo 为所选公司
        // 或分公司、departmentid 为上级部门（空或 null 为最上一级）：data.companyName、data.rows[{id,name,personCount 含下级部门的人数}]）
        server.on(ToolActions.PROJECT_CALL, "departmentlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int branch = branch(store, req);
                int parent = number(req.get("departmentid"));
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.matching("departments", req)) {
                    if (d.getIntValue("parentId") == parent && d.getIntValue("branchOfficeId") == branch) {
                        JSONObject row = Store.pick(d, "id", "name");
                        row.put("personCount", people(store, req, branch, d.getIntValue("id"), "").size());
                        rows.add(0, row);
                    }
                }
                JSONObject office = branch == 0 ? UsersActions.company(store, req.user) : store.find("branchOffices", branch);
                JSONObject data = new JSONObject(true);
                data.put("companyName", office == null ? "" : UsersActions.str(office.containsKey("companyName")
                        ? office.getString("companyName") : office.getString("name")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 选择同事的人员（同上，请求码357：departmentid 或多个的 departmentidstr，空或 null 为全公司；keyWord 查姓名、手机号、工号；
        // pageIndex、pageSize 分页：data.rows[{id,puserId,personnelName,avatar,departmentName,roleName,r,g,b}]）
        server.on(ToolActions.PROJECT_CALL, "departmentperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int branch = branch(store, req);
                String key = req.get("keyWord").trim();
                List<JSONObject> found = new ArrayList<>();
                String ids = req.has("departmentidstr") ? req.get("departmentidstr") : req.get("departmentid");
                for (String id : ids.split(",")) {
                    for (JSONObject u : people(store, req, branch, number(id), key)) {
                        if (!found.contains(u)) {
                            found.add(u);
                        }
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject u : Store.page(found, req)) {
                    JSONObject row = AdminActions.personRow(store, u);
                    row.put("puserId", u.getIntValue("id"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 送通话时长（CallTimeActivity 请求码20872：地址中 duration 为每人的分钟数（100 的倍数），userIdStr 为收到的同事，逗号分隔；
        // 读 msg）：合计超出本公司卡包余额时 status 400
        server.on(ToolActions.PROJECT_CALL, "presenteddruation", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int minutes = req.getInt("duration");
                List<JSONObject> to = colleagues(store, req);
                if (minutes <= 0 || minutes % 100 != 0 || to.isEmpty()) {
                    return AppServer.result(400, "请选择同事并按规则填写时长");
                }
                if (minutes * to.size() > balance(store, req)) {
                    return AppServer.result(400, "通话时长余额不足");
                }
                for (JSONObject u : to) {
                    JSONObject row = new JSONObject(true);
                    row.put("companyId", req.user.getIntValue("companyId"));
                    row.put("fromUserId", req.userId());
                    row.put("userId", u.getIntValue("id"));
                    row.put("minutes", minutes);
                    row.put("createTime", CommonActions.now());
                    store.add("callGifts", row);
                }
                return AppServer.result(200, "赠送成功");
            }
        });

        // 送通话时长的通知（同上，请求码732，不读回应）：每位收到的同事一条消息
        server.on(ToolActions.PROJECT_CALL, "pushmessage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject u : colleagues(store, req)) {
                    JSONObject m = new JSONObject(true);
                    m.put("userId", u.getIntValue("id"));
                    m.put("companyId", req.user.getIntValue("companyId"));
                    m.put("title", "通话时长赠送");
                    m.put("logo", "");
                    m.put("content", UsersActions.str(req.user.getString("realName")) + "赠送您" + req.getInt("duration") + "分钟通话时长");
                    m.put("isReceived", 0);
                    m.put("createTime", CommonActions.now());
                    store.add("userMessages", m);
                }
                return AppServer.result(200, "发送成功");
            }
        });
    }

    /**
     * 本公司送出的通话分钟数（卡包余额中扣除）
     */
    static int giftedMinutes(Store store, Req req) {
        int n = 0;
        for (JSONObject g : store.matching("callGifts", req)) {
            n += g.getIntValue("minutes");
        }
        return n;
    }

    /**
     * 本公司卡包的余额：已付款的充值，减去通话（每次按分钟向上取整）与送出的分钟
     */
    private static int balance(Store store, Req req) {
        int n = 0;
        for (JSONObject r : store.matching("cardRecharges", req)) {
            n += r.getIntValue("paid") == 1 ? r.getIntValue("minutes") : 0;
        }
        for (JSONObject c : store.matching("callRecords", req)) {
            n -= (c.getIntValue("duration") + 59) / 60;
        }
        return n - giftedMinutes(store, req);
    }

    /**
     * 请求的 userIdStr 所指的本公司用户
     */
    private static List<JSONObject> colleagues(Store store, Req req) {
        List<JSONObject> to = new ArrayList<>();
        for (String id : req.get("userIdStr").split(",")) {
            JSONObject u = store.find("users", number(id));
            if (u != null && u.getIntValue("companyId") == req.user.getIntValue("companyId") && !to.contains(u)) {
                to.add(u);
            }
        }
        return to;
    }

    /**
     * 所选的分公司 id（branchOfficeInfo 为本公司的分公司时），本公司为 0
     */
    private static int branch(Store store, Req req) {
        JSONObject b = store.find("branchOffices", number(req.get("branchOfficeInfo")));
        return b != null && b.getIntValue("companyId") == req.user.getIntValue("companyId") ? b.getIntValue("id") : 0;
    }

    /**
     * 该分公司、该部门及其下级部门（0 为全部）中，姓名、手机号或工号含 key 的用户
     */
    private static List<JSONObject> people(Store store, Req req, int branch, int departmentId, String key) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : store.list("users")) {
            if (u.getIntValue("companyId") != req.user.getIntValue("companyId") || u.getIntValue("branchOfficeId") != branch) {
                continue;
            }
            boolean under = departmentId == 0;
            for (JSONObject d = store.find("departments", u.getIntValue("departmentId")); d != null && !under;
                 d = store.find("departments", d.getIntValue("parentId"))) {
                under = d.getIntValue("id") == departmentId;
            }
            if (under && (key.isEmpty() || UsersActions.str(u.getString("realName")).contains(key)
                    || UsersActions.str(u.getString("mobile")).contains(key) || String.valueOf(u.getIntValue("id")).equals(key))) {
                found.add(u);
            }
        }
        return found;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
