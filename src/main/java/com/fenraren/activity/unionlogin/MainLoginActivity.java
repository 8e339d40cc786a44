/*
 * Runs the login screen, which has a phone panel (fixed-length password grid or SMS code) and a
 * broadband panel (account, password, city and sometimes an image code), switched by tabs or a
 * horizontal swipe. onCreate binds views and listeners, builds the history popups, reads intent
 * extras and registers the receiver, then switchView picks the starting panel from the window-type
 * extra. LoginAction holds the active mode. afterTextChanged, OnSubmitClick, the popups and the
 * forgot-password link all branch on it, so every panel switch must update it before the submit
 * button is refreshed. Logout state (LogoutUserName, LogoutWindowType) lets deletions clear a
 * stored password for the account that was just logged out.
 */
package com.fenraren.activity.unionlogin;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.adapter.ContactAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.asynctask.LoginNewAsyn;
import com.fenraren.asynctask.LoginRandomAsyn;
import com.fenraren.bean.Addr;
import com.fenraren.bean.ContactInfo;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_contact;
import com.fenraren.dialog.AddressSelectDialog;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.ImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.ButtonUtil;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.GridLineInput;
import com.fenraren.view.SpacingEditText;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录页面：手机登录、宽带登录、宽带关联登录
 */
public class MainLoginActivity extends BaseLoginActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher,
		ContactAdapter.PopItemClickListener, GridLineInput.OnInputStateChangeListener {
	public static final String TAG = "MainLoginActivity";
	public final static String _WINDOW_TYPE = "windowtype";
	public final static String _BINDING_ACCOUNT = "binding_account";
	// 界面类型常量
	public final static int WINDOW_TYPE_PHONE = 1;
	/**
	 * Binding mode is also the BaseWindowType value 2 that turns off swipe switching in
	 * onTouchEvent.
	 */
	public final static int WINDOW_TYPE_BINDING = 2;
	public final static int WINDOW_TYPE_BROADBAND = 3;
	public final static int WINDOW_TYPE_UNKNOW = -1;
	//动作类型常量
	private final static int LOGIN_ACTION_PW = 1;
	/**
	 * Possible values of LoginAction. PW and CODE belong to the phone panel, BINDING and BROAD to
	 * the broadband panel.
	 */
	private final static int LOGIN_ACTION_CODE = 2;
	private final static int LOGIN_ACTION_BINDING = 3;
	private final static int LOGIN_ACTION_BROAD = 4;
	public final static String _PHONELOGIN = "PHONELOGIN";
	public final static String _ADLOGIN = "ADLOGIN";
	public static final String ACTION_NEEDIMAGE_CODE = "action.mainlogin.needimgcode";
	public static final String ACTION_CONTACT_HISTORY_DELETE ="action.contact_history.delete";
	
	private final static int REQUEST_CODE_ADDR = 1;
	private String PageName = null;
	private int WindowType;// 传递过来的窗口类型
	/**
	 * Only this value is returned by getWindowType, so it must be set before each
	 * super.switchWindowType() call in switchView.
	 */
	private int BaseWindowType;// 转化成基类Activity要求的窗口类型
	/**
	 * Drives submit, popups, button colours and the forgot-password target. It starts as password
	 * mode until a panel is shown.
	 */
	private int LoginAction = LOGIN_ACTION_PW;// 具体的登录方式

	/**
	 * Source tag from the "_tag" extra, forwarded to every login task.
	 */
	private String istag = "0";// 跳转来源标记

	/**
	 * Taken from the "_is_login_type" extra and passed unchanged into the broadband login call.
	 */
	private String isAutoLogin = "0";// 是否自动登录
	/**
	 * Read once when the class loads, from the application's phone_length integer resource. It is
	 * the exact length the stripped phone number must have before submit is enabled.
	 */
	private static int PhoneLength = GdctApplication.getInstance().getResources().getInteger(R.integer.phone_length);
	// <---------------------- 手机登录窗口 --------------------->
	private View ll_block_phone;
	private SpacingEditText et_login_username;// 输入的手机号
	private View iv_login_username_delete;// 删除手机号的按钮
	private View ll_select_userpw;// 选择使用用户密码
	private RadioButton rb_userpw;
	private View ll_select_codepw;// 选择使用验证码
	private RadioButton rb_codepw;
	private View ll_switch_codepw;// 点击验证码之后显示验证码的部分
	private TextView tv_getcode;// 获取验证码按钮
	private EditText et_codepw;

	private GridLineInput gli_input;// 输入的密码

	// <---------------------- 宽带登录窗口 --------------------->
	private View ll_block_broadband;
	private EditText et_city;// 选择的城市
	private EditText et_broadband_account;
	private View iv_broadband_account_delete;// 清除输入的宽带帐号
	private EditText et_broadband_pw;
	private View rl_imgcode;// 宽带的图形验证码
	private EditText et_broadband_code;
	private ImageView iv_broadband_code;
	private TextView tv_broadband_getAccount;// 获取宽带帐号
	private CheckBox cb_autoLogin;// 自动登录
	private View rl_autoLogin;
	// <---------------------- 其他 --------------------->
	private GestureDetector leftRightSlider;
	private DBhelperManager_contact dbm_contact;
	private PopupWindow pop_phone;// 手机号码弹窗
	private ListView linkmanlv_phone;// 有数据的ListView
	private ContactAdapter adapter_phone;

	private PopupWindow pop_broadband;// 宽带账号弹窗
	private ListView linkmanlv_broadband;// 显示宽带帐号的ListView
	private ContactAdapter adapter_broadband;

	private MainLoginBroadcast loginBroadcast;// 接收图形验证码和历史联系人删除的广播

	private String LogoutUserName;// 注销登录后，获取的之前登录的用户名
	/**
	 * -1 means no logged-out account is pending. It is otherwise compared with WindowType before a
	 * stored password is wiped.
	 */
	private int LogoutWindowType=-1;//注销登录的类型

	/**
	 * When true, the back button opens the home class before finishing.
	 */
	private boolean isBackToActBase = false;// 其他页面跳转过来

	public static void startActivity(Context context, int windowtype) {
		context.startActivity(new Intent(context, MainLoginActivity.class).putExtra(_WINDOW_TYPE, windowtype));
	}

	/** 改绑跳转 */
	public static void startActivity(Context context, String bingAccount) {
		context.startActivity(new Intent(context, MainLoginActivity.class).putExtra(_WINDOW_TYPE, WINDOW_TYPE_BINDING)
				.putExtra(_BINDING_ACCOUNT, bingAccount).putExtra("_tag", ""));
	}

	/** 注销登录之后跳转 */
	public static void startActivityAfterLogout(Context mContext,boolean isBackToActBase,int windowType) {
		// Works out whether the logged-out user is the saved auto-login user, then passes that
		// flag, the user number and the window type as extras. switchView reads them back.
		// FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity context.
		if(mContext!=null){
			SharedPreferences mPrefen = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			String LogoutUserName = mPrefen.getString("userNumber", "");
			String autuLoginUser=CommonUtil.getAutoLoginUserName();
			boolean isCheckAutoLogin=LogoutUserName.equals(autuLoginUser);
			LogEx.d("logout", "退出登陆,进入退出页面:"+LogoutUserName+",是否选中自动登陆:"+isCheckAutoLogin);

			Intent intent=new Intent(mContext, MainLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("_tag", "0");
			intent.putExtra("isBackToActBase",isBackToActBase);
			intent.putExtra("isCheckAutoLogin", isCheckAutoLogin);
			intent.putExtra("LogoutUserName", LogoutUserName);
			intent.putExtra(_WINDOW_TYPE, windowType);
			mContext.startActivity(intent);
		}
	}

	/** 其他页面判断未登陆的时候，使用新任务跳转， */
	public static void startActivityNewTask(Context mContext) {
		Intent intent = new Intent(mContext, MainLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(_WINDOW_TYPE, WINDOW_TYPE_PHONE);
		intent.putExtra("_tag", "0");
		// -1 is the "not stored" default, so the currentfragment extra is only added when a
		// fragment id was saved.
		int fragmentId=mContext.getSharedPreferences("fragmentstate", Context.MODE_PRIVATE).getInt("currentfragment", -1);
		if(-1!=fragmentId)
			intent.putExtra("currentfragment", fragmentId);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because switchView and initData use the views it looks up.
		// switchView runs last so it can overwrite fields and the checkbox with logout data.
		super.onCreate(savedInstanceState);
		dbm_contact = DBhelperManager_contact.getInstance(this);
		initView();
		initPopup();
		initData();
		initBroadCast();
		CommonUtil.hidePassword();
		switchView();

		test();
	}
	
	private void switchView(){
		// An unknown or missing window type leaves every panel as laid out and BaseWindowType at
		// 0.
		WindowType = getIntent().getIntExtra(_WINDOW_TYPE, WINDOW_TYPE_UNKNOW);
		LogoutUserName=getIntent().getStringExtra("LogoutUserName");
		// A logout user name marks this window type as the one whose stored password may later be
		// cleared.
		if(!TextUtils.isEmpty(LogoutUserName)){
			LogoutWindowType=WindowType;
		}
		
		ContactInfo logoutUserInfo=dbm_contact.getLoginContactInfoByNumber(LogoutUserName);
		
		boolean checkbox_autoLogin=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkbox_autoLogin", false);
        // The auto-login box is ticked if either the logout extra or the saved preference is true.
        // For example, extra false and preference true gives a ticked box.
        boolean isCheckAutoLogin=getIntent().getBooleanExtra("isCheckAutoLogin", false);
        if(!isCheckAutoLogin) isCheckAutoLogin=checkbox_autoLogin;
		cb_autoLogin.setChecked(isCheckAutoLogin);
		
		final String bindAccount=getIntent().getStringExtra(_BINDING_ACCOUNT);
		switch (WindowType) {
		case WINDOW_TYPE_PHONE:// 手机登陆
			showPhoneBlock(true);
			BaseWindowType = WINDOW_TYPE_PHONE;
			super.switchWindowType();
			if(!TextUtils.isEmpty(LogoutUserName)){
				et_login_username.setText(LogoutUserName);
				if(logoutUserInfo!=null){
					gli_input.setInputText(logoutUserInfo.getPassWord());
				}
			}
			break;
		case WINDOW_TYPE_BINDING:
			// Binding without an account does nothing. Otherwise the broadband panel is shown with
			// a fixed, disabled account field and a hidden auto-login row.
			if (!TextUtils.isEmpty(bindAccount)) {
				PageName="关联登录";
				showPhoneBlock(false);
				BaseWindowType = WINDOW_TYPE_BINDING;
				tv_submit.setText("关联登录");		
				LoginAction = LOGIN_ACTION_BINDING;
				et_broadband_account.setText(CommonUtil.removeat(bindAccount));
				et_broadband_account.setEnabled(false);
				ButtonUtil.setButtonBlack(tv_broadband_getAccount);
				rl_autoLogin.setVisibility(View.GONE);
				super.switchWindowType();
			}
			break;
		case WINDOW_TYPE_BROADBAND:
			// The broadband window is passed to the base class as the phone type, so swiping
			// between panels stays enabled.
			BaseWindowType = WINDOW_TYPE_PHONE;
			super.switchWindowType();
			showPhoneBlock(false);
			if(!TextUtils.isEmpty(LogoutUserName)){
				et_broadband_account.setText(LogoutUserName);
				if(logoutUserInfo!=null){
					et_broadband_pw.setText(logoutUserInfo.getPassWord());
					setAreaCode(logoutUserInfo.getAreaCode());
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBroadCast();
		super.onDestroy();
	}

	private void test() {
	}

	private void initView() {
		rl_left.setOnClickListener(backClickListener);
		// <---------------------- 手机登录窗口 --------------------->
		ll_block_phone = findViewById(R.id.ll_block_phone);
		et_login_username = (SpacingEditText) findViewById(R.id.et_login_username);
		iv_login_username_delete = findViewById(R.id.iv_login_username_delete);
		ll_select_userpw = findViewById(R.id.ll_select_userpw);
		rb_userpw = (RadioButton) findViewById(R.id.rb_userpw);
		ll_select_codepw = findViewById(R.id.ll_select_codepw);
		rb_codepw = (RadioButton) findViewById(R.id.rb_codepw);
		ll_switch_codepw = findViewById(R.id.ll_switch_codepw);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		et_codepw = (EditText) findViewById(R.id.et_codepw);
		gli_input = (GridLineInput) findViewById(R.id.gli_input);

		rl_phone.setOnClickListener(this);
		rb_userpw.setOnCheckedChangeListener(this);
		rb_codepw.setOnCheckedChangeListener(this);
		ll_select_userpw.setOnClickListener(this);
		ll_select_codepw.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		et_codepw.addTextChangedListener(this);
		et_login_username.addTextChangedListener(this);
		gli_input.addTextChangedListener(this);
		gli_input.setStateChangeListener(this);
		et_login_username.setOnKeyListener(onDeleteKeyListener);
		et_login_username.setOnClickListener(this);
		iv_login_username_delete.setOnClickListener(this);
		setTextViewGrey(tv_getcode);
		
		// <---------------------- 宽带登录窗口 --------------------->
		ll_block_broadband = findViewById(R.id.ll_block_broadband);
		et_city = (EditText) findViewById(R.id.et_city);
		et_broadband_account = (EditText) findViewById(R.id.et_broadband_account);
		iv_broadband_account_delete = findViewById(R.id.iv_broadband_account_delete);
		tv_broadband_getAccount = (TextView) findViewById(R.id.tv_broadband_getAccount);
		et_broadband_pw = (EditText) findViewById(R.id.et_broadband_pw);
		rl_imgcode = findViewById(R.id.rl_imgcode);
		et_broadband_code = (EditText) findViewById(R.id.et_broadband_code);
		iv_broadband_code = (ImageView) findViewById(R.id.iv_broadband_code);
		cb_autoLogin = (CheckBox) findViewById(R.id.cb_autoLogin);
		rl_autoLogin = findViewById(R.id.rl_autoLogin);

		rl_broadband.setOnClickListener(this);
		et_city.setOnClickListener(this);
		tv_broadband_getAccount.setOnClickListener(this);
		iv_broadband_code.setOnClickListener(this);
		et_broadband_account.addTextChangedListener(this);
		et_broadband_pw.addTextChangedListener(this);
		et_broadband_code.addTextChangedListener(this);
		et_broadband_pw.setOnKeyListener(onDeleteKeyListener);
		tv_forgetpw.setOnClickListener(this);
		
		et_broadband_account.setOnKeyListener(onDeleteKeyListener);
		et_broadband_account.setOnClickListener(this);
		iv_broadband_account_delete.setOnClickListener(this);
		rl_autoLogin.setOnClickListener(this);
		cb_autoLogin.setOnCheckedChangeListener(this);
		setTextViewGrey(tv_submit);
		leftRightSlider = new GestureDetector(this, leftRightListener);

		tv_tips.setVisibility(View.VISIBLE);
		rl_autoLogin.setVisibility(View.VISIBLE);
	}

	// <---------------------- 手势滑动相关 --------------------->
	private static final float LeftRightArea = 100;// 滑动的偏移量

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In binding mode the base class handles touches. In every other mode the gesture detector
		// handles them, so a fling can switch panels.
		return 2 == BaseWindowType ? super.onTouchEvent(event) : leftRightSlider.onTouchEvent(event);
	}

	/** 左右滑动切换手机/宽带面板 */
	private GestureDetector.OnGestureListener leftRightListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling whose horizontal travel is more than 100 px switches panels. For example,
			// from x=50 to x=200 gives +150 and the phone panel, and from 300 to 120 gives -180
			// and the broadband panel. Travel between -100 and 100 changes nothing.
			float x = e2.getX() - e1.getX();
			float f = e2.getY() - e1.getY();
			if (x > LeftRightArea) {
				showPhoneBlock(true);
			} else if (x < -LeftRightArea) {
				showPhoneBlock(false);
			}
			return true;
		};
	};

	/** 返回按钮，需要时回到主页 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isBackToActBase) {
				startActivity(new Intent(mContext, CommonUtil.getHomeClass()));
			}
			finish();
		}
	};

	private void initData() {
		// Missing extras keep the "0" defaults. The city field shows the stored city and keeps its
		// area code in the view tag, which submit reads later.
		Bundle build = this.getIntent().getExtras();
		if (build != null) {
			if (build.getString("_tag") != null) {
				istag = build.getString("_tag");
			}
			if (build.getString("_is_login_type") != null) {
				isAutoLogin = build.getString("_is_login_type");
			}
			isBackToActBase=build.getBoolean("isBackToActBase", false);
		}
		et_city.setText(broadband_prefe.getString("select_city", "广州市"));
		et_city.setTag(broadband_prefe.getString("select_citycode", "020"));
	}

	private void initBroadCast() {
		loginBroadcast = new MainLoginBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NEEDIMAGE_CODE);
		filter.addAction(ACTION_CONTACT_HISTORY_DELETE);
		// Registered in onCreate and unregistered in onDestroy, so image-code and history-delete
		// broadcasts only reach a live screen.
		registerReceiver(loginBroadcast, filter);
	}

	private void unRegisterBroadCast() {
		if (loginBroadcast != null) {
			unregisterReceiver(loginBroadcast);
		}
	}

	/** 显示用户密码面板或者验证码面板 */
	private void showUserPwLayout(boolean flag) {
		if (flag) {// 由验证码到用户密码
			LoginAction = LOGIN_ACTION_PW;
			ll_switch_codepw.setVisibility(View.GONE);
			gli_input.setVisibility(View.VISIBLE);
			rl_autoLogin.setVisibility(View.VISIBLE);
		} else {// 由用户密码到验证码登陆
			LoginAction = LOGIN_ACTION_CODE;
			ll_switch_codepw.setVisibility(View.VISIBLE);
			gli_input.setVisibility(View.GONE);
			rl_autoLogin.setVisibility(View.GONE);
		}
		// Passing null refreshes only the button colours. The delete icons and popups are left
		// alone, because that part of afterTextChanged needs a real Editable.
		afterTextChanged(null);
	}

	/** true表示切换到手机面板，false表示切换到宽带面板 */
	private void showPhoneBlock(boolean flag) {
		if (flag) {
			// The phone panel returns to whichever sub-mode was last shown, judged by whether the
			// password grid is visible.
			if (View.GONE == gli_input.getVisibility()) {
				LoginAction = LOGIN_ACTION_CODE;
				rl_autoLogin.setVisibility(View.GONE);
			} else {
				LoginAction = LOGIN_ACTION_PW;
				rl_autoLogin.setVisibility(View.VISIBLE);
			}
			tabClick(tv_display_login, v_line_login);
			tabNotClick(tv_display_broadband, v_line_broadband);
			ll_block_phone.setVisibility(View.VISIBLE);
			ll_block_broadband.setVisibility(View.GONE);
			if(!et_login_username.isFocused())
				et_login_username.requestFocus();
		} else {
			LoginAction = LOGIN_ACTION_BROAD;
			tabNotClick(tv_display_login, v_line_login);
			tabClick(tv_display_broadband, v_line_broadband);
			ll_block_phone.setVisibility(View.GONE);
			ll_block_broadband.setVisibility(View.VISIBLE);
			rl_autoLogin.setVisibility(View.VISIBLE);
			if(!et_broadband_account.isFocused())
				et_broadband_account.requestFocus();
		}
		afterTextChanged(null);
	}

	private void initPopup() {
		// 初始化手机号码弹窗
		View linkView_phone = LayoutInflater.from(this).inflate(R.layout.link_popu_phone, null);
		linkmanlv_phone = (ListView) linkView_phone.findViewById(R.id.linkman_listview);
		pop_phone = new PopupWindow(linkView_phone, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_phone.setTouchable(true);
		pop_phone.setBackgroundDrawable(new ColorDrawable(0));

		// 初始化宽带账号弹窗
		View linkView_broadband = LayoutInflater.from(this).inflate(R.layout.link_popup_broad, null);
		linkmanlv_broadband = (ListView) linkView_broadband.findViewById(R.id.linkman_listview);
		linkView_broadband.setPadding(linkView_broadband.getPaddingLeft(), linkView_broadband.getPaddingTop(), DensityUtil.dip2px(this, 90),
				linkView_broadband.getPaddingBottom());
		pop_broadband = new PopupWindow(linkView_broadband, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_broadband.setTouchable(true);
		pop_broadband.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 显示已输入号码的弹出框
	 * 
	 * @param pop
	 */
	private void showPopupWindow(PopupWindow pop) {
		try {
			// Keeping the popup unfocusable leaves keyboard focus in the edit field, so typing
			// continues while suggestions show.
			pop.setFocusable(false);// popupWindow不获取焦点
			pop.setOutsideTouchable(true);
			pop.update();
			// The popup is anchored under the account field of the current panel.
			switch (LoginAction) {
			case LOGIN_ACTION_PW:
			case LOGIN_ACTION_CODE:
				pop.showAsDropDown(et_login_username);
				break;
			case LOGIN_ACTION_BINDING:
			case LOGIN_ACTION_BROAD:
				pop.showAsDropDown(et_broadband_account);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("showPopupWindow", e);
		}
	}

	private void updateSearchlist(List<ContactInfo> searchList, ContactAdapter mAdapter, ListView linkmanlv, String type) {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) linkmanlv.getLayoutParams();
		// Five or more matches cap the list at five 36dp rows so it scrolls. For example, 7
		// matches give a height of 5 rows, and 3 matches wrap their content.
		p.height = searchList != null && searchList.size() >= 5 ? DensityUtil.dip2px(this, 36) * 5
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		linkmanlv.setLayoutParams(p);
	
		// When no adapter is passed, a new one is built over searchList and attached, with this
		// activity as its click listener.
		if (mAdapter == null) {
			ContactAdapter mAdapter1;
			mAdapter1 = new ContactAdapter(this, searchList, type);
			mAdapter1.setListener(this);
			linkmanlv.setAdapter(mAdapter1);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	
	}

	/**
	 * 查询联系人
	 */
	private void getSelectLinkMan(String search, PopupWindow pop, String type) {
		// Looks up history contacts of the given type that match the typed text. It shows the
		// popup only when it is not already showing, then refills its list. No matches dismisses
		// the popup.
		List<ContactInfo> searchList = dbm_contact.getHistoryContacts(search, type);
		if (searchList != null && searchList.size() > 0) {
	
			if (pop== null) {
				showPopupWindow(pop);
			} else if (!pop.isShowing()) {
				showPopupWindow(pop);
			}
	
			if (pop == pop_phone) {
				updateSearchlist(searchList, adapter_phone, linkmanlv_phone, _PHONELOGIN);
			} else if (pop == pop_broadband) {
				updateSearchlist(searchList, adapter_broadband, linkmanlv_broadband, _ADLOGIN);
			}
	
		} else {
			pop.dismiss();
		}
	}

	/**
	 * 弹出窗口联系人单击事件,选中手机联系人
	 * 
	 * @param contactInfo
	 *            选中的联系人
	 */
	private void selectedPhone(ContactInfo contactInfo) {
		if (contactInfo != null) {
			EditText txt = null;
			String pw = contactInfo.getPassWord();
			String number = contactInfo.getNumber();
			switch (contactInfo.getType()) {
			case _PHONELOGIN:
				txt = et_login_username;
				// A phone entry with no saved password empties the grid. A saved password fills
				// the grid, and if the entry is this device's own number the auto-login box is
				// ticked.
				if (TextUtils.isEmpty(pw)) {
					gli_input.clearInputText();
				} else {
					gli_input.setInputText(pw);
					String thisPhoneNum = CommonUtil.tryGetPhone();
					if (!TextUtils.isEmpty(thisPhoneNum) && thisPhoneNum.equals(number)) {// 选择本机手机，则自动勾选自动登陆
						cb_autoLogin.setChecked(true);
					}
				}
				break;
			case _ADLOGIN:
				txt = et_broadband_account;
				// Broadband entries also restore their city from the stored area code before the
				// password field is filled.
				setAreaCode(contactInfo.getAreaCode());
				if (TextUtils.isEmpty(pw)) {
					et_broadband_pw.setText("");
				} else {
					et_broadband_pw.setText(pw);
				}
				break;
			default:
				break;
			}
			if (txt != null) {
				// Setting the text fires afterTextChanged. The cursor is then put at the end of
				// the number.
				txt.setText(number);
				txt.setSelection(number.length());
			}
		}
	}

	/** 隐藏pop */
	private void dismissPop() {
		// Each popup is dismissed only while it is showing and the activity is not finishing.
		if (pop_broadband != null && pop_broadband.isShowing() && !isFinishing()) {
			pop_broadband.dismiss();
		}
		if (pop_phone != null && pop_phone.isShowing() && !isFinishing()) {
			pop_phone.dismiss();
		}
	}

	/** 根据当前的区号将地址给填充上 */
	private void setAreaCode(String mAreaCode) {
		// The city is looked up within a fixed province. An unknown or empty code leaves the city
		// field and stored preferences unchanged.
		String cityName = CommonUtil.getCityNameByProvinceNameAndCode("广东省", mAreaCode);
		if (!TextUtils.isEmpty(cityName)) {
			broadband_prefe.edit().putString("select_city", cityName).putString("select_citycode", mAreaCode).commit();
			et_city.setText(cityName);
			et_city.setTag(mAreaCode);
		}
	}

	// <---------------------- 手机登录窗口 --------------------->
	/** 勾选变更事件 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rb_userpw:// 用户密码
			// The two radio buttons are kept exclusive by hand. Unchecking the other one calls
			// back here with isChecked false, and that call is ignored.
			if (isChecked) {
				showUserPwLayout(true);
				rb_codepw.setChecked(false);
			}
			break;
		case R.id.rb_codepw:// 动态密码
			if (isChecked) {
				showUserPwLayout(false);
				rb_userpw.setChecked(false);
			}
			break;
		case R.id.cb_autoLogin:
			// Saved so the next launch's switchView can tick the box again.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("checkbox_autoLogin", isChecked).commit(); 
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every watched field ends up here, so s may come from any of them. Checks of the specific
		// views decide what happens.
		boolean isPhone = true;
		switch (LoginAction) {
		case LOGIN_ACTION_PW:
			isPhone = true;
			String number = CommonUtil.replaceBlank(s == null ? "" : s.toString());
			// Once the focused phone field holds at least phone_length characters after blanks are
			// removed, focus moves to the password grid.
			if (number != null && PhoneLength <= number.length() && et_login_username.isFocused()) {
				gli_input.requestInputFocus();
			}
			// Password mode needs a full grid and a phone number of exactly phone_length
			// characters before submit turns orange.
			if (gli_input.isFullInput() && PhoneLength == getTextLength(et_login_username)) {
				setTextViewOrange(tv_submit);
			} else {
				setTextViewGrey(tv_submit);
			}
			break;
		case LOGIN_ACTION_CODE:
			isPhone = true;
			if (isTextEmpty(et_login_username)) {
				setTextViewGrey(tv_getcode);
				setTextViewGrey(tv_submit);
			} else {
				setTextViewOrange(tv_getcode);
				if (isTextEmpty(et_codepw)) {
					setTextViewGrey(tv_submit);
				} else {
					setTextViewOrange(tv_submit);
				}
			}
			break;
		case LOGIN_ACTION_BINDING:
		case LOGIN_ACTION_BROAD:
			isPhone = false;
			// The image-code field only counts while its row is visible, which happens after an
			// image-code broadcast.
			if (isTextEmpty(et_broadband_account) || isTextEmpty(et_broadband_pw)
					|| (View.VISIBLE == rl_imgcode.getVisibility() && isTextEmpty(et_broadband_code))) {
				setTextViewGrey(tv_submit);
			} else {
				setTextViewOrange(tv_submit);
			}
			break;
		default:
			break;
		}
		String phoneName = getTextStr(et_login_username);
		String broadName = getTextStr(et_broadband_account);
		// Delete icons and history popups react only to real edits, never to the null refresh
		// calls.
		if (s != null) {
			if (isPhone) {
				if ("".equals(phoneName))
					iv_login_username_delete.setVisibility(View.GONE);
				else
					iv_login_username_delete.setVisibility(View.VISIBLE);
				if (et_login_username.isFocused())
					getSelectLinkMan(phoneName, pop_phone, _PHONELOGIN);
			} else {
				// The binding account field is fixed, so it gets no delete icon and no history
				// popup.
				if(LOGIN_ACTION_BINDING!=LoginAction){
					if ("".equals(broadName))
						iv_broadband_account_delete.setVisibility(View.GONE);
					else
						iv_broadband_account_delete.setVisibility(View.VISIBLE);
					if (et_broadband_account.isFocused())
						getSelectLinkMan(broadName, pop_broadband, _ADLOGIN);
				}
			}
		}
	}

	// <---------------------- 监听事件 --------------------->
	@Override
	public void onClick(View v) {
		// The base class handles its shared views first, then the ids owned by this screen are
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_phone:
			showPhoneBlock(true);
			break;
		case R.id.rl_broadband:
			showPhoneBlock(false);
			break;
		case R.id.rl_autoLogin:
			// performClick goes through onCheckedChanged, so the preference is saved as well.
			cb_autoLogin.performClick();
			break;
		case R.id.tv_forgetpw:
			TrackingHelper.trkButtonClick("忘记密码");
			 switch (LoginAction) {
	            case LOGIN_ACTION_PW:
	            case LOGIN_ACTION_CODE:
	                startActivity(new Intent(this, Act_phone_forgetPassword.class));
	                break;
	            case LOGIN_ACTION_BINDING:
	            case LOGIN_ACTION_BROAD:
	                startActivity(new Intent(this, Act_broadband_forgetpw.class));
	                break;
	        }
			break;
		case R.id.et_city:// 选择地址
			TrackingHelper.trkButtonClick("选择地址");
			this.startActivityForResult(new Intent(this, AddressSelectDialog.class), REQUEST_CODE_ADDR);
			break;
		case R.id.et_broadband_account:
			getSelectLinkMan(getTextStr(et_broadband_account), pop_broadband, _ADLOGIN);
			break;
		case R.id.et_login_username:// 获取选择的手机号
			getSelectLinkMan(getTextStr(et_login_username), pop_phone, _PHONELOGIN);
			break;
		case R.id.iv_login_username_delete:// 手机号删除按钮
			et_login_username.setText("");
			// Clearing the number also drops the pending logout account, so a later delete cannot
			// wipe a stored password.
			LogoutUserName="";
			LogoutWindowType=-1;
			gli_input.clearInputText();
			break;
		case R.id.ll_select_userpw:// 选择用户密码
			TrackingHelper.trkButtonClick("客户密码");
			if (!rb_userpw.isChecked())
				rb_userpw.setChecked(true);
			break;
		case R.id.ll_select_codepw:// 选择验证码
			TrackingHelper.trkButtonClick("验证码");
			if (!rb_codepw.isChecked())
				rb_codepw.setChecked(true);;
			break;
		case R.id.tv_getcode: {// 获取验证码
			TrackingHelper.trkButtonClick("获取验证码");
			String userphone = this.getTextStr(et_login_username);
			if (TextUtils.isEmpty(userphone)) {
				Toast.makeText(this, "手机号不能为空,请重新输入", Toast.LENGTH_LONG).show();
			} else {
				tv_getcode.setText("重新获取");
				// The label changes to "get again" right away. LoginRandomAsyn then requests the
				// code for the typed number.
				new LoginRandomAsyn(this).execute(userphone);
			}
			break;
		}
		case R.id.iv_broadband_account_delete:// 删除宽带帐号
			et_broadband_account.setText("");
			break;
		case R.id.tv_broadband_getAccount:// 获取宽带账号
			TrackingHelper.trkButtonClick("获取账号");
			// Asks the server which broadband account belongs to the current network IP. getIpAsyn
			// fills in the result.
			new getIpAsyn(this).showDefaultDialog().Execute();
			break;
		case R.id.iv_broadband_code: {// 刷新验证码
			TrackingHelper.trkButtonClick("刷新验证码");
			iv_broadband_code.setImageResource(R.drawable.icon_security_code_refresh);
			// A refresh icon is shown first, then the new image code is loaded from the URL built
			// by SaveGdctApi.
			ImageLoader.loadBitMapFromUrl(iv_broadband_code, new SaveGdctApi(this).getImageValidateCodeUrl());
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address dialog reports success with result code 1. The chosen city name and area
		// code are saved and shown the same way setAreaCode does.
		if (MainLoginActivity.REQUEST_CODE_ADDR == requestCode && 1 == resultCode) {
			Addr addr = (Addr) data.getSerializableExtra("addr");
			if (addr != null) {
				broadband_prefe.edit().putString("select_city", addr.getName()).putString("select_citycode", addr.getAreatel()).commit();
				et_city.setText(addr.getName());
				et_city.setTag(addr.getAreatel());
			}
		}
	}

	@Override
	public int getContentResId() {
		return R.layout.block_login_main;
	}

	@Override
	protected int getWindowType() {
		// Set in switchView. It stays 0 if no case there matched.
		return BaseWindowType;
	}

	@Override
	String getLeftTitle() {
		return PageName;
	}

	@Override
	void OnSubmitClick(View v) {
		TrackingHelper.trkButtonClickNextSend(getTextStr(tv_submit));
		String username = this.getTextStr(et_login_username);//当前用户名
		boolean isBroadbandBinding = false;
		boolean isAutoLoginAccount = cb_autoLogin.isChecked();
		// 自动登录选项不可见时不保存登录信息
		if (View.VISIBLE != rl_autoLogin.getVisibility())
			isAutoLoginAccount = false;
		// 使用登陆按钮使用账号密码登陆,验证码登陆不保存数据库登陆数据
		LoginNewAsyn loginAsyn = new LoginNewAsyn(this);
		// Phone password logins record the account and save the login only when auto-login is
		// allowed. Code logins record nothing.
		switch (LoginAction) {
		case LOGIN_ACTION_PW: {// 服务密码面板
			String pw = gli_input.getInputText();
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pw)) {
				Toast.makeText(this, "手机号不能为空,请重新输入", Toast.LENGTH_LONG).show();
			} else {
				// The preferences file is emptied, then rewritten with just the current password
				// and number before the login starts.
				SharedPreferences pwd = getSharedPreferences("userpwdtxt", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = pwd.edit();
				editor2.clear();
				editor2.commit();
				editor2.putString("pwd", pw);
				editor2.putString("mobile", username);
				editor2.commit();
				loginAsyn.setIsSaveAccountRecod(true).setIsSaveLoginInfo(isAutoLoginAccount).ExecutePhoneLogin(username, pw, istag);
			}
			break;
		}
		case LOGIN_ACTION_CODE: {// 动态密码面板
			String code = et_codepw.getText().toString().trim();
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(code)) {
				Toast.makeText(this, "手机号或者验证码不能为空,请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				loginAsyn.setIsSaveAccountRecod(false).ExecutePhoneLoginByCode(username, code, istag);
			}
			break;
		}
		case LOGIN_ACTION_BINDING:
			// Binding falls through to the broadband branch on purpose, with only the binding flag
			// set.
			isBroadbandBinding = true;//宽带绑定登陆
		case LOGIN_ACTION_BROAD: {// 宽带面板
			Object codeTag = et_city.getTag();
			if (codeTag == null) {
				this.showErrorToast("请选择城市");
				break;
			}
			String areaCode = codeTag.toString();
			String broadbandAccount = this.getTextStr(et_broadband_account);
			String broadbandPw = this.getTextStr(et_broadband_pw);
			String imgCode = this.getTextStr(et_broadband_code);
			// The image code is sent even when its row is hidden. setIsNeedNotifyImgCode lets the
			// task ask for one through the ACTION_NEEDIMAGE_CODE broadcast.
			loginAsyn.setIsSaveLoginInfo(isAutoLoginAccount).setIsSaveAccountRecod(true).setIsBroadbandDinding(isBroadbandBinding)
				.setIsNeedNotifyImgCode(true).showDefaultDialog().Execute(broadbandAccount, broadbandPw, imgCode, "AD", isAutoLogin, istag, areaCode);
			break;
		}
		default:
			break;
		}
	}

	/** 弹出窗口联系人单击事件,选中手机联系人 */
	@Override
	public void selectPhoneByPopu(ContactInfo cinfo) {
		selectedPhone(cinfo);
		// The popup closes after the fields are filled, because setting them can show the popup
		// again.
		dismissPop();
	}

	/** 删除密码,防止自动登陆的用户被自动登陆 */
	public void clearAutoLoginUserPw(){
		String userName=null;
		// Only phone password mode and plain broadband mode can clear a password. Code and binding
		// modes return at once.
		if (LOGIN_ACTION_PW==LoginAction) {// 服务密码面板
			userName = this.getTextStr(et_login_username);
		}else if (LOGIN_ACTION_BROAD==LoginAction){
			userName=this.getTextStr(et_broadband_account);
		}else{
			return;
		}
		
		//如果当前是注销用户，且选择的是同一个用户，删除密码
		if(!TextUtils.isEmpty(LogoutUserName) && !TextUtils.isEmpty(userName) && LogoutUserName.equals(userName) && LogoutWindowType==WindowType ){
			ContactInfo autoLoginInfo=dbm_contact.getLoginContactInfoByNumber(LogoutUserName);
			if(autoLoginInfo!=null){
				autoLoginInfo.setPassWord("");
				boolean result=dbm_contact.saveHistoryContact(autoLoginInfo, new ContentValues());
				LogEx.d(TAG, "已经执行清除密码!"+result);
				// The logout markers are reset after the password is cleared, so later deletions
				// do nothing more.
				LogoutUserName=null;
				LogoutWindowType=-1;
			}
		}
	}
	
	@Override
	public void onDelete() {
		// Called by the password grid on deletion, so clearing it wipes the stored password of the
		// logged-out account.
		clearAutoLoginUserPw();
	}
	
	@Override
	public void onAfterTextChanged() {
		
	}

	/** 用于获取网络IP对应的宽带账号 */
	class getIpAsyn extends BaseAsyncTaskDialog<JsonBean> {
		public getIpAsyn(Context mContext) {
			super(mContext);
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			JsonBean bean;
			// A check result of 1 allows the IP query. Any other network state returns a local
			// bean with error code "01" and a message telling the user to type the account by
			// hand.
			if (1 == CommonUtil.checkNetWork(MainLoginActivity.this)) {
				bean = new SaveGdctApi(MainLoginActivity.this).QueryAccountByIp();
			} else {
				bean = new JsonBean();
				bean.setErrorcode("01");
				bean.setMsg("您当前连接不是家庭宽带网络，无法自动获取宽带账号，请手动输入!");
			}
			return bean;
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			super.onPostExecute(jsonBean);
			try {
				if (jsonBean != null) {
					// Code "00" means success. Only the first entry of "item" is used. An empty
					// array keeps the failure message, and a missing array or key throws into the
					// catch below.
					if ("00".equals(jsonBean.getErrorcode())) {
						// 有数据时默认选择第一个，填充城市和宽带账号
						JSONObject obj = new JSONObject(jsonBean.getResponse());
						JSONArray array = obj.getJSONArray("item");
						String msg = "查询失败!";
						if (array != null && array.length() != 0) {
							JSONObject item = array.getJSONObject(0);
							String areaCode = item.getString("areaCode");
							String account = item.getString("account");
							msg = jsonBean.getMsg();
							// The IP is saved only when an account came back. The area code is
							// applied either way.
							if (!TextUtils.isEmpty(account)) {
								et_broadband_account.setText(account);
								BroadbandManager.getInstance().saveIp(item.optString("ip"));
							}
							setAreaCode(areaCode);
						}
						Toast.makeText(MainLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
					} else {
						showErrorToast(jsonBean.getMsg());
					}
				} else {
					Toast.makeText(MainLoginActivity.this, "未知错误!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
				e.printStackTrace();
			}
		}
	}

	private View.OnKeyListener onDeleteKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) { 
			LogEx.d("test", event.toString());
			switch (keyCode) {
			case KeyEvent.KEYCODE_DEL:
				// Only the first key-down of a delete press acts, so holding the key does not
				// repeat the clearing.
				if(event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
					int vid = v.getId();
					switch (vid) {
					// Deleting in the broadband password may wipe the logged-out account's
					// password. Deleting in either account field clears its password so it cannot
					// go with another account.
					case R.id.et_broadband_pw:
						clearAutoLoginUserPw();
						break;
					case R.id.et_broadband_account:
						et_broadband_pw.setText("");
						break;
					case R.id.et_login_username:
						if(!TextUtils.isEmpty(gli_input.getInputText()))
							gli_input.clearInputText();
						break;
					}
				}
			default:
				break;
			}

			// Returning false lets the EditText still perform the deletion itself.
			return false;
		}
	};

	/** 接收图形验证码显示和历史联系人删除的广播 */
	class MainLoginBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches on the action string, which must be one of the two actions registered in
			// initBroadCast.
			switch (intent.getAction()) {
			case ACTION_NEEDIMAGE_CODE:
				String msg = intent.getStringExtra("msg");
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(MainLoginActivity.this, msg, Toast.LENGTH_LONG).show();
					// Showing the code row and loading a fresh image makes the code field
					// required, and the refresh then greys submit until it is filled.
					rl_imgcode.setVisibility(View.VISIBLE);
					iv_broadband_code.performClick();
					afterTextChanged(null);
				}
				break;
			case ACTION_CONTACT_HISTORY_DELETE:
				String number=intent.getStringExtra("number");
				// If the deleted history entry is the auto-login user, that user name is cleared
				// so it will not be logged in automatically.
				if(number!=null && number.equals(CommonUtil.getAutoLoginUserName())){
					CommonUtil.setAutoLoginUserName("");
				}
				break;
			default:
				break;
			}

		}

	}

}
