// Stand-in for AChartEngine's DefaultRenderer: it keeps the series renderers; the look settings
// are accepted and not drawn, since GraphicalView draws plain bars.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> m_renderers = new ArrayList<SimpleSeriesRenderer>();

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        m_renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return m_renderers.get(index);
    }

    /**
     * These setters store nothing here; AChartEngine keeps each value for its getter.
     */
    public void setChartTitle(String title) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setMargins(int[] margins) {
    }

    public void setLabelsColor(int color) {
    }

    public void setShowLegend(boolean showLegend) {
    }
}
