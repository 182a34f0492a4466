/*
 * Describes one typed, named column of a table. The constructor turns primitive classes into their
 * wrapper classes, accepts only a fixed set of value types, and refuses a name the owning column
 * collection already holds. The column is not put into that collection here; the caller adds it
 * afterwards. DataRow.setValue later checks each value's class against getDataType.
 */
package com.dorlara.framework.data.dataset;

import android.text.TextUtils;

import com.dorlara.framework.util.SealineException;

import java.util.Date;
import java.util.HashMap;

/**
 * 表示DataTable中的一列
 *
 */
public class DataColumn {
    private DataColumnCollection m_columnCollection;

    private String m_strColumnName;

    private String m_strCaption;

    private Class<?> m_dataType;

    private boolean m_bReadOnly;

    private HashMap<String, Object> m_tag = new HashMap<String, Object>();

    private boolean m_bVisible = true;

    /**
     * Package-private, reached through DataColumnCollection.newColumn. Example: int.class becomes
     * Integer.class, so a row later accepts an Integer value but rejects a Long.
     */
    DataColumn(String columnName, Class<?> dataType, DataColumnCollection columns) {
        if (dataType.equals(int.class)) {
            dataType = Integer.class;
        } else if (dataType.equals(char.class)) {
            dataType = Character.class;
        } else if (dataType.equals(byte.class)) {
            dataType = Byte.class;
        } else if (dataType.equals(boolean.class)) {
            dataType = Boolean.class;
        } else if (dataType.equals(long.class)) {
            dataType = Long.class;
        } else if (dataType.equals(short.class)) {
            dataType = Short.class;
        } else if (dataType.equals(float.class)) {
            dataType = Float.class;
        } else if (dataType.equals(double.class)) {
            dataType = Double.class;
        }

        // Uses exact class equality, so any type outside String, Date and the eight wrappers is
        // rejected, including a subclass of Date.
        if (!(dataType.equals(String.class) || dataType.equals(Integer.class) || dataType.equals(Date.class)
                || dataType.equals(Character.class) || dataType.equals(Byte.class) || dataType.equals(Boolean.class)
                || dataType.equals(Long.class) || dataType.equals(Short.class) || dataType.equals(Float.class) || dataType
                    .equals(Double.class))) {

            throw new SealineException("DataTable只支持基本数据类型，包括：int,String,Date,char,byte,boolean,long,short,float,double");
        }

        // The collection must be set before forbiddenRepeat, which reads it; the same name check
        // runs once more inside setColumnName.
        m_columnCollection = columns;
        forbiddenRepeat(columnName);
        m_dataType = dataType;
        setColumnName(columnName);
    }

    DataColumn(String columnName, DataColumnCollection columns) {
        this(columnName, String.class, columns);
    }

    public String getColumnName() {
        return m_strColumnName;
    }

    /**
     * The caption follows the name only while the caption is empty. After new column "id" the
     * caption is "id", and a later rename to "code" leaves it "id". Throws if the owning
     * collection already holds the name, and once this column has been added that includes its own
     * current name.
     */
    public void setColumnName(String strColumnName) {
        forbiddenRepeat(strColumnName);
        m_strColumnName = strColumnName;
        if (TextUtils.isEmpty(m_strCaption)) {
            m_strCaption = m_strColumnName;
        }
    }

    // 列名称不能重复
    @SuppressWarnings("null")
    private void forbiddenRepeat(String strColName) throws SealineException {
        if (m_columnCollection.contains(strColName)) {
            throw new SealineException("列" + strColName + "已存在，不能重复创建！");
        }


    }


    public String getCaption() {
        return m_strCaption;
    }

    public void setCaption(String strCaption) {
        m_strCaption = strCaption;
    }

    public boolean getReadOnly() {
        return m_bReadOnly;
    }

    public void setReadOnly(boolean bReadOnly) {
        m_bReadOnly = bReadOnly;
    }

    public DataTable getDataTable() {
        return m_columnCollection.getDataTable();
    }

    public Class<?> getDataType() {
        return m_dataType;
    }

    /**
     * Package-private write, while reads are public; a key never set reads as null.
     */
    void setTag(String strKey, Object tag) {
        m_tag.put(strKey, tag);
    }

    public Object getTag(String strKey) {
        return m_tag.get(strKey);
    }

    public boolean getVisible() {
        return m_bVisible;
    }

    /**
     * 设置一个值，该值指示该列是否应当显示。
     *
     * @param isDisplayed 是否显示
     */
    public void setVisible(boolean isDisplayed) {
        m_bVisible = isDisplayed;
    }

    @Override
    public String toString() {
        return m_strCaption;
    }

}
