package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.bean.DiscInfo;
import com.fenraren.bean.MealBean;
import com.fenraren.net.SaveGdctApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Package change: a new grade of the main package chosen and submitted. */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    private static final String PHONE = "18913011004";

    @Before
    public void ownAccount() throws Exception {
        newAccount("18900000001", PHONE);
        JSONObject plans = ServiceScreens.backend().store.data.getJSONObject("packagePlans");
        plans.put(PHONE, new JSONObject(plans.getJSONObject("18900000001").toString()));
        logIn(PHONE, "123456");
    }

    @Test
    public void packageChangeIsSubmitted() throws Exception {
        Act_MyPackage.disInfoModel = null;
        Act_MyPackage myPackage = start(Act_MyPackage.class);
        waitUntil("the package", () -> Act_MyPackage.disInfoModel != null);
        myPackage.findViewById(R.id.btn_change).performClick();

        Act_MyPackageLX grades = follow(myPackage, Act_MyPackageLX.class);
        ListView list = (ListView) grades.findViewById(R.id.listaocan);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("乐享4G 79元套餐".equals(((MealBean) list.getAdapter().getItem(i)).getMsg())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, position);
        Act_MyPackageLX_Detail grade = follow(grades, Act_MyPackageLX_Detail.class);
        grade.findViewById(R.id.btn_bl).performClick();
        assertTrue(grade.isFinishing());

        grades.findViewById(R.id.btnOk).performClick();
        Act_MyPackageDialogLx confirm = follow(grades, Act_MyPackageDialogLx.class);
        confirm.findViewById(R.id.btnOk).performClick();
        TextView msg = (TextView) confirm.findViewById(R.id.tvmsg);
        waitUntil("the change", () -> msg.getText().toString().startsWith("您已成功更改套餐为:乐享4G 79元套餐"));

        DiscInfo plan = new SaveGdctApi(RuntimeEnvironment.getApplication()).qryLXDiscInfo("3204");
        assertEquals("79", plan.getDiscGrade());
        assertTrue(plan.getIsStartAfterToday());
    }
}
