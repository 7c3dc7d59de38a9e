package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：由单据生成消耗单（NewConsumptionListActivity 带 detailsId 打开时先填好的劳务）。
 * 服务申购单的“生成消耗单”（SubcribeListActivity，fromType 0）：LaborExpendHandler.ashx 的 detailslistbyrequestorder，
 * 取已提交的服务申购单（serviceOrders，见 ServicePurchaseActions）的行；劳务订购单的“生成消耗单”（LabourPurchaseDetailsActivity，
 * fromType 1）：/api/LaborOrder/GetLaborExpandInfoByDG，取已审核的订购单（laborOrders，见 LaborPurchaseActions）的行与往来单位。
 * 两个按钮只在公司开了劳务消耗（companies 的 labourConsumption 为1）时显示。保存仍是 LaborExpendHandler.ashx 的 add。
 */
class ConsumptionSourceActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 服务申购单的劳务（请求码732：id 为服务申购单；data 的 projectName 与 rows[{id,stockerDetailInfo,proposedBookItem,name,
        // quotaType,typeName,number,unitName,totalAmount,summation,taxrate,unitPrice,salesPrice,spec,qty,exname,exid,tRemark,
        // salesAmount,consumedCount,requestedCount,profits}]）
        server.on(MaterialActions.LABOR_EXPEND, "detailslistbyrequestorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("id"));
                if (o == null || o.getIntValue("status") == 0) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "服务申购单未提交");
                }
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    int worker = line.getIntValue("workerId");
                    JSONObject row = row(store, line.getIntValue("id"), line.getIntValue("goodsId"), line.getBigDecimal("num"), null,
                            BigDecimal.ZERO, line.getString("remark"), worker, worker == 0 ? "" : ProjectActions.userName(store, worker));
                    if (row != null) {
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("projectName", projectName(store, o));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 劳务订购单的劳务与往来单位（请求码732，JSON：projectId、id 为订购单、confirmPop；data 的 projectName、userType 0供应商
        // 1承包方 2工人、userId、userName、contractId、contractName、remark 与 rows[...]，同上）
        server.on(LaborPurchaseActions.LABOR_ORDER + "GetLaborExpandInfoByDG", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("laborOrders", req.getInt("id"));
                if (o == null || o.getIntValue("status") != 1) {
                    return AppServer.result(400, o == null ? "订购单不存在或已删除" : "订购单未审核");
                }
                JSONObject head = LaborPurchaseActions.header(store, o);
                JSONObject data = new JSONObject(true);
                data.put("projectName", projectName(store, o));
                int type = o.getIntValue("supplierId") > 0 ? 0 : o.getIntValue("exterId") > 0 ? 1 : 2;
                data.put("userType", type);
                data.put("userId", type == 0 ? o.getIntValue("supplierId") : type == 1 ? o.getIntValue("exterId") : o.getIntValue("workId"));
                data.put("userName", head.getString(type == 0 ? "supplierName" : type == 1 ? "exterName" : "workName"));
                data.put("contractId", o.getIntValue("cghtId"));
                data.put("contractName", "");
                data.put("remark", UsersActions.str(o.getString("description")));
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject row = row(store, line.getIntValue("srcOrderEntryId"), line.getIntValue("invId"), line.getBigDecimal("qty"),
                            line.getBigDecimal("price"), line.getBigDecimal("taxRate"), line.getString("description"), 0, "");
                    if (row != null) {
                        rows.add(row);
                    }
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /** 单据的项目名 */
    private static String projectName(Store store, JSONObject o) {
        JSONObject project = store.find("projects", o.getIntValue("projectId"));
        return project == null ? "" : ProjectActions.name(project);
    }

    /** 消耗单的一行劳务（goods）：单价未填时取劳务单价，税率为百分数；材料不存在时为 null */
    private static JSONObject row(Store store, int id, int goodsId, BigDecimal qty, BigDecimal price, BigDecimal rate, String remark,
                                  int workerId, String workerName) {
        JSONObject g = store.find("goods", goodsId);
        if (g == null) {
            return null;
        }
        BigDecimal unit = price == null || price.signum() == 0 ? g.getBigDecimal("price") : price;
        BigDecimal tax = rate == null ? BigDecimal.ZERO : rate;
        BigDecimal amount = unit.multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP);
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("stockerDetailInfo", g.getIntValue("id"));
        row.put("proposedBookItem", 0);
        row.put("name", g.getString("goodsName"));
        row.put("quotaType", UsersActions.str(g.getString("j_spec")));
        row.put("typeName", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
        row.put("number", UsersActions.str(g.getString("j_number")));
        row.put("unitName", UsersActions.str(g.getString("unit")));
        row.put("totalAmount", amount.add(amount.multiply(tax).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)).toPlainString());
        row.put("summation", MaterialActions.number(unit));
        row.put("taxrate", MaterialActions.number(tax));
        row.put("unitPrice", MaterialActions.number(unit));
        row.put("salesPrice", MaterialActions.number(g.getBigDecimal("price")));
        row.put("spec", UsersActions.str(g.getString("j_spec")));
        row.put("qty", qty);
        row.put("exname", workerName);
        row.put("exid", workerId == 0 ? "" : String.valueOf(workerId));
        row.put("tRemark", UsersActions.str(remark));
        row.put("salesAmount", g.getBigDecimal("price").multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("consumedCount", MaterialActions.consumed(store, g.getIntValue("id")));
        row.put("requestedCount", qty);
        row.put("profits", "0");
        return row;
    }
}
