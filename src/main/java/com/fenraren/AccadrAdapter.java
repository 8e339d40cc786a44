/*
 * Lists delivery addresses as rows with a radio button, where the primary entry has isPrimary "1".
 * getView records the position of the primary row, and clicking a radio button clears that entry,
 * marks the clicked one and redraws the list. A row drawn as checked is published to
 * ConvertAccAddressActivity.userInfo and changes the background of the given button.
 */
package com.fenraren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenraren.bean.UserInfo;

import java.util.List;

/**
 * 收件地址选择列表的Adapter
 */
class AccadrAdapter extends BaseAdapter {
	
	private List<UserInfo> accdatas;
	private Context context;
	/**
	 * Position of the last drawn row whose isPrimary is "1". It starts at 0 and changes only in
	 * getView.
	 */
	private int index;
	private Button button;
	
	public AccadrAdapter(List<UserInfo> accdatas,Context context,Button button){
		this.accdatas=accdatas;
		this.context=context;
		this.button = button;
	}
	@Override
	public int getCount() {
		return accdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return accdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated anew on every call; convertView is not reused.
		convertView=LayoutInflater.from(context).inflate(R.layout.convert_address_item, null);
		TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		TextView tv_addr=(TextView)convertView.findViewById(R.id.tv_addr);
		TextView tv_mobile=(TextView)convertView.findViewById(R.id.tv_mobile);
		final RadioButton rd_adr=(RadioButton)convertView.findViewById(R.id.rd_adr);
		rd_adr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index comes from the most recent getView pass, so the entry last drawn as
				// primary is cleared before the clicked entry is marked.
				accdatas.get(index).setIsPrimary("0");
				accdatas.get(position).setIsPrimary("1");
				notifyDataSetChanged();
			}
		});
		
		if("1".equals(accdatas.get(position).getIsPrimary())){
			index = position;
			rd_adr.setChecked(true);
		}else{
			// Any value other than "1", including null, is written back into the data as "0".
			accdatas.get(position).setIsPrimary("0");
			rd_adr.setChecked(false);
		}
	
		// Nothing in this adapter resets the button's background, so it keeps this one once any
		// checked row has been drawn.
		if(rd_adr.isChecked()){
			ConvertAccAddressActivity.userInfo=accdatas.get(position);
			button.setBackgroundResource(R.drawable.flow_query_bt_right);
		}
		
		tv_name.setText("收件人："+accdatas.get(position).getUsername());
		tv_addr.setText("地址："+accdatas.get(position).getAddress());
		tv_mobile.setText("联系电话："+accdatas.get(position).getMobile());
		return convertView;
	}
}
