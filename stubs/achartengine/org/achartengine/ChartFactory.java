// Stand-in for AChartEngine's ChartFactory (no registry serves the library): views draw plain bars,
// intents carry the title only.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

public class ChartFactory {
    public static final String TITLE = "title";

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // The bar type is ignored here, and the stub draws plain bars, unlike AChartEngine, which
        // draws a full bar chart for the given type.
        return getXYView(context, dataset, renderer);
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return getXYView(context, dataset, renderer);
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        List<Double> values = new ArrayList<Double>();
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < dataset.getItemCount(); i++) {
            values.add(dataset.getValue(i));
            colors.add(renderer.getSeriesRendererAt(i).getColor());
        }
        return new GraphicalView(context, values, colors);
    }

    private static GraphicalView getXYView(Context context, XYMultipleSeriesDataset dataset,
                                           XYMultipleSeriesRenderer renderer) {
        List<Double> values = new ArrayList<Double>();
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                values.add(series.getY(j));
                colors.add(renderer.getSeriesRendererAt(i).getColor());
            }
        }
        return new GraphicalView(context, values, colors);
    }

    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
                                           XYMultipleSeriesRenderer renderer, BarChart.Type type, String activityTitle) {
        // Each stub chart intent names no activity and carries only the title, unlike
        // AChartEngine, whose chart intents target its graphical activity and also carry the chart
        // itself.
        return new Intent().putExtra(TITLE, activityTitle);
    }

    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
                                            XYMultipleSeriesRenderer renderer, String activityTitle) {
        return new Intent().putExtra(TITLE, activityTitle);
    }

    public static Intent getPieChartIntent(Context context, CategorySeries dataset, DefaultRenderer renderer,
                                           String activityTitle) {
        return new Intent().putExtra(TITLE, activityTitle);
    }
}
