/*
 * Shows three message rows, for received, sent and new messages, and opens the matching screen for
 * each when the user is logged in. onCreateView routes all three rows to this fragment's onClick,
 * which switches on the clicked view's id.
 */
package com.tordatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordatia.R;
import com.tordatia.ui.MsgListActivity;
import com.tordatia.ui.MsgSendActivity;
import com.tordatia.utils.SpUtils;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_message2, null);


        View rl_msg_receive = view.findViewById(R.id.rl_msg_receive);
        View rl_msg_send = view.findViewById(R.id.rl_msg_send);
        View rl_msg_add = view.findViewById(R.id.rl_msg_add);
        rl_msg_receive.setOnClickListener(this);
        rl_msg_send.setOnClickListener(this);
        rl_msg_add.setOnClickListener(this);


        // INVISIBLE keeps the rows' space in the layout while hiding them, and hidden views do not
        // receive taps.
        if(SpUtils.isStu()){
            rl_msg_send.setVisibility(View.INVISIBLE);
            rl_msg_add.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public String getTitle() {
        return "消息";
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_msg_receive:

                // Each case opens its screen only when checkLogin returns true.
                if (SpUtils.checkLogin()) {
                    Intent intent = new Intent(getContext(), MsgListActivity.class);
                    // The flag marks the received list; the send row opens the same activity
                    // without it.
                    intent.putExtra("isReceive", true);
                    startActivity(intent);
                }
                break;
            case R.id.rl_msg_send:
                //判断是否登录
                if (SpUtils.checkLogin()) {
                    startActivity(new Intent(getActivity(), MsgListActivity.class));

                }

                break;
            case R.id.rl_msg_add:
                //判断是否登录
                if (SpUtils.checkLogin()) {
                    // Opens the compose screen with no user extra, unlike a list click in
                    // FoundFragment, which passes the chosen user.
                    startActivity(new Intent(getActivity(), MsgSendActivity.class));

                }

                break;
            default:
                break;
        }
    }
}
