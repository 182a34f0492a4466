// Stand-in for AChartEngine's XYSeries: a titled list of points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AChartEngine, equal x isn't padded, no range kept.
 */
public class XYSeries {
    private final String m_title;
    private final List<double[]> m_points = new ArrayList<double[]>();

    public XYSeries(String title) {
        m_title = title;
    }

    public void add(double x, double y) {
        m_points.add(new double[]{x, y});
    }

    public int getItemCount() {
        return m_points.size();
    }

    public double getY(int index) {
        return m_points.get(index)[1];
    }
}
