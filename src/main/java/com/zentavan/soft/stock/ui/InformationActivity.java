/*
 * Shows a four-category news grid above a paged news list: tapping a category resets paging and
 * requests page 1 from that category's URL, and tapping the trailing "更多" row requests the next
 * page. Requests go through CommandReqInformationList, whose callbacks post messages to mHandler,
 * and updateUI then changes the list. Shared state is curPage (page last requested), shownPage
 * (pages actually displayed), totalPage from the command, and mListData, which the adapter
 * renders. mListData ends with the sentinel `more` while further pages remain. Tapping a real row
 * opens InformationDetailActivity with the category index and the row's id.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.InfoAdapter;
import com.zentavan.soft.stock.command.CommandReqInformationList;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveInformationListListener;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯模块的 activity。
 * 用于显示资讯列表，点击列表可进入详情页面
 */
@SuppressLint("HandlerLeak")
public class InformationActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ReceiveInformationListListener, View.OnClickListener {
    /**
     * 列表的item图标
     */
    private int[] items = { R.drawable.gonggao, R.drawable.yanbao, R.drawable.chenbao,
            R.drawable.fuwu };
    /**
     * 列表的item索引
     */
    private String[] index = { "公告", "研报", "晨报", "服务" };

    /**
     * 1-based page number of the most recent request; it is advanced before the request is sent.
     */
    private int curPage = 1;
    /** Pages shown; a failed request sets curPage back to it */
    private int shownPage;

    /**
     * Copied from the command on each success; once curPage equals it, the "更多" row is no longer
     * appended.
     */
    private int totalPage;
    /**
     * Category position sent as "itemId" to the detail screen, which uses it to index its own URL
     * arrays.
     */
    private int curIndex = 0;
    /**
     * Format template with a single %s that receives the paging query string.
     */
    private String curUrl;
    private String actTitle;

    /**
     * Rows rendered by infoAdapter; the last row is the `more` sentinel whenever more pages can be
     * loaded.
     */
    List<InfoListModel> mListData;
    /**
     * Sentinel row compared by reference in onItemClick and removed and re-added in updateUI, so
     * the same instance must be kept.
     */
    InfoListModel more;
    @ViewInject(R.id.lv_info)
    private ListView mListView;
    @ViewInject(R.id.btn_title_back)
    private Button btnBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private SimpleAdapter adapter;
    private List<Map<String, Object>> mData;
    @ViewInject(R.id.gv_info)
    private GridView mGridView;

    /**
     * Maps grid position to category index; here the mapping is the identity for all four
     * positions.
     */
    private int[] indexId = { 0, 1, 2, 3 };

    @ViewInject(R.id.pb_fresh_info)
    private ProgressBar pb_fresh;

    private CommandReqInformationList commandReqInfomationList;
    private InfoAdapter infoAdapter;
    /**
     * Set by the success callback; when true, updateUI replaces the list instead of appending to
     * it.
     */
    private boolean isFirstPage = true;
    private String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = AppConfig.getInfoBaseUrl();
        // Order must match items and index, because a single grid position indexes all three
        // arrays.
        final String[] urls = { baseUrl + "getNotice.htm?%s", baseUrl + "getReport.htm?%s",
                baseUrl + "getMorningPaper.htm?%s", baseUrl + "jybNews.htm?%s" };
        commandReqInfomationList = new CommandReqInformationList(this, this);
        mListData = new ArrayList<InfoListModel>();
        curUrl = urls[0];

        mListView.setCacheColorHint(0);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);

        String[] from = { "item", "index" };
        int[] to = { R.id.iv_gvItem, R.id.tv_gvItem };

        // Each map supplies "item" to iv_gvItem and "index" to tv_gvItem, following the from/to
        // pairing above.
        mData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item", items[i]);
            map.put("index", index[i]);
            mData.add(map);
        }
        adapter = new SimpleAdapter(this, mData, R.layout.ygh_information_gridview_item, from, to);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching category restarts paging: shownPage 0 means a failed first request
                // sets curPage back to 0, and the next "更多" tap asks for page 1 again.
                curIndex = indexId[position];
                actTitle = index[position];
                tvTitle.setText("资讯(" + actTitle + ")");

                curPage = 1;
                shownPage = 0;
                // While the new category loads, the list holds only the sentinel.
                mListData.clear();
                mListData.add(more);

                curUrl = urls[position];
                // Example: with the report URL this becomes baseUrl +
                // "getReport.htm?pageNo=1&pageSize=10".
                String url = String.format(curUrl, "pageNo=" + curPage + "&pageSize=10");
                commandReqInfomationList.startCommand(url);
                pb_fresh.setVisibility(View.VISIBLE);
            }
        });

        // Created once and reused, so the reference checks against `more` keep working across
        // category switches.
        more = new InfoListModel();
        more.setTitle("更多");
        infoAdapter = new InfoAdapter(this);
        mListData.add(more);
        infoAdapter.setItems(mListData);
        mListView.setAdapter(infoAdapter);
        mListView.setOnItemClickListener(this);

        // Initial load is page 1 of category 0, since curUrl starts as urls[0].
        String url = String.format(curUrl, "pageNo=" + curPage + "&pageSize=10");
        commandReqInfomationList.startCommand(url);
        pb_fresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (infoAdapter.getItem(position) == more) {
            // If this request fails, updateUI sets curPage back to shownPage; e.g. with shownPage
            // 2 a failed page 3 leaves curPage 2, and the next tap asks for page 3 again.
            curPage++;
            String url = String.format(curUrl, "pageNo=" + curPage + "&pageSize=10");
            commandReqInfomationList.startCommand(url);
            pb_fresh.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InformationDetailActivity.class);
            intent.putExtra("itemId", curIndex);
            intent.putExtra("id", ((InfoListModel) infoAdapter.getItem(position)).getId());
            startActivity(intent);
        }
    }

    /**
     * Description: 接收资讯列表获取成功标志
     * 
     * @param mList
     * 
     */
    @Override
    public void receiveInfomationListSuccess(List<InfoListModel> mList, boolean isFirstPage0) {
        // Fields are stored first, then the list travels to updateUI as msg.obj with what 2.
        isFirstPage = isFirstPage0;
        totalPage = commandReqInfomationList.getTotalPage();
        mHandler.sendMessage(mHandler.obtainMessage(2, mList));
    }

    /**
     * Description: 接收资讯列表获取失败标志
     * 
     */
    @Override
    public void receiveInfomationListError() {
        // what -1 selects the failure branch of updateUI.
        mHandler.sendMessage(mHandler.obtainMessage(-1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ygh_fragment_information;
    }

    /**
     * Description: 根据 msg.what 更新不同的界面
     * 
     * @param msg
     * 
     */
    @Override
    public void updateUI(Message msg) {
        switch (msg.what) {
        case -1: // 列表获取失败
            pb_fresh.setVisibility(View.GONE);
            curPage = shownPage;
            Toast.makeText(this, "网络不稳定", Toast.LENGTH_SHORT).show();
            break;
        case 2: // 列表获取成功
            pb_fresh.setVisibility(View.GONE);

            if (isFirstPage) {
                mListData.clear();
            }
            // Counts pages actually displayed: a first page sets 1 and each later success adds 1.
            shownPage = isFirstPage ? 1 : shownPage + 1;
            // Keeps curPage from lagging behind what is shown, for example after a failure had
            // rolled it back.
            curPage = Math.max(curPage, shownPage);
            // 先删除末尾的“更多”项
            mListData.remove(more);
            List<InfoListModel> items = (List<InfoListModel>) msg.obj;
            for (int i = 0; i < items.size(); i++) {
                mListData.add(items.get(i));
            }
            // Example: with totalPage 3, after page 3 is shown curPage is 3 and no "更多" row is
            // added.
            if (curPage != totalPage) {
                mListData.add(more);
            }
            infoAdapter.setItems(mListData);
            infoAdapter.notifyDataSetChanged();
            pb_fresh.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Description: 对不同的view进行不同的业务操作
     * 
     * @param v
     * 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_back:
            finish();
            break;
        default:
            break;
        }
    }

}
