/*
 * Drives the report module through Robolectric against the seeded service data. The main page's
 * report tab holds buttons whose tags name a report style. Opening a style lists its reports, and
 * picking a row starts a table or chart screen with the time-span and report-name extras.
 * pickRange is the shared helper that sets the date bar's range through its dialog, as a user
 * would. Table checks count list rows, and chart checks expect exactly one GraphicalView child in
 * the screen's main layout. Each check that follows a load waits with waitFor instead of asserting
 * at once.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineDateTimePicker;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.ccipmobile.ui.report.ChartTemplateActivity;
import com.dorlara.ccipmobile.ui.report.ReportListActivity;
import com.dorlara.ccipmobile.ui.report.ReportTemplateActivity;
import com.dorlara.ccipmobile.ui.report.ReportTestActivity;
import com.dorlara.framework.util.SealineDateTime;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.Statement;

import mobileservices.MobileServices;

/** The report module page, report lists, table reports and chart reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestSupport {
    /** Picks the range in the date bar's dialog, as a user would. */
    private static void pickRange(android.app.Activity activity, SealineDateTime begin, SealineDateTime end) {
        // Clicking the date text opens the range dialog, and ShadowAlertDialog hands back the
        // latest one shown, so both pickers and the button belong to that dialog.
        activity.findViewById(R.id.textViewDateArea).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SealineDateTimePicker) dialog.findViewById(R.id.beginDate)).setDateTimeValue(begin);
        ((SealineDateTimePicker) dialog.findViewById(R.id.endDate)).setDateTimeValue(end);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, so the screen starts
        // its reload before the caller begins waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportButtonListsItsReportsAndOpensOne() throws Exception {
        MainActivity main = login();
        // The report tab must be showing, with the looper idled, before its buttons are looked up
        // and their tags read.
        main.findViewById(R.id.radioReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button purchase = main.findViewById(R.id.btnPurchase);
        // A button's tag is a style of the form kind-dash-name: "报表-采购" leads to the purchase
        // table list, and "图表-原材料" is a chart style.
        assertEquals("报表-采购", purchase.getTag());
        assertEquals("图表-原材料", main.findViewById(R.id.btnMaterial).getTag());
        purchase.performClick();

        ReportListActivity list = nextScreen(ReportListActivity.class);
        assertEquals("采购报表", text(list, R.id.textViewTitle));
        ListView listView = list.findViewById(R.id.listViewMain);
        // The purchase style lists exactly one report in the seed data.
        assertEquals("[采购明细]", rows(listView).toString());
        // The row view is built fresh from the adapter at position 0, so the click reaches the
        // list's item listener without a laid-out screen.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        // Robolectric records the started intent instead of launching it, which lets the test read
        // its target class and extras.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportTemplateActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("日", report.getStringExtra("时间跨度"));
        assertEquals("采购明细", report.getStringExtra("报表名称"));

        // The chart list is built straight from a ReportStyle extra, to check that chart rows
        // start ChartTemplateActivity instead of the table screen.
        Intent charts = new Intent().putExtra("ReportStyle", "图表-产值");
        ReportListActivity chartList = Robolectric.buildActivity(ReportListActivity.class, charts).setup().get();
        ListView chartView = chartList.findViewById(R.id.listViewMain);
        chartView.performItemClick(chartView.getAdapter().getView(0, null, chartView), 0, 0);
        Intent chart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChartTemplateActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("产值构成", chart.getStringExtra("报表名称"));
    }

    @Test
    public void tableReportFollowsTheDateBar() throws Exception {
        login();
        Intent intent = new Intent().putExtra("时间跨度", "日").putExtra("报表名称", "采购明细");
        ReportTemplateActivity report = Robolectric.buildActivity(ReportTemplateActivity.class, intent).setup().get();
        ListView list = report.findViewById(R.id.listViewMain);
        waitFor(() -> list.getAdapter() != null);
        // The default range should show at least the three rows that today holds.
        assertTrue(rows(list).size() >= 3);

        SealineDateTime today = SealineDateTime.getNow();
        // Narrowing to today alone should leave exactly three rows, with cement at 120.0 and
        // 48000.0 first.
        pickRange(report, today, today);
        waitFor(() -> rows(list).size() == 3);
        assertTrue(rows(list).get(0), rows(list).get(0).matches("水泥 .* 120.0 48000.0"));

        // The previous button moves the range back one day and writes it as the begin and end
        // dates joined by "--", both yesterday, and the list reloads to one row.
        report.findViewById(R.id.buttonPrevDate).performClick();
        String yesterday = today.addDays(-1).toString("yyyy-MM-dd");
        assertEquals(yesterday + "--" + yesterday, text(report, R.id.textViewDateArea));
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).matches("水泥 .* 100.0 40000.0"));

        report.findViewById(R.id.buttonNextDate).performClick();
        // Moving forward again returns to today's three rows.
        waitFor(() -> rows(list).size() == 3);
    }

    @Test
    public void reportTestShowsTheNamedReport() throws Exception {
        login();
        // A month-span "销售月报" report opened directly should contain the customer row with 80.0 and
        // 40000.0.
        Intent intent = new Intent().putExtra("时间跨度", "月").putExtra("报表名称", "销售月报");
        ReportTestActivity report = Robolectric.buildActivity(ReportTestActivity.class, intent).setup().get();
        ListView list = report.findViewById(R.id.listViewMain);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("路桥集团 80.0 40000.0"));
    }

    private static ChartTemplateActivity chart(String name) {
        // Every chart here is opened with a month span, so only the report name varies.
        Intent intent = new Intent().putExtra("时间跨度", "月").putExtra("报表名称", name);
        return Robolectric.buildActivity(ChartTemplateActivity.class, intent).setup().get();
    }

    @Test
    public void chartReportDrawsLineBarAndPie() throws Exception {
        // The private service address is set before any chart screen is built in this test.
        SealinePublic.g_strPrivateURL = "https://private.example:9080/MobileServices.ashx";
        for (String name : new String[]{"产量趋势", "成本对比", "产值构成"}) {
            FrameLayout area = chart(name).findViewById(R.id.layoutMain);
            waitFor(() -> area.getChildCount() == 1);
            assertTrue(area.getChildAt(0) instanceof GraphicalView);
        }

        ChartTemplateActivity pie = chart("原材料消耗");
        FrameLayout area = pie.findViewById(R.id.layoutMain);
        waitFor(() -> area.getChildCount() == 1);
        View before = area.getChildAt(0);
        SealineDateTime longAgo = SealineDateTime.getNow().addYears(-5);
        pickRange(pie, longAgo, longAgo);
        // The old child is kept so the wait can tell a redrawn chart from the first one. A range
        // five years back must still put in a new GraphicalView, not leave the old one or nothing.
        waitFor(() -> area.getChildCount() == 1 && area.getChildAt(0) != before);
        assertTrue(area.getChildAt(0) instanceof GraphicalView);

        // Changing OK_NAME on the API row keyed 产量趋势 in the service database makes the next load
        // of that chart fail, and the screen must then show the toast "获取图表数据失败，请检查网络".
        try (Connection conn = MobileServices.connect(); Statement st = conn.createStatement()) {
            st.execute("UPDATE API SET OK_NAME = 'AREA' WHERE KEY_NAME = '产量趋势'");
        }
        chart("产量趋势");
        waitFor(() -> ShadowToast.showedToast("获取图表数据失败，请检查网络"));
    }
}
