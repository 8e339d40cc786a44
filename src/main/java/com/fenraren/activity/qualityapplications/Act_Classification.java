/*
 * Shows a fixed set of 18 app categories as tiles split over two columns, each tile an icon and a
 * name. init builds parallel name and icon arrays, and initView walks them, alternating tiles
 * between the left and right column, while addItem inflates each tile sized from the display
 * width. Tapping a tile opens Act_ClassificationDetails with the tile's 1-based index as "ID" and
 * its name as "NAME". Screen visits are reported to TrackingHelper on resume and stop.
 */
package com.fenraren.activity.qualityapplications;

import android.app.Activity;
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
import com.fenraren.util.TrackingHelper;

/**
 * 精品应用分享分类显示界面Act_Classification
 * 
 */
public class Act_Classification extends Activity
{
	/** 定义当前的Content */
	private Context context;

	/** 定义列表项的图片资源文件数组 */
	private int[] item_resID;

	/** 定义列表项的文字说明资源数组 */
	private String[] item_name;

	/** 定义两个条目栏 */
	private LinearLayout ll_left, ll_right;

	/** 定义屏幕对象 */
	private Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_classification);
		context = this;
		init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TrackingHelper.startActivity(this, "应用分类");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/** 页面对象初始化完成工作 */
	private void init()
	{
		/* 获取当前的屏幕对象 */
		display = getWindowManager().getDefaultDisplay();

		/* 添加列表项 */
		ll_left = (LinearLayout) findViewById(R.id.ll_left_classifition);
		ll_right = (LinearLayout) findViewById(R.id.ll_right_classifition);

		/* 初始化资源数据文件（这是18个分类） */
		item_name = new String[] { "新机必备", "安全杀毒", "社交聊天", "旅游拍照", "影音播放",
				"天气时间", "亲子教育", "益智娱乐", "精选游戏", "资讯浏览", "系统工具", "文字输入", "文档处理",
				"书籍报刊", "健康医疗", "生活理财", "手机美化", "其他工具" };

		// Icons must stay in the same order as item_name, because index i of both arrays forms one
		// tile and i+1 becomes its category ID.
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

	/** 该方法提供构造多项分类显示的列表项 */
	private void initView(int[] resID, String[] name)
	{
		/* 存放当前分项的ID */
		int item_ID = 0;

		/* 左右交叉显示，表示左右布局的显示位置(0表示显示在左侧,1表示显示在右侧) */
		int print_LR = 0;

		/* 两个数组数量一致才构造布局效果 */
		if (resID.length == name.length)
		{
			// item_ID always equals i here, so the IDs passed are 1 to 18; if the arrays differ in
			// length no tiles are added at all.
			for (int i = 0; i < resID.length; i++, item_ID++)
			{
				/* 动态的向界面上添加条目 */
				addItem(resID[i], name[i], print_LR, item_ID + 1);

				/* 获取显示的区域位置 */
				print_LR++;

				/* 左右交叉显示，0表示显示在左侧,1表示显示在右侧 */
				if (print_LR == 2)
				{
					// Wraps after the right column so tiles go left, right, left and so on, giving
					// nine per column for 18 items.
					print_LR = 0;
				}
			}

		}
	}

	/**
	 * 该方法提供动态的添加一项分类Item
	 * 
	 * @param resID
	 *            参数1表示该分类的图片ID
	 * @param name
	 *            参数2表示该分类的名称
	 * @param which
	 *            左右显示的布局(0表示显示在左侧,1表示显示在右侧)
	 * @param ID
	 *            每次一项就加1，方便区别和调用指定项
	 */
	private void addItem(int resID, final String name, int which, int ID)
	{
		// Inflated with no parent, so the XML root's layout params are dropped and set explicitly
		// below.
		final LinearLayout item = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_item_classification, null);

		/* 改变按钮的大小，这里设置为等宽、高为宽的5/12进行显示 */
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				display.getWidth() * 5 / 12);
		// Height is 5/12 of the display width in integer math, e.g. a 720 px wide screen gives 300
		// px; width fills the column.
		item.setLayoutParams(param);

		/* 该布局下找组件 */
		TextView tv_name = (TextView) item.findViewById(R.id.tv_item_classification);
		ImageView iv_image = (ImageView) item.findViewById(R.id.iv_item_classification);

		/* 填充TextView和ImageView */
		tv_name.setText(name);
		iv_image.setImageResource(resID);

		/* 设置按钮相应；点击时跳转到对应分类列表页面 */
		item.setTag(ID);
		item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context,
						Act_ClassificationDetails.class);
				// The tag is read back at click time and becomes the category key the details
				// screen passes to its list request.
				intent.putExtra("ID", (Integer) item.getTag());
				intent.putExtra("NAME", name);
				startActivity(intent);
			}
		});

		/* 添加项到总布局中 */
		if (which == 0)
		{
			// Any which other than 0 or 1 adds the tile nowhere.
			ll_left.addView(item);
		}
		else if (which == 1)
		{
			ll_right.addView(item);
		}
	}
}
