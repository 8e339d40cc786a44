/*
 * Draws three usage bars, each pairing a track image with a fill image whose width is set from the
 * used and total counts, and writes both numbers beside them. queryCombo writes the totals at once
 * and registers one-shot layout listeners: one per track stores its width in Max29, Max5 or Max30,
 * and one per fill reads that width to size the fill. Each fill therefore depends on its track's
 * width being stored before its own listener runs.
 */
package com.fenraren;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.util.TrackingHelper;

/*
 * 套餐查询页面
 */
public class ComboQueryActivity extends Activity
{
	private ImageView mIV29Index;
	private ImageView mIV29;
	private ImageView mIV5Index;
	private ImageView mIV5;
	private ImageView mIV30Index;
	private ImageView mIV30;
	private TextView mTV29Index;
	private TextView mTV29;
	private TextView mTV5Index;
	private TextView mTV5;
	private TextView mTV30Index;
	private TextView mTV30;
	// 存放每个组件的最大宽度值
	private int Max29;
	private int Max5;
	private int Max30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.combo_query);
		
		this.mTV29Index = (TextView)this.findViewById(R.id.tv_29_index);
		this.mTV29 = (TextView)this.findViewById(R.id.tv_29);
		this.mIV29Index = (ImageView)this.findViewById(R.id.iv_29_index);
		this.mIV29 = (ImageView)this.findViewById(R.id.iv_29);
		this.mTV5Index = (TextView)this.findViewById(R.id.tv_5_index);
		this.mTV5 = (TextView)this.findViewById(R.id.tv_5);
		this.mIV5Index = (ImageView)this.findViewById(R.id.iv_5_index);
		this.mIV5 = (ImageView)this.findViewById(R.id.iv_5);
		this.mTV30Index = (TextView)this.findViewById(R.id.tv_30_index);
		this.mTV30 = (TextView)this.findViewById(R.id.tv_30);
		this.mIV30Index = (ImageView)this.findViewById(R.id.iv_30_index);
		this.mIV30 = (ImageView)this.findViewById(R.id.iv_30);
		
		// Each pair is used and total for one bar, in the order 29, 5, 30.
		this.queryCombo(10, 100, 254, 500, 1000, 1000);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with stopActivity in onStop.
		TrackingHelper.startActivity(this, "套餐查询");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	/**
	 * 按使用量设置各进度条的宽度和文字
	 */
	private void queryCombo(int index29, int total29, int index5, int total5, int index30, int total30)
	{
		// The total needs no layout, so it is written at once; everything width-related waits for
		// layout.
		this.mTV29.setText(total29 + "");
		ViewTreeObserver vto29 = this.mIV29.getViewTreeObserver();
		vto29.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			public void onGlobalLayout()
			{
				// Removing itself first makes this run only on the first layout pass, when
				// getWidth no longer returns the pre-layout 0.
				ComboQueryActivity.this.mIV29.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ComboQueryActivity.this.Max29 = ComboQueryActivity.this.mIV29.getWidth();
			}
		});
		ViewTreeObserver vto29Index = this.mIV29Index.getViewTreeObserver();
		vto29Index.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			public void onGlobalLayout()
			{
				ComboQueryActivity.this.mIV29Index.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams para;
				para = ComboQueryActivity.this.mIV29Index.getLayoutParams();
				// -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
				para.height = -2;
				
				// Below the total, Max29 is scaled by index29 over total29: a track 300 wide at 10
				// of 100 gives 30. If Max29 is still 0 here the fill gets width 0.
				if (index29 != total29) {
					para.width = (int)(Max29 * (Float.intBitsToFloat(index29) / Float.intBitsToFloat(total29)));
				} else {
					// A full bar is drawn 10 short of the track width, so 300 gives 290.
					para.width = (int)(Max29 * (Float.intBitsToFloat(index29) / Float.intBitsToFloat(total29))) - 10;
				}
				
				ComboQueryActivity.this.mIV29Index.setLayoutParams(para);
				// The used count is written only after the width is set.
				ComboQueryActivity.this.mTV29Index.setText(index29 + "");
			}
		});
		
		this.mTV5.setText(total5 + "");
		ViewTreeObserver vto5 = this.mIV5.getViewTreeObserver();
		vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			public void onGlobalLayout()
			{
				ComboQueryActivity.this.mIV5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Read by the fill listener below as the full-bar width.
				ComboQueryActivity.this.Max5 = ComboQueryActivity.this.mIV5.getWidth();
			}
		});
		ViewTreeObserver vto5Index = this.mIV5Index.getViewTreeObserver();
		vto5Index.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			public void onGlobalLayout()
			{
				ComboQueryActivity.this.mIV5Index.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams para;
				para = ComboQueryActivity.this.mIV5Index.getLayoutParams();
				para.height = -2;
				
				// With a track 300 wide, 254 of 500 gives 152.
				if (index5 != total5) {
					para.width = (int)(Max5 * (Float.intBitsToFloat(index5) / Float.intBitsToFloat(total5)));
				} else {
					// Same 10-unit shortening as the first bar when used equals total.
					para.width = (int)(Max5 * (Float.intBitsToFloat(index5) / Float.intBitsToFloat(total5))) - 10;
				}
				
				ComboQueryActivity.this.mIV5Index.setLayoutParams(para);
				ComboQueryActivity.this.mTV5Index.setText(index5 + "");
			}
		});
		
		this.mTV30.setText(total30 + "");
		ViewTreeObserver vto30 = this.mIV30.getViewTreeObserver();
		vto30.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			public void onGlobalLayout()
			{
				ComboQueryActivity.this.mIV30.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Read by the fill listener below as the full-bar width.
				ComboQueryActivity.this.Max30 = ComboQueryActivity.this.mIV30.getWidth();
			}
		});
		ViewTreeObserver vto30Index = this.mIV30Index.getViewTreeObserver();
		vto30Index.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			public void onGlobalLayout()
			{
				ComboQueryActivity.this.mIV30Index.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams para;
				para = ComboQueryActivity.this.mIV30Index.getLayoutParams();
				para.height = -2;
				
				// The counts passed in are equal (1000 of 1000), so this bar takes the else
				// branch.
				if (index30 != total30) {
					para.width = (int)(Max30 * (Float.intBitsToFloat(index30) / Float.intBitsToFloat(total30)));
				} else {
					// With a track 300 wide this gives 290.
					para.width = (int)(Max30 * (Float.intBitsToFloat(index30) / Float.intBitsToFloat(total30))) - 10;
				}
				
				ComboQueryActivity.this.mIV30Index.setLayoutParams(para);
				// Written after the layout params are set, as for the other two bars.
				ComboQueryActivity.this.mTV30Index.setText(index30 + "");
			}
		});
	}
}
