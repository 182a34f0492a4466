/*
 * Keeps an ordered list of SealineSoftControl entries, with lookup by field name and index access
 * that returns null past the end instead of throwing.
 */
package com.dorlara.ccipmobile.ui.control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//指控制中，除明细字段外的其它字段
public class SealineOtherFields implements Iterable<SealineSoftControl> {

    private List<SealineSoftControl> m_otherFields = new ArrayList<>();

    public int getCount()
    {
        return m_otherFields.size();
    }

    public void clear()
    {
        m_otherFields.clear();
    }

    public boolean add(SealineSoftControl control)
    {
        return m_otherFields.add(control);
    }

    public void add(int index,SealineSoftControl control)
    {
        m_otherFields.add(index, control);
    }

    /**
     * Removes only the first equal entry and reports whether one was present.
     */
    public boolean remove(SealineSoftControl control)
    {
        if(m_otherFields.contains(control)){
            m_otherFields.remove(control);
            return true;
        }
        return false;
    }

    public SealineSoftControl removeAt(int index)
    {
        // An index at or past the end returns null, but a negative index still throws from the
        // list.
        if(m_otherFields.size()>index)
            return m_otherFields.remove(index);
        return null;
    }

    /**
     * Scans in order and returns the first control whose field name matches. A null name, or no
     * match, returns null.
     */
    public SealineSoftControl get(String strFieldName)
    {
        if(strFieldName!=null){
            for(SealineSoftControl control:m_otherFields){
                if(strFieldName.equals(control.getFieldName())){
                    return control;
                }
            }
        }
        return null;
    }

    public SealineSoftControl getAt(int index)
    {
        // Uses the same bounds rule as removeAt: null past the end, and an exception for a
        // negative index.
        if(m_otherFields.size()>index)
            return m_otherFields.get(index);
        return null;
    }

    public boolean contains(SealineSoftControl control)
    {
        return m_otherFields.contains(control);
    }

    @Override
    public Iterator<SealineSoftControl> iterator() {
        return m_otherFields.iterator();
    }
}
