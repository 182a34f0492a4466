/*
 * Lists the reports or charts in one category. The "ReportStyle" extra, such as "报表-销售", picks a
 * table from the user's report or chart DataSet held in SealinePublic, and that table feeds the
 * ListView. A tap opens ReportTemplateActivity or ChartTemplateActivity with the row's period and
 * name. No data is fetched here; the screen only looks up tables in those shared DataSets.
 */
package com.dorlara.ccipmobile.ui.report;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineException;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

public class ReportListActivity extends SealineBaseActivity implements AdapterView.OnItemClickListener
{
	private ListView m_listViewMain = null;
	private DataTable m_dataSource = null;
	private  String m_strReportStyle = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_report_list);
		fillListView();
	}	
	
	private void fillListView()
	{
		m_listViewMain = (ListView)findViewById(R.id.listViewMain);
		SealineMatchUp matchUp = new SealineMatchUp();
		matchUp.add("表名称", R.id.textViewReportName);
		matchUp.add("图标", R.id.imageViewReportIcon);
		matchUp.add("背景色", R.id.imageViewReportIcon);
		m_strReportStyle = this.getIntent().getStringExtra("ReportStyle");
		// The first two characters choose report or chart, and the text from index 3 names the
		// table, skipping one separator character. For "报表-销售" that is table "销售" of
		// g_dsUserReport. A value of two characters or fewer, or any other prefix, throws
		// SealineException.
		if (!TextUtils.isEmpty(m_strReportStyle) && m_strReportStyle.length() > 2){
			String strBigStyle = m_strReportStyle.substring(0, 2);
			
			if (strBigStyle.equals("报表"))
				m_dataSource = SealinePublic.g_dsUserReport.getTables().get(m_strReportStyle.substring(3));
			else if (strBigStyle.equals("图表"))
				m_dataSource = SealinePublic.g_dsUserChart.getTables().get(m_strReportStyle.substring(3));
			else
				throw new SealineException("报表类型不正确！");
		}
		else
		{
			throw new SealineException("报表类型不正确！");
		}
		
			
		
		if (m_dataSource != null)
		{
			// "报表-销售" splits into "报表" and "销售" and gives the title "销售报表"; a value without "-"
			// leaves the title unset.
			String []strs = m_strReportStyle.split("-");
			if (strs.length > 1)
			{
				String titleName = String.format("%s%s", strs[1], strs[0]);
				showTitle(titleName);
			}
				
			SealineAdapter adapter = new SealineAdapter(this, m_dataSource, R.layout.report_list_item, matchUp);
			adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
	
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation)
				{
					// Returns true for the icon view even when its value is empty, so the adapter
					// skips its default binding there; every other view returns false and gets the
					// default binding.
					boolean bHaveSetValue = true;
					
					if (view.getId() == R.id.imageViewReportIcon)
					{
						ImageView imageView = (ImageView)view;
						if (!TextUtils.isEmpty(textRepresentation)){
							// The icon and background-colour columns share this ImageView. A value
							// starting with "#" recolours its background, which must be a
							// GradientDrawable for the cast to succeed; any other value is looked
							// up as a drawable resource name in this package.
							if (textRepresentation.substring(0, 1).equals("#"))
							{
								GradientDrawable myGrad = (GradientDrawable)view.getBackground();
								myGrad.setColor(Color.parseColor(textRepresentation));
							}					
							else
							{
								imageView.setImageResource(getResources().getIdentifier(textRepresentation, "drawable", getPackageName()));
							}
						}
					}
					else
					{
						bHaveSetValue = false;
					}
					
					return bHaveSetValue;
				}
			});
			
			m_listViewMain.setAdapter(adapter);
			m_listViewMain.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (m_dataSource != null){
			if (m_dataSource.getRows().getCount() > position){
				DataRow dr = m_dataSource.getRows().getAt(position);
				Intent intent;
				// The same prefix that chose the table picks the target screen. The row's 查询周期 and
				// 表名称 values become the 时间跨度 and 报表名称 extras that ChartTemplateActivity reads.
				if ("报表".equals(m_strReportStyle.substring(0, 2))){
					intent = new Intent(ReportListActivity.this, ReportTemplateActivity.class);
				}
				else
				{
					intent = new Intent(ReportListActivity.this, ChartTemplateActivity.class);
				}
				
				intent.putExtra("时间跨度", dr.getValue("查询周期").toString());
				intent.putExtra("报表名称", dr.getValue("表名称").toString());
				startActivity(intent);
			}
		}
	}
}
