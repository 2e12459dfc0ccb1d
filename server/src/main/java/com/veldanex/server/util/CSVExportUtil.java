/*
 * Writes a header row and then the data rows to a UTF-8 file, one CRLF-terminated line per array.
 */
package com.veldanex.server.util;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * 导出CSV文件（UTF-8），含逗号、引号或换行的值加引号
 */
public class CSVExportUtil {

	public static void export(String[] head, List<String[]> rows, String file) throws IOException {
		try (Writer w = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8)) {
			writeLine(w, head);
			for (String[] row : rows) {
				writeLine(w, row);
			}
		}
	}

	private static void writeLine(Writer w, String[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			String v = values[i] == null ? "" : values[i];
			// Values containing a comma, quote, CR or LF are quoted, with inner quotes doubled, so
			// a"b becomes "a""b". A null value is written as empty.
			if (v.matches("(?s).*[,\"\r\n].*")) {
				v = "\"" + v.replace("\"", "\"\"") + "\"";
			}
			w.write(i > 0 ? "," + v : v);
		}
		w.write("\r\n");
	}
}
