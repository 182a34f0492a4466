// Stand-in for AChartEngine's SimpleSeriesRenderer: the colour of one series or slice.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int m_color = 0xff0000ff;

    public void setColor(int color) {
        m_color = color;
    }

    public int getColor() {
        return m_color;
    }
}
