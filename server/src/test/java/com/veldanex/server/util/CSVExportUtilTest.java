/*
 * Checks that CSV export writes UTF-8 and ends lines with CRLF. It also checks that values
 * containing commas or quotes are quoted, inner quotes are doubled, and null is written as an
 * empty field.
 */
package com.veldanex.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVExportUtilTest {

	@Test
	void writesUtf8RowsQuotingValuesThatNeedIt(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("会员.csv");
		CSVExportUtil.export(new String[] {"姓名", "地址"},
				List.of(new String[] {"张三", "北京, 朝阳"}, new String[] {"say \"hi\"", null}), file.toString());
		// say "hi" becomes "say ""hi""", and the null address leaves nothing after the comma.
		assertEquals("姓名,地址\r\n张三,\"北京, 朝阳\"\r\n\"say \"\"hi\"\"\",\r\n",
				new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
	}
}
