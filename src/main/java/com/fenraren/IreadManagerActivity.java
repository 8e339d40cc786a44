/*
 * Builds an expandable list from two sources and rebuilds it on every resume. IreadListAsyn reads
 * records from GvMainDao off the UI thread and maps each one into an ApkBean in list1, then starts
 * IreadBuyAsyn, which fetches an XML string from SaveGdctApi and parses each item element into
 * list2. Each task copies loadGen when it is created and discards its result if a newer load has
 * begun since. The list stays hidden until the second task passes both lists to the adapter.
 */
package com.fenraren;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;

import com.fenraren.adapter.IreadManagerAdapter;
import com.fenraren.bean.ApkBean;
import com.fenraren.bean.ReadLogBean;
import com.fenraren.net.GvMainDao;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class IreadManagerActivity extends ExpandableListActivity {
	private IreadManagerAdapter adapter;
	private Context thiscontext;
	private View mProgressIndicator;
	private ArrayList<ApkBean> list1;
	private ArrayList<ApkBean> list2;
	/**
	 * Generation counter for loads; each task compares its own copy against this to detect that it
	 * has been superseded.
	 */
	private int loadGen;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		thiscontext = this;
		setContentView(R.layout.iread_manager);
		mProgressIndicator = this.findViewById(R.id.fullscreen_loading_indicator);		
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"管理");
		
		initData();
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		adapter = new IreadManagerAdapter(this);
		
		// Stays hidden until IreadBuyAsyn's onPostExecute fills the adapter and shows it again.
		getExpandableListView().setVisibility(View.GONE);
		
		
		getExpandableListView().setAdapter(adapter);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setOnChildClickListener(this);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			getExpandableListView().expandGroup(i);
		}
		// Incremented before the task is built, so the new task's gen field gets the new value.
		// Example: the first resume gives gen 1; a second resume sets loadGen to 2, so the gen-1
		// task returns without touching the lists.
		loadGen++;
		list1 = new ArrayList<ApkBean>();
		list2 = new ArrayList<ApkBean>();
		new IreadListAsyn().execute();

	}
	
	class IreadListAsyn extends AsyncTask<String, String, List<ReadLogBean>> {
		/**
		 * Set when the task object is constructed, which happens after loadGen++ in initData.
		 */
		private final int gen = loadGen;

		@Override
		protected List<ReadLogBean> doInBackground(String... params) {
			GvMainDao bp = new GvMainDao(thiscontext);
			List<ReadLogBean> my = null;
			my = bp.getReadLog();
			return my;
		}

		@Override
		protected void onPreExecute() {
			

		}

		@Override
		protected void onPostExecute(List<ReadLogBean> result) {
			if (gen != loadGen) {
				return;
			}
			// A null or empty result leaves list1 empty. Playtime goes into state, imgurl into
			// url_icon, id into version and playurl into tag.
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					ApkBean bn = new ApkBean();
					bn.setTitle(result.get(i).getTitle());
					bn.setState(result.get(i).getPlaytime());
					bn.setUrl_icon(result.get(i).getImgurl());
					bn.setVersion(result.get(i).getId());
					bn.setTag(result.get(i).getPlayurl());
					
					list1.add(bn);
				}
			}
			
		    // The second fetch starts only after list1 is filled, so the two loads run one after
		    // the other. A stale task returns earlier and never starts it.
		    new IreadBuyAsyn().execute();
		
		}

	}

	class IreadBuyAsyn extends AsyncTask<String, String, String> {
		/**
		 * Copied inside IreadListAsyn.onPostExecute after its own check passed, so it matches
		 * loadGen unless another resume happens during this request.
		 */
		private final int gen = loadGen;

		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi bp = new SaveGdctApi(thiscontext);
			String my = null;
			my = bp.getBuyIread();
			return my;
		}

		@Override
		protected void onPreExecute() {
			

		}

		@Override
		protected void onPostExecute(String result) {
			if (gen != loadGen) {
				return;
			}
			try {
				if (result != null && !"".equals(result)) {
					XmlPullParser pullParser = Xml.newPullParser();
					int event = 0;
					try {
						pullParser.setInput(new StringReader(result));
						event = pullParser.getEventType();
					} catch (Exception e) {
						

						TrackingHelper.trkExceptionInfo("onPostExecute", e);
					}
					ApkBean currentProduct = null;
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							// Each item tag starts a new bean. Child tags seen while
							// currentProduct is null are ignored.
							if ("item".equals(pullParser.getName())) {
								currentProduct = new ApkBean();
							}
							// nextText consumes the text and the matching end tag, so the end tags
							// of these children never reach the END_TAG case.
							if (currentProduct != null) {
								if ("name".equals(pullParser.getName())) {
									currentProduct.setTitle(pullParser.nextText());// 名字
								}
								else if ("addtime".equals(pullParser.getName())) {
									currentProduct.setLength(pullParser
											.nextText());
								}else if ("price".equals(pullParser.getName())) {
									currentProduct.setPagName(pullParser
											.nextText());
								}else if ("cover".equals(pullParser.getName())) {
									currentProduct.setUrl_icon(pullParser
											.nextText());
								}else if ("author".equals(pullParser.getName())) {
									currentProduct.setState(pullParser
											.nextText());
								}else if ("announcer".equals(pullParser.getName())) {
									currentProduct.setTag(pullParser
											.nextText());
								}
								
								else if ("brief".equals(pullParser.getName())) {
									currentProduct.setUrl(pullParser.nextText());// URL
								} else if ("id".equals(pullParser.getName())) {
									currentProduct.setVersion(pullParser
											.nextText());// ID
								}
							}
							break;
						case XmlPullParser.END_TAG:
							// An item is added only when its end tag arrives, and the bean is then
							// reset.
							if ("item".equals(pullParser.getName())) {
								list2.add(currentProduct);
								currentProduct = null;
							}
							break;
						}
						try {
							event = pullParser.next();
						} catch (Exception e) {
							// A parse error ends the loop, but items already added to list2 are
							// kept.
							event = XmlPullParser.END_DOCUMENT;

							TrackingHelper.trkExceptionInfo("onPostExecute", e);
						}
					}
				}
			} catch (Exception e) {
				
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
			
				// Runs even when the response was empty or parsing failed, so the indicator is
				// always hidden and whatever was collected is shown.
				mProgressIndicator.setVisibility(View.GONE);
			

			adapter.setArray(list1, list2);
			adapter.notifyDataSetChanged();
			getExpandableListView().setVisibility(View.VISIBLE);

		}

	}

}
