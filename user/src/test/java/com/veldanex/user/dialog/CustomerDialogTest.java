/*
 * Exercises the customer dialog in three uses: a new customer (null customer), editing a stored
 * one, and read-only viewing when the last flag is true. Tests fill Text widgets by their position
 * in the shell, call okPressed, and read the saved row back with SQL. The picture test also covers
 * copyFile. Stored customers are fetched through the card-number search, so each one is inserted
 * holding card 10001.
 */
package com.veldanex.user.dialog;

import static com.veldanex.server.TestSupport.answering;
import static com.veldanex.server.TestSupport.data;
import static com.veldanex.server.TestSupport.display;
import static com.veldanex.server.TestSupport.find;
import static com.veldanex.server.TestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.server.po.Customer;
import com.veldanex.server.service.ServiceFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomerDialogTest {

	private Shell shell = new Shell(display());

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Searches customers by card 10001 and keeps the one with the given id; orElseThrow fails the
	 * test when none matches.
	 */
	private Customer stored(String id) {
		List<Customer> found = ServiceFactory.getInstance().getCftCustomerService().findCustomerByCardNo("10001");
		return found.stream().filter(c -> c.getId().equals(id)).findFirst().orElseThrow();
	}

	/**
	 * Builds the dialog area into the shared shell and returns its Text widgets in creation order.
	 * The indexes used below (0 name, 2 mobile, 3 email, 8 address, 10 create time) depend on that
	 * order.
	 */
	private List<Text> fields(CustomerDialog dialog) {
		dialog.createDialogArea(shell);
		return find(shell, Text.class);
	}

	@Test
	void aNewCustomerIsSavedOnceItsFieldsPassTheChecks() {
		// Called with no statements, so no customer exists; the zero count after the refused saves
		// confirms it.
		data();
		CustomerDialog dialog = new CustomerDialog(shell, null, false);
		List<Text> texts = fields(dialog);
		assertEquals(List.of("姓名不能为空"), answering(dialog::okPressed));
		texts.get(0).setText("王五");
		// A seven-digit mobile is refused, while the eleven-digit one below passes.
		texts.get(2).setText("1370000");
		assertEquals(List.of("手机格式不正确"), answering(dialog::okPressed));
		assertEquals(0L, value("select count(*) from customer"));

		texts.get(2).setText("13700000003");
		texts.get(3).setText("ww@example.com");
		texts.get(8).setText("上海");
		// An empty message list means the save went through. createTime is today's date, and with
		// no upload the image stays null.
		assertEquals(List.of(), answering(dialog::okPressed));
		assertEquals("王五 13700000003 ww@example.com 上海 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				value("select concat_ws(' ', name, mobile, email, address, createTime) from customer"));
		assertEquals(null, value("select image from customer"));
	}

	@Test
	void modifyShowsTheCustomerAndUpdatesTheSameRow() {
		data("insert into customer (id, name, mobile, createTime) values ('c1', '张三', '13800000001', '2026-01-02')",
				"insert into card (cardNum, customerId) values ('10001', 'c1')");
		CustomerDialog dialog = new CustomerDialog(shell, stored("c1"), false);
		List<Text> texts = fields(dialog);
		assertEquals("张三 13800000001 2026-01-02", texts.get(0).getText() + " " + texts.get(2).getText() + " "
				+ texts.get(10).getText());
		texts.get(0).setText("张三丰");
		dialog.okPressed();
		// A joined count of 1 shows that the edit updated the existing row rather than adding one,
		// and that it kept the create time and the card link.
		assertEquals("1 张三丰 2026-01-02 c1",
				value("select concat_ws(' ', count(*), max(name), max(createTime), max(k.customerId)) from customer c"
						+ " join card k on k.customerId = c.id"));
	}

	@Test
	void viewShowsTheCustomerWithEveryFieldDisabled() {
		data("insert into customer (id, name, createTime) values ('c1', '张三', '2026-01-02')",
				"insert into card (cardNum, customerId) values ('10001', 'c1')");
		List<Text> texts = fields(new CustomerDialog(shell, stored("c1"), true));
		assertEquals("张三", texts.get(0).getText());
		// The read-only flag disables every Text, not just the name field.
		assertTrue(texts.stream().noneMatch(Text::isEnabled));
	}

	@Test
	void anUploadedPictureIsCopiedAndSavedWithTheCustomer(@TempDir Path dir) throws Exception {
		data("insert into customer (id, name, createTime) values ('c1', '张三', '2026-01-02')",
				"insert into card (cardNum, customerId) values ('10001', 'c1')");
		Path picture = dir.resolve("face.png");
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", picture.toFile());
		Path images = dir.resolve("images");
		CustomerDialog dialog = new CustomerDialog(shell, stored("c1"), false);
		fields(dialog);
		// A source without a file extension is refused. A png is copied, and the images folder
		// must exist afterwards for listFiles to return one entry.
		assertFalse(dialog.copyFile(Files.copy(picture, dir.resolve("noext")).toString(), images.toString()));
		assertTrue(dialog.copyFile(picture.toString(), images.toString()));
		File[] copied = images.toFile().listFiles();
		assertEquals(1, copied.length);
		// The copy has the source's size. okPressed stores its file name after the fixed
		// /images/customer prefix and the platform separator.
		assertEquals(Files.size(picture), copied[0].length());
		dialog.okPressed();
		assertEquals("/images/customer" + File.separator + copied[0].getName(), value("select image from customer"));
	}
}
