/*
 * Builds the business-settings menu from a fixed list of five entries, each holding the fully
 * qualified name of the activity it opens, displayed through ListViewAdapter. A tap reads the
 * entry back from the adapter and launches its class by name, or shows a toast when the entry has
 * no class. Page views are tracked between onResume and onStop.
 */
package com.fenraren.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenraren.Act_ChangePhone;
import com.fenraren.Act_UserInfo;
import com.fenraren.CallDivertActivity;
import com.fenraren.R;
import com.fenraren.activity.password.Act_changePassword;
import com.fenraren.activity.unionlogin.Act_phone_forgetPassword;
import com.fenraren.adapter.ListViewAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ReDianBean;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *  业务设置
 *
 */
public class Act_BusinessSetList extends BaseActivity implements  AdapterView.OnItemClickListener{
    private ListView listview;

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("业务设置");
        SetBodyConten(getLayoutInflater().inflate(R.layout.my_info, null));

        listview=(ListView)findViewById(R.id.mylistview);
        // Registers "0208" as this screen's activity id through CommonJson before the list is
        // built.
        CommonJson.setActivityId(this, "0208");
        context = this;
        List<ReDianBean> personList = new ArrayList<ReDianBean>();
        ReDianBean person = new ReDianBean();

        person.setId("1");
        person.setIcon_url(Integer.toString(R.drawable.icon_service_duanting));
        person.setServiceName("呼叫转移");
        // Only this entry sets a short detail, and it is empty; the others leave it unset.
        person.setShortDetail("");
        person.setCode(CallDivertActivity.class.getName());
        personList.add(person);


        ReDianBean person1 = new ReDianBean();
        person1.setId("3");
        person1.setIcon_url(Integer.toString(R.drawable.icon_business_chagephone));
        person1.setServiceName("停/复机");
        person1.setCode(Act_ChangePhone.class.getName());
        // The ids assigned here (1, 3, 6, 7, 8) are never read by onItemClick; only the code
        // decides the target.
        personList.add(person1);

        ReDianBean person3 = new ReDianBean();
        person3.setId("6");
        person3.setIcon_url(Integer.toString(R.drawable.icon_business_pwdset));
        person3.setServiceName("密码重置");
        person3.setCode(Act_phone_forgetPassword.class.getName());
        personList.add(person3);

        ReDianBean person4 = new ReDianBean();
        person4.setId("7");
        person4.setIcon_url(Integer.toString(R.drawable.icon_business_pwdupdate));
        person4.setServiceName("密码修改");
        person4.setCode(Act_changePassword.class.getName());
        personList.add(person4);

        ReDianBean person5 = new ReDianBean();
        person5.setId("8");
        person5.setIcon_url(Integer.toString(R.drawable.icon_business_user));
        person5.setServiceName("客户信息查询");
        person5.setCode(Act_UserInfo.class.getName());
        personList.add(person5);

        //添加Item到listview中
        ListViewAdapter listItemAdapter=new ListViewAdapter(this,personList,listview);

        listview.setAdapter(listItemAdapter);

        listview.setOnItemClickListener(this);

    }






    //-----------页面流量监控-----------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Tracking runs under the title "业务设置" and is closed by stopActivity in onStop.
        TrackingHelper.startActivity(this, "业务设置");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    //-----------页面流量监控-----------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the ReDianBean added in onCreate at that index.
        ReDianBean rddianBean = (ReDianBean) parent.getItemAtPosition(position);
        if(rddianBean.getCode()!=null)
        {
            Intent intent = new Intent();
            // The class name is resolved within this app's package; for example, tapping 密码修改
            // launches Act_changePassword.
            intent.setClassName(Act_BusinessSetList.this, rddianBean.getCode());
            startActivity(intent);
        }else
        {
            // Entries without a class name show a long toast instead of navigating.
            Toast.makeText(view.getContext(), "开发中.....................", Toast.LENGTH_LONG).show();
        }
    }

}
