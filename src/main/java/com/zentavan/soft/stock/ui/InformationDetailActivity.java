/*
 * Loads one news item and shows its title, date and HTML body, then reveals a share button.
 * onCreate reads the category index ("itemId") and id from the intent, builds the request URL from
 * urls[index] and starts CommandReqInformationDetail. Its callbacks post the SUCCESS or ERROR code
 * to mHandler, and updateUI fills in the views. index selects entries in both urls and sharedUrls,
 * so the two arrays must stay position-aligned. Index 4 uses the combination base URLs instead of
 * the info ones. The body text size comes from the "infoTxtSize" preference and is 16 when that is
 * absent.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandReqInformationDetail;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveInformationDetailListener;
import com.zentavan.soft.stock.model.InfoDetailModel;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

/**
 * 资讯模块详情 activity。
 * 
 * 监听了 资讯详情 获取得到的状态。并根据状态进行ui更新 。
 */
public class InformationDetailActivity extends BaseActivity implements
        ReceiveInformationDetailListener, View.OnClickListener {

    /**
     * 资讯详情获取成功时的状态值
     */
    public static final int INFORMATION_DETAIL_DOWNLOAD_SUCCESS = 1;
    /**
     * 资讯详情下载失败的状态值
     */
    public static final int INFORMATION_DETAIL_DOWNLOAD_ERROR = 2;

    /**
     * 资讯内容标题
     */
    @ViewInject(R.id.tv_newsTitle)
    private TextView tv_title;

    /**
     * 日期
     */
    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    /**
     * 内容
     */
    @ViewInject(R.id.tv_inofDetail)
    private TextView tv_content;

    @ViewInject(R.id.btn_title_back)
    private Button btnBack;

    /**
     * 标题栏 标题
     */
    @ViewInject(R.id.tv_title)
    private TextView barTitle;
    /**
     * 资讯详情获取的类
     */
    private CommandReqInformationDetail commandReqInformationDetail;

    /**
     * 资讯类型，公告，研报，晨报
     */
    private int index;

    /**
     * Item id from the intent (0 if missing), inserted into the URLs as "id=<id>".
     */
    private int id;

    @ViewInject(R.id.pb_webview)
    private ProgressBar pb_webview;

    private SharedPreferencesUtil shared;

    @ViewInject(R.id.title_search)
    private Button btnShared;

    private String baseUrl;
    private String baseSharedUrl;

    /**
     * Five request templates; positions 0–3 match the list categories and position 4 is sent to
     * the combination base URL. Each %s receives "id=…".
     */
    private String[] urls = { "getNoticeTxt2.htm?%s", "getReportTxt2.htm?%s",
            "getMorningPaperTxt2.htm?%s", "getJybnewsTxt2.htm?%s",
            "getJybnewsById.htm?%s" };

    /**
     * Share-page templates indexed by the same positions as urls.
     */
    private String[] sharedUrls = { "NoticeTxt.html?%s", "ReportTxt.html?%s",
            "MorningPaperTxt.html?%s", "JybnewsTxt.html?%s",
            "JybnewsById.html?%s" };

    /**
     * Description: 初始化 CommandReqInformationDetail 并请求资讯详情
     * 
     * @param savedInstanceState
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = AppConfig.getInfoBaseUrl();
        baseSharedUrl = AppConfig.getInfoShareBaseUrl();
        shared = new SharedPreferencesUtil(this);
        barTitle.setText("详情");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        commandReqInformationDetail = new CommandReqInformationDetail(this,
                this);
        Intent intent = getIntent();
        index = intent.getIntExtra("itemId", 0);
        id = intent.getIntExtra("id", 0);

        // Example: index 1 and id 57 give baseUrl + "getReportTxt2.htm?id=57".
        String url = baseUrl + String.format(urls[index], "id=" + id);
        // 类型 4 使用另一个服务地址
        if (index == 4) {
            url = AppConfig.getCombinationBaseUrl()
                    + String.format(urls[index], "id=" + id);
        }
        commandReqInformationDetail.startCommand(url);

        // The progress bar stays visible until updateUI hides it on either outcome.
        pb_webview.setVisibility(View.VISIBLE);
        // The stored value must be an integer string, because Integer.parseInt throws
        // NumberFormatException for any other text.
        String fontSize = shared.getString("infoTxtSize");
        if (fontSize != null)
        {
            int size = Integer.parseInt(fontSize);
            tv_content.setTextSize(size);

        }
        else
        {
            // TextView.setTextSize(float) interprets the value as scaled pixels.
            tv_content.setTextSize(16);
        }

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
        case INFORMATION_DETAIL_DOWNLOAD_SUCCESS:
            commandReqInformationDetail.stopCommand();
            // The share button is only shown and wired after a successful load, so sharing always
            // has a loaded title to use.
            btnShared.setBackgroundResource(R.drawable.shared_button);
            btnShared.setVisibility(View.VISIBLE);
            btnShared.setOnClickListener(this);
            InfoDetailModel obj = (InfoDetailModel) msg.obj;
            tv_title.setText(obj.getTitle());
            // The content arrives as HTML and is rendered with Html.fromHtml.
            tv_content.setText(Html.fromHtml(obj.getContent()));
            tv_date.setText(obj.getDate());

            pb_webview.setVisibility(View.GONE);
            break;
        case INFORMATION_DETAIL_DOWNLOAD_ERROR:
            // On failure only the progress bar changes; the share button stays hidden.
            pb_webview.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.information_detail;
    }

    @Override
    public void receiveInfomationDetailListError() {
        // Posts the error code, which updateUI handles on mHandler's thread.
        mHandler.sendMessage(mHandler
                .obtainMessage(INFORMATION_DETAIL_DOWNLOAD_ERROR));

    }

    @Override
    public void receiveInfomationDetailListSuccess(
            InfoDetailModel infoDetailModel) {
        // The model is passed to updateUI as msg.obj.
        mHandler.sendMessage(mHandler.obtainMessage(
                INFORMATION_DETAIL_DOWNLOAD_SUCCESS, infoDetailModel));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_back:
            finish();
            break;
        case R.id.title_search:// 点击分享
            // The loaded title is passed twice, the share URL is passed twice, and the last three
            // arguments are empty strings. Example: index 0 and id 57 give baseSharedUrl +
            // "NoticeTxt.html?id=57".
            if (index != 4) {
                showShare(tv_title.getText().toString(), tv_title.getText()
                        .toString(), String.format(
                        baseSharedUrl + sharedUrls[index], "id=" + id),
                        String.format(baseSharedUrl + sharedUrls[index], "id=" + id),
                        "", "", "");
            } else {
                // Index 4 builds its share link on the combination share base URL.
                showShare(tv_title.getText().toString(), tv_title.getText()
                        .toString(),
                        String.format(AppConfig.getCombinationSharedBaseUrl()
                                + sharedUrls[index], "id=" + id),
                        String.format(AppConfig.getCombinationSharedBaseUrl()
                                + sharedUrls[index], "id=" + id), "", "", "");
            }
            break;

        default:
            break;
        }
    }
}
