// Stand-in for AChartEngine's CategorySeries: the named slices of a pie.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final String m_title;
    private final List<String> m_categories = new ArrayList<String>();
    private final List<Double> m_values = new ArrayList<Double>();

    /**
     * The title is stored, but unlike AChartEngine this stub offers no getter for it.
     */
    public CategorySeries(String title) {
        m_title = title;
    }

    public void add(String category, double value) {
        m_categories.add(category);
        m_values.add(value);
    }

    public int getItemCount() {
        return m_values.size();
    }

    public double getValue(int index) {
        return m_values.get(index);
    }
}
