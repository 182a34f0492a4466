/*
 * Base activity that installs a custom title bar with a title text and back, add, refresh and
 * query image buttons, and routes their clicks to overridable hooks. loadResource must be called
 * before any showTitle overload, because it sets the button and title fields those methods use.
 * beginWait creates a single progress dialog on demand, and endWait tears it down; onDestroy also
 * calls endWait.
 */
package com.dorlara.ccipmobile.ui.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlara.ccipmobile.R;

public class SealineBaseActivity extends Activity {
    private ImageButton m_buttonBack = null;
    private ImageButton m_buttonRefresh = null;
    private ImageButton m_buttonQuery = null;
    private ImageButton m_buttonAdd = null;
    private TextView m_textViewTitle = null;

    private ProgressDialog m_progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void loadResource(int nContentResource){
        loadResource(nContentResource, 0);
    }

    public void loadResource(int nContentResource, int nTitleBarResource){
        // 0 selects the app's default title_bar layout.
        if (nTitleBarResource == 0){
            nTitleBarResource = R.layout.title_bar;
        }

        // Android requires the custom title feature to be requested before setContentView, and the
        // title layout is set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(nContentResource);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, nTitleBarResource);

        m_textViewTitle = (TextView)findViewById(R.id.textViewTitle);
        m_buttonBack = (ImageButton)findViewById(R.id.imageButtonTitleBack);
        m_buttonAdd = (ImageButton)findViewById(R.id.imageButtonTitleAdd);
        m_buttonRefresh = (ImageButton)findViewById(R.id.imageButtonTitleRefresh);
        m_buttonQuery = (ImageButton)findViewById(R.id.imageButtonTitleQuery);

        OnButtonClicked buttonClicked = new OnButtonClicked();
        m_buttonBack.setOnClickListener(buttonClicked);
        m_buttonAdd.setOnClickListener(buttonClicked);
        m_buttonRefresh.setOnClickListener(buttonClicked);
        m_buttonQuery.setOnClickListener(buttonClicked);
    }

    /**
     * One shared listener tells the buttons apart by view ID; back finishes the activity, and the
     * other hooks do nothing unless overridden.
     */
    class OnButtonClicked implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imageButtonTitleBack){
                back();
            } else if (view.getId() == R.id.imageButtonTitleRefresh){
                refresh();
            } else if (view.getId() == R.id.imageButtonTitleQuery){
                query();
            } else if (view.getId() == R.id.imageButtonTitleAdd){
                newAdd();
            }
        }
    }

    /**
     * Sets the text for any non-null title, even an empty one, which the five-argument form skips.
     * The defaults show back and refresh and hide add and query.
     */
    public void showTitle(String strTitle){
        if (strTitle != null) {
            m_textViewTitle.setText(strTitle);
        }
        showTitle(strTitle, true);
    }

    public void showTitle(String strTitle, boolean bBackVisible){
        showTitle(strTitle, bBackVisible, true);
    }

    public void showTitle(String strTitle, boolean bBackVisible, boolean bRefreshVisible){
        showTitle(strTitle, bBackVisible, bRefreshVisible, false);
    }

    public void showTitle(String strTitle, boolean bBackVisible, boolean bRefreshVisible, boolean bAddVisible){
        showTitle(strTitle, bBackVisible, bRefreshVisible, bAddVisible, false);
    }

    public void showTitle(String strTitle, boolean bBackVisible, boolean bRefreshVisible, boolean bAddVisible, boolean bQueryVisible){
        // GONE rather than INVISIBLE, so hidden buttons take no space in the bar.
        m_buttonBack.setVisibility(bBackVisible ? View.VISIBLE : View.GONE);
        m_buttonAdd.setVisibility(bAddVisible ? View.VISIBLE : View.GONE);
        m_buttonRefresh.setVisibility(bRefreshVisible ? View.VISIBLE : View.GONE);
        m_buttonQuery.setVisibility(bQueryVisible ? View.VISIBLE : View.GONE);

        if (strTitle != null && strTitle.length() > 0){
            m_textViewTitle.setText(strTitle);
        }
    }
    
    private void initProgressDialog(String strMessage){
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setMessage(strMessage);
        m_progressDialog.setIndeterminate(true);
        // The back key can cancel the dialog; a touch outside cannot.
        m_progressDialog.setCancelable(true);
        m_progressDialog.setCanceledOnTouchOutside(false);
    }
    
    public void beginWait(){
        beginWait("正在查询，请稍候...");
    }

    public void beginWait(String msg) {
        // An existing dialog is reused, so its first message stays until endWait; a later
        // beginWait with another text still shows the old one.
        if (m_progressDialog == null){
            initProgressDialog(msg);
        }
        m_progressDialog.show();
    }

    /**
     * A dialog still showing goes with the activity.
     */
    @Override
    protected void onDestroy() {
        endWait();
        super.onDestroy();
    }

    public void endWait(){
        if (m_progressDialog != null){
            m_progressDialog.hide();
            m_progressDialog.dismiss();
            // Cleared so the next beginWait builds a fresh dialog with its own message; calling
            // endWait with no dialog does nothing.
            m_progressDialog = null;
        }
    }

    protected void back(){
        finish();
    }

    protected void refresh() {
    }

    protected void query(){
    }
    
    protected void newAdd(){
    }
}
