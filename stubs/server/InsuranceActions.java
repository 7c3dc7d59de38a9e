/*
 * Registers handlers on the AppServer that answer the insurance endpoints and the region list from
 * the in-memory Store. The policy lookup, the file fetch and the new-application check all go
 * through policy(), which returns the last insurances row of the project, in the order store.where
 * returns them, whose policyNumber is not empty. An application saved by NewBuyInsurance gets
 * status 0 and no policy number, so it never counts as a policy. The region handler groups regions
 * rows by province and then by city, keeping the order of first appearance. fill() adds the
 * applicant details, region, area and construction cost to a data object that its caller passes
 * in.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：项目的保险标签（InsuranceFragment、InsuranceActivity、InsuranceAdapter）与省市区列表。
 * 投保资料取自表 insuranceSettings 中公司的一行（companyId、wholeName 公司全称、creditCode 统一社会信用代码、contact、phone、mail、address、
 * confirmTips 确认投保的提示、insurer 保险公司、insurerPhone 保险公司电话“号码|分机”）；
 * 表 insurances 是项目的保单与投保单（projectId、policyNumber 保单号，投保单没有、status、startDate、endDate、
 * liability 责任险费、installation 安装工程险费、total 总保费、policyFile 保单文件，取回后为 fileUrl；
 * 投保单另有 address、area、province、city、county、userId、createTime）。
 * 替身不收保费：立即投保记下一张待支付的投保单，回答未支付，保单不因此生效。
 * 表 regions 是省市区（province、city、districts）。
 */
class InsuranceActions {

    static final String[] STATUS = {"待支付", "保障中", "已到期"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的保单（InsuranceFragment 请求码357：data 为一张保单；policyNumber 为空时显示立即投保）
        server.on("/api/Insurance/InsuranceList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject policy = policy(store, p.getIntValue("id"));
                JSONObject data = new JSONObject(true);
                if (policy != null) {
                    JSONObject company = UsersActions.company(store, req.user);
                    JSONObject setting = company == null ? null : store.first("insuranceSettings", "companyId", company.getIntValue("id"));
                    data.put("id", policy.getIntValue("id"));
                    data.put("insuranceCompanyName", setting == null ? "" : UsersActions.str(setting.getString("insurer")));
                    data.put("statusStr", STATUS[policy.getIntValue("status")]);
                    data.put("policyNumber", policy.getString("policyNumber"));
                    data.put("startDate", UsersActions.str(policy.getString("startDate")));
                    data.put("endDate", UsersActions.str(policy.getString("endDate")));
                    data.put("liabilityLnsurance", UsersActions.str(policy.getString("liability")));
                    data.put("installationInsurance", UsersActions.str(policy.getString("installation")));
                    data.put("totalPremium", UsersActions.str(policy.getString("total")));
                    data.put("insurancePhone", setting == null ? "" : UsersActions.str(setting.getString("insurerPhone")));
                    data.put("insuranceFileUrl", UsersActions.str(policy.getString("fileUrl")));
                }
                return AppServer.ok(data);
            }
        });

        // 获取保单（InsuranceAdapter 请求码5717，projectId）：保单文件交给项目的保单，列表重新加载后显示
        server.on("/api/Insurance/GetInsuranceFile", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject policy = policy(store, req.getInt("projectId"));
                if (policy == null) {
                    return AppServer.result(400, "该项目还没有生效的保单");
                }
                policy.put("fileUrl", UsersActions.str(policy.getString("policyFile")));
                return AppServer.result(200, "保单已获取");
            }
        });

        // 立即投保（InsuranceActivity 请求码20872：projectId、address、area、province、city、county）：
        // 记下一张待支付的投保单；替身不收保费，回答未支付（成功时 data.url 是保险公司的支付页面，替身没有）
        server.on("/api/Insurance/NewBuyInsurance", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (policy(store, p.getIntValue("id")) != null) {
                    return AppServer.result(400, "该项目已有生效的保单");
                }
                JSONObject row = new JSONObject(true);
                row.put("projectId", p.getIntValue("id"));
                row.put("status", 0);
                for (String f : new String[]{"address", "area", "province", "city", "county"}) {
                    row.put(f, req.get(f));
                }
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("insurances", row);
                return AppServer.result(400, "投保单已提交，保费未支付，保单未生效");
            }
        });

        // 省市区（PCA3LevelLinkageUtils：data.rows 为 [{省:[{市:[区,...]}]}]）
        server.on("/mobileHandle/publicHandler.ashx", "addresslist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, Map<String, JSONArray>> tree = new LinkedHashMap<>();
                for (JSONObject r : store.list("regions")) {
                    tree.computeIfAbsent(r.getString("province"), k -> new LinkedHashMap<>())
                            .put(r.getString("city"), r.getJSONArray("districts"));
                }
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, Map<String, JSONArray>> prov : tree.entrySet()) {
                    JSONArray cities = new JSONArray();
                    for (Map.Entry<String, JSONArray> city : prov.getValue().entrySet()) {
                        JSONObject c = new JSONObject(true);
                        c.put(city.getKey(), city.getValue());
                        cities.add(c);
                    }
                    JSONObject row = new JSONObject(true);
                    row.put(prov.getKey(), cities);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /** 项目生效的保单（有保单号的），没有时为 null */
    static JSONObject policy(Store store, int projectId) {
        List<JSONObject> rows = store.where("insurances", "projectId", projectId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!UsersActions.str(rows.get(i).getString("policyNumber")).isEmpty()) {
                return rows.get(i);
            }
        }
        return null;
    }

    /**
     * 投保表单的资料（GetGongdiProjectTab 的 data）：投保人取自公司的 insurance，项目的区域由地址在表 regions 中找，
     * 面积取自客户，工程造价为项目的施工合同（非设计合同）之和
     */
    static void fill(Store store, JSONObject company, JSONObject p, JSONObject data) {
        JSONObject setting = company == null ? null : store.first("insuranceSettings", "companyId", company.getIntValue("id"));
        if (setting == null) {
            return;
        }
        data.put("insureConfirmTips", UsersActions.str(setting.getString("confirmTips")));
        data.put("companyWholeName", UsersActions.str(setting.getString("wholeName")));
        data.put("companyNumber", UsersActions.str(setting.getString("creditCode")));
        data.put("InsureContact", UsersActions.str(setting.getString("contact")));
        data.put("InsurePhone", UsersActions.str(setting.getString("phone")));
        data.put("InsureMail", UsersActions.str(setting.getString("mail")));
        data.put("InsureAddress", UsersActions.str(setting.getString("address")));
        String address = UsersActions.str(p.getString("address"));
        data.put("address", address);
        data.put("province", "");
        data.put("city", "");
        data.put("county", "");
        for (JSONObject r : store.list("regions")) {
            JSONArray districts = r.getJSONArray("districts");
            for (int i = 0; address.startsWith(r.getString("province")) && i < districts.size(); i++) {
                if (address.contains(districts.getString(i))) {
                    data.put("province", r.getString("province"));
                    data.put("city", r.getString("city"));
                    data.put("county", districts.getString(i));
                }
            }
        }
        JSONObject customer = store.find("customers", p.getIntValue("customerId"));
        data.put("area", customer == null ? "" : UsersActions.str(customer.getString("area")));
        BigDecimal cost = BigDecimal.ZERO;
        for (JSONObject c : store.where("contracts", "projectId", p.getIntValue("id"))) {
            if (c.getIntValue("type") != 1) {
                cost = cost.add(new BigDecimal(UsersActions.str(c.getString("price")).isEmpty() ? "0" : c.getString("price")));
            }
        }
        data.put("sgMoney", cost.setScale(2).toPlainString());
    }
}
