/*
 * Displays a single date-time in a text view with a selector button, and tapping either opens a
 * dialog built on DateTimeSelector that writes the chosen value back on confirm. The value lives
 * in m_dateTimeValue, and the display text is always derived from it using the format held by
 * m_controlMgr, or "yyyy-MM-dd HH:mm:ss" when no format is set. The ISealineControl field metadata
 * is delegated to m_controlMgr. The text accessors, however, go through the date value, so reading
 * and writing text parses or formats dates. The constructor must create m_controlMgr before its
 * final setDateTimeValue call, because formatting reads getFormat from it.
 */
package com.dorlara.ccipmobile.ui.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlara.ccipmobile.R;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.text.ParseException;

public class SealineDateTimePicker extends LinearLayout implements View.OnClickListener, ISealineControl {

    /**
     * Holds the field metadata and the display format for this control.
     */
    private SealineControlData m_controlMgr=null;

    private SealineDateTime m_dateTimeValue = null;
    private TextView m_textViewShower = null;
    private Button m_buttonSelector = null;

    public SealineDateTimePicker(Context context,AttributeSet attrs) {
        super(context,attrs);

        m_controlMgr = new SealineControlData();
        m_controlMgr.initControl(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.sealine);
        // A blank or unparseable default date-time falls back to now.
        String strDefaultDateTime = typedArray.getString(R.styleable.sealine_defaultDateTime);
        SealineDateTime dateTimeDefault = null;
        if(!TextUtils.isEmpty(strDefaultDateTime)){
            try
            {
                dateTimeDefault = SealineDateTime.parse(strDefaultDateTime);
            }
            catch(ParseException ex){
                ex.printStackTrace();
                dateTimeDefault = SealineDateTime.getNow();
            }
        }
        // The typed array is recycled before the next one is obtained, and a missing
        // default-date-time attribute leaves dateTimeDefault null for the fallback below.
        typedArray.recycle();

        if(dateTimeDefault==null)
            dateTimeDefault = SealineDateTime.getNow();

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.sealine_date_time_picker, this,true);

        m_textViewShower = (TextView)view.findViewById(R.id.textViewDataTimeShower);
        m_buttonSelector = (Button)view.findViewById(R.id.buttonSelector);
        m_buttonSelector.setOnClickListener(this);
        m_textViewShower.setOnClickListener(this);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.custom_Date);
        // The default of 0 means "not set", so the layout's own text size is kept unless a
        // positive size is given.
        textSize = arr.getFloat(R.styleable.custom_Date_dateTextSize,0.0f);
        if (textSize>0.0f) {
            m_textViewShower.setTextSize(textSize );
        }
        arr.recycle();

        // The initial value is applied last, after the text view exists and its size has been set.
        setDateTimeValue(dateTimeDefault);
    }

    public SealineDateTimePicker(Context context) {
        this(context,null);
    }

    /**
     * dateTime must not be null, because it is formatted right away. The same default pattern is
     * used here and in getSealineText, so the stored text matches what is shown.
     */
    public void setDateTimeValue(SealineDateTime dateTime){
        m_dateTimeValue = dateTime;
        String strFormat = getFormat();
        if(TextUtils.isEmpty(strFormat))
            strFormat = "yyyy-MM-dd HH:mm:ss";

        m_textViewShower.setText(dateTime.toString(strFormat));
    }

    public SealineDateTime getDateTimeValue(){
        return m_dateTimeValue;
    }

    /**
     * Read once in the constructor, and applied only when it is positive.
     */
    private float textSize;

    @Override
    public void onClick(View v) {
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Takes its layout params from this control's own picker layout but is not attached to
        // it, so the dialog can hold it.
        View layout = inflater.inflate(
                R.layout.sealine_date_time_selector, (ViewGroup) findViewById(R.id.layoutDateTimePicker), false);

        final DateTimeSelector selector = new DateTimeSelector();
        // The selector starts from the current value, so reopening the dialog shows the last
        // chosen date-time.
        selector.init(layout,m_dateTimeValue);

        AlertDialog dlg = new AlertDialog.Builder(this.getContext())
                .setTitle("选择日期时间")
                .setView(layout)
                .setPositiveButton("设置",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button changes the value; cancelling leaves both the
                        // value and the display untouched.
                        setDateTimeValue(selector.getCurrentDateTime());
                    }
                })
                .setNegativeButton("取消",null)
                .create();

        dlg.show();
    }

    /**
     * The metadata accessors from here down, except the text, tag and numeric ones, only forward
     * to m_controlMgr.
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
        // The control passes itself so that m_controlMgr can act on it when the value is set or
        // read.
        m_controlMgr.setValue(this, value);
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

    /**
     * Uses the same format fallback as setDateTimeValue, so the returned text equals what the
     * control shows.
     */
    @Override
    public String getSealineText() {
        String strFormat = getFormat();
        if (TextUtils.isEmpty(strFormat))
            return getSealineText("yyyy-MM-dd HH:mm:ss");
        return getSealineText(strFormat);
    }

    /**
     * Formats the stored value with any pattern, independent of the control's own format.
     */
    public String getSealineText(String strFormat){
        return getDateTimeValue().toString(strFormat);
    }

    @Override
    public void setSealineText(String strText) {
        SealineDateTime dateTime;
        if(TextUtils.isEmpty(strText)){
            dateTime=SealineDateTime.getNow();
        }
        else{
            try
            {
                dateTime = SealineDateTime.parse(strText);
            }
            catch(ParseException ex){
                ex.printStackTrace();
                dateTime = SealineDateTime.getNow();
            }
        }

        setDateTimeValue(dateTime);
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
