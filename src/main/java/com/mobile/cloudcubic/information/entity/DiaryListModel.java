/*
 * Mirrors the shape of a project diary list response: a status code and a data block that holds
 * diary rows and one project-info record. The nested classes are inner, not static, so each
 * instance is tied to an enclosing instance. data and projectInfo start as empty objects, while
 * rows stays null until it is filled.
 */
package com.mobile.cloudcubic.information.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 项目日志列表
 */
public class DiaryListModel implements Serializable {

    public int status;
    /**
     * Created up front so data is never null before a response is applied.
     */
    public datalist data = new datalist();

    public class datalist implements Serializable {
        public List<rowsInfoList> rows;
        public projectInfoList projectInfo = new projectInfoList();

        /**
         * Implements Serializable like the outer classes, so a model with non-empty rows
         * can be serialized.
         */
        public class rowsInfoList implements Serializable {
            public int diaryid;//日志ID
            public int commentcount;//评论数
            public String auditstateStr;//审核状态
            public String auditstate;//审核状态
            public String diaryContent;//日志内容
            public String typeName;//日志分类
            public String addtime;//添加时间
            /**
             * Each element wraps a single image path string.
             */
            public List<imagelistbean> imageList;//照片列表

            public class imagelistbean implements Serializable {
                public String imagepath;
            }
        }
    }

    public class projectInfoList implements Serializable {
        public String id;
        public int imageCount;
        public String imagePath;
        public String decoratetype;
        public String diaryCount;
        public String projectName;
        public String diaryTitle;
        public String  Avatars;
        public String styleName;
        public String readCount;
        public String area;
        public String housetype;
        public String companyname;
        /**
         * Held as an int flag, unlike most fields here, which are strings.
         */
        public int iscollect;
        public String addTime;//开始时间
        public String userName;
        public String auditstateStr;
    }
}
