// Stand-in for AChartEngine's XYMultipleSeriesDataset: the series of one chart, in order.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> m_series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        m_series.add(series);
    }

    public int getSeriesCount() {
        return m_series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return m_series.get(index);
    }
}
