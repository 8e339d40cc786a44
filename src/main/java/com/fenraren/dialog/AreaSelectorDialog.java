/*
 * Activity shown as a dialog that lists city names read by SaveGdctApi from the raw cityjson
 * resource. It returns the chosen name and its list position under "city" and "pos" with
 * RESULT_OK.
 */
package com.fenraren.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.R;
import com.fenraren.adapter.AreaAdapter;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.Arrays;
import java.util.List;

public class AreaSelectorDialog extends Activity implements AdapterView.OnItemClickListener {

    private ListView lv_citys;
    private AreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area);

        DialogManager.setWindowWith(getWindow());

        lv_citys = (ListView) findViewById(R.id.lv_citys);
        lv_citys.setOnItemClickListener(this);
        String[] datas = new SaveGdctApi(this).GdCityName(R.raw.cityjson);
        // Arrays.asList wraps the array as a fixed-size list backed by it.
        List<String> cities = Arrays.asList(datas);
        updateListView(cities);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(AreaSelectorDialog.this, "地区选择");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /*
     * 绑定ListView在适配器中适应源数据中的数据；
     */
    private void updateListView(List<String> cities) {
        // The first call builds the adapter from the list and attaches it; later calls only notify
        // the existing adapter, so the list passed then is not used.
        if (adapter == null) {
            adapter = new AreaAdapter(this, cities);
            lv_citys.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        // this.adapter is the field, since the parameter named adapter hides it.
        String city = this.adapter.getItem(pos);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("pos", pos);
        setResult(RESULT_OK, intent);
        finish();
    }

}
