package com.zentavan.soft.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.ChatAdapter;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.Date;
import java.util.List;

@Deprecated
public class ChatFragment extends BaseFragment implements View.OnClickListener {

    private SendMsgBroadcastReceiver sendMsgBroadcastReceiver;

    @ViewInject(R.id.lv_chat)
    private ListView listView;

    @ViewInject(R.id.et_msg)
    private EditText etMsg;

    @ViewInject(R.id.btn_send)
    private Button btnSend;

    private ChatAdapter chatAdapter;
    private boolean broadCastIsReg;

    private SharedPreferencesUtil shared;
    private String userid;

    List<MessageModel> msgs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shared = new SharedPreferencesUtil(mainActivity);
        userid = shared.getString("username");
        // 获取消息列表
        msgs = new Select()
                .from(MessageModel.class)
                .where("talkId=?", userid)
                .limit(500)
                .execute();
        chatAdapter = new ChatAdapter(msgs, mainActivity, userid);
        listView.setAdapter(chatAdapter);
        btnSend.setOnClickListener(this);
        registerReceive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadCastIsReg) {
            mainActivity.unregisterReceiver(sendMsgBroadcastReceiver);
        }
    }

    private void registerReceive() {
        if (!broadCastIsReg) {
            sendMsgBroadcastReceiver = new SendMsgBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("send_msg_success");
            intentFilter.addAction("send_msg_fail");
            intentFilter.addAction("receive_msg_success");
            mainActivity.registerReceiver(sendMsgBroadcastReceiver, intentFilter);
            broadCastIsReg = true;
        }
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.chat;
    }

    private class SendMsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("send_msg_success")) {
                MessageModel msg = intent.getParcelableExtra
                        ("msg");
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    MessageModel tempMsg = msgs.get(i);
                    if (msg.getMsgId().equals(tempMsg.getMsgId())) {
                        tempMsg.setStatus(1);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("send_msg_fail")) {
                MessageModel msg = intent.getParcelableExtra
                        ("msg");
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    MessageModel tempMsg = msgs.get(i);
                    if (msg.getMsgId().equals(tempMsg.getMsgId())) {
                        tempMsg.setStatus(-1);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase
                    ("receive_msg_success")) {
                MessageModel msg = intent.getParcelableExtra
                        ("msg");
                msgs.add(msg);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // send msg
                String msgTxt = etMsg.getText().toString();
                if (msgTxt != null && !msgTxt.equals("")) {
                    MessageModel msg = new MessageModel();
                    msg.setContent(msgTxt);
                    msg.setFromUserId(userid);
                    msg.setTalkId(userid);
                    msg.setIsRead(1);
                    msg.setMsgOrien(1);
                    msg.setTime(DateUtil.date2StrModel(new Date(),
                            "yyyy-MM-dd HH:mm:ss"));
                    msgs.add(msg);
                    if (mainActivity.getmService() != null) {
                        try {
                            mainActivity.getmService().sendMsg(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    listView.setStackFromBottom(true);
                    etMsg.setText("");
                } else {
                    Toast.makeText(mainActivity, "消息不能为空！", Toast
                            .LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

}
