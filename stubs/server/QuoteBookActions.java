package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的“预算”页（QuoteBookFragment）与一份预算的附件（QuoteBookDetailsActivity）。预算为表 budgets
 * （见 DesignBudgetActions：receivableDeposit 名称、status 0 未提交 1 已提交、path 附件地址以逗号分隔）；附件按扩展名分为
 * 图片与文档。
 */
class QuoteBookActions {

    static final String[] STATUS_NAMES = {"未提交", "已提交"};

    static void register(final AppServer server) {
        final Store store = server.store();
        final String SITE = "/api/MyConstructionSite/";

        // 预算页（请求码357，projectId，整页：data.rows[{id,name,count 附件数,status,statusStr,createTime,imagesRows,pdfList
        // [{imagePath,houzhui}]}]，新的在前）
        server.on(SITE + "GetProposedBookInfoItemList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> books = store.where("budgets", "projectId", req.getInt("projectId"));
                JSONArray rows = new JSONArray();
                for (int i = books.size() - 1; i >= 0; i--) {
                    JSONObject b = books.get(i);
                    JSONArray images = new JSONArray();
                    JSONArray pdfs = new JSONArray();
                    for (String path : paths(b)) {
                        JSONObject a = new JSONObject(true);
                        a.put("imagePath", path);
                        a.put("houzhui", suffix(path));
                        (image(path) ? images : pdfs).add(a);
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", b.getIntValue("id"));
                    row.put("name", UsersActions.str(b.getString("receivableDeposit")));
                    row.put("count", images.size() + pdfs.size());
                    row.put("status", b.getIntValue("status"));
                    row.put("statusStr", STATUS_NAMES[b.getIntValue("status") == 1 ? 1 : 0]);
                    row.put("createTime", UsersActions.str(b.getString("createTime")));
                    row.put("imagesRows", images);
                    row.put("pdfList", pdfs);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 一份预算的附件（请求码355，id：data.name、statusStr、createTime、imageCount、pdfCount、imageRows、pdfList[{path}]）
        server.on(SITE + "GetProposedBookInfoItemDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("budgets", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "预算不存在或已删除");
                }
                JSONArray images = new JSONArray();
                JSONArray pdfs = new JSONArray();
                for (String path : paths(b)) {
                    JSONObject a = new JSONObject(true);
                    a.put("path", path);
                    (image(path) ? images : pdfs).add(a);
                }
                JSONObject data = new JSONObject(true);
                data.put("name", UsersActions.str(b.getString("receivableDeposit")));
                data.put("statusStr", STATUS_NAMES[b.getIntValue("status") == 1 ? 1 : 0]);
                data.put("createTime", UsersActions.str(b.getString("createTime")));
                data.put("imageCount", images.size());
                data.put("pdfCount", pdfs.size());
                data.put("imageRows", images);
                data.put("pdfList", pdfs);
                return AppServer.ok(data);
            }
        });
    }

    static List<String> paths(JSONObject budget) {
        List<String> out = new ArrayList<>();
        for (String p : UsersActions.str(budget.getString("path")).split("[,;^]")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static String suffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    static boolean image(String path) {
        return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp").contains(suffix(path));
    }
}
