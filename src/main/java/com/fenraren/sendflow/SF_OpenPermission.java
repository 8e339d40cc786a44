/*
 * Shows a help screen of per-maker logos, names and steps for granting the app contacts
 * permission, with an intro paragraph above the list and a fallback paragraph below it. onCreate
 * inflates one single-text layout twice for the header and footer, attaches them, then installs an
 * adapter that reads three parallel arrays by row position.
 */
package com.fenraren.sendflow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;

public class SF_OpenPermission extends BaseLeftTitleActivity {
    /**
     * des, name and img are parallel arrays: entry i of each belongs to the same maker, so all
     * three must keep the same order, and des and img need at least as many entries as name
     * because getCount uses only name.length.
     */
    private String[] des = new String[]{"请将系统设置-应用-广东天翼-权限管理-联系人记录权限设为允许。设置好后即可重新登录广东天翼查看。",
            "请在系统设置-权限管理-管理权限-广东天翼设为信任此应用程序。设置好后即可重新登录广东天翼查看。",
            "请在设置-应用控制-广东天翼中开启广东天翼读取联系人权限。或在设置-应用控制-信任程序中开启信任广东天翼。设置好后即可重新登录广东天翼查看。",
            "请在乐安全软件或者手机自带的设置里查看：敏感行为监控-获取个人信息-将广东天翼设置为信任。设置好后即可重新登录广东天翼查看。",
            "请在酷管家-数据保护-读取联系人信息-允许广东天翼读取。或在设置-安全-应用操作-开启广东天翼读取联系人。设置好后即可重新登录广东天翼查看。"
    };
    private String[] name = new String[]{"小米", "华为", "魅族", "联想", "酷派"};
    private int[] img = new int[]{R.drawable.mi, R.drawable.huawei,
            R.drawable.meizu, R.drawable.lenovo, R.drawable.coolpa};
    private String top = "当广东天翼无法读取手机通讯录时，您将无法使用流量转赠-亲密送功能；请按照如下方法开启手机通讯录权限，以便正常使用流量转赠功能。";
    private String bottom = "如果还是无法读取，建议您在手机自带设置里找到广东天翼清除数据并在" +
            "http://wap.portal.example/ztkhdxz.xhtml?dow=index&v2= 下载广东天翼最新版重新安装尝试一下，如果提醒读取联系人，请您选择接受。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View headerView = View.inflate(this, R.layout.item_tv_bottom, null);
        View footerView = View.inflate(this, R.layout.item_tv_bottom, null);
        ListView lv_permission = (ListView) findViewById(R.id.lv_permission);

        ((TextView) (headerView.findViewById(R.id.tv)))
                .setText(top);
        ((TextView) (footerView.findViewById(R.id.tv)))
                .setText(bottom);

        // Header and footer are added before setAdapter, which older platform versions require;
        // the list offsets adapter positions past the header, so the first maker row still gets
        // position 0.
        lv_permission.addHeaderView(headerView);
        lv_permission.addFooterView(footerView);


        lv_permission.setAdapter(new MyAdapter());

    }


    @Override
    protected int getContentResId() {
        return R.layout.act_open_permission;
    }

    @Override
    protected String getLeftTitle() {
        return "开启手机通讯录读取权限";
    }


    static class ViewHolder {
        TextView tv_des;
        TextView tv_name;
        ImageView iv_img;
    }

    /**
     * Builds each row only from the arrays, with the row position indexing des, name and img
     * directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so the three findViewById
            // lookups run once per newly inflated row; inflating against parent with attachToRoot
            // false applies its layout params without adding the row twice.
            if (convertView == null) {
                convertView = LayoutInflater.from(SF_OpenPermission.this).inflate(R.layout.view_permission,
                        parent, false);
                holder = new ViewHolder();
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // All three views are set on every call, so a recycled row never keeps text or a logo
            // from its previous position.
            holder.tv_des.setText(des[position]);
            holder.tv_name.setText(name[position]);
            holder.iv_img.setBackgroundResource(img[position]);

            return convertView;
        }

    }
}
