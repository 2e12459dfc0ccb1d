/*
 * Produces per-card sales totals for a list view. It sums amounts, original prices, and spent and
 * gained rewards, and counts records, all grouped by card number. The result can be filtered by a
 * card-number substring and is paged like the other views.
 */
package com.veldanex.server.service;

import com.veldanex.server.common.PageObject;
import com.veldanex.server.vo.SaleStatisVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 消费汇总：按卡号汇总销售记录
 */
public class SaleSatisService extends CftBaseService {

	SaleSatisService(Connection connection) {
		super(connection);
	}

	/**
	 * 每个卡号一行；SaleStatisVO的卡号不为空时只查包含该卡号的记录
	 */
	@Override
	public void findPagerResult(PageObject po, Object obj) {
		SaleStatisVO vo = (SaleStatisVO) obj;
		StringBuilder sql = new StringBuilder("select cardNum, sum(transAmt), sum(orgPrice), sum(costRewards),"
				+ " sum(acquireRewards), count(id) from sale");
		List<Object> params = new ArrayList<Object>();
		if (StringUtils.isNotEmpty(vo.getCardNum())) {
			sql.append(" where cardNum like ?");
			params.add("%" + vo.getCardNum() + "%");
		}
		// group by must come before the order and limit tail that orderAndPage returns.
		sql.append(" group by cardNum").append(orderAndPage(po, params));
		po.setResult(new ArrayList<Object>(query(sql.toString(), rs -> {
			SaleStatisVO s = new SaleStatisVO();
			s.setCardNum(rs.getString(1));
			s.setTransAmt(rs.getBigDecimal(2));
			// Column positions follow the select list: 2 is sum(transAmt) and 6 is count(id).
			s.setOrgPrice(rs.getDouble(3));
			s.setCostRewards(rs.getInt(4));
			s.setAcquireRewards(rs.getInt(5));
			s.setCount(rs.getInt(6));
			return s;
		}, params.toArray())));
	}

	/**
	 * 汇总行来自销售记录，没有可删除的行
	 */
	@Override
	public void remove(Object obj) {
	}
}
