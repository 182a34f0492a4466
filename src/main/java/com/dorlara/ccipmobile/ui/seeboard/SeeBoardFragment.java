/*
 * Shows a dashboard with two charts and three lists, one each for purchases, sales and other
 * figures. onCreateView tags each chart container with a chart key taken from the first row of the
 * global "图表列表" table. One worker thread then fetches the list data, the left chart and the right
 * chart in that order and posts each result to m_handler. On the main thread, the handler fills
 * the views, and it ends the wait indicator only on the right-chart reply, which is the last to be
 * posted.
 */
package com.dorlara.ccipmobile.ui.seeboard;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.ccipmobile.ui.control.SealineListView;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.chart.SealineChartFactory;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

public class SeeBoardFragment extends Fragment
{
    private Handler m_handler = null;
    private FrameLayout m_layoutLeftChart = null;
    private FrameLayout m_layoutRightChart = null;
    private SealineListView m_listViewSale = null;
    private SealineListView m_listViewBuy = null;
    private SealineListView m_listViewOther = null;
    /**
     * Message codes for the three replies, which the worker thread sends in the order list, left
     * chart, right chart.
     */
    private final int LEFT_CHART = 1;
    private final int RIGHT_CHART = 2;
    private final int LIST_VIEW_INFO = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_see_board, container,
                false);

        m_layoutLeftChart = (FrameLayout) view
                .findViewById(R.id.layoutLeftChart);
        m_layoutRightChart = (FrameLayout) view
                .findViewById(R.id.layoutRightChart);

        // The tag carries the chart key to the worker thread, which turns it into a string with
        // String.valueOf, so a null tag becomes "null".
        m_layoutLeftChart.setTag(SealinePublic.g_dsUserReport.getTables()
                .get("图表列表").getRows().getAt(0).getValue("左图"));
        m_layoutRightChart.setTag(SealinePublic.g_dsUserReport.getTables()
                .get("图表列表").getRows().getAt(0).getValue("右图"));

        m_listViewSale = (SealineListView) view.findViewById(R.id.listViewSale);
        m_listViewBuy = (SealineListView) view.findViewById(R.id.listViewBuy);
        m_listViewOther = (SealineListView) view
                .findViewById(R.id.listViewOther);

        m_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null)
                {
                    return;
                }
                // A left-chart reply that is not a DataSet leaves the left container as it is,
                // while the same case for the right chart hides the right container.
                if (msg.what == LEFT_CHART)
                {
                    if (msg.obj instanceof DataSet)
                    {
                        fillChart((DataSet) msg.obj, m_layoutLeftChart);
                    }
                } else if (msg.what == RIGHT_CHART)
                {
                    SealineBaseActivity activity = (SealineBaseActivity) getActivity();
                    // endWait is called only here because the right chart is the last of the three
                    // messages, and a Handler delivers one thread's messages in the order they
                    // were sent.
                    activity.endWait();
                    if (msg.obj instanceof DataSet)
                    {
                        fillChart((DataSet) msg.obj, m_layoutRightChart);
                    } else
                    {
                        m_layoutRightChart.setVisibility(View.GONE);
                    }
                } else if (msg.what == LIST_VIEW_INFO)
                {
                    if (msg.obj instanceof DataSet)
                    {
                        fillListView((DataSet) msg.obj);
                    }
                }
            }
        };
        refreshData();
        return view;
    }

    private void fillChart(DataSet ds, FrameLayout layout)
    {
        // A null DataSet or one without tables adds nothing to the container.
        if (ds != null && ds.getTables().getCount() > 0)
        {
            // 图表类型：1 柱状图，2 折线图，3 其他
            int nType = SealineChartFactory.PIE;
            // The chart type comes from the DataSet name, ignoring case. For example, "line" gives
            // LINE, "Bar" gives BAR, and anything else gives PIE.
            if ("LINE".equalsIgnoreCase(ds.getName()))
            {
                nType = SealineChartFactory.LINE;
            } else if ("BAR".equalsIgnoreCase(ds.getName()))
            {
                nType = SealineChartFactory.BAR;
            }
            SealineChartFactory factory = new SealineChartFactory(getActivity(),
                    nType);

            factory.setDataSource(ds);

            // The chart view is added at full width and content height next to any children the
            // container already has.
            layout.addView(factory.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void fillListView(DataSet ds)
    {
        DataTable dtBuy = ds.getTables().get("采购");
        DataTable dtSale = ds.getTables().get("销售");
        DataTable dtOther = ds.getTables().get("其它");

        // One column mapping is shared by all three adapters, since every table uses the "名称" and
        // "数值" columns.
        SealineMatchUp matchUp = new SealineMatchUp();
        matchUp.add("名称", R.id.textViewFieldName);
        matchUp.add("数值", R.id.textViewFieldValue);
        // A table that comes back null leaves its list without an adapter.
        if (dtBuy != null)
        {
            SealineAdapter adapter = new SealineAdapter(getActivity(), dtBuy,
                    R.layout.see_board_item, matchUp);

            m_listViewBuy.setAdapter(adapter);
        }

        if (dtSale != null)
        {
            SealineAdapter adapter = new SealineAdapter(getActivity(), dtSale,
                    R.layout.see_board_item, matchUp);

            m_listViewSale.setAdapter(adapter);
        }

        if (dtOther != null)
        {
            SealineAdapter adapter = new SealineAdapter(getActivity(), dtOther,
                    R.layout.see_board_item, matchUp);

            m_listViewOther.setAdapter(adapter);
        }

    }

    private void refreshData()
    {
        SealineBaseActivity activity = (SealineBaseActivity) getActivity();
        activity.beginWait();
        Thread thread = new Thread()
        {
            public void run()
            {
                super.run();
                NetMgr netMgr = new NetMgr(getActivity());
                // Each fetch blocks, so the charts are requested only after the list data has
                // returned.
                Message msg = m_handler.obtainMessage(LIST_VIEW_INFO);
                msg.obj = netMgr.getSeeBoardListData();
                m_handler.sendMessage(msg);

                msg = m_handler.obtainMessage(LEFT_CHART);
                // The chart is requested with the key stored in the container's tag in
                // onCreateView.
                msg.obj = netMgr.getSeeBoardChart(String
                        .valueOf(m_layoutLeftChart.getTag()));
                m_handler.sendMessage(msg);

                msg = m_handler.obtainMessage(RIGHT_CHART);
                msg.obj = netMgr.getSeeBoardChart(String
                        .valueOf(m_layoutRightChart.getTag()));
                m_handler.sendMessage(msg);
            }
        };
        thread.start();
    }
}
