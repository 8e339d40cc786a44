/*
 * Shows the detail page of one audio book, a grid of related books, and buttons to listen, buy the
 * book or subscribe to its channel monthly. onResume starts IreadModelAsyn, which fetches the
 * detail XML for strid through SaveGdctApi, parses it into the sax field and then, on the UI
 * thread, stores the parsed model, fills the views through showdata and builds the grid. Tapping a
 * grid item swaps strid and reloads the page. The buy and subscribe buttons confirm in a custom
 * dialog and then run BuyBllAsyn or BuyAllOrderAsyn, which share the dialog field for their
 * progress spinner and report the server's answer through DialogWarning. All button clicks are
 * ignored until a model has loaded.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.IsReadBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.IsReadDetail;
import com.fenraren.util.ParserXML;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;
import java.util.List;

public class IreadDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Full-screen spinner, shown instead of lymain while a detail load is running.
	 */
	private View mProgressIndicator;
	private LinearLayout lymain;

	private GridView mGridView;
	private GridAdapter gdadapter;

	private ProgressDialog dialog;
	private Context thiscontext;

	private IsReadDetail sax;
	private IsReadBean model;

	/**
	 * Id of the book whose detail is shown. Sent to the detail, purchase and voice requests, and
	 * replaced when a related book is tapped.
	 */
	private String strid;

	/**
	 * Label of the subscribe button. Its text doubles as the subscription state: "包月" means not
	 * subscribed. It is set by showdata and flipped after a successful order.
	 */
	private TextView btnby;
	/**
	 * Original text of the buy button's label. showdata restores it for paid books after an
	 * earlier book set it to "免费" or "已购买".
	 */
	private CharSequence btngmLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("爱阅读");
		SetBodyConten(getLayoutInflater().inflate(R.layout.ireaddetail, null));

		thiscontext = this;

		Bundle bundle = getIntent().getExtras();
		// Without an "_id" extra, strid keeps its previous value.
		if (bundle != null && bundle.getString("_id") != null) {
			strid = bundle.getString("_id");
		}

		mProgressIndicator = findViewById(R.id.fullscreen_loading_indicator);
		lymain = (LinearLayout) findViewById(R.id.lymain);

		mGridView = (GridView) findViewById(R.id.maingrid_menu);
		mGridView.setOnItemClickListener(this);

		findViewById(R.id.btnvoice).setOnClickListener(this);
		findViewById(R.id.btngm).setOnClickListener(this);
		// The label is taken from child index 1 of the button's RelativeLayout, and the same index
		// is used everywhere the label is changed.
		btngmLabel = ((TextView) ((RelativeLayout) findViewById(R.id.btngm))
				.getChildAt(1)).getText();

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.btnby);
		rl.setOnClickListener(this);
		btnby = (TextView) rl.getChildAt(1);
	}

	@Override
	public void onClick(View view) {
		// Every branch below reads model, so taps before a detail has loaded, or after a failed
		// load, do nothing.
		if (model == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.btnvoice:
			Intent intent = new Intent();
			intent.setClass(thiscontext, IreadVoiceActivity.class);
			intent.putExtra("_id", strid);
			intent.putExtra("_title", model.getTitle());
			startActivity(intent);

			// Logs a listen action (type "1") on a separate thread. Any exception is only reported
			// to TrackingHelper and never reaches the UI.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
						gdctapi.AddLog("1", model.getListenPrice(),
								model.getTitle(), "爱阅读");
					} catch (Exception err) {
						TrackingHelper.trkExceptionInfo("run", err);
					}
				}
			}).start();// 启动一个线程

			break;

		case R.id.btngm:
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.show();

			// 注意：不能在AlertDialog.show()方法前，否则不起作用
			// 最好将要显示的内容，写一个页面布局.然后再设置成dialog的布局
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog);

			// These ids are looked up in the dialog's window, because they belong to
			// R.layout.dialog and not to the activity layout.
			TextView tv_tip = (TextView) window.findViewById(R.id.tv_tip);
			TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			TextView tv_ok = (TextView) window
					.findViewById(R.id.tv_ok);
			TextView tv_cancel = (TextView) window
					.findViewById(R.id.tv_cancel);

			tv_tip.setText("温馨提示");
			// The listen price is stored in hundredths. For example, "250" parses to 250.0 and
			// divides to 2.5, so the text reads "订购本书需要支付2.5元,确认订购?".
			tv_content.setText("订购本书需要支付"
					+ Double.parseDouble(model.getListenPrice()) / 100
					+ "元,确认订购?");

			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the purchase. When it finishes, it shows the server's message and
					// reloads the detail so the buy button reflects the purchase.
					new BuyBllAsyn().execute(strid);
					SharedPreferences setedit = getSharedPreferences(
							"user_info", Context.MODE_PRIVATE);
					DecimalFormat df = new DecimalFormat("0.00");

					// Logs the purchase (type "2") off the UI thread, in the same way as the
					// listen log.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								SaveGdctApi gdctapi = new SaveGdctApi(
										thiscontext);
								gdctapi.AddLog("2", model.getListenPrice(),
										model.getTitle(), "爱阅读");
							} catch (Exception err) {
								TrackingHelper.trkExceptionInfo("run", err);
							}
						}
					}).start();// 启动一个线程

					// The confirm dialog closes at once, while the purchase continues in its own
					// task with its own progress dialog.
					DialogManager.tryCloseDialog(alertDialog);
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.tryCloseDialog(alertDialog);
				}
			});

			break;

		case R.id.btnby:
			final AlertDialog alertDialogs = new AlertDialog.Builder(this)
					.create();
			alertDialogs.show();

			// 注意：不能在AlertDialog.show()方法前，否则不起作用
			// 最好将要显示的内容，写一个页面布局.然后再设置成dialog的布局
			Window windows = alertDialogs.getWindow();
			windows.setContentView(R.layout.dialog);

			TextView tv_tips = (TextView) windows.findViewById(R.id.tv_tip);
			TextView tv_contents = (TextView) windows
					.findViewById(R.id.tv_content);
			TextView tv_oks = (TextView) windows
					.findViewById(R.id.tv_ok);
			TextView tv_cancels = (TextView) windows
					.findViewById(R.id.tv_cancel);

			// The current label decides the offer. "包月" offers a subscription, and any other text
			// offers to cancel it.
			if (btnby.getText().toString().trim().equals("包月")) {
				tv_tips.setText("温馨提示");
				tv_contents.setText("包月订购收费5元/月,确认订购?");

				tv_oks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The product code is "0_204_" followed by the channel pid, so pid "17"
						// gives "0_204_17". The second argument "1" subscribes.
						new BuyAllOrderAsyn()
								.execute(new String("0_204_" + model
										.getOrderclassPid()), "1");
						SharedPreferences setedit = getSharedPreferences(
								"user_info", Context.MODE_PRIVATE);
						DecimalFormat df = new DecimalFormat("0.00");

						alertDialogs.dismiss();
					}
				});

				tv_cancels.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogs.dismiss();
					}
				});
			} else {
				tv_tips.setText("温馨提示");
				tv_contents.setText("确定退订此产品吗?");

				tv_oks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same product code, with "0" to unsubscribe.
						new BuyAllOrderAsyn().execute(new String("0_204_"
								+ model.getOrderclassPid()), "0");
						alertDialogs.dismiss();
					}
				});

				tv_cancels.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogs.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the page to another book by replacing strid and running the full detail load again.
	 */
	private void initdata(String bs_id) {
		strid = bs_id;
		new IreadModelAsyn().execute();
	}

	/**
	 * 订购开通接口
	 */
	class BuyBllAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... para) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			// Returns the server's reply text, which onPostExecute shows unchanged as the warning
			// description.
			return sagegdapi.getBillBuy(para[0]);
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog goes into the shared dialog field so onPostExecute can close it.
			// The last argument lets the user cancel it.
			dialog = ProgressDialog.show(thiscontext, "", "处理中，请稍等 …", true,
					true);

		}

		@Override
		protected void onPostExecute(String msg) {
			DialogManager.tryCloseDialog(dialog);

			Intent intent = new Intent();
			intent.putExtra("warningtitle", "温馨提示");
			intent.putExtra("warningdesc", msg);
			intent.setClass(thiscontext, DialogWarning.class);
			startActivity(intent);

			// Reloads the detail so the free/price text and the buy button show the new purchase
			// state.
			new IreadModelAsyn().execute();

		}
	}

	/***
	 * 爱阅读产品包月 1包月 0退订
	 * 
	 */

	class BuyAllOrderAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... para) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			// para[0] is the product code and para[1] is the order flag.
			return sagegdapi.orderIread(para[0], para[1]);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "处理中，请稍等 …", true,
					true);
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			DialogManager.tryCloseDialog(dialog);
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "温馨提示");
			intent.putExtra("warningdesc", result.getMsg());
			intent.setClass(thiscontext, DialogWarning.class);
			startActivity(intent);

			// Only error code "00" counts as success. The label is toggled locally instead of
			// reloading, and any other code leaves it unchanged.
			if (result.getErrorcode().equals("00")) {
				if (btnby.getText().toString().trim().equals("包月")) {
					btnby.setText("退订包月");
				} else {
					btnby.setText("包月");
				}
			}
		}
	}

	/**
	 * The List result type is unused: doInBackground always returns null, and the parsed data
	 * travels through the sax field instead.
	 */
	class IreadModelAsyn extends
			AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... para) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);

			try {
				// An empty id skips the request, so sax keeps its previous value. If fetching or
				// parsing throws, sax is cleared so no detail counts as loaded.
				if (!strid.equals("")) {
					String xmlstr = sagegdapi.getIdDefault(strid);
					sax = new IsReadDetail();
					ParserXML.parser(sax, xmlstr);
				}
			} catch (Exception err) {
				sax = null;
				TrackingHelper.trkExceptionInfo("doInBackground", err);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressIndicator.setVisibility(View.VISIBLE);
			// Hides the content while loading so stale fields are not shown alongside the spinner.
			lymain.setVisibility(View.GONE);

		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// no detail was loaded when the id is missing or empty
			model = null;
			if (sax != null) {
				model = sax.getModel();
				if (model != null) {
					showdata(model);
				}

				List<BuessBean> listA = sax.getListA();
				// An empty or missing related list leaves any adapter set by an earlier load in
				// place.
				if (listA != null && listA.size() > 0) {
					gdadapter = new GridAdapter(thiscontext, listA, mGridView);
					mGridView.setAdapter(gdadapter);
				}
			}
			// Runs on every path, so the content reappears even when loading failed.
			mProgressIndicator.setVisibility(View.GONE);
			lymain.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adapter for the related-books grid. It loads each icon asynchronously into the cell that
	 * still shows that icon.
	 */
	class GridAdapter extends BaseAdapter {
		private Context context = null;
		private List<BuessBean> listbean = null;
		private AsyncImageLoader asyncImageLoader;
		private GridView mygridview;

		public GridAdapter(Context context, List<BuessBean> listbean,
				GridView gridView) {
			this.context = context;
			this.listbean = listbean;
			this.asyncImageLoader = new AsyncImageLoader(context);
			this.mygridview = gridView;
		}

		@Override
		public int getCount() {
			return listbean.size();
		}

		@Override
		public Object getItem(int position) {
			return listbean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflates a cell only when there is no recycled view, and caches its child views in a
			// ViewHolder tag so recycled cells skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.iread_gridview_snippet, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.gvmenuname);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.thumbnail); /* 缩略图 */
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(listbean.get(position).getBs_Name());
			// Tags the thumbnail with its icon URL. When a download finishes, the callback finds
			// the view by that tag, so a recycled cell now showing another book does not get the
			// old image.
			holder.thumbnail.setTag(listbean.get(position).getBs_Icon());
			Drawable cachedImage = asyncImageLoader.loadDrawable(listbean.get(
					position).getBs_Icon(), null,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) mygridview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// A null return means the image is not cached yet, so a default picture shows until
			// the callback replaces it.
			if (cachedImage == null) {
				holder.thumbnail.setImageResource(R.drawable.iread_default);
			} else {
				holder.thumbnail.setImageDrawable(cachedImage);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView thumbnail;
			TextView title;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Returns the BuessBean from the grid adapter's list at that position.
		BuessBean buessbean = (BuessBean) parent.getItemAtPosition(position);
		if (buessbean != null) {
			initdata(buessbean.getBs_Id());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		TrackingHelper.stopActivity();
	}

	/**
	 * Uses two try blocks, so a failure in the first one (for example a non-numeric price) still
	 * lets the price text and button labels update.
	 */
	private void showdata(IsReadBean model) {
		try {
			loadLogo(model.getCover());

			((TextView) findViewById(R.id.tvtitle)).setText(model.getTitle());
			((TextView) findViewById(R.id.tvclassName)).setText("分类:"
					+ model.getClassName());
			((TextView) findViewById(R.id.tvauthor)).setText("作者:"
					+ model.getAuthor());
			((TextView) findViewById(R.id.tvannouncer)).setText("播音员:"
					+ model.getAnnouncer());
			((TextView) findViewById(R.id.tvstatus)).setText("状态:"
					+ model.getStatus());
			((TextView) findViewById(R.id.tvListenNum)).setText("已有"
					+ model.getListenNum() + "人收听此书");
			((TextView) findViewById(R.id.tvfreeChapte))
					.setText(Html.fromHtml("包月:<font color=\"#f39583\">"
							+ Double.parseDouble(model.getClassorderprice())
							/ 100 + "元/月</font>  (畅听本频道包下所有作品)"));
			DecimalFormat df = new DecimalFormat("0.00");
		} catch (Exception ex) {
			TrackingHelper.trkExceptionInfo("showdata", ex);
		}
		try {
			// free "1" with price "0" means fully free, free "1" with any other price means
			// already paid or subscribed, and free "0" shows the price. For example, "199" with 3
			// free chapters reads "1.99元/本 免费试听前3章节". Other free values leave the text unchanged.
			if (model.getFree().equals("1")) {// 免费
				if (model.getListenPrice().equals("0")) {
					((TextView) findViewById(R.id.tvpricefree))
							.setText(Html
									.fromHtml("<font color=\"#f39583\">本书完全免费,请放心畅听</font>"));
				} else {
					((TextView) findViewById(R.id.tvpricefree))
							.setText(Html
									.fromHtml("<font color=\"#f39583\">本书收费,你已经付费/包月,可以畅听全书</font>"));
				}
			} else if (model.getFree().equals("0")) {// 收费
				((TextView) findViewById(R.id.tvpricefree))
						.setText(Html.fromHtml("价格:<font color=\"#f39583\">"
								+ Double.parseDouble(model.getListenPrice())
								/ 100 + "元/本 </font>  免费试听前"
								+ model.getFreeChapter() + "章节"));
			}

			((TextView) findViewById(R.id.tvbrief)).setText(model.getBrief());

			if (model.getFree().equals("1")) {// 免费
				if (model.getListenPrice().equals("0")) {
					((TextView) ((RelativeLayout) findViewById(R.id.btngm))
							.getChildAt(1)).setText("免费");
				} else {
					((TextView) ((RelativeLayout) findViewById(R.id.btngm))
							.getChildAt(1)).setText("已购买");
				}

				// Buying is disabled once the book is free or owned. Other books get the
				// button back with its original label.
				findViewById(R.id.btngm).setEnabled(false);
			} else {
				((TextView) ((RelativeLayout) findViewById(R.id.btngm))
						.getChildAt(1)).setText(btngmLabel);
				findViewById(R.id.btngm).setEnabled(true);
			}

			// The label follows the subscription flag: "1" shows "退订包月", anything else "包月".
			if (model.getClassisorder().equals("1")) {
				((TextView) ((RelativeLayout) findViewById(R.id.btnby))
						.getChildAt(1)).setText("退订包月");
			} else {
				((TextView) ((RelativeLayout) findViewById(R.id.btnby))
						.getChildAt(1)).setText("包月");
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("showdata", e);
		}

	}

	/**
	 * Shows the cover from cache if present, otherwise a default image until the download's
	 * callback sets it. A new loader is created on each call.
	 */
	private void loadLogo(String coverUrl) {
		final ImageView img = (ImageView) findViewById(R.id.imgview);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(thiscontext);

		Drawable cachedImage = asyncImageLoader.loadDrawable(coverUrl, null,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						img.setImageDrawable(imageDrawable);
					}
				});

		if (cachedImage == null) {
			img.setImageResource(R.drawable.iread_default);
		} else {
			img.setImageDrawable(cachedImage);
		}
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, including the return from DialogWarning or the voice page, so
		// the page reflects any purchase made meanwhile.
		new IreadModelAsyn().execute();
		super.onResume();

		TrackingHelper.startActivity(this, "爱阅读");
	}

}
