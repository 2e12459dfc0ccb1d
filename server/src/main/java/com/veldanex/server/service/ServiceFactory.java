/*
 * Lazily creates one process-wide factory. It opens the H2 database named by the cftcard.db.url
 * property, or a local file database by default, runs schema.sql from the classpath, and builds
 * the four services on that single connection. Every service and ComboItemList therefore share one
 * connection.
 */
package com.veldanex.server.service;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import org.h2.Driver;

/**
 * 服务工厂：打开数据库（设置 cftcard.db.url），缺少的表按schema.sql建立
 */
public class ServiceFactory {

	public static final String DB_URL = "cftcard.db.url";

	private static ServiceFactory instance;

	private Connection connection;

	private CftCustomerService cftCustomerService;
	private CftCardInfoService cftCardInfoService;
	private CftAccountService cftAccountService;
	private SaleSatisService saleSatisService;

	private ServiceFactory() {
		// AUTO_SERVER=TRUE lets other processes open the same file database.
		String url = System.getProperty(DB_URL, "jdbc:h2:./data/cftcard;AUTO_SERVER=TRUE");
		Properties props = new Properties();
		props.put("user", "sa");
		props.put("password", "");
		try (InputStream in = ServiceFactory.class.getResourceAsStream("/schema.sql")) {
			// OSGi中DriverManager找不到驱动，直接用H2的Driver
			connection = new Driver().connect(url, props);
			String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			try (Statement st = connection.createStatement()) {
				// Lines that start with -- are blanked first, then the script is split on
				// semicolons and blank pieces are skipped. Statements in schema.sql therefore must
				// not contain semicolons inside literals.
				for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";")) {
					if (sql.trim().length() > 0) {
						st.execute(sql);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing schema.sql whose stream is null, is wrapped
			// together with the URL.
			throw new IllegalStateException("数据库打开失败: " + url, e);
		}
		cftCustomerService = new CftCustomerService(connection);
		cftCardInfoService = new CftCardInfoService(connection);
		cftAccountService = new CftAccountService(connection);
		saleSatisService = new SaleSatisService(connection);
	}

	/**
	 * synchronized so that concurrent first calls create only one factory. A failed construction
	 * leaves instance null, and the next call tries again.
	 */
	public static synchronized ServiceFactory getInstance() {
		if (instance == null) {
			instance = new ServiceFactory();
		}
		return instance;
	}

	public Connection getConnection() {
		return connection;
	}

	public CftCustomerService getCftCustomerService() {
		return cftCustomerService;
	}

	public CftCardInfoService getCftCardInfoService() {
		return cftCardInfoService;
	}

	public CftAccountService getCftAccountService() {
		return cftAccountService;
	}

	public SaleSatisService getSaleSatisService() {
		return saleSatisService;
	}
}
