/*
 * Builds order forms by hand from the app's custom controls, their attributes set as a layout
 * would set them, and drives SealineActivity's form cycle. getQueryInfo describes what to load,
 * NetMgr fetches it from the service replacement and fillControls shows it. checkData then
 * validates and getData collects the rows that saveEditData sends. Each test creates its own
 * activity; orderForm also fills the control fields the asserts read. The remaining tests cover
 * the date-time picker dialog, SealineViewBinder's conversions per view kind and SealineListView's
 * handling of a new adapter.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineActivity;
import com.dorlara.ccipmobile.ui.control.SealineDateTimePicker;
import com.dorlara.ccipmobile.ui.control.SealineEditText;
import com.dorlara.ccipmobile.ui.control.SealineListView;
import com.dorlara.ccipmobile.ui.control.SealineSoftControl;
import com.dorlara.ccipmobile.ui.control.SealineSpinner;
import com.dorlara.ccipmobile.ui.control.SleEditFlag;
import com.dorlara.ccipmobile.ui.control.SleOperateMode;
import com.dorlara.ccipmobile.ui.control.SleValueFrom;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;
import com.dorlara.framework.widget.grid.SealineViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** SealineActivity's form work over its controls, SealineViewBinder and SealineListView. */
@RunWith(RobolectricTestRunner.class)
public class FormPartsTest extends AppTestSupport {
    /**
     * Only orderForm fills the control fields, so only tests that call it may read them.
     */
    private SealineActivity activity;
    private SealineSpinner customer;
    private SealineSpinner grade;
    private SealineSpinner gradeShown;
    private SealineDateTimePicker pour;
    private SealineEditText remark;
    private SealineSoftControl orderNo;

    /**
     * pairs alternate attribute name and value; for example, attrs("fieldName", "Grade") gives one
     * attribute. An odd count throws ArrayIndexOutOfBoundsException at the last name.
     */
    private static AttributeSet attrs(String... pairs) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute(attr(pairs[i]), pairs[i + 1]);
        }
        return builder.build();
    }

    private static int attr(String name) {
        // Looks the attribute id up by name on the app's R.attr, so a misspelt name fails as an
        // AssertionError naming it.
        try {
            return R.attr.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name);
        }
    }

    /**
     * The label sits beside the control in its own row. The empty-field message below names the
     * remark by this label without its colon.
     */
    private static void labelled(LinearLayout form, String label, View control) {
        LinearLayout row = new LinearLayout(form.getContext());
        TextView text = new TextView(form.getContext());
        text.setText(label);
        row.addView(text);
        row.addView(control);
        form.addView(row);
    }

    /** An order form, opened with the flag and the order's Id as a caller would. */
    private LinearLayout orderForm(SleEditFlag flag, int id) {
        // EditFlag carries the flag's value() and Id the record key. Id 11 becomes the ID|11 row
        // of the query.
        Intent intent = new Intent().putExtra("EditFlag", flag.value()).putExtra("Id", id);
        activity = Robolectric.buildActivity(SealineActivity.class, intent).setup().get();
        activity.setTableName("订单");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // customer and grade take their choices from a foreign table keyed by ID and shown by 名称.
        // gradeShown binds the same Grade field through comparisons written as name=value pairs
        // split by semicolons.
        customer = new SealineSpinner(activity, attrs("fieldName", "CustomerID", "operatorMode", "3", "valueFrom", "3",
                "foreignTable", "客户", "foreignKey", "ID", "displayField", "名称"));
        grade = new SealineSpinner(activity, attrs("fieldName", "Grade", "operatorMode", "3", "valueFrom", "3",
                "foreignTable", "强度等级", "foreignKey", "ID", "displayField", "名称"));
        gradeShown = new SealineSpinner(activity, attrs("fieldName", "Grade", "operatorMode", "1", "valueFrom", "4",
                "comparisons", "C25=25;C30=30;C40=40"));
        pour = new SealineDateTimePicker(activity, attrs("fieldName", "PourTime", "operatorMode", "3"));
        // allowEmpty false is what makes checkData reject an empty remark.
        remark = new SealineEditText(activity, attrs("fieldName", "Remark", "operatorMode", "3", "allowEmpty", "false"));
        labelled(form, "客户：", customer);
        labelled(form, "强度等级：", grade);
        labelled(form, "强度：", gradeShown);
        labelled(form, "浇筑时间：", pour);
        labelled(form, "备注：", remark);
        // A control with no view, added through getOtherFields, still takes part in loading and
        // saving.
        orderNo = new SealineSoftControl();
        orderNo.setFieldName("OrderNo");
        orderNo.setOperatorMode(SleOperateMode.readWrite);
        activity.getOtherFields().add(orderNo);
        activity.setContentView(form);
        return form;
    }

    /**
     * Joins each row's columns with a bar, so the query row for an unloaded field reads, for
     * example, CustomerID|.
     */
    private static List<String> rows(DataTable dt) {
        List<String> rows = new ArrayList<String>();
        for (DataRow dr : dt.getRows()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < dt.getColumns().getCount(); i++) {
                row.append(i > 0 ? "|" : "").append(dr.getValue(i));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void orderFormLoadsChecksAndSaves() throws Exception {
        login();
        LinearLayout form = orderForm(SleEditFlag.modifyFlag, 11);
        // The query set takes the table name set on the activity.
        DataSet query = activity.getQueryInfo(form);
        assertEquals("订单", query.getName());
        // The 基础数据 table has one row per foreign-table spinner: table, key and display field.
        // gradeShown adds none, since its choices are local.
        assertEquals(List.of("客户|ID|名称|true", "强度等级|ID|名称|true"), rows(query.getTables().get("基础数据")));
        // One row per bound field in form order after ID. Grade appears twice because two controls
        // bind it, and OrderNo, which has no view, comes last.
        assertEquals(List.of("ID|11", "CustomerID|", "Grade|", "Grade|", "PourTime|", "Remark|", "OrderNo|"),
                rows(query.getTables().get("订单")));

        DataSet loaded = new NetMgr(activity).queryBasicInfoDetail(query);
        activity.fillControls(form, loaded);
        assertEquals("城建一公司", customer.getSealineText());
        // getValue gives the key and getSealineText the shown name. gradeShown turns the loaded 30
        // into C30 through its comparisons.
        assertEquals(1, customer.getValue());
        assertEquals("C30", grade.getSealineText());
        assertEquals(30, grade.getValue());
        assertEquals("C30", gradeShown.getSealineText());
        // Only the time part is checked, so the loaded date may vary.
        assertTrue(pour.getSealineText().endsWith(" 09:00:00"));
        assertEquals("泵送", remark.getText().toString());
        assertEquals("DD0011", orderNo.getText());

        remark.setText("");
        assertFalse(activity.checkData(form));
        assertEquals("对不起，备注 不能为空！", lastToast());
        remark.setText("夜间浇筑");
        // Positions pick by list order: position 2 saves customer 2 and position 3 saves Grade 40.
        customer.setSelection(2);
        grade.setSelection(3);
        assertTrue(activity.checkData(form));

        // Each row is field, value and a flag that is true only for ID. gradeShown adds no row, so
        // Grade appears once, with 40.
        DataTable data = activity.getData(form);
        assertEquals(List.of("ID|11|true", "CustomerID|2|false", "Grade|40|false",
                "PourTime|" + pour.getSealineText() + "|false", "Remark|夜间浇筑|false", "OrderNo|DD0011|false"), rows(data));
        // saveEditData returns the service's message. A fresh query then shows the three changed
        // fields were stored.
        assertEquals("保存成功", new NetMgr(activity).saveEditData(data, activity.getEditFlag()));
        DataTable saved = new NetMgr(activity).queryBasicInfoDetail(activity.getQueryInfo(form)).getTables().get("订单");
        assertEquals("夜间浇筑", saved.getValue(0, "Remark"));
        assertEquals(2, saved.getValue(0, "CustomerID"));
        assertEquals(40, saved.getValue(0, "Grade"));
    }

    @Test
    public void newOrderKeepsItsNumber() throws Exception {
        login();
        LinearLayout form = orderForm(SleEditFlag.newFlag, 0);
        NetMgr net = new NetMgr(activity);
        // Loading fills the spinners' lists even for a new order, which the selections below need.
        activity.fillControls(form, net.queryBasicInfoDetail(activity.getQueryInfo(form)));
        customer.setSelection(1);
        grade.setSelection(1);
        assertEquals("C25", grade.getSealineText());
        // The service supplies the bill number, and the last row of the approval list must carry
        // it after saving.
        orderNo.setText(net.getOrderBillNo());
        remark.setText("新单");
        assertEquals("保存成功", net.saveEditData(activity.getData(form), activity.getEditFlag()));
        DataTable orders = net.queryApproval("订单");
        assertEquals(orderNo.getText(), orders.getValue(orders.getRows().getCount() - 1, "订单号"));
    }

    @Test
    public void newFormAsksForNoBillAndSendsNoIdentityNorAChoiceNotMade() {
        // Without an EditFlag extra, getData sends no ID row even though Id 11 is given. With no
        // foreign-table control, getQueryInfo adds no tables. A comparison control with no choice
        // made sends an empty Grade.
        activity = Robolectric.buildActivity(SealineActivity.class, new Intent().putExtra("Id", 11)).setup().get();
        activity.setTableName("订单");
        LinearLayout form = new LinearLayout(activity);
        SealineEditText title = new SealineEditText(activity, attrs("fieldName", "Title", "operatorMode", "2"));
        title.setText("标题");
        form.addView(title);
        SealineSoftControl grade = new SealineSoftControl();
        grade.setFieldName("Grade");
        grade.setOperatorMode(SleOperateMode.write);
        grade.setValueFrom(SleValueFrom.comparisonKey);
        SealineMatchUp grades = new SealineMatchUp();
        grades.add("C30", 30);
        grade.setComparisonCollection(grades);
        activity.getOtherFields().add(grade);
        assertEquals(0, activity.getQueryInfo(form).getTables().getCount());
        assertEquals(List.of("Title|标题|false", "Grade||false"), rows(activity.getData(form)));
    }

    @Test
    public void dateTimePickerDialogKeepsAnAfternoonTime() throws Exception {
        activity = Robolectric.buildActivity(SealineActivity.class).setup().get();
        SealineDateTimePicker picker = new SealineDateTimePicker(activity, attrs("fieldName", "PourTime"));
        // An afternoon time goes in, and the unchanged dialog must give back exactly the same
        // text.
        picker.setSealineText("2026-03-04 15:30:00");
        picker.findViewById(R.id.buttonSelector).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed value is applied through the looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-03-04 15:30:00", picker.getSealineText());
    }

    @Test
    public void viewBinderSetsEachKindOfView() {
        activity = Robolectric.buildActivity(SealineActivity.class).setup().get();
        SealineViewBinder binder = new SealineViewBinder();
        RatingBar rating = new RatingBar(activity);
        // setViewValue returns true for views it handles. A RatingBar takes the text as a float
        // and falls back to 0 on text that does not parse. A CheckBox is checked by 是 or Boolean
        // true and unchecked by 0. A Button shows the text, and an ImageView is declined with
        // false.
        assertTrue(binder.setViewValue(rating, "3.5", "3.5"));
        assertEquals(3.5f, rating.getRating(), 0);
        binder.setViewValue(rating, "x", "x");
        assertEquals(0f, rating.getRating(), 0);
        CheckBox check = new CheckBox(activity);
        binder.setViewValue(check, "是", "是");
        assertTrue(check.isChecked());
        binder.setViewValue(check, "0", "0");
        assertFalse(check.isChecked());
        binder.setViewValue(check, Boolean.TRUE, "true");
        assertTrue(check.isChecked());
        Button button = new Button(activity);
        binder.setViewValue(button, 5, "5");
        assertEquals("5", button.getText().toString());
        assertFalse(binder.setViewValue(new ImageView(activity), "a", "a"));
    }

    @Test
    public void listViewsShowEveryRowAndFollowAFilter() throws Exception {
        activity = Robolectric.buildActivity(SealineActivity.class).setup().get();
        DataTable dt = new DataTable("看板");
        dt.getColumns().add(dt.newColumn("名称"));
        for (String name : new String[]{"水泥", "砂", "石子"}) {
            DataRow dr = dt.newRow();
            dr.setValue("名称", name);
            dt.getRows().add(dr);
        }
        SealineMatchUp matchUp = new SealineMatchUp();
        matchUp.add("名称", R.id.textViewFieldName);
        // SealineListView adds a child view per row as soon as setAdapter runs, so getChildCount
        // equals the row count without a layout pass. A tap on a row reaches the list's own click
        // listener.
        SealineListView list = new SealineListView(activity);
        int[] clicks = new int[1];
        list.setOnClickListener(v -> clicks[0]++);
        list.setAdapter(new SealineAdapter(activity, dt, R.layout.see_board_item, matchUp));
        assertEquals(3, list.getChildCount());
        assertEquals("石子", ((TextView) list.getChildAt(2).findViewById(R.id.textViewFieldName)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(1, clicks[0]);

        // A new adapter rebuilds the children, so removing one row leaves two.
        dt.getRows().removeAt(0);
        list.setAdapter(new SealineAdapter(activity, dt, R.layout.see_board_item, matchUp));
        assertEquals(2, list.getChildCount());

        ListView filtered = new ListView(activity);
        SealineAdapter adapter = new SealineAdapter(activity, dt, R.layout.see_board_item, matchUp);
        filtered.setAdapter(adapter);
        // Android's Filter works off the main thread, so waitFor idles the looper until the one
        // row containing 砂 is left.
        adapter.getFilter().filter("砂");
        waitFor(() -> filtered.getCount() == 1);
    }
}
