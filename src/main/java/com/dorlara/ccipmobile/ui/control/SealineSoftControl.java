/*
 * Implements ISealineControl without any visible widget, keeping its own text and tag while
 * forwarding the binding settings (field name, uniqueness, empty rule, formats, operator mode,
 * value source, display field, foreign key and table, comparison collection, data source and
 * position) to a SealineControlData helper. Value reads and writes also go through that helper,
 * which is handed this control along with the call. The Sealine-prefixed text and tag accessors
 * are thin wrappers over the plain getters and setters, so both pairs share one state.
 */
package com.dorlara.ccipmobile.ui.control;

import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.SealineMatchUp;

public class SealineSoftControl implements ISealineControl {
	
	/**
	 * Starts as an empty string so getSealineText has text to return before any setText call.
	 */
	private String m_strText = "";
	/**
	 * Stays null until setTag is called; getSealineTag turns that null into an empty string.
	 */
	private Object m_tag = null;
	/**
	 * Created per instance, so each control keeps its own binding settings and value handling in a
	 * separate helper.
	 */
	private SealineControlData m_controlMgr = new SealineControlData();
	
	public  Object getTag() {
		return m_tag;
	}

	public void setTag(Object tag) {
		m_tag = tag;
	}

	public String getText() {
		return m_strText;
	}

	public void setText(String strText) {
		m_strText = strText;
	}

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
		// The helper receives this control as well as the value, and getValue does the same, so
		// both directions of the value go through one helper with this instance.
		m_controlMgr.setValue(this,value);
	}

	@Override
	public Object getValue() {
		return m_controlMgr.getValue(this);
	}

	@Override
	public  int getInt() {
		return 0;
	}

	@Override
	public  double getDouble() {
		return 0;
	}

	@Override
	public String getSealineText() {
		// Returns the same field that setText and setSealineText write.
		return this.getText().toString();
	}

	@Override
	public void setSealineText(String strText) {
		this.setText(strText);
	}

	@Override
	public String getSealineTag() {
		// A null tag yields "" instead of null; any other tag yields its toString, so an Integer
		// tag of 5 gives "5".
		return this.getTag() == null ? "" : this.getTag().toString();
	}

	@Override
	public void setSealineTag(Object tag) {
		this.setTag(tag);
	}

	@Override
	public int getSealinePosition() {
		// Position is stored in the helper, not in this class, unlike text and tag.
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
