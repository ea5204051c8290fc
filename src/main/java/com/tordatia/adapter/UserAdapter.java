/*
 * Fills a ListView with UserInfo rows from item_yonghu: a name-based avatar, the real name, a
 * phone line, an on/off image for the enabled flag, a creation time and a chat icon. getView
 * inflates a row only when there is no recycled view and keeps the child views in a ViewHolder on
 * the view's tag. The isHideChat flag, set through setHideChat, hides the chat icon on every row
 * bound afterwards. setUserList and setContext only replace references, so the list view must be
 * refreshed for changes to show.
 */
package com.tordatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.UserInfo;
import com.tordatia.utils.ColorUtils;
import com.tordatia.view.DingGroupImageview;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
    /**
     * Used only to get the inflater; setContext replaces it for rows inflated later.
     */
    Context context;
    List<UserInfo> userList;
    /**
     * Defaults to false, so the chat icon shows until setHideChat(true) is called.
     */
    boolean isHideChat;



    public UserAdapter(Context context, List<UserInfo> userInfos) {
        this.context = context;
        this.userList = userInfos;
    }

    public void setContext(Context context) {
        this.context = context;
    }



    /**
     * Swaps the list without notifying, so the caller must refresh the list view afterwards.
     */
    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if(convertView == null){
            // Inflated with a null parent, so the root's XML layout parameters do not apply.
            v = LayoutInflater.from(context).inflate(R.layout.item_yonghu,null);
            ViewHolder holder = new ViewHolder();
            holder.user_touxiang = (DingGroupImageview) v.findViewById(R.id.user_touxiang);
            holder.user_name = (TextView) v.findViewById(R.id.user_name);
            holder.city = (TextView) v.findViewById(R.id.user_city);
            holder.phone = (TextView) v.findViewById(R.id.phone);
            holder.create_time = (TextView) v.findViewById(R.id.create_time);
            holder.isEnble = (ImageView) v.findViewById(R.id.isenble);
            holder.llbg = (LinearLayout) v.findViewById(R.id.ll_user);
            holder.chatIcon = v.findViewById(R.id.icon_chat);

            v.setTag(holder);
        }else {
            v = convertView;
        }
        ViewHolder holder = (ViewHolder)v.getTag();
        UserInfo user = userList.get(position);

        ArrayList<String> names = new ArrayList<>();
        names.add(user.getUser_Reallyname());
        holder.user_touxiang.setNames(names);
        // A color from ColorUtils.getRandomColor is applied each time the row is bound, so the
        // avatar color is set anew on every bind.
        holder.user_touxiang.setFirstColor(ColorUtils.getRandomColor());
        holder.user_name.setText(user.getUser_Reallyname());
        // TextUtils.isEmpty is true for null or empty text, so a user without a phone gets a fixed
        // fallback label instead of a bare prefix.
        if(!TextUtils.isEmpty(user.getMobilePhone())){
            holder.city.setText("电话："+user.getMobilePhone());
        }else{
            holder.city.setText("电话：暂无");
        }
        if (user.isEnable()) {
            holder.isEnble.setImageResource(R.drawable.btn_on);
        } else {
            holder.isEnble.setImageResource(R.drawable.btn_off);
        }
        // The phone view gets the raw number, which may be null or empty here.
        holder.phone.setText(user.getMobilePhone());
        // replace removes every T character from the creation time string, not just the first; a
        // null creation time throws NullPointerException here.
        holder.create_time.setText("创建时间："+user.getCreate_Time().replace("T",""));

        // Odd positions take the first translucent color and even ones the second; both branches
        // set a color so recycled rows show the right stripe.
        if (position%2 != 0) {
            holder.llbg.setBackgroundColor(Color.parseColor("#33d8c1a2"));
        } else {
            holder.llbg.setBackgroundColor(Color.parseColor("#55FFFFFF"));
        }
        // Each bind sets visibility both ways, so a recycled row reflects the current flag.
        if (isHideChat){
            holder.chatIcon.setVisibility(View.GONE);
        } else {
            holder.chatIcon.setVisibility(View.VISIBLE);
        }

        return v;
    }

    private static class ViewHolder {
        DingGroupImageview user_touxiang;
        TextView user_name;
        TextView city;
        TextView phone;
        TextView create_time;
        ImageView isEnble;
        LinearLayout llbg;
        View chatIcon;
    }

    /**
     * Takes effect only for rows bound afterwards; visible rows keep their icon until the list
     * view refreshes.
     */
    public void setHideChat(boolean hideChat) {
        isHideChat = hideChat;
    }
}
