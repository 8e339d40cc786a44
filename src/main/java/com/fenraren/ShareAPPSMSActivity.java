/*
 * Lets the user enter comma-separated phone numbers, typed in or appended from the contact picker,
 * and send a fixed recommendation for the item named in the intent extras. The OK button starts
 * ShareData, which shows a progress dialog and reports each number to SaveGdctApi in the
 * background. If the last report returns a non-null result, SendSMSAsyn texts the same message to
 * every number, then closes the dialog and finishes. Otherwise a failure toast closes both. The
 * fields strphonenume and dialog carry state across this chain: both are set in the first task and
 * used by the last one.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

public class ShareAPPSMSActivity extends Activity implements    View.OnClickListener
{
    private TextView warningdesc;
    private TextView warningtitle;
    private Context myContext;
    private ProgressDialog dialog;
    private TextView strphone;
    private String strphonenume;
    
    private String id;
	private String name;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        
        myContext = this;
        warningdesc = (TextView) findViewById(R.id.warning_desc);
        warningtitle = (TextView) findViewById(R.id.warning_title);
        warningtitle.setText("分享");
        
        Bundle sendmsg = getIntent().getExtras();
    	// The launching intent must carry "id" and "name" extras, since getExtras returns null
    	// when it has none.
    	id =sendmsg.getString("id");
    	name =sendmsg.getString("name");
    	
        // The message text is rebuilt verbatim at the server report and at the SMS send. All three
        // copies must stay identical for the preview to match what is sent. The name appears twice
        // in it, once quoted and once before the link.
        warningdesc.setText("我在广东天翼下载了  \""+ name +"\" 推荐给你  " + name + " http://share.example/app.htm");
        strphone = (TextView) findViewById(R.id.phoneid);
        Button okbutton = (Button) findViewById(R.id.dialog_warning_okbutton);
        okbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // trim removes only the outer whitespace, so an input of spaces becomes "" and is
                // rejected. Separators inside the text are kept.
                strphonenume = strphone.getText().toString().trim();
                
                if (!strphonenume.equals(""))
                {
                	new ShareData().execute();
                }
                else
                {
                    Toast.makeText(view.getContext(), "手机号不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        Button cancelbutton = (Button) findViewById(R.id.dialog_warning_cancelbutton);
        cancelbutton.setOnClickListener(this);
        
        ImageView linkmanimage = (ImageView) findViewById(R.id.author);
        linkmanimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                // Request code 2 is the case that onActivityResult handles. A different code would
                // fall to default and be ignored.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2);
            }
        });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        TrackingHelper.startActivity(this, "积分兑换分享");
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            
            case R.id.dialog_warning_cancelbutton:
                finish();
                break;
            default:
                break;
        }
    }
    class ShareData extends AsyncTask<Void, Void, String>
    {
        
        @Override
        protected void onPreExecute()
        {
            // The last argument makes the dialog cancelable. Dismissing it does not stop the task,
            // which still runs on and finishes the activity.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }
        
        @Override
        protected String doInBackground(Void... params)
        {
        	SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
        	String softid = id;  
        	String messagetype = "3";
        	String messagenext = "YYFX";
        	String file = "0";
			// For example, "111,222" gives two reports. String.split drops trailing empties, so
			// "111," gives one, but "111,,222" passes an empty number to the server call.
			String[] sendphone = strphonenume.split(",");
			String result = null;
			for (int i = 0; i < sendphone.length; i++) {
				    // result is overwritten on each pass, so only the last number's response
				    // decides the outcome. If the first report returns null and the last does not,
				    // the SMS is still sent to all numbers.
				    result = sagegdapi.updateMessage(file,"",messagetype,messagenext,"",softid,sendphone[i],name,"我在广东天翼下载了  \""+ name +"\" 推荐给你  " + name + " http://share.example/app.htm");
			}
        		
        	return result;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
        	if(result != null){
        		// The full original number string is passed, not just the numbers whose report
        		// succeeded.
        		new SendSMSAsyn().execute(strphonenume,"我在广东天翼下载了  \""+ name +"\" 推荐给你  " + name + " http://share.example/app.htm");
			}else{
				Toast.makeText(myContext, "您推荐的业务发送失败，请重试！", Toast.LENGTH_SHORT).show();
				// On this path the progress dialog is closed here. On the success path it stays up
				// until SendSMSAsyn finishes.
				DialogManager.tryCloseDialog(dialog);
				finish();
			}
        }
    }
    
     public class SendSMSAsyn extends AsyncTask<String, String, Void>
     {
         private String msg;
         @Override
         protected Void doInBackground(String... params)
         {
     		SmsManager sms = SmsManager.getDefault();
     		// params[0] is the comma-separated number list and params[1] is the message text,
     		// matching the execute call in ShareData.
     		String[] sendphone = params[0].split(",");
    		for (int i = 0; i < sendphone.length; i++) {
    			// This skips empty entries such as the middle one in "111,,222", which the server
    			// loop does not skip.
    			if (sendphone[i].equals("")) {
    				continue;
    			}
    			// divideMessage splits the text into SMS-sized parts, and they are sent as one
    			// multipart message. The null intents mean no sent or delivery reports come back,
    			// so the toast that follows confirms only that sending was requested.
    			sms.sendMultipartTextMessage(sendphone[i], null, sms.divideMessage(params[1]), null, null);
    		}
    		return null;
	}
         

          @Override
          protected void onPostExecute(Void jsonBean)
          {
              Toast.makeText(myContext, "您推荐的业务已成功发送给您的朋友", Toast.LENGTH_SHORT).show();
              DialogManager.tryCloseDialog(dialog);
              finish();
         }
         
     }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Uri uriRet = null;
        switch (requestCode)
        {
            case 2:
                try
                {
                    // The outer catch absorbs any failure while reading the picker result, so a
                    // failed pick leaves the phone field unchanged.
                    uriRet = data.getData();
                    if (uriRet != null)
                    {
                        Cursor c = null;
                        Cursor phones = null;
                        try
                        {
                            // The picked contact's URI yields one row, and its _ID selects the
                            // phone numbers in the next query.
                            c = managedQuery(uriRet, null, null, null, null);
                            
                            c.moveToFirst();
                            int contactid = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
                            phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactid, null, null);
                            StringBuffer sb = new StringBuffer();
                            if (phones.getCount() > 0)
                            {
                                // Each number is appended with a comma. For example, if the field
                                // holds "111" and the contact has 222 and 333, it becomes
                                // "111,222,333". Repeated picks keep accumulating, and duplicates
                                // are not removed.
                                while (phones.moveToNext())
                                {
                                    int phoneType = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                                    String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                                    Phone.getTypeLabelResource(phoneType);
                                    String phoneinfo = strphone.getText().toString();
                                    if (!phoneinfo.equals(""))
                                    {
                                        strphone.setText(phoneinfo + "," + phoneNumber);
                                    }
                                    else
                                    {
                                        strphone.setText(phoneNumber);
                                    }
                                }
                            }
                            else
                            {
                                sb.append("no Phone number found");
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onActivityResult", e);
                        } 
                        finally
                        {
                            // Only the phone cursor is closed here. The contact cursor came from
                            // managedQuery, which ties its lifecycle to the activity.
                            if (phones != null)
                            {
                                phones.close();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onActivityResult", e);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    
}
