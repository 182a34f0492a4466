/*
 * Keeps a table's rows in an ordered list and renders them as text or a JSON array by delegating
 * to each DataRow. Rows are compared with equals, which DataRow does not override, so contains,
 * remove and getRowIndex match by object identity. add does not check which table a row was
 * created for.
 */
package com.dorlara.framework.data.dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 表示DataTable中的全部行数据。
 *
 */
public class DataRowCollection implements Iterable<DataRow> {
    /**
     * Package-private and non-final, so classes in this package can reach the list directly.
     */
    List<DataRow> m_dataRows = new ArrayList<DataRow>();

    private DataTable m_table = null;

    DataRowCollection(DataTable table) {
        m_table = table;
    }

    /**
     * 返回DataRowCollection所属的DataTable
     */
    public DataTable getTable() {
        return m_table;
    }


    /**
     * 获取DataTable中数据行总数。
     */
    public int getCount() {
        return m_dataRows.size();
    }

    /**
     * 清空当前所有数据行。
     */
    public void clear() {
        m_dataRows.clear();
    }

    /**
     * 向DataTable添加一行数据。
     *
     * @param row 需要添加的行
     */
    public boolean add(DataRow row) {
        return m_dataRows.add(row);
    }


    /**
     * 在指定的位置添加一行数据。
     *
     * @param index 需要插入的位置
     * @param row   需要插入的数据行
     */
    public void add(int index, DataRow row) {
        m_dataRows.add(index, row);
    }

    /**
     * 移除指定的数据行
     */
    public boolean remove(DataRow row) {
        // Identity comparison: a different row holding the same values is not found.
        if (m_dataRows.contains(row)) {
            m_dataRows.remove(row);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从指定位置移除数据行
     *
     * @param index 需要移除的数据行序号
     * @return 返回移除的数据行。
     */
    public DataRow removeAt(int index) {
        // An index at or past the end returns null, but a negative index still throws from the
        // list.
        return m_dataRows.size() > index ? m_dataRows.remove(index) : null;
    }


    /**
     * 获取某个位置的数据行
     *
     * @param index 需要获得的数据行的序号
     * @return 返回所获得的数据行
     */
    public DataRow getAt(int index) {
        // Same bounds rule as removeAt. DataTable.getValue and setValue dereference this result,
        // so an out-of-range row index there fails with NullPointerException.
        return (m_dataRows.size() > index) ? m_dataRows.get(index) : null;
    }

    /**
     * 判断某行是否存在于该集合中
     */
    public boolean contains(DataRow row) {
        return m_dataRows.contains(row);
    }

    public Iterator<DataRow> iterator() {
        return m_dataRows.iterator();
    }

    /**
     * 获得指定DataRow在集合中的序号，0基序号。
     *
     * @param row 需要查看序号的DataRow
     * @return -1代表所给出的dataRow不存在于当前DataRowCollection中。
     */
    public int getRowIndex(DataRow row) {
        return m_dataRows.indexOf(row);
    }

    @Override
    public String toString() {
        StringBuilder sbResult = new StringBuilder();
        for (DataRow dr : m_dataRows) {
            sbResult.append(dr.toString() + "\n");
        }

        return sbResult.toString();
    }

    /**
     * Each element comes from DataRow.toJSONObject, so one row whose value cannot be serialised
     * aborts the whole array with SealineException.
     */
    public JSONArray toJSONArray() {
        JSONArray jsonArray = new JSONArray();
        for (DataRow dr : m_dataRows) {
            jsonArray.put(dr.toJSONObject());
        }

        return jsonArray;
    }

    List<Map<String, Object>> getRawData() {
        // The list is new, but its maps are each row's own storage, not copies.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(m_dataRows.size());
        for (DataRow dr : m_dataRows) {
            data.add(dr.getRawData());
        }
        return data;
    }
}
