/*
 * Keeps a table's columns in insertion order and finds them by name with a linear scan, so each
 * lookup, add and remove by name makes one pass over the list. The add methods and the DataColumn
 * constructor both go through contains, which keeps names unique. Elsewhere, columns are matched
 * by name rather than by object.
 */
package com.dorlara.framework.data.dataset;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 表示DataColumn的集合，为DataTable的成员属性
 * @see DataTable
 *
 */
public class DataColumnCollection implements Iterable<DataColumn> {
    private ArrayList<DataColumn> m_columns = new ArrayList<DataColumn>();
    private DataTable m_table = null;

    DataColumnCollection(DataTable dt) {
        m_table = dt;
    }

    DataColumn newColumn(String strColumnName, Class<?> type) {
        return new DataColumn(strColumnName, type, this);
    }

    /**
     * 获得当前DataColumnCollection所属的DataTable
     */
    DataTable getDataTable() {
        return m_table;
    }

    /**
     * 根据列名称获得指定列的顺序号，0基序号。
     * @param columnName 列名称
     * @return -1表示指定列不存在
     */
    public int getColumnIndex(String columnName) {
        // Compares with equals on the stored names, so a null argument matches nothing and gives
        // -1; the first match wins.
        int nCount = m_columns.size();
        for (int i = 0; i < nCount; i++) {
            if (m_columns.get(i).getColumnName().equals(columnName)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * 获取列数
     */
    public int getCount() {
        return m_columns.size();
    }

    /**
     * 清空所有列
     */
    public void clear() {
        // Rows keep any values stored under removed column names, because DataRow keys its values
        // by name.
        m_columns.clear();
    }

    /**
     * 在 DataTable 中添加指定的列。
     *
     * @param column 需要添加的列
     * @return true 添加成功；否则返回false，不能添加重复的列名.
     */
    public boolean add(DataColumn column) {
        // Short-circuits: the list is touched only when the name is new, so a duplicate returns
        // false and changes nothing.
        return !contains(column.getColumnName()) && m_columns.add(column);
    }

    /**
     * 在 DataTable 指定的位置添加指定的列。
     */
    public boolean add(int index, DataColumn column) {
        if (!contains(column.getColumnName())) {
            // ArrayList.add throws IndexOutOfBoundsException for an index below 0 or above
            // getCount.
            m_columns.add(index, column);
            return true;
        }

        return false;
    }

    /**
     * 移除指定的DataColumn对象，按列名称比对
     */
    public boolean remove(DataColumn column) {
        // Matches by name, so a different DataColumn object with the same name removes the stored
        // one.
        int nIndex = getColumnIndex(column.getColumnName());
        if (nIndex < 0) {
            return false;
        } else {
            m_columns.remove(nIndex);
            return true;
        }

    }

    /**
     * 移除指定位置的DataColumn对象
     *
     * @param index
     * @return 返回被移除的列
     */
    public DataColumn removeAt(int index) {
        // An index outside 0..getCount()-1 throws from ArrayList instead of returning null, unlike
        // remove(String).
        DataColumn column = m_columns.get(index);
        m_columns.remove(index);
        return column;
    }

    /**
     * 移除名称为指定名称的列。
     *
     * @param columnName
     * @return 如果该列存在就会被移除，该方法将返回被移除的列对象；否则返回null。
     */
    public DataColumn remove(String columnName) {
        int nIndex = getColumnIndex(columnName);
        return (nIndex < 0) ? null : removeAt(nIndex);
    }


    /**
     * 获取指定位置的DataColumn
     */
    public DataColumn getAt(int index) {
        return m_columns.get(index);
    }


    /**
     * 根据名称获得DataColumn。
     *
     * @param columnName
     * @return 不存在则返回null。
     */
    public DataColumn get(String columnName) {
    	
      int nIndex = getColumnIndex(columnName);
      return (nIndex < 0) ? null : getAt(nIndex);
    }

    /**
     * 判断DataColumnCollection中是否存在指定名称的DataColumn
     *
     * @param columnName 需要查找的列名称
     */
    public boolean contains(String columnName) {
    	int nIndex = getColumnIndex(columnName);
     return (nIndex>=0);
    }

    public Iterator<DataColumn> iterator() {
        return m_columns.iterator();
    }

    /**
     * 调试用方法。
     */
    @Override
    public String toString() {
        // Debug output: each column's caption (through DataColumn.toString), each one followed by
        // a tab character.
        String strResult = "";
        for (DataColumn dc : m_columns) {
            strResult += (dc.toString() + "\t");
        }

        return strResult;
    }

}
