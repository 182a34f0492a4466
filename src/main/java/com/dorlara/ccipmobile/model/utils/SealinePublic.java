package com.dorlara.ccipmobile.model.utils;

import android.view.View;
import android.view.ViewGroup;

import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;

import java.util.ArrayList;

/**
 * App-wide state shared by the screens: the company, the user and what login returned.
 */
public class SealinePublic {
    /**
     * Static for the life of the process. Every screen reads and writes these same fields, so the
     * tests reset them before each test.
     */
    public static String g_strVersionCode = "";
    public static String g_strPrivateURL = "";
    public static String g_strCompanyName = "";
    public static String g_strCompanyCode = "";
    public static String g_strDeviceID = "";
    public static String g_strUserName = "";
    public static String g_strUserType = "";
    public static String g_strEnterpriseName = "";

    public static int g_nUserId = 0;
    public static int g_nEnterpriseID = 0;
    public static int g_nCompanyID = 0;
    // Days left before the licence runs out; below 9999 login warns of expiry.
    public static int g_nLastDays = 9999;

    public static DataSet g_dsUserReport = null;
    public static DataSet g_dsUserChart = null;
    public static DataTable g_dtModule = null;
    public static DataTable g_dtButton = null;
    public static DataTable g_dtAppPower = null;
    /**
     * Starts as an empty table rather than null, unlike the other tables. The tests recreate it
     * under the same name.
     */
    public static DataTable g_dtUserPower = new DataTable("权限");

    /**
     * Every descendant of view, depth-first; the view itself is not included.
     */
    public static ArrayList<View> getAllChildViews(View view) {
        ArrayList<View> views = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                views.add(child);
                views.addAll(getAllChildViews(child));
            }
        }
        return views;
    }
}
