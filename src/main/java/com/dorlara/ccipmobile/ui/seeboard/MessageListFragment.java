/*
 * Shows a list of messages and lets the user mark them read, either all at once or one by one when
 * an item is opened. Network calls run on worker threads and post their results to m_handler,
 * which runs on the main thread, ends the wait indicator and then either fills the list or reloads
 * it after a successful mark-read reply. m_handler must be assigned before refreshData starts the
 * first fetch, because the worker thread posts through it. fillListView stores the adapter and its
 * table in fields, and the row-visibility listener, the item click handler and getIDStrings all
 * read them later.
 */
package com.dorlara.ccipmobile.ui.seeboard;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.ccipmobile.ui.control.SleEditFlag;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.data.dataset.DbNull;
import com.dorlara.framework.widget.grid.ISealineAdapterListener;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends Fragment {

    /**
     * Created on the main thread in onCreateView, so handleMessage runs there even though every
     * sender is a worker thread.
     */
    private Handler m_handler = null;
    /**
     * Message codes that tell the handler whether a reply holds list data or the result of a
     * mark-read request.
     */
    private final int LIST_VIEW_INFO = 1;
    private final int SET_INFO_STATE = 2;
    /**
     * Stays null until the first list reply arrives, so until then getIDStrings returns "" and the
     * all-read button sends nothing.
     */
    private SealineAdapter m_adapter = null;
    /**
     * First table of the latest list reply; the row listener checks positions against its row
     * count.
     */
    private DataTable m_dataSource = null;

    private View m_view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        m_view = inflater.inflate(R.layout.fragment_message, container,
                false);

        TextView textView = (TextView) m_view
                .findViewById(R.id.setAllRead);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the IDs of every row currently in the adapter as one comma-separated
                // string.
                setMessageRead();
            }
        });

        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SealineBaseActivity activity = (SealineBaseActivity) getActivity();
                if (activity != null) {
                    // Every reply ends the wait indicator before its payload is checked, so a
                    // fetch whose result is not a DataSet still clears it.
                    activity.endWait();
                    if (msg.what == LIST_VIEW_INFO) {
                        if (msg.obj instanceof DataSet) {
                            fillListView((DataSet) msg.obj);
                        }
                    } else if (msg.what == SET_INFO_STATE) {
                        if (msg.obj instanceof DataSet) {
                            DataSet ds = (DataSet) msg.obj;
                            // Only a result DataSet named "OK" triggers a reload of the list; any
                            // other name leaves the rows as they are.
                            if (ds.getName().equals("OK")) {
                                refreshMessage();
                            }
                        }
                    }
                }
            }
        };
        refreshData();

        Thread onlineThread = new Thread(new OnlineThread());// 创建一个Runnable实现类的对象
        // As a daemon thread, this loop does not keep the process alive on its own.
        onlineThread.setDaemon(true);
        onlineThread.start();

        return m_view;
    }

    private void fillListView(DataSet ds) {
        // A reply with no tables leaves the previous adapter and list untouched.
        if (ds.getTables().getCount() >= 1) {
            m_dataSource = ds.getTables().getAt(0);

            if (m_dataSource != null) {
                // Binds table columns to views in message_list_item; the same item maps are read
                // by clickItem, which also uses the "ID", "内容五" and "内容六" values.
                SealineMatchUp matchUp = new SealineMatchUp();
                matchUp.add("标题", R.id.textViewTitle);
                matchUp.add("内容一", R.id.textViewMain);
                matchUp.add("内容二", R.id.textViewField2);
                matchUp.add("内容三", R.id.textViewField3);
                matchUp.add("内容四", R.id.textViewField4);
                matchUp.add("内容五", R.id.textViewField5);
                matchUp.add("内容六", R.id.textViewField6);

                m_adapter = new SealineAdapter(getActivity(), m_dataSource,
                        R.layout.message_list_item, matchUp);
                m_adapter
                        .setAdapterListener(new ISealineAdapterListener() {
                            @Override
                            public void beforeFillItemData(int position,
                                                           View convertView, ViewGroup parent,
                                                           boolean bDropDownView) {
                            }

                            @Override
                            public void afterFillItemData(int position,
                                                          View convertView, ViewGroup parent,
                                                          boolean bDropDownView) {
                                if (m_dataSource != null
                                        && m_dataSource.getRows().getCount() > position) {
                                    // Reads the text the adapter has just bound, so visibility
                                    // follows what is shown rather than the raw row value.
                                    String strField2 = ((TextView) convertView
                                            .findViewById(R.id.textViewField2))
                                            .getText().toString();
                                    String strField4 = ((TextView) convertView
                                            .findViewById(R.id.textViewField4))
                                            .getText().toString();

                                    // 内容为空的字段隐藏
                                    if (TextUtils.isEmpty(strField2)) {
                                        convertView.findViewById(
                                                R.id.textViewField2)
                                                .setVisibility(View.GONE);
                                    } else {
                                        // The VISIBLE branch is needed because ListView reuses
                                        // item views: a view hidden for an empty field would
                                        // otherwise stay hidden when reused for a row that has
                                        // text.
                                        convertView.findViewById(
                                                R.id.textViewField2)
                                                .setVisibility(View.VISIBLE);
                                    }
                                    if (TextUtils.isEmpty(strField4)) {
                                        convertView.findViewById(
                                                R.id.textViewField4)
                                                .setVisibility(View.GONE);
                                    } else {
                                        convertView.findViewById(
                                                R.id.textViewField4)
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });

                ListView listView = (ListView) m_view
                        .findViewById(R.id.list_message);
                listView.setAdapter(m_adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> item = (Map<String, Object>) m_adapter.getItem(position);
                        clickItem(item);
                    }
                });
            }
        }
    }

    // 在线期间保持运行的后台线程
    public class OnlineThread implements Runnable {
        @Override
        public void run() {
            // Loops for as long as MainActivity.bOnline stays true, checking it roughly every 5
            // seconds; an interrupt is printed and the loop carries on.
            while (MainActivity.bOnline) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //跳转
    private void clickItem(Map<String, Object> itemData) {
        Intent intent = getJumpIntent(itemData);
        if (intent != null) {
            // Marks only the clicked message read, sending its single ID without a comma.
            String pushID = itemData.get("ID").toString();
            setMessageRead(pushID);
            startActivity(intent);
        }
    }

    //跳转参数 Bundle
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Bundle getJumpBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        // The row map is wrapped in a list, which is itself wrapped in the list passed as the
        // "list" extra.
        ArrayList listSource = new ArrayList<>();
        listSource.add(list);

        // "内容六" must hold an integer string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        bundle.putInt("Id", Integer.parseInt(map.get("内容六").toString()));
        bundle.putInt("EditFlag", SleEditFlag.modifyFlag.value());
        bundle.putParcelableArrayList("list", listSource);
        return bundle;
    }

    /**
     * 跳转页面
     *
     * @return 跳转用的 Intent，不跳转时为 null
     */
    private Intent getJumpIntent(Map<String, Object> map) {
        boolean bResult = false;
        Intent intent = null;
        // The "内容五" value selects the title; a value other than the two cases keeps the empty
        // title.
        String toWhere = map.get("内容五").toString();
        String title = "";
        switch (toWhere) {
            case "ProjectTable":
                title = "工程项目";
                break;
            case "OrderTable":
                title = "订单查询";
                // For orders, the title becomes "订单审批" when any row in the user's power table has
                // "权限名称" equal to "订单审批"; the first match ends the scan.
                for (DataRow dr : SealinePublic.g_dtUserPower.getRows()) {
                    if (dr.getValue("权限名称").toString().equals("订单审批")) {
                        title = "订单审批";
                        break;
                    }
                }
                break;
        }
        if (bResult) {
            Bundle bundle = getJumpBundle(map);
            bundle.putString("Title", title);
            intent.putExtras(bundle);
        }
        return intent;
    }

    private void refreshData() {
        SealineBaseActivity activity = (SealineBaseActivity) getActivity();
        // Paired with the endWait call that the handler makes when the list reply arrives.
        activity.beginWait();
        refreshMessage();
    }

    private void refreshMessage() {
        // The network call blocks, so it runs on its own thread, and the result reaches the main
        // thread as a LIST_VIEW_INFO message.
        Thread thread = new Thread() {
            public void run() {
                super.run();
                NetMgr netMgr = new NetMgr(getActivity());
                Message msg = m_handler.obtainMessage(LIST_VIEW_INFO);
                msg.obj = netMgr.getMessageListData();
                m_handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Joins the non-null "ID" values of all adapter rows with commas; for example, IDs 3, null and
     * 7 build "3,7," and then "3,7". With no rows, the result is "".
     */
    private String getIDStrings() {
        String strResult = "";
        if (m_adapter == null) {
            return strResult;
        }
        DataTable dt = m_adapter.getDataSource();
        for (DataRow row : dt.getRows()) {
            if (DbNull.isDbNull(row.getValue("ID")) == false) {
                strResult += String.format("%s,",
                        row.getValue("ID").toString());
            }
        }
        if (strResult.length() > 0) {
            // Drops the trailing comma that the loop leaves after the last ID.
            strResult = strResult.substring(0, strResult.length() - 1);
        }
        return strResult;
    }

    private void setMessageRead() {
        setMessageRead(getIDStrings());
    }

    private void setMessageRead(final String strIDs) {
        // An empty ID string skips the request, so no SET_INFO_STATE reply is sent and the list is
        // not reloaded.
        if (!strIDs.isEmpty() && strIDs.length() > 0) {
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    NetMgr netMgr = new NetMgr(getActivity());
                    Message msg = m_handler.obtainMessage(SET_INFO_STATE);
                    msg.obj = netMgr.setMessageState(strIDs);
                    Log.d("output", strIDs);
                    m_handler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }
}
