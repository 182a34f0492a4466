/*
 * Holds the data-binding settings of a custom input control and moves values between such a
 * control and its data. initControl reads the settings from the sealine XML attributes and parses
 * the comparisons attribute into name/id pairs. getValue reads a value according to this object's
 * value-from mode: the control's text, the control's tag, a foreign-key column of the data source
 * row at the current position, or the id of the comparison pair at that position. setValue goes
 * the other way according to the control's own mode, formatting text or searching rows or pairs
 * for a match and moving the control's position to it. The position lives in an IPositionManager
 * when one is set, and in a local field otherwise.
 */
package com.dorlara.ccipmobile.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dorlara.ccipmobile.R;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.util.SealineUtils;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.text.DecimalFormat;
import java.util.Date;

class SealineControlData {
    //非外观       key
    private String m_strFieldName = "";
    private boolean m_bUnique = false;
    private boolean m_bAllowEmpty = true;
    private String m_strDigitFormat = "";
    private SleOperateMode m_eOperatorMode = SleOperateMode.none;
    private SleValueFrom m_eValueFrom = SleValueFrom.text;
    private String m_strDisplayField = "";
    private String m_strForeignKey = "";
    private String m_strForeignTable = "";
    private String m_strNativeDescription = "";
    private SealineMatchUp m_comparisonCollection = null;

    private DataTable m_dataSource = null;
    private String m_strFormat = "";

    /**
     * -1 marks no current row; this field is only used while no position manager is set.
     */
    private int m_nPosition = -1;
    private IPositionManager m_positionMgr = null;

    /**
     * Once a non-null manager is set, getPosition and setPosition go through it and m_nPosition is
     * neither read nor written.
     */
    public void setPositionMgr(IPositionManager positionMgr){
        m_positionMgr = positionMgr;
    }

    public int getPosition(){
        return m_positionMgr != null ? m_positionMgr.getCurrentPosition() : m_nPosition;
    }

    public void setPosition(int nPosition){
        // The local field is left untouched here, so clearing the manager later brings back the
        // last value stored locally.
        if(m_positionMgr != null){
            m_positionMgr.setCurrentPosition(nPosition);
        }else{
            m_nPosition = nPosition;
        }
    }

    public String getFormat() {
        return m_strFormat;
    }

    public void setFormat(String strFormat) {
        m_strFormat = strFormat;
    }

    /**
     * TypedArray.getString returns null for an attribute that is not set, so the string fields can
     * become null here instead of keeping their "" defaults.
     */
    public void initControl(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.sealine);

        m_strFieldName = typedArray.getString(R.styleable.sealine_fieldName);

        m_bUnique = typedArray.getBoolean(R.styleable.sealine_unique, false);
        m_bAllowEmpty = typedArray.getBoolean(R.styleable.sealine_allowEmpty, true);
        m_strDigitFormat = typedArray.getString(R.styleable.sealine_digitFormat);

        // 3 and 1 are used when the attributes are absent; both ints are mapped to enum constants
        // through valueOf.
        int nOperatorMode =  typedArray.getInt(R.styleable.sealine_operatorMode, 3);
        int nValueFrom =  typedArray.getInt(R.styleable.sealine_valueFrom, 1);
        m_eOperatorMode = SleOperateMode.valueOf(nOperatorMode);
        m_eValueFrom = SleValueFrom.valueOf(nValueFrom);

        m_strDisplayField = typedArray.getString(R.styleable.sealine_displayField);
        m_strForeignKey = typedArray.getString(R.styleable.sealine_foreignKey);
        m_strForeignTable = typedArray.getString(R.styleable.sealine_foreignTable);
        m_strFormat = typedArray.getString(R.styleable.sealine_format);

        m_strNativeDescription = typedArray.getString(R.styleable.sealine_nativeDescription);

        // Read before recycle, because the TypedArray cannot be used after that.
        String strComparisons = typedArray.getString(R.styleable.sealine_comparisons);

        typedArray.recycle();

        // A new collection is created on every call, even when the attribute is empty, replacing
        // any set earlier through setComparisonCollection.
        this.m_comparisonCollection = new SealineMatchUp();

        if(!TextUtils.isEmpty(strComparisons)){
            // Example: "Open=1;Closed=2" splits into two items that become the pairs ("Open", 1)
            // and ("Closed", 2).
            String[] strItems = strComparisons.split(";");
            for(String strItem : strItems){
                if(!TextUtils.isEmpty(strItem)){
                    String strTempItem = strItem.trim();

                    // lastIndexOf makes "a=b=4" yield the name "a=b" and the id "4"; an item with
                    // no '=' or starting with it gives nPos -1 or 0 and is skipped.
                    int nPos = strTempItem.lastIndexOf('=');

                    if(nPos > 0){
                        String strName = strTempItem.substring(0, nPos);
                        String strId = strTempItem.substring(nPos + 1);

                        // Only ids accepted by SealineUtils.isInteger reach parseInt; other items
                        // are dropped without error.
                        if(!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strId) && SealineUtils.isInteger(strId)){
                            this.m_comparisonCollection.add(strName.trim(), Integer.parseInt(strId.trim()));
                        }
                    }
                }
            }
        }
    }

    public String getFieldName() {
        return m_strFieldName;
    }

    public void setFieldName(String strFieldName) {
        m_strFieldName = strFieldName;
    }

    public boolean isUnique() {
        return m_bUnique;
    }

    public void setUnique(boolean bUnique) {
        m_bUnique = bUnique;
    }

    public boolean isAllowEmpty() {
        return m_bAllowEmpty;
    }

    public void setAllowEmpty(boolean bAllowEmpty) {
        this.m_bAllowEmpty = bAllowEmpty;
    }

    public String getDigitFormat() {
        return m_strDigitFormat;
    }

    public void setDigitFormat(String strDigitFormat) {
        m_strDigitFormat = strDigitFormat;
    }

    public SleOperateMode getOperatorMode() {
        return m_eOperatorMode;
    }

    public void setOperatorMode(int nOperatorMode) {
        m_eOperatorMode = SleOperateMode.valueOf(nOperatorMode);
    }

    public void setOperatorMode(SleOperateMode operatorMode){
        m_eOperatorMode = operatorMode;
    }

    public SleValueFrom getValueFrom() {
        return m_eValueFrom;
    }

    public void setValueFrom(SleValueFrom valueFrom) { m_eValueFrom = valueFrom; }

    public void setValueFrom(int nValueFrom) {
        m_eValueFrom = SleValueFrom.valueOf(nValueFrom);
    }

    public String getDisplayField() {
        return m_strDisplayField;
    }

    public void setDisplayField(String strDisplayField) {
        m_strDisplayField = strDisplayField;
    }

    public String getForeignKey() {
        return m_strForeignKey;
    }

    public void setForeignKey(String strForeignKey) {
        m_strForeignKey = strForeignKey;
    }

    public String getForeignTable() { return m_strForeignTable; }

    public void setForeignTable(String strForeignTable) { m_strForeignTable = strForeignTable; }

    public SealineMatchUp getComparisonCollection() {
        return m_comparisonCollection;
    }

    public void setComparisonCollection(SealineMatchUp comparisonCollection) {
        this.m_comparisonCollection = comparisonCollection;
    }

    public DataTable getDataSource() {
        return m_dataSource;
    }

    public void setDataSource(DataTable dataSource) {
        this.m_dataSource = dataSource;
    }

    /**
     * The mode comes from this object's m_eValueFrom, while setValue follows
     * control.getValueFrom().
     */
    public Object getValue(ISealineControl control){
        // Returned unchanged when a lookup has nothing to read.
        Object value = "";
        switch (m_eValueFrom){
            case text:
                value = control.getSealineText();
                break;
            case tag:
                value = control.getSealineTag();
                break;
            case foreignKey:
                int nPosition = getPosition();
                // Example: with 5 rows, position 2 reads the m_strForeignKey column of row 2,
                // while position -1 or 5 leaves "".
                if(m_dataSource != null && m_dataSource.getRows().getCount() > nPosition && nPosition >= 0){
                    DataRow dr = m_dataSource.getRows().getAt(nPosition);
                    value = dr.getValue(m_strForeignKey);
                }
                break;
            case comparisonKey:
                nPosition = getPosition();
                // The value stays "" when there is no collection or the position is out of range.
                if(m_comparisonCollection != null && m_comparisonCollection.getCount() > nPosition && nPosition >= 0){
                    int nKey = m_comparisonCollection.getAt(nPosition).m_nId;
                    // The pair's id is returned boxed as an Integer, not as text.
                    value = nKey;
                }
                break;
            default:
                break;
        }
        return value;
    }

    public void setValue(ISealineControl control, Object value){
        if(control.getValueFrom() == SleValueFrom.text){
            String strFormat = getFormat();
            // A null value clears the text, whereas the foreignKey and comparisonKey branches
            // return without change on null.
            if(value == null) {
                control.setSealineText("");
            }else if(value instanceof Date){
                SealineDateTime dateTime = new SealineDateTime((Date)value);
                // A date picker takes the date itself and ignores the format string.
                if (control instanceof SealineDateTimePicker) {
                    ((SealineDateTimePicker) control).setDateTimeValue(dateTime);
                }else if(TextUtils.isEmpty(strFormat)) {
                    // Without a format, dates are shown as "yyyy-MM-dd HH:mm:ss".
                    control.setSealineText(dateTime.toString("yyyy-MM-dd HH:mm:ss"));
                }else{
                    control.setSealineText(dateTime.toString(strFormat));
                }
            }else if(value instanceof Double || value instanceof Float ||
                    value instanceof Integer || value instanceof Short ||
                    value instanceof Long || value instanceof Byte){
                if(TextUtils.isEmpty(strFormat)){
                    control.setSealineText(String.valueOf(value));
                }else{
                    // Example: the format "0.00" turns 3.14159 into "3.14" through DecimalFormat.
                    control.setSealineText(new DecimalFormat(strFormat).format(value));
                }
            }else{
                // Any other type falls back to its toString.
                control.setSealineText(value.toString());
            }
        }else if(control.getValueFrom() == SleValueFrom.tag){
            control.setSealineTag(value);
        }else if(control.getValueFrom() == SleValueFrom.foreignKey){
            // The key and display field names are read through the control rather than from this
            // object's fields.
            String strForeignKeyField = control.getForeignKey();
            if(!TextUtils.isEmpty(strForeignKeyField)){
                String strDisplayField = control.getDisplayField();
                if(!TextUtils.isEmpty(strDisplayField)){
                    // Nothing changes when there is no data source or no value, nor when the
                    // control has no foreign key or display field.
                    if(m_dataSource == null || value == null){
                        return;
                    }

                    int nCount = m_dataSource.getRows().getCount();
                    // Linear search comparing text forms: an Integer 7 matches a row whose key
                    // column prints as "7"; the first match wins, and no match leaves the control
                    // as it was.
                    for(int i = 0; i < nCount; ++i) {
                        DataRow dr = m_dataSource.getRows().getAt(i);
                        String strForeignKeyValue = dr.getValue(strForeignKeyField).toString();
                        if(value.toString().equals(strForeignKeyValue)){
                            control.setSealinePosition(i);
                            // A SealineSpinner only has its position moved; other controls also
                            // get the display column's text.
                            if(!(control instanceof SealineSpinner)){
                                control.setSealineText(dr.getValue(control.getDisplayField()).toString());
                            }
                            break;
                        }
                    }
                }
            }
        }else if(control.getValueFrom() == SleValueFrom.comparisonKey){
            if(value == null){
                return;
            }

            SealineMatchUp matchUp = control.getComparisonCollection();
            if(matchUp != null){
                int nCount = matchUp.getCount();
                // Example: pairs ("Open", 1) and ("Closed", 2) with value "2" set position 1 and
                // the text "Closed".
                for(int i = 0; i < nCount; ++i){
                    SealineMatchUp.NameIdPair pair = matchUp.getAt(i);
                    String strValue = String.valueOf(pair.m_nId);
                    if(value.toString().equals(strValue)){
                        control.setSealinePosition(i);
                        control.setSealineText(pair.m_strName);
                        break;
                    }
                }
            }
        }
    }
}
