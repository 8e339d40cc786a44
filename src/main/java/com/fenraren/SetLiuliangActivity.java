/*
 * Shows a dialog-styled screen that lists the flow reminder entries returned by the
 * DBhelperManager_flow singleton, using a SetLiuliangAdapter built over that list. The OK button
 * tells the adapter to save and then closes the screen. Tracking starts in onResume and stops in
 * onStop, so each visible period is reported once.
 */
package com.fenraren;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.adapter.SetLiuliangAdapter;
import com.fenraren.app.BaseDialogActivity;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class SetLiuliangActivity extends BaseDialogActivity implements View.OnClickListener
{
    public static final String TAG = SetLiuliangActivity.class.getSimpleName();
    private ListView mListView;
    private Context thiscontext;
    private SetLiuliangAdapter listItemAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setliuliang);
        TextView warningTitle = (TextView) findViewById(R.id.warning_title);
        warningTitle.setText("流量提醒设置");
        thiscontext = this;
        mListView = (ListView) findViewById(R.id.list);
        // The rows are read once, when the activity is created, and are not reloaded in onResume.
        // Changes made to the stored data while this screen is open will not appear until it is
        // recreated.
        DBhelperManager_flow dBhelperManager = DBhelperManager_flow.getInstance(this);
        List<DBhelperManager_flow.Flow> list = dBhelperManager.getAllData();
        listItemAdapter = new SetLiuliangAdapter(thiscontext, list);
        mListView.setAdapter(listItemAdapter);
        Button okbutton = (Button) findViewById(R.id.dialog_warning_okbutton);
        okbutton.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with stopActivity in onStop, under the same label used for this screen's title.
        TrackingHelper.startActivity(this, "流量提醒设置");
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_warning_okbutton:
                // saveData runs before finish so the adapter writes while the activity is still
                // alive. This click is the only place this screen asks the adapter to save.
                listItemAdapter.saveData();
                finish();
                break;
                
            default:
                break;
        }
    }
    
}
