/*
 * Three handlers serve the change form's pickers. subcontracts, keep and putPayment are helpers
 * that these handlers do not call. getprojectfknumber lists the payment plans whose otherId is the
 * contract and whose projectId matches. getstockdetail filters the company's work types by keyword
 * and gives each row the company's isMoreRG. configlist reads workerFeeTypes for type 48 and
 * conItems of that type otherwise. keep checks the contract and the plan before writing anything:
 * it returns a message on failure and null once stored. A zero id skips its check, and a JSON
 * field that does not start with "[" becomes an empty array.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：变更单表单（AddReduceChangeProjectActivity）的分包合同、变更付款与内控——
 * 分包合同为项目的 paymentContracts（SiteActions 的 getprojectcontract 以 fbRows 列出），变更付款为其付款计划 paymentPlans
 * （/api/projectchange/getprojectfknumber）；人工内控选工种（InsideEmployee.ashx getstockdetail，表 workTypes），主材/辅材内控选
 * 材料大类（publicHandler.ashx configlist，表 conItems 中 type 20 主材、19 辅材）。新变更（SiteActions 的 create）以 keep 记下
 * otherId、paymentChangeId、paymentChangeAmount 与内控行 nkPerson、zcnkJson、fcnkJson，详情以 putPayment 写出分包合同与付款。
 */
class ChangeCostActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 变更付款（请求码5768：projectId、contractId 分包合同；读 data.rows[{id,name}]）：该合同的付款计划
        server.on("/api/projectchange/getprojectfknumber", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject plan : plans(store, req.getInt("projectId"), req.getInt("contractId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", plan.getIntValue("id"));
                    row.put("name", UsersActions.str(plan.getString("payName")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 选工种（ChoseStockDetailsActivity 请求码355：projectId、module，表单 keyWords，分页；读 data.rows[{id,name,number,
        // isMoreRG,isHashValue,rows}]）：本公司的工种，名称含 keyWords 的
        server.on("/newmobilehandle/InsideEmployee.ashx", "getstockdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> types = new ArrayList<>();
                for (JSONObject t : store.list("workTypes")) {
                    if (t.getIntValue("companyId") == req.user.getIntValue("companyId")
                            && UsersActions.str(t.getString("name")).contains(req.get("keyWords").trim())) {
                        types.add(t);
                    }
                }
                // 多工种（isMoreRG 为1时 ChangeManualInternalControlAdapter 给出多工种的表单）：公司的设置
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(types, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", t.getIntValue("id"));
                    row.put("name", t.getString("name"));
                    row.put("number", "");
                    row.put("isMoreRG", company == null ? 0 : company.getIntValue("isMoreRG"));
                    row.put("isHashValue", 0);
                    row.put("rows", new JSONArray());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 选材料大类（ChoseMaterialCategoryActivity 请求码355：type 20 主材、19 辅材，projectId，表单 keyWord，分页；
        // 读 data.rows[{id,name}]）：conItems 中该 type 的行，名称含 keyWord 的
        server.on("/mobileHandle/publicHandler.ashx", "configlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> items = new ArrayList<>();
                // type 48 为工费类别（SelectPurchaseOrderSupplierActivity type 4），即 workerFeeTypes
                for (JSONObject item : req.getInt("type") == 48 ? store.list("workerFeeTypes") : store.where("conItems", "type", req.getInt("type"))) {
                    if (UsersActions.str(item.getString("name")).contains(req.get("keyWord").trim())) {
                        items.add(item);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject item : Store.page(items, req)) {
                    rows.add(Store.pick(item, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 项目的分包合同（getprojectcontract 的 fbRows：contractId、contractType、name）
     */
    static JSONArray subcontracts(Store store, int projectId) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : store.where("paymentContracts", "projectId", projectId)) {
            JSONObject row = new JSONObject(true);
            row.put("contractId", c.getIntValue("id"));
            row.put("contractType", 0);
            row.put("name", UsersActions.str(c.getString("name")));
            rows.add(row);
        }
        return rows;
    }

    static List<JSONObject> plans(Store store, int projectId, int contractId) {
        List<JSONObject> plans = new ArrayList<>();
        for (JSONObject plan : store.where("paymentPlans", "otherId", contractId)) {
            if (plan.getIntValue("projectId") == projectId) {
                plans.add(plan);
            }
        }
        return plans;
    }

    /**
     * 新变更记下分包合同、变更付款与内控行；分包合同不是该项目的、或付款不是该合同的计划时回答拒绝的原因
     */
    static String keep(Store store, Req req, JSONObject change) {
        int otherId = req.getInt("otherId");
        int paymentId = req.getInt("paymentChangeId");
        JSONObject contract = store.find("paymentContracts", otherId);
        if (otherId > 0 && (contract == null || contract.getIntValue("projectId") != req.getInt("projectId"))) {
            return "分包合同不存在或不属于该项目";
        }
        JSONObject plan = store.find("paymentPlans", paymentId);
        if (paymentId > 0 && (plan == null || plan.getIntValue("otherId") != otherId)) {
            return "变更付款不是所选分包合同的付款计划";
        }
        change.put("otherId", otherId);
        change.put("paymentChangeId", paymentId);
        change.put("paymentChangeAmount", req.get("paymentChangeAmount").trim());
        for (String name : new String[]{"nkPerson", "zcnkJson", "fcnkJson"}) {
            String json = req.get(name).trim();
            change.put(name, json.startsWith("[") ? JSON.parseArray(json) : new JSONArray());
        }
        return null;
    }

    /**
     * 变更详情的分包合同名、变更付款名与金额
     */
    static void putPayment(Store store, JSONObject change, JSONObject data) {
        JSONObject contract = store.find("paymentContracts", change.getIntValue("otherId"));
        JSONObject plan = store.find("paymentPlans", change.getIntValue("paymentChangeId"));
        data.put("otherContractName", contract == null ? "" : UsersActions.str(contract.getString("name")));
        data.put("paymentChangeName", plan == null ? "" : UsersActions.str(plan.getString("payName")));
        data.put("paymentChangeAmount", UsersActions.str(change.getString("paymentChangeAmount")));
    }
}
