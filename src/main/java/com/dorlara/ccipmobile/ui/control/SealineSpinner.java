/*
 * A Spinner that keeps its binding settings (field name, display field, foreign table, comparison
 * collection, data source, value mode) in a SealineControlData and forwards most accessors to it.
 * Items come either from the comparison collection, which is turned into a two-column DataTable,
 * or from the control's data source; both are shown through a SealineAdapter with default text and
 * dropdown layouts. Each selection change is copied into the control data, which also holds this
 * spinner as its position manager. Text can be read back from the selected row or pair, or used to
 * select a matching item.
 */
package com.dorlara.ccipmobile.ui.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dorlara.ccipmobile.R;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.ISealineAdapterListener;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.util.HashMap;

public class SealineSpinner extends Spinner
  implements ISealineControl, IPositionManager
{
  /**
   * Shared store for the binding settings, value and position; it is created in initSpinner, which
   * is reached only through the constructor that takes an AttributeSet.
   */
  private SealineControlData m_controlMgr = null;

  public SealineSpinner(Context context)
  {
    super(context);
  }

  public SealineSpinner(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initSpinner(context, attrs);
  }

  /**
   * Builds the control data from the XML attributes, registers this spinner as its position
   * manager, then installs the selection listener; a listener set later by a caller replaces this
   * one and ends the position sync.
   */
  private void initSpinner(Context context, AttributeSet attrs)
  {
    m_controlMgr = new SealineControlData();
    m_controlMgr.initControl(context, attrs);
    m_controlMgr.setPositionMgr(this);

    setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      // Both callbacks read getSelectedItemPosition rather than the position argument, so the
      // stored position always mirrors what the spinner itself reports as selected.
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        m_controlMgr.setPosition(getSelectedItemPosition());
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
        m_controlMgr.setPosition(getSelectedItemPosition());
      }
    });
  }

  /**
   * Shows the comparison collection: each name/id pair becomes a row with an integer Key and its
   * name as Value, and only Value is bound to the main text view.
   */
  public void updateComparisonSpinner()
  {
    SealineMatchUp listComparisonCollection = getComparisonCollection();

    DataTable dt = new DataTable("Comparison");
    dt.getColumns().add(dt.newColumn("Key", Integer.TYPE));
    dt.getColumns().add(dt.newColumn("Value"));
    DataRow dr;

    for (SealineMatchUp.NameIdPair item : listComparisonCollection)
    {
      dr = dt.newRow();
      dr.setValue("Key", item.m_nId);
      dr.setValue("Value", item.m_strName);
      dt.getRows().add(dr);
    }

    SealineMatchUp matchUpTemp = new SealineMatchUp();
    matchUpTemp.add("Value", R.id.textViewMain);

    SealineAdapter adapter = new SealineAdapter(getContext(), dt, R.layout.sealine_spinner_text_item, matchUpTemp);
    adapter.setDropDownViewResource(R.layout.sealine_spinner_list_item);
    adapter.setAdapterListener(new ISealineAdapterListener()
    {
      public void beforeFillItemData(int position, View convertView, ViewGroup parent, boolean bDropDownView)
      {
      }

      public void afterFillItemData(int position, View convertView, ViewGroup parent, boolean bDropDownView)
      {
        // The dropdown layout has two extra fields that this list never fills, so they are hidden
        // in every dropdown row.
        if (bDropDownView)
        {
          convertView.findViewById(R.id.textViewField1).setVisibility(View.GONE);
          convertView.findViewById(R.id.textViewField2).setVisibility(View.GONE);
        }
      }
    });
    setAdapter(adapter);

  }

  /**
   * The overloads fill in 0 for a missing layout or null for a missing match-up, and all end in
   * the three-argument form, where 0 means the default layout.
   */
  public void updateForeignTableSpinner()
  {
    updateForeignTableSpinner(0);
  }

  public void updateForeignTableSpinner(int nDropdownResource)
  {
    updateForeignTableSpinner(nDropdownResource, null);
  }

  public void updateForeignTableSpinner(SealineMatchUp matchUp)
  {
    updateForeignTableSpinner(0, matchUp);
  }

  public void updateForeignTableSpinner(int nDropdownResource, SealineMatchUp matchUp)
  {
    // Passes 0 as the text layout, so the default text item layout is used.
    updateForeignTableSpinner(0, nDropdownResource, matchUp);
  }

  public void updateForeignTableSpinner(int nTextResource, int nDropdownResource, SealineMatchUp matchUp)
  {
    // Without a foreign table the current adapter is kept and nothing is rebuilt.
    if (TextUtils.isEmpty(getForeignTable()))
      return;
    SealineMatchUp matchUpTemp = matchUp;
    // With no match-up given, only the display field column is bound, to the main text view.
    if (matchUp == null)
    {
      matchUpTemp = new SealineMatchUp();
      matchUpTemp.add(getDisplayField(), R.id.textViewMain);
    }
    int nTextLayout = nTextResource;
    if (nTextLayout == 0)
      nTextLayout = R.layout.sealine_spinner_text_item;
    SealineAdapter adapter = new SealineAdapter(getContext(), getDataSource(), nTextLayout, matchUpTemp);
    if (nDropdownResource != 0)
      adapter.setDropDownViewResource(nDropdownResource);
    else
      adapter.setDropDownViewResource(R.layout.sealine_spinner_list_item);
    // Copied into a final local so the anonymous listener can capture it.
    final SealineMatchUp finalMatchUpTemp = matchUpTemp;
    adapter.setAdapterListener(new ISealineAdapterListener()
    {
      public void beforeFillItemData(int position, View convertView, ViewGroup parent, boolean bDropDownData)
      {
      }

      public void afterFillItemData(int position, View convertView, ViewGroup parent, boolean bDropDownView)
      {
        if (bDropDownView)
        {
          // A custom dropdown layout is left untouched; field toggling applies only when the
          // default list item layout is in use, which has textViewField1 and textViewField2.
          if (nDropdownResource != 0 && nDropdownResource != R.layout.sealine_spinner_list_item)
            return;
          // Each extra field is shown only when the match-up binds a column to it, so with the
          // default match-up both are hidden; both branches set visibility explicitly because
          // dropdown views can be reused.
          if (finalMatchUpTemp.get(R.id.textViewField1) == null)
            convertView.findViewById(R.id.textViewField1).setVisibility(View.GONE);
          else
            convertView.findViewById(R.id.textViewField1).setVisibility(View.VISIBLE);
          if (finalMatchUpTemp.get(R.id.textViewField2) == null)
            convertView.findViewById(R.id.textViewField2).setVisibility(View.GONE);
          else
            convertView.findViewById(R.id.textViewField2).setVisibility(View.VISIBLE);
        }
      }
    });
    setAdapter(adapter);
  }

  /**
   * Maps the selected position onto the adapter's DataTable; returns null if the adapter is not a
   * SealineAdapter, the table is null, or the position is at or past the row count.
   */
  public DataRow getSelectDataRow()
  {
    int nPosition = getSelectedItemPosition();
    SpinnerAdapter adapter = getAdapter();
    if (adapter instanceof SealineAdapter)
    {
      SealineAdapter sleAdapter = (SealineAdapter) adapter;
      DataTable dt = sleAdapter.getDataSource();
      if (dt != null && dt.getRows().getCount() > nPosition)
        return dt.getRows().getAt(nPosition);
    }
    return null;
  }

  public boolean selectSpinner(String strColumnName, String strValue)
  {
    return selectSpinner(this, strColumnName, strValue);
  }

  /**
   * Linear scan for the first item that is a HashMap whose value under strColumnName equals
   * strValue; other item types are skipped, and because String.equals is used a non-String stored
   * value never matches. The match is selected without animation; if none matches, false is
   * returned and the selection stays as it was.
   */
  public static boolean selectSpinner(Spinner spinner, String strColumnName, String strValue)
  {
    int nCount = spinner.getCount();
    for (int i = 0; i < nCount; i++)
    {
      Object obItem = spinner.getItemAtPosition(i);
      if (obItem instanceof HashMap)
      {
        HashMap hm = (HashMap) obItem;
        Object obValue = hm.get(strColumnName);
        if (strValue.equals(obValue))
        {
          spinner.setSelection(i, false);
          return true;
        }
      }
    }
    return false;
  }

  public String getFieldName()
  {
    return m_controlMgr.getFieldName();
  }

  public void setFieldName(String strFieldName)
  {
    m_controlMgr.setFieldName(strFieldName);
  }

  public boolean isUnique()
  {
    return m_controlMgr.isUnique();
  }

  public void setUnique(boolean bUnique)
  {
    m_controlMgr.setUnique(bUnique);
  }

  public boolean isAllowEmpty()
  {
    return m_controlMgr.isAllowEmpty();
  }

  public void setAllowEmpty(boolean bAllowEmpty)
  {
    m_controlMgr.setAllowEmpty(bAllowEmpty);
  }

  public String getDigitFormat()
  {
    return m_controlMgr.getDigitFormat();
  }

  public void setDigitFormat(String strDigitFormat)
  {
    m_controlMgr.setDigitFormat(strDigitFormat);
  }

  public SleOperateMode getOperatorMode()
  {
    return m_controlMgr.getOperatorMode();
  }

  public void setOperatorMode(SleOperateMode operatorMode)
  {
    m_controlMgr.setOperatorMode(operatorMode);
  }

  public SleValueFrom getValueFrom()
  {
    return m_controlMgr.getValueFrom();
  }

  public void setValueFrom(SleValueFrom valueFrom)
  {
    m_controlMgr.setValueFrom(valueFrom);
  }

  public String getDisplayField()
  {
    return m_controlMgr.getDisplayField();
  }

  public void setDisplayField(String strDisplayField)
  {
    m_controlMgr.setDisplayField(strDisplayField);
  }

  public String getForeignKey()
  {
    return m_controlMgr.getForeignKey();
  }

  public void setForeignKey(String strForeignKey)
  {
    m_controlMgr.setForeignKey(strForeignKey);
  }

  public String getForeignTable()
  {
    return m_controlMgr.getForeignTable();
  }

  public void setForeignTable(String strForeignTable)
  {
    m_controlMgr.setForeignTable(strForeignTable);
  }

  public SealineMatchUp getComparisonCollection()
  {
    return m_controlMgr.getComparisonCollection();
  }

  public void setComparisonCollection(SealineMatchUp comparisonCollection)
  {
    m_controlMgr.setComparisonCollection(comparisonCollection);
  }

  public void setDataSource(DataTable dt)
  {
    m_controlMgr.setDataSource(dt);
  }

  public DataTable getDataSource()
  {
    return m_controlMgr.getDataSource();
  }

  public void setValue(Object value)
  {
    m_controlMgr.setValue(this, value);
  }

  public Object getValue()
  {
    return m_controlMgr.getValue(this);
  }

  public int getInt()
  {
    return 0;
  }

  public double getDouble()
  {
    return 0;
  }

  /**
   * Reads the selected item's text; for example, position 2 with a three-row data source returns
   * row 2's display-field value as a string, while position 3, or no selection, gives an empty
   * string.
   */
  public String getSealineText()
  {
    int nPosition = getSelectedItemPosition();
    if (nPosition < 0)
      return "";
    DataTable dtDataSource = m_controlMgr.getDataSource();
    SealineMatchUp listComparisonCollection = m_controlMgr.getComparisonCollection();
    String strResult;
    // The data source takes precedence over the comparison collection even when both are set.
    if (dtDataSource != null)
    {
      if (dtDataSource.getRows().getCount() <= nPosition)
        return "";
      DataRow dr = dtDataSource.getRows().getAt(nPosition);
      strResult = dr.getValue(m_controlMgr.getDisplayField()).toString();
    }
    else if (listComparisonCollection != null)
    {
      if (listComparisonCollection.getCount() <= nPosition)
        return "";
      strResult = listComparisonCollection.getAt(nPosition).m_strName;
    }
    else
    {
      strResult = "";
    }
    return strResult;
  }

  /**
   * Selects rather than edits: finds the item whose field-name column equals strText and leaves
   * the selection unchanged if none does.
   */
  public void setSealineText(String strText)
  {
    selectSpinner(m_controlMgr.getFieldName(), strText);
  }

  public String getSealineTag()
  {
    // Returns an empty string instead of null when no tag is set.
    return getTag() == null ? "" : getTag().toString();
  }

  public void setSealineTag(Object tag)
  {
    setTag(tag);
  }

  /**
   * The Sealine position and the IPositionManager current position both read and write the same
   * spinner selection.
   */
  public int getSealinePosition()
  {
    return getSelectedItemPosition();
  }

  public void setSealinePosition(int nPosition)
  {
    setSelection(nPosition);
  }

  public int getCurrentPosition()
  {
    return getSelectedItemPosition();
  }

  public void setCurrentPosition(int nPosition)
  {
    setSelection(nPosition);
  }

  public String getFormat()
  {
    return m_controlMgr.getFormat();
  }

  public void setFormat(String strFormat)
  {
    m_controlMgr.setFormat(strFormat);
  }
}
