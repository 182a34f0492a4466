/*
 * Calls NetMgr directly after a login in the @Before method, and calls SealineHttp on its own,
 * both against the seeded MobileServices backend. A fresh NetMgr is made and the SealinePublic
 * address and company code are set before each test. The tests cover order listing, saving and
 * deletion, approval states, fleet and driver calls, the heartbeat and licence check, and
 * SealineHttp's reads by key and by SQL with their failure results. Within a test the calls change
 * server data, so each assertion depends on the calls before it.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SleEditFlag;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.net.http.HttpResult;
import com.dorlara.framework.net.http.SealineHttp;
import com.dorlara.framework.util.SealineDateTime;
import com.dorlara.framework.util.SealineException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** NetMgr's calls that no screen makes, and SealineHttp's own calls. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends AppTestSupport {
    /**
     * This is the public service address, unlike the private one that the NetMgr login uses.
     */
    private static final String PUBLIC_URL = "https://mobile.example:9080/MobileServices.ashx";
    private NetMgr net;

    @Before
    public void loggedIn() {
        net = new NetMgr(RuntimeEnvironment.getApplication());
        SealinePublic.g_strPrivateURL = "https://private.example:9080/MobileServices.ashx";
        SealinePublic.g_strCompanyCode = "HD001";
        // The address and company code are set ahead of the login, which must succeed or every
        // test stops here.
        assertEquals(NetMgr.LoginResult.Successful, net.login("张三", "123456", "华东商砼"));
    }

    /**
     * Gathers one column's values as text in row order, so numbers compare as strings; for
     * example, a quantity read back as 80.0 becomes "80.0". A null cell would throw on toString.
     */
    private static List<String> column(DataTable dt, String name) {
        List<String> values = new ArrayList<String>();
        for (DataRow dr : dt.getRows()) {
            values.add(dr.getValue(name).toString());
        }
        return values;
    }

    /**
     * Builds a field-and-value table from alternating arguments, marking only the "ID" field as
     * unique; bill("ID","12","Grade","30") gives the rows (ID,12,true) and (Grade,30,false). An
     * odd count of arguments throws at the last pair.
     */
    private static DataTable bill(String... fieldsAndValues) {
        DataTable dt = new DataTable("订单");
        dt.getColumns().add(dt.newColumn("字段名"));
        dt.getColumns().add(dt.newColumn("字段值"));
        dt.getColumns().add(dt.newColumn("唯一", boolean.class));
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            DataRow dr = dt.newRow();
            dr.setValue("字段名", fieldsAndValues[i]);
            dr.setValue("字段值", fieldsAndValues[i + 1]);
            dr.setValue("唯一", "ID".equals(fieldsAndValues[i]));
            dt.getRows().add(dr);
        }
        return dt;
    }

    @Test
    public void ordersAreListedEditedAndDeleted() {
        SealineDateTime today = SealineDateTime.getNow();
        // Unfiltered, three orders are listed. The flag overload and the status overload each
        // narrow this to 11 and 13, and today's date range gives 11 and 12.
        assertEquals(List.of("11", "12", "13"), column(net.queryApproval("订单"), "ID"));
        assertEquals(List.of("11", "13"), column(net.queryApproval("订单", null, true, null, null), "ID"));
        assertEquals(List.of("11", "13"), column(net.queryApproval("订单", "待审批", false, null, null), "ID"));
        assertEquals(List.of("11", "12"), column(net.queryApproval("订单", today, today), "ID"));
        // Bill numbers begin with "DD" followed by today's date as yyyyMMdd.
        assertTrue(net.getOrderBillNo().startsWith("DD" + today.toString("yyyyMMdd")));
        DataSet basics = net.getOrderDataBase();
        assertEquals(List.of("C25", "C30", "C40"), column(basics.getTables().get("强度等级"), "名称"));

        String pour = today.toString("yyyy-MM-dd") + " 14:00:00";
        // Saving with newFlag adds a fourth order.
        assertEquals("保存成功", net.saveEditData(bill("CustomerID", "3", "Grade", "40", "PourTime", pour, "Remark", "新单"), SleEditFlag.newFlag));
        assertEquals(4, net.queryApproval("订单").getRows().getCount());
        // Saving with modifyFlag rewrites order 12, which is checked through the browse call's 客户
        // field. Modifying order 99, which does not exist, reports failure.
        assertEquals("保存成功", net.saveEditData(bill("ID", "12", "CustomerID", "1", "Grade", "30", "PourTime", pour, "Remark", "改"), SleEditFlag.modifyFlag));
        assertEquals("城建一公司", net.getBillBrowserInfo("订单", 12).getTables().get("订单").getValue(0, "客户"));
        assertEquals("保存失败", net.saveEditData(bill("ID", "99", "CustomerID", "1", "Grade", "30", "PourTime", pour, "Remark", ""), SleEditFlag.modifyFlag));

        // Deletion takes a comma-separated list of ids. Deleting 11 a second time fails, and
        // browsing it then gives a set named "单据不存在".
        assertEquals("删除成功", net.deleteEditData("订单", "11,13"));
        assertEquals("删除失败", net.deleteEditData("订单", "11"));
        assertEquals("单据不存在", net.getBillBrowserInfo("订单", 11).getName());
    }

    @Test
    public void approvalMovesABillThroughItsStates() {
        // The order of states matters here. Checking before approval fails, and approving works
        // only once. After approval only 13 waits, and checking then succeeds. Dropping the
        // approval works only once and puts 11 back in the waiting list.
        assertEquals("审核失败", net.checkBill("订单", 11, 1).getName());
        assertEquals("审批成功", net.approveBill("订单", 11, 1).getName());
        assertEquals("审批失败", net.approveBill("订单", 11, 1).getName());
        assertEquals(List.of("13"), column(net.getWaitApprove().getTables().getAt(0), "ID"));
        assertEquals("审核成功", net.checkBill("订单", 11, 1).getName());
        assertEquals("弃审成功", net.dropApprovalBill("订单", 11, 1).getName());
        assertEquals("弃审失败", net.dropApprovalBill("订单", 11, 1).getName());
        assertEquals(List.of("11", "13"), column(net.getWaitApprove().getTables().getAt(0), "ID"));

        // Today's statistics group the orders by state, with 80.0 approved and 120.0 pending.
        DataTable stats = net.getOrderStatistics(SealineDateTime.getNow().toString("yyyy-MM-dd")).getTables().getAt(0);
        assertEquals(List.of("已审批", "待审批"), column(stats, "状态"));
        assertEquals(List.of("80.0", "120.0"), column(stats, "方量"));
    }

    @Test
    public void fleetCallsFollowTheDriver() {
        // The fleet calls find the car by SealinePublic's user name, so the driver's name is set
        // first.
        SealinePublic.g_strUserName = "赵师傅";
        assertEquals(5, net.getAllCarLocation().getTables().getAt(0).getRows().getCount());
        assertEquals("OK", net.updateCarLocation(31.5, 121.6).getName());
        // After the update, the first car row reads back the new latitude.
        assertEquals(31.5, net.getAllCarLocation().getTables().getAt(0).getValue(0, "纬度"));
        assertEquals(List.of("一号搅拌站", "二号搅拌站"), column(net.getStationLocation().getTables().getAt(0), "名称"));

        DataSet board = net.getTaskBoardData();
        assertEquals(3, board.getTables().get("Task").getRows().getCount());
        assertEquals(5, board.getTables().get("Car").getRows().getCount());
        // The per-state car counts, 4, 1 and 0, add up to the five cars listed.
        assertEquals(List.of("4", "1", "0"), column(net.getControlInfoData().getTables().getAt(0), "车辆数"));
        SealineDateTime today = SealineDateTime.getNow();
        // Today alone gives two trips, and starting from yesterday gives three.
        assertEquals(List.of("2"), column(net.getWorkloadData(today, today).getTables().getAt(0), "车次"));
        assertEquals(List.of("3"), column(net.getWorkloadData(today.addDays(-1), today).getTables().getAt(0), "车次"));
        assertEquals("沪A1001", net.getCarInfo().getTables().getAt(0).getValue(0, "车号"));

        // Signing out needs a prior arrival, and an arrival is accepted only once before the
        // departure.
        assertEquals("签离失败", net.setLeaveDate("1").getName());
        assertEquals("签到成功", net.setArriveDate("1").getName());
        assertEquals("签到失败", net.setArriveDate("1").getName());
        assertEquals("签离成功", net.setLeaveDate("1").getName());

        // An unknown user name gives "未找到车辆" for both the update and the car info call.
        SealinePublic.g_strUserName = "无此人";
        assertEquals("未找到车辆", net.updateCarLocation(1, 1).getName());
        assertEquals("未找到车辆", net.getCarInfo().getName());
    }

    @Test
    public void heartbeatCountsAndTheLicenceCheckRefuses() {
        // One heartbeat returns 1, while the licence check answers NotAuthored even for a user who
        // logged in.
        assertEquals(1, net.DoCommand("1"));
        assertEquals(NetMgr.LoginResult.NotAuthored, net.checkUser("张三"));
    }

    @Test
    public void httpAnswersByKeyAndBySql() {
        SealineHttp http = new SealineHttp(PUBLIC_URL);
        // The version value "1" is read as text, as the int 1 and as the double 1.0, so the -1
        // defaults go unused.
        assertEquals("1", http.getServerString("系统", "版本"));
        assertEquals(1, http.getServerInt("系统", "版本", -1));
        assertEquals(1.0, http.getServerDouble("系统", "版本", -1), 0);
        assertEquals("https://mobile.example:9080/apk/ccipmobile.apk", http.getServerMap("系统", "版本").get("下载地址"));
        assertEquals(2, http.getServerDataSet("更多", "公告").getTables().get("公告").getRows().getCount());

        assertEquals("张三", http.getServerStringBySql("SELECT NAME FROM USERS WHERE ID = 1"));
        assertEquals(2, http.getServerIntBySql("SELECT COUNT(*) FROM USERS", -1));
        // The purchase quantities add up to 1070.0.
        assertEquals(1070.0, http.getServerDoubleBySql("SELECT SUM(QUANTITY) FROM RECORDS WHERE KIND = '采购'", -1), 0);
        assertEquals("654321", http.getServerMapBySql("SELECT NAME, PASSWORD FROM USERS WHERE ID = 2").get("PASSWORD"));
        Map<String, String> sql = new HashMap<String, String>();
        sql.put("用户", "SELECT ID, NAME FROM USERS ORDER BY ID");
        DataSet users = http.getServerDataSetBySql("集合", sql);
        assertEquals("集合", users.getName());
        assertEquals(2, users.getTables().get("用户").getValue(1, "ID"));

        // Both send calls return a count: 1 for the heartbeat, and 2 for an UPDATE that touches
        // both users, whose new password then reads back as "x".
        assertEquals(1, http.sendToServer("心跳", "用户", "2"));
        assertEquals(2, http.sendSqlToServer("UPDATE USERS SET PASSWORD = 'x'"));
        assertEquals("x", http.getServerStringBySql("SELECT PASSWORD FROM USERS WHERE ID = 2"));
    }

    @Test
    public void httpRefusalsAndFailures() {
        SealineHttp http = new SealineHttp(PUBLIC_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "b");
        // A custom post with code 500 throws. Code 501 returns an unsuccessful result whose data
        // is "400", and it throws once a "tagmap" parameter is added.
        assertThrows(SealineException.class, () -> http.customPostToServer(500, params));
        HttpResult unknown = http.customPostToServer(501, params);
        assertFalse(unknown.Successful);
        assertEquals("400", unknown.ResultData);
        params.put("tagmap", "{}");
        assertThrows(SealineException.class, () -> http.customPostToServer(501, params));

        // Nothing is expected to answer on localhost port 9, so each call falls back: null for a
        // string, the given default 7 for an int, -1 for a send, and a set named "NetworkError".
        SealineHttp nobody = new SealineHttp("http://localhost:9/MobileServices.ashx");
        assertNull(nobody.getServerString("系统", "版本"));
        assertEquals(7, nobody.getServerInt("系统", "版本", 7));
        assertEquals(-1, nobody.sendToServer("心跳", "用户", "1"));
        assertEquals("NetworkError", nobody.getServerDataSet("更多", "公告").getName());
        // A SealineHttp built with no URL throws instead of returning a fallback.
        assertThrows(SealineException.class, () -> new SealineHttp().getServerString("系统", "版本"));
    }
}
