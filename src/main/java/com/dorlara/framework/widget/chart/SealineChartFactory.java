/*
 * Builds achartengine bar, line or pie charts from a DataSet in which the table named "Renderer"
 * holds property/value pairs for the chart-wide renderer and the other tables hold the data.
 * setDataSource runs in two stages. First initChart or initPie parses the renderer table and
 * stores the renderer and an empty dataset in fields. Then fillChart or fillPie adds series
 * through addChartSeries or addPieSeries, which require that init stage and reject the wrong chart
 * type. getIntent or getView then passes the stored renderer and data to ChartFactory. Each init
 * can run only once per instance, so a second setDataSource that reaches init throws.
 */
package com.dorlara.framework.widget.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.util.SealineException;
import com.dorlara.framework.util.SealineUtils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SealineChartFactory {
	/**
	 * Chart type codes passed to the constructor. setDataSource treats any value other than PIE as
	 * an XY chart, but getIntent and getView throw for values other than these three.
	 */
	public static final int BAR = 1, LINE = 2, PIE = 3;
	
	private XYMultipleSeriesRenderer m_chartRenderer = null;
	private DefaultRenderer m_pieRenderer = null;
	
	private XYMultipleSeriesDataset m_chartData = null;
	private CategorySeries m_pieData = null;
	
	private Context m_context = null;
	
	private int m_nType = 0;
	
	public SealineChartFactory(Context context, int nType) {
		m_nType = nType;
		m_context = context;
	}
	
	/**
	 * A null dataSource is ignored. A Renderer table that is missing or lacks its key columns
	 * raises SealineException. The chart path looks for upper-case column and property names, and
	 * the pie path looks for mixed-case ones.
	 */
	public void setDataSource(DataSet dataSource){
		if(dataSource != null) {
			if(PIE == m_nType) {
				if(!initPie(dataSource)) {
					throw new SealineException("构造渲染器失败，请检查DataSource中是否存在Renderer表，且表中存在Property和Value列");
				}
				fillPie(dataSource);
			} else {
				if(!initChart(dataSource)) {
					throw new SealineException("构造渲染器失败，请检查DataSource中是否存在Renderer表，且表中存在Property和Value列");
				}
				fillChart(dataSource);
			}
		}
	}
	
	private boolean initChart(DataSet dataSource) {
		DataTable dtRenderer = null;
		dtRenderer = dataSource.getTables().get("Renderer");
		if (dtRenderer == null) {
			return false;
		}
		if (!dtRenderer.getColumns().contains("PROPERTY")) {
			return false;
		}
		if (!dtRenderer.getColumns().contains("VALUE")) {
			return false;
		}

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		boolean bXMovable = false, bYMovable = false, bShowXLabelNum = true, bShowYLabelNum = true, bShowTitle = false;
		// Rows are applied in order, so a later row for the same property overrides an earlier
		// one. Unknown properties are skipped. Number and color parse errors propagate to the
		// caller.
		for (DataRow dr : dtRenderer.getRows()) {
			String strProperty = dr.getValue("PROPERTY").toString();
			String strValue = dr.getValue("VALUE").toString();
			if (strProperty.equals("CHARTTITLE")) {
				renderer.setChartTitle(strValue);
			} else if (strProperty.equals("CHARTTITLETEXTSIZE")) {
				renderer.setChartTitleTextSize(getFontSize(strValue));
			} else if (strProperty.equals("LABELSTEXTSIZE")) {
				renderer.setLabelsTextSize(getFontSize(strValue));
			} else if (strProperty.equals("LEGENDHEIGHT")) {
				renderer.setLegendHeight((int) getDistance(strValue));
			} else if (strProperty.equals("LEGENDTEXTSIZE")) {
				renderer.setLegendTextSize(getFontSize(strValue));
			} else if (strProperty.equals("AXISTITLETEXTSIZE")) {
				renderer.setAxisTitleTextSize(getFontSize(strValue));
			} else if (strProperty.equals("MOVABLEAXIS")) {
				if (strValue.contains("X"))
					bXMovable = true;
				if (strValue.contains("Y"))
					bYMovable = true;
			} else if (strProperty.equals("SHOWLEGEND")) {
				renderer.setShowLegend(Boolean.parseBoolean(strValue));
			} else if (strProperty.equals("XTITLE")) {
				renderer.setXTitle(strValue);
			} else if (strProperty.equals("YTITLE")) {
				renderer.setYTitle(strValue);
			} else if (strProperty.equals("AXISMINMAX")) {
				// Needs four parts, split on commas or hyphens. For example "0,10,0,100" gives X
				// from 0 to 10.5 (the max is widened by half a unit) and Y from 0 to 100.
				String[] strMinMaxes = strValue.split(",|-");
				renderer.setXAxisMin(Double.parseDouble(strMinMaxes[0].trim()));
				renderer.setXAxisMax(Double.parseDouble(strMinMaxes[1].trim()) + 0.5);
				renderer.setYAxisMin(Double.parseDouble(strMinMaxes[2].trim()));
				renderer.setYAxisMax(Double.parseDouble(strMinMaxes[3].trim()));
			} else if (strProperty.equals("AXISMIN")) {
				// Expects "xMin,yMin", for example "0,0".
				String[] strMines = strValue.split(",");
				renderer.setXAxisMin(Double.parseDouble(strMines[0].trim()));
				renderer.setYAxisMin(Double.parseDouble(strMines[1].trim()));
			} else if (strProperty.equals("BACKGROUNDCOLOR")) {
				renderer.setApplyBackgroundColor(true);
				renderer.setBackgroundColor(getColor(strValue));
			} else if (strProperty.equals("MARGINCOLOR")) {
				renderer.setMarginsColor(getColor(strValue));
			} else if (strProperty.equals("AXISCOLOR")) {
				renderer.setAxesColor(getColor(strValue));
			} else if (strProperty.equals("LABELSCOLOR")) {
				renderer.setLabelsColor(getColor(strValue));
			} else if (strProperty.equals("XLABELSCOLOR")) {
				renderer.setXLabelsColor(getColor(strValue));
			} else if (strProperty.equals("YLABELSCOLOR")) {
				// Sets the Y label color only for scale index 0.
				renderer.setYLabelsColor(0, getColor(strValue));
			} else if (strProperty.equals("POINTSIZE")) {
				renderer.setPointSize(getDistance(strValue));
			} else if (strProperty.equals("MARGIN")) {
				setMargin(renderer, strValue);
			} else if (strProperty.equals("BARWIDTH")) {
				renderer.setBarWidth(getDistance(strValue));
			} else if (strProperty.equals("BARSPACING")) {
				renderer.setBarSpacing(Double.parseDouble(strValue));
			} else if (strProperty.equals("LABELSCOUNT")) {
				// Expects "xCount,yCount". These counts are overwritten with 0 after the loop if
				// custom label names were given.
				String[] strCounts = strValue.split(",");
				renderer.setXLabels(Integer.parseInt(strCounts[0].trim()));
				renderer.setYLabels(Integer.parseInt(strCounts[1].trim()));
			} else if (strProperty.equals("XLABELNAME")) {
				bShowXLabelNum = false;
				String[] strLabels = strValue.split(",");
				// Custom X labels are placed at X = 1, 2, 3 and so on. For example "Jan,Feb" puts
				// "Jan" at 1 and "Feb" at 2.
				int i = 0;
				for (String str : strLabels) {
					renderer.addXTextLabel(++i, str);
				}
			} else if (strProperty.equals("YLABELNAME")) {
				bShowYLabelNum = false;
				String[] strLabels = strValue.split(",");
				for (String str : strLabels) {
					// Each item is "position-text", so "50-Half" puts the label "Half" at Y = 50.
					String[] inputs = str.split("-");
					double yPos = Double.parseDouble(inputs[0]);
					renderer.addYTextLabel(yPos, inputs[1]);
				}
			} else if (strProperty.equals("SHOWTITLE")) {
				bShowTitle = Boolean.parseBoolean(strValue);
			}
		}
		//进行一些必要的调整
		if (!bShowXLabelNum) {
			renderer.setXLabels(0);
		}
		if (!bShowYLabelNum) {
			renderer.setYLabels(0);
		}
		renderer.setPanEnabled(bXMovable, bYMovable);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);

		// The title is blanked unless SHOWTITLE is "true", so a CHARTTITLE row alone shows no
		// title.
		if(!bShowTitle){
			renderer.setChartTitle("");
		}
		// Calls the public initChart, which stores the renderer and creates the empty dataset that
		// fillChart then appends to.
		initChart(renderer);
		return true;
	}
	
	/**
	 * "transparent" is matched case-insensitively. An integer string is taken as a packed ARGB
	 * int, for example "-16777216" is opaque black. Anything else goes to Color.parseColor, which
	 * accepts forms such as "#RRGGBB" and throws IllegalArgumentException for unknown strings.
	 */
	private int getColor(String strColor) {
		if ("transparent".equalsIgnoreCase(strColor)) { // 透明
			return Color.TRANSPARENT;
		} else {
			if (SealineUtils.isInteger(strColor)) {
				return Integer.parseInt(strColor);
			}
			return Color.parseColor(strColor);
		}
	}
	
	/***
	 * 获取指定sp对应的实际fontsize
	 */
	private float getFontSize(String strFontSize) {
		return SealineUtils.sp2px(m_context, Float.parseFloat(strFontSize));
	}

	/***
	 * 获取指定dp值所表示的距离在当前手机上的像素点距离
	 */
	private float getDistance(String strDistanceInDp) {
		return SealineUtils.dp2px(m_context, Float.parseFloat(strDistanceInDp));
	}
	
	/**
	 * One value sets all four sides. Four values are read in the order top, left, bottom, right.
	 * Any other count leaves every margin at 0. The array is built in achartengine's {top, left,
	 * bottom, right} order. For example "4,8,4,8" gives 4dp top and bottom and 8dp left and right,
	 * each converted to pixels.
	 */
	private void setMargin(DefaultRenderer renderer, String strMargin) {
		String[] strMargins = strMargin.split(",");
		int nMarginLeft = 0, nMarginRight = 0, nMarginTop = 0, nMarginBottom = 0;
		if (strMargins.length == 1) {
			nMarginLeft = nMarginTop = nMarginRight = nMarginBottom = SealineUtils.dp2px(m_context, Float.parseFloat(strMargins[0]));
		} else if (strMargins.length == 4) {
			nMarginTop = SealineUtils.dp2px(m_context, Float.parseFloat(strMargins[0].trim()));
			nMarginLeft = SealineUtils.dp2px(m_context, Float.parseFloat(strMargins[1].trim()));
			nMarginBottom = SealineUtils.dp2px(m_context, Float.parseFloat(strMargins[2].trim()));
			nMarginRight = SealineUtils.dp2px(m_context, Float.parseFloat(strMargins[3].trim()));
		}
		int[] nMargins = { nMarginTop, nMarginLeft, nMarginBottom, nMarginRight };
		renderer.setMargins(nMargins);
	}
	
	/**
	 * Same pattern as the chart renderer, but with mixed-case column and property names and a
	 * smaller set of properties.
	 */
	private boolean initPie(DataSet dataSource) {
		DataTable dtRenderer = null;
		dtRenderer = dataSource.getTables().get("Renderer");
		if (dtRenderer == null) {
			return false;
		}
		if (!dtRenderer.getColumns().contains("Property")) {
			return false;
		}
		if (!dtRenderer.getColumns().contains("Value")) {
			return false;
		}

		DefaultRenderer renderer = new DefaultRenderer();
		boolean bShowTitle = false;
		for (DataRow dr : dtRenderer.getRows()) {
			String strProperty = dr.getValue("Property").toString();
			String strValue = dr.getValue("Value").toString();
			if (strProperty.equals("ChartTitle")) {
				renderer.setChartTitle(strValue);
			} else if (strProperty.equals("ChartTitleTextSize")) {
				renderer.setChartTitleTextSize(getFontSize(strValue));
			} else if (strProperty.equals("LabelsTextSize")) {
				renderer.setLabelsTextSize(getFontSize(strValue));
			} else if (strProperty.equals("LegendTextSize")) {
				renderer.setLegendTextSize(getFontSize(strValue));
			} else if (strProperty.equals("BackgroundColor")) {
				renderer.setApplyBackgroundColor(true);
				renderer.setBackgroundColor(getColor(strValue));
			} else if (strProperty.equals("Margin")) {
				setMargin(renderer, strValue);
			} else if (strProperty.equals("LabelsColor")){
				renderer.setLabelsColor(getColor(strValue));
			} else if (strProperty.equals("ShowLegend")) {
				renderer.setShowLegend(Boolean.parseBoolean(strValue));
			}  else if(strProperty.equals("ShowTitle")) {
				bShowTitle = Boolean.parseBoolean(strValue);
			}
		}
		// As with XY charts, the title shows only when ShowTitle is "true".
		if(!bShowTitle) {
			renderer.setChartTitle("");
		}
		
		// The category series is named after the first table whose name does not contain
		// "Renderer". If there is no such table, the pie renderer and data stay null. fillPie then
		// adds nothing and getView returns null.
		for (DataTable dt : dataSource.getTables()) {
			if (!dt.getTableName().contains("Renderer")) {
				initPie(renderer, dt.getTableName());
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Every table whose name does not contain "Renderer" becomes one series. Its style comes from
	 * the table named "Renderer:" plus that table's name. The tables are taken in iteration order.
	 */
	private boolean fillChart(DataSet dataSource){
		String strTableName = null;
		DataTable dtRenderer = null;
		for(DataTable dt : dataSource.getTables() ){
			if(!dt.getTableName().contains("Renderer")){
				strTableName = dt.getTableName();
				dtRenderer = dataSource.getTables().get("Renderer:" + strTableName);
				fillChartOneSeries(dt, dtRenderer);
			}
		}
		
		return true;
	}
	
	private boolean fillChartOneSeries(DataTable dtData, DataTable dtRenderer){
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		// Only the "Color" property is read from the per-series renderer table. Other rows are
		// ignored.
		for(DataRow dr : dtRenderer.getRows()){
			String strProperty = dr.getValue("Property").toString();
			String strValue = dr.getValue("Value").toString();
			if(strProperty.equals("Color")){
				renderer.setColor(getColor(strValue));
			}
		}
		
		// The table name becomes the series title. Each row's X and Y values are parsed as
		// doubles.
		XYSeries data = new XYSeries(dtData.getTableName());
		for(DataRow dr : dtData.getRows()){
			data.add(Double.parseDouble(dr.getValue("X").toString()), Double.parseDouble(dr.getValue("Y").toString()));
		}
		// Appends the renderer and the series together, so the style at index i applies to series
		// i.
		addChartSeries(renderer, data);
		
		return true;
	}
	
	/**
	 * Only the first data table is used, because of the break below. That table must have Title,
	 * Value and Color columns. Each row becomes one slice with its own renderer, added in step so
	 * that colors match slices by index.
	 */
	private boolean fillPie(DataSet dataSource){
		for(DataTable dt : dataSource.getTables()){
			if(!dt.getTableName().contains("Renderer")){
				if(!dt.getColumns().contains("Title")){
					throw new SealineException("饼图数据中不包括Title列");
				}
				if(!dt.getColumns().contains("Value")){
					throw new SealineException("饼图数据中不包括Value列");
				}
				if(!dt.getColumns().contains("Color")){
					throw new SealineException("饼图数据中不包括Color列");
				}
				for(DataRow dr : dt.getRows()){
					String strTitle = dr.getValue("Title").toString();
					double dbValue = Double.parseDouble(dr.getValue("Value").toString());
					int nColor = getColor(dr.getValue("Color").toString());
					
					SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
					renderer.setColor(nColor);
	
					addPieSeries(renderer, strTitle, dbValue);
				}
				
				// If no row has a positive value, including when the table is empty, a light-grey
				// slice of 100 labelled "无数据" is appended. For example, with all values 0, the
				// grey slice is the only one with any size, so the whole pie is grey.
				boolean useValue = false;
				for(DataRow row : dt.getRows()) {
					if(Double.parseDouble(row.getValue("Value").toString()) > 0) {
						useValue = true;
						break;
					}
				}
				if(!useValue) {
					SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
					renderer.setColor(Color.LTGRAY);
					addPieSeries(renderer, "无数据", 100.0);
				}
				break;
			}
		}
		
		return true;
	}

	/**
	 * Allowed only once per instance and rejected for PIE. It replaces the dataset with a new
	 * empty one that series are then added to.
	 */
	public void initChart(XYMultipleSeriesRenderer renderer) {
		if (m_chartRenderer != null) {
			throw new SealineException("不能多次调用initChart");
		}
		if (PIE == m_nType) {
			throw new SealineException("请调用initPie");
		}

		m_chartRenderer = renderer;
		m_chartData = new XYMultipleSeriesDataset();
	}
	
	/**
	 * The pie counterpart of initChart: allowed only once and only for PIE. strTitle names the
	 * CategorySeries.
	 */
	public void initPie(DefaultRenderer renderer, String strTitle) {
		if (m_pieRenderer != null) {
			throw new SealineException("不能多次调用initPie");
		}
		if (PIE != m_nType) {
			throw new SealineException("请调用initChart");
		}
		
		m_pieRenderer = renderer;
		m_pieData = new CategorySeries(strTitle);
	}
	
	/**
	 * initChart must run first. The renderer and series are appended side by side, so adding them
	 * out of step would give series the wrong styles.
	 */
	public void addChartSeries(XYSeriesRenderer renderer, XYSeries data) {
		if (m_chartRenderer == null) {
			throw new SealineException("请先调用initChart");
		}
		if (PIE == m_nType) {
			throw new SealineException("饼图无需调用addChartSeries，请调用setPie");
		}
		m_chartRenderer.addSeriesRenderer(renderer);
		m_chartData.addSeries(data);
	}
	
	/**
	 * initPie must run first. Each slice value is added together with its renderer, so the slice
	 * and renderer at the same index belong together.
	 */
	public void addPieSeries(SimpleSeriesRenderer renderer, String strSeriesName, double dbSeriesValue) {
		if (m_pieRenderer == null) {
			throw new SealineException("请先调用initPie");
		}
		if (PIE != m_nType) {
			throw new SealineException("只有饼图需调用addPieSeries，请调用addChartSeries");
		}
		
		m_pieRenderer.addSeriesRenderer(renderer);
		m_pieData.add(strSeriesName, dbSeriesValue);
	}
	
	/**
	 * Picks the achartengine intent by chart type and passes the renderer and data built in
	 * setDataSource. Before setDataSource those fields are still null.
	 */
	public Intent getIntent(String strActivityTitle){
		Intent intentChart = null;
		switch(m_nType){
		case BAR:
			intentChart = ChartFactory.getBarChartIntent(m_context, m_chartData, m_chartRenderer, BarChart.Type.DEFAULT, strActivityTitle);
			break;
		case LINE:
			intentChart = ChartFactory.getLineChartIntent(m_context, m_chartData, m_chartRenderer, strActivityTitle);
			break;
		case PIE:
			intentChart = ChartFactory.getPieChartIntent(m_context, m_pieData, m_pieRenderer, strActivityTitle);
			break;
		default:
			throw new SealineException("未知的图表类型");
		}

		return intentChart;
	}
	
	/**
	 * Only the pie case checks for missing data and returns null. The bar and line cases pass the
	 * stored fields through without a check.
	 */
	public View getView(){
        GraphicalView viewChart = null;
        switch(m_nType){
        case BAR:
            viewChart = ChartFactory.getBarChartView(m_context, m_chartData, m_chartRenderer, BarChart.Type.DEFAULT);
            break;
        case LINE:
            viewChart = ChartFactory.getLineChartView(m_context, m_chartData, m_chartRenderer);
            break;
        case PIE:
            if(m_pieData == null) {
            	viewChart = null;
            } else {
            	viewChart = ChartFactory.getPieChartView(m_context, m_pieData, m_pieRenderer);
            }
            break;
        default:
            throw new SealineException("未知的图表类型");
        }
        
        return viewChart;
    }
}
