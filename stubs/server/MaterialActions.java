/*
 * Registers the handlers for materials on the server, over one shared Store: purchase orders,
 * material and device lists, delivery sign-off, consumption bills, worker labour costs and
 * owner-supplied materials. A purchase order goes from status 0 to 1 on submit, but only after
 * PurchaseFlowActions.overPlan lets it through. Audit moves it from 1 to 2, and reverse audit
 * moves it back to 1. Only status 0 can be deleted. Orders at status 2 or above are listed as
 * delivery notes, and confirming one sets signed to 1. Totals are worked out again on each request
 * from the current goods price times each line's num, rounded to two places, so changing a price
 * changes the totals of existing orders. Line ids are made as order id times 100 plus the line
 * index.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务器替身：材料——项目材料、材料申购、材料签收与甲供材料的项目列表（AllModularListActivity，
 * /mobileHandle/myproject/myprojectlist.ashx 的 xm、ps、jg），材料库（goodsdictionary.ashx），
 * 材料申购单（/newmobilehandle/newRequestOrder.ashx：列表、新建、选材料、提交、审核），
 * 材料消耗单（LaborExpendHandler.ashx）、工人工费（newRequestOrderNew.ashx）与设备（deviceManagement.ashx）。
 * 表：goods（材料：goodsName、j_number、j_spec、j_barCode、unit、brandId、categoryId、commconfigId、j_property 0主材1辅材、
 * price、repertoryBlance），materialBrands、materialCategories（id、pid、name），materialClasses（材料大类 commConfigName），
 * purchaseOrders（申购单：projectId、billNo、status 0未提交 1已提交 2已审核、auditUser 审核人、billType 单据类型（orderTypes 的 id，逗号分隔）、sendDate、remark、stuffUser 采购委托人（0 未选）、lines[{goodsId,num}]；
 * 已审核的即为配送单，材料签收确认后 signed 为1、signTime 为确认时间），
 * consumptions（消耗单）、laborCosts（工人工费：bankUser 收款工人、total 合计、lines[{workerId,typeId,fee,...}]，工费类别 workerFeeTypes），
 * devices（设备：status 1在库 2借出）、deviceBrands、deviceCategories、storehouses，
 * deviceUses（设备的领用归还：deviceId、billNo、userId 领用人、useDate、returnDate 归还日期，未归还时为空），
 * ownerMaterials（甲供材料，jiaGoodsList.ashx：projectId、j_name、J_Spec、j_cNumber、j_baseUnit、toData、j_remark、
 * issubmit 0草稿 1已提交 2驳回、j_status 0未到货 1已确认收货、isDel、type 添加人的 usertype：公司为"0"、业主为"1"）。
 */
class MaterialActions {

    static final String MYPROJECTLIST = "/mobileHandle/myproject/myprojectlist.ashx";
    static final String REQUEST_ORDER = "/newmobilehandle/newRequestOrder.ashx";
    static final String REQUEST_ORDER_NEW = "/newmobilehandle/newRequestOrderNew.ashx";
    static final String GOODS_DICTIONARY = "/mobileHandle/materialapply/goodsdictionary.ashx";
    static final String LABOR_EXPEND = "/newmobilehandle/LaborExpendHandler.ashx";
    static final String DEVICE = "/newmobilehandle/deviceManagement.ashx";
    static final String OWNER_GOODS = "/mobileHandle/materialapply/jiaGoodsList.ashx";
    static final String DISTRIBUTION = "/mobileHandle/materialapply/goodsdistribution.ashx";
    static final String PROJECT_MATERIAL = "/mobileHandle/materialapply/projectMaterial.ashx";

    static final String[] ORDER_STATES = {"未提交", "已提交", "已审核", "已生成单据"};
    static final String[] ORDER_COLORS = {"#999999", "#1F79FF", "#25B869", "#25B869"};
    static final String[] DEVICE_STATES = {"", "在库", "借出"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目材料、材料签收、甲供材料的项目列表（AllModularListActivity 的 beforeacceptanceBind：data.rows[{projectId,
        // projectname,propertyName,floorCode,roomCode,clientname,contactMobile,companyname,CLPSIsNotConfiromCount,
        // aGoodsIsNotConfirmCount}]、data.totalCount）；tabIndex 0 近一月、1 近半年（按开工或创建日期）、其余为全部
        AppServer.Action projects = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int days = req.getInt("tabIndex") == 0 ? 31 : req.getInt("tabIndex") == 1 ? 183 : -1;
                String since = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : ProjectActions.projects(store, req)) {
                    String date = UsersActions.str(p.getString("beginTime")).isEmpty() ? UsersActions.str(p.getString("createTime"))
                            : p.getString("beginTime");
                    if (days < 0 || date.compareTo(since) >= 0) {
                        found.add(projectRow(store, p));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(found, req));
                data.put("totalCount", found.size());
                return AppServer.ok(data);
            }
        };
        server.on(MYPROJECTLIST, "xm", true, projects);
        server.on(MYPROJECTLIST, "ps", true, projects);
        server.on(MYPROJECTLIST, "jg", true, projects);

        // 材料库（MaterialCollectionBdActivity 请求码355：data.rows[{id,goodsName,j_number,j_spec,j_barCode,categoryName,
        // repertoryBlance}]），按 categoryId、brandId、commconfigId 与关键字 keyword 筛选
        server.on(GOODS_DICTIONARY, "listv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<JSONObject> found = goods(store, req);
                for (JSONObject g : Store.page(found, req)) {
                    JSONObject row = Store.pick(g, "id", "goodsName", "j_number", "j_spec", "j_barCode", "repertoryBlance");
                    row.put("categoryName", name(store, "materialCategories", g.getIntValue("categoryId")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 品牌、分类与材料大类的筛选树（MaterialCollectionBdActivity、AuxiliaryMaterialsActivity 请求码732：
        // data.brandrows、categoryRows[{id,pid,name}]、commConfigRows[{id,commConfigName}]）
        server.on(REQUEST_ORDER, "newfilterlistbytree", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("brandrows", store.list("materialBrands"));
                data.put("categoryRows", store.list("materialCategories"));
                data.put("commConfigRows", store.list("materialClasses"));
                return AppServer.ok(data);
            }
        });

        // 项目的申购单（MaterialPurchaseActivity 请求码355：data 的 name、companyName 与 row[{id,billNo,statusStr,clor,
        // createTime,createusername,type,status,requestAmount,countStr,description}]）
        server.on(REQUEST_ORDER, "newlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                List<JSONObject> orders = store.where("purchaseOrders", "projectId", req.getInt("projectId"));
                // 服务申购单（type 1，ServicePurchaseActions）同列，点开的是 SubcribeListActivity
                orders.addAll(store.where("serviceOrders", "projectId", req.getInt("projectId")));
                // 设备申购单（type 3，DevicePurchaseActions）同列，点开的是 PurchaseDeviceListActivity
                orders.addAll(store.where("deviceOrders", "projectId", req.getInt("projectId")));
                orders.sort((a, b) -> UsersActions.str(a.getString("createTime")).compareTo(UsersActions.str(b.getString("createTime"))));
                for (JSONObject o : Store.page(ProjectActions.reversed(orders), req)) {
                    JSONObject row = new JSONObject(true);
                    int status = o.getIntValue("status");
                    row.put("id", o.getIntValue("id"));
                    row.put("billNo", o.getString("billNo"));
                    row.put("type", o.getIntValue("type"));
                    // 服务申购单的行读申购数量与已派送
                    row.put("requestNumber", quantity(o).intValue());
                    row.put("sendCount", "0");
                    row.put("status", status);
                    row.put("statusType", status);
                    row.put("statusStr", ORDER_STATES[status]);
                    row.put("clor", ORDER_COLORS[status]);
                    row.put("createTime", o.getString("createTime"));
                    row.put("createusername", o.getString("userName"));
                    row.put("requestAmount", total(store, o).toPlainString());
                    row.put("countStr", "共" + o.getJSONArray("lines").size() + "种材料");
                    row.put("description", UsersActions.str(o.getString("remark")));
                    // 1 可撤回已提交的（RevokeActions），2 可删除未提交的
                    row.put("operateBtn", status == 1 ? 1 : status == 0 ? 2 : 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("name", project == null ? "" : ProjectActions.name(project));
                data.put("companyName", company == null ? "" : company.getString("companyName"));
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 新建单据的种类（MaterialPurchaseActivity 请求码389：data.rows[{id,name}]，id 1 为材料申购、2 为服务申购）
        server.on(REQUEST_ORDER, "getcreaterequestlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject row = new JSONObject(true);
                row.put("id", 1);
                row.put("name", "材料申购");
                rows.add(row);
                JSONObject service = new JSONObject(true);
                service.put("id", 2);
                service.put("name", "服务申购");
                rows.add(service);
                JSONObject device = new JSONObject(true);
                device.put("id", 4);
                device.put("name", "设备申购");
                rows.add(device);
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新建申购单的初始数据（NewPurchasePagerActivity、NewPurchaseFragment 请求码357，字段在顶层：num 单据号、
        // isDevice、typeIsMustInput、companycode、personnelName、exMobile 收货人）
        server.on(REQUEST_ORDER, "newload", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = FinanceActions.numbered(store, req, "purchaseOrders", "SG");
                obj.put("isDevice", 0);
                obj.put("typeIsMustInput", 0);
                obj.put("personnelName", UsersActions.str(req.user.getString("realName")));
                obj.put("exMobile", UsersActions.str(req.user.getString("mobile")));
                return obj;
            }
        });

        // 内控额度（NewPurchaseFragment 请求码5717：isShow 为0时不显示）
        server.on(REQUEST_ORDER, "getprojectnkdata", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.ok(null);
                obj.put("isShow", 0);
                return obj;
            }
        });

        // 选材料的标签（AuxiliaryMaterialsActivity 请求码357：data 的 userId、userType 与 rows[{id,name}]，id 为 tabIndex）
        server.on(REQUEST_ORDER, "materiallisttab", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject row = new JSONObject(true);
                row.put("id", 1);
                row.put("name", "材料库");
                rows.add(row);
                // 项目的预算里列有材料时，另有“预算清单”（BudgetMaterialActions）
                if (!BudgetMaterialActions.lines(store, req.getInt("projectid")).isEmpty()) {
                    JSONObject budget = new JSONObject(true);
                    budget.put("id", BudgetMaterialActions.TAB);
                    budget.put("name", "预算清单");
                    rows.add(budget);
                }
                JSONObject data = new JSONObject(true);
                data.put("userId", req.userId());
                data.put("userType", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 可选的材料（AuxiliaryMaterialsActivity 请求码355：data.rows[{id,goodsId,j_property,proposedId,name,unit,j_number,
        // spec,barCode,brandName,categoryName,j_salePrice,repertoryBlance,imgPath,remark,planRemark,goodsRemark,amount}]），
        // 按 categoryId、brandId、commconfigId 与 keyWord 筛选
        server.on(REQUEST_ORDER, "materiallist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<JSONObject> found = goods(store, req);
                for (JSONObject g : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("proposedId", 0);
                    row.put("isKeepInt", 0);
                    row.put("name", g.getString("goodsName"));
                    row.put("unit", g.getString("unit"));
                    row.put("j_number", g.getString("j_number"));
                    row.put("spec", g.getString("j_spec"));
                    row.put("barCode", g.getString("j_barCode"));
                    row.put("brandName", name(store, "materialBrands", g.getIntValue("brandId")));
                    row.put("categoryName", name(store, "materialCategories", g.getIntValue("categoryId")));
                    row.put("j_salePrice", g.getString("price"));
                    row.put("repertoryBlance", g.getString("repertoryBlance"));
                    row.put("imgPath", OrderActions.picture(g));
                    row.put("remark", "");
                    row.put("planRemark", "");
                    row.put("goodsRemark", "");
                    row.put("amount", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 提交新申购单（NewPurchaseFragment、NewReturnPurchaseFragment 请求码20872：projectId、orderNo、sendDate、remark、stuffUser 采购委托人（0 未选）、
        // consigneeUser、consigneeIphone、imagePath 上传的图片、goodsjson[{goodsId,goodsNum}]；
        // 回应 msg、data.id、addUrl、projectName）；没有材料或数量不大于0时拒绝
        server.on(REQUEST_ORDER, "newadd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在");
                }
                JSONArray goods = req.get("goodsjson").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("goodsjson"));
                if (goods.isEmpty()) {
                    return AppServer.result(400, "请添加材料");
                }
                JSONArray lines = new JSONArray();
                for (int i = 0; i < goods.size(); i++) {
                    JSONObject g = goods.getJSONObject(i);
                    JSONObject item = store.find("goods", g.getIntValue("goodsId"));
                    if (item == null) {
                        return AppServer.result(400, "材料不存在或已删除");
                    }
                    if (g.getDoubleValue("goodsNum") <= 0) {
                        return AppServer.result(400, "材料[" + item.getString("goodsName") + "]的数量必须大于0");
                    }
                    JSONObject line = new JSONObject(true);
                    line.put("goodsId", item.getIntValue("id"));
                    line.put("num", g.getDoubleValue("goodsNum"));
                    line.put("remark", UsersActions.str(g.getString("goodsRemark")));
                    lines.add(line);
                }
                JSONObject order = new JSONObject(true);
                order.put("companyId", project.getIntValue("companyId"));
                order.put("projectId", project.getIntValue("id"));
                order.put("billNo", req.get("orderNo").isEmpty() ? FinanceActions.number(store, "purchaseOrders", "SG") : req.get("orderNo"));
                order.put("status", 0);
                order.put("userId", req.userId());
                order.put("userName", UsersActions.str(req.user.getString("realName")));
                order.put("createTime", CommonActions.now());
                order.put("sendDate", req.get("sendDate"));
                order.put("remark", req.get("remark"));
                order.put("stuffUser", req.getInt("stuffUser"));
                order.put("consigneeUser", req.get("consigneeUser"));
                order.put("consigneeIphone", req.get("consigneeIphone"));
                order.put("billType", req.get("billType"));
                order.put("imagePath", req.get("imagePath"));
                // 从维修单详情的“新增采购”来时为该维修单（RepairReceiptActions 的材料汇总）
                order.put("repairDataId", req.getInt("repairDataId"));
                order.put("lines", lines);
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("purchaseOrders", order));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                obj.put("addUrl", "");
                obj.put("projectName", ProjectActions.name(project));
                return obj;
            }
        });

        // 申购单的材料与合计（PurchaseMaterialListActivity 请求码355：data 的 orderNo、status、AuditBtnType 1审核 2反审核、
        // totalAmount、countStr、isShowDelBtn 与 rows[{id,goodsId,goodsName,spec,imagePath,brandCode,amount 单价,num,qty}]）；
        // tabIndex 0 只取主材、1 只取辅材
        server.on(REQUEST_ORDER, "getordergoodslistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                int status = o.getIntValue("status");
                String tab = req.get("tabIndex");
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    if (g == null || ((tab.equals("0") || tab.equals("1")) && !tab.equals(g.getString("j_property")))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getIntValue("id") * 100 + i);
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("goodsName", g.getString("goodsName"));
                    row.put("spec", g.getString("j_spec"));
                    row.put("imagePath", OrderActions.picture(g));
                    row.put("brandCode", g.getString("j_number"));
                    row.put("amount", g.getString("price"));
                    row.put("num", number(line.getBigDecimal("num")) + UsersActions.str(g.getString("unit")));
                    row.put("qty", line.getDoubleValue("num"));
                    // 生成采购订单（NewPurchaseOrderActivity 请求码732）另读 j_property、remarks、totalAmount 与税率、折扣
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("remarks", UsersActions.str(line.getString("remark")));
                    row.put("totalAmount", g.getBigDecimal("price").multiply(line.getBigDecimal("num")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    row.put("taxRate", "0");
                    row.put("tax", "0");
                    row.put("taxAmount", row.getString("totalAmount"));
                    row.put("discountRate", "100");
                    row.put("deduction", "0");
                    rows.add(row);
                }
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = new JSONObject(true);
                data.put("orderFlagStr", ORDER_STATES[status]);
                data.put("typeIsMustInput", 0);
                data.put("isShowSendSupplierBtn", status == 2 && o.getIntValue("sentSupplier") == 0 ? 1 : 0);
                data.put("AuditBtnType", status == 1 ? 1 : status == 2 ? 2 : 0);
                // 已审核的单据可生成采购订单
                data.put("isAdd", status == 2 ? 1 : 0);
                data.put("isAddStr", status == 2 ? "" : "单据未审核，不能生成订单");
                data.put("companycode", company == null ? "" : company.getString("companyCode"));
                data.put("status", status);
                data.put("projectId", o.getIntValue("projectId"));
                data.put("orderId", o.getIntValue("id"));
                data.put("goodsorderId", 0);
                data.put("isChonse", 0);
                data.put("flowId", 0);
                data.put("flowStr", "");
                // 已提交的单据可“存为模板”（PurchaseTemplateActions）
                data.put("isShowLC", status == 0 ? 0 : 1);
                data.put("isShowDelBtn", status == 0 ? 1 : 0);
                data.put("isShowEditBtn", status == 0 ? 1 : 0);
                // 已审核的单据也可生成领料单（PickingActions）
                data.put("isShowAddSaleBillBtn", status == 2 ? 1 : 0);
                data.put("orderNo", o.getString("billNo"));
                data.put("totalAmount", total(store, o).toPlainString());
                data.put("countStr", "共" + lines.size() + "种材料");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 提交申购单（PurchaseMaterialListActivity 请求码357，orderId）：未提交的改为已提交
        server.on(REQUEST_ORDER, "ordermateriallistsubmit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "单据已提交");
                }
                // 超出项目材料计划的先走超量审批（PurchaseFlowActions）
                JSONObject over = PurchaseFlowActions.overPlan(store, o);
                if (over != null) {
                    return over;
                }
                o.put("status", 1);
                return AppServer.result(200, "提交成功");
            }
        });

        // 审核与反审核（PurchaseMaterialListActivity 请求码20872：state 1 审核已提交的单据，2 反审核已审核的单据）
        server.on(REQUEST_ORDER, "audit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("id"));
                int state = req.getInt("state");
                if (o == null || (state == 1 && o.getIntValue("status") != 1) || (state == 2 && o.getIntValue("status") != 2)) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "单据状态已变更，请刷新");
                }
                o.put("status", state == 1 ? 2 : 1);
                o.put("auditUser", state == 1 ? UsersActions.str(req.user.getString("realName")) : "");
                return AppServer.result(200, state == 1 ? "审核成功" : "反审核成功");
            }
        });

        // 删除未提交的申购单（MaterialPurchaseActivity、PurchaseMaterialListActivity：id）
        server.on(REQUEST_ORDER, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("id"));
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "已提交的单据不能删除");
                }
                store.remove("purchaseOrders", o.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 材料消耗单列表（ConsumptionListActivity 请求码355：data 的 isCreate、screeModule 与 rows[{id,projectId,billNo,
        // projectName,createUserName,createTime,status,statusStr,color,totalQty,totalAmount,date,remark}]）；state 筛状态（1已提交 2未提交），
        // datetimescree 筛单据日期（1今天 2本月），position 为制单人，keyWord 搜单据号、备注或制单人
        server.on(LABOR_EXPEND, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : store.matching("consumptions", req)) {
                    if ((req.getInt("state") == 0 || c.getIntValue("status") == (req.getInt("state") == 1 ? 1 : 0))
                            && ProjectActions.within(req.getInt("datetimescree") == 2 ? 3 : req.getInt("datetimescree"), c.getString("createTime"))
                            && (req.getInt("position") == 0 || c.getIntValue("userId") == req.getInt("position"))
                            && (c.getString("billNo") + c.getString("remark") + c.getString("userName")).contains(req.get("keyWord").trim())) {
                        found.add(c);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject c : Store.page(found, req)) {
                    JSONObject row = Store.pick(c, "id", "projectId", "billNo", "createTime", "status", "date", "remark");
                    JSONObject project = store.find("projects", c.getIntValue("projectId"));
                    row.put("projectName", project == null ? "" : ProjectActions.name(project));
                    row.put("createUserName", c.getString("userName"));
                    row.put("statusStr", ConsumptionActions.state(c));
                    row.put("color", c.getIntValue("status") == 1 ? "#1F79FF" : "#999999");
                    // 已提交、未审核的可撤销（RevokeActions）
                    row.put("operateBtn", c.getIntValue("status") == 1 && !c.getBooleanValue("audited") ? 1 : 0);
                    row.put("totalQty", quantity(c));
                    row.put("totalAmount", total(store, c));
                    rows.add(row);
                }
                JSONArray modules = new JSONArray();
                modules.add(screen("单据日期", "全部", "今天", "本月"));
                JSONObject post = screen("全部职务");
                JSONObject all = new JSONObject(true);
                all.put("str", "全部");
                all.put("type", "0");
                JSONArray users = new JSONArray();
                for (JSONObject u : store.matching("users", req)) {
                    JSONObject user = new JSONObject(true);
                    user.put("id", u.getIntValue("id"));
                    user.put("userName", u.getString("realName"));
                    users.add(user);
                }
                all.put("userRows", users);
                post.getJSONArray("chilModuleRows").add(all);
                modules.add(post);
                modules.add(screen("所有状态", "所有状态", "已提交", "未提交"));
                JSONObject data = new JSONObject(true);
                data.put("isCreate", 1);
                data.put("screeModule", modules);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 工人工费的筛选（LaborCostListNewActivity 请求码357：data.screeModule[{name,chilModuleRows[{id,str}]}]：日期类型、申报日期、
        // 状态与客户类别（本公司的客户等级 clientGrades））
        server.on(REQUEST_ORDER_NEW, "grgfscreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray modules = new JSONArray();
                modules.add(screen("日期类型", "申报日期"));
                modules.add(screen("申报日期", "全部", "今天", "本月"));
                modules.add(screen("状态", "全部", "未提交", "已提交"));
                JSONObject grades = screen("客户类别");
                for (JSONObject g : store.matching("clientGrades", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("str", g.getString("name"));
                    grades.getJSONArray("chilModuleRows").add(row);
                }
                modules.add(grades);
                JSONObject data = new JSONObject(true);
                data.put("screeModule", modules);
                return AppServer.ok(data);
            }
        });

        // 工人工费列表（LaborCostListNewActivity 请求码355：data 的 isCreate 与 rows[{id,projectId,status,color,statusStr,
        // billNo,projectName,createTime,totalStr,createUserName,bankUser}]）；grgfstatus 1 未提交、2 已提交，datetimescree 申报日期 1今天 2本月，
        // clientypeStr 为业主的客户等级（逗号分开）
        server.on(REQUEST_ORDER_NEW, "grgflist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : store.matching("laborCosts", req)) {
                    if ((req.getInt("grgfstatus") == 0 || c.getIntValue("status") == req.getInt("grgfstatus") - 1)
                            && ProjectActions.within(req.getInt("datetimescree") == 2 ? 3 : req.getInt("datetimescree"), c.getString("createTime"))
                            && ProjectActions.among(req.get("clientypeStr"), grade(store, c.getIntValue("projectId")))) {
                        found.add(c);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject c : Store.page(found, req)) {
                    JSONObject row = Store.pick(c, "id", "projectId", "status", "billNo", "createTime", "bankUser");
                    JSONObject project = store.find("projects", c.getIntValue("projectId"));
                    row.put("projectName", project == null ? "" : ProjectActions.name(project));
                    row.put("statusStr", c.getIntValue("status") == 1 ? "已提交" : "未提交");
                    row.put("color", c.getIntValue("status") == 1 ? "#1F79FF" : "#999999");
                    row.put("totalStr", "¥" + number(c.getBigDecimal("total")));
                    row.put("createUserName", c.getString("userName"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isCreate", 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新建工人工费的初始数据（LaborCostListNewActivity 请求码732，字段在顶层：canAddMultiplyWorker 为1时用多人的申请页，
        // num 单据号、totalBudgetStr、budgetStr、isCreateWorker、isShowNK、isOpenWorkerFeeConfirm、notShowOtherInfo）
        server.on(REQUEST_ORDER, "getusercostcode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.ok(null);
                obj.put("num", FinanceActions.number(store, "laborCosts", "GF"));
                obj.put("canAddMultiplyWorker", 1);
                obj.put("totalBudgetStr", "");
                obj.put("budgetStr", "");
                for (String key : new String[]{"isCreateWorker", "isShowNK", "isOpenWorkerFeeConfirm", "notShowOtherInfo"}) {
                    obj.put(key, 0);
                }
                return obj;
            }
        });

        // 项目默认的工费类别（WorkerCostCreateNewActivity 请求码5717，projectId：data{id,name}）：表 workerFeeTypes 中 isDefault 为1的
        server.on("/mobileHandle/publicHandler.ashx", "getdefaultconfig", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject type = store.first("workerFeeTypes", "isDefault", 1);
                return type == null ? AppServer.result(400, "未设置默认工费类别") : AppServer.ok(Store.pick(type, "id", "name"));
            }
        });

        // 选工人前查项目（WorkerCostCreateNewActivity 请求码5765，JSON 请求体 projectId：data.IsShowWorkerBySGJD 是否按施工阶段筛工人）
        server.on("/api/WorkFee/checkproject", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("projects", req.getInt("projectId")) == null) {
                    return AppServer.result(400, "请先选择施工项目");
                }
                JSONObject data = new JSONObject(true);
                data.put("IsShowWorkerBySGJD", 0);
                return AppServer.ok(data);
            }
        });

        // 工人的工种筛选（SelectWorkerActivity 请求码357：data.categoryRows[{id,pid,name}]）：表 workTypes，首行为全部类别（id -1）
        server.on("/mobileHandle/myproject/workPersonHourHandler.ashx", "grscreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("workTypes", req)) {
                    JSONObject row = Store.pick(t, "id", "name");
                    row.put("pid", 0);
                    rows.add(0, row);
                }
                rows.add(0, new JSONObject(true).fluentPut("id", -1).fluentPut("pid", 0).fluentPut("name", "全部类别"));
                JSONObject data = new JSONObject(true);
                data.put("categoryRows", rows);
                return AppServer.ok(data);
            }
        });

        // 可付工费的工人（SelectWorkerActivity 请求码732：data 的 isShowAddWorkerBtn 与 rows[{id,name,stockerName,avatar,pinyin,
        // mobile,bankName,bankAccount,ysTotal,ysRealTotal,ysTotalRemain,isOpenTotalXZ,ysPrice,realPrice,ysRemain,isOpenXZ,
        // stockRows[{id,name,fee,totalFee,usedFee,ysPrice,realPrice,ysRemain}]}]）：本公司的工人（workers），工种为其 typeId，
        // usedFee 为该项目已申请给他的工费；keywords 查姓名与电话，categoryId 为工种；chonsedWorkerIdAndStockerDetailId 中已选的
        // "工人|工种" 不再列出
        server.on(REQUEST_ORDER, "gerprojectworker", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<String> chosen = java.util.Arrays.asList(req.get("chonsedWorkerIdAndStockerDetailId").split(","));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject w : store.matching("workers", req)) {
                    String key = w.getIntValue("id") + "|" + w.getIntValue("typeId");
                    if (!chosen.contains(key) && (w.getString("name") + w.getString("mobile")).contains(req.get("keywords").trim())
                            && (req.get("categoryId").isEmpty() || req.getInt("categoryId") == w.getIntValue("typeId"))) {
                        found.add(0, w);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject w : Store.page(found, req)) {
                    BigDecimal used = BigDecimal.ZERO;
                    for (JSONObject c : store.where("laborCosts", "projectId", req.getInt("projectid"))) {
                        for (Object o : c.getJSONArray("lines") == null ? new JSONArray() : c.getJSONArray("lines")) {
                            if (((JSONObject) o).getIntValue("workerId") == w.getIntValue("id")) {
                                used = used.add(((JSONObject) o).getBigDecimal("fee"));
                            }
                        }
                    }
                    JSONObject row = Store.pick(w, "id", "name", "stockerName", "pinyin", "mobile", "bankName", "bankAccount");
                    row.put("avatar", UsersActions.str(w.getString("avatars")));
                    JSONObject trade = new JSONObject(true);
                    trade.put("id", w.getIntValue("typeId"));
                    trade.put("name", name(store, "workTypes", w.getIntValue("typeId")));
                    trade.put("fee", "");
                    trade.put("totalFee", "0");
                    trade.put("usedFee", number(used));
                    // 本替身不设内控预算：预算额为0，已付为已申请的工费
                    for (JSONObject o : new JSONObject[]{row, trade}) {
                        o.put("ysPrice", "0");
                        o.put("realPrice", number(used));
                        o.put("ysRemain", "0");
                    }
                    row.put("ysTotal", "0");
                    row.put("ysRealTotal", number(used));
                    row.put("ysTotalRemain", "0");
                    row.put("isOpenTotalXZ", 0);
                    row.put("isOpenXZ", 0);
                    JSONArray trades = new JSONArray();
                    trades.add(trade);
                    row.put("stockRows", trades);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isShowAddWorkerBtn", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 工人工费详情（WorkerCostDetailNewActivity 请求码732，id：data 的 status、fee 合计、totalFee、flowID、orderNumber、projectName、
        // clientName、projectAddress、mobile、sendDate、sendName、remark、statusStr、statusColor、attmentList[{path}]、
        // workerInfo[{id,exName,fee,workerType,workerFeeTypeStr,bankName,bankAccount,remark,totalFee,usedFee,statusStr,imageRows}]，
        // 其余开关、审批与内控字段为0或空）
        server.on(REQUEST_ORDER, "getworkercostdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("laborCosts", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject project = store.find("projects", c.getIntValue("projectId"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                String state = c.getIntValue("status") == 1 ? "已提交" : "未提交";
                JSONObject data = new JSONObject(true);
                for (String key : new String[]{"canAddMultiplyWorker", "isShowToTalFeeInput", "isOpenWorkerFeeConfirm", "isShowSendBtn",
                        "myWorkFlow", "stockDetail", "qyDZ", "isOpenTotalXZ", "isShowNK"}) {
                    data.put(key, key.equals("canAddMultiplyWorker") ? 1 : 0);
                }
                for (String key : new String[]{"workerConfirmStr", "auditName", "nodeName", "totalBudgetStr", "budgetStr", "ysTotal",
                        "ysRealTotal", "ysTotalRemain"}) {
                    data.put(key, "");
                }
                data.put("status", c.getIntValue("status"));
                data.put("fee", c.getBigDecimal("total"));
                data.put("flowID", c.getIntValue("flowId"));
                data.put("orderNumber", c.getString("billNo"));
                data.put("projectName", project == null ? "" : ProjectActions.name(project));
                data.put("clientName", customer == null ? "" : customer.getString("name"));
                data.put("projectAddress", project == null ? "" : project.getString("address"));
                data.put("sendDate", c.getString("createTime"));
                data.put("sendName", c.getString("userName"));
                data.put("remark", UsersActions.str(c.getString("remark")));
                data.put("statusStr", state);
                data.put("statusColor", c.getIntValue("status") == 1 ? "#1F79FF" : "#999999");
                JSONArray files = new JSONArray();
                for (String path : UsersActions.str(c.getString("imagePath")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject file = new JSONObject(true);
                        file.put("path", path.trim());
                        files.add(file);
                    }
                }
                data.put("attmentList", files);
                data.put("gatheringList", new JSONArray());
                JSONArray workers = new JSONArray();
                BigDecimal totalFee = BigDecimal.ZERO;
                JSONArray lines = c.getJSONArray("lines") == null ? new JSONArray() : c.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject w = store.find("workers", line.getIntValue("workerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("exName", w == null ? "" : w.getString("name"));
                    row.put("fee", number(line.getBigDecimal("fee")));
                    row.put("workerType", name(store, "workTypes", line.getIntValue("typeId")));
                    row.put("workerFeeTypeStr", name(store, "workerFeeTypes", line.getIntValue("workerFeeType")));
                    row.put("bankName", w == null ? "" : UsersActions.str(w.getString("bankName")));
                    row.put("bankAccount", w == null ? "" : UsersActions.str(w.getString("bankAccount")));
                    row.put("remark", line.getString("remark"));
                    row.put("totalFee", line.getString("totalFee"));
                    row.put("totalFeeStr", line.getString("totalFee"));
                    row.put("usedFee", "");
                    row.put("usedFeeStr", "");
                    row.put("statusStr", state);
                    row.put("statusColor", data.getString("statusColor"));
                    row.put("imageRows", CustomerActions.images(line.getString("imagePath")));
                    workers.add(row);
                    totalFee = totalFee.add(UsersActions.str(line.getString("totalFee")).matches("\\d+(\\.\\d+)?")
                            ? new BigDecimal(line.getString("totalFee")) : BigDecimal.ZERO);
                    if (i == 0 && w != null) {
                        data.put("mobile", w.getString("mobile"));
                    }
                }
                data.put("totalFee", totalFee);
                data.put("workerInfo", workers);
                return AppServer.ok(data);
            }
        });

        // 申请工人工费（WorkerCostCreateNewActivity 请求码20872：地址中 projectid、flowId、status 0保存 1提交、workerFeeType，表单
        // remark、imagePath、orderNo、workerList[{id,exid 工人,exStockDetail 工种,fee,totalFee,workerFeeType,remarkStr,imagePath}]；
        // 回答 msg 与 rows[{addUrl,name}]）：工人不存在、工费不是大于0的数时回答400；合计 total 为各行工费之和，bankUser 为各行的工人
        server.on(REQUEST_ORDER, "addworkercostorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectid"));
                if (project == null) {
                    return AppServer.result(400, "请选择施工项目");
                }
                JSONArray items = req.get("workerList").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("workerList"));
                if (items.isEmpty()) {
                    return AppServer.result(400, "请添加工人工费");
                }
                JSONArray lines = new JSONArray();
                JSONArray rows = new JSONArray();
                List<String> names = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject worker = store.find("workers", item.getIntValue("exid"));
                    if (worker == null) {
                        return AppServer.result(400, "请选择支付对象");
                    }
                    String fee = UsersActions.str(item.getString("fee")).trim();
                    if (!fee.matches("\\d+(\\.\\d+)?") || new BigDecimal(fee).signum() <= 0) {
                        return AppServer.result(400, worker.getString("name") + "的工费须大于0");
                    }
                    JSONObject line = new JSONObject(true);
                    line.put("workerId", worker.getIntValue("id"));
                    line.put("typeId", item.getIntValue("exStockDetail"));
                    line.put("fee", new BigDecimal(fee));
                    line.put("totalFee", UsersActions.str(item.getString("totalFee")));
                    line.put("workerFeeType", item.getIntValue("workerFeeType"));
                    line.put("remark", UsersActions.str(item.getString("remarkStr")));
                    line.put("imagePath", UsersActions.str(item.getString("imagePath")));
                    lines.add(line);
                    total = total.add(new BigDecimal(fee));
                    if (!names.contains(worker.getString("name"))) {
                        names.add(worker.getString("name"));
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("addUrl", "");
                    row.put("name", worker.getString("name"));
                    rows.add(row);
                }
                JSONObject c = new JSONObject(true);
                c.put("companyId", project.getIntValue("companyId"));
                c.put("projectId", project.getIntValue("id"));
                c.put("billNo", req.get("orderNo").isEmpty() ? FinanceActions.number(store, "laborCosts", "GF") : req.get("orderNo"));
                c.put("status", req.getInt("status") == 1 ? 1 : 0);
                c.put("userId", req.userId());
                c.put("userName", UsersActions.str(req.user.getString("realName")));
                c.put("createTime", CommonActions.now());
                c.put("bankUser", String.join("、", names));
                c.put("total", total);
                c.put("remark", req.get("remark"));
                c.put("imagePath", req.get("imagePath"));
                c.put("flowId", req.getInt("flowId"));
                c.put("lines", lines);
                store.add("laborCosts", c);
                JSONObject obj = AppServer.result(200, req.getInt("status") == 1 ? "提交成功" : "保存成功");
                obj.put("rows", rows);
                return obj;
            }
        });

        // 设备的筛选（AllEquipmentActivity、AllCollectionReturnActivity 请求码357：data 的 statusRows、storehouseRows[{id,name}]，brandrows、
        // categoryRows[{id,pid,name}]）
        server.on(DEVICE, "filtertotree", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray states = new JSONArray();
                for (int i = 1; i < DEVICE_STATES.length; i++) {
                    JSONObject s = new JSONObject(true);
                    s.put("id", i);
                    s.put("name", DEVICE_STATES[i]);
                    states.add(s);
                }
                JSONObject data = new JSONObject(true);
                data.put("statusRows", states);
                data.put("storehouseRows", store.list("storehouses"));
                data.put("brandrows", store.list("deviceBrands"));
                data.put("categoryRows", store.list("deviceCategories"));
                // 领用归还、检修与处理记录的筛选（AllCollectionReturnActivity type=1、AllMaintenanceRecordActivity type=2、
                // AllProcessingRecordActivity type=3：data.screeModuleRows[{name,chilModuleRows[{id,str}]}]），检修与处理记录的状态为审核状态
                JSONArray modules = new JSONArray();
                modules.add(screen("时间", "全部", "本月"));
                modules.add(req.getInt("type") == 1 ? screen("状态", "全部", "未归还", "已归还")
                        : screen("状态", "全部", DeviceRecordActions.STATES[0], DeviceRecordActions.STATES[1]));
                data.put("screeModuleRows", modules);
                return AppServer.ok(data);
            }
        });

        // 设备列表（AllEquipmentActivity 请求码355：data.rows[{id,type,name,number,categoryName,brandName,barCode,status,
        // statusStr,statusStrcolor,statusStrbgcolor,storehouseName,projectName}]），按 brandInfo、category、state、storehouse、
        // keyWord 筛选（0 为全部）
        server.on(DEVICE, "devicelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                String keyWord = req.get("keyWord").trim();
                for (JSONObject d : store.matching("devices", req)) {
                    if ((req.getInt("brandInfo") == 0 || d.getIntValue("brandId") == req.getInt("brandInfo"))
                            && (req.getInt("category") == 0 || d.getIntValue("categoryId") == req.getInt("category"))
                            && (req.getInt("state") == 0 || d.getIntValue("status") == req.getInt("state"))
                            && (req.getInt("storehouse") == 0 || d.getIntValue("storehouseId") == req.getInt("storehouse"))
                            && (keyWord.isEmpty() || (d.getString("name") + d.getString("number")).contains(keyWord))) {
                        found.add(d);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject d : Store.page(found, req)) {
                    rows.add(deviceRow(store, d));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 设备详情（EquipmentDetailsActivity 请求码357：data 的 name、number、categoryName、ParentName、brandName、barCode、
        // unitName、storehouseName、lyghCount 领用归还记录数、jxCount、clCount、remark、imageRows、labels）
        server.on(DEVICE, "devicedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("devices", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                JSONObject data = deviceRow(store, d);
                // 可编辑（EquipmentActions 的 deviceedit）
                data.put("isEdit", 1);
                // 没有借出、也没有领用记录的可删除（EquipmentActions）
                data.put("isDel", EquipmentActions.deletable(store, d) ? 1 : 0);
                data.put("category", d.getIntValue("categoryId"));
                // 所属设备
                data.put("parentInfo", d.getIntValue("parentId"));
                data.put("ParentName", name(store, "devices", d.getIntValue("parentId")));
                // 在库设备的购入与折旧字段（新增、编辑时所填）
                for (String field : EquipmentActions.ASSET_FIELDS) {
                    data.put(field, UsersActions.str(d.getString(field)));
                }
                data.put("brandInfo", d.getIntValue("brandId"));
                data.put("unitName", d.getIntValue("unitId") == 0 ? "台" : name(store, "deviceUnits", d.getIntValue("unitId")));
                data.put("unitInfo", d.getIntValue("unitId"));
                data.put("storehouse", d.getIntValue("storehouseId"));
                data.put("lyghCount", store.where("deviceUses", "deviceId", d.getIntValue("id")).size());
                // 检修、处理记录数（DeviceRecordActions）
                data.put("jxCount", DeviceRecordActions.count(store, d.getIntValue("id"), "overhaul"));
                data.put("clCount", DeviceRecordActions.count(store, d.getIntValue("id"), "handle"));
                data.put("remark", UsersActions.str(d.getString("remark")));
                data.put("imageRows", CustomerActions.images(d.getString("imagePath")));
                data.put("labels", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 设备的领用归还记录（AllCollectionReturnActivity 请求码355：data.rows[{id,type,name,billNo,returnStateStr,managerName,
        // statusStr}]），deviceInfo 为设备；stateScreen 1 未归还、2 已归还，dateScreen 1 本月领用
        server.on(DEVICE, "uselist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject u : ProjectActions.reversed(store.where("deviceUses", "deviceId", req.getInt("deviceInfo")))) {
                    boolean returned = !UsersActions.str(u.getString("returnDate")).isEmpty();
                    if ((req.getInt("stateScreen") != 0 && (req.getInt("stateScreen") == 2) != returned)
                            || !ProjectActions.within(req.getInt("dateScreen") == 1 ? 3 : 0, u.getString("useDate"))) {
                        continue;
                    }
                    JSONObject d = store.find("devices", u.getIntValue("deviceId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", u.getIntValue("id"));
                    row.put("type", 1);
                    row.put("name", d == null ? "" : d.getString("name"));
                    row.put("billNo", u.getString("billNo"));
                    row.put("returnStateStr", returned ? "已归还（" + u.getString("returnDate") + "）" : "未归还");
                    row.put("managerName", ProjectActions.userName(store, u.getIntValue("userId")));
                    row.put("statusStr", "已审核");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 项目的配送单（材料签收 MaterialDistributionActivity 请求码355：companyname 在顶层，data.items[{number,num 待确认的材料数,
        // djId,status 已确认/待确认,date,dateyear,datemd,datehm,totalQty}] 与 data.data[{ID,projectName,projectAddress,floorCode,
        // roomCode}]）：pId 项目中已审核的申购单
        server.on(DISTRIBUTION, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("pId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在");
                }
                JSONArray items = new JSONArray();
                for (JSONObject o : ProjectActions.reversed(store.where("purchaseOrders", "projectId", p.getIntValue("id")))) {
                    if (o.getIntValue("status") < 2) {
                        continue;
                    }
                    String date = UsersActions.str(o.getString("sendDate"));
                    JSONObject item = new JSONObject(true);
                    item.put("number", o.getString("billNo"));
                    item.put("num", o.getIntValue("signed") == 1 ? "0" : String.valueOf(o.getJSONArray("lines").size()));
                    item.put("djId", String.valueOf(o.getIntValue("id")));
                    item.put("status", o.getIntValue("signed") == 1 ? "已确认" : "待确认");
                    item.put("date", date);
                    item.put("dateyear", date.length() >= 4 ? date.substring(0, 4) : "");
                    item.put("datemd", date.length() >= 10 ? date.substring(5, 10) : "");
                    item.put("datehm", "");
                    item.put("totalQty", quantity(o).intValue());
                    items.add(item);
                }
                JSONObject head = new JSONObject(true);
                head.put("ID", p.getIntValue("id"));
                head.put("projectName", ProjectActions.name(p));
                head.put("projectAddress", UsersActions.str(p.getString("address")));
                head.put("floorCode", "");
                head.put("roomCode", "");
                JSONArray heads = new JSONArray();
                heads.add(head);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("data", heads);
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject obj = AppServer.ok(data);
                obj.put("companyname", company == null ? "" : company.getString("companyName"));
                return obj;
            }
        });

        // 配送单的材料（BillOfMaterialActivity 配送详情，请求码355：data 的 status 1 可确认、2 已确认，items[{repertoryId,requestOrder,
        // j_name,J_Spec,expend 数量,unitPrice,ststus,imgPath}]、attachments、projectinfo[{ID,projectName,number}] 等）
        server.on(DISTRIBUTION, "djDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                if (o == null || o.getIntValue("status") < 2) {
                    return AppServer.result(400, "配送单不存在或已删除");
                }
                String state = o.getIntValue("signed") == 1 ? "1" : "0";
                JSONArray items = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject g = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
                    JSONObject item = new JSONObject(true);
                    item.put("repertoryId", o.getIntValue("id") * 100 + i);
                    item.put("requestOrder", o.getIntValue("id"));
                    item.put("j_name", g == null ? "" : g.getString("goodsName"));
                    item.put("J_Spec", g == null ? "" : g.getString("j_spec"));
                    item.put("expend", number(lines.getJSONObject(i).getBigDecimal("num")));
                    item.put("unitPrice", g == null ? "0" : g.getString("price"));
                    item.put("ststus", state);
                    item.put("imgPath", OrderActions.picture(g));
                    items.add(item);
                }
                JSONObject info = new JSONObject(true);
                JSONObject p = store.find("projects", o.getIntValue("projectId"));
                info.put("ID", o.getIntValue("projectId"));
                info.put("projectName", p == null ? "" : ProjectActions.name(p));
                info.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                info.put("floorCode", "");
                info.put("roomCode", "");
                info.put("number", "单据(" + o.getString("billNo") + ")");
                JSONArray infos = new JSONArray();
                infos.add(info);
                JSONObject data = new JSONObject(true);
                data.put("isShowSignPerson", 0);
                data.put("isConfirmBtn", 0);
                data.put("isRevokeBtn", 0);
                data.put("status", o.getIntValue("signed") == 1 ? 2 : 1);
                data.put("items", items);
                data.put("attachments", o.getJSONArray("signImages") == null ? new JSONArray() : o.getJSONArray("signImages"));
                data.put("requestIDs", String.valueOf(o.getIntValue("id")));
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("projectinfo", infos);
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject obj = AppServer.ok(data);
                obj.put("companyname", company == null ? "" : company.getString("companyName"));
                return obj;
            }
        });

        // 材料签收确认（BillOfMaterialActivity 请求码732：djId、pId，path 为签收照片，逗号分隔）：未确认的配送单记为已签收
        server.on(DISTRIBUTION, "allok", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                if (o == null || o.getIntValue("status") < 2 || o.getIntValue("signed") == 1) {
                    return AppServer.result(400, o == null ? "配送单不存在或已删除" : "配送单已确认");
                }
                JSONArray images = new JSONArray();
                for (String path : req.get("path").split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject image = new JSONObject(true);
                        image.put("path", path.trim());
                        images.add(image);
                    }
                }
                o.put("signed", 1);
                o.put("signTime", CommonActions.now());
                o.put("signImages", images);
                return AppServer.result(200, "确认成功");
            }
        });

        // 项目材料的标签（BillOfMaterialActivity 请求码4707：data.rows[{id,name}]，id 2 全部、0 主材、1 辅材）
        server.on(PROJECT_MATERIAL, "materiallisttab", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                String[][] tabs = {{"2", "全部"}, {"0", "主材"}, {"1", "辅材"}};
                for (String[] tab : tabs) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", tab[0]);
                    row.put("name", tab[1]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 项目材料的品牌与分类（BillOfMaterialActivity 请求码4962：data.brandrows、categoryRows[{id,pid,name}]）
        server.on(PROJECT_MATERIAL, "newfilterlistbytree", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("brandrows", store.list("materialBrands"));
                data.put("categoryRows", store.list("materialCategories"));
                return AppServer.ok(data);
            }
        });

        // 项目材料（BillOfMaterialActivity 请求码355：data.items[{repertoryId,SaleOrder,goodsId,j_name,J_Spec,expend 数量,
        // unitPrice,totalPrice,ststus,type}] 与 data.data 的 totalQty、totalAmount、projectName、companyname、propertyName）：
        // pId 项目各申购单（未提交的除外）按材料合计；tabIndex 0 主材、1 辅材，brandId、categoryId、clName（名称关键字）筛选；带 pageIndex 时分页
        server.on(PROJECT_MATERIAL, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("pId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在");
                }
                java.util.Map<Integer, BigDecimal> quantities = new java.util.LinkedHashMap<>();
                for (JSONObject o : store.where("purchaseOrders", "projectId", p.getIntValue("id"))) {
                    JSONArray lines = o.getJSONArray("lines");
                    for (int i = 0; o.getIntValue("status") > 0 && i < lines.size(); i++) {
                        int goodsId = lines.getJSONObject(i).getIntValue("goodsId");
                        BigDecimal had = quantities.containsKey(goodsId) ? quantities.get(goodsId) : BigDecimal.ZERO;
                        quantities.put(goodsId, had.add(lines.getJSONObject(i).getBigDecimal("num")));
                    }
                }
                String tab = req.get("tabIndex");
                JSONArray items = new JSONArray();
                BigDecimal qty = BigDecimal.ZERO;
                BigDecimal amount = BigDecimal.ZERO;
                for (JSONObject g : goods(store, req)) {
                    BigDecimal num = quantities.get(g.getIntValue("id"));
                    if (num == null || ((tab.equals("0") || tab.equals("1")) && !tab.equals(g.getString("j_property")))
                            || !g.getString("goodsName").contains(req.get("clName").trim())) {
                        continue;
                    }
                    BigDecimal price = g.getBigDecimal("price").multiply(num).setScale(2, BigDecimal.ROUND_HALF_UP);
                    JSONObject item = new JSONObject(true);
                    item.put("repertoryId", g.getIntValue("id"));
                    item.put("SaleOrder", p.getIntValue("id"));
                    item.put("goodsId", String.valueOf(g.getIntValue("id")));
                    item.put("j_name", g.getString("goodsName"));
                    item.put("J_Spec", g.getString("j_spec"));
                    item.put("expend", number(num));
                    item.put("unitPrice", g.getString("price"));
                    item.put("totalPrice", price.toPlainString());
                    item.put("ststus", "1");
                    item.put("type", g.getIntValue("j_property"));
                    items.add(item);
                    qty = qty.add(num);
                    amount = amount.add(price);
                }
                JSONObject summary = projectRow(store, p);
                summary.put("ID", p.getIntValue("id"));
                summary.put("projectName", ProjectActions.name(p));
                summary.put("totalQty", number(qty));
                summary.put("totalAmount", amount.toPlainString());
                JSONObject data = new JSONObject(true);
                data.put("items", req.getInt("pageIndex") > 0 ? Store.page(items, req) : items);
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("data", summary);
                return AppServer.ok(data);
            }
        });

        // 甲供材料列表（MaterialScienceListActivity 请求码355：data.data[{ID,projectName,companyname,propertyName,floorCode,
        // roomCode,usertype}] 与 data.items[{ID,j_name,J_Spec,j_cNumber,j_baseUnit,toData,j_remark,issubmit,j_status,readstatus,
        // isDel,type}]）；pId 为项目，isDel 为标签序号，取同 isDel 的材料
        server.on(OWNER_GOODS, "aList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("pId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在");
                }
                JSONObject head = projectRow(store, p);
                head.put("ID", p.getIntValue("id"));
                head.put("projectName", ProjectActions.name(p));
                head.put("jgclissubmit", 0);
                head.put("usertype", 0);
                JSONArray heads = new JSONArray();
                heads.add(head);
                JSONArray items = new JSONArray();
                for (JSONObject m : store.where("ownerMaterials", "projectId", p.getIntValue("id"))) {
                    if (req.get("isDel").equals(m.getString("isDel"))) {
                        items.add(ownerItem(m));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("data", heads);
                data.put("items", items);
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                return AppServer.ok(data);
            }
        });

        // 甲供材料详情（MateMaterialDetailsActivity 请求码355：usertype 在顶层，data.items[{ID,j_name,...,imgpaths}]）
        server.on(OWNER_GOODS, "aDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerMaterials", req.getInt("clId"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject item = ownerItem(m);
                item.put("imgpaths", CustomerActions.images(m.getString("photolist")));
                JSONArray items = new JSONArray();
                items.add(item);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                JSONObject obj = AppServer.ok(data);
                obj.put("usertype", "0");
                return obj;
            }
        });

        // 甲供材料的修订记录（MateMaterialDetailsActivity 请求码357：data.items[{ID,num,description,createTime,userName}]）
        server.on(OWNER_GOODS, "udpateRecord", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerMaterials", req.getInt("clId"));
                JSONObject data = new JSONObject(true);
                data.put("items", m == null || m.getJSONArray("records") == null ? new JSONArray() : m.getJSONArray("records"));
                data.put("totalsize", data.getJSONArray("items").size());
                data.put("pageCount", 1);
                data.put("j_cNumber", m == null ? "" : m.getString("j_cNumber"));
                return AppServer.ok(data);
            }
        });

        // 确认收货（aOK：已提交未到货的改为已到货）、驳回（aNo：已提交未到货的改为驳回）、提交（tj：草稿或驳回的改为已提交）、
        // 删除（delcl）；MateMaterialDetailsActivity 与 MaterialScienceListActivity，clId 为材料
        server.on(OWNER_GOODS, "aOK", true, ownerState(store, 1, 0, "j_status", 1, "已确认收货"));
        server.on(OWNER_GOODS, "aNo", true, ownerState(store, 1, 0, "issubmit", 2, "已驳回"));
        server.on(OWNER_GOODS, "tj", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerMaterials", req.getInt("clId"));
                if (m == null || m.getIntValue("issubmit") == 1) {
                    return AppServer.result(400, m == null ? "材料不存在或已删除" : "材料已提交");
                }
                m.put("issubmit", 1);
                return AppServer.result(200, "提交成功");
            }
        });
        server.on(OWNER_GOODS, "delcl", true, store.removeAction("ownerMaterials", "clId"));

        // 新增甲供材料（AddMaterialActivity 请求码20872：pId、j_name、J_Spec、j_cNumber、j_baseUnit、toData、j_remark、photolist），
        // 为公司添加（type "0"）的草稿
        server.on(OWNER_GOODS, "aAdd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("projects", req.getInt("pId")) == null || req.get("j_name").trim().isEmpty() || req.get("j_cNumber").trim().isEmpty()) {
                    return AppServer.result(400, "请填写完整信息");
                }
                JSONObject m = new JSONObject(true);
                m.put("projectId", req.getInt("pId"));
                for (String f : new String[]{"j_name", "J_Spec", "j_cNumber", "j_baseUnit", "toData", "j_remark", "photolist"}) {
                    m.put(f, req.get(f));
                }
                m.put("issubmit", 0);
                m.put("j_status", 0);
                m.put("isDel", "0");
                m.put("type", "0");
                store.add("ownerMaterials", m);
                return AppServer.result(200, "添加成功");
            }
        });

        // 新建消耗单的初始数据（NewConsumptionListActivity 请求码357，字段在顶层：num 单据号、companycode、isChonse 是否选审批流程、
        // isShowTaxRate 是否显示税率）
        server.on(LABOR_EXPEND, "getcode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = FinanceActions.numbered(store, req, "consumptions", "XH");
                obj.put("isChonse", 0);
                obj.put("isShowTaxRate", 0);
                return obj;
            }
        });

        // 选择项目（ChoseProjectActivity：isSign 2 消耗单的施工项目，isSign 1 跟进标准的关联项目；keyWord，分页；
        // data.rows[{id,projectName}]）
        AppServer.Action projectRows = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject p : Store.page(ProjectActions.projects(store, req), req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("projectName", ProjectActions.name(p));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
        server.on("/newmobilehandle/applyAccept.ashx", "projectlist", true, projectRows);
        server.on("/mobileHandle/myproject/mysigninadd.ashx", "myprojectlist", true, projectRows);

        // 项目的供应商（SelectSupplierActivity 请求码355：data.rows[{id,name}]），表 suppliers，按关键字 keyWord 筛选
        server.on("/mobileHandle/myproject/projectaccountsdetail.ashx", "supplierlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject s : store.matching("suppliers", req)) {
                    if (s.getString("name").contains(req.get("keyWord").trim())) {
                        rows.add(Store.pick(s, "id", "name"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 消耗单可选的工料（AddSubcribeActivity 请求码357：data 的 rows[{id,proposedId,name,quotaType,typeName,systemPrice,
        // number,unitName,consumedCount,requestedCount,marketPrice,unitPrice,salesPrice,spec,planTaxRate}]、QuotaType[{id,pid,name}]、
        // projectQuotaType[{id,str}]）：材料库的材料，除去 goodsid 中已选的，按关键字 keyWord、类型 typeId（材料类别
        // materialClasses）与分类 id（materialCategories，含下级）筛选；QuotaType 为分类树，projectQuotaType 为材料类别
        server.on(REQUEST_ORDER, "quotadetaillist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<String> chosen = java.util.Arrays.asList(req.get("goodsid").split(","));
                int type = req.getInt("typeId");
                int category = req.getInt("id");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : store.matching("goods", req)) {
                    JSONObject parent = store.find("materialCategories", g.getIntValue("categoryId"));
                    boolean ok = (type == 0 || g.getIntValue("commconfigId") == type) && (category == 0
                            || g.getIntValue("categoryId") == category || parent != null && parent.getIntValue("pid") == category);
                    if (ok && !chosen.contains(g.getString("id")) && (g.getString("goodsName") + g.getString("j_number")).contains(req.get("keyWord").trim())) {
                        found.add(g);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject g : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("proposedId", 0);
                    row.put("name", g.getString("goodsName"));
                    row.put("quotaType", g.getString("j_spec"));
                    row.put("typeName", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
                    row.put("systemPrice", "¥" + number(g.getBigDecimal("price")));
                    row.put("number", g.getString("j_number"));
                    row.put("unitName", g.getString("unit"));
                    row.put("consumedCount", consumed(store, g.getIntValue("id")));
                    row.put("requestedCount", 0);
                    row.put("marketPrice", number(g.getBigDecimal("price")));
                    row.put("unitPrice", number(g.getBigDecimal("price")));
                    row.put("salesPrice", number(g.getBigDecimal("price")));
                    row.put("spec", g.getString("j_spec"));
                    row.put("planTaxRate", "0");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("QuotaType", store.list("materialCategories"));
                JSONArray types = new JSONArray();
                for (JSONObject c : store.list("materialClasses")) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", c.getIntValue("id"));
                    t.put("str", c.getString("commConfigName"));
                    types.add(t);
                }
                data.put("projectQuotaType", types);
                return AppServer.ok(data);
            }
        });

        // 保存消耗单（NewConsumptionListActivity 请求码20872：billNo、projectId、userType 0供应商1承包方2工人、userId、contactId、
        // remark、imagePath、json[{id,num,stockerId 材料,...}]；saveandsubmit=1 时保存并提交；回应 msg、data.id）；
        // 没有材料或数量不大于0时拒绝
        server.on(LABOR_EXPEND, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = new JSONObject(true);
                String refused = ConsumptionActions.fill(store, req, c);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                c.put("billNo", req.get("billNo").isEmpty() ? FinanceActions.number(store, "consumptions", "XH") : req.get("billNo"));
                c.put("status", req.getInt("saveandsubmit") == 1 ? 1 : 0);
                c.put("userId", req.userId());
                c.put("userName", UsersActions.str(req.user.getString("realName")));
                c.put("createTime", CommonActions.now());
                c.put("date", CommonActions.now().substring(0, 10));
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("consumptions", c));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", req.getInt("saveandsubmit") == 1 ? "提交成功" : "保存成功");
                return obj;
            }
        });

        // 消耗单详情（ConsumptionListSDetailsActivity 请求码732：data 的 projectId、status、companycode、isChonseFlow、workFlow、
        // myWorkFlow、workFlowName、auditBtn、billNo、projectName、billFeeStr、btnBillShow、totalAmount、totalQty 与
        // rows[{id,stockerDetailInfo,name,typeName,spec,totalAmount,summation,exname,qty,unitName,tRemark}]）
        server.on(LABOR_EXPEND, "detailslist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("consumptions", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject project = store.find("projects", c.getIntValue("projectId"));
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = new JSONObject(true);
                data.put("projectId", c.getIntValue("projectId"));
                data.put("status", c.getIntValue("status"));
                data.put("companycode", company == null ? "" : company.getString("companyCode"));
                data.put("isChonseFlow", 0);
                data.put("workFlow", 0);
                data.put("myWorkFlow", 0);
                data.put("workFlowName", "");
                // 已提交的可审核（1）或反审核（2），见 ConsumptionActions
                data.put("auditBtn", c.getIntValue("status") != 1 ? 0 : c.getBooleanValue("audited") ? 2 : 1);
                data.put("billNo", c.getString("billNo"));
                data.put("projectName", project == null ? "" : ProjectActions.name(project));
                data.put("billFeeStr", "0");
                data.put("btnBillShow", 0);
                data.put("totalAmount", total(store, c));
                data.put("totalQty", quantity(c));
                // 改单页（NewConsumptionListEditActivity）另读往来单位、备注与图片
                JSONObject supplier = c.getIntValue("supplierType") == 0 ? store.find("suppliers", c.getIntValue("supplierId")) : null;
                data.put("userType", c.getIntValue("supplierType"));
                data.put("userId", c.getIntValue("supplierId"));
                data.put("userName", supplier == null ? "" : supplier.getString("name"));
                JSONObject contract = store.find("supplierContracts", c.getIntValue("contactId"));
                data.put("contractId", contract == null ? 0 : contract.getIntValue("id"));
                data.put("contractName", contract == null ? "" : UsersActions.str(contract.getString("name")));
                data.put("remark", UsersActions.str(c.getString("remark")));
                data.put("imageRows", CustomerActions.images(c.getString("imagePath")));
                JSONArray rows = new JSONArray();
                JSONArray lines = c.getJSONArray("lines");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    if (g == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id") * 100 + i + 1);
                    row.put("stockerDetailInfo", g.getIntValue("id"));
                    row.put("name", g.getString("goodsName"));
                    row.put("typeName", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
                    row.put("spec", g.getString("j_spec"));
                    row.put("totalAmount", g.getBigDecimal("price").multiply(line.getBigDecimal("num")).setScale(2, BigDecimal.ROUND_HALF_UP));
                    row.put("summation", number(g.getBigDecimal("price")));
                    // 改单页的行另读单价与税率（单据不记税率）
                    row.put("unitPrice", number(g.getBigDecimal("price")));
                    row.put("taxrate", "0");
                    row.put("exname", "");
                    row.put("qty", number(line.getBigDecimal("num")));
                    row.put("unitName", g.getString("unit"));
                    row.put("tRemark", UsersActions.str(line.getString("remark")));
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 甲供材料的状态变更：材料须为 issubmit 等于 submitted 且 j_status 等于 arrived 的，field 改为 value
     */
    static AppServer.Action ownerState(final Store store, final int submitted, final int arrived, final String field, final int value,
                                       final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerMaterials", req.getInt("clId"));
                if (m == null || m.getIntValue("issubmit") != submitted || m.getIntValue("j_status") != arrived) {
                    return AppServer.result(400, m == null ? "材料不存在或已删除" : "材料状态已变更，请刷新");
                }
                m.put(field, value);
                return AppServer.result(200, msg);
            }
        };
    }

    static JSONObject ownerItem(JSONObject m) {
        JSONObject item = Store.pick(m, "j_name", "J_Spec", "j_cNumber", "j_baseUnit", "toData", "j_remark", "issubmit", "j_status",
                "isDel", "type");
        item.put("ID", m.getIntValue("id"));
        item.put("readstatus", m.getIntValue("j_status") == 1 ? "已确认" : m.getIntValue("issubmit") == 2 ? "已驳回" : "待确认");
        return item;
    }

    /**
     * 项目列表的一行（AllModularListActivity 的 beforeacceptanceBind 读取的字段）；CLPSIsNotConfiromCount 为待签收的配送单（已审核未确认的申购单）数，aGoodsIsNotConfirmCount 为已提交未确认收货的甲供材料数
     */
    static JSONObject projectRow(Store store, JSONObject p) {
        JSONObject customer = store.find("customers", p.getIntValue("customerId"));
        JSONObject company = store.find("companies", p.getIntValue("companyId"));
        int waiting = 0;
        for (JSONObject o : store.where("purchaseOrders", "projectId", p.getIntValue("id"))) {
            waiting += o.getIntValue("status") == 2 && o.getIntValue("signed") == 0 ? 1 : 0;
        }
        JSONObject row = new JSONObject(true);
        row.put("projectId", p.getIntValue("id"));
        row.put("projectname", ProjectActions.name(p));
        row.put("propertyName", ProjectActions.name(p));
        row.put("floorCode", "");
        row.put("roomCode", "");
        row.put("summation", "");
        row.put("expend", "");
        row.put("imgPath", "");
        row.put("projectType", p.getIntValue("projectType"));
        row.put("designname", ProjectActions.userName(store, p.getIntValue("designerId")));
        row.put("clientname", customer == null ? "" : customer.getString("name"));
        row.put("contactMobile", customer == null ? "" : customer.getString("mobile"));
        row.put("projectaddress", UsersActions.str(p.getString("address")));
        row.put("iscloud", 0);
        row.put("companyname", company == null ? "" : company.getString("companyName"));
        row.put("CLPSIsNotConfiromCount", waiting);
        int unconfirmed = 0;
        for (JSONObject m : store.where("ownerMaterials", "projectId", p.getIntValue("id"))) {
            unconfirmed += m.getIntValue("issubmit") == 1 && m.getIntValue("j_status") == 0 ? 1 : 0;
        }
        row.put("aGoodsIsNotConfirmCount", unconfirmed);
        return row;
    }

    /**
     * 本公司的材料，按请求的 categoryId（含下级分类）、brandId、commconfigId 与关键字（keyword 或 keyWord）筛选，id 从小到大
     */
    static List<JSONObject> goods(Store store, Req req) {
        String keyWord = req.get("keyWord").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : ProjectActions.reversed(store.matching("goods", req))) {
            int category = g.getIntValue("categoryId");
            JSONObject parent = store.find("materialCategories", category);
            boolean ok = req.getInt("categoryId") == 0 || category == req.getInt("categoryId")
                    || (parent != null && parent.getIntValue("pid") == req.getInt("categoryId"));
            ok = ok && (req.getInt("brandId") == 0 || g.getIntValue("brandId") == req.getInt("brandId"));
            ok = ok && (req.getInt("commconfigId") == 0 || g.getIntValue("commconfigId") == req.getInt("commconfigId"));
            String text = g.getString("goodsName") + g.getString("j_number") + g.getString("j_spec");
            if (ok && (keyWord.isEmpty() || text.contains(keyWord))) {
                found.add(g);
            }
        }
        return found;
    }

    /**
     * 单据的金额：各行数量乘材料单价之和
     */
    static BigDecimal total(Store store, JSONObject order) {
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject g = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
            if (g != null) {
                sum = sum.add(g.getBigDecimal("price").multiply(lines.getJSONObject(i).getBigDecimal("num")));
            }
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 单据各行数量之和
     */
    static BigDecimal quantity(JSONObject order) {
        BigDecimal qty = BigDecimal.ZERO;
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            qty = qty.add(lines.getJSONObject(i).getBigDecimal("num"));
        }
        return qty;
    }

    /**
     * 材料在各消耗单中已消耗的数量
     */
    static BigDecimal consumed(Store store, int goodsId) {
        BigDecimal qty = BigDecimal.ZERO;
        for (JSONObject c : store.list("consumptions")) {
            JSONArray lines = c.getJSONArray("lines");
            for (int i = 0; lines != null && i < lines.size(); i++) {
                if (lines.getJSONObject(i).getIntValue("goodsId") == goodsId) {
                    qty = qty.add(lines.getJSONObject(i).getBigDecimal("num"));
                }
            }
        }
        return qty;
    }

    static String number(BigDecimal value) {
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    static String name(Store store, String table, int id) {
        JSONObject row = store.find(table, id);
        return row == null ? "" : UsersActions.str(row.getString("name"));
    }

    /**
     * 项目业主的客户等级（gradeId），没有时为0
     */
    static int grade(Store store, int projectId) {
        JSONObject p = store.find("projects", projectId);
        JSONObject owner = p == null ? null : store.find("customers", p.getIntValue("customerId"));
        return owner == null ? 0 : owner.getIntValue("gradeId");
    }

    /**
     * 筛选组：name 与 chilModuleRows[{id,str}]（id 从0起）
     */
    static JSONObject screen(String name, String... options) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < options.length; i++) {
            JSONObject row = new JSONObject(true);
            row.put("id", i);
            row.put("str", options[i]);
            rows.add(row);
        }
        JSONObject module = new JSONObject(true);
        module.put("name", name);
        module.put("chilModuleRows", rows);
        return module;
    }

    static JSONObject deviceRow(Store store, JSONObject d) {
        int status = d.getIntValue("status");
        JSONObject row = Store.pick(d, "id", "type", "name", "number", "barCode", "status");
        row.put("categoryName", name(store, "deviceCategories", d.getIntValue("categoryId")));
        row.put("brandName", name(store, "deviceBrands", d.getIntValue("brandId")));
        row.put("statusStr", status > 0 && status < DEVICE_STATES.length ? DEVICE_STATES[status] : "");
        row.put("statusStrcolor", status == 2 ? "#FF9800" : "#25B869");
        row.put("statusStrbgcolor", status == 2 ? "#FFF3E0" : "#E8F8EF");
        row.put("storehouseName", name(store, "storehouses", d.getIntValue("storehouseId")));
        JSONObject project = store.find("projects", d.getIntValue("projectId"));
        row.put("projectName", project == null ? "" : ProjectActions.name(project));
        return row;
    }
}
