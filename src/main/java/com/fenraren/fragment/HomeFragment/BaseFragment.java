/*
 * Base class for the home-screen fragments: it inflates the layout a subclass picks, drives show
 * and hide callbacks, and reports page visits to TrackingHelper. The constructor registers each
 * instance with LoginStateObserver, and onDestroy unregisters it. onCreateView inflates the id
 * given to setContView, so subclasses must call setContView before the view is created, and then
 * it calls onCreatingView. onResume and un-hiding call onFragmentShow, while onStop and hiding
 * call onFragmentHidden and resetClick. The "clickfragment" argument flag that resetClick writes
 * decides whether a later show counts as a new page visit.
 */
package com.fenraren.fragment.HomeFragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenraren.app.Act_base;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;
import com.fenraren.listener.IUpdateObserver;
import com.fenraren.manager.LoadingDataManager;
import com.fenraren.manager.LoginStateObserver;
import com.fenraren.manager.MenuManager;
import com.fenraren.util.TrackingHelper;

public abstract class BaseFragment extends Fragment implements IUpdateObserver {
	private final static String TAG = "fragment";

	/**
	 * Shared by every instance and read without a null check by resetClick, isCurrentFragment and
	 * setFinishBar, so it must be set before any fragment stops, hides or toggles the finish bar.
	 */
	public static Act_base parentActivity = null;
	
	
	/**
	 * Identity compared against parentActivity's current fragment. The no-argument constructor
	 * stores -1.
	 */
	private int FragmentId;
	/**
	 * isFromCreate is set in onCreate and cleared in onStart, so it is true only while the view of
	 * a freshly created fragment is being built. isFristCreate makes the first tracked resume
	 * report a page start.
	 */
	protected boolean isFristCreate = true, isFromCreate = false ,isModifyModel = false;
	private boolean isCrash;
	
	private int laytoutResId;
	protected LoadingDataManager loadingDataManager;
	protected MenuManager menuManager;
	protected String fragmentName;
	/** 在此处设置最原始的Context */
	protected Context mContext;
	protected View fragmentView;


	
	
	public void setContView( int laytoutResId)
	{
		this.laytoutResId=laytoutResId;
	}
	public BaseFragment()
	{
		this(-1);
	}
	public BaseFragment(int FragmentId) {
		this.FragmentId = FragmentId;
		this.fragmentName = getClass().getSimpleName();
		LoginStateObserver.addObserver(this);
	}
	public int getBaseFragmentId()
	{
		return FragmentId;
	}
	public abstract String getPageName();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
			LogEx.d(TAG, this.fragmentName + " onSaveInstanceState isCrash:" + (outState == null) + "");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogEx.d(TAG, this.fragmentName + " onActivityCreated isCrash:" + (savedInstanceState == null));
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogEx.d(TAG, this.fragmentName + " :onCreate");
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			LogEx.d(TAG, this.fragmentName + " onCreate :被回收");
		}
		isFromCreate =true;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogEx.d(TAG, this.fragmentName + " :onAttach");
		if (mContext == null && activity != null)
			LogEx.d(TAG, this.fragmentName + " :onAttach,绑定新的Context");
		// Replaced on every attach and cleared on detach. onCreateView sets it again from
		// getActivity before building the view.
		this.mContext = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogEx.d(TAG, this.fragmentName + " :onDetach");
		this.mContext = null;
	}
	
	@Override
	public void onStart() {
		 LogEx.d(TAG, this.fragmentName+" :onStart");
		super.onStart();
		if(!isCrash)
			isFromCreate = false;
	}
	
	@Override
	public void onResume() {
		LogEx.d(TAG, this.fragmentName+" :onResume");
		super.onResume();
		if (isCrash) {
			LogEx.d(TAG, this.fragmentName+" :onResume,isCrash:true");
		}
		else
		{
			// The first resume always starts page tracking. Later resumes start it only when
			// resetClick left "clickfragment" true.
			if (isFristCreate) {
				TrackingHelper.startActivity(BaseFragment.this.getActivity(), getPageName());
				isFristCreate = false;
			} else if (isFromClick()) {
				TrackingHelper.startActivity(BaseFragment.this.getActivity(),
						getPageName());
			}
			onFragmentShow();
		}
	}
	
	@Override
	public void onPause() {
		LogEx.d(TAG, this.fragmentName+" :onPause");
		super.onPause();
		if (isCrash) {
		}
	}
	
	@Override
	public void onStop() {
		LogEx.d(TAG, this.fragmentName+" :onStop");
		super.onStop();
	
		if(!isCrash)
		{
			onFragmentHidden();
			// Tracking is stopped only when this fragment is the activity's current one, so a
			// background fragment stopping does not end another page's visit.
			if(isCurrentFragment())
				TrackingHelper.stopActivity();		
			resetClick();
		}
	}

	@Override
	public void onDestroy() {
		LogEx.d(TAG, this.fragmentName+" :onDestroy");
		super.onDestroy();
		// Resetting this makes the next resume report a fresh page start.
		isFristCreate = true;
		LoginStateObserver.removeObserver(this);
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			LogEx.d(TAG, this.fragmentName+" :onFragmentHidden");
			onFragmentHidden();
			resetClick();
		}	else {
			LogEx.d(TAG, this.fragmentName+" :onFragmentShow");
			onFragmentShow();
			if(isFromClick()){
				TrackingHelper.startActivity(BaseFragment.this.getActivity(), getPageName());			
			}
		}
	}

	abstract void onFragmentHidden();

	abstract void onFragmentShow();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogEx.d(TAG, this.fragmentName+" :onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null) {
			LogEx.d(TAG, this.fragmentName + " :被回收");
		}

		this.mContext = getActivity();
		menuManager=MenuManager.getInstance(mContext);
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		fragmentView = inflater.inflate(laytoutResId, container, false);
		onCreatingView(savedInstanceState);
		return fragmentView;
	}
	
	public  abstract void onCreatingView(Bundle savedInstanceState);

	/**
	 * Marks the arguments with whether this fragment is still the activity's current one when it
	 * hides or stops. That flag makes the next show count as a click-driven visit. Nothing happens
	 * if the fragment has no arguments bundle.
	 */
	public void resetClick(){
		Bundle bundle = getArguments();
		if (bundle != null) {
			BaseFragment fragment =parentActivity.getCurrentFragment();
			if(fragment!=null && FragmentId==fragment.FragmentId){
				bundle.putBoolean("clickfragment", true);
				isFristCreate=true;
			}else{
				bundle.putBoolean("clickfragment", false);
			}
		}
	}
	private boolean isCurrentFragment(){
		BaseFragment fragment =parentActivity.getCurrentFragment();
		if(fragment!=null && FragmentId==fragment.FragmentId)
			return true;
		return false;
	}
	private boolean isLastFragment(){
		BaseFragment fragment =parentActivity.getLatFragment();
		if(fragment!=null && FragmentId==fragment.FragmentId)
			return true;
		return false;
	}
	private boolean isFromClick(){
		Bundle bundle = getArguments();
		boolean value=false;
		if (bundle != null) {
			value=bundle.getBoolean("clickfragment");
		}
		return value;
	}
	
	/**
	 * def is returned only when there is no arguments bundle. When a bundle exists, the stored
	 * value for key is returned, even if it is null.
	 */
	protected String getString(String key, String def) {
		Bundle b = getArguments();
		if (b != null) {
			return b.getString(key);
		}
		return def;
	}
	
	protected View findViewById(int id) {
		return fragmentView.findViewById(id);
	}
	protected SharedPreferences getSharedPreferences(String name,int mode) {
		return GdctApplication.getInstance().getSharedPreferences(name,mode);
	}
	protected void setMenuIsModify(boolean isModify) {
		menuManager.setMenuIsModify(isModify);
	}
	protected boolean isMenuModify() {
		return menuManager.isMenuModify();
	}
	
	protected void  setFinishBar(boolean Visible){
		parentActivity.setFinishBar(Visible, FragmentId);
	}
}
