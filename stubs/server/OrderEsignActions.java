package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：采购订单的电子签署（PurchaseOrderDetailActivity 更多操作的“发起签署”“查看签署”，/api/Esign/GetPrintTempList 与
 * /api/Esign/CreateSignPDF/createpdf）。签章服务在外面：这里只按模板生成订单的签署文件，记在 EsignActions 的 esigns 表
 * （module 8728、type 0、contractId 为订单 id）；模板为种子表 esignTemplates 中 module 为 8728 的行，公司 esignOpen 为 1 时可用。
 * 其余单据（整改、验收、变更、延期...）在这里没有签署模板，生成文件时答以没有模板。
 */
class OrderEsignActions {

    /** 采购订单的签署模块 */
    static final int MODULE = 8728;
    static final String PAGE = "/esign/order.aspx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 签署模板（请求码5923，JSON projectId、module：data.rows[{id,name}]）：公司开通签章时本公司该模块的模板
        server.on("/api/Esign/GetPrintTempList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : templates(store, req.user, req.getInt("module"))) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 按模板生成签署文件（请求码5667，JSON projectId、id、module、templateId：data 的 pdfName、pdfPath、htmlPath、isShowUnlineSignBtn）：
        // 订单未在签署中、未签署完时记一条未签署的签章（已有未签署的改用新模板）
        server.on("/api/Esign/CreateSignPDF/createpdf", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = null;
                for (JSONObject row : templates(store, req.user, req.getInt("module"))) {
                    if (row.getIntValue("id") == req.getInt("templateId")) {
                        t = row;
                    }
                }
                if (t == null || req.getInt("module") != MODULE) {
                    return AppServer.result(400, "没有可用的签署模板");
                }
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null || o.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                JSONObject e = EsignActions.latest(store, MODULE, 0, o.getIntValue("id"));
                if (e != null && (e.getIntValue("status") == 1 || e.getIntValue("status") == 2)) {
                    return AppServer.result(400, "该订单" + EsignActions.STATES[e.getIntValue("status")] + "，不能再生成签署文件");
                }
                if (e == null || e.getIntValue("status") == 3) {
                    e = new JSONObject(true);
                    e.put("module", MODULE);
                    e.put("type", 0);
                    e.put("contractId", o.getIntValue("id"));
                    e.put("projectId", o.getIntValue("projectId"));
                    e.put("status", 0);
                    e.put("createTime", CommonActions.now());
                    store.add("esigns", e);
                }
                e.put("templateId", t.getIntValue("id"));
                e.put("pdfName", UsersActions.str(o.getString("billNo")) + "（" + t.getString("name") + "）");
                JSONObject data = new JSONObject(true);
                data.put("pdfName", e.getString("pdfName"));
                data.put("pdfPath", page(server, e));
                data.put("htmlPath", page(server, e));
                data.put("isShowUnlineSignBtn", "0");
                return AppServer.ok(data);
            }
        });

        // 订单的签署文件页（ESignPDFWebViewActivity 显示的 htmlPath）：订单与签署状态
        server.on(PAGE, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = store.find("esigns", req.getInt("id"));
                JSONObject o = e == null || e.getIntValue("module") != MODULE ? null : store.find("goodsOrders", e.getIntValue("contractId"));
                if (o == null) {
                    return "<html><body>该订单不存在或已删除</body></html>";
                }
                return "<html><head><meta charset=\"utf-8\"><title>" + e.getString("pdfName") + "</title></head><body><h3>"
                        + e.getString("pdfName") + "</h3><p>供应商：" + UsersActions.str(o.getString("supplierName")) + "</p><p>订单金额："
                        + OrderActions.total(o).toPlainString() + "</p><p>签署状态：" + EsignActions.STATES[e.getIntValue("status")]
                        + "</p></body></html>";
            }
        });
    }

    /** 公司开通签章时，本公司 module 的签署模板 */
    static java.util.List<JSONObject> templates(Store store, JSONObject user, int module) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        JSONObject company = UsersActions.company(store, user);
        if (company == null || company.getIntValue("esignOpen") != 1) {
            return rows;
        }
        for (JSONObject t : store.where("esignTemplates", "companyId", company.getIntValue("id"))) {
            if (t.getIntValue("module") == module && module > 0) {
                rows.add(t);
            }
        }
        return rows;
    }

    /**
     * 订单详情的签署字段（isShowesignbutton、isShowesign、esignStatus、esignStatusStr、pdfName、htmlPath、pdfPath、AccountStatus、
     * AccountMsg）：有模板时可发起签署，有签章时可查看
     */
    static void details(AppServer server, JSONObject o, JSONObject user, JSONObject data) {
        Store store = server.store();
        JSONObject e = EsignActions.latest(store, MODULE, 0, o.getIntValue("id"));
        boolean open = e != null && e.getIntValue("status") != 3;
        boolean templates = !templates(store, user, MODULE).isEmpty();
        data.put("isShowesignbutton", templates && (!open || e.getIntValue("status") == 0) ? 1 : 0);
        data.put("isShowesign", open ? 1 : 0);
        data.put("esignStatus", open && e.getIntValue("status") == 2 ? 1 : 0);
        data.put("esignStatusStr", open ? EsignActions.STATES[e.getIntValue("status")] : "");
        data.put("pdfName", open ? e.getString("pdfName") : "");
        data.put("htmlPath", open ? page(server, e) : "");
        data.put("pdfPath", open ? page(server, e) : "");
        data.put("AccountStatus", templates ? 200 : 0);
        data.put("AccountMsg", templates ? "" : "未开通电子签章");
    }

    static String page(AppServer server, JSONObject e) {
        return server.getUrl() + PAGE + "?id=" + e.getIntValue("id");
    }
}
