/*
 * Serves a decoration company's designers and design cases and lets the user collect or uncollect
 * a case. Designer lists are found by companyCode, so an unknown code gives an empty page, and
 * each designer row counts that designer's cases. Case rows take their cover path from the first
 * image and set collect to 1 when NewsActions.collected finds the user's designCase record. Case
 * details add the images numbered from 1, and the same designer's other cases. Collecting checks
 * that the case exists and adds no second record for a case already collected. Cancelling answers
 * success whether or not a record was removed.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：装修公司（decoCompanies）的设计团队与设计案例（/mobileHandle/company/company.ashx 的 designerList、designerDetail、
 * caseList、caseDetail、collect、collectCancel）。
 * 种子表：decoDesigners（设计师：decoCompanyId 为所在公司）、decoCases（案例：decoCompanyId、designerId，images[{path,remarks}]
 * 为其图片，第一张为封面）；收藏记入 collects（type designCase，targetId 为案例）。
 */
class DecoDesignActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 设计团队（DesignTeamActivity 请求码355，companyCode：data.rows[{id,name,nickName,avatars,position,signature,caseCount,region}]）
        server.on(ToolActions.COMPANY, "designerList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.first("decoCompanies", "companyCode", req.get("companyCode"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject d : c == null ? new ArrayList<JSONObject>() : designers(store, c.getIntValue("id"))) {
                    rows.add(designerRow(store, d));
                }
                return ToolActions.page(rows, req);
            }
        });

        // 设计师详情（DesignerInformationActivity 请求码355，id：data 的 name、nickname、position、signature、companyCode、region、
        // introduce、itemClick、caseCount 与 rows[{id,title,itemClick,collect,hoursetype,styleName,typeName,imageRow[{path}]}] 其案例）
        server.on(ToolActions.COMPANY, "designerDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("decoDesigners", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "该设计师不存在");
                }
                JSONObject data = designerRow(store, d);
                data.put("nickname", UsersActions.str(d.getString("nickName")));
                data.put("introduce", UsersActions.str(d.getString("introduce")));
                data.put("itemClick", d.getIntValue("itemClick"));
                JSONObject c = store.find("decoCompanies", d.getIntValue("decoCompanyId"));
                data.put("companyCode", c == null ? "" : UsersActions.str(c.getString("companyCode")));
                JSONArray rows = new JSONArray();
                for (JSONObject k : store.where("decoCases", "designerId", d.getIntValue("id"))) {
                    JSONObject row = caseRow(store, req, k);
                    row.put("imageRow", images(k));
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 设计案例（DesignCaseActivity num 1 请求码355，companyCode 与设计师 id：data.rows[{id,title,itemClick,collect,hoursetype,
        // designerName,styleName,typeName,path 封面}]）
        server.on(ToolActions.COMPANY, "caseList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject k : store.where("decoCases", "designerId", req.getInt("id"))) {
                    rows.add(caseRow(store, req, k));
                }
                return ToolActions.page(rows, req);
            }
        });

        // 案例详情（CaseDetailsActivity 请求码355，id：data 的 title、designerName、styleName、area、content、price、hoursetype、
        // projectname、projectaddress、typeName、isCollect、rows[{id,path,remarks}] 其图片、listRows 同一设计师的其他案例
        // [{id,title,path,designerId,designerName,avatars,hoursetype,styleName}]）
        server.on(ToolActions.COMPANY, "caseDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject k = store.find("decoCases", req.getInt("id"));
                if (k == null) {
                    return AppServer.result(400, "该案例不存在");
                }
                JSONObject data = caseRow(store, req, k);
                for (String f : new String[]{"area", "content", "price", "projectname", "projectaddress"}) {
                    data.put(f, UsersActions.str(k.getString(f)));
                }
                data.put("isCollect", data.getIntValue("collect"));
                JSONArray rows = new JSONArray();
                JSONArray pictures = k.getJSONArray("images");
                for (int i = 0; pictures != null && i < pictures.size(); i++) {
                    JSONObject row = Store.pick(pictures.getJSONObject(i), "path", "remarks");
                    row.put("id", i + 1);
                    rows.add(row);
                }
                data.put("rows", rows);
                JSONArray listRows = new JSONArray();
                JSONObject d = store.find("decoDesigners", k.getIntValue("designerId"));
                for (JSONObject other : store.where("decoCases", "designerId", k.getIntValue("designerId"))) {
                    if (other.getIntValue("id") != k.getIntValue("id")) {
                        JSONObject row = caseRow(store, req, other);
                        row.put("designerId", other.getIntValue("designerId"));
                        row.put("avatars", d == null ? "" : UsersActions.str(d.getString("avatars")));
                        listRows.add(row);
                    }
                }
                data.put("listRows", listRows);
                return AppServer.ok(data);
            }
        });

        // 收藏与取消收藏案例（CaseDetailsActivity 请求码357，id：读 msg）
        server.on(ToolActions.COMPANY, "collect", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("decoCases", req.getInt("id")) == null) {
                    return AppServer.result(400, "该案例不存在");
                }
                if (NewsActions.collected(store, req, "designCase", req.getInt("id")) != null) {
                    return AppServer.result(200, "该案例已收藏");
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("type", "designCase");
                row.put("targetId", req.getInt("id"));
                row.put("createTime", CommonActions.now());
                store.add("collects", row);
                return AppServer.result(200, "收藏成功");
            }
        });
        server.on(ToolActions.COMPANY, "collectCancel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = NewsActions.collected(store, req, "designCase", req.getInt("id"));
                if (row != null) {
                    store.remove("collects", row.getIntValue("id"));
                }
                return AppServer.result(200, "取消收藏成功");
            }
        });
    }

    static List<JSONObject> designers(Store store, int decoCompanyId) {
        return store.where("decoDesigners", "decoCompanyId", decoCompanyId);
    }

    static List<JSONObject> cases(Store store, int decoCompanyId) {
        return store.where("decoCases", "decoCompanyId", decoCompanyId);
    }

    static JSONObject designerRow(Store store, JSONObject d) {
        JSONObject row = Store.pick(d, "id", "name", "nickName", "avatars", "position", "signature", "region");
        row.put("caseCount", store.where("decoCases", "designerId", d.getIntValue("id")).size());
        return row;
    }

    /** 案例的列表行：封面 path 为第一张图片，collect 为当前用户是否已收藏 */
    static JSONObject caseRow(Store store, Req req, JSONObject k) {
        JSONObject row = Store.pick(k, "id", "title", "itemClick", "hoursetype", "styleName", "typeName");
        JSONObject d = store.find("decoDesigners", k.getIntValue("designerId"));
        row.put("designerName", d == null ? "" : UsersActions.str(d.getString("name")));
        JSONArray pictures = images(k);
        row.put("path", pictures.isEmpty() ? "" : pictures.getJSONObject(0).getString("path"));
        row.put("collect", NewsActions.collected(store, req, "designCase", k.getIntValue("id")) == null ? 0 : 1);
        return row;
    }

    private static JSONArray images(JSONObject k) {
        JSONArray result = new JSONArray();
        JSONArray pictures = k.getJSONArray("images");
        for (int i = 0; pictures != null && i < pictures.size(); i++) {
            result.add(Store.pick(pictures.getJSONObject(i), "path"));
        }
        return result;
    }
}
