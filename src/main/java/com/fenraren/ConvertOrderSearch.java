/*
 * Lists the user's exchange orders. Each onResume starts a fresh AddressAsyn, which shows a
 * progress dialog, fetches orders through SaveGdctApi.querryorder off the main thread, and then
 * either installs a ConvertOrserAdater on the ListView or reveals the no-data text. The adapter
 * recycles rows through ViewHolder and tags each thumbnail ImageView with its URL, so images that
 * load asynchronously can find their current row. onDestroy cancels the last task and dismisses
 * its dialog so no dialog window outlives the activity.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

//积分兑换--我的订单
public class ConvertOrderSearch extends BaseActivity {
	private ListView orderListView = null;
	private TextView tv_nodata;
	private Context thiscontext;
	private SaveGdctApi saveGdctApi = null;
	/**
	 * Holds only the most recently started task, so onDestroy can cancel only this one.
	 */
	private AddressAsyn addressAsyn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("我的订单");
		SetBodyConten(this.getLayoutInflater().inflate(
				R.layout.convert_result, null));
		tv_nodata = (TextView) findViewById(R.id.nodata);
		orderListView = (ListView) findViewById(R.id.lv_result);
		saveGdctApi = new SaveGdctApi(this);
		thiscontext = this;

	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"我的订单");
		// Runs on every resume, so coming back to this screen reloads the orders and replaces the
		// adapter.
		addressAsyn = new AddressAsyn();
		addressAsyn.execute();
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	@Override
	protected void onDestroy() {
		if (addressAsyn != null) {
			// cancel(false) does not interrupt a query that is already running. It makes AsyncTask
			// skip onPostExecute, so the views are not touched after destruction.
			addressAsyn.cancel(false);
			if (addressAsyn.dialog != null && addressAsyn.dialog.isShowing()) {
				addressAsyn.dialog.dismiss();
			}
		}
		super.onDestroy();
	}
	
	 class AddressAsyn extends AsyncTask<String, String, List<ConvertGridBean>> {
			ProgressDialog dialog = null;
	
			@Override
			protected List<ConvertGridBean> doInBackground(String... params) {
				
				// Runs on a worker thread, and AsyncTask hands the returned list to onPostExecute
				// on the main thread.
				return saveGdctApi.querryorder();
			}
	
			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(ConvertOrderSearch.this);
				dialog.setMessage("正在查找数据，请稍侯......");
				dialog.show();
			}
	
			@Override
			protected void onPostExecute(List<ConvertGridBean> result) {
				DialogManager.tryCloseDialog(dialog);
				// result.size() is called without a null check, so querryorder is relied on to
				// return a list. An empty list takes the no-data branch.
				if (result.size()>0) {
					ConvertOrserAdater convertOrserAdater = new ConvertOrserAdater(thiscontext,
							result, orderListView);
					orderListView.setAdapter(convertOrserAdater);
				} else {
					tv_nodata.setText("很抱歉，没有查到与您相关的订单！");
					tv_nodata.setVisibility(View.VISIBLE);

				}

			}
	
		}

	 class ConvertOrserAdater extends BaseAdapter {
			private Context context;
			private List<ConvertGridBean> convertGridBeans;
			private ListView listView;
			private AsyncImageLoader asyncImageLoader = null;

			public ConvertOrserAdater(Context context,
					List<ConvertGridBean> convertGridBeans, ListView listView) {
				super();
				this.context = context;
				this.convertGridBeans = convertGridBeans;
				this.listView = listView;
				asyncImageLoader = new AsyncImageLoader(context);
			}

			@Override
			public int getCount() {
				// The adapter keeps the list reference it was given, so the count follows that
				// list.
				return convertGridBeans.size();
			}

			@Override
			public Object getItem(int position) {
				return convertGridBeans.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				LayoutInflater layoutIn = LayoutInflater.from(context);
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = layoutIn.inflate(
							R.layout.convert_order_list_item, null);
					holder.order_name = (TextView) convertView
							.findViewById(R.id.order_name);
					holder.order_time = (TextView) convertView
							.findViewById(R.id.order_time);
					holder.order_crite = (TextView) convertView
							.findViewById(R.id.order_crite);
					holder.title_img = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.order_state = (TextView) convertView
							.findViewById(R.id.order_state);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.order_name.setText(convertGridBeans.get(position)
						.getGiftSortName());
				holder.order_time.setText(convertGridBeans.get(position)
						.getIntegralLev());
				holder.order_crite.setText(convertGridBeans.get(position)
						.getCredit()+"分");
				// Tagging the ImageView with its thumbnail URL lets the callback below find the
				// row by URL. If the row has since been recycled for another item, its tag has
				// changed, findViewWithTag returns null, and the late image is dropped instead of
				// being shown on the wrong row.
				holder.title_img.setTag(convertGridBeans.get(position)
						.getThumbnailpic());
				holder.order_state.setText(convertGridBeans.get(position)
						.getTitle());
				// Whatever loadDrawable returns is set on the ImageView straight away, and the
				// callback covers an image that arrives later.
				Drawable cacheImage = asyncImageLoader.loadDrawable(
						convertGridBeans.get(position).getThumbnailpic(), null,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);

								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}

							}
						});
				holder.title_img.setImageDrawable(cacheImage);
				return convertView;
			}

			/**
			 * Caches a row's child views, so findViewById runs only when a row is first inflated
			 * and not on every rebind.
			 */
			class ViewHolder {
				TextView order_name, order_time, order_state, order_crite;
				ImageView title_img;

			}

		}
	
	
}
