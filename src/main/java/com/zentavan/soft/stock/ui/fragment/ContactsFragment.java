package com.zentavan.soft.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.ContactAdapter;
import com.zentavan.soft.stock.model.ContactModel;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.ui.ChatActivity;
import com.zentavan.soft.stock.ui.NoAccessAuthActivity;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private boolean broadCastIsReg = false;
    private ReceiveMsgBroadcastReceive receiveMsgBroadcastReceive;

    private List<ContactModel> contacts;
    private ContactAdapter contactAdapter;

    private SharedPreferencesUtil shared;
    private String userid;


    @ViewInject(R.id.lv_contact)
    private ListView lv_contact;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceive();
        shared = new SharedPreferencesUtil(mainActivity);
        userid = shared.getString("username");
        makeContacts();
        contactAdapter = new ContactAdapter(mainActivity, contacts);
        lv_contact.setAdapter(contactAdapter);
        lv_contact.setOnItemClickListener(this);
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.contacts_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceive();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View
            view, int position, long id) {
        ContactModel contact = contacts.get(position);
        Intent noAccessAuth = new Intent();
        noAccessAuth.setClass(mainActivity, NoAccessAuthActivity.class);
        if (contact.getType() == 1) {
            if (!AccessToken.chat_service) {
                startActivity(noAccessAuth);
                return;
            }
        } else if (contact.getType() == 2) {
            if (!AccessToken.chat_fc) {
                startActivity(noAccessAuth);
                return;
            }
        }

        Intent chat = new Intent();
        chat.setClass(mainActivity, ChatActivity.class);
        chat.putExtra("msgType", position);
        ((ContactModel) contactAdapter.getItem(position)).
                setUnReadMsgCount(0);
        startActivity(chat);
    }

    private void registerBroadcastReceive() {
        if (!broadCastIsReg) {
            receiveMsgBroadcastReceive = new ReceiveMsgBroadcastReceive();
            IntentFilter filter = new IntentFilter();
            filter.addAction("receive_msg_success");
            filter.addAction("contact_list_fresh");
            mainActivity.registerReceiver(receiveMsgBroadcastReceive, filter);
            broadCastIsReg = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        contactAdapter.notifyDataSetChanged();
    }

    private void unRegisterBroadcastReceive() {
        if (broadCastIsReg) {
            mainActivity.unregisterReceiver(receiveMsgBroadcastReceive);
        }
    }

    private void makeContacts() {
        contacts = new ArrayList<ContactModel>();
        ContactModel contact = new ContactModel();
        contact.setContactHead(R.drawable.head01);
        contact.setContactName("软件讲师");
        contact.setType(0);
        contact.setUnReadMsgCount(new Select()
                .from(MessageModel.class)
                .where("isRead = 0 and talkId=? and " +
                        "msgType" +
                        " = 0", userid).execute().size()
        );
        MessageModel lastMsg = new Select()
                .from(MessageModel.class)
                .where("talkId=? and msgType = 0", userid)
                .orderBy("id desc")
                .executeSingle();
        if (lastMsg != null) {
            contact.setLastMsg(lastMsg.getContent());
            contact.setLastMsgTime(lastMsg.getTime());
        }
        contacts.add(contact);

        ContactModel contact1 = new ContactModel();
        contact1.setContactHead(R.drawable.head01);
        contact1.setContactName("我的客服");
        contact1.setType(1);
        contact1.setUnReadMsgCount(new Select()
                .from(MessageModel.class)
                .where("isRead = 0 and talkId=? and msgType" +
                        " = 1", userid).execute().size()
        );
        MessageModel lastMsg1 = new Select()
                .from(MessageModel.class)
                .where("talkId=? and msgType = 1", userid)
                .orderBy("id desc")
                .executeSingle();
        if (lastMsg1 != null) {
            contact1.setLastMsg(lastMsg1.getContent());
            contact1.setLastMsgTime(lastMsg1.getTime());
        }
        contacts.add(contact1);

        ContactModel contact2 = new ContactModel();
        contact2.setContactHead(R.drawable.head01);
        contact2.setContactName("我的投顾");
        contact2.setType(2);
        contact2.setUnReadMsgCount(new Select()
                .from(MessageModel.class)
                .where("isRead = 0 and talkId=? and msgType" +
                        " = 2", userid).execute().size()
        );
        MessageModel lastMsg2 = new Select()
                .from(MessageModel.class)
                .where("talkId=? and msgType = 2", userid)
                .orderBy("id desc")
                .executeSingle();
        if (lastMsg2 != null) {
            contact2.setLastMsg(lastMsg2.getContent());
            contact2.setLastMsgTime(lastMsg2.getTime());
        }
        contacts.add(contact2);
    }

    private class ReceiveMsgBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase
                    ("receive_msg_success")) {
                MessageModel msg = intent.getParcelableExtra
                        ("msg");
                for (int i = 0; i < contacts.size(); i++) {
                    if (msg.getMsgType() == contacts.get(i).getType()) {
                        contacts.get(i).setUnReadMsgCount
                                (contacts.get(i).getUnReadMsgCount() + 1);
                        contacts.get(i).setLastMsg(msg.getContent());
                        contacts.get(i).setLastMsgTime(msg.getTime());
                        break;
                    }
                }
                contactAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equalsIgnoreCase
                    ("contact_list_fresh")) {
                MessageModel msg = intent.getParcelableExtra
                        ("msg");
                if (msg != null) {
                    for (int i = 0; i < contacts.size(); i++) {
                        if (msg.getMsgType() == contacts.get(i).getType()) {
                            contacts.get(i).setUnReadMsgCount(0);
                            contacts.get(i).setLastMsg(msg.getContent());
                            contacts.get(i).setLastMsgTime(msg.getTime());
                            contactAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }
}
