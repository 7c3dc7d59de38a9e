/*
 * Registers seven handlers on one path, told apart by their action names, that keep one
 * internalControls row per project in the Store. addnk creates that row with labour lines only,
 * since it calls keep with kinds 1, and with status 0. savenk runs keep on a clone and copies the
 * fields back only when keep returns no error, so a rejected save leaves the row unchanged.
 * auditnk moves status 0 to 1 on approval, or any status other than 2 to 2 on rejection, and delnk
 * removes the row unless it is approved. getnk merges the stored lines with the approved change
 * amounts from changeLimits, then subtracts the laborCosts total from the labour sum. The two
 * budget handlers sum budgetLabours lines of submitted budgets. KINDS, ROWS, LIMIT_STR, TOTAL,
 * PREFIX and CHANGE_FIELDS are parallel arrays indexed by the same k: 0 is labour, 1 is auxiliary
 * material and 2 is main material.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：派工详情的“内控设置”标签（WorkersInternalControlFragment，公司开着内控 companies.isShowNK 时才有，
 * 见 AssignWorkActions 的 GetAssignWorkInfo）、添加内控（CreatedInternalControlActivity）与预算引入
 * （SelectBudgetImportActivity）——mypiesingleinfodetail.ashx 的 getnk、addnk、savenk、auditnk、delnk、
 * getprojectproposedrgquota、getprojectproposedlist。
 * 每个项目一份内控（表 internalControls）：人工按工种（workTypes）、辅材与主材按材料大类（conItems type 19、20）各有行
 * {id, stockDetail, limitprice 限额, totalPrice 总额, remark}，以及三类的总控额度 total、fctotal、zctotal；
 * status 0 待审核、1 已审核、2 审核不通过。已提变更为该项目已审核变更（projectChanges status 2）的内控行
 * （nkPerson、fcnkJson、zcnkJson 的 {id, price}）；预算引入取该项目已提交预算（budgets status 1）的人工与材料行
 * （表 budgetLabours：kind rg 人工、fc 辅材、zc 主材）。有审批权限（角色 permissions.jingli）的人可保存与审核。
 */
class InternalControlActions {

    static final String PATH = "/mobileHandle/myproject/mypiesingleinfodetail.ashx";
    static final String TABLE = "internalControls";
    /** 三类：人工、辅材、主材——各自的行字段、回应的行名与总额前缀、变更单中的内控字段 */
    static final String[] KINDS = {"rg", "fc", "zc"};
    static final String[] ROWS = {"rows", "fcRows", "zcRows"};
    static final String[] LIMIT_STR = {"limitstr", "fclimitstr", "zclimitstr"};
    static final String[] TOTAL = {"total", "fctotal", "zctotal"};
    static final String[] PREFIX = {"", "fc", "zc"};
    static final String[] CHANGE_FIELDS = {"nkPerson", "fcnkJson", "zcnkJson"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 内控（请求码357：projectId；读 data 的 isSaveNkBtn、isAuditNkBtn、isCreateNK、blanceTotal、totalUsePrice，
        // 人工/辅材/主材的 [fc|zc]totalGRPrice 总控额度、[fc|zc]changeLimitPrice 已提变更、[fc|zc]totalPrice 汇总，
        // rows、fcRows、zcRows[{id,stockInfo,stockName,totalRGLimit,rgLimit,changeLimit,balance,usePrice,remark}]）
        server.on(PATH, "getnk", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject nk = store.first(TABLE, "projectId", p.getIntValue("id"));
                boolean manager = manager(store, req.user);
                int status = nk == null ? 0 : nk.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("isCreateNK", nk == null ? 0 : 1);
                data.put("isSaveNkBtn", manager && nk != null && status != 1 ? 1 : 0);
                data.put("isAuditNkBtn", !manager || nk == null ? 0 : status == 0 ? 1 : status == 1 ? 2 : 0);
                data.put("isEx", 0);
                data.put("status", status);
                BigDecimal labourTotal = BigDecimal.ZERO;
                for (int k = 0; k < KINDS.length; k++) {
                    Map<Integer, BigDecimal> changes = changeLimits(store, p.getIntValue("id"), k);
                    BigDecimal quota = nk == null ? BigDecimal.ZERO : FinanceActions.dec(nk.getString(TOTAL[k]));
                    BigDecimal changed = BigDecimal.ZERO;
                    JSONArray rows = new JSONArray();
                    for (Object o : nk == null ? new JSONArray() : array(nk, ROWS[k])) {
                        JSONObject line = (JSONObject) o;
                        BigDecimal change = changes.getOrDefault(line.getIntValue("stockDetail"), BigDecimal.ZERO);
                        BigDecimal amount = FinanceActions.dec(line.getString("totalPrice"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", line.getIntValue("id"));
                        row.put("stockInfo", line.getIntValue("stockDetail"));
                        row.put("stockName", stockName(store, k, line.getIntValue("stockDetail")));
                        row.put("totalRGLimit", FinanceActions.text(amount));
                        row.put("rgLimit", FinanceActions.text(FinanceActions.dec(line.getString("limitprice"))));
                        row.put("changeLimit", FinanceActions.text(change));
                        // 工费单不记工种，各行的已用为 0，已用合计见 totalUsePrice
                        row.put("usePrice", FinanceActions.text(BigDecimal.ZERO));
                        row.put("balance", FinanceActions.text(amount.add(change)));
                        row.put("remark", UsersActions.str(line.getString("remark")));
                        rows.add(row);
                    }
                    for (BigDecimal c : changes.values()) {
                        changed = changed.add(c);
                    }
                    data.put(PREFIX[k] + "totalGRPrice", FinanceActions.text(quota));
                    data.put(PREFIX[k] + "changeLimitPrice", FinanceActions.text(changed));
                    data.put(PREFIX[k] + "totalPrice", FinanceActions.text(quota.add(changed)));
                    data.put(ROWS[k], rows);
                    if (k == 0) {
                        labourTotal = quota.add(changed);
                    }
                }
                // 已用：该项目的工人工费单（laborCosts）合计；余额为人工汇总减已用
                BigDecimal used = BigDecimal.ZERO;
                for (JSONObject cost : store.where("laborCosts", "projectId", p.getIntValue("id"))) {
                    used = used.add(FinanceActions.dec(cost.getString("total")));
                }
                data.put("totalUsePrice", FinanceActions.text(used));
                data.put("blanceTotal", FinanceActions.text(labourTotal.subtract(used)));
                return AppServer.ok(data);
            }
        });

        // 添加内控（请求码20872：地址中 projectId、total，表单 limitstr[{id,limitprice,totalPrice,stockDetail}]；读 msg）：
        // 每个项目一份，待审核
        server.on(PATH, "addnk", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (store.first(TABLE, "projectId", p.getIntValue("id")) != null) {
                    return AppServer.result(400, "该项目已有内控设置");
                }
                JSONObject nk = new JSONObject(true);
                nk.put("companyId", p.getIntValue("companyId"));
                nk.put("projectId", p.getIntValue("id"));
                nk.put("nextLineId", 1);
                String error = keep(nk, req, 1);
                if (error == null && array(nk, "rows").isEmpty()) {
                    error = "请添加内控工种";
                }
                if (error != null) {
                    return AppServer.result(400, error);
                }
                nk.put("status", 0);
                nk.put("createUserId", req.userId());
                nk.put("createTime", CommonActions.now());
                store.add(TABLE, nk);
                return AppServer.result(200, "添加成功");
            }
        });

        // 保存内控（请求码20872：projectId，表单 limitstr、fclimitstr、zclimitstr 与 total、fctotal、zctotal；读 msg）：
        // 未审核的可改，改后重新待审核
        server.on(PATH, "savenk", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject nk = control(store, req);
                if (nk == null) {
                    return AppServer.result(400, "该项目还没有内控设置");
                }
                if (!manager(store, req.user)) {
                    return AppServer.result(400, "没有修改内控的权限");
                }
                if (nk.getIntValue("status") == 1) {
                    return AppServer.result(400, "内控已审核，不能修改");
                }
                JSONObject copy = nk.clone();
                String error = keep(copy, req, KINDS.length);
                if (error != null) {
                    return AppServer.result(400, error);
                }
                nk.putAll(copy);
                nk.put("status", 0);
                return AppServer.result(200, "保存成功");
            }
        });

        // 审核（请求码5717：projectId、isAudit 1 通过、0 不通过；读 msg）
        server.on(PATH, "auditnk", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject nk = control(store, req);
                if (nk == null) {
                    return AppServer.result(400, "该项目还没有内控设置");
                }
                if (!manager(store, req.user)) {
                    return AppServer.result(400, "没有审核内控的权限");
                }
                boolean pass = req.getInt("isAudit") == 1;
                if (pass ? nk.getIntValue("status") != 0 : nk.getIntValue("status") == 2) {
                    return AppServer.result(400, pass ? "内控不是待审核状态" : "内控已是审核不通过");
                }
                nk.put("status", pass ? 1 : 2);
                nk.put("auditUserId", req.userId());
                nk.put("auditTime", CommonActions.now());
                return AppServer.result(200, pass ? "审核成功" : "已审核不通过");
            }
        });

        // 删除（请求码20872：projectId；读 msg）：已审核的不能删
        server.on(PATH, "delnk", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject nk = control(store, req);
                if (nk == null) {
                    return AppServer.result(400, "该项目还没有内控设置");
                }
                if (!manager(store, req.user) || nk.getIntValue("status") == 1) {
                    return AppServer.result(400, nk.getIntValue("status") == 1 ? "内控已审核，不能删除" : "没有删除内控的权限");
                }
                store.remove(TABLE, nk.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 预算引入的额度（添加内控请求码357：projectId，读 data.rows[{id,stockInfo,name,totalPrice,limitPrice}]；
        // 内控标签请求码732：另有 proposedBookItemIds（逗号相连的预算），读 data 的 rg、fc、zc 与 rows、fcRows、zcRows
        // [{id,stockInfo,stockName,totalPrice,limitPrice}]）：所选（没选时全部）已提交预算的人工与材料行，按工种/大类合计
        server.on(PATH, "getprojectproposedrgquota", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                String ids = "," + req.get("proposedBookItemIds").replace(" ", "") + ",";
                List<JSONObject> budgets = new ArrayList<>();
                for (JSONObject b : budgets(store, p.getIntValue("id"))) {
                    if (!req.has("proposedBookItemIds") || ids.contains("," + b.getIntValue("id") + ",")) {
                        budgets.add(b);
                    }
                }
                if (budgets.isEmpty()) {
                    return AppServer.result(400, "该项目没有已提交的预算");
                }
                JSONObject data = new JSONObject(true);
                for (int k = 0; k < KINDS.length; k++) {
                    Map<Integer, BigDecimal[]> sums = new LinkedHashMap<>();
                    for (JSONObject b : budgets) {
                        for (JSONObject line : store.where("budgetLabours", "budgetId", b.getIntValue("id"))) {
                            if (KINDS[k].equals(line.getString("kind"))) {
                                BigDecimal[] sum = sums.computeIfAbsent(line.getIntValue("stockId"),
                                        id -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                                sum[0] = sum[0].add(FinanceActions.dec(line.getString("totalPrice")));
                                sum[1] = sum[1].add(FinanceActions.dec(line.getString("limitPrice")));
                            }
                        }
                    }
                    BigDecimal total = BigDecimal.ZERO;
                    JSONArray rows = new JSONArray();
                    for (Map.Entry<Integer, BigDecimal[]> e : sums.entrySet()) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", 0);
                        row.put("stockInfo", e.getKey());
                        row.put("name", stockName(store, k, e.getKey()));
                        row.put("stockName", stockName(store, k, e.getKey()));
                        row.put("totalPrice", FinanceActions.text(e.getValue()[0]));
                        row.put("limitPrice", FinanceActions.text(e.getValue()[1]));
                        rows.add(row);
                        total = total.add(e.getValue()[0]);
                    }
                    data.put(KINDS[k], FinanceActions.text(total));
                    data.put(ROWS[k], rows);
                }
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "引入成功");
                return obj;
            }
        });

        // 可引入的预算（SelectBudgetImportActivity 请求码355：projectId，分页；读 data.items[{id,name,VZ_HJ,totalAmount,
        // totalCost,createBy,createDate}]）：该项目已提交的预算，合计为其人工与材料行的总额与限额
        server.on(PATH, "getprojectproposedlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONArray items = new JSONArray();
                for (JSONObject b : Store.page(budgets(store, p.getIntValue("id")), req)) {
                    BigDecimal amount = BigDecimal.ZERO;
                    BigDecimal cost = BigDecimal.ZERO;
                    for (JSONObject line : store.where("budgetLabours", "budgetId", b.getIntValue("id"))) {
                        amount = amount.add(FinanceActions.dec(line.getString("totalPrice")));
                        cost = cost.add(FinanceActions.dec(line.getString("limitPrice")));
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", String.valueOf(b.getIntValue("id")));
                    item.put("name", UsersActions.str(b.getString("receivableDeposit")));
                    item.put("VZ_HJ", FinanceActions.text(amount));
                    item.put("totalAmount", FinanceActions.text(amount));
                    item.put("totalCost", FinanceActions.text(cost));
                    item.put("createBy", ProjectActions.userName(store, b.getIntValue("userId")));
                    item.put("createDate", UsersActions.str(b.getString("createTime")));
                    items.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });
    }

    static JSONObject control(Store store, Req req) {
        JSONObject p = AssignWorkActions.project(store, req);
        return p == null ? null : store.first(TABLE, "projectId", p.getIntValue("id"));
    }

    static boolean manager(Store store, JSONObject user) {
        JSONObject role = UsersActions.role(store, user);
        JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
        return permissions != null && permissions.getIntValue("jingli") == 1;
    }

    static JSONArray array(JSONObject row, String field) {
        JSONArray a = row.getJSONArray(field);
        return a == null ? new JSONArray() : a;
    }

    /** 工种（人工）或材料大类（辅材 19、主材 20）的名称 */
    static String stockName(Store store, int kind, int id) {
        JSONObject s = store.find(kind == 0 ? "workTypes" : "conItems", id);
        return s == null ? "" : UsersActions.str(s.getString("name"));
    }

    /** 该项目已提交的预算 */
    static List<JSONObject> budgets(Store store, int projectId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : store.where("budgets", "projectId", projectId)) {
            if (b.getIntValue("status") == 1) {
                found.add(b);
            }
        }
        return found;
    }

    /** 该项目已审核变更的内控行，按工种/大类合计 */
    static Map<Integer, BigDecimal> changeLimits(Store store, int projectId, int kind) {
        Map<Integer, BigDecimal> sums = new LinkedHashMap<>();
        for (JSONObject c : store.where("projectChanges", "projectId", projectId)) {
            if (c.getIntValue("status") != 2) {
                continue;
            }
            for (Object o : array(c, CHANGE_FIELDS[kind])) {
                JSONObject line = (JSONObject) o;
                sums.merge(line.getIntValue("id"), FinanceActions.dec(line.getString("price")), BigDecimal::add);
            }
        }
        return sums;
    }

    /**
     * 把请求中前 kinds 类的行与总控额度记到内控上（新行编号）；有行没选工种/大类时回错误
     */
    static String keep(JSONObject nk, Req req, int kinds) {
        for (int k = 0; k < kinds; k++) {
            String json = req.get(LIMIT_STR[k]).trim();
            JSONArray sent = json.startsWith("[") ? JSON.parseArray(json) : new JSONArray();
            JSONArray lines = new JSONArray();
            for (Object o : sent) {
                JSONObject s = (JSONObject) o;
                if (s.getIntValue("stockDetail") <= 0) {
                    return k == 0 ? "请选择工种" : "请选择材料大类";
                }
                JSONObject line = new JSONObject(true);
                int id = s.getIntValue("id");
                if (id <= 0) {
                    id = nk.getIntValue("nextLineId");
                    nk.put("nextLineId", id + 1);
                }
                line.put("id", id);
                line.put("stockDetail", s.getIntValue("stockDetail"));
                line.put("limitprice", FinanceActions.text(money(s.getString("limitprice"))));
                line.put("totalPrice", FinanceActions.text(money(s.getString("totalPrice"))));
                line.put("remark", UsersActions.str(s.getString("remark")));
                lines.add(line);
            }
            nk.put(ROWS[k], lines);
            nk.put(TOTAL[k], FinanceActions.text(money(req.get(TOTAL[k]))));
        }
        return null;
    }

    /** 金额（屏幕上的金额带千分位逗号，如 6,000.00） */
    static BigDecimal money(String s) {
        return FinanceActions.dec(s == null ? null : s.replace(",", ""));
    }
}
