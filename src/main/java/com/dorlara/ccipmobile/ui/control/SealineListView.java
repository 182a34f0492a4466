/*
 * Lays out every adapter item as a direct child of a LinearLayout, building all item views at once
 * with no recycling.
 */
package com.dorlara.ccipmobile.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class SealineListView extends LinearLayout {
    private ListAdapter m_adapter = null;
    private OnClickListener m_onClickListener=null;

    public SealineListView(Context context) {
        super(context);
    }

    public SealineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is not attached to the layout itself; it is stored and given to each item view
     * by setAdapter, so it must be set before setAdapter to take effect.
     */
    @Override
    public void setOnClickListener(OnClickListener listener){
        m_onClickListener=listener;
    }

    /**
     * Rebuilds all children from the adapter's current contents. Later data changes appear only
     * after setAdapter is called again.
     */
    public void setAdapter(ListAdapter adapter){
        m_adapter = adapter;
        int nCount = m_adapter.getCount();
        removeAllViews();
        for (int i=0; i<nCount; i++){
            View v = adapter.getView(i,null,this);
            if(m_onClickListener!=null)
                v.setOnClickListener(m_onClickListener);
            addView(v,i);
        }
    }
}
