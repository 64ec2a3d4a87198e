/*
 * Tests the storage helpers against the app's cache folder. XmlNode builds XML that SaveDataAndXml
 * writes to a file and reads back; SqliteAction runs SQL built by RecordStatusAction,
 * InsertSqlAction and WhereSqlAction; SaveData, CacheJson and ListStringCache keep preferences,
 * JSON objects and recent lists; and FileGlobal and PathGlobal copy, move, count and clear
 * folders. Several steps reopen what an earlier step saved, so the order within each test matters.
 */
package com.telvefen;

import static org.junit.Assert.*;

import android.app.Application;
import com.telvefen.data.CacheJson;
import com.telvefen.db.InsertSqlAction;
import com.telvefen.db.WhereSqlAction;
import com.telvefen.file.FileGlobal;
import com.telvefen.file.ListStringCache;
import com.telvefen.os.data.SaveData;
import com.telvefen.os.data.SaveDataAndXml;
import com.telvefen.os.db.RecordStatusAction;
import com.telvefen.os.db.SqliteAction;
import com.telvefen.os.file.PathGlobal;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;
import com.telvefen.xml.XmlString;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Jobs 28 and 29: preferences, XML, JSON and list files, folders, and the SQLite helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibStoreTest {
	/**
	 * Every file and database in these tests lives under the application's cache folder.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	@Test
	public void xmlTreeIsSavedAndParsedBack() {
		XmlNode root = new XmlNode();
		root.setTag("cfg");
		root.addAttrNode("ver", "1&2");
		XmlNode item = new XmlNode();
		item.setTag("item");
		item.addAttrNode("id", "7");
		item.setText("a<b \"c\" 中");
		root.addChildNode(item);
		XmlNode empty = new XmlNode();
		empty.setTag("empty");
		root.addChildNode(empty);
		String sXml = root.createXML("utf-8");
		// &, < and " are escaped in attributes and text alike, and a node with no children or text
		// closes itself.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><cfg ver=\"1&amp;2\"><item id=\"7\">"
				+ "a&lt;b &quot;c&quot; 中</item><empty/></cfg>", sXml);

		SaveDataAndXml save = new SaveDataAndXml();
		String sPath = new File(dir, "cfg.xml").getPath();
		save.putXml(sPath, root);
		// Writing the tree to a file and parsing it back gives the very same XML text.
		assertEquals(sXml, save.getXml(sPath).createXML("utf-8"));
		// A broken document gives null, not a partial tree.
		assertNull(XmlParser.parse("<a><b></a>", "utf-8"));
	}

	@Test
	public void sqliteHelpersCreateInsertAndSelect() {
		SqliteAction db = new SqliteAction();
		assertTrue(db.open(new File(dir, "t.db").getPath()));
		RecordStatusAction table = new RecordStatusAction("person");
		table.add("name", "TEXT");
		table.add("age", "INTEGER");
		db.execute(table.getCreateTableSql());
		assertTrue(db.isTableExists("person"));
		// Values follow the column order; the apostrophe in "Wu'er" must survive, so the built SQL
		// has to quote it correctly.
		db.execute(table.getInsertSql(new ArrayList<>(Arrays.asList("Wu'er", "41"))));
		assertEquals(Arrays.asList("Wu'er", "41"), db.selectStringOneRow("select name,age from person"));
		db.execute("delete from person");

		InsertSqlAction insert = new InsertSqlAction("person");
		insert.addString("name", "O'Neil");
		insert.addInt("age", 30);
		db.execute(insert.toSql());
		// The index overloads replace the values of fields already added, so the second toSql
		// inserts Li, 20.
		insert.addString(0, "Li");
		insert.addInt(1, 20);
		db.execute(insert.toSql());

		WhereSqlAction where = new WhereSqlAction();
		where.add("name", "=", "O'Neil");
		assertEquals(Arrays.asList("O'Neil", "30"), db.selectStringOneRow("select name,age from person " + where.toSql()));
		where.clear();
		where.add("age", "<", "25");
		assertEquals(Arrays.asList("Li"), db.selectStringOneColumn("select name from person " + where.toSql()));
		// getSelectSql builds a query from a full row of values, which here finds the Li row.
		assertEquals(Arrays.asList("Li"), db.selectStringOneColumn(table.getSelectSql(new ArrayList<>(Arrays.asList("Li", "20")))));
		// selectIntOneColumn returns Integers, in the order the query sorts them.
		assertEquals(Arrays.asList(20, 30), db.selectIntOneColumn("select age from person order by age"));
		assertEquals(Arrays.asList(Arrays.asList("Li", "20"), Arrays.asList("O'Neil", "30")),
				db.select("select * from person order by age"));
		insert.clear();
		insert.addString("name", "Zhao");
		insert.addField("age"); // no value: SQL NULL, not the text 'null'
		db.execute(insert.toSql());
		assertEquals(Arrays.asList("Zhao"), db.selectStringOneColumn("select name from person where age is null"));
		db.close();
		// After close, select returns null rather than rows.
		assertNull(db.select("select * from person"));
	}

	@Test
	public void prefsJsonCacheAndRecentListPersist() throws Exception {
		SaveData sd = new SaveData();
		// Before open, getString returns null, not the default.
		assertNull(sd.getString("k", "def"));
		sd.open(RuntimeEnvironment.getApplication(), "cfg");
		assertTrue(sd.setInt("userId", 42));
		assertTrue(sd.setString("name", "张"));
		assertEquals(42, sd.getInt("userId", -1));
		// Reading a string key as an int gives the default.
		assertEquals(-1, sd.getInt("name", -1));
		assertEquals("def", sd.getString("none", "def"));

		String sCache = new File(dir, "json/").getPath();
		CacheJson cache = new CacheJson();
		assertTrue(cache.init(sCache));
		cache.set("home", new JSONObject("{\"count\":4}"));
		// A second CacheJson on the same folder reads what the first one wrote, so set stores to
		// disk.
		CacheJson again = new CacheJson();
		again.init(sCache);
		assertEquals(4, again.get("home").getInt("count"));
		assertNull(again.get("none"));
		// delAll removes the cached entries but keeps the folder itself.
		again.delAll();
		assertTrue(new File(sCache).isDirectory());
		assertNull(again.get("home"));

		ListStringCache recent = new ListStringCache();
		recent.setMaxCount(2);
		// The long entry must come back whole from the file.
		String sLong = new String(new char[86]).replace("\0", "借"); // 258 UTF-8 bytes
		// With a maximum of two, only the two newest heads survive: "d", then the long string.
		for (String s : new String[] { "a", "b", "a", sLong, "d" }) recent.addHead(s);
		String sList = new File(dir, "recent").getPath();
		recent.saveToFile(sList);
		ListStringCache loaded = new ListStringCache();
		loaded.loadFromFile(sList);
		assertEquals(2, loaded.size());
		assertEquals(Arrays.asList("d", sLong), Arrays.asList(loaded.get(0), loaded.get(1)));
		loaded.delete("d");
		loaded.delete(sLong);
		loaded.saveToFile(sList); // the emptied list is saved too
		// Loading the emptied file replaces the list's earlier contents, so its size drops to
		// zero.
		recent.loadFromFile(sList);
		assertEquals(0, recent.size());

		String sText = "<a href='x'>&lt;\"";
		// escapeXml followed by unescapeSqlXml restores quotes, angle brackets and ampersands.
		assertEquals(sText, XmlString.unescapeSqlXml(XmlString.escapeXml(sText)));
	}

	@Test
	public void filesAndFoldersAreCopiedMovedCountedAndCleared() {
		String sA = new File(dir, "fa").getPath(), sB = new File(dir, "fb").getPath();
		assertTrue(PathGlobal.create(sA + "/sub"));
		assertTrue(FileGlobal.writeSmallFile(sA + "/1.txt", "一"));
		assertTrue(FileGlobal.writeSmallFile(sA + "/sub/2.pdf", "二"));
		// The arguments are the source folder, the target folder, the source name and the target
		// name: 1.txt is copied as sub/3.txt.
		assertTrue(FileGlobal.copy(sA, sA + "/sub", "1.txt", "3.txt"));
		// getFileCount counts only the files directly in sA, here 1.txt, and not the sub folder.
		assertEquals(1, PathGlobal.getFileCount(sA));

		// A file that cannot be copied (a folder of its name is in the way) keeps the source and fails the move.
		assertTrue(PathGlobal.create(sB + "/1.txt"));
		assertFalse(PathGlobal.move(sA, sB));
		assertEquals("一", FileGlobal.readSmallFileToString(sA + "/1.txt"));
		assertTrue(new File(sB + "/1.txt").delete());
		// Once the blocking folder is gone, move succeeds and removes the source.
		assertTrue(PathGlobal.move(sA, sB));
		assertFalse(new File(sA).exists());
		assertEquals("二", FileGlobal.readSmallFileToString(sB + "/sub/2.pdf"));
		assertEquals("一", FileGlobal.readSmallFileToString(sB + "/sub/3.txt"));
		// The boolean chooses whether the parent path ends in a slash.
		assertEquals(sB + "/", PathGlobal.getParentPath(sB + "/sub", true));
		assertEquals(sB, PathGlobal.getParentPath(sB + "/sub/", false));

		// With false, delete empties the folder but keeps the folder itself.
		assertTrue(PathGlobal.delete(sB, false));
		assertTrue(new File(sB).isDirectory());
		assertEquals(0, new File(sB).list().length);
	}
}
