/*
 * Binds a date picker, a 24-hour time picker and a text view found under a given view, seeds them
 * from a SealineDateTime, and keeps the text view showing the picked value as yyyy-MM-dd HH:mm:ss.
 * init must run first, because it looks up the views that every other method uses. The picker
 * listeners copy each change into the fields and refresh the text, while getCurrentDateTime reads
 * the pickers directly and always uses m_nDefaultSecond as the second.
 */
package com.dorlara.ccipmobile.ui.control;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorlara.ccipmobile.R;
import com.dorlara.framework.util.SealineDateTime;

import java.text.ParseException;

public class DateTimeSelector {
    private DatePicker m_datePickerMain = null;
    private TimePicker m_timePickerMain = null;
    private TextView m_textViewShower = null;

    /**
     * The pickers have no seconds, so this value is written into every result; with 0 a pick of 8
     * hours and 5 minutes becomes 08:05:00.
     */
    private int m_nDefaultSecond = 0;
    private int m_nYear = 0;
    private int m_nMonth = 0;
    private int m_nDay = 0;
    private int m_nHour = 0;
    private int m_nMinute = 0;

    public void init(View baseView, SealineDateTime sdtDefault){
        m_datePickerMain = (DatePicker) baseView.findViewById(R.id.datePickerMain);
        m_timePickerMain = (TimePicker) baseView.findViewById(R.id.timePickerMain);
        m_timePickerMain.setIs24HourView(true);
        // Looked up before initDateTime runs, because dateTimeChanged, which initDateTime ends
        // with, writes to this view.
        m_textViewShower = (TextView) baseView.findViewById(R.id.textViewDataTimeShower);

        initDateTime(sdtDefault);
    }

    private void initDateTime(SealineDateTime sdtDefault){
        m_nYear = sdtDefault.getYear();
        m_nMonth = sdtDefault.getMonth();
        m_nDay = sdtDefault.getDay();
        // getHour is the 12-hour clock; the picker is 24-hour.
        m_nHour = Integer.parseInt(sdtDefault.toString("HH"));
        m_nMinute = sdtDefault.getMinute();

        m_datePickerMain.init(m_nYear, m_nMonth, m_nDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                m_nYear = year;
                m_nMonth = monthOfYear;
                m_nDay = dayOfMonth;
                dateTimeChanged();
            }
        });

        // Hour and minute are set before the listener is attached, so seeding does not fire it;
        // the explicit dateTimeChanged call below fills the text instead.
        m_timePickerMain.setCurrentHour(m_nHour);
        m_timePickerMain.setCurrentMinute(m_nMinute);
        m_timePickerMain.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                m_nHour = hourOfDay;
                m_nMinute = minute;
                dateTimeChanged();
            }
        });

        dateTimeChanged();
    }

    private void dateTimeChanged(){
        SealineDateTime sdt = getCurrentDateTime();
        m_textViewShower.setText(sdt.toString("yyyy-MM-dd HH:mm:ss"));
    }

    public SealineDateTime getCurrentDateTime(){
        String strDateTime = "";

        strDateTime += String.format("%04d", m_datePickerMain.getYear());
        strDateTime += "-";
        // DatePicker months count from 0, so 1 is added: a picker month of 0 is written as 01.
        strDateTime += String.format("%02d", m_datePickerMain.getMonth() + 1);
        strDateTime += "-";
        strDateTime += String.format("%02d", m_datePickerMain.getDayOfMonth());

        strDateTime += " ";
        strDateTime += String.format("%02d", m_timePickerMain.getCurrentHour());
        strDateTime += ":";
        strDateTime += String.format("%02d", m_timePickerMain.getCurrentMinute());
        strDateTime += ":";
        strDateTime += String.format("%02d", m_nDefaultSecond);

        SealineDateTime sdt = null;
        try {
            sdt = SealineDateTime.parse(strDateTime, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the current time is returned instead, so callers never get null.
            sdt = SealineDateTime.getNow();
        }
        return sdt;
    }
}
