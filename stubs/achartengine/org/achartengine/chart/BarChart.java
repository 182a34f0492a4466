// Stand-in for AChartEngine's BarChart: only the bar type the callers name.
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
