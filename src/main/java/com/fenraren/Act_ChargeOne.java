/*
 * Collects the target of a recharge and forwards it to Act_ChargeTwo. The bank name and payment
 * code come from the launching intent, and the stored user profile supplies the default city and
 * own number. Two tabs switch the form between the own number (op 0) and another number (op 1).
 * The type and city spinners keep the fields codetype and codecity current, and btnOK reads them
 * only for another number. The checkbox decides chongzhiType, which is passed on unchanged in
 * every intent.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

public class Act_ChargeOne extends BaseActivity
{
	
	/**
	 * btn1 and btn2 act as tabs: the pressed one gets the btn_charge_true background and its panel
	 * (lybenji or lyqita) is shown.
	 */
	private Button btn1, btn2, btnOK;
	private LinearLayout lybenji, lyqita,lycityop;
	
	private EditText phone, phone1, phone2;
	private SharedPreferences user;

	/**
	 * 0 means the own-number form in lybenji, 1 the other-number form in lyqita; btnOK branches on
	 * it.
	 */
	private int op = 0;
	/**
	 * Written by both spinner listeners and read by btnOK in other-number mode; strcode stays null
	 * when the launching intent has no "code" extra.
	 */
	private String codetype = "CDMA", codecity = "020",strcode;
	
	private CheckBox cbox;
	/**
	 * Flips between "5BC" (checkbox clear, the starting state) and "5BA" (checked) on each
	 * checkbox click.
	 */
	private String chongzhiType = "5BC";
	private Context myContext;
	private Spinner city_spr,type_spr;
	private ArrayAdapter<String> adapter01;
	/**
	 * Parallel to cityname: the spinner shows cityname and the same index is read back from
	 * citycode, so both arrays must have the same length and order.
	 */
	private String [] citycode;
	private String [] cityname;
	private TextView tvphone;
	private String bankName;

	protected ArrayAdapter<CharSequence> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_one, null));
		myContext = this;
		user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Both extras are optional; without "name" the title is not set and bankName stays null,
        // which is still put into the next intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.getString("name")!=null){
            	bankName = bundle.getString("name");
                SetHeadtitle(bundle.getString("name"));
            }
            if(bundle.getString("code")!=null){
            	strcode = bundle.getString("code");
            	// Only these four codes set an activity id; any other code leaves it as it was.
            	if(strcode.equals("ALIPAY")){
            		CommonJson.setActivityId(myContext, "0502");
            	}else if(strcode.equals("CMB")){
            		CommonJson.setActivityId(myContext, "050301");
            	}else if(strcode.equals("CCB")){
            		CommonJson.setActivityId(myContext, "050302");
            	}else if(strcode.equals("EPAYACC")){
            		CommonJson.setActivityId(myContext, "050303");
            	}
            }
        }
        lycityop = (LinearLayout) findViewById(R.id.lycity);
        tvphone = (TextView)findViewById(R.id.tvphone);
        
        SaveGdctApi savegdctAip = new SaveGdctApi(this);

        // Both arrays are parsed from the same raw JSON resource so their indexes line up.
        cityname =savegdctAip.GdCityName(R.raw.cityjson);
		citycode = savegdctAip.GdCityCode(R.raw.cityjson);
		city_spr = (Spinner) findViewById(R.id.spinner_City);
		type_spr = (Spinner) findViewById(R.id.spinner_Type);
		adapter01 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityname);
		adapter01.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city_spr.setAdapter(adapter01);
		city_spr.setOnItemSelectedListener(selectCityListener);
		// Preselects the city whose code equals the stored areaCode; with no match, or no stored
		// areaCode, the spinner keeps its first entry.
		for (int i = 0, n = citycode.length; i < n; i++) {
			if (citycode[i].equals(user.getString("areaCode", ""))) {
				city_spr.setSelection(i);
				break;
			}
		}
		
		// The order of R.array.Phonetype must match cases 0, 1 and 2 in selectTypeListener.
		mAdapter = ArrayAdapter.createFromResource(this, R.array.Phonetype, android.R.layout.simple_spinner_item);
		type_spr.setAdapter(mAdapter);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        type_spr.setOnItemSelectedListener(selectTypeListener);

        //同时支付用户账户下其他号码欠费
		cbox = (CheckBox) findViewById(R.id.cboxNumber);

		// Only chongzhiType changes here; the label text is swapped by the two tab buttons.
		cbox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(cbox.isChecked())
					chongzhiType = "5BA";
				else
					chongzhiType = "5BC";
			}
			
		});
		
		phone = (EditText) findViewById(R.id.txtphone);
		// The own number defaults to the stored userNumber, or stays empty when none is stored.
		phone.setText(user.getString("userNumber", ""));
		btn1 = (Button) findViewById(R.id.submitbtn);
		btn2 = (Button) findViewById(R.id.cleanbtn);
		lybenji = (LinearLayout) findViewById(R.id.lybenji);
		lyqita = (LinearLayout) findViewById(R.id.lyqita);
		btn1.setOnClickListener(new OnClickListener()
		{

			public void onClick(View view)
			{
				// Switching back to the own-number tab also restores the stored number, discarding
				// any edit made in the field.
				op = 0;
				btn1.setBackgroundResource(R.drawable.btn_charge_true);
				btn2.setBackgroundResource(R.drawable.btn_charge_false);
				lybenji.setVisibility(LinearLayout.VISIBLE);
				lyqita.setVisibility(LinearLayout.GONE);
				cbox.setText("同时支付您账户下其他号码的欠费");
				phone.setText(user.getString("userNumber",""));
			}
		});
		btn2.setOnClickListener(new OnClickListener()
		{

			public void onClick(View view)
			{
				// phone1 and phone2 keep whatever was typed before, since this tab does not clear
				// them.
				op = 1;
				btn1.setBackgroundResource(R.drawable.btn_charge_false);
				btn2.setBackgroundResource(R.drawable.btn_charge_true);
				lybenji.setVisibility(LinearLayout.GONE);
				lyqita.setVisibility(LinearLayout.VISIBLE);
				cbox.setText("同时支付该账户下其他号码的欠费");
			}
		});
		btnOK = (Button) findViewById(R.id.btnone);
		phone1 = (EditText) findViewById(R.id.txtphone1);
		phone2 = (EditText) findViewById(R.id.txtphone2);

        btnOK.setOnClickListener(new OnClickListener()
        {
            public void onClick(final View view)
            {

                String strphone = phone.getText().toString();
                String strphone1 = phone1.getText().toString();
                String strphone2 = phone2.getText().toString();
                // Own-number mode only checks that the field is not empty; other-number mode needs
                // both entries filled and equal.
                if (op == 0)
                {
                    // The own number is sent as mobile in "020". These locals leave the fields,
                    // which other-number mode reads, as the spinners set them.
                    String codetype = "CDMA";
                    String codecity = "020";
                    if (!strphone.equals(""))
                    {
                        Intent intent = new Intent();
                        intent.setClassName(myContext, Act_ChargeTwo.class.getName());
                        intent.putExtra("citycode", codecity);
                        intent.putExtra("phontype", codetype);
                        intent.putExtra("phone", strphone);
                        intent.putExtra("code", strcode);
                        intent.putExtra("chongzhiType", chongzhiType);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("str_op", "0");// 本机
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(view.getContext(), "充值号码不能为空!", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // The number must be entered twice and both copies must match before anything
                    // is sent.
                    if (strphone1.equals("") || strphone2.equals(""))
                    {
                        Toast.makeText(view.getContext(), "两次号码都不能为空!", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (!strphone1.equals(strphone2))
                        {
                            Toast.makeText(view.getContext(), "两次号码不相同!", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            //判断是否为本地用户
                            if (user.getString("areaCode", "").equals(codecity))
                            {
                                // Reached when the stored areaCode equals codecity, for example
                                // "020" against mobile's forced "020", so no confirmation is
                                // asked.
                                Intent intent = new Intent();
                                intent.setClassName(myContext, Act_ChargeTwo.class.getName());
                                intent.putExtra("citycode", codecity);
                                intent.putExtra("phontype", codetype);
                                intent.putExtra("phone", strphone1);
                                intent.putExtra("code", strcode);
                                intent.putExtra("chongzhiType", chongzhiType);
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("str_op", "1");// 外地
                                startActivity(intent);
                            }
                            else
                            {
                                //弹出对话框提示
                                final AlertDialog dlg = new AlertDialog.Builder(myContext).create();
                                // show() comes before setContentView so the custom layout replaces
                                // the one AlertDialog installs when it is first shown.
                                dlg.show();
                                Window window = dlg.getWindow();
                                window.setContentView(R.layout.activity_dialog);

                                TextView tvmsg = (TextView) window.findViewById(R.id.tvmsg);
                                tvmsg.setText("您选择的地区和本号码所在地区不同，是否确认充值？");

                                Button btnOk = (Button) window.findViewById(R.id.btnOk);
                                btnOk.setText("确定");
                                btnOk.setOnClickListener(new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)

                                    {
                                        // Reads phone1 again at confirm time, and codecity and
                                        // codetype are the fields as they are at that moment.
                                        String strphone1 = phone1.getText().toString();
                                        //外地
                                        Intent intent = new Intent();
                                        intent.setClassName(myContext, Act_ChargeTwo.class.getName());
                                        intent.putExtra("citycode", codecity);
                                        intent.putExtra("phontype", codetype);
                                        intent.putExtra("phone", strphone1);
                                        intent.putExtra("code", strcode);
                                        intent.putExtra("chongzhiType", chongzhiType);
                                        intent.putExtra("bankName", bankName);
                                        intent.putExtra("str_op", "1");// 外地

                                        startActivity(intent);
                                        // The dialog is cancelled after startActivity, so it
                                        // closes whether or not the user comes back.
                                        dlg.cancel();
                                    }
                                });

                                Button btnNo = (Button) window.findViewById(R.id.btnNo);
                                btnNo.setText("取消");
                                btnNo.setOnClickListener(new OnClickListener()

                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Cancel only closes the dialog; the form keeps its
                                        // entries.
                                        dlg.cancel();
                                    }
                                });
                            }
                        }
                    }
                }
            }

        });

	}

    /**
     * Starts tracking under the page title each time the screen resumes; onStop ends it.
     */
    @Override
	protected void onResume()
	{
        super.onResume();
        TrackingHelper.startActivity(this, "充值缴费");
	}

    @Override
    protected void onStop()
    {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    /**
     * Keeps codetype, codecity and the number label in step with the chosen type, and shows the
     * city row only for fixed line and broadband.
     */
    private OnItemSelectedListener selectTypeListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
           // Reads the spinner's own position instead of the callback argument; positions other
           // than 0 to 2 leave all fields untouched.
           switch (type_spr.getSelectedItemPosition()) {
                case 0:
                    codetype="CDMA";
                    lycityop.setVisibility(View.GONE);
                    // Mobile hides the city picker and forces "020". Fixed line and broadband take
                    // codecity from the city spinner.
                    codecity = "020";
                    tvphone.setText("手机号码:");
                    break;
                case 1:
                    codetype="DH";
                    lycityop.setVisibility(View.VISIBLE);
                    // Takes the city already picked, so switching type after choosing a city still
                    // carries that city's code.
                    codecity = citycode[city_spr.getSelectedItemPosition()];
                    tvphone.setText("电话号码:");
                    break;
                case 2:
                    codetype="AD";
                    lycityop.setVisibility(View.VISIBLE);
                    codecity = citycode[city_spr.getSelectedItemPosition()];
                    tvphone.setText("宽带账号:");
                    break;
            }
        }
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

	/**
	 * Updates codecity whenever a city is picked, regardless of the selected type.
	 */
	private OnItemSelectedListener selectCityListener = new OnItemSelectedListener()
    {

        public void onItemSelected(final AdapterView<?> arg0, final View arg1,
                int arg2, final long arg3)
        {
            // pos indexes citycode directly, so citycode needs at least as many entries as the
            // spinner shows.
            int pos = city_spr.getSelectedItemPosition();
            codecity = citycode[pos];
        }

        public void onNothingSelected(final AdapterView<?> arg0)
        {

        }
    };
}
