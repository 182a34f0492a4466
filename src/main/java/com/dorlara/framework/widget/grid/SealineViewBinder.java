/*
 * Binds one SimpleAdapter value to a view according to its widget type, returning true when
 * handled so the adapter skips its own binding, and false for any other view.
 */
package com.dorlara.framework.widget.grid;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public class SealineViewBinder implements SimpleAdapter.ViewBinder
{
	@Override
	public boolean setViewValue(View view, Object data,String textRepresentation)
	{
		boolean bRet = false;
		
		// CheckBox extends Button, which extends TextView, so these tests must stay in this order
		// or checkboxes and buttons would only get plain text.
		if(view instanceof RatingBar)
		{
			RatingBar rb = (RatingBar)view;
			
			if(data instanceof Float)
			{
				rb.setRating((Float)data);
			}
			else
			{
				// Data that is not a Float falls back to its text, so "3.5" rates 3.5, while
				// unparsable text such as "abc" rates 0.
				try
				{
					rb.setRating(Float.parseFloat(textRepresentation));
				}
				catch(NumberFormatException e)
				{
					rb.setRating(0);
				}
			}
			
			bRet = true;
		}
		else if(view instanceof CheckBox)
		{
			CheckBox cb = (CheckBox)view;
			
			if(data instanceof Boolean)
			{
				cb.setChecked((Boolean)data);
			}
			else
			{
				boolean bValue = false;
				
				if(textRepresentation.equalsIgnoreCase("true") || textRepresentation.equals("1") || textRepresentation.equals("是"))
				{
					bValue = true;
				}
				
				cb.setChecked(bValue);
			}
			
			bRet = true;
		}
		else if (view instanceof Button)
		{
			Button btn = (Button) view;
			btn.setText(textRepresentation);
			bRet = true;
		}
		else if(view instanceof TextView)
		{
			TextView tv = (TextView)view;
			
			tv.setText(textRepresentation);
			
			bRet = true;
		}
		
		return bRet;
	}

}
