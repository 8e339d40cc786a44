/*
 * A fragment base class that logs each lifecycle callback under the tag logFragment, prefixed with
 * a name, and otherwise only delegates to the superclass. The name defaults to the runtime class's
 * simple name, so each subclass logs under its own name unless setLogName replaces it. In onAttach
 * and onCreate the super call runs before the log line; in every other callback the line is logged
 * first.
 */
package com.fenraren.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenraren.common.LogEx;

/**
 * 显示fragment生命周期，方便观察
 */
public class LogFragment extends Fragment {
	public static final String TAG = "logFragment";
	// tag用以日志的区分
	private String FragmentName = getClass().getSimpleName();

	/**
	 * Only later log lines use the new name; callbacks already logged keep the old one.
	 */
	public void setLogName(String name) {
		FragmentName = name;
	}

	public String getLogName() {
		return FragmentName;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogEx.d(TAG, FragmentName + " :onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogEx.d(TAG, FragmentName + " :onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogEx.d(TAG, FragmentName + " :onCreateView");
		// The support Fragment's default returns null, so a subclass that shows a UI must return
		// its own view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogEx.d(TAG, FragmentName + " :onActivityCreated");

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		LogEx.d(TAG, FragmentName + " :onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		LogEx.d(TAG, FragmentName + " :onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		LogEx.d(TAG, FragmentName + " :onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogEx.d(TAG, FragmentName + " :onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {

		LogEx.d(TAG, FragmentName + " :onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		LogEx.d(TAG, FragmentName + " :onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {

		LogEx.d(TAG, FragmentName + " :onDetach");
		super.onDetach();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		LogEx.d(TAG, FragmentName + " :onViewStateRestored");
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		LogEx.d(TAG, FragmentName + " :onConfigurationChanged");
		// This fires only when the hosting activity handles configuration changes itself instead
		// of being recreated.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		LogEx.d(TAG, FragmentName + " :onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		LogEx.d(TAG, FragmentName + " :onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The hidden flag is appended, so show and hide calls can be told apart in the log.
		LogEx.d(TAG, FragmentName + " :onHiddenChanged:" + hidden);
		super.onHiddenChanged(hidden);
	}

}
