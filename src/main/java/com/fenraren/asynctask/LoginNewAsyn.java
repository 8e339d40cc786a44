/*
 * Runs one login request in the background and then acts on the server's JSON reply.
 * doInBackground reads up to seven positional string parameters into fields and calls one of two
 * SaveGdctApi login checks. onPostExecute branches on "errorcode". On "00" it stores the session
 * in SharedPreferences, databases and push registrations through saveData, then routes by istag
 * and login type. On "11" or "12" it asks for a verification code and retries with a new task that
 * copies every option. Any other code, or an exception, ends in the fail and finish callbacks.
 */
package com.fenraren.asynctask;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.fenraren.Act_Charge_Log1;
import com.fenraren.Act_Charge_Log2;
import com.fenraren.Act_Wap_New;
import com.fenraren.R;
import com.fenraren.activity.broadbandarea.Act_MainBroadband;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.activity.preferential.Act_winning;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.app.Act_base;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.ContactInfo;
import com.fenraren.bean.LoginAccount;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.LogEx;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBhelperManager_contact;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.db.DBhelperManager_loginaccount;
import com.fenraren.db.Insert_Data;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.manager.MenuManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.Sp_thresholdAlert;
import com.fenraren.util.CodeDialog;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.widget.WgAction;
import com.fenraren.widget.WgService;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class LoginNewAsyn extends BaseAsyncTaskDialog<String> {
	private Activity myContext;
	private CodeDialog dialog;
	private SharedPreferences user_info;
	private SharedPreferences appPrefs;
	private SharedPreferences pushPreferences;
	/**
	 * Reads preferences through the application context, so it does not depend on the lifetime of
	 * the calling Activity.
	 */
	private SharedPreferences getSharedPreferences(String name, int mode) {
		return GdctApplication.getInstance().getSharedPreferences(name, mode);
	}
	/**
	 * Returns "" whenever params is null or shorter than index + 1, so later equals calls on the
	 * fields never see null; e.g. three params and index 5 gives "".
	 */
	private String getParam(String[] params, int index) {
		if (params != null && params.length > 0) {
			if (params.length - 1 >= index)
				return params[index];
		}
		return "";
	}
	/**
	 * Fields filled by doInBackground from params 0 to 6; onPostExecute, saveData and the
	 * code-dialog retry read them later.
	 */
	private String UserName;
	private String UserPw;
	private String Code;
	private String logintype;
	private String isAutoLogin;
	private String istag;
	private String areaCode;
	/**
	 * 不同页面的验证码处理情况
	 */
	private int codeDialogType = 0;
	
	/**
	 * When true, saveData keeps password and area code in the contact history, records the
	 * auto-login user name and registers push aliases and topics; when false those are blanked or
	 * skipped.
	 */
	private boolean isSaveLoginInfo = false;
	
	/**
	 * Only affects error "12": when true the code dialog is not shown, and for AD logins a
	 * broadcast asks the main login page to show the image code instead.
	 */
	private boolean isNeedNotifyImgCode = false;
	private BroadbandManager broadbandManager;
	
	private boolean isBroadbandDinding = false;//宽带是否只绑定
	private boolean isBroadbandDindingAutoLogin = false;//宽带绑定自动重连
	
	/**
	 * 设置登陆后调用的runnable
	 */
	private Runnable onLoginFinish;

	/**
	 * Gates the contact-history write at the start of saveData.
	 */
	private boolean isSaveAccountRecod = false;
	

	/***
	 * 登录任务，执行参数依次为：账号名称、账号密码、验证码、登录类型(2手机登录、AD宽带登录)、
	 * 是否自动登录、结果跳入页、号码地区码
	 * 
	 * @param mContext
	 */
	public LoginNewAsyn(Activity mContext) {
		// Preferences are opened once here and shared by saveData, unsubOrUnSet and onPostExecute.
		super(mContext);
		this.myContext = mContext;
		broadbandManager = BroadbandManager.getInstance();
		appPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		pushPreferences = getSharedPreferences("push_info_3.1.2",Context.MODE_PRIVATE);
	}

	/**
	 * Phone password login: login type "2", auto-login flag "5", no code and no area code.
	 */
	public void ExecutePhoneLogin(String UserName,String Pw, String istag) {
		showDefaultDialog().Execute(UserName, Pw, "","2", "5", istag, "");
	}
	
	/**
	 * SMS-code login puts the code in the password slot; flag "6" makes doInBackground call
	 * LoginCheck2 instead of LoginCheck4.
	 */
	public void ExecutePhoneLoginByCode(String UserName,String code, String istag) {
		showDefaultDialog().Execute(UserName, code, "","2", "6", istag, "");
	}
	
	/**
	 * Broadband login passes an empty istag, so no istag branch in onPostExecute matches and only
	 * the "AD" routing runs.
	 */
	public void ExcuteBroadBandLogin(String userName,String userPw, String code,String isAutoLogin,String areaCode){
		showDefaultDialog().Execute(userName, userPw, code,"AD", isAutoLogin, "",areaCode);
	}

	public Runnable getOnLoginFinish() {
		return onLoginFinish;
	}

	public LoginNewAsyn setOnLoginFinish(Runnable onLoginFinish) {
		this.onLoginFinish = onLoginFinish;
		return this;
	}
	
	/**
	 * 是否需要显示验证码
	 * @param isNeedNotifyImgCode
	 */
	public LoginNewAsyn setIsNeedNotifyImgCode(boolean isNeedNotifyImgCode){
		this.isNeedNotifyImgCode = isNeedNotifyImgCode;
		return this;
	}
	/**
	 * 是否只用作绑定，而不用登录
	 * @param isBroadbandDinding
	 */
	public LoginNewAsyn setIsBroadbandDinding(boolean isBroadbandDinding){
		this.isBroadbandDinding = isBroadbandDinding;
		return this;
	}
	/**
	 * 是否绑定后自动登录
	 * @param isBroadbandDindingAutoLogin
	 */
	public LoginNewAsyn  setIsBroadbandDindingAutoLogin(boolean isBroadbandDindingAutoLogin){
		this.isBroadbandDindingAutoLogin = isBroadbandDindingAutoLogin;
		return this;
	}
	/**
	 * 设置验证码弹框类型
	 */
	public LoginNewAsyn setCodeDialogType(int codeDialogType){
		this.codeDialogType = codeDialogType;
		return this;
	}

	private Runnable onLoginFailAction;
	/**
	 * 设置登陆fail后调用的runnable
	 */
	public Runnable getOnLoginFailAction() {
		return onLoginFailAction;
	}

	public LoginNewAsyn setOnLoginFailAction(Runnable onLoginFailAction) {
		this.onLoginFailAction = onLoginFailAction;
		return this;
	}
	
	public boolean isSaveAccountRecod() {
		return isSaveAccountRecod;
	}

	public LoginNewAsyn setIsSaveAccountRecod(boolean isSaveAccountRecod) {
		this.isSaveAccountRecod = isSaveAccountRecod;
		return this;
	}
	
	/**
	 * 是否保存登录信息（登录密码、是否保存密码和自动登录、小米推送）
	 * @param isSaveLoginInfo
	 * @return
	 */
	public LoginNewAsyn setIsSaveLoginInfo(boolean isSaveLoginInfo){
		this.isSaveLoginInfo = isSaveLoginInfo;
		return this;
	}
	
	/**
	 * Returns whether a finish callback existed; onPostExecute finishes the Activity itself only
	 * when this returns false.
	 */
	private boolean toLoginFinish(){
		if (onLoginFinish != null) {
			onLoginFinish.run();
			return true;
		}
		return false;
	}
	private boolean toLoginFailAction(){
		if (onLoginFailAction != null) {
			onLoginFailAction.run();
			return true;
		}
		return false;
	}
	
	/**
	 * 显示验证码
	 * @param type
	 * @param msg
	 * @param isImageCode
	 */
	private void showCodeDialog(final String type, String msg, final boolean isImageCode){
		// The dialog is held in a field because both the click listener and the key listener below
		// need it.
		dialog = new CodeDialog();
		dialog.showDialog(myContext, type, UserName, msg, codeDialogType,isImageCode,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 确认
				case R.id.btn_ok:
					// An empty code only shows a toast and leaves the dialog open, so the user can
					// try again.
					Code = dialog.getCode();
					if (Code.equals("")) {
						Toast.makeText(myContext,"请输入验证码", Toast.LENGTH_LONG)
								.show();
					} else {
						Code = dialog.getCode();
						// A new task is built for the retry, carrying over every callback and flag
						// so it behaves exactly like this one.
						LoginNewAsyn loginNewAsyn = new LoginNewAsyn(myContext);
						loginNewAsyn.setOnLoginFinish(getOnLoginFinish())
								.setOnLoginFailAction(getOnLoginFailAction())
								.setIsBroadbandDinding(isBroadbandDinding)
								.setIsBroadbandDindingAutoLogin(isBroadbandDindingAutoLogin)
								.setIsNeedNotifyImgCode(isNeedNotifyImgCode)
								.setCodeDialogType(codeDialogType)
								.setIsSaveAccountRecod(isSaveAccountRecod)
								.setIsSaveLoginInfo(isSaveLoginInfo);
						loginNewAsyn.showDefaultDialog();
						// isAutoLogin "6" means SMS-code login, so the entered code goes into the
						// password slot; otherwise the stored fields are resent with the new Code.
						// For logintype "1" the value here is "4", because doInBackground
						// overwrote it.
						if ("6".equals(isAutoLogin)) {
							loginNewAsyn.ExecutePhoneLoginByCode(UserName, Code, istag);
						} else {
							loginNewAsyn.Execute(UserName, UserPw, Code, logintype,isAutoLogin, istag,areaCode);
						}
						dialog.cancel();
					}
					break;
				// 取消
				case R.id.btn_cancel:
					// Cancelling still runs the finish callback, so callers waiting on it are not
					// left hanging.
					dialog.cancel();
					toLoginFinish();
					break;
				// 登录
				case R.id.tv_login:
					// Sends the user to the phone-login window and finishes the current Activity.
					myContext.startActivity(new Intent(myContext,
									MainLoginActivity.class).putExtra("_is_login_type", "-1").putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE));
					dialog.cancel();
					myContext.finish();
					break;
				}
			}
		});
		// Back without key repeat acts like Cancel; returning false lets the dialog's default back
		// handling run as well.
		dialog.getAlertDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& event.getRepeatCount() == 0) {
					dialog.cancel();
					toLoginFinish();
				}
				return false;
			}
		});
	}
	
	/**
	 * 保存相关数据
	 * @param post
	 * @throws Exception
	 */
	private void saveData(JSONObject post) throws Exception{
		// Runs before any local state is written for the new login.
		SaveGdctApi.initLogoutSessioKey();
		
		//----------------------------------------
		//保存相关数据到sqlite
		if(isSaveAccountRecod){
			// Only AD ("ADLOGIN") and phone "2" ("PHONELOGIN") logins are recorded; any other type
			// leaves type null and the history write is skipped.
			String type = null;
			if ("AD".equals(logintype)) {
				type = "ADLOGIN";
			} else if("2".equals(logintype)){
				myContext.sendBroadcast(new Intent("user.news")); 
				type = "PHONELOGIN";
			}
			if(!TextUtils.isEmpty(type)){
				DBhelperManager_contact dbm_contact = DBhelperManager_contact.getInstance(mContext);
				ContactInfo info = dbm_contact.getLoginContactInfoByNumber(UserName);
				if(info == null){
					info = new ContactInfo();
				}
				info.setNumber(UserName);
				// An existing history row for this number is reused and overwritten, so numbers
				// are not duplicated.
				if(isSaveLoginInfo){
					info.setAreaCode(areaCode);
					info.setPassWord(UserPw);
					CommonUtil.setAutoLoginUserName(UserName);
				}else{
					info.setAreaCode("");
					info.setPassWord("");
				}
				info.setIsShow("1");
				info.setType(type);
				dbm_contact.saveHistoryContact(info, new ContentValues());
			}
		}
		
		//当是宽带登录的时候，保存当前宽带账号名称和开通日期
		if ("AD".equals(logintype)) {
			// The broadband name is stored after CommonUtil.add163gd is applied, as is the
			// LoginAccount name below.
			broadbandManager.saveCurrentUserName(CommonUtil.add163gd(UserName));
			broadbandManager.saveOpendate(post.optString("opendate"));
		}
		DBhelperManager_loginaccount dbm_login = DBhelperManager_loginaccount.getInstance();
		// Read before this method rewrites "logintype" further down, so it reflects the login that
		// was active before this one.
		String loginPhonelogintype = appPrefs.getString("logintype", "");//登录类型
		String loginPhoneUserName = user_info.getString("userNumber", "");
		// True when the stored login was phone ("2") or SIM ("1"), i.e. a phone session exists to
		// bind a broadband account to.
		boolean currentLoginTypeNoBroadband = "2".equals(loginPhonelogintype)
				|| "1".equals(loginPhonelogintype);
		
		//保存宽带账号到账号管理
		if(isBroadbandDinding && currentLoginTypeNoBroadband){
			LoginAccount account = new LoginAccount();
			account.setName(CommonUtil.add163gd(UserName));
			account.setPassWord(UserPw);
			account.setLoginType(logintype);
			account.setPayType(post.getString("payType"));
			account.setAreaCode(post.getString("areaCode"));
			account.setSessionKey(post.getString("sessionkey"));
			account.setImsi(post.getString("phone"));
			account.setBindingAccount(loginPhoneUserName);
			account.setIsLogin(true);//登录
			account.setIsUpdate(false);//是否更新过
			dbm_login.insertOrUpdateByName(account);
		}else{
			//手机直接登录或者是未携带宽带登录的过程
			MenuManager menuManager = MenuManager.getInstance(mContext);
			String menuUserName = menuManager.getMenuUserName();
			String loginSussessName = post.getString("phone");
			// The menu update counter is reset only when the logged-in number differs from the
			// stored menu user, e.g. stored "" or another number.
			if(TextUtils.isEmpty(menuUserName) || !loginSussessName.equals(menuUserName)){
				menuManager.saveMenuUserName(loginSussessName);
				menuManager.resetQryTime();//用户名发生改变，清空菜单更新临界数
			}
			
			// logintype "1" marks SIM login, which keeps the other user_info keys instead of
			// clearing them.
			boolean isImsiLogin = "1".equals(logintype); 
			String _phone = post.getString("phone");//当前用户的号码
			String _payType = post.getString("payType");
			// ----------------记录登录用户区别缓存弹层 ------------------
			SharedPreferences alert = getSharedPreferences("alert", Context.MODE_PRIVATE);
			TrackingHelper.trackUserLogin(_phone, post.getString("areaCode"));
			// -----------------------------
			if (!_phone.equals(alert.getString("phone", ""))) {
				// Runs only when the phone differs from the one stored in "alert"; the boolean
				// result of dbm.update decides between updating and inserting the flow and balance
				// rows.
				DBhelperManager_flow dbm = DBhelperManager_flow.getInstance(myContext);
				if (dbm.update("2", "50","1", "1", (new SimpleDateFormat("yyyy年MM月dd日")).format(Calendar.getInstance().getTime()),"1")) {
					Insert_Data.update_Flow(myContext);
					Insert_Data.update_Balance(myContext, _payType);
				} else {
					Insert_Data.insertFlow(myContext);
					Insert_Data.insertBalance(myContext, _payType);
				}
				Sp_thresholdAlert.setDate_hasRemindTodayQieHuan(myContext);
				Sp_thresholdAlert.setFirstIn(myContext,false,"");
				SharedPreferences.Editor edAlert = alert.edit();
				edAlert.putString("phone", _phone);
				edAlert.commit();
			}
			// ------------------------------------------------------
			// 保存用户基本信息
			SharedPreferences.Editor editor = user_info.edit();
			// Non-SIM logins wipe user_info first, so no key from a previous account survives; the
			// puts below then write the new values.
			if (!isImsiLogin) {// 非SIM登录需要清空配置文件number,username……
				editor.clear();
				editor.commit();
			}
			editor.putString("userNumber", post.getString("phone"));
			editor.putString("userName", post.getString("userName"));
			editor.putString("areaCode", post.getString("areaCode"));
			editor.putString("sessid", post.getString("sessionkey"));
			editor.putString("paytype", post.getString("payType"));
			editor.putString("mintype", post.getString("phone"));
			editor.putString("custSort", post.getString("custSort"));
			editor.putString("newUpdatetime", post.getString("newUpdatetime"));
			editor.putString("birthDay", post.getString("birthDay"));//生日
			editor.putString("reserve", post.getString("reserve"));
			editor.putString("act_msg", post.getString("act_msg"));
			editor.putString("soundswitch", post.getString("soundswitch"));
			editor.commit();
			
			//保存登录的账号信息---------------------
			SharedPreferences.Editor p_Edit = appPrefs.edit();
			// Keeps the login form values; "logintype" written here is what the next saveData
			// reads as the previous login type.
			p_Edit.putString("usernumber_op", UserName);
			p_Edit.putString("password_op", UserPw);
			p_Edit.putString("logintype", logintype);
			p_Edit.putString("areaCode", areaCode);
			p_Edit.commit();
			//推送标签
			String versionName = PackageUtil.getVersionName();
			// Maps the server's payType: "0" gives "Prepaid", "1" gives "Postpaid", and any other
			// value leaves null.
			String payType = null;
			if(post.getString("payType").equals("0")){//0：预付费 1：后付费
				payType = "Prepaid";
			}else if(post.getString("payType").equals("1")){
				payType = "Postpaid";
			}
			//当是保存登录信息的时候，才实现推送
			if(isSaveLoginInfo){
				// Three cases: nothing stored means register only; a different number means
				// unregister the stored one, then register; the same number does nothing.
				SharedPreferences.Editor pushEditor = pushPreferences.edit();
				boolean diff=false;
				boolean isNull=false;
				if(pushPreferences.getString("phone", "").equals("")){
					isNull=true;
				}
				if(!pushPreferences.getString("phone", "").equals(post.getString("phone"))){
					diff=true;
				}
				//本地已注册推送的号码与当前登录号码不同时，先取消之前的注册
				if(diff&&!isNull){
					unsubOrUnSet(pushPreferences);
				}
				if(isNull||diff){
					MiPushClient.setAlias(myContext, post.getString("phone"), "phoneNumber");
					// substring(0, 7) throws for a phone shorter than seven characters; the catch
					// in onPostExecute then reports login failure.
					MiPushClient.subscribe(myContext,  post.getString("phone").substring(0, 7), "phone7");
					MiPushClient.subscribe(myContext,  post.getString("areaCode"), "areaCode");
					MiPushClient.subscribe(myContext,  versionName, "versionName");
					MiPushClient.subscribe(myContext,  "login", "login");
					MiPushClient.subscribe(myContext,  payType, "payType");
					// Old keys are cleared so the stored set always matches what was just
					// registered.
					pushEditor.clear().commit();
					pushEditor.putString("phone", post.getString("phone"));
					pushEditor.putString("phone7", post.getString("phone").substring(0, 7));
					pushEditor.putString("areaCode",post.getString("areaCode"));
					pushEditor.putString("versionName", versionName);
					pushEditor.putString("login", "login");
					pushEditor.putString("payType", payType);
					pushEditor.commit();
				}
			}
			
			
			// Written on every non-binding login, after the other preference writes.
			SharedPreferences.Editor sp_edit = appPrefs.edit();
			sp_edit.putBoolean("cb_login_op", false);
			sp_edit.putBoolean("cb_pwd_op", false);
			sp_edit.commit();
		}
	}

	/**
	 * 取消之前注册的小米推送别名和订阅
	 * @param pushPreferences 为空时读取默认推送配置
	 * @param isClearData 是否清空推送配置
	 */
	public static void unsubOrUnSet(Context myContext, SharedPreferences pushPreferences,boolean isClearData){
		// A null pushPreferences falls back to the same file the constructor opens, so static
		// callers can pass null.
		if(pushPreferences == null){
			pushPreferences = myContext.getSharedPreferences("push_info_3.1.2",
					Context.MODE_PRIVATE);
		}
		//取消之前的注册
		try {
			// Each alias or topic is removed only if a value was stored for it, so an empty file
			// makes no push calls.
			if(!TextUtils.isEmpty(pushPreferences.getString("phone", "")))
				MiPushClient.unsetAlias(myContext, pushPreferences.getString("phone", ""), "phoneNumber");
			if(!TextUtils.isEmpty(pushPreferences.getString("phone7", "")))
				MiPushClient.unsubscribe(myContext, pushPreferences.getString("phone7", ""), "phone7");
			if(!TextUtils.isEmpty(pushPreferences.getString("areaCode", "")))
				MiPushClient.unsubscribe(myContext, pushPreferences.getString("areaCode", ""), "areaCode");
			if(!TextUtils.isEmpty(pushPreferences.getString("versionName", "")))
				MiPushClient.unsubscribe(myContext, pushPreferences.getString("versionName", ""), "versionName");
			if(!TextUtils.isEmpty(pushPreferences.getString("login", "")))
				MiPushClient.unsubscribe(myContext, pushPreferences.getString("login", ""), "login");
			if(!TextUtils.isEmpty(pushPreferences.getString("payType", "")))
				MiPushClient.unsubscribe(myContext, pushPreferences.getString("payType", ""), "payType");
			
			// Clearing is optional: saveData passes false because it clears and rewrites the file
			// itself right after.
			if(isClearData){
				SharedPreferences.Editor pushEditor = pushPreferences.edit();
				pushEditor.clear().commit();
			}
		} catch (Exception e) {
			// Push failures are logged and tracked but never thrown, so callers continue whatever
			// happens.
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onPostExecute",e);
		}
	}
	/**
	 * Instance shortcut that keeps the push data, used by saveData before it registers again.
	 */
	private void unsubOrUnSet( SharedPreferences pushPreferences){
		unsubOrUnSet(myContext, pushPreferences,false);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Parameter order: user, password or code, code, login type, auto-login flag, istag, area
		// code.
		UserName = getParam(params, 0);
		UserPw = getParam(params, 1);
		Code = getParam(params, 2);
		logintype = getParam(params, 3);
		isAutoLogin = getParam(params, 4);
		istag = getParam(params, 5);
		areaCode = getParam(params, 6);
		SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
		String s = "";
		// Flag "6" (SMS-code login) sends the code URL-encoded through LoginCheck2; every other
		// flag goes through LoginCheck4.
		if ("6".equals(isAutoLogin)) {
			s = sagegdapi.LoginCheck2(UserName, URLEncoder.encode(UserPw), "6");
		}else{
			// 加入SIM选择的参数
			if("1".equals(logintype)){
			 // The overwrite stays in the field, so a code-dialog retry for a SIM login also sends
			 // "4".
			 isAutoLogin = "4";
			}
			s = sagegdapi.LoginCheck4(logintype, UserName, UserPw,isAutoLogin, Code,areaCode);
		}
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// A non-JSON result, or a missing "errorcode" or "msg", throws and lands in the catch
			// below.
			JSONObject jsonObject = new JSONObject(result);
			String strerrorcode = jsonObject.getString("errorcode");
			String msg = jsonObject.getString("msg");
			// "00" is the only success code; "11"/"12" ask for a code, and anything else is a
			// failure.
			if (strerrorcode.equals("00")) {
				// ------------------------------------------------------
				JSONObject post = jsonObject.getJSONObject("response");
				saveData(post);
				// ------------------------------------------------------
				// 登陆过后跳转
				
				if (istag.equals("0")) {
					// 首页
					Intent intent = new Intent(myContext,Act_base.class);
					// This branch is istag "0": it reopens the home screen and forwards the
					// caller's "currentfragment" extra only when one was set, so -1 means no tab
					// is chosen.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// 首页标签定位
					int fragmentId = myContext.getIntent().getIntExtra("currentfragment", -1);
					if(-1 != fragmentId){
						intent.putExtra("currentfragment", fragmentId);
					}
					intent.putExtra("RestartFragment", true);

					myContext.startActivity(intent);
				} else if (istag.equals("2")) {
					// 缴费页面
					try {
						CommonUtil.finshLast();
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("onPostExecute",e);
					}
					// saveData has just written "paytype" to user_info, so this picks the charge
					// page for the new account: "1" opens Act_Charge_Log2, anything else
					// Act_Charge_Log1.
					if (user_info.getString("paytype", "").equals("1")) {
						// 后付费
						myContext.startActivity(new Intent(myContext,
								Act_Charge_Log2.class));
					} else {
						// 预付费
						myContext.startActivity(new Intent(myContext,
								Act_Charge_Log1.class));
					}
				} else if (istag.equals("3")) {
					// 业务办理
					Act_BusinessList2.istag = true;
					// istag "3" only sets a static flag on Act_BusinessList2 and closes the
					// previous page, without starting an activity.
					try {
						CommonUtil.finshLast();
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("onPostExecute",e);
					}
				} else if (istag.equals("4")) {
					// 抽奖
					myContext.startActivity(new Intent(myContext,
							Act_winning.class).putExtra("mark", "1"));
				} else if (istag.equals("5")) {
					// 启动外部插件
					Intent intent = new Intent();
					// istag "5" starts an external component by explicit name and passes the
					// number saved by saveData as "user_id".
					intent.setComponent(new ComponentName(
							"com.liuliangjiayouzhan.plugin",
							"com.liuliangjiayouzhan.plugin.StartActivity"));
					intent.putExtra("user_id",
							user_info.getString("userNumber", ""));
					myContext.startActivity(intent);
				} else if (istag.equals("6")) {
					// 进入WAP页面
					myContext.startActivity(new Intent(myContext,Act_Wap_New.class));
				} else if (istag.equals("7")) {
					// 返回结果并关闭当前页
					myContext.setResult(Activity.RESULT_OK);
					// istag "7" returns RESULT_OK to the caller and closes this page.
					myContext.finish();
				}
				else if ("-1".equals(istag)){
					// istag "-1" forwards a TransferInfo from the launching intent, if one exists,
					// to MainTransfer; "-2" and "1" do nothing here.
					final Intent it = myContext.getIntent();
					final TransferInfo tf = (TransferInfo) it.getExtras().getSerializable("TransferInfo");
					if(tf !=null){
						MainTransfer.getInstance(myContext).toMainTransfer(tf);
					}
				}
				else if("-2".equals(istag)){
				}else if ("1".equals(istag)){
				}
				
				// After the istag step, AD logins always go to broadband; other logins run the
				// finish callback or, without one, finish the Activity.
				if ("AD".equals(logintype)) {
					// 是宽带登录，就回到宽带首页
					if (isBroadbandDindingAutoLogin) {
						// With auto-login after binding set, only the broadband manager is told,
						// and no page is opened.
						broadbandManager.sendBroadBandAutoLogin();
					}else{
						Intent intent = new Intent(myContext,
								Act_MainBroadband.class);
						// Coming from binding keeps the back stack and marks the intent; a normal
						// broadband login clears the task and refreshes the widget.
						if (isBroadbandDinding) {
							intent.putExtra("isFromBinding", true);
						} else {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							//登陆后刷新widget
							mContext.startService(new Intent(mContext, WgService.class)
									.setAction(WgAction.ACTION_APP_WIDGET_REFRESH));
						}
						myContext.startActivity(intent);
					}
				} else if(!toLoginFinish()){
					myContext.finish();
				}
				
				
				
			} else if (strerrorcode.equals("11") || "12".equals(strerrorcode)) {
				//验证码输入失败时，若为本地已注册推送的自动登录号码，删除之前的手机号推送
				String localPushPhone =  pushPreferences.getString("phone", "");
				//自动登录名称
				String auto_login_usernumber = CommonUtil.getAutoLoginUserName();
				
				// When the code check fails for the number that is both the auto-login user and
				// the registered push phone, its push registration and data are removed.
				if(!TextUtils.isEmpty(auto_login_usernumber) && !TextUtils.isEmpty(localPushPhone)){
					//错误的验证码信息是本地登录用户的信息
					if(UserName.equals(localPushPhone)&&UserName.equals(auto_login_usernumber)){
						LogEx.d("LoginNewAsyn", "因为验证码输入失败,取消注册小米推送");
						unsubOrUnSet(myContext,pushPreferences,true);
					}
				}
				// "12" means an image code is needed, "11" another code.
				boolean isImageCode = "12".equals(strerrorcode);//是否是图片验证码
				//code 错
				String type = "4";
				if("1".equals(logintype)){
					type = "4";
				}else if("2".equals(logintype)){
					type = "3";
				}
				
				// For a non-AD login with this flag set, no dialog and no broadcast follow.
				if(isImageCode && isNeedNotifyImgCode){
					if ("AD".equals(logintype)) {// 宽带
						//通知主页去显示验证码，并将msg传达过去
						myContext.sendBroadcast(new Intent("action.mainlogin.needimgcode").putExtra("msg", msg));
					}
				}else{
					// The retry starts from the dialog's OK button.
					showCodeDialog(type, msg,isImageCode);
				}
				
			} else {
				// Failure order: fail callback, then the server message (or "操作失败!"), then the
				// finish callback.
				toLoginFailAction();
				showLongToast(msg,"操作失败!");
				toLoginFinish();
			}
		} catch (Exception e) {
			// Parsing, saveData and navigation errors all end here with a generic toast and the
			// finish callback, without the fail callback.
			TrackingHelper.trkExceptionInfo("onPostExecute",e);
			LogEx.d("login", e.getMessage());
			showLongToastWidthDef("登录失败,请重试");
			toLoginFinish();
		}
	}
	
}
