/*
 * Shows the broadband account page: balance, line and boosted speeds, line type, open date, and
 * buttons for package, password and stop services. onCreate picks a display mode from the login
 * state held by BroadbandManager, then intiDataByMode sets the screen for that mode. In the two
 * broadband modes, initBroadbandInfo starts three AsyncTasks that each fill their own labels. In
 * phone-only mode, GetIPTVAsyn loads the broadband accounts linked to the phone and offers a
 * chooser. The BroadbandMode field is shared by updateAccount, the back-key handling and the click
 * handling, and a registered receiver refreshes the speeds, switches mode or forces a logout when
 * broadcasts arrive.
 */
package com.fenraren.activity.broadbandarea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.Act_ChargeNew;
import com.fenraren.Act_Wap;
import com.fenraren.R;
import com.fenraren.activity.qualityapplications.BroadRecevier;
import com.fenraren.activity.unionlogin.Act_VerificationInfo;
import com.fenraren.activity.unionlogin.Act_broadband_forget_custom_pw;
import com.fenraren.activity.unionlogin.Act_broadband_modifypassword;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.app.Act_base;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.asynctask.LoginNewAsyn;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.LoginAccount;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.LogEx;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBhelperManager_loginaccount;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.dialog.ListItemSelectDialog;
import com.fenraren.listener.IUpdateObserver;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.manager.DialogManager;
import com.fenraren.manager.LoginStateObserver;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveHeartBeatService;
import com.fenraren.net.broadbandarea.ImproveInfoResponse;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.thread.MenuThread;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ImgTxtLineLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered with LoginStateObserver in onCreate; updateView and requestData are its
 * IUpdateObserver callbacks, which reset the page to its not-logged-in defaults.
 */
public class Act_MainBroadband extends BaseLeftTitleActivity implements IUpdateObserver
{
	/**
	 * Text shown by setDisplayTxt in place of any empty value, and used when the manager has no
	 * open date.
	 */
	private final static String UNKNOWSTRING = "未知";
	/**
	 * Kept in a field because the confirm dialog's click listener reads it after onClick has
	 * returned.
	 */
	int windowType_cache;
	private final static String TAG = "Act_MainBroadband";
	private static final String PageName = "我的宽带";
	private View tv_isPhoneTips;
	private BroadbandManager manager;
	/**
	 * Set by ExcuseBindingAccountLogin so that BindingAccountLoginFail can find the account it
	 * must unbind.
	 */
	private LoginAccount toBindingAccount;
	/**
	 * Filled by GetIPTVAsyn and set back to null by requestData; updateAccount counts a null list
	 * as zero accounts.
	 */
	private List<LoginAccount> bindUserAccountList;

	private View rl_diaplay_account;
	private View iv_diaplay_arrow;
	private TextView tv_account;
	private TextView tv_chargenum, tv_charge;
	private TextView tv_speed_upload, tv_speed_download;
	private View rl_speeduping;
	private TextView tv_speeduping, tv_speeduping_download;
	private TextView tv_broadbandState, tv_broadbandTime;
	private View ll_broadband_others;
	private TextView tv_broadbandTaocanSpeed, tv_broadbandSupportSpeed, tv_broadbandExpSpeed, tv_broadbandType,
			tv_Maxspeed, tv_Maxspeed_download;
	private ImageView iv_broadband_others;
	private View tv_currentTaoCan, tv_historyTaoCan;
	private ImgTxtLineLayout itl_broadband_process, itl_broadband_pwreset, itl_broadband_pwchange, itl_broadband_stop,
			itl_guangqian_process;
	private ImgTxtLineLayout itl_broadband_speedup;
	/**
	 * Static, so it is shared by every instance; set just before logging out from the switch-login
	 * dialog, then read and cleared in onNewIntent.
	 */
	private static boolean ISFROMLOGOUT = false;
	private boolean isFromBinding;
	/**
	 * Values stored in BroadbandMode; no constant has the value 3.
	 */
	public static final int BroadbandMode_NOTLOGIN = 0;
	public static final int BroadbandMode_ONLY_PHONE = 1;
	public static final int BroadbandMode_ONLY_BROAND = 2;
	public static final int BroadbandMode_BINDING_UPDATE_INFO = 4;
	private int BroadbandMode;
	private String UserName;
	private String areaCode;
	private boolean isBroanband;
	private ImproveInfoResponse broadbandInfo;
	private BroadbandInfoUpdateReceiver updateReceiver;
	private ImproveProduct improveProduct;
	/**
	 * Both totals are rebuilt from scratch on each broadband info response: auto products are
	 * summed and the largest manual speed-up is added.
	 */
	private int maxUpSpeed = 0;
	private int maxUpQosRate = 0;
	/**
	 * Read from preferences with "01" as the default; "01" sends password change and stop service
	 * through Act_VerificationInfo first.
	 */
	private String custSort;
	/**
	 * Resolved once when the class loads, so GdctApplication.getInstance() must already return the
	 * application at that point.
	 */
	public static final String defalut_str = GdctApplication.getInstance().getResources()
			.getString(R.string.defalut_display_string);// 默认的请求失败显示值
	/**
	 * type and proCode are parallel lists, one entry per manual speed-up product in response
	 * order; both stay null until the first info response and are passed to Act_BroadbandPackage.
	 */
	private ArrayList<String> type;
	private ArrayList<String> proCode;
	private MainTransfer transfer;
	private DBhelperManager_operatemenu dbm_operatemenu;
	private DBhelperManager_loginaccount dbm_account;
	private NotRefreshReceiver notRefreshReceiver;
	/**
	 * Becomes true once NotRefreshReceiver fires and is never reset in this class; while true,
	 * info refreshes no longer send heartbeat start broadcasts.
	 */
	private boolean notRefsh = false;
	/**
	 * Given to LoginNewAsyn as its failure action; it marks the chosen account unbound, deletes
	 * its row, and opens the login screen prefilled with the account name.
	 */
	private Runnable	BindingAccountLoginFail	=	new	Runnable()	{
		@Override
		public	void	run()	{
			if	(toBindingAccount	!=	null)	{
				toBindingAccount.setIsBinding(false);
				dbm_account.deleteById(toBindingAccount.getId());
				MainLoginActivity.startActivity(Act_MainBroadband.this,	toBindingAccount.getName());
			}
		}
	};
	/**
	 * Runs after MenuThread finishes. It finds the menu row registered under this class name,
	 * parses its params JSON, and wraps the improveProduct string in an Intent so the same
	 * manager.initImproveProductData path used by onCreate can read it. A missing key or bad JSON
	 * is only logged and tracked.
	 */
	private Runnable	onMenuUpdateSuccess	=	new	Runnable()	{
		@Override
		public	void	run()	{
			String modelString = Act_MainBroadband.class.getName();
			TransferInfo transferinfo = dbm_operatemenu.getAllInfoByComponentName(modelString);
			if (transferinfo != null)
			{
				try
				{
					JSONObject params = new JSONObject(transferinfo.getParams());
					manager.initImproveProductData(new Intent().putExtra("improveProduct",
							params.getString("improveProduct")));
				} catch (Exception	e)	{
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("run",	e);
				}
			}
		}
	};

	/*
	 * 获取宽带信息的异步任务类
	 */
	class UpdateBroadbandInfoAsyn	extends	AsyncTask<String,	Void,	ImproveInfoResponse>	{

		@Override
		protected	ImproveInfoResponse	doInBackground(String...	params)	{
			// params[0] is the current UserName passed by the caller.
			return	new	SaveGdctApi(Act_MainBroadband.this)	//
					.requestAllBroadbandInfo(params[0],	"",	"002",	"");

		}

		/**
		 * A null result leaves every label as it was; otherwise the response is stored on the
		 * application and announced with a "refresh_date" broadcast before the labels are filled.
		 */
		protected	void	onPostExecute(ImproveInfoResponse	result)	{
			broadbandInfo	=	result;
			if	(broadbandInfo	!=	null)	{
				GdctApplication.getInstance().setImproveInfoResponse(broadbandInfo);
				sendBroadcast(new Intent("refresh_date"));
				tv_account.setText(broadbandInfo.getDialAccount());
				setSpeed("上传",	broadbandInfo.getUpRate(),	tv_speed_upload);
				setSpeed("下载",	broadbandInfo.getLineSpeed(),	tv_speed_download);
				// The maximum download label is filled from getUpSpeed, while the download label
				// above uses getLineSpeed.
				setSpeed("下载",	broadbandInfo.getUpSpeed(),	tv_Maxspeed_download);
				// Adds 4096 only when the access type string equals "光纤"; for example an upRate of
				// 1024 gives 5120, which kb2Display formats.
				setSpeed("上传",	broadbandInfo.getUpRate()	+	(("光纤".equals(broadbandInfo.getAccessTypeStr()))	?	4096	:	0),
						tv_Maxspeed);
				// 更新提速信息列表
				maxUpSpeed = 0;
				maxUpQosRate = 0;
				int maxUpSpeed_Auto = 0;// 自动提速产品的提速带宽之和
				int maxUpQosRate_Auto = 0;
				type = new ArrayList<>();
				proCode = new ArrayList<>();
				for	(int	i	=	0;	i	<	broadbandInfo.getImproveProducts().size();	i++)	{
					// The field is overwritten on each pass, so after the loop it holds the last
					// product in the list.
					improveProduct	=	broadbandInfo.getImproveProducts().get(i);
					if	("Y".equals(improveProduct.getAutoQosFlag()))	{
						maxUpSpeed_Auto	+=	improveProduct.getUpSpeed();
						maxUpQosRate_Auto	+=	improveProduct.getUpQosRate();
					}
					if	("Y".equals(improveProduct.getIsSpeedup())	&&	"N".equals(improveProduct.getAutoQosFlag()))	{
						if	(maxUpSpeed	<	improveProduct.getUpSpeed())	{
							maxUpSpeed	=	improveProduct.getUpSpeed();
						}
						if	(maxUpQosRate	<	improveProduct.getUpQosRate())	{
							maxUpQosRate	=	improveProduct.getUpQosRate();
						}
						// Registered lazily, at most once per instance, the first time a manual
						// speed-up product is seen; onDestroy unregisters it only if it was
						// created.
						if	(notRefreshReceiver	==	null)	{
							notRefreshReceiver	=	new	NotRefreshReceiver();
							IntentFilter	improFilter	=	new	IntentFilter(Act_BroadbandPackage.NOTREFRESH);
							registerReceiver(notRefreshReceiver,	improFilter);
						}
						// A start broadcast goes out for each manual product on every refresh
						// until notRefsh becomes true.
						if	(!notRefsh)	{
							notifyService(true,	improveProduct);
						}
						type.add(improveProduct.getUpDownType());
						proCode.add(improveProduct.getProdCode());
					}
				}
				maxUpSpeed	=	maxUpSpeed	+	maxUpSpeed_Auto;
				maxUpQosRate	=	maxUpQosRate	+	maxUpQosRate_Auto;
				// The boosted row is hidden only when both totals are zero or below.
				if	(maxUpSpeed	<=	0	&&	maxUpQosRate	<=	0)	{
					rl_speeduping.setVisibility(View.GONE);
				}	else	{
					rl_speeduping.setVisibility(View.VISIBLE);
					setSpeed("上传",	maxUpQosRate,	tv_speeduping);
					setSpeed("下载",	maxUpSpeed,	tv_speeduping_download);
				}
			}
		}
	}

	/**
	 * Listens for Act_BroadbandPackage.NOTREFRESH and, after the base class handles the broadcast,
	 * sets notRefsh.
	 */
	class	NotRefreshReceiver	extends	BroadRecevier	{

		@Override
		public	void	onReceive(Context	context,	Intent	intent)	{
			super.onReceive(context,	intent);
			notRefsh	=	true;
		}

	}

	/*
	 * 获取剩余金额的异步任务类
	 */
	class ChargeAsyn extends AsyncTask<String, Void, JsonBean>
	{
		@Override
		protected JsonBean doInBackground(String... params)
		{
			// Called with UserName, areaCode, "AD" and "5BC" from initBroadbandInfo.
			return new SaveGdctApi(Act_MainBroadband.this).chargeOne(params[0], params[1], params[2], params[3]);

		}

		protected void onPostExecute(JsonBean result)
		{
			// A null result or any error code other than "00" leaves the balance label showing its
			// previous text.
			if (result == null || !"00".equals(result.getErrorcode()))
			{
				return;
			} else
			{
				try
				{
					JSONObject j = new JSONObject(result.getResponse());
					// The balance is divided by 100 and printed as a double; for example "12345"
					// shows "123.45" and "1200" shows "12.0". A missing key throws and is caught
					// below.
					tv_chargenum.setText(Double.parseDouble(j.getString("balanceTotal")) / 100 + "");
				} catch (Exception e)
				{
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}
		}
	}

	/*
	 * 获取宽带速率信息的异步任务类
	 */
	class UpdateUserInfoAsyn	extends	AsyncTask<String,	Void,	JsonBean>	{

		@Override
		protected	JsonBean	doInBackground(String...	params)	{
			// Authenticates with the binding session key and IMSI held by the manager, so it takes
			// no params and does not use UserName.
			return	new	SaveGdctApi(Act_MainBroadband.this,	manager.getBindingBroadBandSessionKey(),	manager
					.getBindingBroadBandImsi()).QueryAdslSpeed();

		}

		protected	void	onPostExecute(JsonBean	result)	{
			try	{
				if	(result	==	null	||	!"00".equals(result.getErrorcode()))	{
					return;
				}	else	{
					JSONObject	j	=	new	JSONObject(result.getResponse());
					// optString gives "" for a missing key, which setDisplayTxt then replaces with
					// UNKNOWSTRING.
					setDisplayTxt(tv_broadbandTaocanSpeed,	j.optString("comboSpeed"));
					setDisplayTxt(tv_broadbandSupportSpeed,	j.optString("pipSpeed"));
					setDisplayTxt(tv_broadbandExpSpeed,	j.optString("expSpeed"));
					String	type	=	j.optString("pipType");
					String	displayType	=	"";
					// Only "1" and "2" map to a label; any other pipType leaves "" and the label
					// shows UNKNOWSTRING.
					if	("1".equals(type))	{
						displayType	=	"铜线接入";
					}	else	if	("2".equals(type))	{
						displayType	=	"光纤接入";
					}
					setDisplayTxt(tv_broadbandType,	displayType);
				}
			}	catch	(Exception	e)	{
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onPostExecute",	e);
			}
		}
	}

	/*
	 * 获取电话对应的宽带账号列表的异步任务类
	 */
	class GetIPTVAsyn extends BaseAsyncTaskDialog<List<BuessBean>>
	{
		/**
		 * Set through the fluent showSelectDialog call before Execute; when false, the list is
		 * loaded without opening the chooser.
		 */
		private boolean showSelectDialog = false;

		public GetIPTVAsyn(Context mContext)
		{
			super(mContext);
		}

		public GetIPTVAsyn showSelectDialog(boolean showSelectDialog)
		{
			this.showSelectDialog = showSelectDialog;
			return this;
		}

		@Override
		protected List<BuessBean> doInBackground(String... params)
		{
			return new SaveGdctApi(mContext).GetIPTV("AD-WLAN");
		}

		/**
		 * Keeps only entries whose intro passes isEndOf163gd. Each kept entry is matched against a
		 * stored account bound to the current phone user: a match is marked bound, and otherwise a
		 * new unbound account is built. An empty or null result shows a toast and leaves the old
		 * list untouched, and updateAccount always runs at the end.
		 */
		protected void onPostExecute(List<BuessBean> result)
		{
			super.onPostExecute(result);
			int i = 0;
			String name = "";
			if (result == null || result.size() <= 0)
			{
				showLongToastWidthDef("未查询到相关宽带账号");
			} else
			{
				bindUserAccountList = new ArrayList<LoginAccount>();
				String phoneUser = manager.getcurrentLoginPhoneUserName();
				for (BuessBean b : result)
				{
					if (CommonUtil.isEndOf163gd(b.getBs_Intro()))
					{
						name = b.getBs_Intro();
						LoginAccount account = dbm_account.getBindingBroadbandAccount(name, phoneUser);
						if (account == null)
						{
							account = new LoginAccount();
							account.setName(name);
							account.setBindingAccount(phoneUser);
							account.setIsBinding(false);
						} else
						{
							account.setIsBinding(true);
							account.setName(name);
						}
						bindUserAccountList.add(account);
					}
				}
				// When entries arrive but none pass the filter, the list stays empty rather than
				// null, and the toast repeats.
				i = bindUserAccountList.size();
				if (i == 0)
				{
					showLongToastWidthDef("未查询到相关宽带账号");
				}
				if (showSelectDialog)
					showSelectAccountDialog();
			}

			updateAccount();
		}
	}

	/**
	 * Logs in with the name stripped by remove163gd, the stored password and area code, and the
	 * type "5"; on failure LoginNewAsyn runs BindingAccountLoginFail.
	 */
	private void ExcuseBindingAccountLogin(LoginAccount bindingaccount)
	{
		toBindingAccount = bindingaccount;
		new LoginNewAsyn(this).setOnLoginFailAction(BindingAccountLoginFail)
				.setIsBroadbandDinding(true).setIsBroadbandDindingAutoLogin(true)
				.ExcuteBroadBandLogin(CommonUtil.remove163gd(bindingaccount.getName()), bindingaccount.getPassWord(), "",
						"5", bindingaccount.getAreaCode());
	}

	/**
	 * Must run before intiDataByMode, which writes to these widgets; the listener on
	 * rl_diaplay_account is later replaced or removed by updateAccount.
	 */
	private void initView()
	{
		tv_isPhoneTips = findViewById(R.id.tv_isPhoneTips);
		rl_diaplay_account = findViewById(R.id.rl_diaplay_account);
		iv_diaplay_arrow = findViewById(R.id.iv_diaplay_arrow);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_chargenum = (TextView) findViewById(R.id.tv_chargenum);
		tv_charge = (TextView) findViewById(R.id.tv_charge);
		tv_speed_upload = (TextView) findViewById(R.id.tv_speed_upload);
		tv_speed_download = (TextView) findViewById(R.id.tv_speed_download);
		tv_Maxspeed = (TextView) findViewById(R.id.tv_Maxspeed);
		tv_Maxspeed_download = (TextView) findViewById(R.id.tv_Maxspeed_download);
		rl_speeduping = findViewById(R.id.rl_speeduping);
		tv_speeduping = (TextView) findViewById(R.id.tv_speeduping);
		tv_speeduping_download = (TextView) findViewById(R.id.tv_speeduping_download);
		tv_broadbandState = (TextView) findViewById(R.id.tv_broadbandState);
		tv_broadbandTime = (TextView) findViewById(R.id.tv_broadbandTime);
		ll_broadband_others = findViewById(R.id.ll_broadband_others);
		tv_broadbandTaocanSpeed = (TextView) findViewById(R.id.tv_broadbandTaocanSpeed);
		tv_broadbandSupportSpeed = (TextView) findViewById(R.id.tv_broadbandSupportSpeed);
		tv_broadbandExpSpeed = (TextView) findViewById(R.id.tv_broadbandExpSpeed);
		tv_broadbandType = (TextView) findViewById(R.id.tv_broadbandType);
		iv_broadband_others = (ImageView) findViewById(R.id.iv_broadband_others);
		tv_currentTaoCan = findViewById(R.id.tv_currentTaoCan);
		tv_historyTaoCan = findViewById(R.id.tv_historyTaoCan);
		itl_broadband_process = (ImgTxtLineLayout) findViewById(R.id.itl_broadband_process);
		itl_guangqian_process = (ImgTxtLineLayout) findViewById(R.id.itl_guangqian_process);
		itl_broadband_speedup = (ImgTxtLineLayout) findViewById(R.id.itl_broadband_speedup);
		itl_broadband_pwchange = (ImgTxtLineLayout) findViewById(R.id.itl_broadband_pwchange);
		itl_broadband_pwreset = (ImgTxtLineLayout) findViewById(R.id.itl_broadband_pwreset);
		itl_broadband_stop = (ImgTxtLineLayout) findViewById(R.id.itl_broadband_stop);

		rl_diaplay_account.setOnClickListener(this);
		tv_charge.setOnClickListener(this);
		iv_broadband_others.setOnClickListener(this);
		tv_currentTaoCan.setOnClickListener(this);
		tv_historyTaoCan.setOnClickListener(this);
		itl_broadband_process.setOnClickListener(this);
		itl_guangqian_process.setOnClickListener(this);
		itl_broadband_speedup.setOnClickListener(this);
		itl_broadband_pwchange.setOnClickListener(this);
		itl_broadband_pwreset.setOnClickListener(this);
		itl_broadband_stop.setOnClickListener(this);
		// tv_title_right comes from the base class and is the switch-login button handled in
		// onClick.
		tv_title_right.setVisibility(View.VISIBLE);

	}

	/**
	 * Resets the page to phone-only mode (1 is BroadbandMode_ONLY_PHONE) but keeps
	 * bindUserAccountList, so onNewIntent can reopen the chooser; updateAccount then shows the
	 * orange prompt if the list has entries.
	 */
	private void clearUserData()
	{
		UserName = "";
		areaCode = "";
		isBroanband = false;
		BroadbandMode = 1;
		manager.setOnlyBroadbandLogin(false);
		rl_head_left.setOnClickListener(backToAct_base);
		itl_broadband_speedup.setLayoutEnable(false);
		itl_broadband_pwreset.setLayoutEnable(false);
		itl_broadband_pwchange.setLayoutEnable(false);
		itl_broadband_stop.setLayoutEnable(false);
		tv_account.setText("");
		tv_chargenum.setText(defalut_str);
		tv_speed_upload.setText(defalut_str);
		tv_speed_download.setText(defalut_str);
		tv_Maxspeed_download.setText(defalut_str);
		tv_Maxspeed.setText(defalut_str);
		rl_speeduping.setVisibility(View.GONE);
		tv_broadbandState.setText(defalut_str);
		tv_broadbandTime.setText(defalut_str);
		tv_broadbandTaocanSpeed.setText(defalut_str);
		tv_broadbandSupportSpeed.setText(defalut_str);
		tv_broadbandExpSpeed.setText(defalut_str);
		tv_broadbandType.setText(defalut_str);
		updateAccount();
	}

	/*
	 * 登录成功后，启动加载宽带信息的异步任务
	 */
	private void initBroadbandInfo()
	{
		tv_isPhoneTips.setVisibility(View.GONE);
		tv_broadbandState.setText("正常");
		new ChargeAsyn().execute(UserName, areaCode, "AD", "5BC");
		new UpdateBroadbandInfoAsyn().execute(UserName);
		new UpdateUserInfoAsyn().execute();
		String opendate = manager.getOpendate();
		if (TextUtils.isEmpty(opendate))
		{
			opendate = UNKNOWSTRING;
		}
		setDisplayTxt(tv_broadbandTime, opendate);

		updateAccount();
		itl_broadband_speedup.setLayoutEnable(true);
		itl_broadband_pwreset.setLayoutEnable(true);
		itl_broadband_pwchange.setLayoutEnable(true);
		itl_broadband_stop.setLayoutEnable(true);
	}

	/*
	 * 不同模式下的页面加载显示
	 */
	private void intiDataByMode(int mode)
	{
		BroadbandMode = mode;
		intiDataByMode(true);
	}

	/**
	 * With userOldMode false, the mode is derived in this order: broadband login gives ONLY_BROAND
	 * with name and area; otherwise a phone login gives BINDING_UPDATE_INFO if binding info
	 * exists, else ONLY_PHONE; otherwise NOTLOGIN. While isFromBinding is true, dbm_account.init()
	 * is skipped.
	 */
	private void intiDataByMode(boolean userOldMode)
	{
		boolean isleftTitle = true;
		if (!isFromBinding)
		{
			dbm_account.init();
			isFromBinding = false;
		}
		if (!userOldMode)
		{
			isBroanband = manager.isbroadbandLogin();
			if (isBroanband)
			{
				BroadbandMode = BroadbandMode_ONLY_BROAND;
				UserName = manager.getCurrentUserName();
				areaCode = manager.getAreaCode();
			} else if (CommonUtil.isLogin(this))
			{
				if (manager.isBindingAccountLoginInfoNotEmpty())
				{
					BroadbandMode = BroadbandMode_BINDING_UPDATE_INFO;
				} else
				{
					BroadbandMode = BroadbandMode_ONLY_PHONE;
				}
			} else
			{
				BroadbandMode = 0;
			}
		}

		// The manager flag mirrors the mode, and the "login_sessionkey_faild" handler reads it to
		// decide whether to log out.
		if (BroadbandMode_ONLY_BROAND == BroadbandMode)
		{
			manager.setOnlyBroadbandLogin(true);
		} else
		{
			manager.setOnlyBroadbandLogin(false);
		}

		switch (BroadbandMode)
		{
		case BroadbandMode_NOTLOGIN:
			itl_broadband_speedup.setLayoutEnable(false);
			itl_broadband_pwreset.setLayoutEnable(false);
			itl_broadband_pwchange.setLayoutEnable(false);
			itl_broadband_stop.setLayoutEnable(false);
			break;
		case BroadbandMode_ONLY_PHONE:
			tv_isPhoneTips.setVisibility(View.VISIBLE);
			itl_broadband_speedup.setLayoutEnable(false);
			itl_broadband_pwreset.setLayoutEnable(false);
			itl_broadband_pwchange.setLayoutEnable(false);
			itl_broadband_stop.setLayoutEnable(false);
			new GetIPTVAsyn(this).showSelectDialog(true).showDefaultDialog().Execute();
			break;
		// Broadband-only users cannot leave this page: the back icon is hidden, the left header is
		// disabled and the title moves to the middle; MenuThread then triggers
		// onMenuUpdateSuccess.
		case BroadbandMode_ONLY_BROAND:
			isleftTitle = false;
			iv_back.setVisibility(View.INVISIBLE);
			rl_head_left.setOnClickListener(null);
			rl_head_left.setClickable(false);
			initBroadbandInfo();
			new MenuThread(this, onMenuUpdateSuccess).start();
			break;
		// isBroanband is set so the package and history buttons work. UserName keeps its previous
		// value when no binding info is stored, and bindUserAccountList may still be null when it
		// is passed to updateIsBinding.
		case BroadbandMode_BINDING_UPDATE_INFO:
			isBroanband = true;
			if (manager.isBindingAccountLoginInfoNotEmpty())
			{
				UserName = manager.getBindingBroadbandAccount().getName();
				areaCode = manager.getBindingBroadbandAccount().getAreaCode();
			}
			manager.updateIsBinding(bindUserAccountList);
			initBroadbandInfo();
			break;
		default:
			break;
		}
		if (isleftTitle)
			switchToLeftTitle();
		else
			switchToMidTitle();
	}

	/*
	 * 广播
	 */
	private void initBroadCast()
	{
		updateReceiver = new BroadbandInfoUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("improve.success");
		filter.addAction("improve.product.state.change");
		filter.addAction("broadband.binding.login");
		filter.addAction("login_sessionkey_faild");
		filter.addAction("login_binding_sessionkey_faild");
		// Only senders holding GdctApplication.BROADCAST_PERMISSION can deliver these five
		// actions.
		registerReceiver(updateReceiver, filter, GdctApplication.BROADCAST_PERMISSION, null);
	}

	/**
	 * 释放BroadCast
	 */
	private void unRegisterBroadCast()
	{
		// updateReceiver is null only if onCreate did not reach initBroadCast.
		if (updateReceiver != null)
		{
			unregisterReceiver(updateReceiver);
		}
	}

	class BroadbandInfoUpdateReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			String actionName = intent.getAction();
			// Reloads the speeds with the current UserName after a product state change or a
			// successful speed-up.
			if ("improve.product.state.change".equals(actionName) || "improve.success".equals(actionName))
			{
				// 宽带停启或订购提速包之后的网络热更新带宽状态
				new UpdateBroadbandInfoAsyn().execute(UserName);
			} else if ("broadband.binding.login".equals(actionName))
			{
				// Set before the mode switch so that intiDataByMode skips dbm_account.init().
				isFromBinding = true;
				intiDataByMode(BroadbandMode_BINDING_UPDATE_INFO);
			} else if ("login_binding_sessionkey_faild".equals(actionName))
			{// 当前sessionkey是缓存的而且出错时
				// Acts only when the broadcast carries the bound account; the relaunch intent's
				// extra is handled in onNewIntent, which clears the page and reopens the chooser.
				LoginAccount bindingAccount = (LoginAccount) intent.getSerializableExtra("bindingAccount");
				if (bindingAccount != null)
				{
					LogEx.cd("logout", "执行---关联的账号退出登录");
					Intent reStartIntent = new Intent(context, Act_MainBroadband.class);
					reStartIntent.putExtra("isBroadBandLogout", true);
					startActivity(reStartIntent);
					SaveGdctApi.resetAndMarkLogoutSessionKey(intent.getStringExtra("sessionkey"));// 标记已退出的SessionKey，防止无效退出
				}
			} else if ("login_sessionkey_faild".equals(actionName))
			{
				// A session failure logs out only when the user is logged in with broadband alone;
				// in phone-based modes it is ignored here.
				if (manager.isOnlyBroadbandLogin())
				{// 仅宽带账号登录时才执行退出
					LogEx.cd("logout", "执行---仅仅是宽带账号退出登录");
					Toast.makeText(Act_MainBroadband.this, "请重新登陆", Toast.LENGTH_SHORT).show();
					MainLoginActivity.startActivityAfterLogout(Act_MainBroadband.this, true, 3);
					CommonUtil.Logout(Act_MainBroadband.this, false);
					SaveGdctApi.resetAndMarkLogoutSessionKey(intent.getStringExtra("sessionkey"));// 标记已退出的SessionKey，防止无效退出
				}

			}
		}
	}

	/**
	 * The left-header action outside broadband-only mode: it opens Act_base and finishes this
	 * page.
	 */
	private View.OnClickListener backToAct_base = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			startActivity(new Intent(Act_MainBroadband.this, Act_base.class));
			finish();
		}
	};

	private boolean canNotGoBack()
	{
		return BroadbandMode == BroadbandMode_ONLY_BROAND;
	}

	/**
	 * Three paths: a logout extra clears the data and reopens the chooser if accounts are known;
	 * an isFromBinding extra reloads in binding mode; a pending ISFROMLOGOUT re-derives the mode
	 * and clears the flag. Exceptions in the logout path are swallowed.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		boolean isBroadBandLogout = false;
		if (intent != null)
			isBroadBandLogout = intent.getBooleanExtra("isBroadBandLogout", false);
		if (isBroadBandLogout)
		{
			try
			{
				intent.putExtra("isBroadBandLogout", false);
				Toast.makeText(Act_MainBroadband.this, "您的宽带账号已在他处登录，请确保安全并重新选择账号登录", Toast.LENGTH_LONG).show();
				clearUserData();
				if (bindUserAccountList != null && bindUserAccountList.size() >= 1)
					showSelectAccountDialog();
			} catch (Exception ex)
			{

			}
		} else
		{
			isFromBinding = false;
			if (intent != null)
				isFromBinding = intent.getBooleanExtra("isFromBinding", false);

			if (isFromBinding)
				intiDataByMode(BroadbandMode_BINDING_UPDATE_INFO);
			else if (ISFROMLOGOUT)
			{
				intiDataByMode(false);
				ISFROMLOGOUT = false;
			}
		}
	}

	/**
	 * Order matters: the manager must exist before initImproveProductData, isFromBinding must be
	 * read before intiDataByMode because it gates dbm_account.init(), and initView must run before
	 * any mode setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LoginStateObserver.addObserver(this);
		startService(new Intent(Act_MainBroadband.this, ImproveHeartBeatService.class));
		manager = BroadbandManager.getInstance();
		transfer = MainTransfer.getInstance(this);
		dbm_operatemenu = DBhelperManager_operatemenu.getInstance(this);
		dbm_account = DBhelperManager_loginaccount.getInstance();
		isFromBinding = getIntent().getBooleanExtra("isFromBinding", false);
		manager.initImproveProductData(getIntent());
		custSort = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("custSort", "01");
		initView();
		intiDataByMode(false);
		initBroadCast();
		test();
	}

	private void test()
	{
	}

	@Override
	protected void onDestroy()
	{
		unRegisterBroadCast();
		if (notRefreshReceiver != null)
		{
			unregisterReceiver(notRefreshReceiver);
		}
		super.onDestroy();
	}

	/**
	 * In broadband-only mode every key event goes to CommonUtil.ExitApp and true is returned.
	 * Otherwise a back key-down clicks the left header, and all other events, including back
	 * key-up, go to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean canExit = true;
		if (canNotGoBack())// 屏蔽返回键
		{
			CommonUtil.ExitApp(this, event);
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			rl_head_left.performClick();
		} else
		{
			canExit = super.dispatchKeyEvent(event);
		}
		return canExit;
	}

	@Override
	public void onClick(View v)
	{
		// The superclass handles its own views first, such as the title bar.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_title_right:
			/**
			 * 未登录时直接跳转登录界面，否则确认后退出当前账号再跳转登录界面
			 */
			TrackingHelper.trkButtonClickNextSend("切换登陆");
			// Not logged in (-100) opens login directly; phone-only uses 3 and every other mode
			// uses 1, and both of those confirm and log out first.
			windowType_cache = 1;
			switch (BroadbandMode)
			{
			case BroadbandMode_NOTLOGIN:
				windowType_cache = -100;
				break;
			case BroadbandMode_ONLY_PHONE:
				windowType_cache = 3;
				break;
			default:
				break;
			}
			if	(-100	==	windowType_cache)	{
				MainLoginActivity.startActivityAfterLogout(this, canNotGoBack(), windowType_cache);
			}	else	{
				DialogTwoLineMsg.showDialog(this,	true,	"切换登陆",	"确定退出当前账号?",	new	BaseDialog.DialogClickListener()	{
					@Override
					public	void	onClick(View	v)	{
						super.onClick(v);
						dialog.cancel();
						ISFROMLOGOUT	=	true;
						CommonUtil.Logout(Act_MainBroadband.this,	true);
						MainLoginActivity.startActivityAfterLogout(Act_MainBroadband.this,	canNotGoBack(),
								windowType_cache);
					}
				});
			}
			break;
		case R.id.rl_diaplay_account:
			TrackingHelper.trkButtonClick("选择账号");
			if (bindUserAccountList != null && bindUserAccountList.size() >= 1)
				showSelectAccountDialog();
			break;
		case R.id.tv_charge:
			TrackingHelper.trkButtonClickNextSend("充值");
			startActivity(new Intent(this, Act_ChargeNew.class).putExtra("logintype", "AD").putExtra(
					"broadbandAccount", (TextUtils.isEmpty(UserName) ? "" : CommonUtil.add163gd(UserName))));
			break;
		case R.id.iv_broadband_others:
			TrackingHelper.trkButtonClick("宽带更多");
			if (ll_broadband_others.getVisibility() == View.VISIBLE)
			{
				ll_broadband_others.setVisibility(View.GONE);
				iv_broadband_others.setImageResource(R.drawable.icon_arrow_down);
			} else
			{
				ll_broadband_others.setVisibility(View.VISIBLE);
				iv_broadband_others.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case R.id.tv_currentTaoCan:
			TrackingHelper.trkButtonClickNextSend("当前套餐");
			// Package and history need a broadband account (isBroanband); phone-only users get a
			// toast instead.
			if (isBroanband)
			{
				Intent intent = new Intent(this, Act_BroadbandPackage.class);
				intent.putExtra("UserName", UserName);
				intent.putStringArrayListExtra("UP_TYPE", type);
				intent.putStringArrayListExtra("PRO_CODE", proCode);
				startActivity(intent);
			} else
			{
				Toast.makeText(this, "请切换为宽带登陆", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_historyTaoCan:
			TrackingHelper.trkButtonClickNextSend("历史套餐");
			if (isBroanband)
				Act_BroadbandHistory.startActivity(this, UserName);
			else
				Toast.makeText(this, "请切换为宽带登陆", Toast.LENGTH_SHORT).show();
			break;
		case R.id.itl_broadband_process:
			TrackingHelper.trkButtonClickNextSend("宽带办理");
			// The action opens only when toHideMenuByName returns false.
			if	(!transfer.toHideMenuByName("宽带办理"))	{
				Act_Wap.startActivity(this,	"6");
			}
			break;
		case R.id.itl_guangqian_process:
			TrackingHelper.trkButtonClickNextSend("光纤办理");
			if	(!transfer.toHideMenuByName("光纤办理"))	{
				transfer.toSimpleWeb(getString(R.string.url_guangqian_process),	"光纤办理");
			}
			break;
		case R.id.itl_broadband_speedup:
			TrackingHelper.trkButtonClickNextSend("宽带提速");
			Act_BroadbandImprove.startActivity(this, UserName);
			break;
		case R.id.itl_broadband_pwchange:
			TrackingHelper.trkButtonClickNextSend("修改拨号密码");
			// Customers of sort "01" verify their identity first, and TITLE tells the verification
			// screen which action follows.
			if ("01".equals(custSort))
			{
				Intent intent = new Intent(this, Act_VerificationInfo.class);
				intent.putExtra("UserName", UserName);
				intent.putExtra("TITLE", "修改拨号密码");
				startActivity(intent);
			} else
			{
				Act_broadband_modifypassword.startActivity(this, UserName);
			}
			LogEx.i("sss", UserName);
			break;
		case R.id.itl_broadband_pwreset:
			TrackingHelper.trkButtonClickNextSend("重置客户密码");
			startActivity(new Intent(this, Act_broadband_forget_custom_pw.class));
			break;
		case R.id.itl_broadband_stop:
			TrackingHelper.trkButtonClickNextSend("停机服务");
			if ("01".equals(custSort))
			{
				Intent intent = new Intent(this, Act_VerificationInfo.class);
				intent.putExtra("UserName", UserName);
				intent.putExtra("TITLE", "验证身份");
				startActivity(intent);
			} else
			{
				Act_BroadbandStopOrStart.startActivity(this, UserName);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected int getContentResId()
	{
		return R.layout.act_main_broadband;
	}

	@Override
	protected String getLeftTitle()
	{
		return PageName;
	}

	/**
	 * Prefixes the label to kb2Display's text for the value; a null view is skipped.
	 */
	private void setSpeed(String str, int value, TextView tv)
	{
		if (tv != null)
			tv.setText(str + CommonUtil.kb2Display(value));
	}

	/**
	 * Empty or null text becomes UNKNOWSTRING before it is shown.
	 */
	private void setDisplayTxt(TextView tv, String str)
	{
		if (TextUtils.isEmpty(str))
		{
			str = UNKNOWSTRING;
		}
		if (tv != null)
			tv.setText(str);
	}

	/**
	 * 显示账号选择框
	 */
	private void showSelectAccountDialog()
	{
		// Does nothing when the list is empty or when DialogManager reports that this activity is
		// not running, which avoids opening a dialog on a closing page.
		if (bindUserAccountList != null && bindUserAccountList.size() > 0)
		{

			if (DialogManager.isActRunning(this))
			{
				ListItemSelectDialog.showBroadAccount(this, bindUserAccountList, AccountSelectListener);
			}
		}
	}

	/**
	 * 账号选择对话框监听
	 */
	private BaseDialog.DialogClickListener	AccountSelectListener	=	new	BaseDialog.DialogClickListener()	{

		@Override
		public	void	onClick(View	v)	{
			LogEx.d(TAG,	"onClick");
			dialog.cancel();
			LoginAccount	account	=	(LoginAccount)	v.getTag();
			if	(account	!=	null)	{
				if	(account.isBinding())	{
					if	(account.IsLogin())	{
						if	(account.isUpdate())	{
							intiDataByMode(BroadbandMode_BINDING_UPDATE_INFO);
						}	else	{
							intiDataByMode(false);
						}
					}	else	{
						ExcuseBindingAccountLogin(account);
					}
				}	else	{
					MainLoginActivity.startActivity(Act_MainBroadband.this,	account.getName());
				}
			}
		}
	};

	/**
	 * 更新账号控件的显示
	 */
	private void updateAccount()
	{
		int AccountSize = bindUserAccountList == null ? 0 : bindUserAccountList.size();
		boolean HasBindingAccount = manager.isBindingAccountLoginInfoNotEmpty();
		boolean isDefaultDisplay = false;// 是否显示默认值
		switch (BroadbandMode)
		{
		case BroadbandMode_NOTLOGIN:
			isDefaultDisplay = true;
			break;
		case BroadbandMode_ONLY_PHONE:
			if (AccountSize == 0)
			{
				isDefaultDisplay = true;
			} else if (AccountSize > 0)
			{
				isDefaultDisplay = false;
				AccountSize = -1;
			}
			break;
		case BroadbandMode_ONLY_BROAND:
			isDefaultDisplay = false;
			AccountSize = -2;
			break;
		case BroadbandMode_BINDING_UPDATE_INFO:
			isDefaultDisplay = false;
			break;
		default:
			break;
		}

		if (isDefaultDisplay)
		{
			tv_account.setText(defalut_str);
			tv_account.setOnClickListener(null);
			iv_diaplay_arrow.setVisibility(View.INVISIBLE);
		} else
		{

			String tv_str = "";
			int textColor = getResources().getColor(R.color.grey_6);
			boolean isShowArrow = false;
			if (AccountSize == -1)
			{
				tv_str = "选择账号";
				textColor = getResources().getColor(R.color.orange_1);
				isShowArrow = true;
			} else if (AccountSize == -2)
			{
				tv_str = UserName;
				isShowArrow = false;
			} else if (AccountSize == 1)
			{
				tv_str = (HasBindingAccount ? manager.getBindingBroadbandAccount().getName() : "");
				isShowArrow = false;
			} else if (AccountSize >= 2)
			{
				tv_str = (HasBindingAccount ? manager.getBindingBroadbandAccount().getName() : "");
				isShowArrow = true;
			}

			tv_account.setTextColor(textColor);
			tv_account.setText(tv_str);
			iv_diaplay_arrow.setVisibility(isShowArrow ? View.VISIBLE : View.INVISIBLE);
			// The row is clickable only while the arrow is visible.
			rl_diaplay_account.setOnClickListener(isShowArrow ? this : null);
		}

	}

	/**
	 * Puts the page back into not-logged-in mode with default texts and disabled actions, restores
	 * the back icon and left-title layout, and always returns true.
	 */
	@Override
	public boolean updateView()
	{
		UserName = "";
		areaCode = "";
		isBroanband = false;
		BroadbandMode = 0;
		manager.setOnlyBroadbandLogin(false);
		tv_isPhoneTips.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		rl_head_left.setOnClickListener(backToAct_base);
		itl_broadband_speedup.setLayoutEnable(false);
		itl_broadband_pwreset.setLayoutEnable(false);
		itl_broadband_pwchange.setLayoutEnable(false);
		itl_broadband_stop.setLayoutEnable(false);
		iv_diaplay_arrow.setVisibility(View.GONE);
		tv_isPhoneTips.setVisibility(View.GONE);
		tv_account.setText("");
		tv_chargenum.setText(defalut_str);
		tv_speed_upload.setText(defalut_str);
		tv_speed_download.setText(defalut_str);
		tv_Maxspeed_download.setText(defalut_str);
		tv_Maxspeed.setText(defalut_str);
		rl_speeduping.setVisibility(View.GONE);
		tv_broadbandState.setText(defalut_str);
		tv_broadbandTime.setText(defalut_str);
		tv_broadbandTaocanSpeed.setText(defalut_str);
		tv_broadbandSupportSpeed.setText(defalut_str);
		tv_broadbandExpSpeed.setText(defalut_str);
		tv_broadbandType.setText(defalut_str);
		updateAccount();
		switchToLeftTitle();
		return true;
	}

	@Override
	public boolean requestData()
	{
		// Drops the cached account list and the application-wide info response, so the next load
		// starts from nothing.
		bindUserAccountList = null;
		GdctApplication.getInstance().setImproveInfoResponse(null);
		return true;
	}

	/**
	 * 通知长连接服务开始或停止心跳包发送
	 * 
	 * @param start 为true时开始发送，否则停止全部心跳
	 * @param improveProduct 开始发送时使用的提速产品
	 */
	protected void notifyService(boolean start, ImproveProduct	improveProduct)	{
		// Start sends empty address and port along with the product's code, type and name and the
		// manager's current account; stop ignores improveProduct, so it may be null then.
		Intent intent;
		if (start)
		{
			intent = new Intent(ImproveHeartBeatService.CMD_START_HEART_BEAT);
			intent.putExtra("ipAddr", "");
			intent.putExtra("port", "");
			intent.putExtra("prodCode", improveProduct.getProdCode());
			intent.putExtra("pro_type", improveProduct.getUpDownType());
			intent.putExtra("productName", improveProduct.getProdName());
			intent.putExtra("dialAccount", manager.getCurrentUserName());
		} else
		{
			intent = new Intent(ImproveHeartBeatService.CMD_STOP_ALL_HEART_BEAT);
		}
		sendBroadcast(intent);
	}
}
