/*
 * Shows a paged list fetched with getReadListMf for the integer in the "tag" extra. Each page's
 * XML is parsed by IsReadListXml and appended to one shared list behind IreadListAdapter. isExe
 * lets only one next-page request run at a time: it becomes true only after a page arrives while
 * the list is under 100 items, and onScroll clears it when it starts the next request. loading
 * limits the progress dialog to the first request. Tapping an item opens IreadDetailActivity with
 * that item's id.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.adapter.IreadListAdapter;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.IsReadListXml;
import com.fenraren.util.ParserXML;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class Act_IreadList extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	/**
	 * An empty tag makes each background call return null, so nothing is ever listed.
	 */
	private String tag = "";
	private List<BuessBean> list;
	/**
	 * Page number sent with each request. It starts at 1 and is raised before each later page is
	 * requested.
	 */
	private int count=1;			
	private ProgressDialog progressdialog;
	private IreadListAdapter listItemAdapter;
	/**
	 * True only while a loaded page allows one more request, so repeated scroll callbacks at the
	 * bottom start just one fetch.
	 */
	private boolean isExe = false;
	private ListView mListView;
	private View loadMoreView;
	/**
	 * Last visible row recorded when scrolling stops, and restored after each page because
	 * re-setting the adapter moves the list.
	 */
	private int lastVisiblePosition=0;
	private Context myContext;
	@SuppressWarnings("unused")
	private Handler handler;

	private boolean loading = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iread_list);
		myContext = this;
		mListView = (ListView) findViewById(R.id.mylistview);
		Bundle bundle 	= this.getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getString("tag")!=null)
				tag		= bundle.getString("tag");
		}
		loadMoreView = getLayoutInflater().inflate(R.layout.listviewload, null);
		// The footer is added before any setAdapter call, which older ListView versions require.
		mListView.addFooterView(loadMoreView);
		list			= new ArrayList<BuessBean>();
		// onPostExecute runs on the UI thread after onCreate returns, so listItemAdapter is
		// assigned before the result uses it.
		new IreadListAsyn().execute(count+"");
		listItemAdapter = new IreadListAdapter(myContext,list,mListView); 
		
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BuessBean buessbean = (BuessBean) parent.getItemAtPosition(position);
		if (buessbean != null) {
			Intent intent = new Intent();
			intent.setClass(this, IreadDetailActivity.class);
			intent.putExtra("_id", buessbean.getBs_Id());
			startActivity(intent);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page once the last row is visible
		if (view.getLastVisiblePosition()==view.getCount()-1&&totalItemCount>0){
			// Example: after page 1 arrives isExe is true, so reaching the bottom sets count to 2
			// and requests page 2, and the reset below blocks further requests until page 2 is
			// appended.
			if(isExe)
			{
				count++;
				try
                {
					String pageNum = count + "";
					new IreadListAsyn().execute(pageNum);
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                	TrackingHelper.trkExceptionInfo("onScroll", e);
                }
			}
			// Reset even when no request was started, so only onPostExecute can re-enable paging.
			isExe = false;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState==SCROLL_STATE_IDLE){
			lastVisiblePosition=mListView.getLastVisiblePosition();
		}	
	}

	class IreadListAsyn extends AsyncTask<String, String, List<BuessBean>> {
		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi api = new SaveGdctApi(myContext);
			List<BuessBean> list = null;
			// Nothing is fetched for an empty tag, and null is returned.
			if (!tag.equals("")) {
				String strreturn = api.getReadListMf(Integer.parseInt(tag),Integer.parseInt(params[0]));
				try{
					if(strreturn != ""){
						IsReadListXml sax = new IsReadListXml(Integer.parseInt(tag));
						ParserXML.parser(sax, strreturn);
						list = sax.getUserList();
					}
				}catch(Exception e)
				{
					TrackingHelper.trkExceptionInfo("doInBackground", e);
				}
			}
			return list;
		}
		@Override
		protected void onPreExecute() {
			if(loading){
				progressdialog = ProgressDialog.show(myContext, "",
						"正在处理中，请稍候 …", true, true);
			}
		}
		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// Only the first load opened the dialog, so only it closes it and then clears the
			// flag.
			if(loading){
				DialogManager.tryCloseDialog(progressdialog);
				loading=false;
			}
			// A null page changes nothing and leaves isExe false, so no later page is requested.
			if(buessbeanlist != null){
				list.addAll(buessbeanlist);
				mListView.setAdapter(listItemAdapter);
				listItemAdapter.notifyDataSetChanged();
				// Stop paging after 100 items
				if(100 <= list.size() || buessbeanlist == null)
				{
					// Once the shared list holds 100 or more items, the footer is removed and
					// isExe is never set again, which ends paging.
					mListView.removeFooterView(loadMoreView);
				}
				else
				{
					isExe = true;
				}
				// Returns the list to the row recorded when scrolling last stopped, which is 0
				// before any scroll.
				mListView.setSelection(lastVisiblePosition);
			}
		}
	}
}
