/*
 * Wraps an EditText as an ISealineControl, so forms can treat a free-text field like the other
 * Sealine controls. All field metadata (field name, uniqueness, formats, foreign keys, data
 * source, value and position) is forwarded to a SealineControlData created from the layout
 * attributes. Text reading and writing act directly on the edit box content.
 */
package com.dorlara.ccipmobile.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.SealineMatchUp;

public class SealineEditText extends EditText implements ISealineControl {

    /**
     * Only the two-argument constructor creates this helper. With the context-only constructor it
     * stays null, so every delegating method needs an instance built with attributes.
     */
    private SealineControlData m_controlMgr=null;

    public SealineEditText(Context context) {
        super(context);
    }

    public SealineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_controlMgr = new SealineControlData();
        // Reads the metadata attributes declared on this view in XML.
        m_controlMgr.initControl(context,attrs);
    }

    /**
     * From here on, metadata accessors only forward to m_controlMgr.
     */
    @Override
    public String getFieldName() {
        return m_controlMgr.getFieldName();
    }

    @Override
    public void setFieldName(String strFieldName) {
        m_controlMgr.setFieldName(strFieldName);
    }

    @Override
    public boolean isUnique() {
        return m_controlMgr.isUnique();
    }

    @Override
    public void setUnique(boolean bUnique) {
        m_controlMgr.setUnique(bUnique);
    }

    @Override
    public boolean isAllowEmpty() {
        return m_controlMgr.isAllowEmpty();
    }

    @Override
    public void setAllowEmpty(boolean bAllowEmpty) {
        m_controlMgr.setAllowEmpty(bAllowEmpty);
    }

    @Override
    public String getDigitFormat() {
        return m_controlMgr.getDigitFormat();
    }

    @Override
    public void setDigitFormat(String strDigitFormat) {
        m_controlMgr.setDigitFormat(strDigitFormat);
    }

    @Override
    public SleOperateMode getOperatorMode() {
        return m_controlMgr.getOperatorMode();
    }

    @Override
    public void setOperatorMode(SleOperateMode operatorMode) {
        m_controlMgr.setOperatorMode(operatorMode);
    }

    @Override
    public SleValueFrom getValueFrom() {
        return m_controlMgr.getValueFrom();
    }

    @Override
    public void setValueFrom(SleValueFrom valueFrom) {
        m_controlMgr.setValueFrom(valueFrom);
    }

    @Override
    public String getDisplayField() {
        return m_controlMgr.getDisplayField();
    }

    @Override
    public void setDisplayField(String strDisplayField) {
        m_controlMgr.setDisplayField(strDisplayField);
    }

    @Override
    public String getForeignKey() {
        return m_controlMgr.getForeignKey();
    }

    @Override
    public void setForeignKey(String strForeignKey) {
        m_controlMgr.setForeignKey(strForeignKey);
    }

    @Override
    public String getForeignTable() {
        return m_controlMgr.getForeignTable();
    }

    @Override
    public void setForeignTable(String strForeignTable) {
        m_controlMgr.setForeignTable(strForeignTable);
    }

    @Override
    public SealineMatchUp getComparisonCollection() {
        return m_controlMgr.getComparisonCollection();
    }

    @Override
    public void setComparisonCollection(SealineMatchUp comparisonCollection) {
        m_controlMgr.setComparisonCollection(comparisonCollection);
    }

    @Override
    public void setDataSource(DataTable dt) {
        m_controlMgr.setDataSource(dt);
    }

    @Override
    public DataTable getDataSource() {
        return m_controlMgr.getDataSource();
    }

    @Override
    public void setValue(Object value) {
        m_controlMgr.setValue(this,value);
    }

    @Override
    public Object getValue() {
        return m_controlMgr.getValue(this);
    }

    @Override
    public int getInt() {
        return 0;
    }

    @Override
    public double getDouble() {
        return 0;
    }

    @Override
    public String getSealineText() {
        return getText().toString();
    }

    @Override
    public void setSealineText(String strText) {
        setText(strText);
    }

    @Override
    public String getSealineTag() {
        return getTag()==null?"":getTag().toString();
    }

    @Override
    public void setSealineTag(Object tag) {
        setTag(tag);
    }

    @Override
    public int getSealinePosition() {
        return m_controlMgr.getPosition();
    }

    @Override
    public void setSealinePosition(int nPosition) {
        m_controlMgr.setPosition(nPosition);
    }

    @Override
    public String getFormat() {
        return m_controlMgr.getFormat();
    }

    @Override
    public void setFormat(String strFormat) {
        m_controlMgr.setFormat(strFormat);
    }
}
