package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器替身：设计进度的提交与审核、阶段的修改、删除与设计图（DesignProgressFragment、ProgressDetailsActivity、
 * EditDesignProgressActivity；/mobileHandle/designphase/designSchemeHandle.ashx 的 submit、audit、reject、unaudit、edit、delete、
 * additemattach）。
 * 表 designs 的 flowStatus 为设计进度的审核：0 未提交、1 待审核、2 已审核、3 审核中、4 已驳回（submitDate、rejectDate）；
 * 各阶段（designItems）都完成后才能提交。
 */
class DesignProgressActions {

    static final String[] FLOW_STATES = {"未提交", "待审核", "已审核", "审核中", "已驳回"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 提交设计进度（DesignProgressFragment 请求码732，id 为设计、projectid）：各阶段都已完成时，未提交或已驳回的进到待审核
        server.on(DesignActions.SCHEME, "submit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.find("designs", req.getInt("id"));
                if (design == null) {
                    return AppServer.result(400, "设计不存在或已删除");
                }
                for (JSONObject item : store.where("designItems", "designId", design.getIntValue("id"))) {
                    if (DesignActions.itemStatus(item) != 3) {
                        return AppServer.result(400, "该项目还有进度项未完成");
                    }
                }
                return move(design, new int[]{0, 4}, 1, "提交", req);
            }
        });
        // 审核通过、驳回、反审核（ToExamineDialog 请求码20872，id 为设计，description 为意见）
        server.on(DesignActions.SCHEME, "audit", true, flow(store, new int[]{1, 3}, 2, "审核"));
        server.on(DesignActions.SCHEME, "reject", true, flow(store, new int[]{1, 3}, 4, "驳回"));
        server.on(DesignActions.SCHEME, "unaudit", true, flow(store, new int[]{2}, 1, "反审核"));

        // 修改阶段（EditDesignProgressActivity 请求码20872，id 为阶段；name、planStartDate、planFinishDate、predictDate、remark）：
        // 名称或计划日期为空、完成早于开始时回答400
        server.on(DesignActions.SCHEME, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                if (req.get("name").trim().isEmpty() || req.get("planStartDate").isEmpty() || req.get("planFinishDate").isEmpty()) {
                    return AppServer.result(400, "请填写设计进度名称和计划日期");
                }
                if (req.get("planStartDate").compareTo(req.get("planFinishDate")) > 0) {
                    return AppServer.result(400, "计划完成日期不能早于开始日期");
                }
                item.put("name", req.get("name").trim());
                for (String key : new String[]{"planStartDate", "planFinishDate", "predictDate", "remark"}) {
                    item.put(key, req.get(key));
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除阶段（ProgressDetailsActivity 请求码732，id）：未开始的阶段
        server.on(DesignActions.SCHEME, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                if (item.getIntValue("currentState") != 0) {
                    return AppServer.result(400, "已开始的设计阶段不能删除");
                }
                store.remove("designItems", item.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 删除设计图（ProgressImgItemAdapter 的删除，请求码20872，id 为设计图）：已完成的阶段的设计图不能删
        server.on(DesignActions.SCHEME, "deleteattach", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("type") == 1) {
                    // type 1 为业主选材区域材料的附件
                    return OwnerRegionActions.deleteAttach(store, req);
                }
                for (JSONObject item : store.list("designItems")) {
                    JSONArray attaches = item.getJSONArray("attachRows");
                    for (int i = 0; attaches != null && i < attaches.size(); i++) {
                        if (attaches.getJSONObject(i).getIntValue("id") == req.getInt("id")) {
                            if (DesignActions.itemStatus(item) == 3) {
                                return AppServer.result(400, "该设计阶段已完成，不能删除设计图");
                            }
                            attaches.remove(i);
                            return AppServer.result(200, "删除成功");
                        }
                    }
                }
                return AppServer.result(400, "设计图不存在或已删除");
            }
        });

        // 阶段的设计图（ProgressDetailsActivity 上传后请求码20872，id 为阶段，path 为上传回答的以逗号相隔的地址）：加进 attachRows
        server.on(DesignActions.SCHEME, "additemattach", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("type") == 1) {
                    // type 1 为业主选材区域材料的附件
                    return OwnerRegionActions.attach(store, req);
                }
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                JSONArray attaches = item.getJSONArray("attachRows") == null ? new JSONArray() : item.getJSONArray("attachRows");
                int added = 0;
                for (String path : req.get("path").split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", nextAttachId(store));
                        row.put("path", path.trim());
                        row.put("title", item.getString("name") + "设计图");
                        row.put("isVR", "");
                        attaches.add(row);
                        added++;
                    }
                }
                if (added == 0) {
                    return AppServer.result(400, "请选择设计图");
                }
                item.put("attachRows", attaches);
                return AppServer.result(200, "上传成功");
            }
        });
    }

    /** 设计图的 id 在各阶段间唯一（deleteattach 只带设计图的 id） */
    static int nextAttachId(Store store) {
        int max = 0;
        for (JSONObject item : store.list("designItems")) {
            JSONArray attaches = item.getJSONArray("attachRows");
            for (int i = 0; attaches != null && i < attaches.size(); i++) {
                max = Math.max(max, attaches.getJSONObject(i).getIntValue("id"));
            }
        }
        return max + 1;
    }

    static AppServer.Action flow(final Store store, final int[] from, final int to, final String verb) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.find("designs", req.getInt("id"));
                return design == null ? AppServer.result(400, "设计不存在或已删除") : move(design, from, to, verb, req);
            }
        };
    }

    /**
     * 设计进度的审核状态由 from 之一改为 to（提交记 submitDate，驳回记 rejectDate，意见记 flowRemark）；否则回答400
     */
    static JSONObject move(JSONObject design, int[] from, int to, String verb, Req req) {
        int status = design.getIntValue("flowStatus");
        for (int s : from) {
            if (status == s) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                design.put("flowStatus", to);
                if (to == 1 && verb.equals("提交")) {
                    design.put("submitDate", today);
                    design.put("rejectDate", "");
                } else if (to == 4) {
                    design.put("rejectDate", today);
                }
                if (req.has("description")) {
                    design.put("flowRemark", req.get("description"));
                }
                return AppServer.result(200, verb + "成功");
            }
        }
        return AppServer.result(400, "该设计进度" + FLOW_STATES[status % FLOW_STATES.length] + "，不能" + verb);
    }
}
