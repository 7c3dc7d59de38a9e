package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：测量的详情与审核（MeasureDetailActivity、EditMeasureDetailActivity 的 /api/MeasurementInfo/MeasurementDetail，
 * 测量的 /mobileHandle/designphase/measurementHandle.ashx submitv1、auditv1、rejectv1、unauditv1、deletev1、deleteregionv1，
 * 测量页签 MeasureListFragment 的 setgcjl 监理、setdesigntypelv1 设计类别）。
 * 表 measurements 的 status：0 未提交、1 待审核、2 已审核、3 已驳回、4 已完成（测量已记下，未提交）、5 待完善；
 * 提交由 0、3、4 进到待审核，审核通过为已审核，驳回为已驳回，反审核回到待审核；审核意见记在 remark。
 * regions 为测量区域（id、name、memo、attachRows）。
 */
class DesignMeasureActions {

    static final String[] TYPE_NAMES = {"", "首次测量", "其他测量"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 测量详情（请求码357，JSON 请求体 id、projectId、type：data{name,createTime,projectDate,measuretype,measuretypeStr,
        // designTypeName,jlUserName,jlAvatars,dutyUserName,avatars,memo,remark,readlDate,isphoto,customList[{title,remark}],
        // copyUserRows[{avatars,userName}],celiangAttachRows,pingMianAttachRows,regionDataRows[{id,name,memo,regionAttachRows}],
        // status,isEdit,isSubmit,isAudit,isUnAudit,isReject,isDelete}）
        server.on("/api/MeasurementInfo/MeasurementDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("measurements", req.getInt("id"));
                JSONObject project = m == null ? null : store.find("projects", m.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "测量不存在或已删除");
                }
                JSONObject fields = m.getJSONObject("fields") == null ? new JSONObject() : m.getJSONObject("fields");
                JSONObject design = store.first("designs", "projectId", project.getIntValue("id"));
                JSONObject designType = design == null ? null : store.find("designTypes", design.getIntValue("designTypeId"));
                int status = m.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("id", m.getIntValue("id"));
                data.put("name", m.getString("name"));
                data.put("createTime", UsersActions.str(m.getString("createTime")).isEmpty() ? m.getString("realDate") : m.getString("createTime"));
                data.put("projectDate", UsersActions.str(m.getString("planDate")));
                data.put("measuretype", m.getIntValue("type"));
                data.put("measuretypeStr", TYPE_NAMES[m.getIntValue("type") % TYPE_NAMES.length]);
                data.put("designTypeName", designType == null ? "" : designType.getString("name"));
                data.put("jlUserName", ProjectActions.userName(store, project.getIntValue("jlId")));
                data.put("jlAvatars", UsersActions.avatars(store, project.getIntValue("jlId")));
                data.put("dutyUserName", names(store, m.getString("dutyUser")));
                String duty = UsersActions.str(m.getString("dutyUser")).split(",")[0].trim();
                data.put("avatars", duty.matches("\\d+") ? UsersActions.avatars(store, Integer.parseInt(duty)) : "");
                data.put("memo", UsersActions.str(fields.getString("Remark")));
                data.put("remark", UsersActions.str(m.getString("remark")));
                data.put("readlDate", UsersActions.str(m.getString("realDate")));
                data.put("isphoto", 0);
                JSONArray custom = new JSONArray();
                for (JSONObject f : store.where("measureFields", "formType", m.getIntValue("type") == 1 ? 16 : 17)) {
                    JSONObject row = new JSONObject(true);
                    row.put("title", f.getString("title"));
                    row.put("remark", UsersActions.str(fields.getString(f.getString("keyName"))));
                    custom.add(row);
                }
                data.put("customList", custom);
                JSONArray copies = new JSONArray();
                for (String id : UsersActions.str(fields.getString("ShareId")).split(",")) {
                    String name = names(store, id);
                    if (!name.isEmpty()) {
                        JSONObject row = new JSONObject(true);
                        row.put("avatars", UsersActions.avatars(store, Integer.parseInt(id.trim())));
                        row.put("userName", name);
                        copies.add(row);
                    }
                }
                data.put("copyUserRows", copies);
                JSONArray files = new JSONArray();
                JSONArray sent = fields.getJSONArray("Files");
                for (int i = 0; sent != null && i < sent.size(); i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("path", sent.getJSONObject(i).getString("path"));
                    row.put("title", "");
                    row.put("isVR", "");
                    files.add(row);
                }
                data.put("celiangAttachRows", files);
                data.put("pingMianAttachRows", m.getJSONArray("planFiles") == null ? new JSONArray() : m.getJSONArray("planFiles"));
                data.put("regionDataRows", m.getJSONArray("regions") == null ? new JSONArray() : m.getJSONArray("regions"));
                data.put("status", status);
                data.put("isEdit", status == 1 || status == 2 ? 0 : 1);
                data.put("isSubmit", status == 0 || status == 3 || status == 4 ? 1 : 0);
                data.put("isAudit", status == 1 || status == 2 ? 1 : 0);
                data.put("isUnAudit", status == 2 ? 1 : 0);
                data.put("isReject", status == 1 ? 1 : 0);
                data.put("isDelete", status == 1 || status == 2 ? 0 : 1);
                return AppServer.ok(data);
            }
        });

        // 提交（MeasureDetailActivity、MeasureListFragment 请求码20872，id、projectid）：未提交、已驳回或已完成的测量进到待审核
        server.on(DesignActions.MEASUREMENT, "submitv1", true, change(store, new int[]{0, 3, 4}, 1, "提交"));
        // 审核通过、驳回（ToExamineDialog、AddRejectOrExamineActivity 请求码20872，id、projectid，description 为意见）：待审核的测量
        server.on(DesignActions.MEASUREMENT, "auditv1", true, change(store, new int[]{1}, 2, "审核"));
        server.on(DesignActions.MEASUREMENT, "rejectv1", true, change(store, new int[]{1}, 3, "驳回"));
        // 反审核：已审核的测量回到待审核
        server.on(DesignActions.MEASUREMENT, "unauditv1", true, change(store, new int[]{2}, 1, "反审核"));

        // 删除测量（MeasureDetailActivity 请求码20872，id）：待审核与已审核的不能删
        server.on(DesignActions.MEASUREMENT, "deletev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("measurements", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "测量不存在或已删除");
                }
                if (m.getIntValue("status") == 1 || m.getIntValue("status") == 2) {
                    return AppServer.result(400, "该测量" + DesignActions.STATUS_NAMES[m.getIntValue("status")] + "，不能删除");
                }
                store.remove("measurements", m.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 删除测量区域（EditMeasureDetailActivity 请求码732，id 为区域）：从各测量的 regions 中去掉该区域
        server.on(DesignActions.MEASUREMENT, "deleteregionv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject m : store.where("measurements", "projectId", req.getInt("projectId"))) {
                    JSONArray regions = m.getJSONArray("regions");
                    for (int i = 0; regions != null && i < regions.size(); i++) {
                        if (regions.getJSONObject(i).getIntValue("id") == req.getInt("id")) {
                            regions.remove(i);
                            return AppServer.result(200, "删除成功");
                        }
                    }
                }
                return AppServer.result(400, "测量区域不存在或已删除");
            }
        });

        // 项目的监理（MeasureListFragment 选人后，请求码20872，projectId、userid）：写入项目的 jlId
        server.on(DesignActions.MEASUREMENT, "setgcjl", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                if (project == null || store.find("users", req.getInt("userid")) == null) {
                    return AppServer.result(400, "项目或人员不存在");
                }
                project.put("jlId", req.getInt("userid"));
                return AppServer.result(200, "设置成功");
            }
        });

        // 设计类别（MeasureListFragment 的单选，请求码20872，projectId、typeId）：写入项目设计的 designTypeId
        server.on(DesignActions.MEASUREMENT, "setdesigntypelv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.first("designs", "projectId", req.getInt("projectId"));
                if (design == null || store.find("designTypes", req.getInt("typeId")) == null) {
                    return AppServer.result(400, "该项目还没有设计或类别不存在");
                }
                design.put("designTypeId", req.getInt("typeId"));
                return AppServer.result(200, "设置成功");
            }
        });
    }

    /**
     * 测量的状态变更（verb 为其名）：状态在 from 中的测量改为 to，description 记为意见；否则回答400
     */
    static AppServer.Action change(final Store store, final int[] from, final int to, final String verb) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("measurements", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "测量不存在或已删除");
                }
                for (int s : from) {
                    if (m.getIntValue("status") == s) {
                        m.put("status", to);
                        if (req.has("description")) {
                            m.put("remark", req.get("description"));
                        }
                        return AppServer.result(200, verb + "成功");
                    }
                }
                return AppServer.result(400, "该测量" + DesignActions.STATUS_NAMES[m.getIntValue("status") % DesignActions.STATUS_NAMES.length] + "，不能" + verb);
            }
        };
    }

    /**
     * 编辑测量（EditMeasureDetailActivity 请求码20872，systemField{Memo,RealDate,Type,Files,vrencode,regionList[{id,name,remark,
     * path,vrencode}]}）：改写意见（remark，详情的 remark 读回）、实际测量时间、类型、平面图与测量区域（id 为 0 的区域取新 id），
     * 负责人与表单所填不变；submitType 1 为保存并提交，进到待审核。待审核与已审核的不能编辑
     */
    static Object update(Store store, JSONObject m, JSONObject fields, int submitType) {
        int status = m.getIntValue("status");
        if (status == 1 || status == 2) {
            return AppServer.result(400, "该测量" + DesignActions.STATUS_NAMES[status] + "，不能编辑");
        }
        m.put("remark", UsersActions.str(fields.getString("Memo")));
        m.put("realDate", UsersActions.str(fields.getString("RealDate")));
        if (fields.getIntValue("Type") > 0) {
            m.put("type", fields.getIntValue("Type"));
        }
        m.put("planFiles", attachments(fields.getJSONArray("Files"), fields.getJSONArray("vrencode"), true));
        int next = 0;
        for (JSONObject other : store.where("measurements", "projectId", m.getIntValue("projectId"))) {
            JSONArray regions = other.getJSONArray("regions");
            for (int i = 0; regions != null && i < regions.size(); i++) {
                next = Math.max(next, regions.getJSONObject(i).getIntValue("id"));
            }
        }
        JSONArray regions = new JSONArray();
        JSONArray sent = fields.getJSONArray("regionList");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject r = sent.getJSONObject(i);
            JSONObject region = new JSONObject(true);
            region.put("id", r.getIntValue("id") > 0 ? r.getIntValue("id") : ++next);
            region.put("name", UsersActions.str(r.getString("name")));
            region.put("memo", UsersActions.str(r.getString("remark")));
            region.put("regionAttachRows", attachments(r.getJSONArray("path"), r.getJSONArray("vrencode"), false));
            regions.add(region);
        }
        m.put("regions", regions);
        if (submitType == 1) {
            m.put("status", 1);
        }
        return AppServer.result(200, submitType == 1 ? "提交成功" : "保存成功");
    }

    /**
     * 附件行 {path,title,isVR}：paths 为 [{path}]，全景 vr 为 [{ImgPath,VrPath,Title}]（base64 时 VrPath 以 Base64 编码）
     */
    static JSONArray attachments(JSONArray paths, JSONArray vr, boolean base64) {
        JSONArray rows = new JSONArray();
        for (int i = 0; paths != null && i < paths.size(); i++) {
            JSONObject row = new JSONObject(true);
            row.put("path", paths.getJSONObject(i).getString("path"));
            row.put("title", "");
            row.put("isVR", "");
            rows.add(row);
        }
        for (int i = 0; vr != null && i < vr.size(); i++) {
            JSONObject row = new JSONObject(true);
            row.put("path", vr.getJSONObject(i).getString("ImgPath"));
            row.put("title", UsersActions.str(vr.getJSONObject(i).getString("Title")));
            String link = UsersActions.str(vr.getJSONObject(i).getString("VrPath"));
            row.put("isVR", base64 ? new String(java.util.Base64.getMimeDecoder().decode(link), java.nio.charset.StandardCharsets.UTF_8) : link);
            rows.add(row);
        }
        return rows;
    }

    /**
     * 以逗号相隔的人员 id 的姓名，以顿号相隔
     */
    static String names(Store store, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : UsersActions.str(ids).split(",")) {
            String name = id.trim().matches("\\d+") ? ProjectActions.userName(store, Integer.parseInt(id.trim())) : "";
            if (!name.isEmpty()) {
                names.append(names.length() == 0 ? "" : "、").append(name);
            }
        }
        return names.toString();
    }
}
