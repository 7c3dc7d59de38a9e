/*
 * Orders contacts by their sort letters. "@" goes first, "#" goes last (a null counts as "#"), and
 * all others use plain string comparison, so "B" sorts before "#".
 */
package com.mobile.cloudcubic.im.sort;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 组排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals("@") || l2.equals("#")) {
			return l1.equals(l2) ? 0 : -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
