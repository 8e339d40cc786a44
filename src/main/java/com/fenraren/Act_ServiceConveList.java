/*
 * Lists six convenience services and opens the activity named in each entry's code when it is
 * tapped. onCreate fills ReDianBean entries with an id, a drawable id stored as a string, a title
 * and a target class name, then hands them to ListViewAdapter. onItemClick reads the tapped bean
 * back through the adapter. A null code shows a warning dialog; otherwise the named class is
 * started, and ids 5 and 6 add an id extra.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.adapter.ListViewAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ReDianBean;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class Act_ServiceConveList extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listview;
    /**
     * Holds the activity itself and is used as the context for the warning intent.
     */
    private Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("便民信息");
        SetBodyConten(getLayoutInflater().inflate(
                R.layout.my_info, null));
        listview = (ListView) findViewById(R.id.mylistview);
        myContext = this;


        List<ReDianBean> personList = new ArrayList<>();

        ReDianBean person = new ReDianBean();
        person.setId("1");
        // The drawable resource id is stored as a decimal string in icon_url.
        person.setIcon_url(Integer.toString(R.drawable.icon_service_wifi));
        person.setServiceName("wifi账号密码");
        // The fully qualified class name stored in code is what onItemClick passes to
        // setClassName.
        person.setCode(Act_Service_Wifi.class.getName());

        personList.add(person);


        person = new ReDianBean();
        person.setId("2");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_receipt));
        person.setServiceName("电子版回执");
        person.setCode(Act_Service_Scan.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("3");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_hall));
        person.setServiceName("附近营业厅查询");
        person.setCode(Act_ServiceYingYe.class.getName());

        personList.add(person);

        person = new ReDianBean();
        // Ids do not follow list order: this entry is 6 yet sits fourth, and onItemClick keys its
        // extras on the id, not the position.
        person.setId("6");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_online));
        person.setServiceName("营业厅在线预约");
        person.setCode(Act_OnlineBooking_Wap.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("4");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_area));
        person.setServiceName("区号查询");
        person.setCode(Act_AreaCode.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("5");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_10000));
        person.setServiceName("10000知道");
        person.setCode(Act_Wap.class.getName());

        personList.add(person);

        ListViewAdapter listItemAdapter = new ListViewAdapter(this,
                personList, listview);
        listview.setAdapter(listItemAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so the page is tracked under this title while it is
        // shown.
        TrackingHelper.startActivity(this,"便民信息");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ReDianBean rddianBean = (ReDianBean) adapterView.getItemAtPosition(position);
        // Every entry built in onCreate has a code, so this branch only runs for an entry that has
        // no target.
        if (rddianBean.getCode() == null) {
            Intent intent = new Intent();
            intent.putExtra("warningtitle", "温馨提示");
            intent.putExtra("warningmsg", "建设中...");
            intent.setClass(myContext,
                    DialogWarning.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClassName(this,
                    rddianBean.getCode());
            // Id 5 sends id 3 and id 6 sends id 10 to the started activity; any other entry starts
            // its activity with no extra.
            if (rddianBean.getId().equals("5")) {
                intent.putExtra("id", "3");
            } else if (rddianBean.getId().equals("6")) {
                intent.putExtra("id", "10");
            }
            startActivity(intent);
        }
    }
}
