/*
 * Exercises the framework data layer without any service. It covers in-memory DataSet, DataTable
 * and DataRow, their JSON form through SealineJson, SealineDateTime parsing and calendar
 * arithmetic, and SealineDatabase over a creator of the test's own. Rows are always made with
 * newRow, filled with setValue, then added to the table's rows. The database test runs on
 * Robolectric's application context.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.dorlara.framework.data.database.ISealineDbCreator;
import com.dorlara.framework.data.database.SealineDatabase;
import com.dorlara.framework.data.database.SealineFieldCollection;
import com.dorlara.framework.data.database.SealineTableCreator;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.data.dataset.DbNull;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.util.SealineException;
import com.dorlara.framework.util.SealineJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The data layer (DataSet, SealineJson, SealineDateTime) and the local database layer. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * A one-row table with a column of each kind the round trips check: int, one with no type
     * given, Double, Date and boolean.
     */
    private static DataTable orders() throws ParseException {
        DataTable dt = new DataTable("订单");
        dt.getColumns().add(dt.newColumn("ID", int.class));
        dt.getColumns().add(dt.newColumn("客户"));
        dt.getColumns().add(dt.newColumn("方量", Double.class));
        dt.getColumns().add(dt.newColumn("浇筑时间", Date.class));
        dt.getColumns().add(dt.newColumn("泵送", boolean.class));
        DataRow dr = dt.newRow();
        dr.setValue("ID", 11);
        dr.setValue("客户", "城建一公司");
        dr.setValue("方量", 120.5);
        // get() turns the parsed SealineDateTime into the Date the column holds.
        dr.setValue("浇筑时间", SealineDateTime.parse("2026-03-04 09:30:00").get());
        dr.setValue("泵送", true);
        dt.getRows().add(dr);
        return dt;
    }

    @Test
    public void jsonCarriesADataSetBothWays() throws Exception {
        DataSet ds = new DataSet("订单集");
        ds.getTables().add(orders());
        // A full serialise-and-parse cycle. Each assert checks that a value kept its Java type;
        // for example, ID comes back as Integer 11 and volume as Double 120.5.
        DataSet back = SealineJson.jSonToDataSet(SealineJson.dataSetToJson(ds).toString());
        assertEquals("订单集", back.getName());
        DataRow dr = back.getTables().get("订单").getRows().getAt(0);
        assertEquals(11, dr.getValue("ID"));
        assertEquals(120.5, dr.getValue("方量"));
        assertEquals("2026-03-04 09:30:00", new SealineDateTime((Date) dr.getValue("浇筑时间")).toString());
        assertEquals(true, dr.getValue("泵送"));

        String json = "{\"S\":{\"T\":[{\"N\":null,\"M\":\"x\"},{\"M\":\"y\"}]},\"A\":{\"T\":[{\"N\":\"N\",\"T\":\"Int32\",\"I\":0},{\"N\":\"M\",\"T\":\"Guid\",\"I\":1}]}}";
        DataTable t = SealineJson.jSonToDataSet(json).getTables().get("T");
        assertSame(DbNull.getValue(), t.getValue(0, "N"));
        assertSame(DbNull.getValue(), t.getValue(1, "N"));
        assertEquals(String.class, t.getColumns().get("M").getDataType());
        // A payload with an empty S and no A parses to null rather than to an empty DataSet.
        assertNull(SealineJson.jSonToDataSet("{\"S\":{}}"));

        Map<String, String> map = new HashMap<String, String>();
        map.put("企业代码", "HD001");
        assertEquals(map, SealineJson.jSonToMap(SealineJson.mapToJson(map).toString()));
    }

    @Test
    public void jsonRefusesSetsItCannotName() throws Exception {
        // A set named A, an unnamed set and a named set holding an unnamed table each throw
        // SealineException. A null set returns null instead.
        assertThrows(SealineException.class, () -> SealineJson.dataSetToJson(new DataSet("A")));
        assertThrows(SealineException.class, () -> SealineJson.dataSetToJson(new DataSet()));
        DataSet unnamedTable = new DataSet("S");
        unnamedTable.getTables().add(new DataTable());
        assertThrows(SealineException.class, () -> SealineJson.dataSetToJson(unnamedTable));
        assertNull(SealineJson.dataSetToJson(null));
    }

    @Test
    public void tablesCheckColumnsTypesAndBounds() throws Exception {
        DataTable dt = orders();
        // Column names must be unique, and Object is refused as a column type.
        assertThrows(SealineException.class, () -> dt.newColumn("客户"));
        assertThrows(SealineException.class, () -> dt.newColumn("对象", Object.class));
        DataRow dr = dt.newRow();
        // setValue checks types strictly: a Long into the int column throws rather than narrowing.
        // With five columns, index 5 is one past the last and throws, as does an unknown name.
        assertThrows(SealineException.class, () -> dr.setValue("ID", 11L));
        assertThrows(SealineException.class, () -> dr.setValue(5, "x"));
        assertThrows(SealineException.class, () -> dr.setValue("无此列", "x"));
        // null is stored as the DbNull singleton, so readers compare with DbNull.getValue(), not
        // with null.
        dr.setValue("客户", null);
        assertSame(DbNull.getValue(), dr.getValue("客户"));
        // dr was never added, so the table still has one row, and getAt(1) returns null instead of
        // throwing.
        assertNull(dt.getRows().getAt(1));
        // clone copies all five columns but none of the rows.
        assertEquals(5, dt.clone().getColumns().getCount());
        assertEquals(0, dt.clone().getRows().getCount());
    }

    @Test
    public void mergeKeepsRowsOfTheFirstTableFoundInTheSecond() {
        // getMergeDataTable keeps a first-table row only when the second table has a row with the
        // same values, and names the result after the second table. Here the first row matches,
        // even though the second table holds its level as text. The second differs only in level,
        // 2 against 3, and the third has no counterpart, leaving one row.
        DataTable power = new DataTable("Power");
        power.getColumns().add(power.newColumn("权限名称"));
        power.getColumns().add(power.newColumn("级别", Integer.class));
        DataTable user = new DataTable("权限");
        user.getColumns().add(user.newColumn("权限名称"));
        user.getColumns().add(user.newColumn("级别"));
        String[][] powerRows = {{"订单审批", "1"}, {"订单查询", "2"}, {"车辆定位", "1"}};
        for (String[] r : powerRows) {
            DataRow dr = power.newRow();
            dr.setValue("权限名称", r[0]);
            dr.setValue("级别", Integer.valueOf(r[1]));
            power.getRows().add(dr);
        }
        for (String[] r : new String[][]{{"订单审批", "1"}, {"订单查询", "3"}}) {
            DataRow dr = user.newRow();
            dr.setValue("权限名称", r[0]);
            dr.setValue("级别", r[1]);
            user.getRows().add(dr);
        }
        DataTable merged = DataTable.getMergeDataTable(power, user);
        assertEquals("权限", merged.getTableName());
        assertEquals(1, merged.getRows().getCount());
        assertEquals("订单审批", merged.getValue(0, "权限名称"));
    }

    @Test
    public void dateTimeParsesTwoFormsAndAddsByCalendar() throws Exception {
        // Adding a month to the 31st, when the next month is shorter, clamps to that month's last
        // day. A date-only input gets time 00:00:00.
        assertEquals("2024-02-29 00:00:00", SealineDateTime.parse("2024-01-31").addMonths(1).toString());
        // Spaces around the text are trimmed. An hour added at 23:00 rolls into the next day,
        // which toShortString shows without the time.
        assertEquals("2024-03-01", SealineDateTime.parse(" 2024-02-29 23:00:00 ").addHours(1).toShortString());
        // Only zero-padded forms parse; a single-digit month and day throw ParseException.
        assertThrows(ParseException.class, () -> SealineDateTime.parse("2024-1-1"));
        // getMonth is zero-based like Calendar.MONTH, so the second month reads 1.
        assertEquals(1, SealineDateTime.parse("2024-02-29 13:05:00").getMonth());
    }

    /** A creator of the test's own, giving SealineDatabase a table of every kind of field. */
    private static class Creator implements ISealineDbCreator {
        /**
         * Records the creator passed in, so the test can show createDatabase was called.
         */
        SealineTableCreator tables;

        @Override
        public void createDatabase(SealineTableCreator creator) {
            tables = creator;
            SealineFieldCollection fields = new SealineFieldCollection();
            // The third argument adds PRIMARY KEY to ID's column definition.
            fields.addField("ID", int.class, "PRIMARY KEY");
            fields.addField("Name", String.class);
            fields.addField("Volume", double.class);
            fields.addField("Time", Date.class);
            fields.addField("Pumped", Boolean.class);
            creator.createTable("Orders", fields, false);
            // These checks run inside the callback: a reused field name, an Object field and SQL
            // whose words are split by a tab each throw SealineException.
            assertThrows(SealineException.class, () -> fields.addField("Name", String.class));
            assertThrows(SealineException.class, () -> fields.addField("Other", Object.class));
            assertThrows(SealineException.class, () -> creator.execSql("create\ttable X (A TEXT)"));
        }

        /**
         * Left empty; the version stays 1 throughout.
         */
        @Override
        public void updateDatabase(SealineTableCreator creator, int nOldVer, int nNewVer) {
        }

        @Override
        public String getDbName() {
            return "layer.db";
        }

        @Override
        public int getDbVersion() {
            return 1;
        }
    }

    @Test
    public void databaseStoresAndReadsTypedRows() {
        Creator creator = new Creator();
        SealineDatabase db = new SealineDatabase(RuntimeEnvironment.getApplication(), creator);
        db.initDb();
        ContentValues values = new ContentValues();
        // Time is put as text and Pumped as 1. The typed read below turns them back into a Date
        // and true.
        values.put("ID", 1);
        values.put("Name", "城建一公司");
        values.put("Volume", 12.5);
        values.put("Time", "2026-03-04 09:30:00");
        values.put("Pumped", 1);
        // The first insert returns 1. An empty ContentValues throws SealineException rather than
        // inserting a row.
        assertEquals(1, db.executeInsert("Orders", values));
        assertThrows(SealineException.class, () -> db.executeInsert("Orders", new ContentValues()));

        // Name is not declared and still comes back as text. The declared fields come back as int,
        // double, Date and boolean.
        SealineFieldCollection fields = new SealineFieldCollection();
        fields.addField("ID", int.class);
        fields.addField("Volume", double.class);
        fields.addField("Time", Date.class);
        fields.addField("Pumped", boolean.class);
        DataTable dt = db.executeForDataTable("SELECT ID, Name, Volume, Time, Pumped FROM Orders", fields);
        assertEquals(1, dt.getValue(0, "ID"));
        assertEquals("城建一公司", dt.getValue(0, "Name"));
        assertEquals(12.5, dt.getValue(0, "Volume"));
        assertEquals("2026-03-04 09:30:00", new SealineDateTime((Date) dt.getValue(0, "Time")).toString());
        assertEquals(true, dt.getValue(0, "Pumped"));

        // With no matching row, each scalar helper returns its empty value: 0, the empty string
        // and SealineDateTime.getMin().
        assertEquals(0, db.executeForInt("SELECT ID FROM Orders WHERE ID = 9"));
        assertEquals("", db.executeForString("SELECT Name FROM Orders WHERE ID = 9"));
        assertEquals(SealineDateTime.getMin().toString(), db.executeForDateTime("SELECT Time FROM Orders WHERE ID = 9").toString());
        assertEquals(12.5, db.executeForDouble("SELECT Volume FROM Orders"), 0);

        // rollBack undoes the update to 99. The change made between beginTran and commit stays,
        // and executeUpdate and executeDeleteRows each report 1 affected row.
        db.beginTran();
        db.executeSql("UPDATE Orders SET Volume = 99");
        db.rollBack();
        assertEquals(12.5, db.executeForDouble("SELECT Volume FROM Orders"), 0);
        db.beginTran();
        ContentValues change = new ContentValues();
        change.put("Volume", 20.0);
        assertEquals(1, db.executeUpdate("Orders", change, "ID = 1"));
        db.commit();
        assertEquals(20.0, db.executeForDouble("SELECT Volume FROM Orders"), 0);
        assertEquals(1, db.executeDeleteRows("Orders"));

        ContentValues noName = new ContentValues();
        noName.put("ID", 2);
        db.executeInsert("Orders", noName);
        // Row 2 never got a Name; read as char, the missing value comes back as (char) 0.
        SealineFieldCollection initial = new SealineFieldCollection();
        initial.addField("Name", char.class);
        assertEquals((char) 0, db.executeForDataTable("SELECT Name FROM Orders", initial).getValue(0, "Name"));
        db.closeDb();
        // Shows that createDatabase ran by the time the database was opened.
        assertTrue(creator.tables != null);
    }
}
