/*
 * Shared JDBC helpers over one connection. query maps every row with a RowMapper, queryOne keeps
 * the first row or null, and update returns the count of affected rows. Parameters are bound by
 * position with setObject, and any SQLException becomes an IllegalStateException.
 */
package com.veldanex.server.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 各服务共用的JDBC操作，参数都以?传入
 */
abstract class DbSupport {

	protected Connection connection;

	protected DbSupport(Connection connection) {
		this.connection = connection;
	}

	protected interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
		List<T> list = new ArrayList<T>();
		// Try-with-resources closes both the statement and the result set, even when the mapper
		// throws.
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				list.add(mapper.map(rs));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	protected <T> T queryOne(String sql, RowMapper<T> mapper, Object... params) {
		List<T> list = query(sql, mapper, params);
		return list.isEmpty() ? null : list.get(0);
	}

	protected int update(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1, hence i + 1.
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
