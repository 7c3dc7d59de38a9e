package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：首页工作台（/mobileHandle/ccuser/newusrmain.ashx）与公司列表（/mobileHandle/company/company.ashx）。
 * 模块来自种子表 moduleGroups（分组）与 modules（模块，groupId 指向分组）；用户的角色（roles）给出可见模块
 * modules（"*" 为全部）、首页常用模块 homeModules 与权限标记 permissions；未登录时首页显示公司的 guestModules。
 * 模块的数量 dataCount 为其 countTable 所指的表中本公司的行数（没有 countTable 时为0；有 countOwner 时只数该字段为用户自己的行；
 * 审批 approvals 只数待用户审批的）。
 */
class HomeActions {

    static final String NEWUSRMAIN = "/mobileHandle/ccuser/newusrmain.ashx";
    static final String COMPANY = "/mobileHandle/company/company.ashx";

    /**
     * 首页 list 回应中取自公司的字段（种子中公司没有的取空字符串）
     */
    private static final String[] COMPANY_STR_FIELDS = {"noticestr", "noticeurl", "logo", "waterMark", "TopBackgroudColor",
            "companykeyname", "qwappid", "qwagentid", "qwschema"};
    private static final String[] ROLE_NAME_FIELDS = {"clerkStr", "designStr", "gcStr", "jlStr", "serviceStr", "exStr",
            "clerkManagerStr", "designManagerStr", "serviceManagerStr", "gcManagerStr", "stuffUserStr", "budgetUserStr"};
    /**
     * 首页 list 回应中的权限标记（角色的 permissions 中没有的为0）
     */
    private static final String[] PERMISSION_FIELDS = {"jianliStatus", "wlStatus", "cloudStatus", "clientStatus", "jingliStatus",
            "nbStatus", "gongchengguanli", "zongjingli", "isOpenERP", "isapplyStatus", "gongchengjingli", "isPhoto", "isAddMac",
            "jingli", "isIPMobileRole", "isSign", "isShowFlow", "isShowWaterMarkLogo", "singleWatermark", "isShowLZ",
            "isLimitUploadSize"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 首页：分组模块、首页常用模块与权限（FragmentHome、FragmentDecorationHome 等，请求码355，字段在顶层）；
        // 我的页面 yzlistv6（FragmentMine 请求码355，读 clientStatus、nbStatus）答法相同
        AppServer.Action home = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return homeList(store, req.user);
            }
        };
        server.on(NEWUSRMAIN, "list", false, home);
        server.on(NEWUSRMAIN, "yzlistv6", false, home);

        // 各模块数量（下拉刷新，请求码5714：data.rows[{dataId,dataCount}]）
        server.on(NEWUSRMAIN, "getcount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                int companyId = company == null ? 0 : company.getIntValue("id");
                JSONArray rows = new JSONArray();
                for (JSONObject m : visibleModules(store, UsersActions.role(store, req.user))) {
                    JSONObject row = new JSONObject(true);
                    row.put("dataId", dataId(m));
                    row.put("dataCount", dataCount(store, m, companyId, req.user));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 全部页“完成”保存常用模块（AllApplicationActivity 请求码732：id 为各模块 dataId 逗号相连，读 msg）：
        // 记为用户自己的 homeModules（模块 id），首页 list 之后按它给出常用模块
        server.on(NEWUSRMAIN, "yzmanager", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray home = new JSONArray();
                for (String dataId : UsersActions.str(req.get("id")).split(",")) {
                    for (JSONObject m : store.list("modules")) {
                        if (String.valueOf(dataId(m)).equals(dataId.trim()) && !home.contains(m.getIntValue("id"))) {
                            home.add(m.getIntValue("id"));
                        }
                    }
                }
                req.user.put("homeModules", home);
                return AppServer.result(200, "保存成功");
            }
        });

        // 用户所在的公司（FragmentDecorationHome 请求码357：data.rows[{id,companyName,companyCode}] 与当前公司）
        server.on(COMPANY, "chonsecompanylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", company.getIntValue("id"));
                    row.put("companyName", UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", UsersActions.str(company.getString("companyCode")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("isGroup", company == null ? 0 : company.getIntValue("isGroup"));
                data.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                data.put("choseChilCompanyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                return AppServer.ok(data);
            }
        });
    }

    static int dataId(JSONObject module) {
        return module.containsKey("dataId") ? module.getIntValue("dataId") : module.getIntValue("id");
    }

    static int dataCount(Store store, JSONObject module, int companyId, JSONObject user) {
        String table = module.getString("countTable");
        String owner = module.getString("countOwner");
        if ("approvals".equals(table) && user != null) {
            // 审批管理先列待办审批：数本公司停在用户这一节点的审批，与列表同一规则
            int n = 0;
            for (JSONObject a : store.list(table)) {
                n += (companyId <= 0 || a.getIntValue("companyId") == companyId) && ApprovalActions.waitsOn(a, user.getIntValue("id")) ? 1 : 0;
            }
            return n;
        }
        if (owner != null && user != null && table != null) {
            // 模块的列表只列用户自己的行（如客户管理：负责员工 userId 为自己）时，数其中本公司的行
            int n = 0;
            for (JSONObject row : store.where(table, owner, user.getIntValue("id"))) {
                n += companyId <= 0 || row.getIntValue("companyId") == companyId ? 1 : 0;
            }
            return n;
        }
        return table == null || table.isEmpty() ? 0 : store.count(table, companyId);
    }

    /**
     * 角色可见的模块（按分组与模块的先后），角色为null时为空
     */
    static List<JSONObject> visibleModules(Store store, JSONObject role) {
        List<JSONObject> result = new ArrayList<>();
        if (role == null) {
            return result;
        }
        JSONArray allowed = role.getJSONArray("modules");
        boolean all = allowed != null && allowed.contains("*");
        for (JSONObject group : store.list("moduleGroups")) {
            for (JSONObject m : store.where("modules", "groupId", group.getIntValue("id"))) {
                if (all || (allowed != null && allowed.contains(m.getIntValue("id")))) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    private static JSONObject moduleRow(Store store, JSONObject m, int companyId, JSONObject user) {
        JSONObject row = new JSONObject(true);
        row.put("id", m.getIntValue("id"));
        row.put("dataId", dataId(m));
        row.put("menucode", UsersActions.str(m.getString("menucode")));
        row.put("icon", UsersActions.str(m.getString("icon")));
        row.put("title", UsersActions.str(m.getString("title")));
        row.put("dataCount", dataCount(store, m, companyId, user));
        return row;
    }

    private static JSONArray moduleRows(Store store, JSONArray ids, int companyId, JSONObject user) {
        JSONArray rows = new JSONArray();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                JSONObject m = store.find("modules", ids.getIntValue(i));
                if (m != null) {
                    rows.add(moduleRow(store, m, companyId, user));
                }
            }
        }
        return rows;
    }

    static JSONObject homeList(Store store, JSONObject user) {
        JSONObject company = user == null ? null : UsersActions.company(store, user);
        JSONObject role = UsersActions.role(store, user);
        int companyId = company == null ? 0 : company.getIntValue("id");
        JSONObject obj = AppServer.result(200, "");

        // 权限标记
        JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
        for (String f : PERMISSION_FIELDS) {
            obj.put(f, permissions == null ? 0 : permissions.getIntValue(f));
        }
        obj.put("branchOfficeInfo", 0);
        obj.put("localBranchOfficeInfo", 0);
        obj.put("isWindow", 0);

        // 公司
        obj.put("companyId", companyId);
        obj.put("choseChilCompanyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
        obj.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
        obj.put("isFree", company == null ? 0 : company.getIntValue("isFree"));
        obj.put("SignSwitch", company == null ? 3 : company.getIntValue("SignSwitch"));
        for (String f : COMPANY_STR_FIELDS) {
            obj.put(f, company == null ? "" : UsersActions.str(company.getString(f)));
        }
        JSONObject remind = company == null ? null : company.getJSONObject("remind");
        obj.put("isRemind", remind == null ? 0 : remind.getIntValue("isRemind"));
        obj.put("remindStr", remind == null ? "" : UsersActions.str(remind.getString("remindStr")));
        JSONObject roleNames = company == null ? null : company.getJSONObject("roleNames");
        for (String f : ROLE_NAME_FIELDS) {
            obj.put(f, roleNames == null ? "" : UsersActions.str(roleNames.getString(f)));
        }

        // 用户
        obj.put("realName", user == null ? "" : UsersActions.str(user.getString("realName")));
        obj.put("groupId", role == null ? 0 : role.getIntValue("id"));
        obj.put("roleName", role == null ? "" : UsersActions.str(role.getString("name")));
        obj.put("innerUserId", user == null ? 0 : user.getIntValue("id"));
        obj.put("localInnerUserId", user == null ? 0 : user.getIntValue("id"));

        // 分组模块：角色可见的模块按分组排列
        JSONArray groupRows = new JSONArray();
        List<JSONObject> visible = visibleModules(store, role);
        for (JSONObject group : store.list("moduleGroups")) {
            JSONArray chilRows = new JSONArray();
            for (JSONObject m : visible) {
                if (m.getIntValue("groupId") == group.getIntValue("id")) {
                    chilRows.add(moduleRow(store, m, companyId, user));
                }
            }
            if (!chilRows.isEmpty()) {
                JSONObject g = new JSONObject(true);
                g.put("id", group.getIntValue("id"));
                g.put("title", UsersActions.str(group.getString("title")));
                g.put("remark", UsersActions.str(group.getString("remark")));
                g.put("chilRows", chilRows);
                groupRows.add(g);
            }
        }
        JSONObject groupObj = new JSONObject(true);
        groupObj.put("rows", groupRows);
        obj.put("group", groupObj);

        // 首页常用模块：用户自己设置的，否则为角色的；未登录为公司的游客模块
        JSONArray homeIds;
        if (user == null) {
            JSONObject first = UsersActions.firstCompany(store);
            homeIds = first == null ? null : first.getJSONArray("guestModules");
        } else if (user.getJSONArray("homeModules") != null) {
            homeIds = user.getJSONArray("homeModules");
        } else {
            homeIds = role == null ? null : role.getJSONArray("homeModules");
        }
        JSONObject defaultMainData = new JSONObject(true);
        defaultMainData.put("chilRows", moduleRows(store, homeIds, companyId, user));
        obj.put("defaultMainData", defaultMainData);
        return obj;
    }
}
