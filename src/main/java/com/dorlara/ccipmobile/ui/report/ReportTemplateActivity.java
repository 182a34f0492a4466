/*
 * Shows one server report as a list, filtered by the date bar's range and by an optional keyword
 * typed into a slide-down query panel. onCreate reads the report name and date span from the
 * launching intent, wires the refresh button, search button and date bar, then runs a first
 * refreshData. refreshData runs the network query on a new thread and posts the result to
 * m_handler, which ends the wait and calls fillListView on the UI thread. fillListView binds
 * columns to row views found by name through reflection on R.id, and hides unused layout groups in
 * each row.
 */
package com.dorlara.ccipmobile.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.control.SealineBaseActivity;
import com.dorlara.ccipmobile.ui.control.SealineDateBar;
import com.dorlara.framework.data.dataset.DataColumnCollection;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.widget.grid.ISealineAdapterListener;
import com.dorlara.framework.widget.grid.SealineAdapter;
import com.dorlara.framework.widget.grid.SealineMatchUp;

import java.util.HashMap;

/**
 * 名称：ReportTemplateActivity.java
 * 描述：报表基础类
 *
 */
public class ReportTemplateActivity extends SealineBaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate on the UI thread, so the result messages from refreshData and the
	 * delayed runnable from inputMethodWindow both run on that thread.
	 */
	private Handler m_handler = null; // 回调消息
	/**
	 * Replaced by each DataTable result; fillListView and the row listener read the current value.
	 */
	private DataTable m_data = null; // 数据源
	private String m_strDateSpan = "日"; // 时间跨度
	private String m_strReportName = ""; // 报表名称
	/**
	 * When empty, query() does nothing and refreshData sends no keyword.
	 */
	private String m_strWhereName = ""; // 查询关键字
	private View m_viewQueryPanel;
	private EditText m_editText;
	/**
	 * Set only when the search button is pressed, then reused by every later refresh, including
	 * date changes and the refresh button.
	 */
	private String m_strWhereValue = ""; // 查询关键字内容
	private SealineDateBar m_dateBar = null; // 时间选择器

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加载资源
		super.onCreate(savedInstanceState);
		loadResource(R.layout.activity_report_template);

		// 获取报表信息
		Intent intent = getIntent();
		m_strDateSpan = intent.getStringExtra("时间跨度");
		m_strReportName = intent.getStringExtra("报表名称");

		// 显示标题栏
		String strDesc = "";
		boolean bHasQuery = false;
		String[] strs = strDesc.split(";");
		if (strs.length > 2) {
			m_strWhereName = strs[2];
			bHasQuery = true;
		}
		// Titles longer than six characters are cut to their first six, so a nine-character name
		// shows only its first six.
		if (m_strReportName.length() > 6) {
			showTitle(m_strReportName.substring(0,6), true, true, false, bHasQuery);
		} else {
			showTitle(m_strReportName, true, true, false, bHasQuery);
		}

		// 回调消息处理
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				endWait();
				// A result that is not a DataTable, such as null, still ends the wait but leaves
				// the previous list in place.
				if (msg.obj instanceof DataTable) {
					m_data = (DataTable) msg.obj;
					fillListView();
				}
			}
		};

		// 刷新
		ImageButton buttonRefresh = (ImageButton) findViewById(R.id.imageButtonTitleRefresh);
		buttonRefresh.setOnClickListener(this);

		m_viewQueryPanel = findViewById(R.id.queryPanel);
		m_editText = (EditText) m_viewQueryPanel.findViewById(R.id.queryValue);
		m_editText.setHint(String.format("请输入%s", m_strWhereName));
		//搜索
		Button button = (Button) m_viewQueryPanel.findViewById(R.id.btnQuery);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取查询关键字
				m_strWhereValue = m_editText.getText().toString();
				// The panel is visible when its own button is pressed, so this call hides it
				// before the query runs with the new keyword.
				setShowQuery();
				refreshData();
			}
		});

		// 日期选择
		m_dateBar = (SealineDateBar) findViewById(R.id.dataSelectBar);
		// The span reaches the date bar before the first refreshData at the end of onCreate reads
		// its begin and end dates.
		m_dateBar.m_strDateSpan = m_strDateSpan;
		m_dateBar.setSelectDateListener(new SealineDateBar.SelectDateListener() {
			@Override
			public void selectDateAfter() {
				refreshData();
			}
		});

		// 刷新数据
		refreshData();
	}

	/*
	 * 填充列表
	 */
	private void fillListView() {
		SealineMatchUp matchUp = new SealineMatchUp();
		DataColumnCollection columns = m_data.getColumns();
		getMatchUp(matchUp,columns);

		// Item适配器
		SealineAdapter adapter = new SealineAdapter(this, m_data, R.layout.report_template_item, matchUp);
		adapter.setAdapterListener(new ISealineAdapterListener() {
			public void beforeFillItemData(int nPosition, View view, ViewGroup viewGroup, boolean bDropDownView) {
			}
			public void afterFillItemData(int nPosition, View view, ViewGroup viewGroup, boolean bDropDownView) {
				if (m_data != null) {
					// length counts the columns after the title column, and both branches give
					// ceil(length/2)+1, the first layout number to hide: 6 columns give length 5
					// and (5+1)/2+1 = 4; 5 columns give length 4 and 4/2+1 = 3.
					int length = m_data.getColumns().getCount() - 1;
					if (length % 2 == 0) {
						setViewVisibility(length/2+1, view);
					} else {
						setViewVisibility((length+1)/2+1, view);
					}
				}
			}
		});

		ListView listView = (ListView) findViewById(R.id.listViewMain);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row only closes an open query panel; it never opens one.
				setShowQuery(true);
			}
		});
	}

	/**
	 * Column 0 goes to the title view and column i to the view named textViewField plus i; a
	 * column with no such id is left out of the match-up.
	 */
	private void getMatchUp(SealineMatchUp matchUp, DataColumnCollection columns) {
		if (columns.getCount() < 1) {
			matchUp = null;
		}
		for (int i=0;i<columns.getCount();i++) {
			int nId = R.id.textViewItemTitle;
			if (i > 0) {
				nId = getIdByName("textViewField" + i);
			}

			if (nId != -1) {
				matchUp.add(columns.getAt(i).getColumnName(), nId);
			}
		}
	}

	/**
	 * Reads a public static field of R.id by name; any exception, such as no field of that name,
	 * gives -1.
	 */
	private int getIdByName(String name) {
		java.lang.reflect.Field field;
		int nId = -1;
		try {
			field = R.id.class.getField(name);
			nId = field.getInt(null);
		} catch (Exception e) {
		}
		return nId;
	}

	/**
	 * Hides the views named layout plus nCount up to layout4; an nCount of 5 or more hides
	 * nothing.
	 */
	private void setViewVisibility(int nCount, View view) {
		for (int i=nCount;i<5;i++) {
			view.findViewById(getIdByName("layout" + i)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imageButtonTitleRefresh) {
			refreshData();
		}
	}

	@Override
	protected void query() {
		// Only a report with a query key can open the panel from here.
		if (m_strWhereName.length() > 0) {
			setShowQuery();
		}
	}

	private void refreshData() {
		// Paired with endWait in m_handler once the result is posted back.
		beginWait();

		new Thread() {
			public void run() {
				super.run();

				NetMgr netMgr = new NetMgr(ReportTemplateActivity.this);
				HashMap<String, String> where= new HashMap<String, String>();
				where.put("开始时间", m_dateBar.getBeginDate().toString("yyyy-MM-dd 00:00:00"));
				where.put("结束时间", m_dateBar.getEndDate().toString("yyyy-MM-dd 23:59:59"));
				// The keyword goes in under m_strWhereName only when both the key name and a typed
				// value are present.
				if (m_strWhereName.length() > 0 && m_strWhereValue.length() > 0) {
					where.put(m_strWhereName, m_strWhereValue);
				}

				Message msg = m_handler.obtainMessage();
				msg.what = 1;
				// The query blocks this worker thread; only the Message crosses back to the UI
				// thread.
				msg.obj = netMgr.queryReport(m_strReportName, where);
				m_handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 作用:输入框输入状态
	 */
	private void inputMethodWindow(final EditText et_search){
		// A hidden panel makes the edit box unfocusable; a shown panel gives it focus.
		if (m_viewQueryPanel.getVisibility() == View.GONE){
			m_editText.setFocusable(false);
			m_editText.setFocusableInTouchMode(false);
		} else {
			m_editText.setFocusable(true);
			m_editText.setFocusableInTouchMode(true);
			m_editText.requestFocus();
			m_editText.requestFocusFromTouch();
		}

		// After 400 ms the soft keyboard is toggled rather than set, so it flips whatever state it
		// has at that moment.
		m_handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				
				InputMethodManager imm = (InputMethodManager) et_search.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 400);
	}

	/**
	 * 作用:输入框显示状态/隐藏
	 */
	private void setShowQuery(){
		setShowQuery(false);
	}
	/**
	 * With isItem true this can only close the panel; on that early return the keyboard toggle at
	 * the end is skipped.
	 */
	private void setShowQuery(boolean isItem) {
		if (m_viewQueryPanel.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(ReportTemplateActivity.this, R.anim.outdowntoup);
			m_viewQueryPanel.setAnimation(animation);
			m_viewQueryPanel.setVisibility(View.GONE);
		} else {
			if (isItem) {
				return;
			}
			Animation animation = AnimationUtils.loadAnimation(ReportTemplateActivity.this, R.anim.inputodown);
			m_viewQueryPanel.setAnimation(animation);
			m_viewQueryPanel.setVisibility(View.VISIBLE);
		}
		inputMethodWindow(m_editText);
	}
}
