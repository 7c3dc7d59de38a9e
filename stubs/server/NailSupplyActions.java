package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的甲供标签（NailSupplyFragment、NailSupplyDetailsActivity、NailSupplyMaterilsDetailsActivity、
 * MaterialsReceivingActivity，/newmobilehandle/JGHandler.ashx）。
 * 甲供单在表 jgOrders（projectId、billNo、supplierName、date、jgType 0甲供单、status 0待审核 1已审核、
 * lines[{id,goodsId,qty,price}]、signs[{id,lineId,qty,amount,receiver,date,writestr,remark,path,userId,edited,createTime}]）；
 * 同表 jgType 1 的为零散采购单（ScatteredProcurementMaterialListActivity：status 0草拟 1待审核 2已确认）；材料取自表 goods。
 */
class NailSupplyActions {

    static final String JG = "/newmobilehandle/JGHandler.ashx";
    static final String[] STATE_NAMES = {"待审核", "待收货", "已收货"};
    /**
     * 零散采购单（jgType 1）的状态：status 0草拟 1待审核 2已确认
     */
    static final String[] SCATTERED_NAMES = {"草拟", "待审核", "已确认"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 甲供单列表（请求码732 分页：projectid；data.rows）
        server.on(JG, "jgorderlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<JSONObject> orders = store.matching("jgOrders", req, "projectId");
                for (JSONObject o : Store.page(orders, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getIntValue("id"));
                    row.put("billNo", UsersActions.str(o.getString("billNo")));
                    row.put("name", UsersActions.str(o.getString("supplierName")));
                    row.put("date", UsersActions.str(o.getString("date")));
                    row.put("signCount", plain(signed(o, 0, "qty")));
                    row.put("signAmount", plain(signed(o, 0, "amount")));
                    row.put("totalQty", ordered(o, "qty"));
                    row.put("totalAmount", ordered(o, "amount"));
                    row.put("jgType", o.getIntValue("jgType"));
                    row.put("state", state(o));
                    row.put("stateStr", o.getIntValue("jgType") == 1 ? SCATTERED_NAMES[state(o)] : STATE_NAMES[state(o)]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", orders.size());
                return AppServer.ok(data);
            }
        });

        // 配送详情（请求码732 分页、355 搜索：projectid、orderid、keyWord 查材料名）
        server.on(JG, "jgorderdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("jgOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "甲供单不存在或已删除");
                }
                List<JSONObject> rows = new ArrayList<>();
                JSONArray lines = lines(o);
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    String name = g == null ? "" : UsersActions.str(g.getString("goodsName"));
                    if (!name.contains(req.get("keyWord").trim())) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    boolean done = signed(o, line.getIntValue("id"), "qty").compareTo(BigDecimal.valueOf(line.getDoubleValue("qty"))) >= 0;
                    row.put("id", line.getIntValue("id"));
                    row.put("goodsId", line.getIntValue("goodsId"));
                    row.put("j_name", name);
                    row.put("j_spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("unitName", g == null ? "" : UsersActions.str(g.getString("unit")));
                    row.put("price", line.getDoubleValue("price"));
                    row.put("qty", line.getDoubleValue("qty"));
                    row.put("signQty", signed(o, line.getIntValue("id"), "qty"));
                    row.put("postQty", line.getDoubleValue("qty"));
                    row.put("amount", plain(amount(line)));
                    row.put("signAmount", signed(o, line.getIntValue("id"), "amount"));
                    row.put("state", done ? 1 : 0);
                    row.put("stateStr", done ? "已确认" : "未确认");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", o.getIntValue("id"));
                data.put("projectId", o.getIntValue("projectId"));
                data.put("loginUserName", req.user == null ? "" : UsersActions.str(req.user.getString("realName")));
                data.put("billNo", UsersActions.str(o.getString("billNo")));
                data.put("date", UsersActions.str(o.getString("date")));
                data.put("name", UsersActions.str(o.getString("supplierName")));
                data.put("totalSignQty", plain(signed(o, 0, "qty")));
                data.put("totalSignAmount", plain(signed(o, 0, "amount")));
                data.put("status", o.getIntValue("status"));
                data.put("isEx", 0);
                data.put("isShowAllOk", 0);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 审核（请求码20872：projectid、orderid）：待审核的甲供单审核后可收货
        server.on(JG, "audit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("jgOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "甲供单不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "该甲供单已审核");
                }
                o.put("status", 1);
                o.put("auditUserId", req.userId());
                o.put("auditTime", CommonActions.now());
                return AppServer.result(200, "审核成功");
            }
        });

        // 一项材料的收货明细（请求码357、355：projectid、orderid、goodsid，orderdetailid 为该行，没有时取该材料的行）
        server.on(JG, "goodsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("jgOrders", req.getInt("orderid"));
                JSONObject line = o == null ? null : line(o, req.getInt("orderdetailid"), req.getInt("goodsid"));
                if (line == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                int lineId = line.getIntValue("id");
                JSONObject data = new JSONObject(true);
                data.put("goodsPicture", OrderActions.picture(g));
                data.put("j_name", g == null ? "" : UsersActions.str(g.getString("goodsName")));
                data.put("j_number", g == null ? "" : UsersActions.str(g.getString("j_number")));
                data.put("j_spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                data.put("j_barCode", g == null ? "" : UsersActions.str(g.getString("j_barCode")));
                data.put("brandname", g == null ? "" : MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("categoryName", g == null ? "" : MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("locality", "");
                data.put("unitName", g == null ? "" : UsersActions.str(g.getString("unit")));
                data.put("qty", plain(BigDecimal.valueOf(line.getDoubleValue("qty"))));
                data.put("salePrice", plain(BigDecimal.valueOf(line.getDoubleValue("price"))));
                data.put("totalAmount", plain(amount(line)));
                data.put("postQty", plain(BigDecimal.valueOf(line.getDoubleValue("qty"))));
                data.put("totalSignQty", plain(signed(o, lineId, "qty")));
                data.put("totalSignAmount", plain(signed(o, lineId, "amount")));
                data.put("suplierName", UsersActions.str(o.getString("supplierName")));
                data.put("remarks", UsersActions.str(line.getString("remark")));
                data.put("isShowAllOk", 0);
                data.put("isConfirm", signed(o, lineId, "qty").compareTo(BigDecimal.valueOf(line.getDoubleValue("qty"))) >= 0 ? 1 : 0);
                JSONArray rows = new JSONArray();
                for (JSONObject s : signs(o)) {
                    if (s.getIntValue("lineId") != lineId) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getIntValue("id"));
                    row.put("date", UsersActions.str(s.getString("date")));
                    row.put("status", 1);
                    row.put("isEdit", s.getBooleanValue("edited") ? 0 : 1);
                    row.put("createTime", UsersActions.str(s.getString("createTime")));
                    row.put("personnelName", ProjectActions.userName(store, s.getIntValue("userId")));
                    row.put("writestr", UsersActions.str(s.getString("writestr")));
                    row.put("receiver", UsersActions.str(s.getString("receiver")));
                    row.put("avatars", UsersActions.avatars(store, s.getIntValue("userId")));
                    row.put("signQty", plain(s.getBigDecimal("qty")));
                    row.put("signAmount", plain(s.getBigDecimal("amount")));
                    row.put("remark", UsersActions.str(s.getString("remark")));
                    JSONArray paths = new JSONArray();
                    for (Object pic : ProjectActions.pics(s.getString("path"))) {
                        JSONObject path = new JSONObject(true);
                        path.put("path", ((JSONObject) pic).getString("url"));
                        paths.add(path);
                    }
                    row.put("pathRows", paths);
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 确认收货（请求码20872：projectid、orderid；表单 receiver、date、writestr 签名、
        // json[{orderdetailid,goodsid,signcount,signamount,remark,path}]）：只收已审核的甲供单
        server.on(JG, "addsign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("jgOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "甲供单不存在或已删除");
                }
                if (o.getIntValue("status") != 1) {
                    return AppServer.result(400, "甲供单审核后才能收货");
                }
                if (req.get("receiver").trim().isEmpty() || req.get("date").trim().isEmpty()) {
                    return AppServer.result(400, "请填写收货人员与收货时间");
                }
                JSONArray items = JSON.parseArray(req.get("json").isEmpty() ? "[]" : req.get("json"));
                JSONArray signs = o.getJSONArray("signs") == null ? new JSONArray() : o.getJSONArray("signs");
                int next = 1;
                for (int i = 0; i < signs.size(); i++) {
                    next = Math.max(next, signs.getJSONObject(i).getIntValue("id") + 1);
                }
                JSONArray added = new JSONArray();
                for (int i = 0; i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject line = line(o, item.getIntValue("orderdetailid"), item.getIntValue("goodsid"));
                    BigDecimal qty = decimal(item.getString("signcount"));
                    BigDecimal amount = decimal(item.getString("signamount"));
                    if (line == null) {
                        return AppServer.result(400, "材料不存在或已删除");
                    }
                    if (qty.signum() <= 0 && amount.signum() <= 0) {
                        return AppServer.result(400, "收货材料确认数量或金额必须大于0");
                    }
                    JSONObject s = new JSONObject(true);
                    s.put("id", next++);
                    s.put("lineId", line.getIntValue("id"));
                    s.put("qty", qty);
                    s.put("amount", amount);
                    s.put("receiver", req.get("receiver"));
                    s.put("date", req.get("date"));
                    s.put("writestr", req.get("writestr"));
                    s.put("remark", UsersActions.str(item.getString("remark")));
                    s.put("path", UsersActions.str(item.getString("path")));
                    s.put("userId", req.userId());
                    s.put("edited", false);
                    s.put("createTime", CommonActions.now());
                    added.add(s);
                }
                if (added.isEmpty()) {
                    return AppServer.result(400, "请选择材料");
                }
                signs.addAll(added);
                o.put("signs", signs);
                return AppServer.result(200, "确认成功");
            }
        });

        // 零散采购单的材料（ScatteredProcurementMaterialListActivity 请求码355：projectid、orderid、tabIndex 0全部 1主材 2辅材、keyWord）
        server.on(JG, "lscgorderdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = scattered(store, req);
                if (o == null) {
                    return AppServer.result(400, "零散采购单不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                JSONArray lines = lines(o);
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    int property = g == null ? 0 : g.getIntValue("j_property");
                    String name = g == null ? "" : UsersActions.str(g.getString("goodsName"));
                    if ((req.getInt("tabIndex") > 0 && property != req.getInt("tabIndex") - 1) || !name.contains(req.get("keyWord").trim())) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", line.getIntValue("id"));
                    row.put("goodsId", line.getIntValue("goodsId"));
                    row.put("j_name", name);
                    row.put("j_spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("goodsPicture", OrderActions.picture(g));
                    row.put("j_barCode", g == null ? "" : UsersActions.str(g.getString("j_barCode")));
                    row.put("amount", plain(BigDecimal.valueOf(line.getDoubleValue("price"))));
                    row.put("qty", plain(BigDecimal.valueOf(line.getDoubleValue("qty"))));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("companycode", "");
                data.put("state", state(o));
                data.put("orderId", o.getIntValue("id"));
                data.put("billNo", UsersActions.str(o.getString("billNo")));
                data.put("date", UsersActions.str(o.getString("date")));
                data.put("signTotalQty", plain(BigDecimal.valueOf(ordered(o, "qty"))));
                data.put("name", UsersActions.str(o.getString("supplierName")));
                data.put("signTotalAmount", plain(BigDecimal.valueOf(ordered(o, "amount"))));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 零散采购单的总体情况（ScatteredProcurementDetailsActivity 请求码355：projectid、orderid）
        server.on(JG, "lscgdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = scattered(store, req);
                if (o == null) {
                    return AppServer.result(400, "零散采购单不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("myWorkFlow", 0);
                data.put("nodeName", "");
                data.put("billNo", UsersActions.str(o.getString("billNo")));
                data.put("totalAmount", plain(BigDecimal.valueOf(ordered(o, "amount"))));
                data.put("totalQty", plain(BigDecimal.valueOf(ordered(o, "qty"))));
                data.put("createTime", UsersActions.str(o.getString("createTime")));
                data.put("date", UsersActions.str(o.getString("date")));
                data.put("statusStr", SCATTERED_NAMES[state(o)]);
                data.put("createName", ProjectActions.userName(store, o.getIntValue("userId")));
                data.put("remark", UsersActions.str(o.getString("remark")));
                data.put("pathRow", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 确认（请求码357：projectid、orderid）：有材料的草拟单待审核
        server.on(JG, "lscgorderedit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = scattered(store, req);
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "零散采购单不存在或已删除" : "零散采购单已确认");
                }
                if (lines(o).isEmpty()) {
                    return AppServer.result(400, "请选择材料！");
                }
                o.put("status", 1);
                return AppServer.result(200, "确认成功");
            }
        });

        // 提交审批（请求码732：projectid、orderid、flowid）：待审核的单已确认
        server.on(JG, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = scattered(store, req);
                if (o == null || o.getIntValue("status") != 1) {
                    return AppServer.result(400, o == null ? "零散采购单不存在或已删除" : "零散采购单不在待审核");
                }
                o.put("status", 2);
                o.put("flowId", req.getInt("flowid"));
                return AppServer.result(200, "提交成功");
            }
        });

        // 删除草拟的单（请求码5475）与其中一项材料（请求码732：orderdetailid）
        server.on(JG, "lscgorderdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = scattered(store, req);
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "零散采购单不存在或已删除" : "已确认的单不能删除");
                }
                store.remove("jgOrders", o.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
        server.on(JG, "deletematerial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = scattered(store, req);
                JSONObject line = o == null ? null : line(o, req.getInt("orderdetailid"), 0);
                if (line == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, line == null ? "材料不存在或已删除" : "已确认的单不能改");
                }
                lines(o).remove(line);
                return AppServer.result(200, "删除成功");
            }
        });

        // 修改一条收货明细（请求码20872：orderid、signdetailid、qty、amount）：每条只能改一次
        server.on(JG, "editsign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("jgOrders", req.getInt("orderid"));
                JSONObject sign = null;
                for (JSONObject s : o == null ? new ArrayList<JSONObject>() : signs(o)) {
                    if (s.getIntValue("id") == req.getInt("signdetailid")) {
                        sign = s;
                    }
                }
                if (sign == null) {
                    return AppServer.result(400, "收货明细不存在或已删除");
                }
                if (sign.getBooleanValue("edited")) {
                    return AppServer.result(400, "收货明细只允许修改1次");
                }
                BigDecimal qty = decimal(req.get("qty"));
                if (qty.signum() <= 0) {
                    return AppServer.result(400, "确认数量必须大于0");
                }
                sign.put("qty", qty);
                sign.put("amount", decimal(req.get("amount")));
                sign.put("edited", true);
                return AppServer.result(200, "修改成功");
            }
        });
    }

    /**
     * 请求的 orderid 所指的零散采购单
     */
    static JSONObject scattered(Store store, Req req) {
        JSONObject o = store.find("jgOrders", req.getInt("orderid"));
        return o != null && o.getIntValue("jgType") == 1 ? o : null;
    }

    static JSONArray lines(JSONObject o) {
        return o.getJSONArray("lines") == null ? new JSONArray() : o.getJSONArray("lines");
    }

    static List<JSONObject> signs(JSONObject o) {
        JSONArray signs = o.getJSONArray("signs");
        return signs == null ? new ArrayList<JSONObject>() : signs.toJavaList(JSONObject.class);
    }

    /**
     * 甲供单的一行：lineId 为行的 id，为0时取材料为 goodsId 的行
     */
    static JSONObject line(JSONObject o, int lineId, int goodsId) {
        JSONArray lines = lines(o);
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (lineId > 0 ? line.getIntValue("id") == lineId : line.getIntValue("goodsId") == goodsId) {
                return line;
            }
        }
        return null;
    }

    /**
     * 已收的数量或金额（field 为 qty 或 amount）：lineId 为0时是整单的
     */
    static BigDecimal signed(JSONObject o, int lineId, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject s : signs(o)) {
            if (lineId == 0 || s.getIntValue("lineId") == lineId) {
                sum = sum.add(decimal(s.getString(field)));
            }
        }
        return sum;
    }

    /**
     * 订购的数量或金额之和
     */
    static double ordered(JSONObject o, String field) {
        double sum = 0;
        JSONArray lines = lines(o);
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            sum += "qty".equals(field) ? line.getDoubleValue("qty") : amount(line).doubleValue();
        }
        return sum;
    }

    static BigDecimal amount(JSONObject line) {
        return BigDecimal.valueOf(line.getDoubleValue("price")).multiply(BigDecimal.valueOf(line.getDoubleValue("qty"))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 甲供单的状态：0待审核；已审核的各行都收足为2已收货，否则1待收货
     */
    static int state(JSONObject o) {
        if (o.getIntValue("jgType") == 1) {
            return Math.max(0, Math.min(o.getIntValue("status"), SCATTERED_NAMES.length - 1));
        }
        if (o.getIntValue("status") == 0) {
            return 0;
        }
        JSONArray lines = lines(o);
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (signed(o, line.getIntValue("id"), "qty").compareTo(BigDecimal.valueOf(line.getDoubleValue("qty"))) < 0) {
                return 1;
            }
        }
        return 2;
    }

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(UsersActions.str(s).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String plain(BigDecimal d) {
        return d == null ? "0" : d.stripTrailingZeros().toPlainString();
    }
}
