/*
 * Fills a ListView with LoginHisBean login history rows from login_his_item, showing a nickname, a
 * labeled login time and an avatar built from the nickname. getView inflates a row only when there
 * is no recycled view and stores its child views in a ViewHolder on the view's tag, so recycled
 * rows reuse those lookups. Rows alternate between two translucent backgrounds by position.
 */
package com.tordatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.LoginHisBean;
import com.tordatia.view.DingGroupImageview;

import java.util.ArrayList;
import java.util.List;

public class LoginHisAdapter extends BaseAdapter{
    Context context;
    List<LoginHisBean> loginHisBeanList;

    /**
     * The list is kept by reference; changes to it show only after the host adapter view
     * refreshes.
     */
    public LoginHisAdapter(Context context, List<LoginHisBean> userInfos) {
        this.context = context;
        this.loginHisBeanList = userInfos;
    }

    @Override
    public int getCount() {
        return loginHisBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return loginHisBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when items are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if(convertView == null){
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            v = LayoutInflater.from(context).inflate(R.layout.login_his_item,null);
            ViewHolder holder = new ViewHolder();
            holder.tvLoginName = (TextView) v.findViewById(R.id.login_name);
            holder.tvLoginTime = (TextView) v.findViewById(R.id.login_time);
            holder.headIcon = (DingGroupImageview) v.findViewById(R.id.user_touxiang);
            holder.bg = v.findViewById(R.id.lgoin_his_bg);
            v.setTag(holder);
        }else {
            v = convertView;
        }
        // The tag was set at inflation, so every view handed back here carries a holder.
        ViewHolder holder = (ViewHolder)v.getTag();
        LoginHisBean loginHisBean = loginHisBeanList.get(position);
        holder.tvLoginName.setText(loginHisBean.getLogin_Nicker());
        holder.tvLoginTime.setText("登录时间：" + loginHisBean.getLogin_Time());
        // The avatar view gets a one-element name list built from the nickname, so each row shows
        // a single-name avatar.
        ArrayList<String> names = new ArrayList<>();
        names.add(loginHisBean.getLogin_Nicker());
        holder.headIcon.setNames(names);

        // Odd positions get the first color and even ones the second; for example position 3 gives
        // 3 % 2 = 1, the first color. Both branches set a color, so a recycled row never keeps the
        // wrong stripe.
        if (position%2 != 0) {
            holder.bg.setBackgroundColor(Color.parseColor("#33d8c1a2"));
        } else {
            holder.bg.setBackgroundColor(Color.parseColor("#55FFFFFF"));
        }
        return v;
    }

    private static class ViewHolder {
        TextView tvLoginName;
        TextView tvLoginTime;
        DingGroupImageview headIcon;
        View bg;
    }


}
