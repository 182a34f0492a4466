/*
 * Contract for a data-bound control that SealineActivity finds in a view tree and then reads,
 * fills and checks. It carries a column name, an optional foreign lookup table with key and
 * display field, a match-up collection, formats, validation flags and a mode saying whether it is
 * loaded, saved or both.
 */
package com.dorlara.ccipmobile.ui.control;

import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.SealineMatchUp;

public interface ISealineControl {
    public void setFieldName(String strFieldName);
    public String getFieldName();

    public void setForeignTable(String strForeignTable);
    public String getForeignTable();

    public void setDisplayField(String strDisplayField);
    public String getDisplayField();

    public void setSealineTag(Object obSealineTag);
    public Object getSealineTag();

    public void setForeignKey(String strForeignKey);
    public String getForeignKey();

    public void setSealineText(String strText);
    public String getSealineText();

    void setSealinePosition(int nPosition);
    int getSealinePosition();

    public Object getValue();
    public void setValue(Object obValue);

    public int getInt();
    public double getDouble();

    public void setDataSource(DataTable dtDataSource);
    public DataTable getDataSource();

    public void setComparisonCollection(SealineMatchUp smuComparisonCollection);
    public SealineMatchUp getComparisonCollection();

    public void setDigitFormat(String strDigitFormat);
    public String getDigitFormat();

    public void setFormat(String strFormat);
    public String getFormat();

    /**
     * When true, SealineActivity skips the required check and puts a blank row first in the
     * foreign table.
     */
    public void setAllowEmpty(boolean bAllowEmpty);
    public boolean isAllowEmpty();

    public boolean isUnique();
    public void setUnique(boolean bUnique);

    /**
     * SealineActivity loads read and readWrite controls; getData saves write and readWrite
     * controls.
     */
    public void setOperatorMode(SleOperateMode sleOperatorMode);
    public SleOperateMode getOperatorMode();

    public void setValueFrom(SleValueFrom sleValueFrom);
    public SleValueFrom getValueFrom();
}
