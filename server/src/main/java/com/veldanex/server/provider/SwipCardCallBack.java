/*
 * Callback that receives a swiped card number for follow-up processing.
 */
package com.veldanex.server.provider;

/**
 * 刷卡后的业务处理
 */
public interface SwipCardCallBack {

	void doBusiness(String cardNo);
}
