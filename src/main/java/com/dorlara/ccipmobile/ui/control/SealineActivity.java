/*
 * Moves data between a form and DataSet/DataTable objects for one named table, treating each view
 * that implements ISealineControl, plus the soft controls in m_otherFields, as a field. onCreate
 * takes the edit flag from the launching intent, and that flag decides whether an existing record
 * ID is used. getQueryInfo builds the request: a table of foreign lookups and, for an existing
 * record, a table naming the ID and the fields to read. fillControls loads the reply back into the
 * controls, checkData stops at the first empty required view, and getData gathers writable fields
 * as name/value rows.
 */
package com.dorlara.ccipmobile.ui.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.data.dataset.DbNull;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.util.ArrayList;

public class SealineActivity extends SealineBaseActivity {
    /**
     * Controls with no view of their own; every pass that walks the views also walks this list,
     * except checkData.
     */
    private SealineOtherFields m_otherFields = new SealineOtherFields();
    private String m_strTableName = "";
    private SleEditFlag m_editFlag = SleEditFlag.newFlag;

    public String getTableName(){
        return m_strTableName;
    }

    public void setTableName(String strTableName){
        m_strTableName = strTableName;
    }

    public SleEditFlag getEditFlag() {
        return m_editFlag;
    }

    public void setEditFlag(SleEditFlag editFlag) {
        m_editFlag = editFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing EditFlag extra yields noneFlag, which replaces the newFlag default above.
        setEditFlag(SleEditFlag.valueOf(intent.getIntExtra("EditFlag", SleEditFlag.noneFlag.value())));
    }

    public SealineOtherFields getOtherFields(){
        return m_otherFields;
    }

    public DataSet getQueryInfo(View baseView){
        DataTable dtBasicInfo = new DataTable("基础数据");
        dtBasicInfo.getColumns().add(dtBasicInfo.newColumn("表名"));
        dtBasicInfo.getColumns().add(dtBasicInfo.newColumn("字段一"));
        dtBasicInfo.getColumns().add(dtBasicInfo.newColumn("字段二"));
        dtBasicInfo.getColumns().add(dtBasicInfo.newColumn("使用指定", boolean.class));

        // nId is -1 unless getCurrentId finds a positive Id extra in copy or modify mode.
        int nId = getCurrentId();
        DataTable dtBill = null;
        if (nId > 0){
            dtBill = new DataTable(getTableName());
            dtBill.getColumns().add(dtBill.newColumn("字段名"));
            dtBill.getColumns().add(dtBill.newColumn("字段值"));

            DataRow drNewBill = dtBill.newRow();
            drNewBill.setValue("字段名", "ID");
            // The first row of the bill table names the record ID; the rows added per control
            // later carry only field names.
            drNewBill.setValue("字段值", String.valueOf(getCurrentId()));

            dtBill.getRows().add(drNewBill);
        }

        ArrayList<View> alChildViews = SealinePublic.getAllChildViews(baseView);
        for (View view : alChildViews){
            if (view instanceof ISealineControl){
                ISealineControl isC = (ISealineControl)view;
                getQueryInfo(isC, nId, dtBasicInfo, dtBill);
            }
        }

        for (SealineSoftControl ssc : m_otherFields){
            getQueryInfo(ssc, nId, dtBasicInfo, dtBill);
        }

        DataSet dsRet = new DataSet(getTableName());
        // Empty tables are left out, so the DataSet can hold zero tables, for example for a new
        // record with no foreign lookups.
        if (dtBasicInfo.getRows().getCount() > 0){
            dsRet.getTables().add(dtBasicInfo);
        }
        if (dtBill != null && dtBill.getRows().getCount() > 0){
            dsRet.getTables().add(dtBill);
        }
        return dsRet;
    }
    
    /**
     * Each control with a foreign table adds one lookup row holding the table, key, display field
     * and useSpecifiedField result. A readable control also adds a bill row with its field name
     * and a DbNull value, but only for an existing record in copy or modify mode.
     */
    private void getQueryInfo(ISealineControl isC, int nId, DataTable dtBasicInfo, DataTable dtBill){
        if (!TextUtils.isEmpty(isC.getForeignTable())){
            DataRow drNew = dtBasicInfo.newRow();
            String strForeignTableName = isC.getForeignTable();
            drNew.setValue("表名", strForeignTableName);
            drNew.setValue("字段一", isC.getForeignKey());
            drNew.setValue("字段二", isC.getDisplayField());
            drNew.setValue("使用指定", useSpecifiedField(strForeignTableName));
            dtBasicInfo.getRows().add(drNew);
        }

        if (nId > 0 && dtBill != null && (getEditFlag() == SleEditFlag.copyNewFlag ||
                getEditFlag() == SleEditFlag.modifyFlag)) {
            if (isC.getOperatorMode() == SleOperateMode.read ||
                    isC.getOperatorMode() == SleOperateMode.readWrite) {
                DataRow drNewBill = dtBill.newRow();
                drNewBill.setValue("字段名", isC.getFieldName());
                drNewBill.setValue("字段值", DbNull.getValue());
                dtBill.getRows().add(drNewBill);
            }
        }
    }

    /**
     * Hook consulted for each foreign table when its lookup row is built; the default is true for
     * every table.
     */
    protected boolean useSpecifiedField(String strForeignTableName){
        return true;
    }

    /**
     * Returns the Id extra only in copy or modify mode and only when it is positive; an absent,
     * zero or negative Id, or any other mode, gives -1.
     */
    protected int getCurrentId(){
        if (getEditFlag() == SleEditFlag.copyNewFlag || getEditFlag() == SleEditFlag.modifyFlag) {
            int nId = getIntent().getIntExtra("Id", 0);
            if (nId > 0) {
                return nId;
            }
        }
        return -1;
    }

    // 设置控件的内容
    public void fillControls(View baseView, DataSet dsData){
        // Nothing is filled without a table name, since the main table is looked up by that name.
        if (dsData == null || dsData.getTables().getCount() <=0 ||
                TextUtils.isEmpty(m_strTableName)){
            return;
        }

        ArrayList<View> alChildViews = SealinePublic.getAllChildViews(baseView);
        for (View view : alChildViews){
            if (view instanceof ISealineControl){
                ISealineControl isC = (ISealineControl)view;
                fillControl(isC, dsData);
            }
        }

        for (SealineSoftControl ssc : m_otherFields){
            fillControl(ssc, dsData);
        }
    }

    private void fillControl(ISealineControl isC, DataSet ds){
        if (isC.getOperatorMode() == SleOperateMode.read ||
                isC.getOperatorMode() == SleOperateMode.readWrite){
            // The main table may be absent; then only data sources and spinners are set.
            DataTable dtMain = ds.getTables().get(m_strTableName);
            String strForeignTable = isC.getForeignTable();
            SealineMatchUp smu = isC.getComparisonCollection();
            if (!TextUtils.isEmpty(strForeignTable)){
                DataTable dtForeign = ds.getTables().get(strForeignTable);
                if (dtForeign == null){
                    // A missing foreign table ends the call early, so this control's own value is
                    // not filled either.
                    return;
                }

                boolean bAllowEmpty = isC.isAllowEmpty();
                // Inserts a blank row at index 0 so an empty choice exists; the table is shared,
                // so a row with no key already there is that blank row.
                if (bAllowEmpty && (dtForeign.getRows().getCount() == 0 ||
                        !DbNull.isDbNull(dtForeign.getRows().getAt(0).getValue(isC.getForeignKey())))){
                    DataRow drEmptyRow = dtForeign.newRow();
                    dtForeign.getRows().add(0, drEmptyRow);
                }

                isC.setDataSource(dtForeign);

                if (isC instanceof SealineSpinner){
                    SealineSpinner ss = (SealineSpinner)isC;
                    fillSpinner(ss, SleValueFrom.foreignKey);
                }
            } else if (smu != null && smu.getCount() > 0 && isC instanceof SealineSpinner){
                SealineSpinner ss = (SealineSpinner)isC;
                fillSpinner(ss, SleValueFrom.comparisonKey);
            }

            // Values are copied only when the main table has exactly one row; zero or several rows
            // leave the control as it was.
            if (dtMain != null && dtMain.getRows().getCount() == 1){
                fillControl(isC, dtMain.getRows().getAt(0));
            }
        }
    }

    public void fillSpinner(SealineSpinner ss, SleValueFrom valueFrom){
        if (valueFrom == SleValueFrom.foreignKey){
            ss.updateForeignTableSpinner();
        } else if (valueFrom == SleValueFrom.comparisonKey){
            ss.updateComparisonSpinner();
        }
    }
    
    private void fillControl(ISealineControl isC, DataRow drMain){
        String strFieldName = isC.getFieldName();
        // The value comes from the main row's column that has the control's field name.
        Object obValue = drMain.getValue(strFieldName);
        isC.setValue(obValue);
    }

    /**
     * Checks only views under baseView, not the soft controls; it returns false at the first
     * required control with empty text, after a toast naming it.
     */
    public boolean checkData(View baseView){
        ArrayList<View> alChildViews = SealinePublic.getAllChildViews(baseView);
        for (View view : alChildViews){
            if (view instanceof ISealineControl){
                ISealineControl isC = (ISealineControl)view;
                if (!isC.isAllowEmpty() && TextUtils.isEmpty(isC.getSealineText())) {
                    String strFieldName = isC.getFieldName();
                    // A trailing ID in any case is cut from names longer than two characters, so
                    // DeptId becomes Dept while a bare ID stays as it is.
                    if (strFieldName.length() > 2 &&
                            strFieldName.substring(strFieldName.length() - 2).equalsIgnoreCase("ID")){
                        strFieldName = strFieldName.substring(0, strFieldName.length() - 2);
                    }
                    // The parent must be a LinearLayout or the cast throws. Its first TextView
                    // that is not itself a bound control supplies the label instead.
                    LinearLayout ll = (LinearLayout)view.getParent();
                    ArrayList<View> alPeerViews = SealinePublic.getAllChildViews(ll);
                    for (View peerview : alPeerViews){
                        if (peerview instanceof ISealineControl) {
                            continue;
                        }
                        if (peerview instanceof TextView){
                            TextView tvPeer = (TextView)peerview;
                            strFieldName = tvPeer.getText().toString();
                            break;
                        }
                    }

                    if (strFieldName.length() > 0){
                        // The last character is dropped, so a label of Name: becomes Name; the
                        // same cut applies to the field name when no label is found.
                        strFieldName= strFieldName.substring(0, strFieldName.length() - 1);
                    }

                    Toast.makeText(this, "对不起，" + strFieldName + " 不能为空！", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }

    public DataTable getData(View baseView){
        ArrayList<View> alChildViews = SealinePublic.getAllChildViews(baseView);
        // Three columns: the field name, the value as a string and the control's unique flag.
        DataTable dtRet = new DataTable(m_strTableName);
        dtRet.getColumns().add(dtRet.newColumn("字段名"));
        dtRet.getColumns().add(dtRet.newColumn("字段值"));
        dtRet.getColumns().add(dtRet.newColumn("唯一", boolean.class));

        // Only modifyFlag adds the ID row first; copyNewFlag and newFlag add none.
        if (m_editFlag == SleEditFlag.modifyFlag) {
            appendId(dtRet);
        }
        for (View view : alChildViews){
            if (view instanceof ISealineControl){
                ISealineControl isC = (ISealineControl)view;
                appendData(isC, dtRet);
            }
        }

        for (SealineSoftControl ssc : m_otherFields){
            appendData(ssc, dtRet);
        }

        return dtRet;
    }

    private void appendData(ISealineControl isC, DataTable dt){
        if (isC.getOperatorMode() == SleOperateMode.write ||
                isC.getOperatorMode() == SleOperateMode.readWrite){
            DataRow drNew = dt.newRow();
            drNew.setValue("字段名", isC.getFieldName());
            // String.valueOf turns a null value into the text null.
            drNew.setValue("字段值", String.valueOf(isC.getValue()));
            drNew.setValue("唯一", isC.isUnique());
            dt.getRows().add(drNew);
        }
    }

    private void appendId(DataTable dt){
        DataRow drNew = dt.newRow();
        drNew.setValue("字段名", "ID");
        // Uses getCurrentId, so the ID value is -1 if the intent held no positive Id.
        drNew.setValue("字段值", String.valueOf(getCurrentId()));
        drNew.setValue("唯一", true);
        dt.getRows().add(drNew);
    }
}
