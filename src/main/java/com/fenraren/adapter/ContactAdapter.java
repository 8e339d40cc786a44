/*
 * Lists stored phone contacts for a popup. It tells a PopItemClickListener which contact was
 * tapped and lets each row delete its contact. The type passed in chooses the name display rule
 * and the database delete call, and a deletion removes the entry from the shared list and redraws.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.ContactInfo;
import com.fenraren.db.DBhelperManager_contact;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.ViewHolder;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	private List<ContactInfo> datas;
	private LayoutInflater inflater;
	/**
	 * "CDMA" turns on the name display; "ADLOGIN" and "PHONELOGIN" pick the login-contact delete
	 * path.
	 */
	private String type;
	private PopItemClickListener listener;

	public ContactAdapter(Context context, List<ContactInfo> datas, String type) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.link_popup_item, null);
			}
			ContactInfo item = datas.get(position);
			final int pos = position;

			// A new listener is attached on every bind so it captures this row's position; with no
			// listener set, a tap does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ContactAdapter.this.listener != null) {
						listener.selectPhoneByPopu(datas.get(pos));
					}
				}
			});

			TextView phone_num = ViewHolder.get(convertView, R.id.phone_num);
			TextView phone_name = ViewHolder.get(convertView, R.id.phone_name);
			ImageView delet = ViewHolder.get(convertView, R.id.delet);

			final String num = item.getNumber();
			phone_num.setText(num);
			// If the contact's name equals the phont_style_type string, it is shown only when the
			// user is logged in and the stored userNumber matches this number; otherwise the name
			// is blanked. For types other than CDMA, the name view is not written.
			if (type.equals("CDMA")) {
				if (context.getResources().getString(
						R.string.phont_style_type).equals(item.getName())) {
					SharedPreferences user = context.getSharedPreferences(
							"user_info", Context.MODE_PRIVATE);
					if (CommonUtil.isLogin(context)
							&& user.getString("userNumber", "").equals(num)) {
						phone_name.setText(item.getName());
					} else {
						phone_name.setText("");
					}
				} else {
					phone_name.setText(item.getName());
				}

			}
			delet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Login contacts are deleted and a broadcast carrying the number is sent;
					// other types use deleteByNumber.
					if ("ADLOGIN".equals(type) || "PHONELOGIN".equals(type)) {
						DBhelperManager_contact.getInstance(context)
								.deleteLoginContactByNumber(num, type);
						context.sendBroadcast(new Intent(
								"action.contact_history.delete").putExtra(
								"number", num));
					} else {
						DBhelperManager_contact.getInstance(context)
								.deleteByNumber(num, type);
					}

					// pos was captured at bind time; the refresh rebinds all rows, so their
					// listeners get the shifted positions.
					datas.remove(pos);
					ContactAdapter.this.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			// Any exception during binding is printed, and the view is returned as it stands.
			e.printStackTrace();
		}

		return convertView;
	}

	public void setListener(PopItemClickListener listener) {
		this.listener = listener;
	}

	public interface PopItemClickListener {
		void selectPhoneByPopu(ContactInfo info);
	}
}
