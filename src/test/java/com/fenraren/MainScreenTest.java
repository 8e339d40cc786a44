package com.fenraren;

import static com.fenraren.MainScreens.pump;
import static com.fenraren.MainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.activity.password.Act_changePassword;
import com.fenraren.activity.unionlogin.Act_phone_changepassword;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.app.Act_base;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.camera.ImageViewZoomActivity;
import com.fenraren.db.Insert_Data;
import com.fenraren.flowanimator.model.PBCInfo;
import com.fenraren.flowanimator.widget.ProgressBarCircle;
import com.fenraren.util.CommonUtil;
import com.fenraren.view.CarouselLayout;
import com.fenraren.view.GridLineInput;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/** The start, login, password reset and the main screen's five tabs, against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    private backend.Backend server;

    @Before
    public void setUp() throws Exception {
        // mounted as on a phone, before MySurfingFragment reads it once when its class loads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = backend.Backend.start();
        MainScreens.runClock();
    }

    @After
    public void tearDown() {
        MainScreens.stopClock();
    }

    /** A copy of the seeded prepaid account under its own number, so a test changes only its data. */
    private String ownAccount(String phone) throws Exception {
        JSONObject copy = new JSONObject(server.store.account("18900000001").toString());
        copy.put("relaMobile", phone);
        if (copy.has("products")) {
            for (int i = 0; i < copy.getJSONArray("products").length(); i++) {
                JSONObject p = copy.getJSONArray("products").getJSONObject(i);
                if ("18900000001".equals(p.optString("number"))) {
                    p.put("number", phone).put("id", "P" + phone);
                }
            }
        }
        server.store.data.getJSONObject("accounts").put(phone, copy);
        return phone;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the phone window of the login screen; returns the screen. */
    private MainLoginActivity login(String phone, String password) throws Exception {
        return login(phone, password, false);
    }

    private MainLoginActivity login(String phone, String password, boolean autoLogin) throws Exception {
        Intent intent = new Intent(app(), MainLoginActivity.class)
                .putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE).putExtra("_tag", "0");
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, intent).setup().get();
        if (autoLogin) {
            ((CheckBox) login.findViewById(R.id.cb_autoLogin)).setChecked(true);
        }
        ((TextView) login.findViewById(R.id.et_login_username)).setText(phone);
        ((GridLineInput) login.findViewById(R.id.gli_input)).setInputText(password);
        login.findViewById(R.id.tv_submit).performClick();
        return login;
    }

    private static boolean loggedIn() {
        return !app().getSharedPreferences("user_info", 0).getString("sessid", "").isEmpty();
    }

    private Act_base main(int tabId) throws Exception {
        return mainScreen(tabId).get();
    }

    /** The main screen on that tab (0 for the first), with its controller to pause and resume it. */
    private ActivityController<Act_base> mainScreen(int tabId) throws Exception {
        ActivityController<Act_base> controller = Robolectric.buildActivity(Act_base.class,
                new Intent(app(), Act_base.class).putExtra("RestartFragment", true)).setup();
        pump(500);
        if (tabId != 0) {
            controller.get().findViewById(tabId).performClick();
            pump(500);
        }
        return controller;
    }

    private static AdapterView<?> firstList(View v) {
        if (v instanceof AdapterView && v.isShown() && ((AdapterView<?>) v).getCount() > 0) {
            return (AdapterView<?>) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the entry of that name in the first menu list shown and returns the screen it opens. */
    private static Intent openEntry(Activity main, View under, String name) throws Exception {
        final AdapterView<?>[] list = new AdapterView<?>[1];
        waitUntil("a menu list", () -> (list[0] = firstList(under)) != null);
        AdapterView<?> l = list[0];
        // what the main screen started on its own, such as its tips, goes first
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        int at = 0;
        for (int i = 0; i < l.getCount(); i++) {
            Object item = l.getAdapter().getItem(i);
            at = item instanceof OperateMenuInfo && name.equals(((OperateMenuInfo) item).getName()) ? i : at;
        }
        View row = l.getAdapter().getView(at, null, l);
        Thread.sleep(500); // CommonUtil.isFastClick drops a tap within 500 ms of the last
        row.performClick(); // the menus' rows take their own clicks
        final Intent[] started = new Intent[1];
        waitUntil("a screen opened from the menu", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the app from its launcher intent and accepts the splash's consent dialog. */
    private static Activity launch() throws Exception {
        Activity splash = startScreen();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.getWindow().findViewById(R.id.btnOk).performClick();
        return splash;
    }

    /** Opens the app from its launcher intent; the splash shows its consent dialog. */
    private static Activity startScreen() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void launcherIntentLeadsToTheMainScreen() throws Exception {
        Activity splash = launch();
        final Intent[] next = new Intent[1];
        waitUntil("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(Act_base.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void loginShowsTheUserOnTheMyTab() throws Exception {
        MainLoginActivity login = login("18900000001", "123456");
        waitUntil("the login", MainScreenTest::loggedIn);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Act_base.class.getName(), next.getComponent().getClassName());
        Act_base main = main(R.id.ll_wodetianyi);
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(name.getText().toString(), name.getText().toString().contains("张伟")
                || name.getText().toString().contains("18900000001"));
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        login("18900000001", "000000");
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(!loggedIn());
    }

    @Test
    public void passwordResetIsTakenByTheNextLogin() throws Exception {
        String phone = ownAccount("18900000021");
        Act_phone_changepassword reset = Robolectric.buildActivity(Act_phone_changepassword.class,
                new Intent(app(), Act_phone_changepassword.class).putExtra("phoneNumber", phone)).setup().get();
        ((GridLineInput) reset.findViewById(R.id.gli_input)).setInputText("246810");
        ((GridLineInput) reset.findViewById(R.id.gli_input_again)).setInputText("246810");
        reset.findViewById(R.id.tv_getcode).performClick();
        waitUntil("the SMS code", () -> server.store.data.optJSONObject("randoms") != null
                && server.store.data.optJSONObject("randoms").has(phone));
        String code = server.store.data.getJSONObject("randoms").getString(phone);
        ((TextView) reset.findViewById(R.id.et_codepw)).setText(code);
        reset.findViewById(R.id.tv_submit).performClick();
        waitUntil("the new password", () -> {
            try {
                return server.store.account(phone).getString("password").equals("246810");
            } catch (Exception e) {
                return false;
            }
        });
        login(phone, "246810");
        waitUntil("the login with the new password", MainScreenTest::loggedIn);
    }

    @Test
    public void customerPasswordChangeReachesTheAccount() throws Exception {
        String phone = ownAccount("18900000023");
        server.store.account(phone).put("custSort", "01"); // a customer the identity fields are asked of on a broadband change
        login(phone, "123456");
        waitUntil("the login", MainScreenTest::loggedIn);
        Act_changePassword change = Robolectric.buildActivity(Act_changePassword.class).setup().get();
        ((TextView) change.findViewById(R.id.et_oldpassword)).setText("123456");
        ((TextView) change.findViewById(R.id.et_newpassword)).setText("135790");
        ((TextView) change.findViewById(R.id.et_surepassword)).setText("135790");
        change.findViewById(R.id.btnOk).performClick();
        waitUntil("the new password", () -> {
            try {
                return server.store.account(phone).getString("password").equals("135790");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void homeTabShowsBalanceAndFlowAndTheBalanceReminder() throws Exception {
        launch(); // the splash measures the screen that the gauges are sized from
        login(ownAccount("18900000022"), "123456");
        waitUntil("the login", MainScreenTest::loggedIn);
        // a balance reminder above the balance, set on its settings screen, and the home tips seen; the
        // balance rows a login lays down (it only updates them when another test left the flow rows)
        Insert_Data.insertBalance(app(), "0");
        Act_yuetixing reminder = Robolectric.buildActivity(Act_yuetixing.class).setup().get();
        ((CheckBox) reminder.findViewById(R.id.rb_setting_6)).setChecked(true);
        ((TextView) reminder.findViewById(R.id.et_zidingyi)).setText("100");
        reminder.findViewById(R.id.btn_sure).performClick();
        app().getSharedPreferences("tipswindown", 0).edit().putBoolean("首页", true).commit();
        Act_base main = main(0);
        waitUntil("the balance", () -> ((TextView) main.findViewById(R.id.available)).getText().toString().contains("56.3"));
        View gauge = main.findViewById(R.id.pb_right);
        waitUntil("the flow gauge", () -> ((PBCInfo) gauge.getTag()).getFlowOdd() > 0 && gauge.getWidth() > 0);
        waitUntil("the balance reminder", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tv_ye_msg) != null
                && ((TextView) d.findViewById(R.id.tv_ye_msg)).getText().toString().contains("低于100")));
    }

    @Test
    public void tabOfANewIntentStaysAfterTheResume() throws Exception {
        ActivityController<Act_base> controller = Robolectric.buildActivity(Act_base.class,
                new Intent(app(), Act_base.class).putExtra(Act_base._TargetFragment, Act_base.BUSINESS)).setup();
        Act_base main = controller.get();
        pump(500);
        assertEquals(Act_base.BUSINESS, main.getCurrentFragmentId());
        // opened again for another tab: Android pauses it, hands on the intent and resumes it
        controller.pause().newIntent(new Intent(app(), Act_base.class).putExtra(Act_base._TargetFragment, Act_base.SERVICEAREA))
                .resume();
        pump(500);
        assertEquals(Act_base.SERVICEAREA, main.getCurrentFragmentId());
        // the user's own choice of tab holds when the screen comes back
        Thread.sleep(500); // CommonUtil.isFastClick drops a tap within 500 ms of the last
        main.findViewById(R.id.ll_home).performClick();
        controller.pause().resume();
        pump(500);
        assertEquals(Act_base.HOME, main.getCurrentFragmentId());
    }

    @Test
    public void backOnTheStartNoticeLeavesTheApp() throws Exception {
        Activity splash = startScreen();
        ShadowDialog.getLatestDialog().onBackPressed();
        pump(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginStaysAfterTheOwnNumberIsCharged() throws Exception {
        String phone = ownAccount("18900000024");
        login(phone, "123456", true);
        waitUntil("the login", MainScreenTest::loggedIn);
        assertEquals(phone, CommonUtil.getAutoLoginUserInfo().getNumber());
        Act_ChargeNew charge = Robolectric.buildActivity(Act_ChargeNew.class).setup().get();
        waitUntil("the own number's account", () -> charge.findViewById(R.id.btnone).isEnabled());
        charge.findViewById(R.id.btnone).performClick();
        waitUntil("the confirmation", () -> shadowOf(charge).getNextStartedActivity() != null);
        assertEquals(phone, CommonUtil.getAutoLoginUserInfo().getNumber());
    }

    @Test
    public void bannerLoopEndsWithTheMainScreen() throws Exception {
        ActivityController<Act_base> controller = mainScreen(0);
        ExecutorService loop = CarouselLayout.pool;
        waitUntil("the banner loop", () -> ((ThreadPoolExecutor) loop).getActiveCount() > 0);
        controller.pause().stop().destroy();
        waitUntil("the loop's end", loop::isTerminated);
    }

    @Test
    public void businessTabShowsItsMenuAndOpensAnEntry() throws Exception {
        login("18900000001", "123456");
        waitUntil("the login", MainScreenTest::loggedIn);
        Act_base main = main(R.id.ll_business);
        // 我的优惠 of 费用查询, a screen only the server's menu names
        Intent opened = openEntry(main, main.findViewById(R.id.lv_detail), "我的优惠");
        assertEquals(Act_MyYouHui.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void serviceAreaTabShowsItsMenuAndOpensAnEntry() throws Exception {
        Act_base main = main(R.id.ll_servicearea);
        // 客户服务, a screen only the server's menu names
        Intent opened = openEntry(main, main.findViewById(R.id.sal_customer), "客户服务");
        assertEquals(Act_ServiceList.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void shopTabLoadsTheMallPage() throws Exception {
        Act_base main = main(R.id.ll_shop);
        WebView web = (WebView) main.findViewById(R.id.webView);
        waitUntil("the mall page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1"));
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("天翼商城"));
        // a scanned mall link opens the mall's page, which the backend serves too
        main.findViewById(R.id.iv_scan).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "http://gd.189.cn/gdzt.htm?type=sjsc"));
        Activity shop = Robolectric.buildActivity(WebViewShopActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(page(shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl()).contains("天翼商城"));
    }

    @Test
    public void backOnAnotherTabLeavesTheHiddenMallPageAlone() throws Exception {
        ActivityController<Act_base> controller = mainScreen(R.id.ll_shop);
        Act_base main = controller.get();
        WebView web = (WebView) main.findViewById(R.id.webView);
        waitUntil("the mall page", () -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).setCanGoBack(true); // a link followed in the page
        Thread.sleep(500); // CommonUtil.isFastClick drops a tap within 500 ms of the last
        main.findViewById(R.id.ll_home).performClick();
        // another screen opened from the home tab and closed again
        controller.pause().resume();
        pump(500);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(web).getGoBackInvocations());
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myTabShowsPointsAndLogsOut() throws Exception {
        String phone = ownAccount("18900000022");
        login(phone, "123456");
        waitUntil("the login", MainScreenTest::loggedIn);
        Act_base main = main(R.id.ll_wodetianyi);
        TextView points = (TextView) main.findViewById(R.id.tv_used_point);
        waitUntil("the points", () -> points.getText().toString().contains("2350"));
        // a picture from the gallery, framed on the crop screen and uploaded, shows as the avatar (red), another as the background (blue)
        String[] uploaded = {"userPicAddr", "bgPicAddr"};
        int[] views = {R.id.iv_headicon, R.id.iv_background}, colours = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            File picture = new File(app().getCacheDir(), uploaded[i] + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            main.findViewById(views[i]).performClick();
            pump(100);
            ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_gallery).performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            Intent crop = shadowOf(main).getNextStartedActivity();
            Activity zoom = Robolectric.buildActivity(ImageViewZoomActivity.class, crop).setup().get();
            zoom.findViewById(R.id.save_btn).performClick();
            shadowOf(main).receiveResult(crop, shadowOf(zoom).getResultCode(), null);
            // uploaded as /upload?type=1 for the avatar, type=2 for the background
            String field = uploaded[i], type = "_" + (i + 1) + "_";
            waitUntil("the upload", () -> server.store.account(phone).optString(field).contains(type));
            ImageView view = (ImageView) main.findViewById(views[i]);
            int colour = colours[i] & 0xffc0c0c0;
            waitUntil("the picture shown", () -> {
                Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                return (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xffc0c0c0) == colour;
            });
        }
        main.findViewById(R.id.btn_logout).performClick();
        pump(200);
        assertTrue(!loggedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("- -", points.getText().toString());
    }
}
