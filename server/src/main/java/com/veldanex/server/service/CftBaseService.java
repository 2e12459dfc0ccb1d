/*
 * Base for the services behind list views. It adds paged search and removal to DbSupport, plus a
 * helper that builds the shared order-by and limit/offset tail of a query.
 */
package com.veldanex.server.service;

import com.veldanex.server.common.PageObject;

import java.sql.Connection;
import java.util.List;

/**
 * 视图使用的查询服务：分页查询和删除
 */
public abstract class CftBaseService extends DbSupport {

	protected CftBaseService(Connection connection) {
		super(connection);
	}

	/**
	 * 按查询条件obj把第pageIndex页（每页pageSize行，0为全部）放入po
	 */
	public abstract void findPagerResult(PageObject po, Object obj);

	public abstract void remove(Object obj);

	/**
	 * po的排序和分页子句，分页参数加入params
	 */
	protected String orderAndPage(PageObject po, List<Object> params) {
		StringBuilder sb = new StringBuilder();
		// 排序属性来自表头CMTableColumn，不是用户输入
		if (po.getOrderBy() != null) {
			sb.append(" order by ").append(po.getOrderBy()).append(po.isAsc() ? " asc" : " desc");
		}
		if (po.getPageSize() > 0) {
			sb.append(" limit ? offset ?");
			params.add(po.getPageSize());
			// The offset skips earlier pages: page 3 with size 20 gives offset 40. Page 0 or below
			// is treated as page 1.
			params.add(Math.max(po.getPageIndex() - 1, 0) * po.getPageSize());
		}
		return sb.toString();
	}
}
