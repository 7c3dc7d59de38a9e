package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的签收标签（SignHarvestFragment、DistributionDetailActivity、EditMaterialsSignForConfirmActivity、
 * EditMaterialsSignDenyVisaActivity、SubstituteForSigningActivity，/mobilehandle/materialapply/goodsdistribution.ashx）。
 * 配送单在表 signBills（projectId、billNo、title、supplierName、orderTime、deliveryDate、status 1待签收 3已签收（详情的已配送）4已拒签、
 * lines[{id,goodsId,qty,confirmCount,refuseQty,remark,拒签记录 logs}]、signUserId、signUserName、signDate、writestr、path、remark、reason、代签人 signPersons 与 signPersonRemark、flowStatus 1审批中 与 flowId）；
 * 材料取自表 goods。
 */
class SignHarvestActions {

    static final String DISTRIBUTION = "/mobilehandle/materialapply/goodsdistribution.ashx";
    /** 配送单的审批流程类型（flowlist、israngeperson 的 type） */
    static final int FLOW_TYPE = 18;
    static final String[] STATUS_NAMES = {"", "待签收", "", "已签收", "已拒签"};
    /**
     * 列表的状态（newStatu：1未配送 2已配送 3拒签），按配送单的 status
     */
    static final int[] LIST_STATES = {0, 1, 0, 2, 3};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 签收列表（请求码732 分页：pId 项目、status 筛选的状态（0为全部）；data.items 与筛选 fliterModule）
        server.on(DISTRIBUTION, "newlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> bills = new ArrayList<>();
                for (JSONObject b : store.matching("signBills", req)) {
                    if (b.getIntValue("projectId") == req.getInt("pId")
                            && (req.getInt("status") <= 0 || req.getInt("status") == b.getIntValue("status"))) {
                        bills.add(b);
                    }
                }
                JSONArray items = new JSONArray();
                for (JSONObject b : Store.page(bills, req)) {
                    int status = b.getIntValue("status");
                    JSONObject row = new JSONObject(true);
                    row.put("id", b.getIntValue("id"));
                    row.put("isShowRedColor", 0);
                    row.put("billNo", UsersActions.str(b.getString("billNo")));
                    row.put("title", UsersActions.str(b.getString("title")));
                    row.put("name", UsersActions.str(b.getString("supplierName")));
                    row.put("status", String.valueOf(status));
                    row.put("newStatu", LIST_STATES[status]);
                    row.put("newStatuStr", STATUS_NAMES[status]);
                    row.put("date", UsersActions.str(b.getString("orderTime")));
                    row.put("confirmCount", plain(sum(b, "confirmCount")));
                    row.put("notConfirmCount", plain(sum(b, "qty").subtract(sum(b, "confirmCount")).subtract(sum(b, "refuseQty"))));
                    row.put("totalRefuseCount", plain(sum(b, "refuseQty")));
                    row.put("type", 0);
                    row.put("isConfirm", status == 1 ? 0 : 1);
                    items.add(row);
                }
                JSONArray states = new JSONArray();
                for (int s = 1; s < STATUS_NAMES.length; s++) {
                    if (STATUS_NAMES[s].isEmpty()) {
                        continue;
                    }
                    JSONObject state = new JSONObject(true);
                    state.put("id", s);
                    state.put("str", STATUS_NAMES[s]);
                    states.add(state);
                }
                JSONObject module = new JSONObject(true);
                module.put("name", "状态");
                module.put("chilModuleRows", states);
                JSONArray modules = new JSONArray();
                modules.add(module);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("fliterModule", modules);
                return AppServer.ok(data);
            }
        });

        // 确认小单费（ConfirmSmallSingleFeeActivity 请求码20872：signbillid、表单 ids 为所选小单费（逗号相隔）；读 msg）：
        // 须是该配送单未确认的小单费，确认后记下确认人与时间
        server.on(DISTRIBUTION, "billfeeconfirm", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> picked = new ArrayList<>();
                for (String id : req.get("ids").split(",")) {
                    JSONObject fee = id.trim().matches("\\d+") ? store.find("billFees", Integer.parseInt(id.trim())) : null;
                    if (fee == null || fee.getIntValue("signBillId") != req.getInt("signbillid") || fee.getIntValue("confirmed") != 0) {
                        return AppServer.result(400, "请选择该配送单未确认的小单费");
                    }
                    picked.add(fee);
                }
                for (JSONObject fee : picked) {
                    fee.put("confirmed", 1);
                    fee.put("confirmUserId", req.userId());
                    fee.put("confirmTime", CommonActions.now());
                }
                return AppServer.result(200, "确认成功");
            }
        });

        // 配送单详情（请求码732 分页：signid）
        server.on(DISTRIBUTION, "gooderordersigndetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("signBills", req.getInt("signid"));
                if (b == null) {
                    return AppServer.result(400, "配送单不存在或已删除");
                }
                int status = b.getIntValue("status");
                JSONObject data = new JSONObject(true);
                // 提交审批（submitflow）：公司有配送审批流程（financeWorkflows 类型18）时，未提交、未拒签的配送单可选流程提交；
                // 已提交（flowStatus 1 审批中）的可撤销（revoke）
                boolean submitted = b.getIntValue("flowStatus") == 1;
                boolean flows = !store.where("financeWorkflows", "type", FLOW_TYPE).isEmpty();
                data.put("status", status);
                data.put("statusStr", submitted ? "审批中" : STATUS_NAMES[status]);
                data.put("myWorkFlow", 0);
                data.put("nodeName", "");
                data.put("workFlow", submitted ? b.getIntValue("flowId") : 0);
                data.put("isRangePerson", 0);
                data.put("isChonseFlow", flows && !submitted && status != 4 ? 1 : 0);
                data.put("isRevokeBtn", submitted ? 1 : 0);
                data.put("attachments", CustomerActions.images(b.getString("path")));
                data.put("notViewImage", 0);
                data.put("notViewImageErrorMsg", "");
                // 确认小单费（ConfirmSmallSingleFeeActivity）：配送单有未确认的小单费时
                boolean unconfirmed = false;
                for (JSONObject fee : SmallFeeActions.signFees(store, b.getIntValue("id"))) {
                    unconfirmed |= fee.getIntValue("confirmed") == 0;
                }
                data.put("isConfirmBtn", unconfirmed ? 1 : 0);
                // 订单详情（find_order_btn）：配送单所属的材料订单（goodsOrders），orderType 0 采购（采购订单）、1 申请
                JSONObject order = store.find("goodsOrders", b.getIntValue("orderId"));
                data.put("orderId", order == null ? 0 : order.getIntValue("id"));
                data.put("orderType", order == null || order.getIntValue("type") == 1 ? 0 : 1);
                data.put("requestOrderId", 0);
                // 代签收（SubstituteForSigningActivity）：待签收的配送单可指定代签人
                data.put("isShowSignPerson", status == 1 ? 1 : 0);
                data.put("isShowRedColor", 0);
                data.put("billNo", UsersActions.str(b.getString("billNo")));
                data.put("title", UsersActions.str(b.getString("title")));
                data.put("orderTime", UsersActions.str(b.getString("orderTime")));
                data.put("deliveryDate", UsersActions.str(b.getString("deliveryDate")));
                data.put("name", UsersActions.str(b.getString("supplierName")));
                data.put("yzConfirmStr", "");
                data.put("signUserName", UsersActions.str(b.getString("signUserName")));
                data.put("canShowRefuseSignBtn", status == 1 ? 1 : 0);
                data.put("isShowPostQty", status == 1 ? 1 : 0);
                List<JSONObject> rows = new ArrayList<>();
                JSONArray lines = lines(b);
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    double qty = line.getDoubleValue("qty");
                    double confirmed = line.getDoubleValue("confirmCount");
                    double refused = line.getDoubleValue("refuseQty");
                    int state = refused > 0 ? 2 : confirmed >= qty ? 1 : 0;
                    JSONObject row = new JSONObject(true);
                    row.put("id", line.getIntValue("id"));
                    row.put("orderDetailId", line.getIntValue("id"));
                    row.put("imgPath", OrderActions.picture(g));
                    row.put("j_name", g == null ? "" : UsersActions.str(g.getString("goodsName")));
                    row.put("j_spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("j_barcode", g == null ? "" : UsersActions.str(g.getString("j_barCode")));
                    row.put("unitName", g == null ? "" : UsersActions.str(g.getString("unit")));
                    BigDecimal price = g == null ? BigDecimal.ZERO : FinanceActions.dec(g.getString("price"));
                    row.put("amount", FinanceActions.text(price));
                    row.put("sendAmount", FinanceActions.text(price.multiply(BigDecimal.valueOf(qty))));
                    row.put("totalAmount", FinanceActions.text(price.multiply(BigDecimal.valueOf(qty))));
                    row.put("orderStatus", state);
                    row.put("orderStatusStr", state == 2 ? "已拒签" : state == 1 ? "已签收" : "待签收");
                    row.put("qty", qty);
                    // 已发未签的数量
                    row.put("postQty", Math.max(0, qty - confirmed - refused));
                    row.put("confirmCount", confirmed);
                    row.put("refuseSignQty", refused);
                    row.put("remark", UsersActions.str(line.getString("remark")));
                    row.put("retuestOrderId", 0);
                    row.put("isConfirm", state);
                    row.put("unControl", 0);
                    rows.add(row);
                }
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 提交审批（DistributionDetailActivity 请求码5414：signbillid、flowid（或 flowId）；读 msg）：所选为配送审批流程，配送单未提交、未拒签
        server.on(DISTRIBUTION, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("signBills", req.getInt("signbillid"));
                if (b == null) {
                    return AppServer.result(400, "配送单不存在或已删除");
                }
                JSONObject flow = store.find("financeWorkflows", req.has("flowid") ? req.getInt("flowid") : req.getInt("flowId"));
                if (flow == null || flow.getIntValue("type") != FLOW_TYPE) {
                    return AppServer.result(400, "请选择一项审批流程");
                }
                if (b.getIntValue("flowStatus") == 1 || b.getIntValue("status") == 4) {
                    return AppServer.result(400, b.getIntValue("status") == 4 ? "配送单已拒签" : "配送单已提交审批");
                }
                b.put("flowStatus", 1);
                b.put("flowId", flow.getIntValue("id"));
                return AppServer.result(200, "提交成功");
            }
        });

        // 撤销提交（请求码5717：id 为配送单、type 0、projectId；读 msg 与 isclose）：审批中的配送单回到未提交，详情随后重载（isclose 0）
        server.on(DISTRIBUTION, "revoke", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = req.getInt("type") == 0 ? store.find("signBills", req.getInt("id")) : null;
                if (b == null || b.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, "配送单不存在或已删除");
                }
                if (b.getIntValue("flowStatus") != 1) {
                    return AppServer.result(400, "配送单未提交审批");
                }
                b.put("flowStatus", 0);
                b.put("flowId", 0);
                JSONObject obj = AppServer.result(200, "撤销成功");
                obj.put("isclose", 0);
                return obj;
            }
        });

        // 确认签收（请求码20872：signbillid；表单 idstr 为“行id|本次数量|备注”以^相连、signDate、remark、writestr、path）
        server.on(DISTRIBUTION, "updateordersign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return sign(store, req, false);
            }
        });

        // 代签收（SubstituteForSigningActivity 请求码20872：orderid 为配送单、type 0、pId；表单 signids 为“id|1部门或2人员”以逗号相隔、
        // remark；读 msg）：待签收的配送单记下代签的部门与人员（signPersons[{id,type,name}]）
        server.on(DISTRIBUTION, "addsignperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = req.getInt("type") == 0 ? store.find("signBills", req.getInt("orderid")) : null;
                if (b == null || b.getIntValue("projectId") != req.getInt("pId")) {
                    return AppServer.result(400, "配送单不存在或已删除");
                }
                if (b.getIntValue("status") != 1) {
                    return AppServer.result(400, "配送单已" + STATUS_NAMES[b.getIntValue("status")]);
                }
                JSONArray persons = new JSONArray();
                for (String item : req.get("signids").split(",")) {
                    String[] parts = item.trim().split("\\|");
                    JSONObject p = parts.length == 2 && parts[0].matches("\\d+")
                            ? store.find("1".equals(parts[1]) ? "departments" : "users", Integer.parseInt(parts[0])) : null;
                    if (p == null) {
                        return AppServer.result(400, "请先选择代签人");
                    }
                    JSONObject person = new JSONObject(true);
                    person.put("id", p.getIntValue("id"));
                    person.put("type", Integer.parseInt(parts[1]));
                    person.put("name", UsersActions.str(p.containsKey("realName") ? p.getString("realName") : p.getString("name")));
                    persons.add(person);
                }
                b.put("signPersons", persons);
                b.put("signPersonRemark", req.get("remark"));
                return AppServer.result(200, "设置成功");
            }
        });

        // 整单拒签（请求码20872：signbillid；表单 idstr、reason、writestr、path）
        server.on(DISTRIBUTION, "refusesign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return sign(store, req, true);
            }
        });
    }

    /**
     * 签收或拒签：idstr 中各行的数量记为已签或拒签，不能超过该行未签的数量；各行签完时配送单为已签收，拒签后为已拒签
     */
    static JSONObject sign(Store store, Req req, boolean refuse) {
        JSONObject b = store.find("signBills", req.getInt("signbillid"));
        if (b == null) {
            return AppServer.result(400, "配送单不存在或已删除");
        }
        if (b.getIntValue("status") != 1) {
            return AppServer.result(400, "配送单已" + STATUS_NAMES[b.getIntValue("status")]);
        }
        String[] items = req.get("idstr").isEmpty() ? new String[0] : req.get("idstr").split("\\^");
        List<Object[]> changes = new ArrayList<>();
        for (String item : items) {
            String[] parts = item.split("\\|", -1);
            JSONObject line = null;
            JSONArray lines = lines(b);
            for (int i = 0; i < lines.size(); i++) {
                if (parts[0].trim().equals(lines.getJSONObject(i).getString("id"))) {
                    line = lines.getJSONObject(i);
                }
            }
            double n = parts.length > 1 ? FinanceActions.dec(parts[1]).doubleValue() : 0;
            if (line == null) {
                return AppServer.result(400, "材料不存在或已删除");
            }
            double open = line.getDoubleValue("qty") - line.getDoubleValue("confirmCount") - line.getDoubleValue("refuseQty");
            if (n <= 0 || n > open) {
                return AppServer.result(400, "签收数量须大于0且不超过未签收的数量");
            }
            changes.add(new Object[]{line, n, parts.length > 2 ? parts[2] : ""});
        }
        if (changes.isEmpty()) {
            return AppServer.result(400, "请选择材料");
        }
        for (Object[] c : changes) {
            JSONObject line = (JSONObject) c[0];
            String field = refuse ? "refuseQty" : "confirmCount";
            line.put(field, line.getDoubleValue(field) + (Double) c[1]);
            line.put("remark", c[2]);
        }
        boolean done = true;
        JSONArray lines = lines(b);
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            done &= line.getDoubleValue("confirmCount") + line.getDoubleValue("refuseQty") >= line.getDoubleValue("qty");
        }
        b.put("signUserId", req.userId());
        b.put("signUserName", req.user == null ? "" : UsersActions.str(req.user.getString("realName")));
        b.put("writestr", req.get("writestr"));
        b.put("path", req.get("path"));
        if (refuse) {
            b.put("reason", req.get("reason"));
            b.put("status", 4);
            // 各行记下这次拒签（材料详情 goodsdetail 的 rows：amount 拒签数、remark 该行备注、remarkAll 拒签理由、writestr 签字）
            for (Object[] c : changes) {
                JSONObject line = (JSONObject) c[0];
                JSONArray logs = line.getJSONArray("logs") == null ? new JSONArray() : line.getJSONArray("logs");
                JSONObject log = new JSONObject(true);
                log.put("id", logs.size() + 1);
                log.put("status", 2);
                log.put("amount", plain(BigDecimal.valueOf((Double) c[1])));
                log.put("remark", c[2]);
                log.put("remarkAll", req.get("reason"));
                log.put("writestr", req.get("writestr"));
                log.put("signName", b.getString("signUserName"));
                log.put("createName", b.getString("signUserName"));
                log.put("Avatars", req.user == null ? "" : UsersActions.str(req.user.getString("avatars")));
                log.put("signDate", CommonActions.now());
                log.put("createTime", CommonActions.now());
                logs.add(log);
                line.put("logs", logs);
            }
            return AppServer.result(200, "拒签成功");
        }
        b.put("signDate", req.get("signDate"));
        b.put("remark", req.get("remark"));
        if (done) {
            b.put("status", 3);
        }
        return AppServer.result(200, "签收成功");
    }

    /**
     * 配送单中 id 为 lineId 的行
     */
    static JSONObject line(JSONObject b, int lineId) {
        JSONArray lines = lines(b);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.getJSONObject(i).getIntValue("id") == lineId) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONArray lines(JSONObject b) {
        return b.getJSONArray("lines") == null ? new JSONArray() : b.getJSONArray("lines");
    }

    static BigDecimal sum(JSONObject b, String field) {
        BigDecimal s = BigDecimal.ZERO;
        JSONArray lines = lines(b);
        for (int i = 0; i < lines.size(); i++) {
            s = s.add(BigDecimal.valueOf(lines.getJSONObject(i).getDoubleValue(field)));
        }
        return s;
    }

    static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }
}
