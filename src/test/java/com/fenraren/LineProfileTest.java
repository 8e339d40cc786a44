package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.visible;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Line and profile: suspend and resume, the customer profile, call diversion. */
@RunWith(RobolectricTestRunner.class)
public class LineProfileTest {

    private backend.Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ServiceScreens.backend();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Asks the line to change with the service password and gives the message shown. */
    private static String submit(Act_ChangePhone screen, int choice) throws Exception {
        screen.findViewById(choice).performClick();
        ((CheckBox) screen.findViewById(R.id.show_pwd)).setChecked(true);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText("123456");
        screen.findViewById(R.id.dialog_warning_okbutton).performClick();
        waitUntil("the answer", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent warning = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogWarning.class.getName(), warning.getComponent().getClassName());
        return warning.getStringExtra("warningmsg");
    }

    @Test
    public void lineIsSuspendedAndResumed() throws Exception {
        JSONObject line = newAccount("18900000001", "18913000005").getJSONArray("products").getJSONObject(0);
        logIn("18913000005", "123456");

        Act_ChangePhone screen = start(Act_ChangePhone.class);
        Spinner numbers = (Spinner) screen.findViewById(R.id.spinner_Type);
        waitUntil("the numbers", () -> "18913000005".equals(numbers.getItemAtPosition(0)));
        select(numbers, 0);
        assertEquals("开通", text(screen, R.id.tv_state));

        SpinnerAdapter before = numbers.getAdapter();
        assertEquals("操作成功", submit(screen, R.id.b2));
        assertEquals("B1A", line.getString("status"));

        waitUntil("the numbers again", () -> numbers.getAdapter() != before);
        select(numbers, 0);
        assertEquals("停机", text(screen, R.id.tv_state));
        assertEquals("操作成功", submit(screen, R.id.b1));
        assertEquals("B0A", line.getString("status"));
    }

    @Test
    public void profileIsEditedAndReadBack() throws Exception {
        // a company customer (custSort "01") with a registered ID card: its agent is edited too
        JSONObject account = newAccount("18900000003", "18913000006").put("cardType", "01");
        logIn("18913000006", "112233");

        Act_UserInfo screen = start(Act_UserInfo.class);
        waitUntil("the profile", () -> "广州明达科技有限公司".equals(text(screen, R.id.tv_customer_name)));
        screen.findViewById(R.id.iv_modify).performClick();
        assertTrue(visible(screen, R.id.ll_et));
        ((TextView) screen.findViewById(R.id.et_area)).setText("广东省广州市海珠区");
        ((TextView) screen.findViewById(R.id.tv_bri_time)).setText("19800101");
        ((EditText) screen.findViewById(R.id.et_customer_name)).setText("赵六");
        ((EditText) screen.findViewById(R.id.et_card_num)).setText("440105198001011234");
        ((EditText) screen.findViewById(R.id.et_card_address)).setText("广州市海珠区新港中路3号");
        screen.findViewById(R.id.tv_finish).performClick();
        waitUntil("the saved profile", () -> account.optString("postAddr").startsWith("广东省广州市海珠区-"));
        assertEquals("广东省广州市海珠区-广州市海珠区新港中路3号", account.getString("postAddr"));
        assertEquals("赵六", account.getString("agentName"));
        assertEquals("440105198001011234", account.getString("agentCardNum"));

        Act_UserInfo again = start(Act_UserInfo.class);
        waitUntil("the profile again", () -> "广州明达科技有限公司".equals(text(again, R.id.tv_customer_name)));
        assertEquals("广东省广州市海珠区-广州市海珠区新港中路3号", text(again, R.id.et_post_addr));
        assertEquals("19800101", account.getString("birthDay"));
    }

    /** Confirms the call diversion dialog that is showing with the service password. */
    private static void confirmWithPassword() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_pass)).setText("123456");
        dialog.findViewById(R.id.check_ok).performClick();
    }

    private CallDivertActivity openCallDivert() throws Exception {
        CallDivertActivity screen = start(CallDivertActivity.class);
        Spinner numbers = (Spinner) screen.findViewById(R.id.sp_call_redirection);
        waitUntil("the numbers", () -> "18913000007".equals(numbers.getItemAtPosition(0)));
        screen.getSharedPreferences("call_set", Context.MODE_PRIVATE).edit().clear().commit();
        select(numbers, 0);
        waitUntil("the diversion", () -> screen.getSharedPreferences("call_set", Context.MODE_PRIVATE)
                .contains("unlimitedState"));
        return screen;
    }

    @Test
    public void callDiversionIsSetAndCancelled() throws Exception {
        newAccount("18900000001", "18913000007");
        logIn("18913000007", "123456");

        CallDivertActivity screen = openCallDivert();
        ((CheckBox) screen.findViewById(R.id.ck_redirectionall)).setChecked(true);
        assertTrue(visible(screen, R.id.tableRow2));
        ((EditText) screen.findViewById(R.id.et_redirectionall)).setText("13800138000");
        screen.findViewById(R.id.btn_rednext).performClick();
        confirmWithPassword();
        waitUntil("the diversion set", () -> backend.store.data.optJSONObject("callTransfers") != null
                && backend.store.data.optJSONObject("callTransfers").has("18913000007"));
        assertEquals("13800138000", backend.store.data.getJSONObject("callTransfers").getJSONObject("18913000007")
                .getString("unlimited"));

        CallDivertActivity again = openCallDivert();
        assertTrue(((CheckBox) again.findViewById(R.id.ck_redirectionall)).isChecked());
        assertEquals("13800138000", text(again, R.id.et_redirectionall));
        again.findViewById(R.id.btn_redcancle).performClick();
        confirmWithPassword();
        waitUntil("the diversion cancelled", () -> backend.store.data.optJSONObject("callTransfers")
                .optJSONObject("18913000007").optString("unlimitedState").equals("0"));
        assertEquals("", backend.store.data.getJSONObject("callTransfers").getJSONObject("18913000007")
                .getString("unlimited"));
    }
}
