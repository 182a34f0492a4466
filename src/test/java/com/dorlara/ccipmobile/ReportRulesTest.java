/*
 * Checks the report building blocks in isolation, on a bare activity with no login. It covers the
 * date bar's span snapping and stepping, chart rendering and the rejection of malformed data sets,
 * and how the report fragment builds titled blocks and grid buttons from the module and button
 * tables. Data sets are assembled with the table and row helpers, which fill columns by position.
 * Charts are drawn into a bitmap so exact pixels can be checked.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineDateBar;
import com.dorlara.ccipmobile.ui.report.ReportFragment;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.util.SealineException;
import com.dorlara.framework.widget.chart.SealineChartFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The rules the report pages rest on: the date bar, the chart factory and the module page. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private SealineDateBar dateBar(String span, String date) throws Exception {
        SealineDateBar bar = new SealineDateBar(activity, Robolectric.buildAttributeSet().build());
        // The span is assigned first, so that setting the date can snap the shown range to it.
        bar.m_strDateSpan = span;
        bar.setBarDate(SealineDateTime.parse(date));
        return bar;
    }

    private static String area(SealineDateBar bar) {
        return ((TextView) bar.findViewById(R.id.textViewDateArea)).getText().toString();
    }

    @Test
    public void dateBarSnapsAndStepsBySpan() throws Exception {
        int[] calls = new int[1];
        SealineDateBar month = dateBar("月", "2024-02-15");
        month.setSelectDateListener(() -> calls[0]++);
        // A month span widens 15 February 2024 to the whole month, ending on the 29th because 2024
        // is a leap year.
        assertEquals("2024-02-01--2024-02-29", area(month));
        month.findViewById(R.id.buttonNextDate).performClick();
        assertEquals("2024-03-01--2024-03-31", area(month));
        month.findViewById(R.id.buttonPrevDate).performClick();
        month.findViewById(R.id.buttonPrevDate).performClick();
        assertEquals("2024-01-01--2024-01-31", area(month));
        // The listener fires once per step: one next and two previous clicks make three calls, and
        // from March two steps back lands on January.
        assertEquals(3, calls[0]);
        assertEquals("2024-01-31", month.getEndDate().toShortString());

        SealineDateBar year = dateBar("年", "2023-06-10");
        // A year span covers January to December, and stepping back moves a whole year.
        assertEquals("2023-01-01--2023-12-31", area(year));
        year.findViewById(R.id.buttonPrevDate).performClick();
        assertEquals("2022-01-01--2022-12-31", area(year));

        SealineDateBar day = dateBar("日", "2024-03-01");
        day.findViewById(R.id.buttonPrevDate).performClick();
        // A day span steps one day at a time: back from 1 March 2024 gives the leap day, with
        // start and end equal.
        assertEquals("2024-02-29--2024-02-29", area(day));
    }

    private static DataTable table(String name, String... columns) {
        DataTable dt = new DataTable(name);
        for (String column : columns) {
            dt.getColumns().add(dt.newColumn(column));
        }
        return dt;
    }

    /**
     * Values go in by column index, so their order must match the columns given to table.
     */
    private static void row(DataTable dt, Object... values) {
        DataRow dr = dt.newRow();
        for (int i = 0; i < values.length; i++) {
            dr.setValue(i, values[i]);
        }
        dt.getRows().add(dr);
    }

    private static Bitmap draw(View view) {
        // A fixed 100 by 100 layout makes the pixel positions predictable. The native graphics
        // mode is what makes drawing produce real pixels to read.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barChartDrawsEachSeriesInItsColour() {
        DataSet ds = new DataSet("BAR");
        DataTable renderer = table("Renderer", "PROPERTY", "VALUE");
        // The renderer table holds property and value pairs: here the x labels and the axis range,
        // x from 0 to 2 and y from 0 to 10.
        row(renderer, "XLABELNAME", "一月,二月");
        row(renderer, "AXISMINMAX", "0,2,0,10");
        ds.getTables().add(renderer);
        DataTable points = table("产量", "X", "Y");
        row(points, "1", "5");
        row(points, "2", "10");
        ds.getTables().add(points);
        // A table named Renderer: followed by a series table's name styles that series. Here it
        // makes the series pure red.
        DataTable color = table("Renderer:产量", "Property", "Value");
        row(color, "Color", "#ff0000");
        ds.getTables().add(color);

        SealineChartFactory factory = new SealineChartFactory(activity, SealineChartFactory.BAR);
        factory.setDataSource(ds);
        Bitmap bitmap = draw(factory.getView());
        // The first bar reaches 5, half the y range, so it is red near the bottom but not near the
        // top. The second bar reaches 10, the top of the range, so it is red high up as well.
        assertEquals(Color.RED, bitmap.getPixel(25, 90));
        assertNotEquals(Color.RED, bitmap.getPixel(25, 10));
        assertEquals(Color.RED, bitmap.getPixel(75, 10));
        assertThrows(SealineException.class, () -> factory.initChart(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pieWithNothingAboveZeroDrawsAGreySlice() {
        DataSet ds = new DataSet("PIE");
        ds.getTables().add(table("Renderer", "Property", "Value"));
        DataTable slices = table("原材料消耗", "Title", "Value", "Color");
        // A single slice of value 0 leaves nothing above zero, and the chart shows a light grey
        // slice instead of the slice's own colour.
        row(slices, "水泥", "0", "#ff0000");
        ds.getTables().add(slices);
        SealineChartFactory factory = new SealineChartFactory(activity, SealineChartFactory.PIE);
        factory.setDataSource(ds);
        assertEquals(Color.LTGRAY, draw(factory.getView()).getPixel(75, 50));
        // A factory that was never given a data source has no view to return.
        assertNull(new SealineChartFactory(activity, SealineChartFactory.PIE).getView());
    }

    @Test
    public void chartFactoryRefusesMalformedSets() {
        DataSet noRenderer = new DataSet("BAR");
        noRenderer.getTables().add(table("产量", "X", "Y"));
        assertThrows(SealineException.class, () -> new SealineChartFactory(activity, SealineChartFactory.BAR).setDataSource(noRenderer));

        DataSet pieCase = new DataSet("PIE");
        pieCase.getTables().add(table("Renderer", "PROPERTY", "VALUE"));
        // A pie set whose only table is the renderer, here with upper-case column names, is
        // refused as well.
        assertThrows(SealineException.class, () -> new SealineChartFactory(activity, SealineChartFactory.PIE).setDataSource(pieCase));

        DataSet noTitle = new DataSet("PIE");
        noTitle.getTables().add(table("Renderer", "Property", "Value"));
        noTitle.getTables().add(table("饼", "Value", "Color"));
        SealineException e = assertThrows(SealineException.class,
                () -> new SealineChartFactory(activity, SealineChartFactory.PIE).setDataSource(noTitle));
        // A pie data table lacking the Title column is rejected with a message naming that column.
        assertEquals("饼图数据中不包括Title列", e.getMessage());
    }

    private static List<Button> buttons(View root) {
        List<Button> buttons = new ArrayList<Button>();
        for (View view : SealinePublic.getAllChildViews(root)) {
            if (view instanceof Button) {
                buttons.add((Button) view);
            }
        }
        return buttons;
    }

    @Test
    public void modulePageBuildsBlocksAndButtonsFromRows() {
        // Module 1 is a top-level module with two columns and children 2 and 3. Module 9 is a
        // separate top-level module.
        DataTable module = table("module", "id", "name", "parentID", "columnCount", "showTitle");
        row(module, "1", "报表", null, "2", null);
        row(module, "2", "报表", "1", "3", "日常报表");
        row(module, "3", "图表", "1", null, null);
        row(module, "9", "审批", null, "3", null);
        SealinePublic.g_dtModule = module;
        DataTable button = table("button", "mID", "name", "showTitle", "isHide", "rowNumber", "columnNumber", "rowSpan", "columnSpan");
        // Buttons link to their modules through mID. An isHide of TRUE in upper case still hides
        // the button.
        row(button, "2", "采购", null, "false", "0", "0", "1", "1");
        row(button, "2", "生产", null, "TRUE", "0", "1", "1", "1");
        row(button, "3", "产量", "产量图", "false", "0", "2", "1", "1");
        row(button, "1", "财务", null, "false", "0", "5", "1", "1");
        row(button, "9", "订单", null, "false", "0", "0", "1", "1");
        SealinePublic.g_dtButton = button;

        ReportFragment fragment = new ReportFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LinearLayout page = (LinearLayout) fragment.getView();

        // The page has three children. The first two are titled blocks: module 2 uses its
        // showTitle text, and module 3, having none, falls back to its name.
        assertEquals(3, page.getChildCount());
        assertEquals("日常报表", ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("图表", ((TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(0)).getText().toString());
        List<Button> all = buttons(page);
        // Only three buttons remain, because the hidden one and module 9's button are left out.
        assertEquals(3, all.size());
        // A button in a child module is tagged with the module name, a dash and the button name,
        // and shows showTitle when one is set. The button placed directly on module 1 is tagged
        // with its name alone.
        assertEquals("报表-采购", all.get(0).getTag());
        assertEquals("产量图", all.get(1).getText().toString());
        assertEquals("图表-产量", all.get(1).getTag());
        assertEquals("财务", all.get(2).getTag());
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) ((View) all.get(2).getParent()).getLayoutParams();
        // Module 1's grid has two columns, so the requested column 5 ends up at column 1, the last
        // one.
        GridLayout.LayoutParams lastColumn = new GridLayout.LayoutParams(GridLayout.spec(0, 1), GridLayout.spec(1, 1));
        lastColumn.setGravity(Gravity.LEFT | Gravity.TOP | Gravity.FILL);
        assertEquals(lastColumn.columnSpec, lp.columnSpec);
    }
}
