/*
 * Shows a paged grid of named groups over a line chart and a quote list. onActivityCreated draws a
 * LineChartView for the first code and starts a batch quote command for "H" plus that code.
 * loadData builds one StockGroupModel per name on a background thread and posts the list. updateUI
 * then lays the groups out eight to a page in the ViewPager and sets the page indicator. Picking a
 * grid item sets the title and replaces the command and chart with ones for the matching itemCode
 * entry. Quote results are wrapped as StockGroupDetailModel, posted back, and fill the list after
 * the command is stopped.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.adapter.StockAdapter;
import com.zentavan.soft.stock.command.CommandReqBatchQuote;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.StockGroupDetailModel;
import com.zentavan.soft.stock.model.StockGroupModel;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.util.ListViewUtil;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.CusViewPager;
import com.zentavan.soft.stock.view.LineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 量化Fragment
 */
@Deprecated
public class QuantizingFragment extends BaseFragment implements AdapterView.OnItemClickListener, ReceiveBatchQuoteListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.pb_fresh)
    private ProgressBar pb_fresh;
    @ViewInject(R.id.iv_pagePoint)
    private ImageView iv_pagePoint;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodate;
    @ViewInject(R.id.lv_chart)
    private LinearLayout mLayout;       // 显示图表
    @ViewInject(R.id.lv_stockDetail)
    private ListView mListView;       // 显示股票详情
    @ViewInject(R.id.viewPager)
    private CusViewPager mViewPager;
    private StockAdapter stockAdapter;
    /**
     * The running command; set to null once its result is handled, and replaced on each grid pick.
     */
    private CommandReqBatchQuote qommandReqBatchQuote;
    /**
     * One image per grid cell slot: cell j uses items[j % 8], so every page reuses the same images
     * in the same order.
     */
    private int[] items = {R.drawable.jiqiren1, R.drawable.jiqiren2, R.drawable.jiqiren3, R.drawable.jiqiren4,
            R.drawable.jiqiren5, R.drawable.jiqiren6, R.drawable.jiqiren7, R.drawable.jiqiren8,};
    private LayoutInflater inflater;
    private SimpleAdapter adapter;
    /**
     * Rebuilt for each page in updateUI, so after the loop it holds only the last page's cells.
     */
    private List<Map<String, Object>> mData;
    /**
     * Null until the first QUANTIZING_LIST_DOWNLOAD_SUCCESS; onPageSelected reads its size.
     */
    private List<View> pagers;
    private int curPage = 1;
    private String baseUrl = "http://news.example:9080/news/";
    private String serverUrl = baseUrl + "getStockGroupData.do?%s";
    private String detailUrl = baseUrl + "getStockGroupDetailDataById.do?%s";
    private int totalPage;
    /**
     * Chart size in pixels, set in onActivityCreated and reused for each chart built on a pick.
     */
    private int width, height;
    private String code;
    private int curIndex = 0;

    // 当前界面显示的行列数
    private final int GRIDVIEW_ROW = 2;
    private final int GRIDVIEW_COL = 4;
    /**
     * Matched to itemName by index: loadData builds groups in itemName order, so grid index p
     * gives group name itemName[p] and code itemCode[p]. Both arrays have five entries.
     */
    private String[] itemCode = new String[] {"IDX006", "IDX008", "IDX014", "IDX003", "IDX002"};
    private String[] itemName = new String[] {"融动机器人", "异动机器人", "大宗机器人", "舆情机器人", "价值机器人"};

    @Override
    public int getLayoutId() {
        return R.layout.ygh_fragment_quantizing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        // Width is the display width less 30 and height a third of that; a 1080-wide display gives
        // 1050 by 350.
        width = display.getWidth() - 30;
        height = width / 3;
        mLayout.removeAllViews();
        qommandReqBatchQuote = new CommandReqBatchQuote(this, mainActivity);
        mLayout.addView(new LineChartView(mainActivity, width, height, itemCode[0], (byte) 1, 100), width, height);
        inflater = mainActivity.getLayoutInflater();
        // A cache color hint of 0 is transparent, so the list background shows while scrolling.
        mListView.setCacheColorHint(0);
        stockAdapter = new StockAdapter(mainActivity);
        mListView.setOnItemClickListener(this);
        code = itemCode[0];
        // The quote request uses the code with an "H" prefix, as each grid pick does too.
        qommandReqBatchQuote.startCommand("H" + code);
        loadData();
    }

    /**
     * Builds the groups from itemName with ids 0 to n-1. No data is fetched; the thread only hands
     * the list to the handler.
     */
    private void loadData() {
        // Groups are built on a background thread and handed to updateUI through
        // QUANTIZING_LIST_DOWNLOAD_SUCCESS, where the pages are built.
        Thread loadThread = new Thread() {
            public void run() {
                List<StockGroupModel> data = new ArrayList<StockGroupModel>();
                for (int i = 0; i < itemName.length; i++) {
                    StockGroupModel groupModel = new StockGroupModel();
                    groupModel.setId(i);
                    groupModel.setGroupName(itemName[i]);
                    data.add(groupModel);
                }
                // The page views are built in updateUI from mHandler, not on this thread.
                mHandler.sendMessage(mHandler.obtainMessage(MainActivity.QUANTIZING_LIST_DOWNLOAD_SUCCESS, data));
            }

        };
        loadThread.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        // The indicator image depends on the page count. With four or more pages, the first uses
        // point_1, the second point_2, later ones point_3, and the last point_4. For example, with
        // five pages, position 4 sets point_3 and then point_4.
        if (pagers.size() == 1) {
            iv_pagePoint.setVisibility(View.GONE);
        } else if (pagers.size() == 2) {
            if (position == 0) {
                iv_pagePoint.setImageResource(R.drawable.point_2_1);
            } else if (position == 1) {
                iv_pagePoint.setImageResource(R.drawable.point_2_2);
            }
        } else if (pagers.size() == 3) {
            if (position == 0) {
                iv_pagePoint.setImageResource(R.drawable.point_3_1);
            } else if (position == 1) {
                iv_pagePoint.setImageResource(R.drawable.point_3_2);
            } else if (position == 2) {
                iv_pagePoint.setImageResource(R.drawable.point_3_3);
            }
        } else {
            if (position == 0) {
                iv_pagePoint.setImageResource(R.drawable.point_1);
            } else if (position == 1) {
                iv_pagePoint.setImageResource(R.drawable.point_2);
            }
            if (position > 1) {
                iv_pagePoint.setImageResource(R.drawable.point_3);
            }
            if (position == pagers.size() - 1) {
                iv_pagePoint.setImageResource(R.drawable.point_4);
            }
        }

    }

    @Override
    public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quoteList) {
        List<StockGroupDetailModel> detailData = new ArrayList<StockGroupDetailModel>();

        for (int i = 0; i < quoteList.size(); i++) {
            // Each detail model gets its quote and the total number of quotes.
            StockGroupDetailModel model = new StockGroupDetailModel(quoteList.get(i), quoteList.size());
            detailData.add(model);
        }

        // The list is filled in updateUI from mHandler.
        Message msg = mHandler.obtainMessage(MainActivity.QUANTIZING_DETAIL_DOWNLOAD_SUCCESS, detailData);
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveBatchQuoteError() {

    }

    @Override
    public void updateUI(Message msg) {
        switch (msg.what) {
            case MainActivity.QUANTIZING_LIST_DOWNLOAD_SUCCESS:
                String[] from = {"item", "index"};
                int[] to = {R.id.iv_gvItem, R.id.tv_gvItem};
                pagers = new ArrayList<View>();
                final List<StockGroupModel> groups = (List<StockGroupModel>) msg.obj;

                // 根据查询到的结果动态加载显示页面
                int pageNum = groups.size() / (GRIDVIEW_ROW * GRIDVIEW_COL);
                if (groups.size() % (GRIDVIEW_ROW * GRIDVIEW_COL) != 0) {
                    pageNum++;
                }

                for (int i = 0; i < pageNum; i++) {
                    View view = inflater.inflate(R.layout.ygh_gridviewpage, null);
                    GridView gridview = (GridView) view.findViewById(R.id.gv_info);
                    gridview.setNumColumns(GRIDVIEW_COL);
                    mData = new ArrayList<Map<String, Object>>();

                    // Page i holds groups 8i up to 8i+7, cut off at the list end; with 9 groups,
                    // page 1 holds only group 8.
                    for (int j = i * GRIDVIEW_COL * GRIDVIEW_ROW; j < (i + 1) * GRIDVIEW_COL * GRIDVIEW_ROW && j < groups.size(); j++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("item", items[j % (GRIDVIEW_COL * GRIDVIEW_ROW)]);
                        map.put("index", groups.get(j).getGroupName());
                        mData.add(map);
                    }

                    adapter = new SimpleAdapter(mainActivity, mData, R.layout.ygh_information_gridview_item, from, to);
                    gridview.setAdapter(adapter);
                    // A final copy of the page number for the listener: page 0 and position 3 give
                    // groups[3] and itemCode[3].
                    final int pageNo = i;
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mainActivity.getTitleTV().setText(String.format("量化(%s)", groups.get(pageNo * (GRIDVIEW_COL * GRIDVIEW_ROW) + position).getGroupName()));
                            mainActivity.setQuantTitle(groups.get(pageNo * (GRIDVIEW_COL * GRIDVIEW_ROW) + position).getGroupName());
                            // The index stays within itemCode because loadData builds exactly as
                            // many groups as itemCode has entries.
                            code = itemCode[pageNo * (GRIDVIEW_COL * GRIDVIEW_ROW) + position];
                            // The previous batch command is stopped before a new one replaces it,
                            // unless its result has already stopped it. The new one is started for
                            // the newly chosen code, and the chart is rebuilt for it.
                            if (qommandReqBatchQuote != null) {
                                qommandReqBatchQuote.stopCommand();
                            }
                            mLayout.removeAllViews();
                            qommandReqBatchQuote = new CommandReqBatchQuote(QuantizingFragment.this, mainActivity);
                            qommandReqBatchQuote.startCommand("H" + code);
                            mLayout.addView(
                                    new LineChartView(mainActivity, width, height, code, (byte) 1, 100),
                                    width, height);
                        }

                    });
                    pagers.add(view);
                }

                // 设置适配器
                ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pagers);
                mViewPager.setAdapter(pagerAdapter);
                // This fragment receives page changes and updates the indicator in onPageSelected.
                mViewPager.setOnPageChangeListener(this);

                // Sets the first indicator image from the page count; a single page hides it.
                iv_pagePoint.setVisibility(View.VISIBLE);


                if (pagers.size() == 1) {
                    iv_pagePoint.setVisibility(View.GONE);
                } else if (pagers.size() == 2) {
                    iv_pagePoint.setImageResource(R.drawable.point_2_2);
                } else if (pagers.size() == 3) {
                    iv_pagePoint.setImageResource(R.drawable.point_3_1);
                } else {
                    iv_pagePoint.setImageResource(R.drawable.point_1);
                }

                pb_fresh.setVisibility(View.GONE);
                break;
            case MainActivity.QUANTIZING_DETAIL_DOWNLOAD_SUCCESS:
                // The running batch command is stopped as soon as its result is handled here, and
                // dropped, so that a later result or pick does not stop it a second time.
                if (qommandReqBatchQuote != null) {
                    qommandReqBatchQuote.stopCommand();
                    qommandReqBatchQuote = null;
                }
                List<StockGroupDetailModel> detailData = (List<StockGroupDetailModel>) msg.obj;

                // The no-data text is only ever hidden here, when at least one quote arrived.
                if (detailData.size() != 0) {
                    tv_nodate.setVisibility(View.GONE);
                }
                stockAdapter.setItems(detailData);
                mListView.setAdapter(stockAdapter);
                // Runs after the adapter is set, so it works on the new items.
                ListViewUtil.setListViewHeight(mListView);
                stockAdapter.notifyDataSetChanged();

                pb_fresh.setVisibility(View.GONE);
                break;
            // NETWORK_ERROR hides the progress bar and reports that the network is unavailable.
            case MainActivity.NETWORK_ERROR:
                pb_fresh.setVisibility(View.GONE);
                Toast.makeText(mainActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    // viewpager适配器
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * The same list the fragment built; each page view is stored once and reused.
         */
        List<View> pagers;

        public ViewPagerAdapter(List<View> pagers) {
            this.pagers = pagers;
        }

        // 获取View的个数
        @Override
        public int getCount() {
            return pagers.size();
        }

        // 判断是否从对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;

        }

        // 销毁View
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pagers.get(position));
        }

        // 创建View
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pagers.get(position), 0);
            // The page is inserted at child index 0, and the view is returned as its key.
            return pagers.get(position);
        }
    }
}
