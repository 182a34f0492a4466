/*
 * Callback pair that an adapter calls around filling each row view or drop-down item view with
 * data.
 */
package com.dorlara.framework.widget.grid;

import android.view.View;
import android.view.ViewGroup;

public interface ISealineAdapterListener
{
	public void beforeFillItemData(int nItemPosition,View layoutItem,ViewGroup parentView,boolean bDropDown);
	public void afterFillItemData(int nItemPosition,View layoutItem,ViewGroup parentView,boolean bDropDown);
}
