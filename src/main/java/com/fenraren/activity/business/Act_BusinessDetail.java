/*
 * Shows the details of a single product and lets the user order it, cancel it or change it. The
 * product either arrives as a serialized "PRODUCTKEY" extra or is fetched by its "_id" extra
 * through updateMyProductAsyn, and in both cases fillData renders it. fillData also picks the
 * button label and sets optype. After the user passes the login check and confirms the dialog,
 * openAndCloseProductAsyn runs with that optype, and its callback flags OrderedBusinessFragment to
 * reload data for pagaTitle.
 */
package com.fenraren.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.ShareBusinessActivity;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.asynctask.openAndCloseProductAsyn;
import com.fenraren.bean.MyProduct;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.ButtonUtil;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/** 展示详情 */
public class Act_BusinessDetail extends BaseLeftTitleActivity {

	private ImageView iv_icon;
	private TextView tv_title;
	private TextView tv_detail;
	private TextView tv_buy;
	private TextView tv_cost;
	private TextView tv_content;
	private MyProduct model;
	private float money;
	private String pagaTitle;
	private View tv_diaplay_rule;
	private View sl_content;
	private String optype = "1";// 变更类型 1订购 2退订 3变更
	private String action_str = "";
	private String channelFlag = "";
	private String PageName;// 标题
	private View rl_share;

	private void initView() {
		rl_share = findViewById(R.id.rl_share);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_diaplay_rule = findViewById(R.id.tv_diaplay_rule);
		sl_content = findViewById(R.id.sl_content);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// 添加点击事件
		rl_share.setOnClickListener(this);
		tv_buy.setOnClickListener(this);

	}

	/**
	 * When no product was passed in, the product is loaded asynchronously by "_id". An empty id
	 * leaves the screen unfilled.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		try {
			channelFlag = bundle.getString("channelFlag");
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("onCreate", e);
			channelFlag = "";
		}
		pagaTitle = bundle.getString("pagaTitle");

        if (model==null){
            String codeid = getIntent().getStringExtra("_id");
            if (!TextUtils.isEmpty(codeid)){
                new updateMyProductAsyn(this).showDefaultDialog().Execute(codeid);
            }
        }else {
            fillData();
        }

	}

    private void fillData(){
        if (model != null) {
            PageName = model.getName();
            AsyncImageNewLoader.loadImageFromUrlOrCacheNoDefault(Act_BusinessDetail.this, model.getPic(), iv_icon);
            tv_title.setText(model.getName());
            tv_title_alltitle.setText(getLeftTitle());
            // -1 marks a fee that is not numeric; such text is shown as-is and the rule and
            // content areas are hidden. A fee that parses to exactly -1 takes the same path.
            float m = -1;
            try {
                m = Float.valueOf(model.getFee());
            } catch (NumberFormatException e) {
                TrackingHelper.trkExceptionInfo("fillData", e);
            }
            if (m == -1) {
                tv_detail.setText(model.getFee());
                tv_cost.setText("");
                tv_diaplay_rule.setVisibility(View.INVISIBLE);
                sl_content.setVisibility(View.INVISIBLE);

            } else {
                // The fee is treated as an amount in cents. For example, "1990" rounds to 1990 and
                // is shown as "￥19.9".
                money = Math.round(m) / 100.0F;// 四舍五入计算
                tv_cost.setText("￥" + money);
                String content = model.getUsedesc() + "\n\n" + model.getDesc();
                tv_diaplay_rule.setVisibility(View.VISIBLE);
                sl_content.setVisibility(View.VISIBLE);
                tv_content.setText(content);

            }
            // 最后重新确定 按钮的状态
            String submitStr = "";
            // A non-empty similar code takes priority over status and makes the action a change.
            // Status "1" always sets optype to 2 and status "2" always sets it to 1, even when the
            // item is not cancellable or not orderable. Any other status leaves the label empty
            // and keeps the previous optype.
            if (!model.getSimilarCode().equals("")) {
                submitStr = "立即变更";
                optype = "3";
            } else if (model.getStatus().equals("1")) {// 已订购
                if (model.getIsCancel().equals("1")) { // 是否可以退订
                    submitStr = "立即退订";

                } else if (model.getIsCancel().equals("2")) {// 不可退订
                    submitStr = "不可退订";
                    ButtonUtil.setButtonBlack_Angel(tv_buy);
                }
                optype = "2";

            } else if (model.getStatus().equals("2")) {// 未订购
                if (model.getIfOrder().equals("1")) {// 是否可以订购
                    submitStr = "立即办理";
                } else if (model.getIfOrder().equals("0")) {// 不可订购
                    submitStr = "不可办理";
                    ButtonUtil.setButtonBlack_Angel(tv_buy);
                }
                optype = "1";
            }
            tv_buy.setText(submitStr);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = (MyProduct) getIntent().getSerializableExtra("PRODUCTKEY");
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_share:
		    if (model == null) {
		        break;
		    }
		    startActivity(new Intent(Act_BusinessDetail.this, ShareBusinessActivity.class)
            .putExtra("strTitle", model.getName())
            .putExtra("id", model.getCode())
            .putExtra("name",model.getName())
            .putExtra("pic",model.getPic()));
			break;
		// Builds the action word from optype, and isLoginAndGoNew decides whether the confirmation
		// dialog is shown at all.
		case R.id.tv_buy:
			// 先检测用户登陆
			if (CommonUtil.isLoginAndGoNew(Act_BusinessDetail.this)) {
				if (optype.equals("1")) {
					action_str = "订购";
				} else if (optype.equals("2")) {
					action_str = "退订";
				} else if (optype.equals("3")) {
					action_str = "变更";
				}
				String msg = "是否要" + action_str + "该业务?";
				DialogTwoLineMsg.showDialog(Act_BusinessDetail.this, true, "温馨提示", action_str + "该业务?",
						msg, submitListener);

			}
			break;
		}
	}

	/**
	 * Closes the confirmation dialog and, if a product is loaded, runs the order, cancel or change
	 * task with the current optype. Its Runnable marks the ordered-business list for refresh under
	 * pagaTitle.
	 */
	private BaseDialog.DialogClickListener submitListener = new BaseDialog.DialogClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			dialog.cancel();
			if (model != null) {
				new openAndCloseProductAsyn(Act_BusinessDetail.this, model, optype,
						action_str, channelFlag, new Runnable() {
					@Override
					public void run() {
						OrderedBusinessFragment.setNeedFreshData(pagaTitle,true);
					}
				}).showCanNotCancelDialog().Execute();
			}
		}
	};

	@Override
	protected int getContentResId() {
		return R.layout.act_business_detail_new;
	}

	// 设置左上角标题
	@Override
	protected String getLeftTitle() {
		return PageName;
	}
	
	/**
	 * A null product leaves "PRODUCTKEY" unset. With no "_id" extra either, initData then has
	 * nothing to load.
	 */
	public static void startActivity(Context context,String pagaTitle,MyProduct buessbean)
	{
		Intent intent = new Intent();
		intent.setClass(context, Act_BusinessDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("pagaTitle", pagaTitle);
		if(buessbean != null)
			mBundle.putSerializable("PRODUCTKEY", buessbean);
		
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	/**
	 * Passes only the product id, so the detail screen fetches the product itself in initData.
	 */
	public static void startActivity(Context context,String id)
	{
		context.startActivity(new Intent(context, Act_BusinessDetail.class).putExtra("_id",id));
	}


    /**
     * Queries MyProductNew with the id as the third argument and uses the first product returned.
     * An empty or null result leaves the screen unfilled.
     */
    class updateMyProductAsyn extends BaseAsyncTaskDialog<List<MyProduct>> {

        public updateMyProductAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<MyProduct> doInBackground(String... params) {
            return new SaveGdctApi(mContext).MyProductNew("", "", params[0], "");
        }

        @Override
        protected void onPostExecute(List<MyProduct> myProducts) {
            super.onPostExecute(myProducts);
            if (myProducts!=null && myProducts.size()>0){
                model = myProducts.get(0);
                fillData();
            }
        }
    }
}
