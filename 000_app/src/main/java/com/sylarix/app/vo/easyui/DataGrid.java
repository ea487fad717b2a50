/*
 * Holds one page of grid data for JSON output. total is the full row count, while rows holds only
 * the current page and footer holds summary rows. The paging and sort fields echo the request that
 * produced the page. The class computes nothing, so callers must set every value themselves.
 */
package com.sylarix.app.vo.easyui;

import java.util.List;

/**
 * One page of an easyui grid as JSON: rows, total, footer, and the paging and sort that produced it.
 */
@SuppressWarnings("rawtypes")
public class DataGrid {
	private long total;
	private List rows;
	private List footer;
	/**
	 * A new instance asks for page 1 with 10 rows per page until the setters replace these values.
	 */
	private Integer pageNum = 1;
	private Integer rowNum = 10;
	private int pagesAvailable;
	private String sortColumn;
	private String sortDirection;

	public long getTotal() { return total; }
	public void setTotal(long total) { this.total = total; }
	public List getRows() { return rows; }
	public void setRows(List rows) { this.rows = rows; }
	public List getFooter() { return footer; }
	public void setFooter(List footer) { this.footer = footer; }
	public Integer getPageNum() { return pageNum; }
	public void setPageNum(Integer pageNum) { this.pageNum = pageNum; }
	public Integer getRowNum() { return rowNum; }
	public void setRowNum(Integer rowNum) { this.rowNum = rowNum; }
	public int getPagesAvailable() { return pagesAvailable; }
	public void setPagesAvailable(int pagesAvailable) { this.pagesAvailable = pagesAvailable; }
	public String getSortColumn() { return sortColumn; }
	public void setSortColumn(String sortColumn) { this.sortColumn = sortColumn; }
	public String getSortDirection() { return sortDirection; }
	public void setSortDirection(String sortDirection) { this.sortDirection = sortDirection; }
}
