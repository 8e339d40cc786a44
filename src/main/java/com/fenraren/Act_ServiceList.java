/*
 * Builds a customer-service menu of eight ReDianBean entries and shows it through
 * MyInfoAppListAdapter. Each entry has an id, an icon drawable id stored as a string, a title, a
 * short description and a target class name. Tapping an entry starts the activity named by its
 * code; the only extra is id 1, sent for the entry whose id is 3. Tracking starts in onResume and
 * stops in onStop.
 */
package com.fenraren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.adapter.MyInfoAppListAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ReDianBean;
import com.fenraren.electron.El_Main;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class Act_ServiceList extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("客户服务");
        SetBodyConten(getLayoutInflater().inflate(
                R.layout.my_info, null));
        listview = (ListView) findViewById(R.id.mylistview);


        List<ReDianBean> personList = new ArrayList<>();

        ReDianBean person = new ReDianBean();
        // Ids repeat: 11 is also given to the last entry, so an id alone does not identify an
        // entry here; onItemClick checks only id 3.
        person.setId("11");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_installmove));
        person.setServiceName("装移进度查询");
        person.setShortDetail("查询固话、ADSL宽带拨号、ADSL宽带专线、ITV等产品的新装/移机进度");
        person.setCode(Act_InstallMove.class.getName());

        personList.add(person);


        person = new ReDianBean();
        person.setId("12");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_fault));
        person.setServiceName("修障进度");
        person.setShortDetail("查询固话号码、ADSL宽带账号或ITV账号（故障号码）修障处理进度");
        person.setCode(Act_Fault.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("13");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_complaint));
        person.setServiceName("网上投诉进度");
        person.setShortDetail("查询最近6个月您所办理的投诉工单的受理情况");
        person.setCode(Act_Complaint.class.getName());

        personList.add(person);
        
        person = new ReDianBean();
        person.setId("9");
        person.setIcon_url(Integer.toString(R.drawable.icon_business_gjmy_new));
        person.setServiceName("国际漫游");
        person.setShortDetail("提供国际漫游开通、使用方法介绍、资费信息、自检等一站式综合服务");
        // Starts with no extra, since only id 3 receives one in onItemClick.
        person.setCode(Act_Wap_New.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("7");
        // The same drawable is used by this entry and the next one.
        person.setIcon_url(Integer.toString(R.drawable.icon_service_bianmin));
        person.setServiceName("通讯录备份");
        person.setShortDetail("备份、恢复通讯录");
        person.setCode(ContactsActivity.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("1");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_bianmin));
        person.setServiceName("便民信息");
        person.setShortDetail("电信便捷业务");
        // Opens the convenience list, which is itself a menu of further services with its own
        // id-based extras.
        person.setCode(Act_ServiceConveList.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("3");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_duanting));
        person.setServiceName("短厅指令");
        person.setShortDetail("我的短信信息介绍");
        // Act_Wap is also the target of the convenience list's id 5 entry, which sends id 3; from
        // this menu, onItemClick sends id 1 instead.
        person.setCode(Act_Wap.class.getName());

        personList.add(person);

        person = new ReDianBean();
        person.setId("11");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_electron));
        person.setServiceName("电子受理单");
        person.setShortDetail("查询营业厅办理业务后的电子版受理单");
        person.setCode(El_Main.class.getName());

        personList.add(person);

        // The list view is passed to the adapter along with the entries.
        MyInfoAppListAdapter listItemAdapter = new MyInfoAppListAdapter(this,
                personList, listview);
        listview.setAdapter(listItemAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "客户服务");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Every entry built in onCreate has a code, so the class name is always set; the adapter
        // must return ReDianBean items for this cast to hold.
        ReDianBean rddianBean = (ReDianBean) adapterView.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClassName(this,
                rddianBean.getCode());
        if (rddianBean.getId().equals("3")) {
            intent.putExtra("id", "1");
        }
        startActivity(intent);
    }
}
