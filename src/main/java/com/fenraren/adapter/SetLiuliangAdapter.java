/*
 * Lists flow-threshold rows, each shown as "over N%" with a toggle. Toggling only changes the
 * in-memory Flow objects, with "0" meaning selected; saveData later writes every row except the
 * fixed 100% row to the database with today's date and turns on the threshold alert preference.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.net.Sp_thresholdAlert;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SetLiuliangAdapter extends BaseListAdapter<DBhelperManager_flow.Flow> {

	private LayoutInflater mLayoutInflater;


	public SetLiuliangAdapter(Context context,
			List<DBhelperManager_flow.Flow> arraylist) {
		super(context, arraylist);
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call with no recycling, so each row gets its own holder and
		// listeners.
		View view = mLayoutInflater.inflate(R.layout.setliuliang_item, parent,
				false);
		final ViewHolder holder = new ViewHolder();
		holder.parent = view;
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.btn = (CompoundButton) view.findViewById(R.id.btn);
		view.setTag(holder);

		DBhelperManager_flow.Flow model = getItem(position);
		holder.title.setText(mContext.getString(R.string.over) + model.getFLOW_DATA() + "%");

		
		// The 100% row is always checked and disabled, and has no tag or listener, so it can never
		// be changed or saved.
		if ("100".equals(model.getFLOW_DATA())) {

			holder.btn.setChecked(true);
			holder.btn.setEnabled(false);
			holder.btn.setTag(null);
			holder.btn.setOnCheckedChangeListener(null);

		} else {
			// "0" in FLOW_ISSELECTED means checked.
			if ("0".equals(model.getFLOW_ISSELECTED())) {
				holder.btn.setChecked(true);
			} else {
				holder.btn.setChecked(false);
			}

			// A tap anywhere on the row toggles the button through performClick.
			holder.parent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					holder.btn.performClick();
				}
			});
			
			// Tag and listener are attached after setChecked, so setting the initial state does
			// not write back into the model.
			holder.btn.setTag(model);
			holder.btn.setOnCheckedChangeListener(changeListener);
		}


		return view;
	}

	class ViewHolder {

		public int _id;
		View parent;
		public TextView title;
		public CompoundButton btn;

	}

	private final CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			DBhelperManager_flow.Flow flow = (DBhelperManager_flow.Flow) buttonView.getTag();
			if (flow != null) {
				
				// Checked writes "0" to both the selected and the remind fields; unchecked writes
				// "1".
				flow.setFLOW_ISSELECTED(isChecked? "0" : "1");
				flow.setFLOW_ISREMIND(isChecked? "0" : "1");
				
			}
		}
	};
	
	public void saveData(){
		// Today's date formatted as year, month and day, stored with each updated row.
		String date = "" + (new SimpleDateFormat("yyyy年MM月dd日")).format(Calendar.getInstance().getTime());
		
		for (int i = 0; i < getCount(); i++) {
			DBhelperManager_flow.Flow f = getItem(i);
			LogEx.d("SetLiuliangActivity", "id:"+f.getFLOW_ID());
			// Skips the 100% row, which is never editable; all other rows are written back with
			// the last value "1".
			if (!"100".equals(f.getFLOW_DATA())) {
				DBhelperManager_flow.getInstance(mContext).update2(f.getFLOW_ID(),
						f.getFLOW_ISSELECTED(), f.getFLOW_ISREMIND(), date, "1");
			}
			
		}
		
		Sp_thresholdAlert.setThresholdAlert_flow(mContext, true, (new SimpleDateFormat("yyyy年MM月dd日")).format(Calendar.getInstance().getTime()));
	}

}
