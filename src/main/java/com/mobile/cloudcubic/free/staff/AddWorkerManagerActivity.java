package com.mobile.cloudcubic.free.staff;

/**
 * 添加/编辑工人（外部人员，职位名称为“工人”）：isAdd 1 按 memberId 编辑，2 新增；保存后发 "ProjectManager" 刷新工人列表
 */
public class AddWorkerManagerActivity extends AddProjectManagerActivity {

    @Override
    protected String positionName() {
        return "工人";
    }
}
