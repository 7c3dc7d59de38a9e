package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的订单标签（OrderFormFragment、PurchaseOrderDetailActivity，
 * /newmobilehandle/projectdynamic.ashx 的 goodorderv2、goodorderdetailv1 与 /newmobilehandle/newGoodsOrder.ashx）。
 * 材料订单在表 goodsOrders（projectId、type 1采购订单、billNo、supplierName、userId、status 0草稿 1审批中 2已审核待收货 3已关闭、
 * lines[{id,goodsId,qty,price,confirmCount}]、remark、consigneeUser、consigneeIphone、createTime）；材料取自表 goods；
 * 已审核的订单可发送供应商（sentTime）与催发货（urgeCount）；确认收货（MaterilsSignForConfirmActivity、SignForConfirmActivity）记入各行的 confirmCount，收齐即已收货；
 * 订单跟踪（OrderTrackingLogActivity、OrderTrackingLogAddActivity）在表 orderTrackings（orderId、userId、remarks、time、path、replyId 所回复的日志、createTime）。
 */
class OrderActions {

    static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";
    static final String ORDER = "/newmobilehandle/newGoodsOrder.ashx";
    static final String[] STATUS_NAMES = {"草稿", "审批中", "待收货", "已关闭"};
    static final String[] STATUS_COLORS = {"#FF9800", "#1F79FF", "#33CC66", "#999999"};
    /**
     * 订单详情的按钮状态（btnTypeShow）：草稿0（删除、修改、提交），待收货1（确认收货），已关闭2，审批中无按钮
     */
    static final int[] BUTTONS = {0, 5, 1, 2};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 订单列表（请求码732 分页：projectid、keyword 查单号与供应商；data.rows、isViewPrice）
        server.on(DYNAMIC, "goodorderv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> orders = new ArrayList<>();
                for (JSONObject o : store.matching("goodsOrders", req, "projectId")) {
                    String text = UsersActions.str(o.getString("billNo")) + UsersActions.str(o.getString("supplierName"));
                    if (text.contains(req.get("keyword").trim())) {
                        orders.add(o);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject o : Store.page(orders, req)) {
                    int status = status(o);
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getIntValue("id"));
                    row.put("billNo", UsersActions.str(o.getString("billNo")));
                    row.put("personnelName", ProjectActions.userName(store, o.getIntValue("userId")));
                    row.put("supplierName", UsersActions.str(o.getString("supplierName")));
                    row.put("totalQty", qty(o, "qty"));
                    row.put("countStr", plain(BigDecimal.valueOf(qty(o, "qty"))));
                    row.put("postQty", qty(o, "qty"));
                    row.put("amount", total(o).toPlainString());
                    row.put("orderCreateTime", UsersActions.str(o.getString("createTime")).replaceAll(" .*", ""));
                    row.put("trackingTime", "");
                    row.put("remark", UsersActions.str(o.getString("remark")));
                    row.put("type", o.getIntValue("type"));
                    row.put("codeType", 0);
                    row.put("confirmStatus", qty(o, "confirmCount") >= qty(o, "qty") ? 2 : 0);
                    row.put("isAllOK", status);
                    row.put("operateBtn", 0);
                    row.put("isAllOKStr", STATUS_NAMES[status]);
                    row.put("color", STATUS_COLORS[status]);
                    row.put("billFeeStr", SmallFeeActions.total(store, o.getIntValue("id")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", orders.size());
                data.put("isViewPrice", 1);
                return AppServer.ok(data);
            }
        });

        // 订单详情（请求码732 分页：orderid；请求码355 搜索另带 keyWord，查材料名称、规格与条码；data 的单头、按钮状态与 rows）
        AppServer.Action details = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                JSONObject p = store.find("projects", o.getIntValue("projectId"));
                int status = status(o);
                JSONObject data = new JSONObject(true);
                data.put("type", o.getIntValue("type"));
                data.put("postQty", qty(o, "qty"));
                data.put("workFlow", o.getIntValue("flowId"));
                data.put("isRangePerson", 0);
                data.put("myWorkFlowId", 0);
                boolean received = qty(o, "confirmCount") >= qty(o, "qty");
                // 收齐的订单不再收货
                data.put("btnTypeShow", status == 2 && received ? 5 : BUTTONS[status]);
                // 没有订单审批流程（类型18）时提交即审核
                data.put("auditBtn", store.where("financeWorkflows", "type", 18).isEmpty() ? 1 : 0);
                // 已审核未发送的可发送供应商，发送后未收齐的可催供应商发货
                boolean sent = !UsersActions.str(o.getString("sentTime")).isEmpty();
                data.put("sendSupplierShow", status == 2 && !sent ? 1 : 0);
                // 通知供应商测量、安装、整改（OrderNoticeActions）：已发送供应商的订单
                OrderNoticeActions.buttons(store, o, status == 2 && sent, data);
                // 来源申购单（由申购单生成的订单，SupplierOrderActions addv1）：有则显示采购核对
                data.put("requestOrderId", o.getIntValue("sourceId"));
                data.put("urgeSupplierShow", status == 2 && sent && !received ? 1 : 0);
                data.put("isChonseFlow", 0);
                data.put("proejctName", p == null ? "" : ProjectActions.name(p));
                data.put("orderCreateTime", UsersActions.str(o.getString("createTime")));
                data.put("billTypeName", "采购订单");
                data.put("personnelName", ProjectActions.userName(store, o.getIntValue("userId")));
                data.put("supplierName", UsersActions.str(o.getString("supplierName")));
                data.put("signTitle", UsersActions.str(o.getString("billNo")) + "收货确认");
                data.put("loginUserType", 0);
                data.put("loginUserId", req.userId());
                data.put("loginUserName", req.user == null ? "" : UsersActions.str(req.user.getString("realName")));
                data.put("CGDDnodeName", "");
                data.put("WorkFlowName", "");
                data.put("billFeeStr", SmallFeeActions.total(store, o.getIntValue("id")));
                data.put("consigneeUser", UsersActions.str(o.getString("consigneeUser")));
                data.put("consigneeIphone", UsersActions.str(o.getString("consigneeIphone")));
                data.put("billNo", UsersActions.str(o.getString("billNo")));
                data.put("orderStatuStr", status == 2 && received ? "已收货" : STATUS_NAMES[status]);
                data.put("btnBillShow", SmallFeeActions.fees(store, o.getIntValue("id")).isEmpty() ? 0 : 1);
                // 电子签署（OrderEsignActions）
                OrderEsignActions.details(server, o, req.user, data);
                data.put("imageRows", CustomerActions.images(o.getString("imagePath")));
                data.put("notViewImage", 0);
                data.put("notViewImageErrorMsg", "");
                data.put("isShowAllOk", status == 2 && !received ? "0" : "1");
                data.put("viewPrice", 1);
                data.put("isQYGoodsOrderDiscount", 0);
                data.put("totalAmount", total(o).toPlainString());
                data.put("discountAmount", "0.00");
                JSONArray rows = new JSONArray();
                JSONArray lines = lines(o);
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    String text = g == null ? "" : UsersActions.str(g.getString("goodsName")) + UsersActions.str(g.getString("j_spec")) + UsersActions.str(g.getString("j_barCode"));
                    if (!text.contains(req.get("keyWord").trim())) {
                        continue;
                    }
                    boolean done = line.getDoubleValue("confirmCount") >= line.getDoubleValue("qty");
                    JSONObject row = new JSONObject(true);
                    row.put("id", line.getIntValue("id"));
                    row.put("goodsId", line.getIntValue("goodsId"));
                    row.put("imgPath", picture(g));
                    row.put("j_name", g == null ? "" : UsersActions.str(g.getString("goodsName")));
                    row.put("j_spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("j_barCode", g == null ? "" : UsersActions.str(g.getString("j_barCode")));
                    row.put("j_baseUnit", g == null ? "" : UsersActions.str(g.getString("unit")));
                    row.put("orderStatus", status == 2 && done ? 1 : 0);
                    row.put("orderStatusStr", status == 2 ? (done ? "已收货" : "待收货") : STATUS_NAMES[status]);
                    row.put("name", "");
                    row.put("supplierName", UsersActions.str(o.getString("supplierName")));
                    row.put("remark", UsersActions.str(line.getString("remark")));
                    row.put("qty", line.getDoubleValue("qty"));
                    row.put("postQty", line.getDoubleValue("qty"));
                    row.put("price", line.getDoubleValue("price"));
                    row.put("amount", amount(line).toPlainString());
                    row.put("deduction", "0.00");
                    row.put("confirmCount", line.getDoubleValue("confirmCount"));
                    row.put("inQty", plain(BigDecimal.valueOf(line.getDoubleValue("confirmCount"))));
                    // 1：已确认（显示确认单，不能再选）
                    row.put("isConfirm", done ? 1 : 0);
                    rows.add(row);
                }
                data.put("rows", Store.page(rows.toJavaList(JSONObject.class), req));
                return AppServer.ok(data);
            }
        };
        server.on(DYNAMIC, "goodorderdetailv1", true, details);
        // 收货确认页与旧的订单详情（MaterilsSignForConfirmActivity、OrderDetailActivity 请求码355）读同样的字段
        server.on(DYNAMIC, "goodorderdetail", true, details);

        // 订单一行材料的详情（CommodityDetailsActivity 请求码357：orderdetailid 为订单行，行 id 在各订单间不重；
        // 带 signId 时为该配送单的行）
        server.on(DYNAMIC, "goodsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = null;
                // 配送单的一行（SignMaterialsOrderDetailsActivity：signId 为配送单）：订购数、已发未签数与已签数
                JSONObject sign = req.getInt("signId") > 0 ? store.find("signBills", req.getInt("signId")) : null;
                if (sign != null) {
                    JSONObject l = SignHarvestActions.line(sign, req.getInt("orderdetailid"));
                    if (l != null) {
                        line = new JSONObject(true);
                        line.putAll(l);
                        line.put("postQty", l.getDoubleValue("qty") - l.getDoubleValue("confirmCount") - l.getDoubleValue("refuseQty"));
                        JSONObject g = store.find("goods", l.getIntValue("goodsId"));
                        line.put("price", g == null ? 0 : FinanceActions.dec(g.getString("price")).doubleValue());
                    }
                }
                for (JSONObject o : sign != null ? new ArrayList<JSONObject>() : store.list("goodsOrders")) {
                    JSONArray lines = lines(o);
                    for (int i = 0; i < lines.size(); i++) {
                        if (lines.getJSONObject(i).getIntValue("id") == req.getInt("orderdetailid")) {
                            line = lines.getJSONObject(i);
                        }
                    }
                }
                if (line == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                JSONObject data = new JSONObject(true);
                data.put("id", line.getIntValue("goodsId"));
                data.put("imgPath", picture(g));
                data.put("name", g == null ? "" : UsersActions.str(g.getString("goodsName")));
                data.put("spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                data.put("barCode", g == null ? "" : UsersActions.str(g.getString("j_barCode")));
                data.put("brandname", g == null ? "" : MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("categoryName", g == null ? "" : MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("locality", "");
                data.put("unitName", g == null ? "" : UsersActions.str(g.getString("unit")));
                data.put("number", plain(BigDecimal.valueOf(line.getDoubleValue("qty"))));
                data.put("salePrice", plain(BigDecimal.valueOf(line.getDoubleValue("price"))));
                data.put("totalamount", amount(line).toPlainString());
                data.put("isViewPrice", 1);
                data.put("postQty", line.containsKey("postQty") ? line.getIntValue("postQty") : line.getIntValue("qty"));
                data.put("confirmCount", line.getIntValue("confirmCount"));
                data.put("remark", UsersActions.str(line.getString("remark")));
                data.put("rows", line.getJSONArray("logs") == null ? new JSONArray() : line.getJSONArray("logs"));
                data.put("isConfirm", line.getDoubleValue("confirmCount") >= line.getDoubleValue("qty") ? 1 : 0);
                data.put("imgPathArray", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 收货确认（请求码20872；表单 title、signForDate、userIdSign、remark、writestr）：
        // chioceok 与 goodsflowok 确认所选的行（地址 orderDetailIdStr，表单 confirmnum 为“行id|数量”以逗号相连），
        // singleok 确认一行（地址 orderdetailid、confirmnum），allok 确认全部未收的
        server.on(DYNAMIC, "chioceok", true, receive(store));
        server.on(DYNAMIC, "goodsflowok", true, receive(store));
        server.on(DYNAMIC, "singleok", true, receive(store));
        server.on(DYNAMIC, "allok", true, receive(store));

        // 提交审核（请求码20872：id、projectId、flowId）：草稿的订单，没有审批流程时 audit 直接审核为待收货；
        // submitflow 按流程进入审批中
        server.on(ORDER, "audit", true, change(store, new int[]{0, 1}, 2, "审核成功"));
        server.on(ORDER, "submitflow", true, change(store, new int[]{0}, 1, "提交成功"));
        // 关闭订单（请求码5942：id）
        server.on(ORDER, "closegoodsorder", true, change(store, new int[]{2}, 3, "订单已关闭"));

        // 发送供应商（请求码4691：id）：已审核的订单记下发送时间
        server.on(ORDER, "sendsupplier", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null || status(o) != 2) {
                    return AppServer.result(400, o == null ? "订单不存在或已删除" : "订单审核后才能发送供应商");
                }
                o.put("sentTime", CommonActions.now());
                return AppServer.result(200, "发送成功");
            }
        });

        // 催供应商发货（请求码5717：id）：已发送、未收齐的订单记一次催货
        server.on("/api/CommanManage/SendMsg", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null || UsersActions.str(o.getString("sentTime")).isEmpty()) {
                    return AppServer.result(400, o == null ? "订单不存在或已删除" : "订单尚未发送供应商");
                }
                o.put("urgeCount", o.getIntValue("urgeCount") + 1);
                return AppServer.result(200, "已提醒供应商发货");
            }
        });

        // 删除（请求码357：id、projectId）：只删草稿
        server.on(ORDER, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                if (status(o) != 0) {
                    return AppServer.result(400, "订单已提交，不能删除");
                }
                store.remove("goodsOrders", o.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
        // 订单跟踪（OrderTrackingLogActivity 请求码355：orderid 订单；data 的单头与按年月分组的 rows[{year,month,memos}]）
        server.on(DYNAMIC, "ordertrackinglist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                JSONObject p = store.find("projects", o.getIntValue("projectId"));
                JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                JSONArray rows = new JSONArray();
                JSONObject group = null;
                for (JSONObject t : store.where("orderTrackings", "orderId", o.getIntValue("id"))) {
                    if (t.getIntValue("replyId") > 0) {
                        continue;
                    }
                    String created = UsersActions.str(t.getString("createTime"));
                    String year = created.length() >= 7 ? created.substring(0, 4) : "";
                    String month = created.length() >= 7 ? String.valueOf(Integer.parseInt(created.substring(5, 7))) : "";
                    if (group == null || !year.equals(group.getString("year")) || !month.equals(group.getString("month"))) {
                        group = new JSONObject(true);
                        group.put("year", year);
                        group.put("month", month);
                        group.put("memos", new JSONArray());
                        rows.add(0, group);
                    }
                    JSONObject memo = new JSONObject(true);
                    memo.put("trackingLogId", t.getIntValue("id"));
                    memo.put("avatars", UsersActions.avatars(store, t.getIntValue("userId")));
                    memo.put("userName", ProjectActions.userName(store, t.getIntValue("userId")));
                    memo.put("subMemo", UsersActions.str(t.getString("remarks")));
                    memo.put("time", created.length() >= 16 ? created.substring(5, 16) : created);
                    memo.put("nextTrackingDate", UsersActions.str(t.getString("time")));
                    memo.put("createTime", created);
                    // 回复（addtrackinglog 带 replyId）列在所回复的日志下，取最新的一条
                    JSONObject replied = null;
                    for (JSONObject r : store.where("orderTrackings", "replyId", t.getIntValue("id"))) {
                        replied = r;
                    }
                    JSONObject reply = new JSONObject(true);
                    reply.put("replyMemo", replied == null ? "" : UsersActions.str(replied.getString("remarks")));
                    reply.put("replyNextTrackingDate", "");
                    reply.put("replyImageRows", CustomerActions.images(replied == null ? "" : replied.getString("path")));
                    memo.put("replyData", reply);
                    JSONArray images = new JSONArray();
                    for (Object pic : ProjectActions.pics(t.getString("path"))) {
                        JSONObject image = new JSONObject(true);
                        image.put("path", ((JSONObject) pic).getString("url"));
                        images.add(image);
                    }
                    memo.put("imageRows", images);
                    group.getJSONArray("memos").add(0, memo);
                }
                JSONObject data = new JSONObject(true);
                data.put("clientname", customer == null ? "" : UsersActions.str(customer.getString("name")));
                data.put("propertyName", p == null ? "" : ProjectActions.name(p));
                data.put("FloorCode", "");
                data.put("minDate", CommonActions.now().substring(0, 10));
                data.put("maxDate", "");
                data.put("companyCode", "");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 写跟踪记录（OrderTrackingLogAddActivity 请求码357：地址 orderid、type、noremindfollow、回复时 replyId 所回复的日志；表单 remarks、time 下次跟踪、path）
        server.on(DYNAMIC, "addtrackinglog", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "请输入跟踪内容");
                }
                JSONObject t = new JSONObject(true);
                t.put("orderId", o.getIntValue("id"));
                t.put("userId", req.userId());
                t.put("remarks", req.get("remarks"));
                t.put("time", req.getInt("noremindfollow") == 1 ? "" : req.get("time"));
                t.put("path", req.get("path").replaceAll("^,+|,+$", ""));
                t.put("replyId", req.getInt("replyId"));
                t.put("createTime", CommonActions.now());
                store.add("orderTrackings", t);
                return AppServer.result(200, "提交成功");
            }
        });
    }

    /**
     * 收货确认：已审核待收货的订单，各行确认的数量不超过未收的；req 中没有 confirmnum 时（allok）确认全部未收的
     */
    static AppServer.Action receive(final Store store) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("orderid"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                if (status(o) != 2) {
                    return AppServer.result(400, "订单审核后才能确认收货");
                }
                if (req.get("title").trim().isEmpty() || req.get("signForDate").trim().isEmpty()) {
                    return AppServer.result(400, "请输入标题与时间");
                }
                java.util.Map<Integer, Double> counts = new java.util.LinkedHashMap<>();
                JSONArray lines = lines(o);
                if (req.get("confirmnum").isEmpty()) {
                    for (int i = 0; i < lines.size(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        counts.put(line.getIntValue("id"), line.getDoubleValue("qty") - line.getDoubleValue("confirmCount"));
                    }
                } else if (req.has("orderdetailid")) {
                    counts.put(req.getInt("orderdetailid"), FinanceActions.dec(req.get("confirmnum")).doubleValue());
                } else {
                    for (String item : req.get("confirmnum").split(",")) {
                        String[] parts = item.split("\\|");
                        counts.put(Integer.parseInt(parts[0].trim()), parts.length > 1 ? FinanceActions.dec(parts[1]).doubleValue() : 0);
                    }
                }
                double total = 0;
                for (java.util.Map.Entry<Integer, Double> e : counts.entrySet()) {
                    JSONObject line = null;
                    for (int i = 0; i < lines.size(); i++) {
                        if (lines.getJSONObject(i).getIntValue("id") == e.getKey()) {
                            line = lines.getJSONObject(i);
                        }
                    }
                    if (line == null || e.getValue() < 0 || e.getValue() > line.getDoubleValue("qty") - line.getDoubleValue("confirmCount")) {
                        return AppServer.result(400, "确认数不能超过未收货的数量");
                    }
                    total += e.getValue();
                }
                if (total <= 0) {
                    return AppServer.result(400, "请输入正确的确认数");
                }
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    Double n = counts.get(line.getIntValue("id"));
                    if (n != null) {
                        line.put("confirmCount", line.getDoubleValue("confirmCount") + n);
                    }
                }
                o.put("signTitle", req.get("title"));
                o.put("signDate", req.get("signForDate"));
                o.put("signUser", req.get("userIdSign"));
                return AppServer.result(200, "确认成功");
            }
        };
    }

    static AppServer.Action change(final Store store, final int[] from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                boolean allowed = false;
                for (int s : from) {
                    allowed |= status(o) == s;
                }
                if (!allowed) {
                    return AppServer.result(400, "订单当前为" + STATUS_NAMES[status(o)] + "，不能操作");
                }
                o.put("status", to);
                if (req.getInt("flowId") > 0) {
                    o.put("flowId", req.getInt("flowId"));
                }
                if (to == 2) {
                    o.put("auditUserId", req.userId());
                    o.put("auditTime", CommonActions.now());
                }
                return AppServer.result(200, msg);
            }
        };
    }

    static int status(JSONObject o) {
        int s = o.getIntValue("status");
        return s >= 0 && s < STATUS_NAMES.length ? s : 0;
    }

    static JSONArray lines(JSONObject o) {
        return o.getJSONArray("lines") == null ? new JSONArray() : o.getJSONArray("lines");
    }

    /** 材料库中一种材料（表 goods 的一行，没有时为 null）的图片：goodsdictionary 的 uploadpath 记为 imgPath，各单据的材料行与详情取它 */
    static String picture(JSONObject g) {
        return g == null ? "" : UsersActions.str(g.getString("imgPath"));
    }

    static double qty(JSONObject o, String field) {
        double n = 0;
        JSONArray lines = lines(o);
        for (int i = 0; i < lines.size(); i++) {
            n += lines.getJSONObject(i).getDoubleValue(field);
        }
        return n;
    }

    static BigDecimal amount(JSONObject line) {
        return BigDecimal.valueOf(line.getDoubleValue("price")).multiply(BigDecimal.valueOf(line.getDoubleValue("qty"))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    static BigDecimal total(JSONObject o) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        JSONArray lines = lines(o);
        for (int i = 0; i < lines.size(); i++) {
            sum = sum.add(amount(lines.getJSONObject(i)));
        }
        return sum;
    }

    static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }
}
