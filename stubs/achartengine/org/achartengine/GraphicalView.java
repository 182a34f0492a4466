// Stand-in for AChartEngine's GraphicalView: a plain View drawing each value as one solid bar in
// its renderer's colour, bars side by side, heights relative to the largest value.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class GraphicalView extends View {
    private final List<Double> m_values;
    private final List<Integer> m_colors;
    private final Paint m_paint = new Paint();

    GraphicalView(Context context, List<Double> values, List<Integer> colors) {
        super(context);
        m_values = values;
        m_colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double max = 0;
        for (double value : m_values) {
            max = Math.max(max, value);
        }
        if (m_values.isEmpty() || max <= 0) {
            return;
        }
        float width = (float) getWidth() / m_values.size();
        for (int i = 0; i < m_values.size(); i++) {
            float top = (float) (getHeight() * (1 - Math.max(0, m_values.get(i)) / max));
            m_paint.setColor(m_colors.get(i));
            canvas.drawRect(i * width, top, (i + 1) * width, getHeight(), m_paint);
        }
    }
}
