/*
 * Shows a date range as "begin--end" text with previous and next buttons, snapping each range to
 * the span in m_strDateSpan: a whole year, a whole month, or otherwise a single day. The text view
 * itself is the state: getBeginDate and getEndDate parse the dates back out of it by fixed
 * character offsets, and each button shift starts from the parsed begin date. Tapping the text
 * opens a dialog with two SealineDateTimePicker controls so any range can be entered. After every
 * change made through this UI, the registered SelectDateListener is notified.
 */
package com.dorlara.ccipmobile.ui.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlara.ccipmobile.R;
import com.dorlara.framework.util.SealineDateTime;

import java.text.ParseException;

public class SealineDateBar extends FrameLayout implements View.OnClickListener {

    private TextView m_textViewDateArea;
    /**
     * Chooses how ranges are snapped and shifted: "年" means whole years, "月" means whole months,
     * and any other value means single days. Because the field is public, changing it does not
     * redraw the bar until setBarDate is called again.
     */
    public String m_strDateSpan="月";
    private Context m_context;
    private SelectDateListener m_listener;

    public SealineDateBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_context = context;
        LayoutInflater.from(context).inflate(R.layout.bar_datearea, this);

        m_textViewDateArea = (TextView) findViewById(R.id.textViewDateArea);
        m_textViewDateArea.setOnClickListener(this);

        Button buttonPrevDate = (Button) findViewById(R.id.buttonPrevDate);
        buttonPrevDate.setOnClickListener(this);

        Button buttonNextDate = (Button) findViewById(R.id.buttonNextDate);
        buttonNextDate.setOnClickListener(this);

        // Seeds the text with the span around now, so getBeginDate has something to parse before
        // the first click.
        setBarDate(SealineDateTime.getNow());
    }

    public void setSelectDateListener(SelectDateListener listener){
        m_listener = listener;
    }

    private void callBack(){
        if (m_listener!=null)
            m_listener.selectDateAfter();
    }


    @Override
    public void onClick(View v) {
        // Previous and next both re-snap, so the result is always a full span. For a month range,
        // the begin date is already the first of the month, so stepping back one month gives the
        // previous month's first day, and setBarDate extends it to that month's last day.
        if (v.getId() == R.id.buttonPrevDate)
        {
            SealineDateTime dateTime = getBeginDate();
            setBarDate(decDate(dateTime));
            callBack();
        }
        else if (v.getId()==R.id.buttonNextDate) {
            SealineDateTime dateTime = getBeginDate();
            setBarDate(incDate(dateTime));
            callBack();
        }
        else if (v.getId()==R.id.textViewDateArea){
            // The dialog pickers start from the current range, and the bar changes only when the
            // positive button is pressed.
            View layout = LayoutInflater.from(m_context).inflate(R.layout.query_data_time_selector,null);
            final SealineDateTimePicker sbdt = (SealineDateTimePicker) layout.findViewById(R.id.beginDate);
            sbdt.setDateTimeValue(getBeginDate());
            final SealineDateTimePicker sedt = (SealineDateTimePicker) layout.findViewById(R.id.endDate);
            sedt.setDateTimeValue(getEndDate());
            AlertDialog dlg = new AlertDialog.Builder
                    (m_context).setTitle("选择日期").setView(layout).setPositiveButton
                    ("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A range picked in the dialog is written as chosen, without snapping
                            // to m_strDateSpan.
                            setBarDate(sbdt.getDateTimeValue(),sedt.getDateTimeValue());
                            callBack();
                        }
                    }).setNegativeButton("取消",null).create();
            dlg.show();
        }
    }

    /**
     * The text is always "yyyy-MM-dd--yyyy-MM-dd", which is 22 characters, so the begin date is
     * characters 0 to 9. A parse failure returns null, and text shorter than 10 characters throws
     * from substring.
     */
    public SealineDateTime getBeginDate(){
        String s = m_textViewDateArea.getText().toString();
        SealineDateTime dateTime = null;
        try {
            dateTime = SealineDateTime.parse(s.substring( 0, 10 ), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public SealineDateTime getEndDate(){
        String s = m_textViewDateArea.getText().toString();
        SealineDateTime dateTime = null;
        try {
            // Index 12 skips the 10-character begin date and the two-character "--" separator.
            dateTime = SealineDateTime.parse(s.substring(12), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public interface  SelectDateListener {
        void selectDateAfter();
    }

    /**
     * Snaps dateTime to the span containing it and redraws. The year case formats literal "01-01"
     * and "12-31" into the pattern and parses those back. If any parse fails, the text is left
     * unchanged rather than showing a half range.
     */
    public void setBarDate(SealineDateTime dateTime){
        SealineDateTime begDate = null,endDate = null;
        switch (m_strDateSpan){
            case "年":
                try {
                    begDate = SealineDateTime.parse( dateTime.toString( "yyyy-01-01" ) );
                    endDate = SealineDateTime.parse( dateTime.toString( "yyyy-12-31" ) );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case "月":
                try {
                    begDate = SealineDateTime.parse( dateTime.toString( "yyyy-MM-01" ) );
                    // Adding one month to the first day and then subtracting one day gives the
                    // month's last day, whether the month has 28, 29, 30 or 31 days.
                    endDate = begDate.addMonths( 1 ).addDays( - 1 );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    begDate = SealineDateTime.parse( dateTime.toString( "yyyy-MM-dd" ) );
                    endDate = SealineDateTime.parse( dateTime.toString( "yyyy-MM-dd" ) );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (begDate!=null&&endDate!=null)
            m_textViewDateArea.setText( begDate.toString( "yyyy-MM-dd" ) + "--" + endDate.toString( "yyyy-MM-dd" ) );
    }


    /**
     * This overload writes both dates verbatim with no snapping, and it is used only for the
     * dialog result.
     */
    private void setBarDate(SealineDateTime beginDate, SealineDateTime endDate){
        m_textViewDateArea.setText( beginDate.toString( "yyyy-MM-dd" ) + "--" + endDate.toString( "yyyy-MM-dd" ) );
    }

    /**
     * Moves back one unit of the current span; setBarDate then re-snaps the result.
     */
    private SealineDateTime decDate(SealineDateTime dateTime){
        switch (m_strDateSpan){
            case "年":
                return dateTime.addYears(-1);
            case "月":
                return dateTime.addMonths(-1);
            default:
                return dateTime.addDays(-1);
        }
    }

    private SealineDateTime incDate(SealineDateTime dateTime){
        switch (m_strDateSpan){
            case "年":
                return dateTime.addYears(1);
            case "月":
                return dateTime.addMonths(1);
            default:
                return dateTime.addDays(1);
        }
    }


}
