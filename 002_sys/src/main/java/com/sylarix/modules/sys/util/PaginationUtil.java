/*
 * Cuts one page out of a list as a subList view; a null page means page one and a null size means
 * the whole list.
 */
package com.sylarix.modules.sys.util;

import java.util.List;

public class PaginationUtil {

	/**
	 * 通过List集合分页
	 * @param list
	 * @param page
	 * @param rows
	 * @return
	 */
	public static List getPaginationFromList(List list,Integer page,Integer rows)
	{
		int total = list.size();
		int pageNo = 1;
		int pageSize = total;
		if (page!=null) {
			pageNo = page;
		}if (rows!=null) {
			pageSize = rows;
		}
		// With 10 items and size 4, page 3 gives indexes 8 to 10, and page 5 gives 16 to 10, which
		// is clamped below to an empty page.
		int fromIndex = pageSize*(pageNo-1);
        int toIndex = pageSize*(pageNo) > total ? total : pageSize*(pageNo);
        // 超出末页时返回空列表
        if (fromIndex > toIndex) {
            fromIndex = toIndex;
        }
		return list.subList(fromIndex, toIndex);
	}
}
