/*
 * Keeps a data set's tables in a list in add order; lookup by name scans the list and returns the
 * first match. add does not check names, so several tables may share one name.
 */
package com.dorlara.framework.data.dataset;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * DataTable集合对象，是DataSet的成员属性
 * @see DataSet
 *
 */
public class DataTableCollection implements Iterable<DataTable> {
    private ArrayList<DataTable> m_tables = new ArrayList<DataTable>();

    public int getCount() {
        return m_tables.size();
    }

    // 按表名称查找，不存在则返回null
    public DataTable get(String strTableName) {
        for (DataTable table : m_tables) {
            // Calls equals on the argument, so a null name throws NullPointerException, while
            // tables with a null name are simply skipped.
            if (strTableName.equals(table.getTableName())) {
                return table;
            }
        }
        return null;
    }

    public DataTable getAt(int nIndex) {
        return m_tables.get(nIndex);
    }

    public void remove(DataTable table) {
        m_tables.remove(table);
    }

    public void removeAt(int nIndex) {
        m_tables.remove(nIndex);
    }

    public void add(DataTable table) {
        m_tables.add(table);
    }

    public void clear() {
        m_tables.clear();
    }

    public boolean exists(String strTableName) {
        return (get(strTableName) != null);
    }

    public Iterator<DataTable> iterator() {
        return m_tables.iterator();
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        StringBuilder sbResult = new StringBuilder();
        for (DataTable dt : m_tables) {

            // Debug layout: each table's name, a dashed rule, then its column line and its rows.
            sbResult.append(dt.getTableName()).append("\n----------------------------------\n")
                    .append(dt.toString()).append("\n");
        }

        return sbResult.toString();
    }

}
