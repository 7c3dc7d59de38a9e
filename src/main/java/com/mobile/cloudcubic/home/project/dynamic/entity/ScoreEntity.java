/*
 * Holds one evaluation: two scores with their descriptions, a remark, creation time, three
 * image-path lists and evaluation images. The constructor creates all four lists empty, so code
 * that fills or reads them need not check for null first.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

public class ScoreEntity {
	public int id;
	public int constructionScore;   // 施工评分
	public int serviceScore;        // 服务人员评分
	public String constructionScoreStr;     // 施工评分描述
	public String serviceScoreStr;          // 服务人员评分描述
	public String evalRemark;               // 备注
	public String createTime;               // 创建时间
	public List<ImagePath> constructionServicesList;
	public List<ImagePath> serviceAttitudeList;
	public List<ImagePath> laberRows;
	public ArrayList<PicsItems> evalImages;
	public ScoreEntity() {
		constructionServicesList = new ArrayList<>();
		serviceAttitudeList = new ArrayList<>();
		laberRows = new ArrayList<>();
		evalImages = new ArrayList<>();
	}
}
