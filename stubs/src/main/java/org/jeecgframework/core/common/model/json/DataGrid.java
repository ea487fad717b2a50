// Stand-in for the JEECG framework's DataGrid: easyui paging/sort request parameters and the page of results.
package org.jeecgframework.core.common.model.json;

import java.util.List;

import org.jeecgframework.tag.vo.datatable.SortDirection;

/**
 * No field list here, unlike JEECG's DataGrid, whose field names the columns TagUtil writes.
 */
public class DataGrid {

	private int page = 1;
	private int rows = 10;
	private String sort;
	private SortDirection order = SortDirection.asc;
	private int total;
	private List results;

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getRows() {
		return rows;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public SortDirection getOrder() {
		return order;
	}
	public void setOrder(SortDirection order) {
		this.order = order;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List getResults() {
		return results;
	}
	public void setResults(List results) {
		this.results = results;
	}
}
