/*
 * A titled grid of operation menu entries. The title comes from the servicearea styleable
 * attribute, and the grid uses an OperateGridViewAdapter created with no data and filled later by
 * setData.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.OperateGridViewAdapter;
import com.fenraren.bean.OperateMenuInfo;

import java.util.List;

public class ServiceAreaLayout extends RelativeLayout {
	private Context mContext;
	private LayoutInflater inflater;
	private View converView;
	private TextView tv_title;
	private GridView gv_service;
	private OperateGridViewAdapter adapter;
	private String title;

	public ServiceAreaLayout(Context context) {
		this(context, null);
	}

	public ServiceAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		converView = inflater.inflate(R.layout.service_area, this, true);
		tv_title = (TextView) converView.findViewById(R.id.tv_title);
		gv_service = (GridView) converView.findViewById(R.id.gv_service);	
		// The adapter exists only outside edit mode. In edit mode it
		// stays null and setData would throw.
		if(attrs!=null || !isInEditMode()){
			// Index 0 of the servicearea styleable is the title; with null attrs it is null, and
			// setTitle leaves the text unchanged.
			TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.servicearea);  
			title = ta.getString(0); 
			ta.recycle();
			
			if(!isInEditMode()){
				setTitle(title);
				
				adapter = new OperateGridViewAdapter(null, mContext, false, R.layout.view_adapter_gridview_item_fix,-1);
				// 设置 gridview各个变量
				adapter.setSquareLayout(getResources().getInteger(R.integer.nine_gridview_columncount));
				gv_service.setAdapter(adapter);
			}			
		}		
	}
	
	public void setData(List<OperateMenuInfo> menuInfos){
		// A null list is ignored and keeps the current items; otherwise the adapter's data is
		// replaced and the grid refreshed.
		if (menuInfos != null) {
			adapter.setDatas(menuInfos);
			adapter.notifyDataSetChanged();
		}	
	}
	
	public void setTitle(String title){
		if(!TextUtils.isEmpty(title))
			tv_title.setText(title);
	}
	
	public OperateGridViewAdapter GetAdapter(){
	  return adapter;
	}
}
