/*
 * Shows one row per task from a DataSet, each listing that task's cars in two strips by flow
 * state, and opens a shared popup when a row's button or a car is tapped. The constructor flattens
 * the Task and Car tables into maps once, and getView and the click handler read only those maps
 * afterward. Buttons carry their row position as tag and car views carry their car map. The single
 * click listener uses this to tell the cases apart and to find its data.
 */
package com.dorlara.framework.widget.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlara.ccipmobile.R;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Map<String, Object>> listTask;
	private Map<String, List<Map<String, Object>>> listCar;
	private int m_count;
	View root;
	/**
	 * One popup is reused for every click: each click sets its height and replaces its content
	 * before showing it.
	 */
	final PopupWindow popup;
	ButtonClick onClick;

	public TaskListAdapter(Context ctx, DataSet ds)
	{
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		InitDataSource(ds);
		root = mInflater.inflate(R.layout.popup_task, null);
		popup = new PopupWindow(root, 200, 100);
		// The popup is not focusable but is dismissed by touches outside it; the transparent
		// background leaves the look to the content layout's background set in onClick.
		popup.setFocusable(false);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		onClick = new ButtonClick();
	}

	/**
	 * Builds one map per Task row holding Title and ID. For each non-null ID it collects that
	 * task's cars from the Car table, keyed by the ID's string. Tasks without cars get no entry,
	 * so listCar.get returns null for them, which getView and onClick check.
	 */
	private void InitDataSource(DataSet ds)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		listCar = new HashMap<String, List<Map<String, Object>>>();
		DataTable dt = ds.getTables().get("Task");
		for (DataRow dr : dt.getRows()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Title", dr.getValue("任务单名称"));
			map.put("ID", dr.getValue("ID"));
			Object tid = dr.getValue("ID");
			if (tid != null) {
				DataTable dat = ds.getTables().get("Car");
				if (dat != null) {
					List<Map<String, Object>> tlist = GetCarList(dat,
							tid.toString());
					if (tlist.size() > 0) {
						listCar.put(tid.toString(), tlist);
					}
				}
			}
			list.add(map);
		}

		listTask = list;
		m_count = list.size();
	}

	/**
	 * Scans the whole Car table once per task and compares task IDs as strings, so an integer 7
	 * and the text "7" match.
	 */
	private List<Map<String, Object>> GetCarList(DataTable dt, String tid)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (DataRow dr : dt.getRows()) {
			if (dr.getValue("任务单ID") != null
					&& dr.getValue("任务单ID").toString().equals(tid)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("车号", dr.getValue("车号"));
				map.put("司机", dr.getValue("司机"));
				map.put("联系电话", dr.getValue("联系电话"));
				map.put("强度等级", dr.getValue("强度等级"));
				map.put("方量", dr.getValue("方量"));
				map.put("流程标记", dr.getValue("流程标记"));
				map.put("流程状态", dr.getValue("流程状态"));
				map.put("车辆状态", dr.getValue("车辆状态"));
				list.add(map);
			}
		}

		return list;
	}

	@Override
	public int getCount()
	{
		// Fixed at construction and equal to listTask's size.
		return m_count;
	}

	@Override
	public Object getItem(int position)
	{
		return listTask!=null && listTask.size()>0?listTask.get(position):null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.taskboard_list_item, null);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.txtText);
		Map<String, Object> map = listTask.get(position);

		tv.setText(map.get("Title").toString());
		String tid = map.get("ID").toString();
		Button btnS = (Button) convertView.findViewById(R.id.btnStation);
		// The tag is the row position, which onClick reads back to find this task.
		btnS.setTag(position);
		btnS.setOnClickListener(onClick);
		Button btnP = (Button) convertView.findViewById(R.id.btnProject);
		btnP.setTag(position);
		btnP.setOnClickListener(onClick);
		LinearLayout lineTo = (LinearLayout) convertView
				.findViewById(R.id.listTo);
		// A recycled row still holds the previous task's car views, so both strips are emptied
		// before this task's cars are added.
		lineTo.removeAllViews();
		LinearLayout lineFrom = (LinearLayout) convertView
				.findViewById(R.id.listFrom);
		
		lineFrom.removeAllViews();
		System.out.print("show-->"+position);
		if (listCar.size() > 0) {
			
			List<Map<String, Object>> map1 = listCar.get(tid);
			if (map1 != null) {
				for (Map<String, Object> mp : map1) {
					// Cars in flow state "4" go to the listTo strip with a right-facing blue icon,
					// and cars in state "6" go to listFrom with a left-facing red one; other
					// states are not drawn here. Each strip shows at most four cars; further ones
					// are inflated but not added.
					if (mp.get("流程状态") != null
							&& mp.get("流程状态").toString().equals("4")) {

						View view = mInflater.inflate(
								R.layout.taskboard_listcar_item, null);
						ImageView img = (ImageView) view
								.findViewById(R.id.btnCar);
						img.setImageResource(R.drawable.car_blue_right);

						TextView car = (TextView) view
								.findViewById(R.id.txtCarNo);
						car.setText(mp.get("车号").toString());
						// The car's map as tag lets onClick show its details.
						view.setTag(mp);
						view.setOnClickListener(onClick);

						if (lineTo.getChildCount() < 4) {
							lineTo.addView(view);
						}

					}

					if (mp.get("流程状态") != null
							&& mp.get("流程状态").toString().equals("6")) {
						View view = mInflater.inflate(
								R.layout.taskboard_listcar_item, null);
						ImageView img = (ImageView) view
								.findViewById(R.id.btnCar);
						img.setImageResource(R.drawable.car_red_left);

						TextView car = (TextView) view
								.findViewById(R.id.txtCarNo);
						car.setText(mp.get("车号").toString());
						view.setTag(mp);
						view.setOnClickListener(onClick);
						

						if (lineFrom.getChildCount() < 4) {
							lineFrom.addView(view);
						}

					}
				}
			}
		}
		return convertView;
	}

	private class ButtonClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			

			// Station and project buttons open a three-column grid of the row's cars. Any other
			// view is read as a car view whose tag is its map.
			if (v instanceof Button) {
				
				GridView gridView = new GridView(mContext);
				gridView.setNumColumns(3);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				int position = (Integer)v.getTag();     //获取触发事件的Button的Tag
				System.out.print("click-->"+position);
				LinearLayout linearLayout = new LinearLayout(mContext);
				Map<String, Object> map = listTask.get(position);

				String tid = map.get("ID").toString();
				List<Map<String, Object>> list = listCar.get(tid);
				List<Map<String, Object>> show = new ArrayList<Map<String, Object>>();
				SimpleAdapter adapter = null;
				if (list != null) {
					for (Map<String, Object> mp : list) {
						// The station button keeps cars in flow states "1" to "3", and the project
						// button keeps those in state "5".
						if (v.getId() == R.id.btnStation) {
							if ((mp.get("流程状态").toString().equals("1") || mp.get("流程状态").toString().equals("2") || mp.get("流程状态").toString().equals("3"))) {
								show.add(mp);
							}
						} else if (v.getId() == R.id.btnProject) {
							if ((mp.get("流程状态").toString().equals("5"))) {
								show.add(mp);
							}
						}
					}
				}

				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int width = metric.widthPixels; // 屏幕宽度（像素）
				int height = metric.heightPixels; // 屏幕高度（像素）
				float density = metric.density; // 屏幕密度
				int densityDpi = metric.densityDpi; // 屏幕密度DPI

				int[] location = new int[2];

				v.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				int h = v.getHeight();
				
				// Up to three cars get a fixed height of 100; beyond that, each grid row of three
				// gets 70, rounded up, so 7 cars give (7+2)/3*70 = 210.
				if (show.size() < 4) {
					popup.setHeight(100);
				} else {
					
					popup.setHeight((show.size() + 2) / 3 * 70);
				}
				boolean isdown = true;
				// Opens downward only if the popup fits below the button with 5 pixels to spare.
				// For example, screen height 800, y 600 and button height 50 leave 145, so a
				// 210-high popup opens above.
				if(popup.getHeight() > height-y-h-5)
				{
					isdown = false;
				}
				// xf and yf are offsets from the button. Station and project buttons choose
				// different horizontal offsets and a left or right, up or down message box
				// background.
				int xf = 20;
				int yf = 5;
				int rid = R.drawable.messagebox_up_left;
				
				if (v.getId() == R.id.btnStation) {
					adapter = new SimpleAdapter(mContext, show,
							R.layout.taskboard_listcar_station_item,
							new String[] { "车号" },
							new int[] { R.id.txtCarNo });
					xf = 8;
					if(isdown)
					{
						rid = R.drawable.messagebox_up_left;
					}
					else
					{
						rid = R.drawable.messagebox_down_left;
					}
				} else if (v.getId() == R.id.btnProject) {
					adapter = new SimpleAdapter(mContext, show,
							R.layout.taskboard_listcar_site_item,
							new String[] { "车号" },
							new int[] { R.id.txtCarNo });
					xf = -147;
					if(isdown)
					{
						rid = R.drawable.messagebox_up_right;
					}
					else
					{
						rid = R.drawable.messagebox_down_right;
					}
				}
				
				// Only a station or project button yields an adapter; any other Button reaching
				// here shows nothing.
				if(adapter!=null)
				{
					gridView.setAdapter(adapter);

					linearLayout.setBackgroundResource(rid);

					// An empty selection shows a fixed text in place of the grid.
					if (show.size() > 0) {
						linearLayout.addView(gridView);
					} else {
						TextView tv = new TextView(mContext);
						tv.setText("暂无车辆");
						linearLayout.addView(tv);
					}

					popup.setContentView(linearLayout);

					if (isdown) {
						popup.showAsDropDown(v, xf, yf);
					} else {
						// Placed above the button by subtracting the popup height from the
						// button's top.
						popup.showAtLocation(v, Gravity.NO_GRAVITY, x + xf, y
								- popup.getHeight());
					}
				}

			} else {
				Map<String, Object> map = (Map<String, Object>) v.getTag();
				LinearLayout linearLayout = new LinearLayout(mContext);
				String showContent = "";
				// Each field of the car map becomes one line ended by %n; a missing value prints
				// as null.
				String txtno = String.format("车号:%s%n", map.get("车号"));
				showContent += txtno;
				String txtsiji = String.format("司机:%s%n", map.get("司机"));
				showContent += txtsiji;
				String txtbiaohao = String.format("标号:%s%n", map.get("强度等级"));
				showContent += txtbiaohao;
				String txtfangliang = String.format("方量:%s%n", map.get("方量"));
				showContent += txtfangliang;

				String txtdianhua = String
						.format("电话:%s%n", map.get("联系电话"));
				showContent += txtdianhua;

				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int width = metric.widthPixels; // 屏幕宽度（像素）
				int height = metric.heightPixels; // 屏幕高度（像素）
				float density = metric.density; // 屏幕密度
				int densityDpi = metric.densityDpi; // 屏幕密度DPI

				int[] location = new int[2];

				v.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				int h = v.getHeight();
				
				popup.setHeight(150);
				TextView textView = new TextView(mContext);
				
				textView.setText(showContent);
				linearLayout.addView(textView);
				popup.setContentView(linearLayout);
				
				// The details open below the car only if the fixed height of 150 fits below it and
				// the popup width fits to its right. Otherwise they appear above, with a
				// downward-pointing background.
				if(popup.getHeight()<=height-y-h&& popup.getWidth()<=width-x)
				{
					linearLayout.setBackgroundResource(R.drawable.messagebox_up_left);
					popup.showAsDropDown(v);
				}
				else
				{
					linearLayout.setBackgroundResource(R.drawable.messagebox_down_left);
					popup.showAtLocation(v, Gravity.NO_GRAVITY, x, y- popup.getHeight());
				}
			}
		}
	}
}
