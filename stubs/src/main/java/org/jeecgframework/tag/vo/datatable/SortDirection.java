// Stand-in for the JEECG framework's SortDirection: easyui sort order.
package org.jeecgframework.tag.vo.datatable;

public enum SortDirection {
	asc, desc
}
