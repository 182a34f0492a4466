// Stand-in for AChartEngine's XYSeriesRenderer: a series colour, as SimpleSeriesRenderer.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
}
