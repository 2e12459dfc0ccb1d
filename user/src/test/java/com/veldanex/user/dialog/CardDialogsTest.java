/*
 * Drives the card assignment and card change dialogs against rows inserted before each test.
 * Swipes are simulated through the swipe-card widget, and okPressed is called directly. Each test
 * checks the refusal messages and also the database rows and in-memory customer left behind. The
 * change test fixes the transfer rule: every account figure moves from the old card to the new
 * one, the old account is zeroed and marked, and the old card is released from its owner.
 */
package com.veldanex.user.dialog;

import static com.veldanex.server.TestSupport.answering;
import static com.veldanex.server.TestSupport.data;
import static com.veldanex.server.TestSupport.display;
import static com.veldanex.server.TestSupport.find;
import static com.veldanex.server.TestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.po.Customer;
import com.veldanex.server.service.ServiceFactory;

import java.math.BigDecimal;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.SwipeCardModule;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 分配卡号 and 换卡 on real rows: c1 holds card 10001 (500.00, 120 rewards), c2 has no card, 10002 is free, 20002
 * belongs to c3.
 */
class CardDialogsTest {

	/**
	 * JUnit makes a new instance, and so a new shell, for each test; disposing it afterwards keeps
	 * class lookups limited to the current dialog's widgets.
	 */
	private Shell shell = new Shell(display());

	@BeforeEach
	void rows() {
		// 10002 already has an account row with zero figures and an empty deadline, so the change
		// test can see values overwritten. 20002 has no account row.
		data("insert into customer (id, name) values ('c1', '张三'), ('c2', '李四'), ('c3', '王五')",
				"insert into card (cardNum, expireDate, cardStatus, customerId) values ('10001', '2027-12-31', '0', 'c1'),"
						+ " ('10002', '2028-06-30', '0', null), ('20002', '2028-01-31', '0', 'c3')",
				"insert into account_info (cardNum, amount, cardTransAmt, cashTransAmt, totalTransAmt, rewards, deadLine)"
						+ " values ('10001', 500.00, 300, 200, 800, 120, '2027-12-31'), ('10002', 0, 0, 0, 0, 0, '')");
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Builds an unsaved Customer whose name equals its id. Only c1 gets a card, loaded through the
	 * card service, so the change dialog receives the stored 10001 row.
	 */
	private Customer customer(String id) {
		Customer customer = new Customer();
		customer.setId(id);
		customer.setName(id);
		if ("c1".equals(id)) {
			customer.setCard(ServiceFactory.getInstance().getCftCardInfoService().getCardByNum("10001"));
		}
		return customer;
	}

	/**
	 * Puts the number into the first swipe widget without pressing Enter, so only okPressed reads
	 * it.
	 */
	private SwipeCardModule type(String cardNo) {
		SwipeCardModule scm = find(shell, SwipeCardModule.class).get(0);
		scm.setText(cardNo);
		return scm;
	}

	/**
	 * After typing, sends a Return traverse to the widget's first child; that event is what makes
	 * the dialog look up the card and fill its account fields.
	 */
	private void swipe(String cardNo) {
		SwipeCardModule scm = type(cardNo);
		Event enter = new Event();
		enter.detail = SWT.TRAVERSE_RETURN;
		scm.getChildren()[0].notifyListeners(SWT.Traverse, enter);
	}

	@Test
	void distributeShowsTheSwipedCardsAccountAndBindsTheCard() {
		Customer customer = customer("c2");
		DistributeCardDialog dialog = new DistributeCardDialog(shell, customer);
		dialog.createDialogArea(shell);
		// Fields 2, 3 and 4 show the balance, rewards and deadline of the card swiped last, here
		// 10001 even though c1 holds it.
		swipe("10001");
		List<Text> texts = find(shell, Text.class);
		assertEquals("500.00 120 2027-12-31", texts.get(2).getText() + " " + texts.get(3).getText() + " "
				+ texts.get(4).getText());

		// OK stores c2 as owner in the card row and also sets the new card on the customer object
		// passed to the dialog.
		swipe("10002");
		dialog.okPressed();
		assertEquals("c2", value("select customerId from card where cardNum = '10002'"));
		assertEquals("10002", customer.getCard().getCardNum());
	}

	@Test
	void distributeRefusesAnEmptyUnknownOrHeldCard() {
		DistributeCardDialog dialog = new DistributeCardDialog(shell, customer("c2"));
		dialog.createDialogArea(shell);
		// Each call expects exactly one message. The checks run as empty, then unknown, then held
		// by another customer, and the held card keeps its owner.
		assertEquals(List.of("要分配的卡号不能为空，请重新输入"), answering(dialog::okPressed));
		type("99999");
		assertEquals(List.of("要更换的新卡不存在，请重新输入卡号"), answering(dialog::okPressed));
		type("20002");
		assertEquals(List.of("卡号 20002 已经分配给其他会员，请重新选择卡号进行分配卡操作."), answering(dialog::okPressed));
		assertEquals("c3", value("select customerId from card where cardNum = '20002'"));
	}

	@Test
	void changeMovesBalanceAndRewardsToTheNewCardAndEmptiesTheOldOne() {
		Customer customer = customer("c1");
		ChangeCardDialog dialog = new ChangeCardDialog(shell, customer.getCard(), customer);
		dialog.createDialogArea(shell);
		// Before any swipe, the dialog already shows the current card's balance 500.00 and rewards
		// 120.
		assertEquals("500.00 120", find(shell, Text.class).get(2).getText() + " " + find(shell, Text.class).get(3).getText());
		swipe("10002");
		dialog.okPressed();

		// All six figures of 10001 replace 10002's zeros; amounts come back with two decimals, for
		// example 300 as 300.00.
		assertEquals("500.00 300.00 200.00 800.00 120 2027-12-31",
				value("select concat_ws(' ', amount, cardTransAmt, cashTransAmt, totalTransAmt, rewards, deadLine)"
						+ " from account_info where cardNum = '10002'"));
		// The old account is zeroed and its deadline emptied, which is why two spaces sit between
		// 0 and the status 1 in the joined text.
		assertEquals("0.00 0.00 0.00 0.00 0  1", value("select concat_ws(' ', amount, cardTransAmt, cashTransAmt,"
				+ " totalTransAmt, rewards, deadLine, status) from account_info where cardNum = '10001'"));
		// The old card gets status 2 and a lock reason naming the customer and new card, and it
		// loses its owner; coalesce prints that as null.
		assertEquals("2 会员:c1进行换卡操作，新卡卡号:10002 null", value("select concat_ws(' ', cardStatus, lockReason,"
				+ " coalesce(customerId, 'null')) from card where cardNum = '10001'"));
		assertEquals("c1", value("select customerId from card where cardNum = '10002'"));
		assertEquals("10002", customer.getCard().getCardNum());
	}

	@Test
	void changeRefusesAnEmptyUnknownHeldOrCurrentCard() {
		Customer customer = customer("c1");
		ChangeCardDialog dialog = new ChangeCardDialog(shell, customer.getCard(), customer);
		dialog.createDialogArea(shell);
		// Same refusals as assignment, plus one for the current card's own number. After all four
		// refusals, 10001's balance is still 500.00.
		assertEquals(List.of("要更换的新卡号不能为空，请重新输入"), answering(dialog::okPressed));
		type("99999");
		assertEquals(List.of("要更换的新卡不存在，请重新输入卡号"), answering(dialog::okPressed));
		type("20002");
		assertEquals(List.of("卡号 20002 已经分配给其他会员，请重新选择卡号进行换卡操作."), answering(dialog::okPressed));
		type("10001");
		assertEquals(List.of("新卡号与现使用卡号相同，请重新输入卡号"), answering(dialog::okPressed));
		assertEquals(new BigDecimal("500.00"), value("select amount from account_info where cardNum = '10001'"));
	}
}
