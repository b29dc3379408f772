/*
 * Shows a trade menu of five tab labels and three query entries for the user whose id arrives in
 * the fragment arguments. Tab clicks are posted on the default EventBus as a TradeEvent carrying
 * the tab index, for whatever subscribes. Query clicks start TodayTradeActivity with the user id
 * and a query index. onCreate stores the id before the views are wired, and every click handler
 * reads it from that field.
 */
package com.zentavan.soft.stock.ui.fragment.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.event.TradeEvent;
import com.zentavan.soft.stock.ui.TodayTradeActivity;
import com.zentavan.soft.stock.util.ViewInject;

import de.greenrobot.event.EventBus;

public class ListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views are bound by layout id through ViewInject. Of each pair only the label ending in t
     * gets a click listener, and of the partners only t05 is touched, being marked selected.
     */
    @ViewInject(R.id.t01t)
    private TextView t01t;
    @ViewInject(R.id.t01)
    private TextView t01;

    @ViewInject(R.id.t02t)
    private TextView t02t;
    @ViewInject(R.id.t02)
    private TextView t02;

    @ViewInject(R.id.t03t)
    private TextView t03t;
    @ViewInject(R.id.t03)
    private TextView t03;

    @ViewInject(R.id.t04t)
    private TextView t04t;
    @ViewInject(R.id.t04)
    private TextView t04;

    @ViewInject(R.id.t05t)
    private TextView t05t;
    @ViewInject(R.id.t05)
    private TextView t05;

    @ViewInject(R.id.tv01)
    private TextView tv01;
    @ViewInject(R.id.tv02)
    private TextView tv02;
    @ViewInject(R.id.tv03)
    private TextView tv03;

    /**
     * Null when there are no arguments or no userId key; query forwards it unchanged.
     */
    private String userId;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every bound view is dereferenced here, so each must be non-null by this point.
        t01t.setOnClickListener(this);
        t02t.setOnClickListener(this);
        t03t.setOnClickListener(this);
        t04t.setOnClickListener(this);
        t05t.setOnClickListener(this);
        // The fifth tab starts selected, matching setTab ignoring index 4.
        t05.setSelected(true);
        tv01.setOnClickListener(this);
        tv02.setOnClickListener(this);
        tv03.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv01:
                query(0);
                break;
            case R.id.tv02:
                query(1);
                break;
            case R.id.t01t:
                setTab(0);
                break;
            case R.id.t02t:
                setTab(1);
                break;
            case R.id.t03t:
                setTab(2);
                break;
            case R.id.t04t:
                setTab(3);
                break;
            case R.id.t05t:
                setTab(4);
                break;
            case R.id.tv03:
                query(2);
                break;
        }
    }

    private void setTab(int index) {
        // Only indexes 0 to 3 are broadcast, e.g. t03t posts TradeEvent(2) while t05t posts
        // nothing.
        if (index != 4) {
            EventBus.getDefault().post(new TradeEvent(index));
        }
    }

    private void query(int index) {
        Intent intent = new Intent();
        // e.g. tv02 sends index 1 along with the stored user id.
        intent.putExtra("userId", userId);
        intent.putExtra("index", index);
        intent.setClass(getActivity(), TodayTradeActivity.class);
        startActivity(intent);
    }
}
