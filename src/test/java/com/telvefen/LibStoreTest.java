package com.telvefen;

import static org.junit.Assert.*;

import com.telvefen.db.InsertSqlAction;
import com.telvefen.db.WhereSqlAction;
import com.telvefen.os.data.SaveDataAndXml;
import com.telvefen.os.db.RecordStatusAction;
import com.telvefen.os.db.SqliteAction;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 28 and 29: XML files and the SQLite helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibStoreTest {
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
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><cfg ver=\"1&amp;2\"><item id=\"7\">"
				+ "a&lt;b &quot;c&quot; 中</item><empty/></cfg>", sXml);

		SaveDataAndXml save = new SaveDataAndXml();
		String sPath = new File(dir, "cfg.xml").getPath();
		save.putXml(sPath, root);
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

		InsertSqlAction insert = new InsertSqlAction("person");
		insert.addString("name", "O'Neil");
		insert.addInt("age", 30);
		db.execute(insert.toSql());
		insert.addString(0, "Li");
		insert.addInt(1, 20);
		db.execute(insert.toSql());

		WhereSqlAction where = new WhereSqlAction();
		where.add("name", "=", "O'Neil");
		assertEquals(Arrays.asList("O'Neil", "30"), db.selectStringOneRow("select name,age from person " + where.toSql()));
		where.clear();
		where.add("age", "<", "25");
		assertEquals(Arrays.asList("Li"), db.selectStringOneColumn("select name from person " + where.toSql()));
		assertEquals(Arrays.asList("Li"), db.selectStringOneColumn(table.getSelectSql(new ArrayList<>(Arrays.asList("Li", "20")))));
		assertEquals(Arrays.asList(20, 30), db.selectIntOneColumn("select age from person order by age"));
		assertEquals(Arrays.asList(Arrays.asList("Li", "20"), Arrays.asList("O'Neil", "30")),
				db.select("select * from person order by age"));
		db.close();
		assertNull(db.select("select * from person"));
	}
}
