package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：采购订单的电子签署（PurchaseOrderDetailActivity 更多操作的“发起签署”“查看签署”，/api/Esign/GetPrintTempList 与
 * /api/Esign/CreateSignPDF/createpdf）。签章服务在外面：这里只按模板生成订单的签署文件，记在 EsignActions 的 esigns 表
 * （module 8728、type 0、contractId 为订单 id）；模板为种子表 esignTemplates 中 module 为 8728 的行，公司 esignOpen 为 1 时可用。
 * 变更单（OwnerChangeConfirmDetailsActivity 的“发起签章”，module 8890，审核完成后）与整改单（RectificationNewDetailsActivity，
 * module 8914，已完成后）同样生成：它们不选模板（不带 templateId），用本公司该模块的第一个模板。
 * 设计的交定（ToPayForDetailsActivity 的“发起签署”，意向金 module 4、定金 module 8968，已审核后）同样不选模板。
 * 其余单据（验收、延期...）在这里没有签署模板，生成文件时答以没有模板。
 */
class OrderEsignActions {

    /** 采购订单的签署模块 */
    static final int MODULE = 8728;
    /** 变更单、整改单的签署模块 */
    static final int CHANGE = 8890;
    static final int REMOULD = 8914;
    /** 交定（意向金、定金）的签署模块 */
    static final int INTENT = 4;
    static final int DEPOSIT = 8968;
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
                int module = req.getInt("module");
                JSONObject t = null;
                for (JSONObject row : templates(store, req.user, module)) {
                    if (row.getIntValue("id") == req.getInt("templateId") || (t == null && module != MODULE && !req.has("templateId"))) {
                        t = row;
                    }
                }
                if (t == null || table(module).isEmpty()) {
                    return AppServer.result(400, "没有可用的签署模板");
                }
                JSONObject o = store.find(table(module), req.getInt("id"));
                if (o == null || o.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, noun(module) + "不存在或已删除");
                }
                if (!signable(module, o)) {
                    return AppServer.result(400, "该" + noun(module) + "尚未审核完成，不能发起签署");
                }
                JSONObject e = EsignActions.latest(store, module, 0, o.getIntValue("id"));
                if (e != null && (e.getIntValue("status") == 1 || e.getIntValue("status") == 2)) {
                    return AppServer.result(400, "该" + noun(module) + EsignActions.STATES[e.getIntValue("status")] + "，不能再生成签署文件");
                }
                if (e == null || e.getIntValue("status") == 3) {
                    e = new JSONObject(true);
                    e.put("module", module);
                    e.put("type", 0);
                    e.put("contractId", o.getIntValue("id"));
                    e.put("projectId", o.getIntValue("projectId"));
                    e.put("status", 0);
                    e.put("createTime", CommonActions.now());
                    store.add("esigns", e);
                }
                e.put("templateId", t.getIntValue("id"));
                e.put("pdfName", title(module, o) + "（" + t.getString("name") + "）");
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
                JSONObject o = e == null || table(e.getIntValue("module")).isEmpty() ? null : store.find(table(e.getIntValue("module")), e.getIntValue("contractId"));
                if (o != null && e.getIntValue("module") != MODULE) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + e.getString("pdfName") + "</title></head><body><h3>"
                            + e.getString("pdfName") + "</h3><p>签署状态：" + EsignActions.STATES[e.getIntValue("status")] + "</p></body></html>";
                }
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
        details(server, MODULE, o, user, data);
    }

    /** 同上，module 的单据（变更单、整改单须已审核完成、已完成才可发起） */
    static void details(AppServer server, int module, JSONObject o, JSONObject user, JSONObject data) {
        Store store = server.store();
        JSONObject e = EsignActions.latest(store, module, 0, o.getIntValue("id"));
        boolean open = e != null && e.getIntValue("status") != 3;
        boolean templates = !templates(store, user, module).isEmpty();
        data.put("isShowesignbutton", templates && signable(module, o) && (!open || e.getIntValue("status") == 0) ? 1 : 0);
        data.put("isShowesign", open ? 1 : 0);
        data.put("esignStatus", open && e.getIntValue("status") == 2 ? 1 : 0);
        data.put("esignStatusStr", open ? EsignActions.STATES[e.getIntValue("status")] : "");
        data.put("pdfName", open ? e.getString("pdfName") : "");
        data.put("htmlPath", open ? page(server, e) : "");
        data.put("pdfPath", open ? page(server, e) : "");
        data.put("AccountStatus", templates ? 200 : 0);
        data.put("AccountMsg", templates ? "" : "未开通电子签章");
    }

    /** 单据所在的表：采购订单、变更单、整改单；其余模块为空 */
    static String table(int module) {
        return module == MODULE ? "goodsOrders" : module == CHANGE ? "projectChanges" : module == REMOULD ? "rectifications"
                : module == INTENT || module == DEPOSIT ? "letters" : "";
    }

    static String noun(int module) {
        return module == MODULE ? "订单" : module == CHANGE ? "变更单" : module == REMOULD ? "整改单" : "交定";
    }

    /** 可发起签署：订单随时，变更单与交定审核完成（2），整改单已完成（4） */
    static boolean signable(int module, JSONObject o) {
        return module == MODULE || (module == CHANGE || module == INTENT || module == DEPOSIT ? o.getIntValue("status") == 2 : o.getIntValue("status") == 4);
    }

    static String title(int module, JSONObject o) {
        if (module == MODULE) {
            return UsersActions.str(o.getString("billNo"));
        }
        if (module == INTENT || module == DEPOSIT) {
            return UsersActions.str(o.getString("name"));
        }
        return module == CHANGE ? "变更单" + o.getIntValue("id") : "整改单" + o.getIntValue("id") + " " + UsersActions.str(o.getString("name"));
    }

    static String page(AppServer server, JSONObject e) {
        return server.getUrl() + PAGE + "?id=" + e.getIntValue("id");
    }
}
