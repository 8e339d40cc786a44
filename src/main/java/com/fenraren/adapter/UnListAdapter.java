/*
 * Lists MyProduct items, each with a button that starts cancelling that product. getView shows the
 * name, disables the button when getIsCancel is "2", and tags the button with its product. The
 * shared listener asks for confirmation, then UnAsyn sends the request on a background thread and
 * shows the result in the DialogWarning activity. The progress dialog opened in onPreExecute is
 * closed in onPostExecute, and both of these run on the main thread around the network call.
 */
package com.fenraren.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;

import java.util.List;

public class UnListAdapter extends ArrayAdapter<MyProduct> {
    private LayoutInflater mLayoutInflater;
    private ListView mListView;
    private Context myContext;

    public UnListAdapter(Context context, List<MyProduct> arraylist,
                         ListView listview) {
        super(context, 0, arraylist);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listview;
        myContext = context;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        final MyProduct model = getItem(position);

        ViewHolder viewholder;
        // A new row caches its views in a ViewHolder stored as the tag; a recycled row reads the
        // holder back.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.business_item_td,
                    viewgroup, false);

            viewholder = new ViewHolder();

            viewholder.parent = convertView;
            viewholder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewholder.tv4 = (Button) convertView.findViewById(R.id.tv4);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();

        }


        viewholder.tv1.setText(model.getName());

        // The enabled state is set in both branches, so a recycled row does not keep the previous
        // product's button state.
        if (model.getIsCancel().equals("2")) {
            viewholder.tv4.setEnabled(false);

        } else {
            viewholder.tv4.setEnabled(true);

        }

        // The product travels on the button's tag, which lets the single listener serve every row.
        viewholder.tv4.setTag(model);
        viewholder.tv4.setOnClickListener(unDoListener);
        return convertView;
    }


    class ViewHolder {
        View parent;
        TextView tv1;
        Button tv4;
        int _id;
    }

    private View.OnClickListener unDoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MyProduct model = (MyProduct) v.getTag();
            if (model != null) {
                // The listener passed here closes the confirmation dialog through the dialog field
                // it inherits, then starts the request.
                DialogTwoLineMsg.showDialog(myContext, true, "退订提示", "你确认要该业务退订吗？", new BaseDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        dialog.cancel();
                        // The arguments are, in order, the product code, an empty string, the
                        // name, "2" and the type. doInBackground passes them to
                        // openAndCloseProduct by position and adds one more empty string.
                        new UnAsyn().execute(model.getCode(), "", model.getName(), "2", model.getType());
                    }
                });
            }
        }
    };

    class UnAsyn extends AsyncTask<String, String, JsonBean> {
        private ProgressDialog progressdialog;

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.openAndCloseProduct(params[0], params[1], params[2],
                    params[3], params[4], "");

        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is indeterminate and can be cancelled by the user.
            progressdialog = ProgressDialog
                    .show(myContext, "", "正在处理中，请稍候 …",
                            true, true);

        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            // The result is shown by starting DialogWarning with a fixed title, the returned
            // message, and Act_BusinessList2's refresh action as its submit action.
            DialogManager.tryCloseDialog(progressdialog);
            Intent intent = new Intent();
            intent.putExtra("warningtitle", "温馨提示");
            intent.putExtra("warningmsg", bean.getMsg());
            intent.putExtra("submitaction", Act_BusinessList2.Action_Fresh);
            intent.setClass(myContext,
                    DialogWarning.class);
            myContext.startActivity(intent);
        }
    }
}
