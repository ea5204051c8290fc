/*
 * Binds each AppUser to a two-line row and reports long presses, with their position, to one
 * optional listener set from outside.
 */
package com.tordatia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.AppUser;

import java.util.List;

/**
 * RecyclerView adapter for the apps set up for users: app name, user and time window.
 */
public class AppUserAdapter extends RecyclerView.Adapter<AppUserAdapter.ViewHolder> {
    /**
     * Held by reference, and setAppUsers swaps it without notifying the RecyclerView, so the
     * caller must call a notify method afterwards.
     */
    List<AppUser> appUsers;
    OnItemLongClickListener onItemLongClickListener;

    public AppUserAdapter(List<AppUser> appUsers) {
        this.appUsers = appUsers;
    }

    public void setAppUsers(List<AppUser> appUsers) {
        this.appUsers = appUsers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AppUser appUser = appUsers.get(position);
        holder.tvAppTitle.setText(appUser.getName());
        // The subtitle reads as the real name, a full-width colon, then begin and end joined by a
        // tilde. Each T separator becomes a space, so a value ending in T08:30:00 shows 08:30:00.
        // A null begin or end time throws NullPointerException.
        holder.tvSubTitle.setText(appUser.getUser_Reallyname() + "：" + appUser.getBegin_Time().replace("T", " ")
                + " ~ " + appUser.getEnd_Time().replace("T", " "));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false when no listener is set, so the press is not consumed. The
                // position is the one captured when the row was bound.
                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appUsers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAppTitle;
        TextView tvSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAppTitle = (TextView) itemView.findViewById(R.id.item_app_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.item_app_subtitle);
        }
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
