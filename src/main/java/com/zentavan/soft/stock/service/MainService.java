/*
 * Runs as a bound service that does the app's background work. The IMainService binder starts
 * threads that download codes, poll quotes for open price alerts every six seconds and post chat
 * messages over HTTP, while CommandReceiveMsg and CommandReqAlert, built in onCreate, poll for
 * messages and server alerts. Results return through the listener methods implemented here, which
 * save models with ActiveAndroid, broadcast in-package intents and raise a notification. isAlert
 * keeps the alert loop alive: onBind sets it, and stop_service, onDestroy and unbindService clear
 * it.
 */
package com.zentavan.soft.stock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.command.CommandOnceReqBatchQuote;
import com.zentavan.soft.stock.command.CommandReceiveMsg;
import com.zentavan.soft.stock.command.CommandReqAlert;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.listener.ReceiveMsgListener;
import com.zentavan.soft.stock.listener.SendMsgListener;
import com.zentavan.soft.stock.model.AlertModel;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.net.HqCode;
import com.zentavan.soft.stock.trade.model.AlertInfo;
import com.zentavan.soft.stock.ui.AlertInfoListActivity;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.HttpReqUtil;
import com.zentavan.soft.stock.util.Loger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainService extends Service implements ReceiveBatchQuoteListener,SendMsgListener,ReceiveMsgListener, CommandReqAlert.AlertListener, AppConfig.AppConfigListener {
	
	private CommandReqAlert commandReqAlert;
	private CommandReceiveMsg commandReceiveMsg;
	/**
	 * The alert thread reads this on every pass, and clearing it ends the loop after its current
	 * sleep.
	 */
	private boolean isAlert=true;
	/**
	 * Both URLs start empty, are fetched from AppConfig on first use and are reused for later
	 * calls.
	 */
	private String receiveMsgUrl="";
	private String sendMsgUrl="";
	/**
	 * These are response bodies from the send URL: this one means success, MSG_SESSION_TIMEOUT
	 * triggers a new login and a resend, and any other value counts as a failure.
	 */
	private final String MSG_SEND_SUCCESS="1";
	private final String MSG_SESSION_TIMEOUT="-2";
	private final String TAG="STOCK_SERVICE";
	private String userid;
	private Context context;
	/**
	 * Lets other components stop work by broadcast: stop_service clears isAlert and stops both
	 * commands, stop_receive_msg stops only message polling, and an opened push notification
	 * starts MainActivity with the receiver's own context.
	 */
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("stop_service")){
				isAlert=false;
				commandReceiveMsg.stopCommand();
				commandReqAlert.stopCommand();
			}else if(intent.getAction().equalsIgnoreCase("stop_receive_msg")){
				commandReceiveMsg.stopCommand();
			}else if(intent.getAction().equalsIgnoreCase("cn.jpush.android.intent.NOTIFICATION_OPENED")){
				//通知点击打开
				Intent i=new Intent();
				i.setClass(context, MainActivity.class);
				context.startActivity(i);
			}
		}
	};
	/**
	 * downloadCodes, startAlert and sendMsg each start their own thread, so the call returns at
	 * once; receiveMsg and startServerAlert hand straight over to the command objects.
	 */
	private IMainService.Stub mBinder=new IMainService.Stub() {
		
		@Override
		public void downloadCodes() throws RemoteException {
			
			new Thread(){
				public void run() {

					try {
						// The broadcast goes out only after the download finishes; on IOException
						// it is printed and nothing is broadcast, and setPackage keeps delivery
						// inside this app.
						HqCode.downloadCodes();
						Intent intent=new Intent();
						intent.setAction("code_downloaded_action");
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}
			.start();
		}

		@Override
		public void startAlert() throws RemoteException {
			isAlert=true;
			new Thread(){
			public void run() {
				// Each pass refreshes the widget, reads at most 10 alerts with isOpen = 1 and
				// requests one batch quote for them with this service as listener, so the results
				// land in receiveBatchQuoteSuccess. With no open alerts, only the widget request
				// is made.
				while(isAlert){
					updateWidget();
					List<AlertModel> alerts=new Select().from(AlertModel.class).where("isOpen = 1").limit(10).execute();
					List<MyStockCodeModel> myStocks=new ArrayList<MyStockCodeModel>();
					for(int i=0;i<alerts.size();i++){
						MyStockCodeModel stock=new MyStockCodeModel();
						stock.setSymbolCode(alerts.get(i).getSymbolCode());
						stock.setExchange(alerts.get(i).getExchange());
						myStocks.add(stock);
					}
					if(myStocks.size()>0){
						CommandOnceReqBatchQuote commandOnceReqBatchQuote=new CommandOnceReqBatchQuote(MainService.this);
						commandOnceReqBatchQuote.startCommand(myStocks);
					}
					try {
						// Passes are six seconds apart; an interrupt is printed and the loop goes
						// on, so only isAlert stops it.
						sleep(6000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
					
				};
			}.start();;
		}

		@Override
		public void sendMsg(final MessageModel msg)
				throws RemoteException {
			new Thread(){
				public void run() {
					
					HttpReqUtil httpReq=new HttpReqUtil();
					httpReq.getHttpClient();
					List<NameValuePair> param; //存储提交的参数
					try {
						param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("content",msg.getContent()));
						param.add(new BasicNameValuePair("userid",msg.getFromUserId()));
						param.add(new BasicNameValuePair("type",msg.getMsgType()+""));
						param.add(new BasicNameValuePair("act",1+""));
						param.add(new BasicNameValuePair("java",1+""));
						// Uses the chat session held by commandReceiveMsg, the same session
						// loginChat renews on a timeout response.
						param.add(new BasicNameValuePair("sid",commandReceiveMsg.getSessionId()));
						if(sendMsgUrl.equals("")){
							sendMsgUrl=AppConfig.getSendMsgUrl();
						}
						String respCode=httpReq.doPost(sendMsgUrl, param,"utf-8");
						if(respCode.equals(MSG_SEND_SUCCESS)){
							sendMsgSuccess(msg);
						}else if(respCode.equals(MSG_SESSION_TIMEOUT)){
							//session超时,重连然后发送
							commandReceiveMsg.loginChat();
							// This is the binder's sendMsg, so the resend runs on a fresh thread
							// and reads the session id again after loginChat.
							sendMsg(msg);
						}else{
							sendMsgFail(msg);
						}
					} catch (Exception e) {
						sendMsgFail(msg);
						e.printStackTrace();
					}
				};
			}.start();
		}

		@Override
		public void receiveMsg(String uid,String pwd) throws RemoteException {
			// The user id is kept so that receiveMsgSuccess can tag each incoming message with it.
			userid=uid;
			commandReceiveMsg.setLoginInfo(uid,pwd);
			commandReceiveMsg.loginChat();
			if(receiveMsgUrl.equals("")){
				receiveMsgUrl=AppConfig.getReceiveMsgUrl();
			}
			// receiveMsgUrl is passed through String.format with the user id, so a format
			// placeholder in it takes that id.
			commandReceiveMsg.startCommand(String.format(receiveMsgUrl, uid));
		}

		@Override
		public void startServerAlert(String userId,String pwd)
				throws RemoteException {
			// Results come back in reqAlertSucess, because onCreate registers this service as the
			// alert listener.
			commandReqAlert.startAlert(userId,pwd);
			
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
		AppConfig appConfig=new AppConfig();
		// The service is registered as the AppConfig listener before readRouter is given a router
		// file address built from the stock.host property.
		appConfig.setAppConfigListener(this);
		appConfig.readRouter("http://" + System.getProperty("stock.host", "203.0.113.20") + "/outfile/app/ServerRouter/RouterState.ini");
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("stop_service");
		intentFilter.addAction("stop_receive_msg");
		intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		// The receiver is registered here and unregistered in onDestroy, so the stop broadcasts
		// act only while the service exists.
		registerReceiver(broadcastReceiver, intentFilter);
		// The commands are created here, before any binder call can reach them.
		commandReceiveMsg=new CommandReceiveMsg(context, this);
		commandReqAlert=new CommandReqAlert(context);
		commandReqAlert.setAlertListener(this);
	} 
	@Deprecated
	private void updateWidget(){
		CommandOnceReqBatchQuote commandOnceReqBatchQuote=new CommandOnceReqBatchQuote(new ReceiveBatchQuoteListener() {
			
			@Override
			public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> res) {
				Intent intent=new Intent();
				intent.putExtra("quotes", res);
				intent.setAction("refresh_widget");
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
				
			}
			
			@Override
			public void receiveBatchQuoteError() {
				
			}
		});
		List<MyStockCodeModel> myStocks=new ArrayList<MyStockCodeModel>();
		MyStockCodeModel myStock=new MyStockCodeModel();
		myStock.setSymbolCode("000001");
		myStock.setSymbolName("上证指数");
		myStock.setSymbolSpell("szzs");
		myStock.setExchange(1);
		myStock.setSymbolType(30);
		myStocks.add(myStock);
		MyStockCodeModel myStock2=new MyStockCodeModel();
		myStock2.setSymbolCode("399001");
		myStock2.setSymbolName("深证成指");
		myStock2.setSymbolSpell("szcz");
		myStock2.setExchange(0);
		myStock2.setSymbolType(18);
		myStocks.add(myStock2);
		commandOnceReqBatchQuote.startCommand(myStocks);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding turns the alert flag back on, but the loop itself starts only when a client
		// calls startAlert.
		isAlert=true;
		Loger.logv(TAG,"绑定服务");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Loger.logv(TAG,"解绑服务");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// the alert loop and the polls end with the service, as on stop_service
		isAlert=false;
		commandReceiveMsg.stopCommand();
		commandReqAlert.stopCommand();
	}
	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		isAlert=false;
	}

	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> res) {
		if(res!=null){
			for(int i=0;i<res.size();i++){
				QuoteModel q=res.get(i);
				// Quotes whose code does not start with 6, other than the index named here, get
				// exchange 0 before the lookup, so the query matches them under exchange 0.
				if(!q.getSymbolCode().startsWith("6")&&!q.getSymbolName().trim().equals("上证指数")){
					q.setExchange((byte)0);
				}
				List<AlertModel> a=new Select().from(AlertModel.class).where("symbolCode = ? and exchange=?", q.getSymbolCode(), (int)q.getExchange()).execute();
				// Only a single matching alert is checked; no match or several matches skip the
				// quote.
				if(a.size()==1){
					AlertModel alert=a.get(0);
					// Prices arrive as integers scaled by 1000, so 12340 reads as 12.34, and a
					// zero target or a zero price never fires. For example, a buy target of 12.50
					// fires for a new price of 12340, because 12.34 <= 12.50.
					if(alert.getTargetBuyPrice()!=0&&q.getNewprice()/1000f!=0&&q.getNewprice()/1000f<=alert.getTargetBuyPrice()){
						showNotification(q);
						// Setting isOpen to 0 keeps this alert out of the isOpen = 1 query on
						// later passes.
						new Update(AlertModel.class).set("isOpen=?", 0).where("symbolCode=? and exchange = ?", alert.getSymbolCode(), alert.getExchange()).execute();
						return;
					}else if(alert.getTargetSellPrice()!=0&&q.getNewprice()/1000f!=0&&q.getNewprice()/1000f>=alert.getTargetSellPrice()){
						showNotification(q);
						new Update(AlertModel.class).set("isOpen=?", 0).where("symbolCode=? and exchange = ?", alert.getSymbolCode(), alert.getExchange()).execute();
						return;
					}else if(alert.getChangeRatio()!=0&&q.getNewprice()/1000f!=0&&Math.abs(((q.getNewprice()/1000f-q.getCloseprice()/1000f)/(q.getCloseprice()/1000f)*100))>=alert.getChangeRatio()){
						showNotification(q);
						new Update(AlertModel.class).set("isOpen=?", 0).where("symbolCode=? and exchange = ?", alert.getSymbolCode(), alert.getExchange()).execute();
						return;
					}
				}
			}
		}
	}

	@Override
	public void receiveBatchQuoteError() {
		
	}
	private Notification mNotification;  
	private NotificationManager mNotificationManager=null;  
	/**
	 * Each of the three notification methods cancels every earlier notification and posts with id
	 * 0, so only the latest one is shown.
	 */
	public void showNotification(QuoteModel quoteModel) {  
		if(mNotificationManager!=null){
			mNotificationManager.cancelAll();
		}
        mNotification = new Notification();  
          
  
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);  
        mNotification.icon=R.drawable.ic_launcher;
        mNotification.flags|=Notification.FLAG_AUTO_CANCEL;
        mNotification.sound=Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert);
        Intent intent = new Intent(this, ChartActivity.class);  
        SymbolCode code=new SymbolCode();
        code.setSymbolCode(quoteModel.getSymbolCode());
        code.setSymbolName(quoteModel.getSymbolName());
        code.setExchange(quoteModel.getExchange());
        code.setSymbolType(quoteModel.getType());
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent for this
        // activity gets its extras replaced by this symbol.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        // The text shows the scaled price divided by 1000, so 12340 appears as 12.34, next to the
        // current time as MM-dd HH:mm:ss.
        mNotification.setLatestEventInfo(this, "价格提醒("+DateUtil.date2StrModel(new Date(), "MM-dd HH:mm:ss")+")",quoteModel.getSymbolName()+"的价格达到"+quoteModel.getNewprice()/1000f+"了", pendingIntent);
        mNotificationManager.notify(0, mNotification);  
        
    } 
	public void showMsgNotification(String msg) {  
		if(mNotificationManager!=null){
			mNotificationManager.cancelAll();
		}
        mNotification = new Notification();  
          
  
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);  
        mNotification.icon=R.drawable.ic_launcher;
        mNotification.flags|=Notification.FLAG_AUTO_CANCEL;
        mNotification.sound=Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.voice);
        Intent intent = new Intent(this, MainActivity.class);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens MainActivity with no extras, since the message text appears only in the
        // notification itself.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        mNotification.setLatestEventInfo(this, "新的消息"+DateUtil.date2StrModel(new Date(), "MM-dd HH:mm:ss"),msg, pendingIntent);
        mNotificationManager.notify(0, mNotification);  
    } 
	public void showAlertNotification(String msg,ArrayList<AlertInfo> alertInfoList) {  
		if(mNotificationManager!=null){
			mNotificationManager.cancelAll();
		}
        mNotification = new Notification();  
          
  
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);  
        mNotification.icon=R.drawable.ic_launcher;
        mNotification.flags|=Notification.FLAG_AUTO_CANCEL;
        mNotification.sound=Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.voice);
        Intent intent = new Intent(this, AlertInfoListActivity.class);  
        // The whole alert list travels as a parcelable extra, so AlertInfoListActivity receives
        // every entry behind the count shown in the text.
        intent.putParcelableArrayListExtra("alertInfoList", alertInfoList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        mNotification.setLatestEventInfo(this, "预警提醒"+DateUtil.date2StrModel(new Date(), "MM-dd HH:mm:ss"),msg, pendingIntent);
        mNotificationManager.notify(0, mNotification);  
    } 
	@Override
	public void sendMsgSuccess(MessageModel msg) {
		Intent intent=new Intent();
		intent.putExtra("msg", msg);
		// The saved row carries status 1 before listeners hear of the send.
		msg.setStatus(1);
		msg.save();
		intent.setAction("send_msg_success");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		//发送成功以后加快轮询，第一时间读取下发来的消息
		commandReceiveMsg.setFreshRate(1000);
	}
	@Override
	public void sendMsgFail(MessageModel msg) {
		Intent intent=new Intent();
		intent.putExtra("msg", msg);
		intent.setAction("send_msg_fail");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	@Override
	public void receiveMsgSuccess(MessageModel msg) {
		// Incoming messages are saved under the user id from the last receiveMsg call, then shown
		// as a notification and broadcast.
		msg.setTalkId(userid);
		msg.save();
		showMsgNotification(msg.getContent());
		Intent intent=new Intent();
		intent.putExtra("msg", msg);
		intent.setAction("receive_msg_success");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	@Override
	public void receiveMsgFail(MessageModel msg) {
		
	}
	@Override
	public void reqAlertSucess(ArrayList<AlertInfo> alertInfoList) {
		Loger.logv(alertInfoList.size()+"--");
		// The notification text carries only the number of alerts received; the details go along
		// in the intent.
		showAlertNotification(alertInfoList.size()+"条预警信息",alertInfoList);
	}
	@Override
	public void appConfigLoadFinish() {
		
	}
	
}
