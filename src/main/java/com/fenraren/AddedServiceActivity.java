package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.fenraren.adapter.AddedServiceAdapter;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 已订增值业务：列出已订购的增值业务（类型 "3"），可退订的一项可在列表中退订。
 */
public class AddedServiceActivity extends com.fenraren.app.ListBaseActivity {

	private ListView listView;
	private Context context;
	private ProgressDialog progressdialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setBodyView(getLayoutInflater().inflate(R.layout.my_info, null));
		setHeaderTitle("已订增值业务");
		listView = (ListView) findViewById(R.id.mylistview);
		new AddedAsyn().execute("3");
	}

	class AddedAsyn extends AsyncTask<String, String, List<MyProduct>> {
		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
		}

		@Override
		protected List<MyProduct> doInBackground(String... params) {
			return new SaveGdctApi(context).MyProduct(params[0], "0");
		}

		@Override
		protected void onPostExecute(List<MyProduct> products) {
			DialogManager.tryCloseDialog(progressdialog);
			List<BuessBean> list = new ArrayList<BuessBean>();
			if (products != null) {
				for (MyProduct product : products) {
					// 状态 "1" 为已订购；可退订的（isCancel "1"）才能点退订
					if ("1".equals(product.getStatus())) {
						BuessBean bean = new BuessBean();
						bean.setBs_Name(product.getName());
						bean.setBs_Type(product.getCode());
						bean.setAppstatus("1".equals(product.getIsCancel()) ? "1" : "0");
						list.add(bean);
					}
				}
			}
			listView.setAdapter(new AddedServiceAdapter(context, list));
		}
	}
}
