package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的“评价”页（EvaluateFragment）与一个节点的评价明细（ScoreListDetailsActivity）。
 * 业主对节点的评价在表 evaluations（projectId、cspId 节点、constructionScore 施工评分 1-5、serviceScore 服务评分 1-5、
 * remark、photoList、createTime）；评价页每个验收节点或有评价的节点一行，未评价的节点显示“未评价”。
 */
class EvaluationActions {

    static void register(final AppServer server) {
        final Store store = server.store();
        final String SITE = "/api/MyConstructionSite/";

        // 评价页（请求码357，分页，projectId：data.score 总得分、constructionScore、serviceScore、degree 满意度、totalGrage、
        // totalCount 评价次数、totalPerson，rows[{cspId,type,cspName,stateStr（空时显示评分）,constructionScoreStr,
        // serviceScoreStr,score}]）
        server.on(SITE + "GetevaluationList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectId");
                List<JSONObject> all = store.where("evaluations", "projectId", projectId);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject n : store.where("projectNodes", "projectId", projectId)) {
                    List<JSONObject> own = store.where("evaluations", "cspId", n.getIntValue("id"));
                    if (n.getIntValue("accept") != 1 && own.isEmpty()) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("cspId", n.getIntValue("id"));
                    row.put("type", 1);
                    row.put("cspName", UsersActions.str(n.getString("name")));
                    row.put("stateStr", own.isEmpty() ? "未评价" : "");
                    row.put("constructionScoreStr", average(own, "constructionScore"));
                    row.put("serviceScoreStr", average(own, "serviceScore"));
                    row.put("score", total(own));
                    rows.add(row);
                }
                int satisfied = 0;
                for (JSONObject e : all) {
                    satisfied += e.getIntValue("constructionScore") + e.getIntValue("serviceScore") >= 8 ? 1 : 0;
                }
                JSONObject data = new JSONObject(true);
                data.put("score", total(all));
                data.put("totalGrage", total(all));
                data.put("constructionScore", average(all, "constructionScore"));
                data.put("serviceScore", average(all, "serviceScore"));
                data.put("degree", all.isEmpty() ? "0%" : satisfied * 100 / all.size() + "%");
                data.put("totalCount", all.size());
                data.put("totalPerson", all.size());
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 节点的评价明细（请求码357，分页，projectId、cspId、id 为列表行的 type：data.cspName、score，rows[{constructionScoreStr,
        // serviceScoreStr,createTime,remark,constructionImage,serviceScoreImage,laberRows,evalImages}]，新的在前）
        server.on(SITE + "GetevaluationDetailData", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null || node.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                List<JSONObject> own = store.where("evaluations", "cspId", node.getIntValue("id"));
                List<JSONObject> rows = new ArrayList<>();
                for (int i = own.size() - 1; i >= 0; i--) {
                    JSONObject e = own.get(i);
                    JSONObject row = new JSONObject(true);
                    row.put("constructionScoreStr", e.getIntValue("constructionScore") + "分");
                    row.put("serviceScoreStr", e.getIntValue("serviceScore") + "分");
                    row.put("createTime", UsersActions.str(e.getString("createTime")));
                    row.put("remark", UsersActions.str(e.getString("remark")));
                    row.put("constructionImage", new JSONArray());
                    row.put("serviceScoreImage", new JSONArray());
                    row.put("laberRows", new JSONArray());
                    JSONArray images = new JSONArray();
                    for (Object o : ProjectActions.pics(e.getString("photoList"))) {
                        JSONObject pic = (JSONObject) o;
                        pic.put("path", pic.getString("url"));
                        images.add(pic);
                    }
                    row.put("evalImages", images);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("cspName", UsersActions.str(node.getString("name")));
                data.put("score", total(own));
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
    }

    /** 评价中某项评分的平均分（一位小数），没有评价时为空 */
    static String average(List<JSONObject> evaluations, String field) {
        if (evaluations.isEmpty()) {
            return "";
        }
        double sum = 0;
        for (JSONObject e : evaluations) {
            sum += e.getIntValue(field);
        }
        return String.format("%.1f", sum / evaluations.size());
    }

    /** 施工与服务评分合起来的平均分（一位小数），没有评价时为空 */
    static String total(List<JSONObject> evaluations) {
        if (evaluations.isEmpty()) {
            return "";
        }
        double sum = 0;
        for (JSONObject e : evaluations) {
            sum += (e.getIntValue("constructionScore") + e.getIntValue("serviceScore")) / 2.0;
        }
        return String.format("%.1f", sum / evaluations.size());
    }
}
