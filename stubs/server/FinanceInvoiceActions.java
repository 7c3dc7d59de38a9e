package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：按单据开票与收票（/api/Invoice/）：收款单列表多选后的开票（CheckCanKP）与付款单列表多选后的收票（CheckCanSP），
 * 开票页取所选单据的金额（GetInvoiceMoneyInfoByGathering），以及付款单可关联的收票单（/api/Financial/GetInvoiceList）。
 * 所选单据（收款单 receipts、付款单 payments）以逗号相连的 id 记在开票申请（invoices）的 billId 上，已开 = 这些申请的金额之和。
 */
class FinanceInvoiceActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 所选收款单能否开票（ProjectCollectionListNewActivity 请求码732：id 为逗号相连的收款单）、所选付款单能否收票
        // （ProjectPaymentListNewActivity 请求码732）：每张都在、已审核且未开完时为200
        server.on("/api/Invoice/CheckCanKP", "", true, check(store, "receipts"));
        server.on("/api/Invoice/CheckCanSP", "", true, check(store, "payments"));

        // 开票页的来源单据（NewInvoicingActivity 请求码357：id、type 1 收款单、2 付款单：data{billId,billNoSource,
        // bencishoufukuan 本次收付款,yikaijine 已开,weikaijine 未开}）
        server.on("/api/Invoice/GetInvoiceMoneyInfoByGathering", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String table = req.getInt("type") == 2 ? "payments" : "receipts";
                List<JSONObject> bills = bills(store, table, req.get("id"));
                if (bills == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                StringBuilder codes = new StringBuilder();
                BigDecimal amount = BigDecimal.ZERO;
                BigDecimal issued = BigDecimal.ZERO;
                for (JSONObject b : bills) {
                    codes.append(codes.length() == 0 ? "" : ",").append(b.getString("costCode"));
                    amount = amount.add(amount(table, b));
                    issued = issued.add(issued(store, table, b.getIntValue("id")));
                }
                JSONObject data = new JSONObject(true);
                data.put("billId", req.get("id"));
                data.put("billNoSource", codes.toString());
                data.put("bencishoufukuan", FinanceActions.text(amount));
                data.put("yikaijine", FinanceActions.text(issued));
                data.put("weikaijine", FinanceActions.text(amount.subtract(issued)));
                return AppServer.ok(data);
            }
        });

        // 收票的收款人（PayeePickGroupActivity 各标签的 PayeePersonnelListJsonFragment 请求码355：keyword、tabIndex 0 全部、
        // 4 在职员工（users）、1 供应商（suppliers）、2 承包方（partnerUnits）、3 工人（workers）：data[{id,userName,pinyin,avatars,
        // type,bankName,bankAccount,remarks,bankAddress}]，type 为其标签）
        server.on("/api/Financial/GetUserAccountlist", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                int tab = req.getInt("tabIndex");
                String[][] kinds = {{"4", "users", "realName"}, {"1", "suppliers", "name"}, {"2", "partnerUnits", "companyName"},
                        {"3", "workers", "name"}};
                for (String[] kind : kinds) {
                    if (tab != 0 && tab != Integer.parseInt(kind[0])) {
                        continue;
                    }
                    for (JSONObject r : store.matching(kind[1], req)) {
                        String name = UsersActions.str(r.getString(kind[2]));
                        if (name.isEmpty() || !name.contains(req.get("keyword").trim())) {
                            continue;
                        }
                        JSONObject row = new JSONObject(true);
                        row.put("id", r.getIntValue("id"));
                        row.put("userName", name);
                        row.put("pinyin", UsersActions.str(r.getString("pinyin")).isEmpty() ? "#" : r.getString("pinyin"));
                        row.put("avatars", UsersActions.str(r.getString("avatars")));
                        row.put("type", Integer.parseInt(kind[0]));
                        row.put("bankName", UsersActions.str(r.getString("bankName")));
                        row.put("bankAccount", UsersActions.str(r.getString("bankAccount")));
                        row.put("remarks", UsersActions.str(r.getString("mobile")));
                        row.put("bankAddress", "");
                        rows.add(row);
                    }
                }
                return AppServer.ok(rows);
            }
        });

        // 付款单可关联的收票单（SelectBillReceiptActivity 请求码355，分页：sqr 收款人、keyword：data[{invoiceID,nowPayAmount,
        // invoiceApplyNo,statusStr,stateColor,billNoSource,skr,invoiceAmount,realPayPrice,vat,unPayAmount,userName}]），
        // 收票申请（billType 2）中收款人为 sqr（未记收款人的不限）的
        server.on("/api/Financial/GetInvoiceList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject v : store.matching("invoices", req)) {
                    String sqr = UsersActions.str(v.getString("sqr"));
                    if (v.getIntValue("billType") != 2 || !(sqr.isEmpty() || sqr.equals(req.get("sqr")))
                            || !FinanceActions.keyword(req, v, "invoiceApplyNo", "invoiceSource")) {
                        continue;
                    }
                    BigDecimal amount = FinanceActions.dec(v.getString("invoiceAmount"));
                    BigDecimal paid = BigDecimal.ZERO;
                    List<JSONObject> sources = bills(store, "payments", UsersActions.str(v.getString("billId")));
                    for (int i = 0; sources != null && i < sources.size(); i++) {
                        paid = paid.add(FinanceActions.dec(sources.get(i).getString("realPrice")));
                    }
                    paid = paid.min(amount);
                    JSONObject row = new JSONObject(true);
                    row.put("invoiceID", v.getIntValue("id"));
                    row.put("nowPayAmount", FinanceActions.text(amount.subtract(paid)));
                    row.put("invoiceApplyNo", v.getString("invoiceApplyNo"));
                    row.put("statusStr", FinanceActions.stateName(v.getIntValue("state")));
                    row.put("stateColor", v.getIntValue("state") == 2 ? "#33CC66" : "#FF9900");
                    row.put("billNoSource", UsersActions.str(v.getString("invoiceSource")));
                    row.put("skr", UsersActions.str(v.getString("skr")));
                    row.put("invoiceAmount", FinanceActions.text(amount));
                    row.put("realPayPrice", FinanceActions.text(paid));
                    row.put("vat", FinanceActions.text(FinanceActions.dec(v.getString("vat"))));
                    row.put("unPayAmount", FinanceActions.text(amount.subtract(paid)));
                    row.put("userName", v.getString("createUserName"));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });
    }

    static AppServer.Action check(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> bills = bills(store, table, req.get("id"));
                if (bills == null || bills.isEmpty()) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                for (JSONObject b : bills) {
                    int state = "receipts".equals(table) ? b.getIntValue("auditState") : b.getIntValue("status");
                    if (state != 2) {
                        return AppServer.result(400, b.getString("costCode") + " 未审核，不能" + ("receipts".equals(table) ? "开票" : "收票"));
                    }
                    if (amount(table, b).compareTo(issued(store, table, b.getIntValue("id"))) <= 0) {
                        return AppServer.result(400, b.getString("costCode") + " 已" + ("receipts".equals(table) ? "开" : "收") + "完票");
                    }
                }
                return AppServer.result(200, "");
            }
        };
    }

    /**
     * 逗号相连的 id 所指的单据；有一张不在时为 null
     */
    static List<JSONObject> bills(Store store, String table, String ids) {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JSONObject b = store.find(table, FinanceActions.dec(id).intValue());
            if (b == null) {
                return null;
            }
            rows.add(b);
        }
        return rows;
    }

    static BigDecimal amount(String table, JSONObject bill) {
        return FinanceActions.dec(bill.getString("receipts".equals(table) ? "total" : "realPrice"));
    }

    /**
     * 单据已开（收）的票：billId 中含该单据的开票（收票）申请的金额之和
     */
    static BigDecimal issued(Store store, String table, int id) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject v : store.list("invoices")) {
            if (v.getIntValue("billType") == ("receipts".equals(table) ? 1 : 2)) {
                for (String b : UsersActions.str(v.getString("billId")).split(",")) {
                    if (b.trim().equals(String.valueOf(id))) {
                        sum = sum.add(FinanceActions.dec(v.getString("invoiceAmount")));
                    }
                }
            }
        }
        return sum;
    }
}
