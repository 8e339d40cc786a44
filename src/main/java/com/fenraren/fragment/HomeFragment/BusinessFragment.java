/*
 * Shows a two-column business menu from the operate-menu database. The left list holds the entries
 * whose parent id is rootId, and the right list holds the children of the selected entry.
 * onCreatingView wires the views, the loading view and both adapters, and each onFragmentShow
 * reloads the left list and restores a selection through defaultSelect. defaultSelect waits on a
 * background thread until the selected row exists, then has the handler replay a click on it
 * through parentItemListener. Modify mode is toggled by the activity's add-menu buttons or by a
 * long press on a child. An empty database shows a loading view whose retry starts
 * requestMenuDateThread to poll for data.
 */
package com.fenraren.fragment.HomeFragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.adapter.BusinessDetailAdapter;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.manager.LoadingDataManager;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment extends BaseFragment {
	
	private static final String PageName="业务办理";
	
	private ListView lv_title, lv_detail;
	private ViewGroup ll_content;
	private ViewGroup ll_parent, ll_children;
	private List<OperateMenuInfo> parentList, childMenuInfos;
	private BusinessTitleAdapter parentAdapter;
	private BusinessDetailAdapter childrenAdapter;
	private DBhelperManager_operatemenu dbm;
	
	/**
	 * Parent id that marks the top-level entries shown in the left list.
	 */
	public static final String rootId= "-1";
	public static final int selectedPostion_Default = -1;
	/**
	 * Kept across shows so the same left entry is reselected. The default value -1 means nothing
	 * has been chosen yet.
	 */
	private int selectedPostion = -1;
	/**
	 * Together with ll_title, this remembers the highlighted row so the next selection can restore
	 * its colors.
	 */
	private TextView lastSelectedTitle;
	private ProgressDialog dialog;
	private boolean isCrash;
	private LinearLayout ll_title;

	public static final String  _parentComponentName="parentComponentName";
	
	public BusinessFragment(){
		
	}
	
	@SuppressLint("ValidFragment")
	public BusinessFragment(int FragmentId) {
		super(FragmentId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			LogEx.d("BusinessFragment","onCreate :"+savedInstanceState);
		}
		// Set here because BaseFragment.onCreateView inflates this layout right after onCreate.
		setContView(R.layout.act_business);
	}
	
	@Override
	public void onCreatingView(Bundle savedInstanceState) {
		if (!isCrash) {
			// Views and dbm are looked up only on the first view creation after onCreate. Later
			// onCreatingView calls reuse those references.
			if(isFromCreate)
			{		
				ll_content = (ViewGroup) findViewById(R.id.ll_content);
				ll_parent = (ViewGroup) findViewById(R.id.ll_parent);
				ll_children = (ViewGroup) findViewById(R.id.ll_children);
				lv_title = (ListView) findViewById(R.id.lv_title);
				lv_detail = (ListView) findViewById(R.id.lv_detail);
				dbm = DBhelperManager_operatemenu.getInstance(mContext);
				
			}
			
			loadingDataManager = LoadingDataManager.addLoadingManager(mContext,
					ll_content, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Asks MenuManager to refresh, shows a cancelable progress dialog, and
							// polls the database on a thread until data arrives or the dialog is
							// dismissed.
							menuManager.requestMenuToUpdate();
							dialog = ProgressDialog.show(parentActivity, "", "请稍候...",
									true, true);
							new requestMenuDateThread().start();
						}
					}, ll_parent, ll_children);
			// 查询操作菜单表
			parentList = dbm.selectByParentId(rootId);
			
			// No top-level entries, for example before the menu was ever fetched, shows the
			// loading view with its retry.
			if(parentList == null || parentList.size() == 0){
				loadingDataManager.showLoadingView();
			}
			// 为父标题栏适配数据
			parentAdapter = new BusinessTitleAdapter(mContext,
					parentList);
			lv_title.setAdapter(parentAdapter);
			lv_title.setOnItemClickListener(parentItemListener);
			
			// 为子条目栏适配数据
			childrenAdapter = new BusinessDetailAdapter(mContext,
					new ArrayList<OperateMenuInfo>());
			childrenAdapter.setHideLastLine(false);
			lv_detail.setAdapter(childrenAdapter);
			lv_detail.setClickable(true);
			childrenAdapter.setChildLongClickListener(childLongClickListener);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isCrash) {
		}

	}

	@Override
	protected void onFragmentShow() {
		// Reloaded on every show so red dots and entries reflect changes made while the page was
		// hidden.
		parentList = dbm.selectByParentId(rootId);
		parentAdapter.setData(parentList);
		parentAdapter.notifyDataSetChanged();
		defaultSelect();
		
		/** 添加监听 */
		parentActivity
		.setOnAddMenuListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeModifyView();
			}
		});
		parentActivity
		.setOnAddMenuFinnishListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				changeModifyView();
			}
		});
		// The finish bar follows the current modify state whenever the page reappears.
		setFinishBar(isModifyModel);
		
		
	}

	@Override
	void onFragmentHidden() {
	}
	
	
	
	private void changeModifyView() {
		// The count is taken before the toggle. The empty notice fires only when entering modify
		// mode with zero modifiable children.
		int canModifyCount=menuManager.checkCanModify(childMenuInfos);
		isModifyModel = !isModifyModel;
		
		// 如果没有可修改菜单
		if (canModifyCount==0 && isModifyModel){
			childrenAdapter.notifyCanModifyEmpty();
		}
		
		childrenAdapter.setIsModifyModel(isModifyModel);
		childrenAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isCrash) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isCrash) {
		}
	}

	@Override
	public void onStop() { 
		super.onStop();
		if (isCrash) {

		}
	}
	
	class BusinessTitleAdapter extends BaseListAdapter<OperateMenuInfo> {

		public BusinessTitleAdapter(Context context, List<OperateMenuInfo> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.business_title_item,
						null);
			}
			OperateMenuInfo info = getItem(position);
			if (info != null) {
				TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
				LinearLayout l = ViewHolder.get(convertView, R.id.ll_title);
				ImageView iv_read = ViewHolder
						.get(convertView, R.id.iv_read);
				tv_title.setText(info.getName());
				
				// Counts children whose red-remind flag is "1". For example, children flagged "1"
				// and "0" give redSize 1 and show the dot. INVISIBLE keeps the dot's space so
				// titles stay aligned.
				int redSize = 0;
				// 查询操作菜单表
				List<OperateMenuInfo> operateMenuInfos = dbm.selectByParentId(info.getMenuId());
				if (operateMenuInfos != null)
				{
					for (int i = 0; i < operateMenuInfos.size(); i++)
					{
						if ("1".equals(operateMenuInfos.get(i).getRedRemind()))
						{
							redSize++;
						}
					}
				}
				
				if (redSize > 0) {
					iv_read.setVisibility(View.VISIBLE);
				} else {
					iv_read.setVisibility(View.INVISIBLE);
				}
				// parentItemListener reads the entry back from this tag, including clicks replayed
				// from the handler.
				convertView.setTag(R.id.operatemenuinfo, info);
			}

			return convertView;
		}

	}

	
	private void defaultSelect() {
		
		// A first show selects index 0 unless the arguments name an entry.
		if (selectedPostion == selectedPostion_Default)
			selectedPostion = 0;
		if (parentList != null && parentList.size() > 0) {
			

			
			int i = 0;
			
			// 按参数 parentName 选中父菜单
			String parentName = getString("parentName", null);
			if (!TextUtils.isEmpty(parentName)) {
				for (i = 0; i < parentList.size(); i++) {
					if (parentName.equals(parentList.get(i).getName())) {
						selectedPostion = i;
						getArguments().putString("parentName", null);
						break;
					}
				}
			}
			
			// 按参数 parentComponentName 选中父菜单
			String parentComponentName = getString(_parentComponentName, null);
			if (!TextUtils.isEmpty(parentComponentName)) {
				for (i = 0; i < parentList.size(); i++) {
					if (parentComponentName.equals(parentList.get(i).getComponentName())) {
						selectedPostion = i;
						getArguments().putString(_parentComponentName, null);
						break;
					}
				}
			}
		
			
			// Tries up to 10 times, 100 ms apart (about one second), for the ListView to lay out
			// the row. The adapter index is offset by the first visible position. If the row never
			// appears, no selection is applied.
			new Thread() {
				int count = 10;

				@Override
				public void run() {
					for (int i = 0; i < count; i++) {
						try {
							View v = lv_title.getChildAt(selectedPostion - lv_title.getFirstVisiblePosition());
							if (v != null) {
								Message m = new Message();
								m.what = 1;
								m.obj = v;
								m.arg1 = selectedPostion;
								m.arg2 = (int) parentAdapter
										.getItemId(selectedPostion);
								handler.sendMessage(m);
								count = 10;
								break;
							} else {
								sleep(100);
							}
						} catch (InterruptedException e) {
							TrackingHelper.trkExceptionInfo("run",e);
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Loads the children of the tapped entry and restores the previous row's orange/white colors.
	 * It then highlights the new row white/grey and scrolls it to the top. The handler calls it
	 * with a null parent, so it must only use view and position.
	 */
	private AdapterView.OnItemClickListener parentItemListener = new AdapterView.OnItemClickListener() {

		@TargetApi(11)
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ImageView iv_read = (ImageView) view.findViewById(R.id.iv_read);
			OperateMenuInfo info  = (OperateMenuInfo) view.getTag(R.id.operatemenuinfo);
			if (info != null) {
				childMenuInfos = dbm.selectByParentId(info.getMenuId());
				
				if (isModifyModel){
					int canModifyCount=menuManager.checkCanModify(childMenuInfos);
					if (canModifyCount==0){
						childrenAdapter.notifyCanModifyEmpty();
					}
				}
				
				
				childrenAdapter.setData(childMenuInfos);

				Resources res = getResources();
				
				if (lastSelectedTitle != null && ll_title != null) {
					ll_title
							.setBackgroundColor(res.getColor(R.color.orange_8));
					lastSelectedTitle.setTextColor(res.getColor(R.color.white_1));
				}

				lastSelectedTitle = (TextView) view.findViewById(R.id.tv_title);
				ll_title = (LinearLayout) view
						.findViewById(R.id.ll_title);

				ll_title.setBackgroundColor(res.getColor(R.color.white_1));
				lastSelectedTitle.setTextColor(res.getColor(R.color.grey_7));
				selectedPostion = position;
				if (CommonUtil.ISHONEYCOMB) {
					lv_title.smoothScrollToPositionFromTop(position, 0, 500);
				} else {
					lv_title.setSelectionFromTop(position, 0);
				}
			}

		}

	};

	/**
	 * Message 1 replays a left-list click, 4 shows a no-data tip, and 5 hides the loading view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				parentItemListener.onItemClick(null, (View) msg.obj, msg.arg1,
						msg.arg2);
				break;
			case 4:
				CustomAlertDialog.ShowTipsOne(mContext, "未请求到数据");
				break;

			case 5:
				loadingDataManager.hidenLoadingView();
				break;
			}
		}

	};

	@Override
	public boolean requestData() {
		boolean flag = false;
		if(dbm !=null && parentAdapter!=null){
			parentList = dbm.selectByParentId(rootId);
			parentAdapter.setData(parentList);
			parentAdapter.notifyDataSetChanged();
			selectedPostion = 0;
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean updateView() {
		return false;
	}

	
	

	/** 单个业务的长按监听，切换修改模式 */
	private View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {

		// Returning true consumes the long press so no click follows. It also syncs the finish bar
		// with the new mode.
		@Override
		public boolean onLongClick(View v) {
			changeModifyView();
			
			setFinishBar(isModifyModel);
			
			return true;
		}
	};
	
	
	

	class requestMenuDateThread extends Thread {

		@Override
		public void run() {
		
					// Sleeps 5 s before each read, so there is always at least one wait. The loop
					// ends when entries appear, the dialog is dismissed, or MenuManager reports an
					// update.
					do{
						try {
							Thread.sleep(5000);
							parentList = dbm.selectByParentId(rootId);
							LogEx.d("refresh", "正在请求..");
						} catch (Exception e) {
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("run",e);
						} 
					}while ((parentList == null || parentList.size() == 0) && dialog.isShowing()&&!menuManager.isUpdate());
					
					// The dialog is closed whichever condition ended the loop.
					DialogManager.tryCloseDialog(parentActivity, dialog);
					
					if(parentList != null && parentList.size() != 0){
						menuManager.setIsUpdateFromNet(false);
						// The list is refilled on the UI thread, which the ListView requires.
						handler.post(new Runnable() {
							@Override
							public void run() {
								parentAdapter.setData(parentList);
								parentAdapter.notifyDataSetChanged();
								defaultSelect();
							}
						});
						// Hides the loading view once data exists. Otherwise message 4 tells the
						// user nothing was fetched.
						handler.sendEmptyMessage(5);
					}else {
						handler.sendEmptyMessage(4);
					}
					interrupt();
		}

	}
	
	@Override
	public String getPageName() {
		return  PageName;
	}
}
