/*
 * Pins down what the shared helpers are expected to do: format fen amounts as yuan, parse numbers
 * and hex leniently, order strings with null first, count days by the local calendar, and read
 * back binary files. Each expectation is stated only through the public static calls and the
 * paired file reader and writer.
 */
package com.telvefen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvefen.file.ReadFileAction;
import com.telvefen.file.WriteFileAction;
import com.telvefen.string.StringAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The string, date and file rules that money, due dates and saved forms rest on. */
public class CoreRulesTest {
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the file test
	 * never sees leftovers.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void moneyNumbersAndComparisons() {
		// Amounts are in fen, so 2000 fen reads as 20.00 yuan; two decimals are kept even below
		// one yuan, and the sign is kept for negatives.
		assertEquals("20.00", StringAction.FenToYuan(2000));
		assertEquals("0.05", StringAction.FenToYuan(5));
		assertEquals("-1.50", StringAction.FenToYuan(-150));

		// A leading space is tolerated, but empty, null or any trailing non-digit text gives 0
		// instead of an exception.
		assertEquals(200, StringAction.toNumber(" 200"));
		assertEquals(0, StringAction.toNumber(""));
		assertEquals(0, StringAction.toNumber(null));
		assertEquals(0, StringAction.toNumber("12元"));

		// Null sorts before every string and equals another null; dates of the same fixed format
		// compare in calendar order.
		assertTrue(StringAction.compareString(null, "0000") < 0);
		assertTrue(StringAction.compareString("0000", null) > 0);
		assertEquals(0, StringAction.compareString(null, null));
		assertTrue(StringAction.compareString("2024-03-01", "2024-02-29") > 0);

		// Hex digits of either case are read up to a ';', so "1a;name=x" still gives 26; input
		// that is unreadable or null gives 0.
		assertEquals(26, StringAction.hexToInt("1A"));
		assertEquals(26, StringAction.hexToInt("1a;name=x"));
		assertEquals(0, StringAction.hexToInt("zz"));
		assertEquals(0, StringAction.hexToInt(null));
	}

	@Test
	public void daysChangeAtLocalMidnightOnly() throws Exception {
		// The default zone is JVM-wide, so it is saved here and restored in finally; otherwise
		// later tests would run in Shanghai time.
		TimeZone old = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long lBefore = f.parse("2024-01-01 23:59:59").getTime();
			long lAfter = f.parse("2024-01-02 00:00:01").getTime();
			// The two instants are only two seconds apart, but they fall on either side of local
			// midnight, so the day numbers differ by one.
			assertEquals(1, DateAction.getDays(lAfter) - DateAction.getDays(lBefore));
			// 08:00 in Shanghai is midnight UTC: still the same local day
			assertEquals(DateAction.getDays(f.parse("2024-01-02 07:59:00").getTime()), DateAction.getDays(lAfter));
			// Formatting follows the same default zone, so this instant is printed as the local
			// date.
			assertEquals("2024-01-02", DateAction.dateFormat(lAfter, "yyyy-MM-dd"));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void readFileActionReadsWhatWriteFileActionWrote() throws Exception {
		String sPath = tmp.newFile().getPath();
		WriteFileAction w = new WriteFileAction();
		assertTrue(w.open(sPath));
		w.writeInt(300);
		// A non-ASCII string and an empty string must both survive the round trip unchanged.
		w.writeString("张三");
		w.writeString("");
		w.writeInt(-1);
		w.close();

		ReadFileAction r = new ReadFileAction();
		assertTrue(r.open(sPath));
		assertEquals(300, r.readInt());
		assertEquals("张三", r.readString());
		assertEquals("", r.readString());
		assertEquals(-1, r.readInt());
		// Reading past the last value gives null for a string rather than throwing.
		assertNull(r.readString());
		r.close();
	}
}
