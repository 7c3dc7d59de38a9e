/*
 * Reads and saves which branch office takes each of a customer's clerk, design and work roles. The
 * load handler returns the three ids, their names and the company's branch list with parentId
 * fixed at 0; the save handler accepts each id only if it is 0 or a branch of the user's company.
 * Both answer 400 when projectid names no customer of that company.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：指定合作公司（客户详情菜单"指定合作公司"→ DesignatedPartnerActivity 与其选择页 DesignatedPartnerCheckActivity）——
 * 客户的业务、设计、施工各由哪个分公司（种子表 branchOffices；0 为本公司）承接，记在客户的 clerkBranchOffice、
 * designBranchOffice、workBranchOffice 上；登录者所在为其 branchOfficeId（没有时为本公司 0）。
 */
class CustomerPartnerActions {

    static final String CLIENT_DETAIL_ACTIONS = CustomerActions.CLIENT_DETAIL_ACTIONS;

    static final String[] ROLES = {"clerk", "design", "work"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 合作公司（请求码355，projectid：data 的 clerkCooperationCompanyName 等三个名称、loginBranchOffice、
        // clerkBranchOffice 等三个 id、branchOfficeList[{id,parentId,name}]）
        server.on(CLIENT_DETAIL_ACTIONS, "loadcooperationcompany", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONArray branches = new JSONArray();
                for (JSONObject b : store.matching("branchOffices", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", b.getIntValue("id"));
                    row.put("parentId", 0);
                    row.put("name", UsersActions.str(b.getString("name")));
                    branches.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("loginBranchOffice", req.user.getIntValue("branchOfficeId"));
                for (String role : ROLES) {
                    int id = c.getIntValue(role + "BranchOffice");
                    data.put(role + "BranchOffice", id);
                    data.put(role + "CooperationCompanyName", name(store, req, id));
                }
                data.put("branchOfficeList", branches);
                return AppServer.ok(data);
            }
        });

        // 保存（请求码20872，projectid、clerkBranchOffice、designBranchOffice、workBranchOffice）：各为本公司的分公司或 0
        server.on(CLIENT_DETAIL_ACTIONS, "savecooperationcompany", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                for (String role : ROLES) {
                    int id = req.getInt(role + "BranchOffice");
                    JSONObject b = store.find("branchOffices", id);
                    if (id != 0 && (b == null || b.getIntValue("companyId") != req.user.getIntValue("companyId"))) {
                        return AppServer.result(400, "所选公司不存在");
                    }
                    fields.put(role + "BranchOffice", id);
                }
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "指定成功");
            }
        });
    }

    /** 请求 projectid 所指的本公司客户，没有时为 null */
    static JSONObject customer(Store store, Req req) {
        JSONObject c = store.find("customers", req.getInt("projectid"));
        return c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : c;
    }

    /** 分公司的名称，0 为本公司 */
    static String name(Store store, Req req, int branchId) {
        JSONObject b = branchId == 0 ? null : store.find("branchOffices", branchId);
        return b == null ? FinanceActions.companyName(store, req) : UsersActions.str(b.getString("name"));
    }
}
