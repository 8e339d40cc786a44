package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Old home screen: MainNewActvity shows the logged-in user and the balance. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Test
    public void oldHomeShowsTheLoggedInUsersBalance() throws Exception {
        newAccount("18900000001", "18913014003").put("balance", 8820);
        logIn("18913014003", "123456");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("userName", "张伟").commit();
        MainNewActvity home = start(MainNewActvity.class);
        TextView balance = (TextView) home.findViewById(R.id.tv_fy2);
        waitUntil("the balance", () -> balance.getText().length() > 0);
        assertEquals("88.20", balance.getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tvUserName)).getText().toString().contains("张伟"));
        assertEquals("注销", ((TextView) home.findViewById(R.id.btn_login)).getText().toString());
    }
}
