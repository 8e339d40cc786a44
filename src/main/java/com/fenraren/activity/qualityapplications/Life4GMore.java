/*
 * Shows the app categories as a two-column grid of tappable tiles. onCreate inflates the
 * classification layout into the base activity's body and calls init, which fills parallel name
 * and icon arrays and passes them to initView; initView deals the tiles alternately to the left
 * and right columns. Each tile opens Act_ClassificationDetails with its 1-based position as ID and
 * its name. onResume calls TrackingHelper.startActivity and onStop calls stopActivity.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.util.TrackingHelper;

/**
 * 
 * 精品APP
 * 
 */
public class Life4GMore extends BaseActivity {
	private Context context;
	private LinearLayout ll_left,  ll_right;
	private String[] item_name;
	private int[] item_resID;
	/**
	 * Read in init and used to size every tile from the screen width.
	 */
	private Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.from(Life4GMore.this).inflate(
				R.layout.act_classification, null);
		SetBodyConten(v);
		setBtnHome(4);
		// context must be set before init, since addItem inflates tiles and builds intents from
		// it.
		context = this;
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"应用分类");

	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private void init() {
		SetHeadtitle("更多");
		display = getWindowManager().getDefaultDisplay();
		ll_left = (LinearLayout) this.findViewById(R.id.ll_left_classifition);
		ll_right = (LinearLayout) this.findViewById(R.id.ll_right_classifition);
		// Order matters: the position here, counted from 1, becomes the category ID sent on click,
		// and each name must line up with the item_resID entry at the same index.
		item_name = new String[] { "新机必备", "安全杀毒", "社交聊天", "旅游拍照", "影音播放",
				"天气时间", "亲子教育", "益智娱乐", "精选游戏", "资讯浏览", "系统工具", "文字输入", "文档处理",
				"书籍报刊", "健康医疗", "生活理财", "手机美化", "其他工具" };

		item_resID = new int[] { R.drawable.iv_classification_bibei,
				R.drawable.iv_classification_shadu,
				R.drawable.iv_classification_liaotian,
				R.drawable.iv_classification_paizhao,
				R.drawable.iv_classification_bofang,
				R.drawable.iv_classification_shijian,
				R.drawable.iv_classification_jiaoyu,
				R.drawable.iv_classification_yule,
				R.drawable.iv_classification_youxi,
				R.drawable.iv_classification_liulan,
				R.drawable.iv_classification_xitong,
				R.drawable.iv_classification_shuru,
				R.drawable.iv_classification_wendang,
				R.drawable.iv_classification_baokan,
				R.drawable.iv_classification_jiankang,
				R.drawable.iv_classification_licai,
				R.drawable.iv_classification_meihua,
				R.drawable.iv_classification_gongju };

		initView(item_resID, item_name);

	}

	private void initView(int[] resID, String[] name) {
		// 图片与名称数量一致时才添加，左右两列交替排列
		if (resID.length == name.length) {
			// n toggles 0, 1, 0, 1, so indexes 0, 2, 4 go left and 1, 3, 5 go right; 18 items give
			// 9 per column. The ID is i + 1, e.g. the first name gets 1 and the last of 18 gets
			// 18.
			int n = 0;
			for (int i = 0; i < resID.length; i++) {
				addItem(resID[i], name[i], n, i + 1);
				n++;
				if (n == 2) {
					n = 0;

				}
			}
		}
	}

	/**
	 * 类别标签
	 * 
	 * @param resID
	 *            设置图片
	 * @param name
	 *            设置类别应用分类
	 * @param which
	 *            0：添加到左列，1：添加到右列
	 * @param ID
	 *            类别ID
	 */
	private void addItem(int resID, final String name, int which, int ID) {
		final LinearLayout item = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_item_classification, null);
		// Tile height is five twelfths of the screen width, e.g. a 720 px wide screen gives 300 px
		// tiles.
		item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, display.getWidth()*5/12));
		TextView tv_name = (TextView) item
				.findViewById(R.id.tv_item_classification);
		ImageView iv_image = (ImageView) item
				.findViewById(R.id.iv_item_classification);
		tv_name.setText(name);
		iv_image.setImageResource(resID);
		// The ID travels as the view tag and is read back on click, where the Integer cast selects
		// the int overload of putExtra.
		item.setTag(ID);

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						Act_ClassificationDetails.class);
				intent.putExtra("ID", (Integer) item.getTag());
				intent.putExtra("NAME", name);
				startActivity(intent);

			}
		});

		// A which value other than 0 or 1 drops the tile.
		if (which == 0) {
			ll_left.addView(item);

		} else if (which == 1) {
			ll_right.addView(item);

		}
	}

}
