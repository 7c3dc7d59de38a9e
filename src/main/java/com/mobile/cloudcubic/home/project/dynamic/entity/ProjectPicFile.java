/*
 * Groups a document list and a picture list under one time string; both lists start null.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;

import java.util.ArrayList;

/**
 * Describe: File pictures label ProjectPicFile
 */
public class ProjectPicFile {
	public ArrayList<ProjectFile> docList;
	public ArrayList<ProjectFile> picList;
	public String time;
}
