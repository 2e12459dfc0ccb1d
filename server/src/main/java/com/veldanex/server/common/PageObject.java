/*
 * Carries one paged query's request and its result. It holds a 1-based page index, a page size
 * where 0 or less means no paging, an optional order column with its direction, and the rows that
 * the service writes back through setResult.
 */
package com.veldanex.server.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询：第pageIndex页（从1起），每页pageSize行（0为全部），按orderBy排序，结果放在result
 */
public class PageObject {

	private int pageIndex = 1;
	private int pageSize;
	private String orderBy;
	private boolean asc = true;
	private List<Object> result = new ArrayList<Object>();

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isAsc() {
		return asc;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	public List<Object> getResult() {
		return result;
	}

	public void setResult(List<Object> result) {
		this.result = result;
	}
}
