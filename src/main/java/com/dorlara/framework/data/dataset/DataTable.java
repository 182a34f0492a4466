/*
 * Acts as the root of an in-memory table: it owns one column collection and one row collection,
 * both built with this table as parent, plus a name and a string-keyed tag map. Building a table
 * takes separate steps. newColumn creates a checked column and getColumns().add stores it; newRow
 * creates a row and getRows().add stores it. Values are read and written per row by index or by
 * name. The table renders as text, as a JSON object keyed by its name, or as raw maps.
 */
package com.dorlara.framework.data.dataset;

import android.text.TextUtils;

import com.dorlara.framework.util.SealineException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表内存中的表。表由结构以及数据两部分组成，结构方面主要包括表名称、列名称；数据方面主要包括行集合。
 * 使用DataTable来表示表，表的列用DataColumn来表示，表的行用DataRow来表示，表的一个值用Object来表示。
 * DataTable可以转化为JSON格式：
 *
 * 1、DataTable：\"DataTable名称\":数组（DataRow集合） 2、DataRow: 多个列名+值对
 *
 */
public final class DataTable {
    /**
     * The field initializers at the end of the class run before this body, so both collections
     * exist for every instance.
     */
    public DataTable() {

    }

    public DataTable(String dataTableName) {
        this();
        m_strTableName = dataTableName;
    }

    public String getTableName() {
        return m_strTableName;
    }

    public void setTableName(String tableName) {
        m_strTableName = tableName;
    }

    public DataRowCollection getRows() {
        return m_rows;
    }

    public DataColumnCollection getColumns() {
        return m_columns;
    }

    /**
     * getAt returns null for a row index at or past the end, which makes these accessors throw
     * NullPointerException.
     */
    public Object getValue(int row, String colName) {
        return m_rows.getAt(row).getValue(colName);
    }

    public Object getValue(int row, int col) {
        return m_rows.getAt(row).getValue(col);
    }

    public void setValue(int row, int col, Object value) {
        m_rows.getAt(row).setValue(col, value);
    }

    public void setValue(int row, String colName, Object value) {
        m_rows.getAt(row).setValue(colName, value);
    }

    /**
     * The new row is tied to this table's columns but stays outside getRows() until it is added.
     */
    public DataRow newRow() {
        return new DataRow(m_rows);
    }

    public DataColumn newColumn(String strColumnName) {
        return newColumn(strColumnName, String.class);
    }

    public DataColumn newColumn(String strColumnName, Class<?> type) {
        return m_columns.newColumn(strColumnName, type);
    }

    public void setTag(String name, Object value) {
        m_tag.put(name, value);
    }

    public Object getTag(String name) {
        return m_tag.get(name);
    }

    @Override
    public DataTable clone() {
        // Copies the table name, and each column's name, type and visibility in order; captions,
        // read-only flags, tags and rows are not copied. Any exception during the copy makes the
        // result null.
        DataTable table = null;
        try {
            table = new DataTable();
            table.setTableName(getTableName());
            for (DataColumn dc : m_columns) {
                DataColumn dcNew = table.newColumn(dc.getColumnName(), dc.getDataType());

                dcNew.setVisible(dc.getVisible());
                table.getColumns().add(dcNew);

            }
        } catch (Exception e) {
            table = null;

        }

        return table;
    }

    /**
     * 用于测试某DataTable实例的表结构、内容
     */
    @Override
    public String toString() {
        return m_columns.toString() + "\n" + m_rows.toString();
    }

    // 将DataTabale实例以JSON格式输出
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();

        // The table name becomes the JSON key, so a null or empty name is refused before the array
        // is built.
        if ( TextUtils.isEmpty(m_strTableName))
        {
        	throw new SealineException("DataTable必须有名字才能序列化为json");
        }
        
        try {
            obj.put(m_strTableName, m_rows.toJSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
            
            throw new SealineException("将DataTable序列化为json时出错");
        }

        return obj;
    }

    public final List<Map<String, Object>> getRawData() {
        return m_rows.getRawData();
    }

    /**
     * Builds a copy of table1's structure named after table2. It then adds each table1 row once
     * for every table2 row whose values all match, compared as strings over table1's columns.
     * Example: one table1 row with id 1 and two table2 rows with id 1 give a result holding that
     * same table1 row object twice.
     */
    public static DataTable getMergeDataTable(DataTable table1, DataTable table2) {
        boolean isAdd = true;
        DataTable dt = table1.clone();
        dt.setTableName(table2.getTableName());
        for (DataRow dr1 : table1.getRows()) {
            for (DataRow dr2 : table2.getRows()) {
                isAdd = true;
                for (DataColumn dc : table1.getColumns()) {
                    if (dr1.getValue(dc.getColumnName()) != null && dr2.getValue(dc.getColumnName()) != null) {
                        if (!dr1.getValue(dc.getColumnName()).toString()
                                .equals(dr2.getValue(dc.getColumnName()).toString())) {
                            isAdd = false;
                            break;
                        }
                    } else {
                        isAdd = false;
                        break;
                    }

                }

                if (isAdd) {

                    dt.getRows().add(dr1);
                }
            }

        }

        return dt;
    }

    private DataColumnCollection m_columns = new DataColumnCollection(this);
    private DataRowCollection m_rows = new DataRowCollection(this);
    private String m_strTableName;
    private Map<String, Object> m_tag = new HashMap<String, Object>();

}
