/*
 * Builds a fragment's grid of module buttons from the shared tables SealinePublic.g_dtModule and
 * g_dtButton. onCreateView inflates m_resource and measures the screen. It then finds the module
 * row whose name equals m_moduleName and collects that module's direct children by parentID. Next
 * it appends one titled block per child module, then one block for the module itself, and finally
 * hands control to the subclass through initModuleButtonForPower. Every button sits in a
 * FrameLayout with a lock overlay of the same size, and setButtonID is called for each button as
 * it is created.
 */
package com.dorlara.ccipmobile.ui.control;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlara.ccipmobile.R;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DbNull;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Subclasses supply the layout, module name and separator through the protected fields, and
 * implement the button binding and the final permission step.
 */
public abstract class SealineBaseFragment extends Fragment {
    public abstract void setBaseInfo();
    /**
     * Compared with the "name" column of g_dtModule; it must be non-null by the time onCreateView
     * runs, since equals is called on it.
     */
    protected String m_moduleName; //父模块名
    protected int m_resource; //布局id
    /**
     * Placed between a child module's name and a button name in that button's tag; an empty string
     * means the tag is the button name alone, and null fails at isEmpty.
     */
    protected String m_split; //字符-模块分割符
    /**
     * Stays null when no row matches m_moduleName, in which case neither the child blocks nor the
     * module's own block are built.
     */
    protected DataRow moduleRow = null;  //模块表中的一行   //父模块行
    /**
     * Keyed by child module id in the order rows appear in g_dtModule; a repeated id replaces the
     * earlier row but keeps its first position.
     */
    protected LinkedHashMap<Integer,DataRow> subModule = new  LinkedHashMap<Integer,DataRow>();  //子模块
    /**
     * These defaults only hold until setScreenInfo overwrites them at the start of onCreateView.
     */
    protected int m_screenWidth = 800; //屏幕宽度
    protected float m_scale = 1; //屏幕缩放比例
    protected int m_unitHeight=80; //每个单位的高度


    /**
     * Order matters here: screen metrics must be read before initModuleButtonForPower, because any
     * button built afterwards sizes itself from m_screenWidth and m_unitHeight.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局页面
        View view = inflater.inflate(m_resource, container, false) ;
        //获取屏幕信息
        setScreenInfo(view.getContext());
        //模块和按钮
        initModuleButton(view);
        // Also builds the parent module's own block at its end, so the child blocks come before it
        // in the root layout.
        initModuleSubButtonUI(view);
        //权限控制
        initModuleButtonForPower(view);
        return view;
    }
    /**
     * Called once every button and lock overlay has been added to the view, so an implementation
     * finds them all in place.
     */
    public abstract void initModuleButtonForPower( View view);


    /**
     * 注册按钮数据--组装模块和按钮控件数据
     */
    private void initModuleButton(View view) {
        //1.注册父模块
        setModuleButton();
    }
    /**
     * 注册按钮数据
     * 注册模块按钮数据-- 父模块按钮  子模块按钮
     */
    private void setModuleButton() {
        //注册本模块
        for(DataRow row:SealinePublic.g_dtModule.getRows()){
            // Rows with a DbNull name are skipped; the first row whose name matches wins and the
            // scan stops there.
            if(!DbNull.isDbNull(row.getValue("name"))){
                if(m_moduleName.equals(row.getValue("name").toString())){
                    moduleRow = row;
                    break;
                }
            }
        }
        //注册子模块
        if(moduleRow!=null){
            // The id is parsed as an int, so a non-numeric id throws NumberFormatException here.
            int moduleID=Integer.parseInt(moduleRow.getValue("id").toString());
            for(DataRow row:SealinePublic.g_dtModule.getRows()){
                if(!DbNull.isDbNull(row.getValue("parentID"))){
                    // A row counts as a child only when its parentID parses to the module's id;
                    // rows whose parent is one of those children are not collected.
                    if ( Integer.parseInt( row.getValue("parentID").toString())== moduleID)  {   //子模块
                        int id = Integer.parseInt(row.getValue("id").toString());
                        subModule.put(id, row);    //注册子模块数据
                    }
                }
            }
        }
    }
    /**
     *  按钮UI, 注册的模块按钮--转换为UI
     */
    private void initModuleButtonUI(View view){
        if(moduleRow!=null){
            // Three columns unless the module row gives a non-DbNull columnCount.
            int moduleColumnCount=3;
            if(!DbNull.isDbNull(moduleRow.getValue("columnCount"))){    //有模块按钮  列单位
                moduleColumnCount=Integer.parseInt(moduleRow.getValue("columnCount").toString());
            }
            //线性布局
            LinearLayout linearlayout=new LinearLayout(view.getContext());                          //线性布局
            linearlayout.setOrientation(LinearLayout.VERTICAL);
            linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            linearlayout.setBackgroundResource(R.drawable.block_bg);
            //-----行列布局---按钮----------
            GridLayout gridlayoutDesc = new GridLayout(view.getContext());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10,5,10,5);
            gridlayoutDesc.setLayoutParams(params);
            gridlayoutDesc.setOrientation(GridLayout.VERTICAL);
            gridlayoutDesc.setColumnCount(moduleColumnCount);  //列单位
            linearlayout.addView( gridlayoutDesc);
            //-----/行列布局---按钮----------
            ((LinearLayout) view).addView(linearlayout);//线性布局 加入 模块分组中
            //加入按钮
            for(DataRow row:SealinePublic.g_dtButton.getRows()){
                // mID is parsed for every button row, including rows of other modules, so each one
                // must be numeric or parseInt throws.
                int id=Integer.parseInt(row.getValue("mID").toString());
                // The module id text is compared with the parsed mID turned back into text, so a
                // module id of "7" matches an mID of "7" or "07".
                if(moduleRow.getValue("id").toString().equals(String.valueOf(id))){ // 行为对应的 模块按钮
                    String isHide=row.getValue("isHide").toString();  //是否隐藏
                    // Boolean.parseBoolean hides the button only for "true" in any letter case;
                    // any other text shows it.
                    if(!Boolean.parseBoolean(isHide)){
                        //显示按钮
                        String name = row.getValue("name").toString();  //按钮 名称
                        String text = name;
                        if(!DbNull.isDbNull(row.getValue("showTitle"))){   // 按钮显示名
                            if(!row.getValue("showTitle").toString().isEmpty()){
                                text = row.getValue("showTitle").toString();
                            }
                        }
                        int rowNumber=Integer.parseInt(row.getValue("rowNumber").toString());      //按钮所在的行单位
                        int columnNumber=Integer.parseInt(row.getValue("columnNumber").toString()); //按钮所在的列单位
                        int rowLen=Integer.parseInt(row.getValue("rowSpan").toString());            //行单位--按钮跨度
                        int columnLen=Integer.parseInt(row.getValue("columnSpan").toString());      //列单位--按钮跨度
                        // A span of zero or less becomes 1, for rows and for columns.
                        if(rowLen<=1){
                            rowLen=1;
                        }
                        if(columnLen<=0){
                            columnLen=1;
                        }
                        //布局定位
                        int width=(m_screenWidth)/moduleColumnCount*columnLen-10;   //按钮的实际宽度
                        // With m_unitHeight 80 and rowLen 2 the height is 80*2-10 = 150.
                        int height=m_unitHeight*rowLen-10; //按钮的实际高度
                        Button button = new Button(view.getContext());
                        button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        button.setTextColor(Color.WHITE);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        button.setText(text);
                        //模块按钮---无分割符
                        button.setTag(name);
                        // The subclass receives the button name, not the tag.
                        setButtonID(button, name);
                        //锁定权限层
                        TextView textview = new TextView(view.getContext());
                        textview.setBackgroundResource(R.drawable.lock);
                        textview.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                        //设置内容页布局
                        FrameLayout buttonFrame= new  FrameLayout(view.getContext());
                        buttonFrame.setPadding(5,5, 5, 5);
                        buttonFrame.addView(button);
                        buttonFrame.addView(textview);
                        // rowNumber is used as given; only columns are clamped below.
                        GridLayout.Spec rowSpec =GridLayout.spec(rowNumber,rowLen);                             //设置第几行 跨度
                        // A column past the last one is clamped to the last column, and the span
                        // to the columns left, so the spec stays inside the grid.
                        if(columnNumber>=moduleColumnCount){
                            columnNumber=moduleColumnCount-1;
                        }
                        // Example with 3 columns: columnNumber 5 was set to 2 above, so a
                        // columnLen of 2 is cut to 3-2 = 1.
                        if(columnNumber+columnLen>moduleColumnCount){
                            columnLen=moduleColumnCount-columnNumber;
                        }
                        GridLayout.Spec columnSpec =GridLayout.spec(columnNumber,columnLen);          //设置第几列  跨度
                        GridLayout.LayoutParams levelLp =new GridLayout.LayoutParams(rowSpec,columnSpec);    //layoutParams里面描述了该组件在个gridLayout中 上下左右的位置
                        // FILL stretches the frame over every cell its row and column spans cover.
                        levelLp.setGravity(Gravity.LEFT|Gravity.TOP|Gravity.FILL);  //组件布满所在的方格
                        gridlayoutDesc.addView(buttonFrame, levelLp); //每个 控件<=> FrameLayout frameLayout ： 按钮 、 视图锁   都堆放在 帧布局容器中
                    }
                }
            }

        }
    }
    /**
     * 注册的子模块按钮--转换为UI
     */
    private void initModuleSubButtonUI(View view) {
        // With no child modules this block is skipped, but the module's own block is still built
        // at the end.
        if(subModule.size()>0){
            // Maps each child module id to its grid, so the single pass over g_dtButton can route
            // every button to its own block.
            HashMap<Integer, GridLayout> modulelevel=new HashMap<Integer, GridLayout>();  //表格内容DescHashMapForGridLayout
            int moduleColumnCount=3;  //行列布局的--列单位个数
            //注册子模块按钮--按钮容器 --按模块分组
            for (Integer itemId : subModule.keySet()) {
                DataRow dr=subModule.get(itemId);
                String text=dr.getValue("name").toString();  //子模块名
                if(!DbNull.isDbNull(dr.getValue("showTitle"))){
                    if (!dr.getValue("showTitle").toString().isEmpty()) {
                        text = dr.getValue("showTitle").toString();
                    }
                }
                // A submodule with a DbNull columnCount gets 3 columns.
                moduleColumnCount=3;
                if(!DbNull.isDbNull(dr.getValue("columnCount"))){  //有子模块按钮,列单位
                    moduleColumnCount=Integer.parseInt(dr.getValue("columnCount").toString());
                }
                //线性布局
                LinearLayout linearlayout=new LinearLayout(view.getContext());                          //线性布局
                linearlayout.setOrientation(LinearLayout.VERTICAL);
                linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                linearlayout.setBackgroundResource(R.drawable.block_bg);
                //线性布局 里面添加 层次列表视图     层次文本
                TextView levelTextV= new TextView(view.getContext());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(15,15,5,5);
                levelTextV.setLayoutParams(params);
                levelTextV.setText(text);
                levelTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // ARGB with full alpha, giving an opaque dark gray title.
                levelTextV.setTextColor(0xFF333333);
                linearlayout.addView(levelTextV);
                //-----行列布局---按钮----------
                GridLayout gridlayoutDesc = new GridLayout(view.getContext());
                LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(10,5,10,5);
                gridlayoutDesc.setLayoutParams(params2);
                gridlayoutDesc.setOrientation(GridLayout.VERTICAL);
                gridlayoutDesc.setColumnCount(moduleColumnCount);
                // Registered before any button is placed; the button pass looks grids up by this
                // id.
                modulelevel.put(Integer.parseInt(dr.getValue("id").toString()), gridlayoutDesc);
                linearlayout.addView( gridlayoutDesc);
                //-----/行列布局---按钮----------
                ((LinearLayout) view).addView(linearlayout);//线性布局 加入 模块分组中
            }
            //遍历每个模块的每个按钮
            for(DataRow row:SealinePublic.g_dtButton.getRows()){
                int id=Integer.parseInt(row.getValue("mID").toString());
                if(modulelevel.containsKey(id)){ // 注册按钮--按模块分组-- 查询到子模块对应的 表格容器[包含父容器]
                    // Read back from the grid so each button is clamped and sized against its own
                    // module's column count, not the count left over from the last module in the
                    // loop above.
                    moduleColumnCount=modulelevel.get(id).getColumnCount(); // this submodule's own column count
                    String moduleName = subModule.get(id).getValue("name").toString();
                    String isHide=row.getValue("isHide").toString();//按钮-- 是否隐藏
                    if(!Boolean.parseBoolean(isHide)){
                        String name = row.getValue("name").toString();  //按钮 名称
                        String text = name;
                        if(!DbNull.isDbNull(row.getValue("showTitle"))){   // 按钮显示名
                            if(!row.getValue("showTitle").toString().isEmpty()){
                                text = row.getValue("showTitle").toString();
                            }
                        }
                        int rowNumber=Integer.parseInt(row.getValue("rowNumber").toString());      //按钮所在的行单位
                        // Parsed as in the parent block, so a non-numeric value throws
                        // NumberFormatException.
                        int columnNumber=Integer.parseInt(row.getValue("columnNumber").toString()); //按钮所在的列单位
                        int rowLen=Integer.parseInt(row.getValue("rowSpan").toString());            //行单位--按钮跨度
                        int columnLen=Integer.parseInt(row.getValue("columnSpan").toString());      //列单位--按钮跨度
                        if(rowLen<=1){
                            rowLen=1;
                        }
                        if(columnLen<=0){
                            columnLen=1;
                        }
                        // Clamped as in the parent module, so the spec stays inside the grid.
                        if(columnNumber>=moduleColumnCount){
                            columnNumber=moduleColumnCount-1;
                        }
                        if(columnNumber+columnLen>moduleColumnCount){
                            columnLen=moduleColumnCount-columnNumber;
                        }
                        //布局定位
                        int width=(m_screenWidth)/moduleColumnCount*columnLen-10;   //按钮的实际宽度
                        int height=m_unitHeight*rowLen-10; //按钮的实际高度
                        Button button = new Button(view.getContext());
                        button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        button.setTextColor(Color.WHITE);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        button.setText(text);
                        // Example: module "Sales", m_split "-" and button "Add" give the tag
                        // "Sales-Add"; with an empty m_split the tag is just "Add".
                        if(m_split.isEmpty()){ //无分割符
                            button.setTag(name);
                        }else{//子模块名-分割符-子按钮名
                            button.setTag( moduleName + m_split + name);
                        }
                        setButtonID(button, name);
                        //锁定权限层
                        TextView textview = new TextView(view.getContext());
                        textview.setBackgroundResource(R.drawable.lock);
                        textview.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                        //设置内容页布局
                        FrameLayout buttonFrame= new FrameLayout(view.getContext());
                        buttonFrame.setPadding(5,5, 5, 5);
                        buttonFrame.addView(button);
                        buttonFrame.addView(textview);
                        GridLayout.Spec rowSpec =GridLayout.spec(rowNumber,rowLen);            //设置第几行 跨度
                        GridLayout.Spec columnSpec =GridLayout.spec(columnNumber,columnLen);    //设置第几列  跨度
                        GridLayout.LayoutParams levelLp =new GridLayout.LayoutParams(rowSpec,columnSpec);    //layoutParams里面描述了该组件在个gridLayout中 上下左右的位置
                        levelLp.setGravity(Gravity.LEFT|Gravity.TOP|Gravity.FILL);  //组件布满所在的方格
                        modulelevel.get(id).addView(buttonFrame, levelLp); //每个 控件<=> FrameLayout frameLayout ： 按钮 、 视图锁   都堆放在 帧布局容器中
                    }
                }
            }
        }
        // Runs after the child blocks are added, so the module's own block ends up last; it runs
        // even when there are no child modules.
        initModuleButtonUI(view);
    }
// 按钮 UI 绑定
    public abstract void setButtonID(Button button, String tag);
    /**
     *  获取屏幕信息
     */
    private void setScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 20 px are taken off the full pixel width before it is divided among columns.
        int screenWidth =  dm.widthPixels - 20;
        float scale = dm.density ;//屏幕密度的缩放比例
        m_screenWidth = screenWidth;
        m_scale = scale;
        // 40 dp converted to pixels and rounded: a density of 2.0 gives (int)(80+0.5) = 80, and a
        // density of 1.5 gives (int)(60.5) = 60.
        m_unitHeight= (int) (40 * scale + 0.5f);
    }

}
