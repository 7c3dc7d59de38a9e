package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户投标与项目档案的录入与编辑。投标客户（bidClients 表）的表单字段取自种子表 bidClientFormFields
 * （section 为 client 客户信息、behalf 客户代表，keyName 即客户行的列）；投标项目（bidProjects 表）的表单字段取自
 * bidProjectFields（creategoryId 为录入的阶段：1立项 2投标 3中标 4未中标 5转投标 6开标 7投标登记；keyName 即项目行的列，
 * clientName 为所选投标客户 bidClientId）。项目的 state 为其阶段（STAGE_NAMES 的下标：2立项 3投标 4未中标 5中标）。
 */
class BidActions {

    static final String TENDER_CLIENT = CustomerActions.TENDER_CLIENT;
    static final String TENDER_PROJECT = CustomerActions.TENDER_PROJECT;
    static final String PROJECT_FIELDS = "/api/TenderProject/GetTenderProjectAddField";

    /**
     * 投标项目的阶段名称，下标为 state（即项目档案分类的 clientType、录入页的 number）
     */
    static final String[] STAGE_NAMES = {"", "", "立项项目", "投标项目", "未中标项目", "中标项目"};
    /**
     * 项目档案的分类，顺序即显示顺序
     */
    static final int[] STAGES = {2, 3, 5, 4};

    static String stageName(JSONObject p) {
        int state = p.getIntValue("state");
        return state > 0 && state < STAGE_NAMES.length ? STAGE_NAMES[state] : "";
    }

    static void register(final AppServer server) {
        final Store store = server.store();

        // 投标客户的录入表单（BidCustomerDefinedAddActivity 请求码355）与编辑、资料（BidCustomerDefinedEditActivity、
        // BidCustomerDetailsDatumActivity：type=1、clientId，各字段另有 value、valueid）：data.clientRows、behalfRows、
        // wluserRows[{ID,keyId,title,keyName,placeholder,type,checkNull,status,number,category,chilrows}]、labels、
        // otherRows[{value}]（备注）、imageRows[{path}]
        server.on(TENDER_CLIENT, "getdetailform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject client = null;
                if (req.getInt("clientId") > 0) {
                    client = store.find("bidClients", req.getInt("clientId"));
                    if (client == null || client.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        return AppServer.result(400, "客户不存在或已删除");
                    }
                }
                JSONArray clientRows = new JSONArray();
                JSONArray behalfRows = new JSONArray();
                for (JSONObject f : store.matching("bidClientFormFields", req)) {
                    JSONObject field = Store.pick(f, "ID", "keyId", "title", "keyName", "placeholder", "type", "checkNull", "status",
                            "number", "category");
                    field.put("chilrows", new JSONArray());
                    if (client != null) {
                        String key = f.getString("keyName");
                        field.put("value", "source".equals(key) ? UsersActions.str(client.getString("sourceStr")) : UsersActions.str(client.getString(key)));
                        field.put("valueid", "source".equals(key) ? UsersActions.str(client.getString("source")) : "");
                    }
                    ("behalf".equals(f.getString("section")) ? behalfRows : clientRows).add(0, field);
                }
                JSONObject data = new JSONObject(true);
                data.put("clientRows", clientRows);
                data.put("behalfRows", behalfRows);
                data.put("wluserRows", new JSONArray());
                data.put("labels", new JSONArray());
                JSONArray other = new JSONArray();
                if (client != null) {
                    JSONObject remark = new JSONObject(true);
                    remark.put("value", UsersActions.str(client.getString("remark")));
                    other.add(remark);
                }
                data.put("otherRows", other);
                data.put("imageRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 投标客户录入（BidCustomerDefinedAddActivity 请求码20872：表单 json（各字段的 keyName、memo、photolist）、
        // customEntityStr、companycode；回应 id 为新客户，供"保存并添加项目"）
        server.on(TENDER_CLIENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject json = JSON.parseObject(req.get("json"));
                String refused = refuse(store, req, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("validStateStr", "有效");
                row.put("trackStateStr", "待跟进");
                row.put("createTime", CommonActions.now());
                write(store, req, json, row);
                int id = store.add("bidClients", row);
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("id", id);
                return obj;
            }
        });

        // 投标客户编辑（BidCustomerDefinedEditActivity 请求码20872：地址中 clientId，表单同录入）
        server.on(TENDER_CLIENT, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = store.find("bidClients", req.getInt("clientId"));
                if (row == null || row.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject json = JSON.parseObject(req.get("json"));
                String refused = refuse(store, req, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                synchronized (store) {
                    write(store, req, json, row);
                }
                return AppServer.result(200, "修改成功");
            }
        });
    }

    /**
     * 投标客户表单中为空的必填字段（bidClientFormFields 的 checkNull），没有时为 null
     */
    static String refuse(Store store, Req req, JSONObject json) {
        if (json == null) {
            return "请填写客户信息";
        }
        for (JSONObject f : store.matching("bidClientFormFields", req)) {
            if (f.getIntValue("checkNull") == 1 && UsersActions.str(json.getString(f.getString("keyName"))).trim().isEmpty()) {
                return f.getString("title") + "不能为空";
            }
        }
        return null;
    }

    /**
     * 把表单的字段写入投标客户行：各字段按 keyName，来源另记其名称 sourceStr，备注 memo 为 remark
     */
    static void write(Store store, Req req, JSONObject json, JSONObject row) {
        for (JSONObject f : store.matching("bidClientFormFields", req)) {
            String key = f.getString("keyName");
            if (json.containsKey(key)) {
                row.put(key, UsersActions.str(json.getString(key)).trim());
            }
        }
        if (json.containsKey("source")) {
            JSONObject source = store.find("customerSources", json.getIntValue("source"));
            row.put("sourceStr", source == null ? "" : UsersActions.str(source.getString("sourceName")));
        }
        if (json.containsKey("memo")) {
            row.put("remark", UsersActions.str(json.getString("memo")));
        }
        if (json.containsKey("photolist")) {
            row.put("photolist", UsersActions.str(json.getString("photolist")));
        }
    }
}
