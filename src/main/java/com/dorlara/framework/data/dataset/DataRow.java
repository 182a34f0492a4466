/*
 * Holds one row's values in a map keyed by column name; the column list comes from the owning
 * table. Every setValue overload funnels into setValue(DataColumn, Object), which turns null into
 * DbNull, checks the value's exact class against the column type and stamps the modification time.
 * getValue turns a missing entry back into DbNull, so reads never return null. DataTable.newRow
 * creates rows bound to the table's row collection, but does not add them to it.
 */
package com.dorlara.framework.data.dataset;

import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.util.SealineException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示数据行。列的个数和名称由DataRow的父集合决定。
 * @see DataTable
 * @see DataColumnCollection
 *
 */
public class DataRow {

    // 当前行的父集合。
    private DataRowCollection m_rows;

    // 明细值，按列名存放
    private HashMap<String, Object> m_itemMap = new HashMap<String, Object>();

    /**
     * Set when the row is created and refreshed only after a successful write, so a rejected value
     * leaves it unchanged.
     */
    private SealineDateTime m_dtLastModify = SealineDateTime.getNow();

    public SealineDateTime getModifyTime() {
        return m_dtLastModify;
    }
    
    DataRow(DataRowCollection rows) {
        this.m_rows = rows;
    }

    /**
     * 获取当前行所属的DataTable
     *
     * @return 所属的DataTable类型
     */
    public DataTable getTable() {
        return m_rows.getTable();
    }

    /**
     * 根据指定列的顺序号为某列赋值。
     *
     * @param index 0基列顺序号
     * @param value 需要赋给某列的值，类型必须于该列的定义一致。
     *
     */
    public void setValue(int index, Object value) {
        // Only the upper bound is checked here; a negative index throws IndexOutOfBoundsException
        // from the column list in getAt.
        if (index >= getTable().getColumns().getCount()) {
            throw new SealineException("DataTable的列序号越界！");
        }

        setValue(getTable().getColumns().getAt(index), value);
    }


    /**
     * 为指定名称的列赋值。
     * @param columnName 需要赋值的列名
     * @param value 需要赋给某列的值，类型必须于该列的定义一致。
     */
    public void setValue(String columnName, Object value) {
        // An unknown name yields a null column, which the next overload reports as an error.
        setValue(getTable().getColumns().get(columnName), value);
    }

    /**
     * 给指定的DataColumn赋值
     */
    public void setValue(DataColumn column, Object value) {
        // Null is replaced before the type check, so writing null to clear a value passes that
        // check.
        if (value == null) {
            value = DbNull.getValue();
        }

        if (column == null) {
            throw new SealineException("在DataTable中找不到指定的列！");
        }

        // Exact class match: an Integer written to a Long column, or a java.sql.Timestamp written
        // to a Date column, is rejected.
        if (!value.getClass().equals(column.getDataType()) && !DbNull.isDbNull(value)) {
            throw new SealineException("数据类型不对，无法写入DataTable!列：" + column.getColumnName() + "期望"
                    + column.getDataType().getSimpleName() + ",得到" + value.getClass().getSimpleName());

        }

        m_itemMap.put(column.getColumnName(), value);
        m_dtLastModify = SealineDateTime.getNow();
    }


    /**
     * 获取指定序号列的值
     */
    public Object getValue(int index) {
        String colName = getTable().getColumns().getAt(index).getColumnName();
        return getValue(colName);
    }


    /**
     * 获取指定列的值
     *
     * @param columnName 需要获取其值的列名称
     * @return 返回当前值，未赋值时返回DbNull。
     */
    public Object getValue(String columnName) {
        Object obRet = m_itemMap.get(columnName);

        if (obRet == null )
        {
           	obRet = DbNull.getValue();
        }
        
        return obRet;
    }


    @Override
    public String toString() {
        // Reads the map directly instead of calling getValue, so a column never written prints as
        // "null".
        StringBuilder sbResult = new StringBuilder();
        for (DataColumn column : getTable().getColumns()) {
            sbResult.append(m_itemMap.get(column.getColumnName()) + "\t");
        }

        return sbResult.toString();
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        for (DataColumn column : getTable().getColumns()) {
            String strKey = column.getColumnName();
            Object value = m_itemMap.get(strKey);
            try {
                // Dates become formatted text, and other values go to JSONObject as they are. A
                // column never written has a null value here, which org.json's put treats as
                // removing the key, so that column is absent from the output.
                if (value instanceof Date) {
                    value = new SealineDateTime((Date) value).toString("yyyy-MM-dd HH:mm:ss");
                }
                obj.put(strKey, value);
            } catch (JSONException e) {
                // Reached when put rejects the value, for example a NaN or infinite Float or
                // Double.
                throw new SealineException("DataTable不支持数据类型" + value.getClass().getSimpleName() + "的序列化！");
            }

        }

        return obj;
    }

    /**
     * Returns the row's own map, so changes made through it skip the type check and leave the
     * modification time unchanged.
     */
    Map<String, Object> getRawData() {
        return m_itemMap;
    }
}
