/*
 * Holds an item's id, title and pictures; the constructor makes the picture list empty rather than
 * null.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * Describe: Bidding details interface parameter
 */
public class DiscloseDetails {
	public int id;
	public String title;
	public ArrayList<PicsItems> pics;

	public DiscloseDetails() {
		pics = new ArrayList<PicsItems>(); //Image collection
	}
}
