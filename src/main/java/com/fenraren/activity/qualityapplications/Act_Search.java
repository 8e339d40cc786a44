/*
 * Builds the app-search screen: a text box with clear and search buttons, and a block of suggested
 * keywords read as JSON from the keyword entry of the w3gKeyword shared preferences. init parses
 * that JSON into parallel keyName and keyColor arrays, picking each colour by the item's weight,
 * then AddView lays the keywords out two per row, alternating between two row layouts, with an odd
 * last keyword in a row of its own. A tap on any keyword, or on the search button with non-empty
 * text, passes that text to Act_SearchDetails under the extra NAME.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Search extends BaseActivity implements OnClickListener {
	private Context mContext;
	private EditText et_search;// 关键字
	private ImageView iv_clear;// 清空
	private ImageView iv_search;// go
	private LinearLayout ll_content;// 内容布局
	/**
	 * Parallel to keyColor: entry i of both describes the same keyword, and AddView draws nothing
	 * unless both are set and have equal length.
	 */
	private String[] keyName;// 关键字名称
	private int[] keyColor;// 关键字颜色
	// 字体的红、橙、蓝、绿、黑的颜色值
	public final static int[] color = { Color.parseColor("#c80505"),
			Color.parseColor("#ff9600"), Color.parseColor("#8294c7"),
			Color.parseColor("#10911d"), Color.parseColor("#666262"),
			Color.parseColor("#CCFF99")

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(LayoutInflater.from(this).inflate(
				R.layout.act_search, null));
		SetHeadtitle("应用搜索");
		setBtnHome(4);
		mContext = Act_Search.this;
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"应用搜索");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	private void init() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content_search);
		et_search = (EditText) findViewById(R.id.et_content_search);
		iv_clear = (ImageView) findViewById(R.id.iv_delete_search);
		iv_clear.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search_search);
		iv_search.setOnClickListener(this);
		// Read from the application's private preferences; any JSONException below is logged, and
		// AddView still runs, drawing nothing if the arrays were never created.
		SharedPreferences keyword = GdctApplication.getInstance().getSharedPreferences("w3gKeyword",
				MODE_PRIVATE);
		String strKeyword = keyword.getString("keyword", "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strKeyword);
			// Both arrays are sized from the count field, while the loop below fills one entry per
			// element of the item array.
			keyName = new String[jsonObject.getInt("count")];//存储关键字共个数
			keyColor = new int[jsonObject.getInt("count")];//存储关键字共个数
			if (jsonObject.getInt("count") > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					//存储搜索关键字
					keyName[i] = jsonitem.getString("keyword");					
					// The weight arrives as a string and is parsed to an int; weights 1 to 5 map
					// to black, green, blue, orange and red, e.g. "4" picks color[1] (orange), and
					// any other number falls to color[5].
					int weigh=Integer.parseInt(jsonitem.getString("weight")) ;
					switch (weigh) {// 按权重取颜色
					
					case 1:
						keyColor[i] =color[4];// 黑色
						break;
					case 2:
						keyColor[i] =color[3];// 绿色
						break;
					case 3:
						keyColor[i] =color[2];// 蓝色
						break;
					case 4:
						keyColor[i] = color[1];// 橙色
						break;
					case 5:
						keyColor[i] = color[0];// 红色
						break;
					default:
						keyColor[i] = color[5];
						break;
					}	
				}		
			}

		} catch (JSONException e) {
			TrackingHelper.trkExceptionInfo("init", e);
			e.printStackTrace();
		}
		// Runs even after a parse failure; AddView itself skips null arrays.
		AddView(keyName, keyColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_search:// 清除
			et_search.setText("");
			break;
		case R.id.iv_search_search:// 按钮查询
			// The keyboard is hidden before the text is read and the next screen opens.
			InputMethodManager inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					et_search.getWindowToken(), 0);
			String serachKey = et_search.getText().toString();
			// Only an exactly empty box is refused; text made of spaces is still searched.
			if (!(serachKey.equals(""))) {								
				ToSearchResult(serachKey);
			} else {
				Toast.makeText(mContext, "请输入软件分类/名称", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 动态加载添加视图
	 */
	private void AddView(String[] name, int[] color) {
		// 判断个数和颜色值不为空
		if (!((name == null) || (color == null))) {
			// 保证个数和颜色值相同
			if (name.length == color.length) {
				// Example: 5 keywords give n = 2 paired rows and m = 1, so the rows show keywords
				// 0-1 and 2-3 and a final single row shows keyword 4; newID runs from 0 to 4
				// across them.
				int n = name.length / 2;// 成对显示的行数
				int m = name.length % 2;// 判断尾部是否有关键字
				int newID = 0;// 显示第几个
				int viewID = 0;
				for (int i = 0; i < n; i++) {
					// viewID rises once per row, so it always equals i here; even rows use
					// view_item_search_1 and odd rows view_item_search_2, both filled the same
					// way.
					if ((viewID % 2) == 0) {
						LinearLayout item_1 = (LinearLayout) LayoutInflater
								.from(mContext).inflate(
										R.layout.view_item_search_1, null);
						// 第一个关键字
						final TextView tv_1 = (TextView) item_1
								.findViewById(R.id.tv_search_1);
						tv_1.setText(name[newID] + "");
						tv_1.setTextColor(color[newID]);
						// The tag holds the raw keyword, which the click listener reads back to
						// start the search.
						tv_1.setTag(name[newID]);
						// newID moves to the second keyword of the pair before tv_2 is filled.
						newID++;
						// 第二个关键字
						final TextView tv_2 = (TextView) item_1
								.findViewById(R.id.tv_search_2);
						tv_2.setText(name[newID] + "");
						tv_2.setTextColor(color[newID]);
						tv_2.setTag(name[newID]);

						tv_1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ToSearchResult((String) tv_1.getTag());
							}
						});
						tv_2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								 ToSearchResult((String) tv_2.getTag());
							}
						});
						newID++;
						ll_content.addView(item_1);
						viewID++;
					} else {
						LinearLayout item_1 = (LinearLayout) LayoutInflater
								.from(mContext).inflate(
										R.layout.view_item_search_2, null);
						// 第一个关键字
						final TextView tv_1 = (TextView) item_1
								.findViewById(R.id.tv_search_3);
						tv_1.setText(name[newID] + "");
						tv_1.setTextColor(color[newID]);
						tv_1.setTag(name[newID]);
						newID++;
						// 第二个关键字
						final TextView tv_2 = (TextView) item_1
								.findViewById(R.id.tv_search_4);
						tv_2.setText(name[newID] + "");
						tv_2.setTextColor(color[newID]);
						tv_2.setTag(name[newID]);

						tv_1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ToSearchResult((String) tv_1.getTag());
							}
						});
						tv_2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								 ToSearchResult((String) tv_2.getTag());
							}
						});
						newID++;
						ll_content.addView(item_1);
						viewID++;
					}

				}
				// 尾部关键字有关键字时
				if (!(m == 0)) {
					// 尾部只有一个关键字时
					LinearLayout item_1 = (LinearLayout) LayoutInflater.from(
							mContext).inflate(R.layout.view_item_search_3, null);
					// 第一个关键字
					final TextView tv_1 = (TextView) item_1
							.findViewById(R.id.tv_search_5);
					tv_1.setText(name[newID] + "");
					tv_1.setTextColor(color[newID]);
					tv_1.setTag(name[newID]);
					tv_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ToSearchResult((String) tv_1.getTag());
						}
					});
					newID++;
					ll_content.addView(item_1);
				}
			}
		}
	}

	private void ToSearchResult(String key) {
		// A null key opens nothing; keyword taps pass their tag, which AddView always sets to a
		// keyword.
		if(key!=null){
        Intent intent = new Intent(mContext,Act_SearchDetails.class);
        intent.putExtra("NAME", key);
        mContext.startActivity(intent);
		}
	}
	class Wz3GTyAsyn extends AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			return sagegdapi.DownAllKeyWordList(params[0]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// 隐藏底部软键盘
			try {
				View v = getWindow().peekDecorView();
				if (v != null && v.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}

			if (buessbeanlist != null && buessbeanlist.size() > 0) {

			} else {
				Toast.makeText(mContext, "好像没有你要找的应用哦！请重新搜索", Toast.LENGTH_LONG).show();
			}
		}

	}
}
