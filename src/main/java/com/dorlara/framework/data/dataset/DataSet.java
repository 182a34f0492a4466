/*
 * Groups tables in one DataTableCollection and serialises them as a single JSON object. It has one
 * key per table name, and each key's value is that table's row array.
 */
package com.dorlara.framework.data.dataset;

import com.dorlara.framework.util.SealineException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含一个或多个 DataTable 的数据集。
 *
 */
public final class DataSet {

    /**
     * 获取包含 DataSet 中所包含的表的集合。
     */
    public DataTableCollection getTables() {
        return m_tables;
    }

    private DataTableCollection m_tables;

    private String m_strSetName;

    /**
     * 初始化 DataSet 类的新实例。
     */
    public DataSet() {
        // The field has no initializer, so this check always creates the collection.
        if (m_tables == null) {
            m_tables = new DataTableCollection();
        }

    }

    /**
     * 初始化具有指定名称的 DataSet 类的新实例。
     */
    public DataSet(String name) {
        this();
        m_strSetName = name;
    }

    /**
     * 获取 DataSet 的名称。
     */
    public String getName() {
        return m_strSetName;
    }

    /**
     * 用于设置DataSet类实例的名称。
     */
    public void setName(String name) {
        m_strSetName = name;
    }

    /**
     * 用于测试某DataSet实例的表结构、内容
     */
    @Override
    public String toString() {
       return m_tables.toString();
    }


    /**
     * 将DataSet实例以JSON格式输出
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();

        for (DataTable dt : m_tables) {

            try {
                // A later table with the same name replaces an earlier table's key. Serialisation
                // failures inside a row surface as SealineException from DataRow before reaching
                // this catch.
                obj.put(dt.getTableName(), dt.getRows().toJSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
                
                throw new SealineException("将DataSet序列化为json时失败");
            }
        }


        return obj;
    }
}
