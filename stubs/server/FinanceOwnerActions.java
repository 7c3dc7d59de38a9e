package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：工作台财务列表各行的详情（/newmobilehandle/Finance.ashx）：项目保证金的一笔定金（projectdjdetail）、
 * 会计流水的一笔（financewaterdetail）、主材销售单的出库单与其中一种材料（llckorderdetail、goodsdetail）、
 * 开票申请（invoicedetail）、维修基金的一次维修与退款记录（repaireinfodetail、returndetail）。
 * 各详情取自 FinanceActions 的种子表（depositProjects、financeFlows、materialSales、invoices、repairFunds）的行与其 items。
 */
class FinanceOwnerActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 付款通知的费用明细（PaymentDetailsActivity num 2：SKQS 为通知的 skqsid、pId 为项目、type 2 水电、3 增项、4 其他、5 减项：
        // data{items[{pId,Id,SKQSName,addmoney,addTitle,createBy,createTime}],hj,totalsize,pageCount,pdata{SKQSName,username,
        // createtime,projectAddress,projectName,floorCode,roomCode}}）；增项为该项目的增项应收（byTypeID 2），其余各类没有记录时为空
        server.on("/mobileHandle/financial/paymentNotice.ashx", "costDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = null;
                for (JSONObject row : store.where("paymentNotices", "projectId", req.getInt("pId"))) {
                    n = row.getIntValue("skqsid") == req.getInt("SKQS") ? row : n;
                }
                JSONObject project = n == null ? null : store.find("projects", n.getIntValue("projectId"));
                JSONObject plan = n == null ? null : store.find("shouldGatherings", n.getIntValue("gatheringId"));
                if (project == null || plan == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray items = new JSONArray();
                BigDecimal sum = BigDecimal.ZERO;
                for (JSONObject g : store.where("shouldGatherings", "projectId", project.getIntValue("id"))) {
                    if (req.getInt("type") == 3 && g.getIntValue("byTypeID") == 2) {
                        JSONObject item = new JSONObject(true);
                        item.put("pId", project.getIntValue("id"));
                        item.put("Id", g.getIntValue("id"));
                        item.put("SKQSName", plan.getString("title"));
                        item.put("addmoney", FinanceActions.text(FinanceActions.dec(g.getString("receivable"))));
                        item.put("addTitle", g.getString("title"));
                        item.put("createBy", g.getString("createByName"));
                        item.put("createTime", g.getString("createDate"));
                        items.add(item);
                        sum = sum.add(FinanceActions.dec(g.getString("receivable")));
                    }
                }
                JSONObject pdata = new JSONObject(true);
                pdata.put("SKQSName", plan.getString("title"));
                pdata.put("username", plan.getString("createByName"));
                pdata.put("createtime", n.getString("createTime"));
                pdata.put("projectAddress", project.getString("address"));
                pdata.put("projectName", project.getString("name"));
                pdata.put("floorCode", "");
                pdata.put("roomCode", "");
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("hj", sum.intValue());
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("pdata", pdata);
                return AppServer.ok(data);
            }
        });

        // 一笔定金（DepositDetailsActivity：id 为 depositProjects 的 items 之一，type 为其类型：data{id,nbame,statusStr,type,
        // createTime,dateOfReceipt,receivableDeposit,discountamount,notRealprice,realprice,deducted,returnPrice,imageRows}）
        server.on(FinanceActions.FINANCE, "projectdjdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject project : store.matching("depositProjects", req)) {
                    JSONObject item = FinanceActions.byId(project.getJSONArray("items"), req.getInt("id"));
                    if (item != null && item.getIntValue("type") == req.getInt("type")) {
                        BigDecimal should = FinanceActions.dec(item.getString("receivableDeposit"));
                        BigDecimal notPaid = FinanceActions.dec(item.getString("notRceivablePrice"));
                        JSONObject data = Store.pick(item, "id", "statusStr", "createTime", "dateOfReceipt");
                        data.put("nbame", item.getString("name"));
                        data.put("type", item.getIntValue("type") == 1 ? "装修押金" : "其他押金");
                        data.put("receivableDeposit", FinanceActions.text(should));
                        data.put("discountamount", FinanceActions.text(FinanceActions.dec(item.getString("discount"))));
                        data.put("notRealprice", FinanceActions.text(notPaid));
                        data.put("realprice", FinanceActions.text(should.subtract(notPaid)));
                        data.put("deducted", FinanceActions.text(FinanceActions.dec(item.getString("deducted"))));
                        data.put("returnPrice", FinanceActions.text(FinanceActions.dec(item.getString("returnPrice"))));
                        data.put("imageRows", new JSONArray());
                        return AppServer.ok(data);
                    }
                }
                return AppServer.result(400, "记录不存在或已删除");
            }
        });

        // 一笔流水（FlowPaymentDetailsActivity：data{id,costCode,statusStr,makeTableTime,makeUserName,clientUserName,
        // receivablePrice,realPrice,discountNumber,appendtitle,accountName,invoiceAmount,notInvoiceAmount,invoiceCount,remark,
        // imageRows}），单据编号与折扣取自流水的来源单据（收款单或付款单），开票为该项目的开票申请
        server.on(FinanceActions.FINANCE, "financewaterdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject flow = store.find("financeFlows", req.getInt("id"));
                if (flow == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject source = flow.getString("sourceTable") == null ? null
                        : store.find(flow.getString("sourceTable"), flow.getIntValue("sourceId"));
                BigDecimal price = FinanceActions.dec(flow.getString("price"));
                BigDecimal discount = BigDecimal.ZERO;
                JSONArray details = source == null ? null : source.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    discount = discount.add(FinanceActions.dec(details.getJSONObject(i).getString("discountPrice")));
                }
                BigDecimal invoiced = BigDecimal.ZERO;
                int count = 0;
                for (JSONObject v : store.where("invoices", "projectId", flow.getIntValue("projectId"))) {
                    invoiced = invoiced.add(FinanceActions.dec(v.getString("invoiceAmount")));
                    count++;
                }
                JSONObject data = new JSONObject(true);
                data.put("id", flow.getIntValue("id"));
                data.put("costCode", source == null ? flow.getString("title") : source.getString("costCode"));
                data.put("statusStr", flow.getIntValue("type") == 1 ? "收入" : "支出");
                data.put("makeTableTime", flow.getString("createTime"));
                data.put("makeUserName", flow.getString("userName"));
                data.put("clientUserName", source == null ? "" : UsersActions.str(source.getString(
                        flow.getIntValue("type") == 1 ? "clientName" : "bankUser")));
                data.put("receivablePrice", FinanceActions.text(price.add(discount)));
                data.put("realPrice", FinanceActions.text(price));
                data.put("discountNumber", FinanceActions.text(discount));
                data.put("appendtitle", flow.getString("title"));
                data.put("accountName", flow.getString("account"));
                data.put("invoiceAmount", FinanceActions.text(invoiced));
                data.put("notInvoiceAmount", FinanceActions.text(price.subtract(invoiced).max(BigDecimal.ZERO)));
                data.put("invoiceCount", count);
                data.put("remark", source == null ? "" : UsersActions.str(source.getString("remark")));
                data.put("imageRows", CustomerActions.images(source == null ? "" : source.getString(
                        flow.getIntValue("type") == 1 ? "imagePath" : "file")));
                return AppServer.ok(data);
            }
        });

        // 主材销售的一张出库单（SalesDetailsDetailsActivity：id 为 materialSales 的 items 之一：data{number,makeOrderName,
        // totalAmount,address,remarks,imageRows,rows[{id,image_url,j_name,J_barCode,J_Spec,J_UnitCost,expend,totalPrice}]}）
        server.on(FinanceActions.FINANCE, "llckorderdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject sale : store.matching("materialSales", req)) {
                    JSONObject item = FinanceActions.byId(sale.getJSONArray("items"), req.getInt("id"));
                    if (item != null) {
                        JSONObject data = Store.pick(item, "id", "number", "makeOrderName", "totalAmount");
                        data.put("address", sale.getString("address"));
                        data.put("remarks", UsersActions.str(sale.getString("remarks")));
                        data.put("imageRows", new JSONArray());
                        JSONArray rows = new JSONArray();
                        JSONArray goods = item.getJSONArray("goods");
                        for (int i = 0; goods != null && i < goods.size(); i++) {
                            JSONObject g = goods.getJSONObject(i);
                            JSONObject row = Store.pick(g, "id", "j_name");
                            row.put("image_url", UsersActions.str(g.getString("goodsPicture")));
                            row.put("J_barCode", g.getString("j_barCode"));
                            row.put("J_Spec", g.getString("j_spec"));
                            row.put("J_UnitCost", g.getString("unitName"));
                            row.put("expend", g.getString("totalQty"));
                            row.put("totalPrice", g.getString("totalAmount"));
                            rows.add(row);
                        }
                        data.put("rows", rows);
                        return AppServer.ok(data);
                    }
                }
                return AppServer.result(400, "记录不存在或已删除");
            }
        });

        // 出库单中的一种材料（SalesMaterialDetailsActivity：salebillid 为出库单、id 为其 goods 之一：data{goodsPicture,j_name,
        // j_spec,j_barCode,bName,cName,locality,unitName,totalQty,j_salePrice,totalAmount}）
        server.on(FinanceActions.FINANCE, "goodsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject sale : store.matching("materialSales", req)) {
                    JSONObject item = FinanceActions.byId(sale.getJSONArray("items"), req.getInt("salebillid"));
                    JSONObject g = item == null ? null : FinanceActions.byId(item.getJSONArray("goods"), req.getInt("id"));
                    if (g != null) {
                        return AppServer.ok(Store.pick(g, "id", "goodsPicture", "j_name", "j_spec", "j_barCode", "bName", "cName",
                                "locality", "unitName", "totalQty", "j_salePrice", "totalAmount"));
                    }
                }
                return AppServer.result(400, "记录不存在或已删除");
            }
        });

        // 一笔开票申请（TicketOpeningDetailsActivity：projectid 与 id：data{id,billNo,statusStr,projectName,costCode,makeOrderName,
        // amount,vat,createTime,billingDate,expirationDate,invoiceTypeStr,invoiceNumber,headerTypeStr,invoiceHeader,bank}）
        server.on(FinanceActions.FINANCE, "invoicedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject v = store.find("invoices", req.getInt("id"));
                if (v == null || (v.getIntValue("projectId") > 0 && v.getIntValue("projectId") != req.getInt("projectid"))) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject project = store.find("projects", v.getIntValue("projectId"));
                JSONObject type = store.find("invoiceBases", v.getIntValue("invoiceTypeId"));
                JSONObject data = Store.pick(v, "id", "createTime", "invoiceHeader", "bank", "expirationDate");
                data.put("billNo", v.getString("invoiceApplyNo"));
                data.put("costCode", v.getString("invoiceApplyNo"));
                data.put("statusStr", FinanceActions.stateName(v.getIntValue("state")));
                data.put("projectName", project == null ? "" : project.getString("name"));
                data.put("makeOrderName", v.getString("createUserName"));
                BigDecimal amount = FinanceActions.dec(v.getString("invoiceAmount"));
                data.put("amount", FinanceActions.text(amount));
                BigDecimal rate = FinanceActions.dec(v.getString("taxRate"));
                data.put("vat", FinanceActions.text(amount.multiply(rate).divide(new BigDecimal(100))));
                data.put("billingDate", UsersActions.str(v.getString("billingDate")));
                data.put("invoiceTypeStr", type == null ? "" : type.getString("name"));
                data.put("invoiceNumber", UsersActions.str(v.getString("invoiceNumber")));
                data.put("headerTypeStr", v.getString("invoiceHeader") == null ? "" : "企业");
                return AppServer.ok(data);
            }
        });

        // 一次维修（FundDetailsActivity：id 为 repairFunds 的 items 之一：data{id,repairType,statusStr,valueColor,repairDate,
        // userName,receptionPeopleName,compnayId,compnayName,repairAmount,paidAmount,question,content,imageRows}）
        server.on(FinanceActions.FINANCE, "repaireinfodetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject fund : store.matching("repairFunds", req)) {
                    JSONObject item = FinanceActions.byId(fund.getJSONArray("items"), req.getInt("id"));
                    if (item != null) {
                        JSONObject data = Store.pick(item, "id", "repairDate", "content");
                        data.put("repairType", UsersActions.str(item.getString("repairType")).isEmpty() ? "保修期维修" : item.getString("repairType"));
                        data.put("statusStr", "已完成");
                        data.put("valueColor", "#33CC66");
                        data.put("userName", item.getString("maintainer"));
                        data.put("receptionPeopleName", item.getString("receptionPeople"));
                        data.put("compnayId", fund.getIntValue("companyId"));
                        data.put("compnayName", fund.getString("companyName"));
                        data.put("repairAmount", item.getString("repairAmount"));
                        data.put("paidAmount", item.getString("repairAmount"));
                        data.put("question", UsersActions.str(item.getString("question")));
                        data.put("imageRows", new JSONArray());
                        return AppServer.ok(data);
                    }
                }
                return AppServer.result(400, "记录不存在或已删除");
            }
        });

        // 一笔维修基金退款（RefundDetailsActivity：id 为 repairFunds 中 tabindex 2 的行：data{id,orderNo,createTime,returnAmount,
        // companyName,notPaidAmount,paidAmount,status,isShowButton,returnId,applyTime,auditTime,auditRemark,rows[该项目的维修基金
        // {id,projectfullname,companyName,totalAmount,balance,status,statusStr,valueColor,valueBakColor}]}）
        server.on(FinanceActions.FINANCE, "returndetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairFunds", req.getInt("id"));
                if (r == null || r.getIntValue("tabindex") != 2) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                BigDecimal back = FinanceActions.dec(r.getString("returnAmount"));
                BigDecimal paid = FinanceActions.dec(r.getString("paidAmount"));
                JSONObject data = Store.pick(r, "id", "orderNo", "companyName", "createTime", "applyTime", "auditTime", "auditRemark");
                data.put("returnAmount", FinanceActions.text(back));
                data.put("paidAmount", FinanceActions.text(paid));
                data.put("notPaidAmount", FinanceActions.text(back.subtract(paid)));
                // 进度：已付清为退款成功（3），否则已审核为退款中（2）
                data.put("status", paid.compareTo(back) >= 0 ? 3 : r.getIntValue("status"));
                data.put("isShowButton", 1);
                data.put("returnId", r.getIntValue("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject fund : store.where("repairFunds", "projectId", r.getIntValue("projectId"))) {
                    if (fund.getIntValue("tabindex") != 2) {
                        JSONObject row = Store.pick(fund, "id", "projectfullname", "companyName", "totalAmount", "balance");
                        row.put("status", fund.getIntValue("tabindex"));
                        row.put("statusStr", fund.getIntValue("tabindex") == 0 ? "保期内" : "保期外");
                        row.put("valueColor", "#ffffff");
                        row.put("valueBakColor", fund.getIntValue("tabindex") == 0 ? "#33CC66" : "#999999");
                        rows.add(row);
                    }
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }
}
