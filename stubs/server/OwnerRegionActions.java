package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：业主选材的旧式区域页（/mobileHandle/materialcategory/clientchosematerial.ashx：OwnerSelectionActivity
 * 的区域列表、OwnerMaterialProductListActivity 的区域材料）、选材时新增材料的权限（/newmobilehandle/checkPower.ashx）、
 * 材料的图片（goodsdictionary.ashx 的 uploadpath，记为 goods.imgPath）、删除选材模板（ContructionProjectTemplate.ashx）与
 * 选材单的确认签名（commonmodule.ashx 的 getsignperson，module 4；表 ownerSignatures：selectionId、realName、writeTime、remark、path）
 * 与区域材料的附件（designSchemeHandle.ashx 的 additemattach、deleteattach，type 1；记在 ownerRegionMaterials.attachRows）。
 * 表同 OwnerMaterialActions（ownerChosenStages、ownerChosenRegions、ownerRegionMaterials）。
 */
class OwnerRegionActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 阶段的区域（OwnerSelectionActivity 请求码357：stageId 为选材单中阶段的行 id，客户详情打开时没有 stageId，
        // 即项目（projectId）最新的选材单的各阶段；data 的 ownerRegionMaterialId、isHideOperate、isChonseFlow、myWorkFlowId、
        // workFlow、isRangePerson、nodeName、state、totalAmount、totalRegion 与 rows[{id 阶段中区域的行 id,name,status,statusStr,
        // materialNum,sendNum}]）
        server.on(OwnerMaterialActions.CHOSE, "chonsedRegionList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> stages = new ArrayList<>();
                if (req.getInt("stageId") > 0) {
                    JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                    if (c == null) {
                        return AppServer.result(400, "阶段不存在或已删除");
                    }
                    stages.add(c);
                } else {
                    List<JSONObject> selections = ProjectActions.reversed(store.matching("ownerSelections", req, "projectId"));
                    if (!selections.isEmpty()) {
                        stages.addAll(store.where("ownerChosenStages", "selectionId", selections.get(0).getIntValue("id")));
                    }
                }
                JSONArray rows = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal count = BigDecimal.ZERO;
                int state = stages.isEmpty() ? 0 : 2;
                for (JSONObject c : stages) {
                    int own = OwnerMaterialActions.stageState(store, c);
                    state = Math.min(state, own);
                    for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                        BigDecimal num = BigDecimal.ZERO;
                        for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                            num = num.add(OwnerMaterialActions.number(m.getString("num")));
                            total = total.add(OwnerMaterialActions.number(m.getString("num")).multiply(OwnerMaterialActions.number(m.getString("price"))));
                        }
                        count = count.add(num);
                        JSONObject row = new JSONObject(true);
                        row.put("id", r.getIntValue("id"));
                        row.put("name", OwnerMaterialActions.name(store, "ownerRegions", r.getIntValue("regionId")));
                        row.put("status", own);
                        row.put("statusStr", OwnerMaterialActions.STATES[own]);
                        row.put("materialNum", num.stripTrailingZeros().toPlainString());
                        row.put("sendNum", "0");
                        rows.add(row);
                    }
                }
                JSONObject data = stages.isEmpty() ? new JSONObject(true) : OwnerPackageActions.flow(store, req, stages.get(0));
                data.remove("status");
                data.put("ownerRegionMaterialId", stages.isEmpty() ? 0 : stages.get(0).getIntValue("selectionId"));
                data.put("isHideOperate", 0);
                data.put("state", state);
                data.put("totalAmount", total.toPlainString());
                data.put("totalRegion", count.stripTrailingZeros().toPlainString());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 区域的材料（OwnerMaterialProductListActivity 请求码357：regionId 为阶段中区域的行 id；data 的 name、status、
        // isRemoveScanSelect、totalAmount、totalRMaterialCount 与 rows[材料行]）
        server.on(OwnerMaterialActions.CHOSE, "chonsemateriallist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("ownerChosenRegions", req.getInt("regionId"));
                if (r == null) {
                    return AppServer.result(400, "区域不存在或已删除");
                }
                JSONObject c = store.find("ownerChosenStages", r.getIntValue("chosenStageId"));
                int status = c == null ? 0 : OwnerMaterialActions.stageState(store, c);
                JSONArray rows = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal count = BigDecimal.ZERO;
                for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                    count = count.add(OwnerMaterialActions.number(m.getString("num")));
                    total = total.add(OwnerMaterialActions.number(m.getString("num")).multiply(OwnerMaterialActions.number(m.getString("price"))));
                    rows.add(OwnerMaterialActions.materialRow(store, m, status));
                }
                JSONObject data = new JSONObject(true);
                data.put("name", OwnerMaterialActions.name(store, "ownerRegions", r.getIntValue("regionId")));
                data.put("status", status);
                data.put("isRemoveScanSelect", 0);
                data.put("totalAmount", total.toPlainString());
                data.put("totalRMaterialCount", count.stripTrailingZeros().toPlainString());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 材料的图片（MaterialDetailsActivity、订单材料的 CommodityDetailsActivity 上传后请求码20872：id 为材料，path 为上传回答的地址）：
        // 记为材料库中该材料的图片
        server.on("/mobileHandle/materialapply/goodsdictionary.ashx", "uploadpath", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("id"));
                if (g == null || g.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                String path = req.get("path").replaceAll("^,+", "").split(",")[0].trim();
                if (path.isEmpty()) {
                    return AppServer.result(400, "请选择图片");
                }
                java.util.Map<String, Object> fields = new java.util.HashMap<>();
                fields.put("imgPath", path);
                store.update("goods", g.getIntValue("id"), fields);
                return AppServer.result(200, "上传成功");
            }
        });

        // 选材单的确认签名（OwnerMaterialConfirmDeatilsActivity 请求码357：module 4 为业主选材，ownerRegionMaterialId 选材单；
        // data 的 shareUrl、isScan、isShowesign、isShowesignbutton、pdfName、htmlPath、pdfPath、esignStatus、esignStatusStr、
        // AccountStatus、AccountMsg 与 rows[{id,Avatars,realName,writeTime,writetime,remark,writestr 签名图}]）：签名取自
        // ownerSignatures（selectionId）；公司未开通电子签章（companies.esign）时不显示电子签章
        server.on(CommonActions.COMMON_MODULE, "getsignperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("module") != 4) {
                    return AppServer.result(400, "不支持的签名模块");
                }
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null || s.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                JSONObject company = UsersActions.company(store, req.user);
                boolean esign = company != null && company.getIntValue("esign") == 1;
                JSONArray rows = new JSONArray();
                for (JSONObject sign : store.where("ownerSignatures", "selectionId", s.getIntValue("id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", sign.getIntValue("id"));
                    row.put("Avatars", "");
                    row.put("realName", UsersActions.str(sign.getString("realName")));
                    row.put("writeTime", UsersActions.str(sign.getString("writeTime")));
                    row.put("writetime", UsersActions.str(sign.getString("writeTime")));
                    row.put("remark", UsersActions.str(sign.getString("remark")));
                    row.put("writestr", UsersActions.str(sign.getString("path")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("shareUrl", "");
                data.put("isScan", rows.isEmpty() ? 0 : 1);
                data.put("isShowesign", esign ? 1 : 0);
                data.put("isShowesignbutton", esign ? 1 : 0);
                data.put("pdfName", s.getString("title") + "材料确认单");
                data.put("htmlPath", "");
                data.put("pdfPath", "");
                data.put("esignStatus", 0);
                data.put("esignStatusStr", "未签名");
                data.put("AccountStatus", esign ? 1 : 0);
                data.put("AccountMsg", esign ? "" : "公司未开通电子签章");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 发起电子签章（OwnerMaterialConfirmDeatilsActivity 请求码5411：ownerRegionMaterialId）：电子签章是公司之外的服务，
        // 公司未开通（companies.esign）时拒绝；开通了也不在替身中生成签署文件
        server.on(OwnerMaterialActions.CHOSE, "createpdf", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null || s.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                JSONObject company = UsersActions.company(store, req.user);
                if (company == null || company.getIntValue("esign") != 1) {
                    return AppServer.result(400, "公司未开通电子签章");
                }
                return AppServer.result(400, "电子签章服务暂不可用");
            }
        });

        // 能否新增材料到材料库（OwnerRecordActivity 请求码5682）：角色有物料权限（wlStatus）的可以
        server.on("/newmobilehandle/checkPower.ashx", "checkiscreategoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                if (permissions == null || permissions.getIntValue("wlStatus") != 1) {
                    return AppServer.result(400, "您没有新增材料的权限");
                }
                return AppServer.result(200, "");
            }
        });
    }

    /**
     * 给区域材料加附件（designSchemeHandle.ashx 的 additemattach，type 1：MaterialDetailsActivity、StandardMeal* 上传后
     * 请求码5717，id 为区域材料的行 id，path 为上传回答的以逗号相隔的地址）：加进材料的 attachRows，附件 id 在全部材料中唯一
     */
    static JSONObject attach(Store store, Req req) {
        JSONObject m = store.find("ownerRegionMaterials", req.getInt("id"));
        if (m == null) {
            return AppServer.result(400, "材料不存在或已删除");
        }
        if (!attachable(store, m)) {
            return AppServer.result(400, "阶段已提交，不能上传附件");
        }
        int next = 0;
        for (JSONObject other : store.list("ownerRegionMaterials")) {
            JSONArray rows = other.getJSONArray("attachRows");
            for (int i = 0; rows != null && i < rows.size(); i++) {
                next = Math.max(next, rows.getJSONObject(i).getIntValue("id"));
            }
        }
        JSONArray attaches = m.getJSONArray("attachRows") == null ? new JSONArray() : m.getJSONArray("attachRows");
        int added = 0;
        for (String path : req.get("path").split(",")) {
            if (!path.trim().isEmpty()) {
                JSONObject row = new JSONObject(true);
                row.put("id", ++next);
                row.put("path", path.trim());
                row.put("title", path.trim().substring(path.trim().lastIndexOf('/') + 1));
                row.put("isVR", "");
                attaches.add(row);
                added++;
            }
        }
        if (added == 0) {
            return AppServer.result(400, "请选择附件");
        }
        m.put("attachRows", attaches);
        return AppServer.result(200, "上传成功");
    }

    /**
     * 材料所在阶段未提交时可加、删附件
     */
    static boolean attachable(Store store, JSONObject m) {
        JSONObject r = store.find("ownerChosenRegions", m.getIntValue("chosenRegionId"));
        JSONObject c = r == null ? null : store.find("ownerChosenStages", r.getIntValue("chosenStageId"));
        return c == null || OwnerMaterialActions.stageState(store, c) == 0;
    }

    /**
     * 材料详情的附件：pathRows[{id,path,title,isVR}] 与 isAttachment（可加、删附件时为1）
     */
    static void attachments(Store store, JSONObject m, JSONObject data) {
        JSONArray rows = m == null ? null : m.getJSONArray("attachRows");
        data.put("pathRows", rows == null ? new JSONArray() : rows);
        data.put("isAttachment", m != null && attachable(store, m) ? 1 : 0);
    }
    /** 删除选材模板（CheckOwnerTemplateEditActivity 请求码20872：templateidstr 以逗号相隔）：公司的模板；
     * 与导入进度模板同一个地址（ProgressImportActions 的 batchdeletetemplate 在其中没有进度模板时交来） */
    static Object deleteTemplates(Store store, Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (int id : OwnerMaterialActions.ids(req.get("templateidstr"))) {
            JSONObject t = store.find("ownerTemplates", id);
            if (t != null && t.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                found.add(t);
            }
        }
        if (found.isEmpty()) {
            return AppServer.result(400, "请选择要删除的模板");
        }
        for (JSONObject t : found) {
            store.remove("ownerTemplates", t.getIntValue("id"));
        }
        return AppServer.result(200, "删除成功");
    }

    /** 删除区域材料的附件（OwnerImagePathItemAdapter 请求码5717：type 1，id 为附件的 id）：材料所在阶段须未提交；
     * 与删除设计图同一个地址（DesignProgressActions 的 deleteattach 把 type 1 交来） */
    static Object deleteAttach(Store store, Req req) {
        if (req.getInt("type") != 1) {
            return AppServer.result(400, "附件不存在或已删除");
        }
        for (JSONObject m : store.list("ownerRegionMaterials")) {
            JSONArray attaches = m.getJSONArray("attachRows");
            for (int i = 0; attaches != null && i < attaches.size(); i++) {
                if (attaches.getJSONObject(i).getIntValue("id") == req.getInt("id")) {
                    if (!attachable(store, m)) {
                        return AppServer.result(400, "阶段已提交，不能删除附件");
                    }
                    attaches.remove(i);
                    return AppServer.result(200, "删除成功");
                }
            }
        }
        return AppServer.result(400, "附件不存在或已删除");
    }
}
