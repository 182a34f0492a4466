// Stand-in for AChartEngine's XYMultipleSeriesRenderer: axis and label settings are accepted and
// not drawn, since GraphicalView draws plain bars.
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    public void setLegendHeight(int height) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setXAxisMin(double min) {
    }

    public void setXAxisMax(double max) {
    }

    public void setYAxisMin(double min) {
    }

    public void setYAxisMax(double max) {
    }

    public void setMarginsColor(int color) {
    }

    public void setAxesColor(int color) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public void setPointSize(float size) {
    }

    public void setBarWidth(float width) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    /**
     * The label is discarded, whereas AChartEngine keeps it and draws the text at that x in place
     * of the numeric label.
     */
    public void addXTextLabel(double x, String text) {
    }

    public void addYTextLabel(double y, String text) {
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }
}
