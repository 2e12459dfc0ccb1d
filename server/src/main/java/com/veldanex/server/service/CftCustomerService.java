/*
 * Searches, saves and deletes customers, each loaded together with its card. SELECT left-joins
 * card on customerId, so a customer without a card still appears with null card columns, and
 * toCustomer attaches a Card only when cardNum is present. findPagerResult adds a condition and a
 * bound value for each filled filter, then the shared order and paging tail. Saving merges the
 * customer row on id and then points the given card at that customer.
 */
package com.veldanex.server.service;

import com.veldanex.server.common.PageObject;
import com.veldanex.server.po.Customer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 会员服务，会员与卡的关系保存在card.customerId
 */
public class CftCustomerService extends CftBaseService {

	/**
	 * When several cards point at the same customer, the join yields one row per card, so that
	 * customer appears once for each card.
	 */
	private static final String SELECT = "select c.*, k.cardNum, k.expireDate, k.cardStatus, k.lockReason, k.customerId"
			+ " from customer c left join card k on k.customerId = c.id";

	CftCustomerService(Connection connection) {
		super(connection);
	}

	/**
	 * 查询条件：name、telephone、mobile、cardNum 包含查询；haveCard "1" 有卡，"0" 无卡
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void findPagerResult(PageObject po, Object obj) {
		Map<String, String> queryMap = (Map<String, String>) obj;
		// "where 1 = 1" lets every filter be appended the same way, with " and ...".
		StringBuilder sql = new StringBuilder(SELECT).append(" where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		// The column names come from this fixed array, never from the map, and only the values are
		// bound as parameters.
		for (String column : new String[] {"name", "telephone", "mobile"}) {
			if (StringUtils.isNotEmpty(queryMap.get(column))) {
				sql.append(" and c.").append(column).append(" like ?");
				params.add("%" + queryMap.get(column) + "%");
			}
		}
		// Any other haveCard value, including an empty one, adds no card filter.
		if ("1".equals(queryMap.get("haveCard"))) {
			sql.append(" and k.cardNum is not null");
		} else if ("0".equals(queryMap.get("haveCard"))) {
			sql.append(" and k.cardNum is null");
		}
		if (StringUtils.isNotEmpty(queryMap.get("cardNum"))) {
			sql.append(" and k.cardNum like ?");
			params.add("%" + queryMap.get("cardNum") + "%");
		}
		sql.append(orderAndPage(po, params));
		po.setResult(new ArrayList<Object>(query(sql.toString(), this::toCustomer, params.toArray())));
	}

	/**
	 * 保存会员：没有id的新增，有id的修改；会员带卡时把卡关联到会员
	 */
	public void saveCustomerType(Customer c) {
		if (StringUtils.isEmpty(c.getId())) {
			c.setId(UUID.randomUUID().toString().replace("-", ""));
		}
		update("merge into customer (id, name, telephone, mobile, email, qq, msn, weibo, birthday, address, remark,"
				+ " image, createTime, introducerStaffId) key(id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				c.getId(), c.getName(), c.getTelephone(), c.getMobile(), c.getEmail(), c.getQq(), c.getMsn(),
				c.getWeibo(), c.getBirthday(), c.getAddress(), c.getRemark(), c.getImage(), c.getCreateTime(),
				c.getIntroducerStaffId());
		if (c.getCard() != null) {
			// This only sets customerId on an existing card row. A card number that is not in the
			// table changes no row.
			update("update card set customerId = ? where cardNum = ?", c.getId(), c.getCard().getCardNum());
		}
	}

	public List<Customer> findCustomerByCardNo(String cardNo) {
		return query(SELECT + " where k.cardNum = ?", this::toCustomer, cardNo);
	}

	@Override
	public void remove(Object obj) {
		update("delete from customer where id = ?", ((Customer) obj).getId());
	}

	private Customer toCustomer(ResultSet rs) throws SQLException {
		Customer c = new Customer();
		c.setId(rs.getString("id"));
		c.setName(rs.getString("name"));
		c.setTelephone(rs.getString("telephone"));
		c.setMobile(rs.getString("mobile"));
		c.setEmail(rs.getString("email"));
		c.setQq(rs.getString("qq"));
		c.setMsn(rs.getString("msn"));
		c.setWeibo(rs.getString("weibo"));
		c.setBirthday(rs.getString("birthday"));
		c.setAddress(rs.getString("address"));
		c.setRemark(rs.getString("remark"));
		c.setImage(rs.getString("image"));
		c.setCreateTime(rs.getString("createTime"));
		c.setIntroducerStaffId(rs.getString("introducerStaffId"));
		if (rs.getString("cardNum") != null) {
			c.setCard(CftCardInfoService.toCard(rs));
		}
		return c;
	}
}
