/*
 * Builds the report module's menu of buttons. setBaseInfo fills in the base fragment's module
 * name, layout and separator before the base onCreateView runs. setButtonID gives each button an
 * id and a background according to its Chinese label, and initModuleButtonForPower enables every
 * button under layoutMain with this fragment as listener. A click forwards the button's tag to
 * ReportListActivity as "ReportStyle".
 */
package com.dorlara.ccipmobile.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineBaseFragment;

import java.util.ArrayList;

public class ReportFragment extends SealineBaseFragment implements View.OnClickListener
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		setBaseInfo();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
    
	@Override
	public void setButtonID(Button button, String name)
	{
		// A label not listed falls to the default branch, and the button keeps the id and
		// background it already had.
		switch (name)
		{
			case "采购":
				button.setId(R.id.btnPurchase);
				button.setBackgroundResource(R.drawable.button_buy_bg);
				break;
			case "生产":
				button.setId(R.id.btnProduction);
				button.setBackgroundResource(R.drawable.button_produce_bg);
				break;
			case "销售":
				button.setId(R.id.btnSell);
				button.setBackgroundResource(R.drawable.button_sale_bg);
				break;
			case "消耗":
				button.setId(R.id.btnConsume);
				button.setBackgroundResource(R.drawable.button_consume_bg);
				break;
			case "财务":
				button.setId(R.id.btnFinance);
				button.setBackgroundResource(R.drawable.button_finance_bg);
				break;
			case "产量":
				button.setId(R.id.btnYield);
				button.setBackgroundResource(R.drawable.button_yield_bg);
				break;
			case "产值":
				button.setId(R.id.btnOutputValue);
				button.setBackgroundResource(R.drawable.button_output_value_bg);
				break;
			case "成本":
				button.setId(R.id.btnCost);
				button.setBackgroundResource(R.drawable.button_cost_bg);
				break;
			case "利润":
				button.setId(R.id.btnProfit);
				button.setBackgroundResource(R.drawable.button_profit_bg);
				break;
			case "原材料":
				button.setId(R.id.btnMaterial);
				button.setBackgroundResource(R.drawable.button_material_bg);
				break;
			default:
				break;				
		}
	}
	
    @Override
    public void initModuleButtonForPower(View view)
    {
    	ArrayList<View> views = SealinePublic.getAllChildViews(view.findViewById(R.id.layoutMain));
		// Every Button found is enabled and given this listener, with no per-button check.
		for (View control : views)
		{
			if (control instanceof Button)
			{
				control.setOnClickListener(this);
				control.setEnabled(true);
			}
		}
    }
    
    @Override
    public void setBaseInfo()
    {
    	super.m_moduleName = "报表";
    	super.m_resource = R.layout.fragment_report;
    	// "-" is the same separator ReportListActivity splits the ReportStyle value on to build
    	// its title.
    	super.m_split = "-";
    }
    
	@Override
	public void onClick(View v)
	{
		Intent it = new Intent(getActivity(), ReportListActivity.class);
		// A button without a tag starts nothing. ReportListActivity parses the tag as a
		// two-character prefix, "报表" or "图表", followed by a separator and a table name.
		if(v.getTag() != null)
		{
			it.putExtra("ReportStyle", v.getTag().toString());
			startActivity(it);
		}
	}
    
}
