/*
 * Supplies auto-complete proposals for a card-number field. Each request writes the typed text
 * into the caller's query map under "cardNum" and asks the card service for at most 10 card
 * numbers. Only numbers that contain the typed text as a substring are kept. The cursor position
 * is ignored.
 */
package com.veldanex.user.provider;

import com.veldanex.server.service.CftCardInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

/**
 * 自动输入卡号的provider
 *
 */
public class CardContentProposalProvider implements IContentProposalProvider {

	private CftCardInfoService cardInfoService;
	/**
	 * The caller's map, shared and overwritten under "cardNum" on every request, so any earlier
	 * value for that key is replaced.
	 */
	private Map<String, String> queryMap;

	public CardContentProposalProvider(Map<String, String> queryMap) {
		cardInfoService = ServiceFactory.getInstance().getCftCardInfoService();
		this.queryMap = queryMap;
	}

	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		return this.getProposals(contents);
	}

	private IContentProposal[] getProposals(String contents) {
		List<ContentProposal> list = new ArrayList<ContentProposal>();
		Object[] cardNoArray = getProposalsFromService(contents);
		for (int i = 0; i < cardNoArray.length; i++) {
			String temp = cardNoArray[i].toString();
			// A number shorter than the input cannot contain it, so it is skipped before the
			// substring test.
			if (temp.length() < contents.length()) {
				continue;
			}
			if (temp.indexOf(contents) > -1) {
				ContentProposal cp = new ContentProposal(temp);
				list.add(cp);
			}
		}
		return list.toArray(new IContentProposal[list.size()]);
	}

	/**
	 * 从服务数据层获取数据
	 * 
	 * @param contents
	 * @return
	 */
	private Object[] getProposalsFromService(String contents) {
		queryMap.put("cardNum", contents);
		// The 10 caps how many numbers come back and so how many proposals can appear.
		List<String> cardNoList = cardInfoService.getAllCardNo(queryMap, 10);
		return cardNoList.toArray();
	}
}
