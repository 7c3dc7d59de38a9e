package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：服务申购（劳务申购单，/newmobilehandle/newRequestOrder.ashx：NewServicePurchaseActivity 新建、
 * SubcribeListActivity 单据的劳务行、提交、审核与删行，AddSubcribeActivity 添加劳务，SubcribeDetailActivity 单据详情）。
 * 表 serviceOrders：projectId、billNo、type 1（项目的单据列表 newlist 里打开 SubcribeListActivity）、status 0未提交 1已提交
 * 2已审核、orderDate、sendDate、remark、imagePath、flowId、userId、userName、createTime、auditUser 审核人、
 * lines[{id 行号（单据 id × 100 + 序号）,goodsId 劳务（材料库 goods 的 id，与 quotadetaillist 所列相同）,num,remark,workerId}]。
 */
class ServicePurchaseActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新建服务申购的初始数据（NewServicePurchaseActivity 请求码357，字段在顶层：num 单据号、companycode）
        server.on(MaterialActions.REQUEST_ORDER, "newlabourload", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = FinanceActions.numbered(store, req, "serviceOrders", "LW");
                return obj;
            }
        });

        // 保存新的服务申购单（NewServicePurchaseActivity 请求码20872：orderNo、orderDate、sendDate、remark、imagePath、
        // labjson[{labId,labNum,proposedId,labexId,labRemark}]；答 data.id，addUrl、projectName 供离线上传图片）
        server.on(MaterialActions.REQUEST_ORDER, "newaddlabour", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在");
                }
                JSONArray labours = req.get("labjson").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("labjson"));
                if (labours.isEmpty()) {
                    return AppServer.result(400, "请添加劳务");
                }
                JSONObject o = ServicePurchaseActions.newOrder(store, req, project, "serviceOrders", 1, "LW");
                int id = o.getIntValue("id");
                for (int i = 0; i < labours.size(); i++) {
                    JSONObject l = labours.getJSONObject(i);
                    addLine(o, l.getIntValue("labId"), l.getBigDecimal("labNum"), l.getString("labRemark"), l.getIntValue("labexId"));
                }
                JSONObject obj = AppServer.result(200, "保存成功");
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                obj.put("data", data);
                obj.put("addUrl", "");
                obj.put("projectName", ProjectActions.name(project));
                return obj;
            }
        });

        // 单据的劳务行（SubcribeListActivity 请求码732：data 的 companycode、status、isLwxhBtn、isLwdgBtn、isChonse、flowId、
        // myWorkFlowId、projectName、flowStr、auditBtnType（1审核 2反审核）、name 单据号、amount、num 与 stockerRow[{id,
        // labourDetailId,name,quotaTypeName,quotaType,basePrice,marketPrice,exname,number,qty,unitName}]），keyWord 按名称、编号筛选
        server.on(MaterialActions.REQUEST_ORDER, "labourorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject project = store.find("projects", o.getIntValue("projectId"));
                JSONObject company = UsersActions.company(store, req.user);
                String keyWord = req.get("keyWord");
                int status = o.getIntValue("status");
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    if (g == null || !(g.getString("goodsName") + g.getString("j_number")).contains(keyWord)) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("labourDetailId", line.getIntValue("id"));
                    row.put("name", g.getString("goodsName"));
                    row.put("quotaTypeName", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
                    row.put("quotaType", g.getString("j_spec"));
                    row.put("basePrice", MaterialActions.number(g.getBigDecimal("price")));
                    row.put("marketPrice", MaterialActions.number(g.getBigDecimal("price")));
                    row.put("exname", line.getIntValue("workerId") == 0 ? "" : ProjectActions.userName(store, line.getIntValue("workerId")));
                    row.put("number", g.getString("j_number"));
                    row.put("qty", MaterialActions.number(line.getBigDecimal("num")));
                    row.put("unitName", g.getString("unit"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("companycode", company == null ? "" : company.getString("companyCode"));
                data.put("status", status);
                // 已提交的可生成消耗单（ConsumptionSourceActions），公司开了劳务消耗时
                data.put("isLwxhBtn", status == 1 && company != null && company.getIntValue("labourConsumption") == 1 ? 1 : 0);
                // 已提交的可生成劳务订购单（LaborPurchaseActions）
                data.put("isLwdgBtn", status == 1 ? 1 : 0);
                data.put("isChonse", 0);
                data.put("flowId", o.getIntValue("flowId"));
                data.put("myWorkFlowId", 0);
                data.put("projectName", project == null ? "" : ProjectActions.name(project));
                data.put("flowStr", "");
                data.put("auditBtnType", status == 1 ? 1 : status == 2 ? 2 : 0);
                data.put("name", o.getString("billNo"));
                data.put("amount", MaterialActions.total(store, o).toPlainString());
                data.put("num", MaterialActions.number(MaterialActions.quantity(o)));
                data.put("stockerRow", rows);
                return AppServer.ok(data);
            }
        });

        // 给未提交的单据添加劳务（AddSubcribeActivity 请求码20872：orderId 与 labourIdStr 逗号分隔的劳务 id，各一个）
        server.on(MaterialActions.REQUEST_ORDER, "addorderlabour", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能添加劳务");
                }
                for (String id : req.get("labourIdStr").split(",")) {
                    if (!id.trim().isEmpty() && store.find("goods", Integer.parseInt(id.trim())) != null) {
                        addLine(o, Integer.parseInt(id.trim()), BigDecimal.ONE, "", 0);
                    }
                }
                return AppServer.result(200, "添加成功");
            }
        });

        // 删除未提交的服务申购单（MaterialPurchaseActivity 的单据列表，type 1 的行，请求码18：id）
        server.on(MaterialActions.REQUEST_ORDER, "labourdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能删除");
                }
                store.remove("serviceOrders", o.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 删除未提交单据的一行劳务（SubcribeListActivity 请求码20840：id 为行号 labourDetailId）
        server.on(MaterialActions.REQUEST_ORDER, "orderlabourdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("id") / 100);
                JSONArray lines = o == null ? new JSONArray() : o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.getJSONObject(i).getIntValue("id") == req.getInt("id")) {
                        if (o.getIntValue("status") != 0) {
                            return AppServer.result(400, "已提交不能删除");
                        }
                        lines.remove(i);
                        return AppServer.result(200, "删除成功");
                    }
                }
                return AppServer.result(400, "劳务不存在或已删除");
            }
        });

        // 提交单据（SubcribeListActivity 请求码20872：orderId、flowId）
        server.on(MaterialActions.REQUEST_ORDER, "orderlaboursubmit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交内容不能再次提交!");
                }
                if (o.getJSONArray("lines").isEmpty()) {
                    return AppServer.result(400, "请添加劳务");
                }
                o.put("status", 1);
                o.put("flowId", req.getInt("flowId"));
                return AppServer.result(200, "提交成功");
            }
        });

        // 审核（state 1，已提交的）与反审核（state 2，已审核的）（SubcribeListActivity 请求码5717）
        server.on(MaterialActions.REQUEST_ORDER, "laborSGAudit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                boolean audit = req.getInt("state") == 1;
                if (o.getIntValue("status") != (audit ? 1 : 2)) {
                    return AppServer.result(400, audit ? "只有已提交的单据可以审核" : "只有已审核的单据可以反审核");
                }
                o.put("status", audit ? 2 : 1);
                o.put("auditUser", audit ? UsersActions.str(req.user.getString("realName")) : "");
                return AppServer.result(200, audit ? "审核成功" : "反审核成功");
            }
        });

        // 单据详情（SubcribeDetailActivity：data 的 myWorkFlow、nodeName、id、status、name、amount、num、date、deliveryDate、
        // statusStr、createByName、auditName、description 与 imageRows[{path}]）
        server.on(MaterialActions.REQUEST_ORDER, "newlabourorderdetial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("myWorkFlow", 0);
                data.put("nodeName", "");
                data.put("id", o.getIntValue("id"));
                data.put("status", o.getIntValue("status"));
                data.put("name", o.getString("billNo"));
                data.put("amount", MaterialActions.total(store, o).toPlainString());
                data.put("num", MaterialActions.number(MaterialActions.quantity(o)));
                data.put("date", UsersActions.str(o.getString("orderDate")));
                data.put("deliveryDate", UsersActions.str(o.getString("sendDate")));
                data.put("statusStr", MaterialActions.ORDER_STATES[o.getIntValue("status")]);
                data.put("createByName", UsersActions.str(o.getString("userName")));
                data.put("auditName", UsersActions.str(o.getString("auditUser")));
                data.put("description", UsersActions.str(o.getString("remark")));
                JSONArray images = new JSONArray();
                for (String p : UsersActions.str(o.getString("imagePath")).split(",")) {
                    if (!p.isEmpty()) {
                        JSONObject image = new JSONObject(true);
                        image.put("path", p);
                        images.add(image);
                    }
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });

        // 一行劳务的详情（AddOrEditMachineActivity 请求码732，type 1：orderId 与行号 Id）
        server.on(MaterialActions.REQUEST_ORDER, "stockerorderdetial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("Id"));
                if (line == null) {
                    return AppServer.result(400, "劳务不存在或已删除");
                }
                return AppServer.ok(labour(store, store.find("goods", line.getIntValue("goodsId")), line));
            }
        });

        // 选中的一项劳务（AddOrEditMachineActivity 请求码732，type 2：Id 为劳务 id，新建单据时数量为1）
        server.on(MaterialActions.REQUEST_ORDER, "stockertype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("Id"));
                if (g == null) {
                    return AppServer.result(400, "劳务不存在或已删除");
                }
                return AppServer.ok(labour(store, g, null));
            }
        });

        // 消耗单里的一行劳务（AddOrEditMachineActivity 请求码732，type 3、4：storkerid 为劳务 id，detailsid 为消耗单的行号
        // （消耗单 id × 100 + 序号），新建时没有）
        server.on(MaterialActions.LABOR_EXPEND, "detailsinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("storkerid"));
                if (g == null) {
                    return AppServer.result(400, "劳务不存在或已删除");
                }
                JSONObject used = null;
                JSONObject c = store.find("consumptions", req.getInt("detailsid") / 100);
                JSONArray lines = c == null ? new JSONArray() : c.getJSONArray("lines");
                int at = req.getInt("detailsid") % 100 - 1;
                if (at >= 0 && at < lines.size() && lines.getJSONObject(at).getIntValue("goodsId") == g.getIntValue("id")) {
                    used = lines.getJSONObject(at);
                }
                return AppServer.ok(labour(store, g, used));
            }
        });

        // 改一行劳务的数量、备注与责任人（AddOrEditMachineActivity 请求码20872，type 1：Id 行号、exid、num、remark）
        server.on(MaterialActions.REQUEST_ORDER, "labouredit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("Id"));
                if (line == null) {
                    return AppServer.result(400, "劳务不存在或已删除");
                }
                if (store.find("serviceOrders", req.getInt("Id") / 100).getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能修改");
                }
                BigDecimal num = FinanceActions.dec(req.get("num"));
                if (num.signum() <= 0) {
                    return AppServer.result(400, "请填写数量");
                }
                line.put("num", num);
                line.put("remark", req.get("remark"));
                if (req.getInt("exid") != 0) {
                    line.put("workerId", req.getInt("exid"));
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 给单据添加一项劳务（AddOrEditMachineActivity 请求码20872，type 2、4 不在新建时：orderId、stockerId、exid、num、remark）
        server.on(MaterialActions.REQUEST_ORDER, "savelabour", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("orderId"));
                if (o == null || store.find("goods", req.getInt("stockerId")) == null) {
                    return AppServer.result(400, "单据或劳务不存在");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能添加劳务");
                }
                BigDecimal num = FinanceActions.dec(req.get("num"));
                addLine(o, req.getInt("stockerId"), num.signum() > 0 ? num : BigDecimal.ONE, req.get("remark"), req.getInt("exid"));
                return AppServer.result(200, "保存成功");
            }
        });
    }

    /** 服务申购单的一行（行号为单据 id × 100 + 序号） */
    static JSONObject line(Store store, int id) {
        JSONObject o = store.find("serviceOrders", id / 100);
        JSONArray lines = o == null ? new JSONArray() : o.getJSONArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            if (lines.getJSONObject(i).getIntValue("id") == id) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * 一项劳务的字段（AddOrEditMachineActivity 所读：name、quotaType、typeName、basePrice、marketPrice、systemPrice、salesPrice、
     * unitPrice、spec、number、unitName、planTaxRate、taxrate、taxAmount、isEditMoney、isShowTaxRate、qty、consumedCount、
     * requestedCount、description、exid、exname、Avatars、oldUnitPrice、oldSalesPrice），line 为单据里的那一行（数量、备注、责任人）
     */
    static JSONObject labour(Store store, JSONObject g, JSONObject line) {
        BigDecimal qty = line == null ? BigDecimal.ONE : line.getBigDecimal("num");
        String price = MaterialActions.number(g.getBigDecimal("price"));
        int worker = line == null ? 0 : line.getIntValue("workerId");
        JSONObject user = worker == 0 ? null : store.find("users", worker);
        JSONObject data = new JSONObject(true);
        data.put("isEditMoney", 0);
        data.put("isShowTaxRate", 0);
        data.put("name", g.getString("goodsName"));
        data.put("quotaType", g.getString("j_spec"));
        data.put("typeName", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
        data.put("basePrice", price);
        data.put("marketPrice", price);
        data.put("systemPrice", price);
        data.put("salesPrice", price);
        data.put("unitPrice", price);
        data.put("spec", g.getString("j_spec"));
        data.put("number", g.getString("j_number"));
        data.put("unitName", g.getString("unit"));
        data.put("planTaxRate", "0");
        data.put("taxrate", "0");
        data.put("taxAmount", 0);
        data.put("qty", qty);
        data.put("consumedCount", MaterialActions.number(MaterialActions.consumed(store, g.getIntValue("id"))));
        data.put("requestedCount", "0");
        data.put("description", line == null ? "" : UsersActions.str(line.getString("remark")));
        data.put("exid", worker);
        data.put("exname", user == null ? "" : UsersActions.str(user.getString("realName")));
        data.put("Avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
        data.put("oldUnitPrice", g.getBigDecimal("price"));
        data.put("oldSalesPrice", g.getBigDecimal("price").multiply(qty));
        return data;
    }

    /** 单据的一行劳务，行号为单据 id × 100 + 序号 */
    static void addLine(JSONObject order, int goodsId, BigDecimal num, String remark, int workerId) {
        JSONArray lines = order.getJSONArray("lines");
        int next = 1;
        for (int i = 0; i < lines.size(); i++) {
            next = Math.max(next, lines.getJSONObject(i).getIntValue("id") % 100 + 1);
        }
        JSONObject line = new JSONObject(true);
        line.put("id", order.getIntValue("id") * 100 + next);
        line.put("goodsId", goodsId);
        line.put("num", num == null ? BigDecimal.ONE : num);
        line.put("remark", UsersActions.str(remark));
        line.put("workerId", workerId);
        lines.add(line);
    }

    /**
     * 新的申购单（服务申购 serviceOrders type 1、设备申购 deviceOrders type 3）：表单的 orderNo（空时按 prefix 编号）、orderDate、
     * sendDate、remark、imagePath、flowId，未提交，尚无明细；存入 table 后给出
     */
    static JSONObject newOrder(Store store, Req req, JSONObject project, String table, int type, String prefix) {
        JSONObject o = new JSONObject(true);
        o.put("companyId", project.getIntValue("companyId"));
        o.put("projectId", project.getIntValue("id"));
        o.put("type", type);
        o.put("billNo", req.get("orderNo").isEmpty() ? FinanceActions.number(store, table, prefix) : req.get("orderNo"));
        o.put("status", 0);
        o.put("orderDate", req.get("orderDate"));
        o.put("sendDate", req.get("sendDate"));
        o.put("remark", req.get("remark"));
        o.put("imagePath", req.get("imagePath"));
        o.put("flowId", req.getInt("flowId"));
        o.put("userId", req.userId());
        o.put("userName", UsersActions.str(req.user.getString("realName")));
        o.put("createTime", CommonActions.now());
        o.put("lines", new JSONArray());
        store.add(table, o);
        return o;
    }
}
