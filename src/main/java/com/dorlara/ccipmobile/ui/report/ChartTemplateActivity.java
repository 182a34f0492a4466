/*
 * Draws one chart for a date range. The chart name and period come from intent extras set by
 * ReportListActivity, and the date bar supplies the range. refreshData queries the chart on a
 * worker thread and posts the DataSet to a main-thread Handler, which picks line, bar or pie from
 * the DataSet's name, builds the view with SealineChartFactory and swaps it into the frame.
 * Picking a new date on the bar reruns the query.
 */
package com.dorlara.ccipmobile.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.ccipmobile.ui.control.SealineDateBar;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.widget.chart.SealineChartFactory;

import java.util.HashMap;

public class ChartTemplateActivity extends SealineBaseActivity implements View.OnClickListener
{
	private Handler m_handler = null;
	private FrameLayout m_layoutChart = null;
	private SealineDateBar m_dateBar = null;
	private String m_strDateSpan = "日";
	private String m_strChartName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_chart_template);
		m_layoutChart = (FrameLayout)this.findViewById(R.id.layoutMain);
		
		Intent intent = this.getIntent();
		m_strDateSpan = intent.getStringExtra("时间跨度");
		m_strChartName = intent.getStringExtra("报表名称");
		// Long names are shortened for the title. A name over nine characters keeps its first six;
		// a name of seven to nine characters drops its last three, so an eight-character name
		// shows five; a name of six or fewer shows whole.
		if (m_strChartName.length() > 6)
		{
			if (m_strChartName.length() > 9)
				showTitle(m_strChartName.substring(0, 6));
			else
				showTitle(m_strChartName.substring(0, m_strChartName.length() - 3));
		}
		else
			showTitle(m_strChartName);
		
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				ChartTemplateActivity.this.endWait();
				if (msg.obj instanceof DataSet)
				{					
					DataSet ds = (DataSet)msg.obj;
					int nType;
					// The DataSet name picks the chart type; any other name is treated as a data
					// failure.
					if ("LINE".equalsIgnoreCase(ds.getName()))
					{
						nType = SealineChartFactory.LINE;
					}
					else if ("BAR".equalsIgnoreCase(ds.getName()))
					{
						nType = SealineChartFactory.BAR;
					}
					else if ("PIE".equalsIgnoreCase(ds.getName()))
					{
						nType = SealineChartFactory.PIE;						
					}
					else
					{
						Toast.makeText(ChartTemplateActivity.this, "获取图表数据失败，请检查网络", Toast.LENGTH_SHORT).show();
						return;
					}
					SealineChartFactory factory = new SealineChartFactory(ChartTemplateActivity.this, nType);
					factory.setDataSource(ds);
					// Clears the previous chart before checking the new view, so a period without
					// data leaves the frame empty instead of showing the old results.
					m_layoutChart.removeAllViews();
					View view = factory.getView();
					if (view == null){
						Toast.makeText(ChartTemplateActivity.this, "本时间段无有效数据", Toast.LENGTH_SHORT).show();
					}
					else
					{
						m_layoutChart.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				}
				else
				{
		            // Anything that is not a DataSet, including null, is reported as a network
		            // failure.
		            Toast.makeText(ChartTemplateActivity.this, R.string.connect_network_failed, Toast.LENGTH_SHORT).show();
				}				
			}
		};
		
		m_dateBar = (SealineDateBar)findViewById(R.id.dataSelectBar);
		// Set before the listener is attached and before the first refreshData, so the bar has the
		// period before its dates are read.
		m_dateBar.m_strDateSpan = m_strDateSpan;
		m_dateBar.setSelectDateListener(new SealineDateBar.SelectDateListener(){
			@Override
			public void selectDateAfter()
			{
				refreshData();
			}
		});
		
		refreshData();
	}
	
	private void refreshData()
	{
	    beginWait();
	    
		new Thread(){
			@Override
			public void run()
			{
				super.run();
				
				NetMgr netMgr = new NetMgr(ChartTemplateActivity.this);
				//得到日期范围
				HashMap<String, String> where = new HashMap<String, String>();
				where.put("开始时间", m_dateBar.getBeginDate().toString("yyyy-MM-dd 00:00:00"));
				where.put("结束时间", m_dateBar.getEndDate().toString("yyyy-MM-dd 23:59:59"));
				
				Message msg = m_handler.obtainMessage();
				msg.what = 1;
				msg.obj = netMgr.queryChart(m_strChartName, where);
				m_handler.sendMessage(msg);
			}
			
		}.start();
	}
	
	@Override
	protected void refresh()
	{
		refreshData();
	}

	@Override
	public void onClick(View v)
	{
		
	}

}
