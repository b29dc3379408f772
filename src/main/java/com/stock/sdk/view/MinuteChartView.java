/*
 * Draws an intraday chart for one symbol: a price line and an average-price line in an upper panel
 * scaled around the quote's close, and per-minute volume bars in a lower panel, with a crosshair
 * while a finger is held inside the plot. A background ReqDataThread posts quote and minute
 * requests on the EventBus and calls postInvalidate after each sleep. DataEvent results for this
 * symbol arrive in onEventMainThread and are stored by setQuote and setMinLines. onDraw needs both
 * a quote and a non-empty minute list; until then it draws empty frames with a loading text. Each
 * full draw fills invalid minute values in place, rebuilds the average list and recomputes the
 * scales, and setQuote or a touch ending outside the plot passes the current quote to listeners
 * through mainHandler.
 */
package com.stock.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.stock.sdk.event.DataEvent;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.MinuteLineModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.model.SymbolCode;
import com.stock.sdk.request.MinRequest;
import com.stock.sdk.request.QuoteRequest;
import com.stock.sdk.util.Loger;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "DrawAllocation", "DefaultLocale" })
public class MinuteChartView extends View {
	// Minute points in time order; prices are in thousandths and divided by 1000f when drawn, and
	// volume is treated as a running total, so a minute's bar is the difference from the point
	// before. onDraw overwrites invalid entries in place.
	List<MinuteLineModel> minuteLines;
	QuoteModel quote;// 实时行情
	private float marginTop = 5;// 绘图区距离上边距离
	private float marginBottom = 5;// 绘图区距离下边距离
	private float marginLeft = 5;// 绘图区距离左边距离
	private float marginRight = 5;// 绘图区距离右边距离
	private float width, height;// 视图的宽高
	private float canvasWidth, canvasHeight;// 绘图区宽高
	// Starts at 100 ms so polling repeats quickly until data arrive; the thread raises it to 6000
	// ms once both quote and minute lines are set, and nothing lowers it again.
	private int freshTime = 100;// 刷新时间
	// 最大价格与收盘价之差的绝对值---即绘图区域的最大值
	private float absMaxY;
	private Context context;
	private float scaleX;// X轴的分度值
	private float scaleY;// Y轴的分度值
	private int fontSize;// 绘制文字的字体大小
	// True only while the latest press or move lies inside the plot limits; onDraw draws the
	// crosshair from it, and a release with it false hands the quote to listeners.
	private boolean isTouch = false;
	private float touchX, touchY;// 手指触摸点的坐标
	private SymbolCode symbolCode;// 合约对象
	private float volCanvasHeight;// 成交量面板的高度
	private float maxVol;// 成交量面板的最大值
	private float volScaleY;// 成交量Y轴的分度值
	// Average price for each minute, index-aligned with minuteLines and rebuilt on every draw.
	private List<Float> ma;
	private QuoteRequest quoteRequest;// 实时行情请求对象
	private MinRequest minRequest;// 分时数据请求对象
	private ReqDataThread reqDataThread;// 请求数据的线程
	// Read by the polling loop on each pass; clearing it stops the thread after its current sleep
	// and lets onAttachedToWindow start a new one on the next attach.
	public  boolean isReqData;
	// The only message code mainHandler acts on.
	private final int UPDATEQUOTE = 1;// 更新实时行情识别码
	private int reqDataFailNum = 0;// 请求数据失败次数
	// 定时请求行情与分时数据并刷新视图
	private class ReqDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The loop stops once isReqData goes false, or once onAttachedToWindow has replaced this
			// thread. Only the constructor and onAttachedToWindow start a thread, so setting the flag
			// back to true does not resume polling.
			while (isReqData && reqDataThread == this) {
				if (quoteRequest != null) {
					// Both requests are posted as EventBus events on every pass; this view takes
					// the DataEvent results in onEventMainThread.
					EventBus.getDefault().post(quoteRequest);
				}
				if (minRequest != null) {
					EventBus.getDefault().post(minRequest);
				}

				if (minuteLines != null && quote != null) {
					// Once both data sets have arrived, later passes wait 6 seconds instead of 100
					// ms.
					freshTime = 6000;
				} 
				try {
					sleep(freshTime);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop carries on with the redraw and the
					// next flag check.
					e.printStackTrace();
				}
				// postInvalidate is used because this runs off the UI thread; it is the only
				// periodic redraw, as setQuote and setMinLines do not invalidate.
				postInvalidate();
			}
		}
	}

	public MinuteChartView(Context context, int width, int height, SymbolCode symbolCode) {
		super(context);
		this.context = context;
		this.symbolCode = symbolCode;
		this.width = width;
		minRequest = new MinRequest(symbolCode.getSymbolCode(), symbolCode.getExchange());
		quoteRequest = new QuoteRequest(symbolCode.getSymbolCode(), symbolCode.getExchange());// 实时行情请求
		// Integer arithmetic on the int argument: a height of 800 gives 600, then canvasHeight 590
		// and volCanvasHeight 590 / 4 - 5 = 142.5. The volume panel is drawn from y 600 to 742.5,
		// below the 600 kept here.
		this.height = height * 3 / 4;
		canvasWidth = this.width - marginLeft - marginRight;
		canvasHeight = this.height - marginTop - marginBottom;
		// 成交量面板的高度设置为绘图区高度的1/4，即第二块面板
		volCanvasHeight = canvasHeight * 1 / 4 - marginBottom;
		fontSize = (int) (10 * getResources().getDisplayMetrics().density);// 默认字体
		// X轴的分度即每一分钟的距离
		scaleX = canvasWidth / 240;
		ma = new ArrayList<Float>();
		
		// Polling starts at construction, not at attach; the first attach finds isReqData already
		// true and starts nothing.
		reqDataThread = new ReqDataThread();
		isReqData = true;
		reqDataThread.start();
		Loger.logv("分时创建");
		// onEventMainThread is found by EventBus's method naming convention and runs on the main
		// thread.
		EventBus.getDefault().register(this);
	}

    // Listeners are called in the order added, from mainHandler, whenever a non-null quote is sent
    // to it.
    LinkedList<ReceiveQuoteListener > updateQuoteListener = new LinkedList<ReceiveQuoteListener>();
    /**
     * 添加监听器
     * @param listener
     */
    public void addUpdateQuoteListener(ReceiveQuoteListener listener){
    	updateQuoteListener.add(listener);
    }
    
    public void removeUpdateQuoteListener(ReceiveQuoteListener listener){
    	updateQuoteListener.remove(listener);
    }
	/**
	 * 接收实时行情与分时数据事件
	 * @param event
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(DataEvent event) {
		// Events are matched on the symbol code followed by the exchange, concatenated; other
		// symbols and data types are ignored.
		if((symbolCode.getSymbolCode() + symbolCode.getExchange()).equals(event.getSymbol())){//判断是否当前合约数据
			if (event.getDataType().equals("quote")) { 
				setQuote((QuoteModel) event.getValue());
			} else if (event.getDataType().equals("mline")) {
				// The list reference is stored as is, so onDraw's fill-ins change the event's own
				// list.
				setMinLines((List<MinuteLineModel>) event.getValue());
			}
		}
	}

	// Attached again after a detach: registers and polls again, on a new thread.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isReqData) {
			// Checked because registering a subscriber that is already registered makes EventBus
			// throw.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			isReqData = true;
			reqDataThread = new ReqDataThread();
			reqDataThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the flag so the polling thread exits after its current sleep and redraw, and
		// stops event delivery; onAttachedToWindow undoes both.
		isReqData = false;
		Loger.logv("分时销毁");
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the rest of the gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each coordinate is clamped to the limits, and any clamp clears isTouch, so a press
			// outside draws no crosshair.
			isTouch = true;
			touchX = event.getX();
			// On a press the right and bottom limits are canvasWidth and canvasHeight; moves below
			// use the frame edges, canvasWidth + marginLeft and canvasHeight + marginTop.
			if (touchX > canvasWidth) {// 限制定位线的范围
				touchX = canvasWidth;
				isTouch = false;
			}
			if (touchX < marginLeft) {// 限制定位线的范围
				touchX = marginLeft;
				isTouch = false;
			}
			touchY = event.getY();
			if (touchY > canvasHeight) {// 限制定位线的范围
				touchY = canvasHeight;
				isTouch = false;
			}
			if (touchY < marginTop) {// 限制定位线的范围
				touchY = marginTop;
				isTouch = false;
			}

			postInvalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			isTouch = true;
			touchX = event.getX();
			if (touchX > canvasWidth + marginLeft) {// 限制定位线的范围
				touchX = canvasWidth + marginLeft;
				isTouch = false;
			}
			if (touchX < marginLeft) {// 限制定位线的范围
				touchX = marginLeft;
				isTouch = false;
			}
			touchY = event.getY();
			if (touchY > canvasHeight + marginTop) {// 限制定位线的范围
				touchY = canvasHeight + marginTop;
				isTouch = false;
			}
			if (touchY < marginTop) {// 限制定位线的范围
				touchY = marginTop;
				isTouch = false;
			}

			postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			// isTouch is false here when the last press or move was outside the limits; the
			// current quote is then queued to listeners.
			if(!isTouch){
				Message msg = mainHandler.obtainMessage(UPDATEQUOTE);	
				msg.obj = quote;
				mainHandler.sendMessage(msg);
			}
			isTouch = false;
			postInvalidate();
			break;
		}
		return true;
	}
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case UPDATEQUOTE:
				QuoteModel quote = (QuoteModel) msg.obj;
				// A null quote, sent before any quote arrives, notifies nobody.
				if (quote != null) {
					for(ReceiveQuoteListener listener : updateQuoteListener){
						listener.updateQuote(quote);
					}
				}
				break;
			default:
				break;
			}
    	};
    };
	@Override
	protected void onDraw(Canvas canvas) {
		// Scales and fill-ins are computed only once both a quote and at least one minute point
		// exist.
		if (minuteLines != null && minuteLines.size() > 0 && quote != null) {
			// 实时行情的最高价与收盘价的差值--即为上半绘图区的最大值；若收盘价与最低价得差值大于前者，则最大值设置为后者
			absMaxY = quote.getHighprice() / 1000f - quote.getCloseprice() / 1000f;
			// Example: high 10.30, low 9.50 and close 10.00 give 0.30 first, then 0.50 from the
			// low side.
			if(Math.abs(quote.getCloseprice() / 1000f - quote.getLowprice() / 1000f) > absMaxY){
				absMaxY = Math.abs(quote.getCloseprice() / 1000f - quote.getLowprice() / 1000f);
			}
			
			Loger.logv("maxY:",absMaxY);
			// 将第一个值设置为最大值---成交量面板的最大值
			maxVol = minuteLines.get(0).getVolume();
			for (int i = 0; i < minuteLines.size(); i++) {
				if (i == 0) {
					// 清空均价数据，并修正第一个数据点的无效值
					ma.clear();
					// These writes change the shared list entries, so later draws see the filled
					// values.
					if (minuteLines.get(i).getPrice() <= 0) {
						minuteLines.get(i).setPrice(quote.getOpenprice());
					}
					if(minuteLines.get(i).getAmount() <= 0){
						minuteLines.get(i).setAmount(0L);
					}
					if(minuteLines.get(i).getVolume() <= 0){
						minuteLines.get(i).setVolume(0L);
					}
				}
				if (i != 0) {
					// An invalid price, amount or volume repeats the previous point, so a gap
					// draws a flat line and a zero-height bar.
					if (minuteLines.get(i).getPrice() <= 0) {// 当前价格无效则取前一个数据点的价格
						minuteLines.get(i).setPrice(minuteLines.get(i - 1).getPrice());
					}
					if(minuteLines.get(i).getAmount() <= 0){
						minuteLines.get(i).setAmount(minuteLines.get(i-1).getAmount());
					}
					if(minuteLines.get(i).getVolume() <= 0){
						minuteLines.get(i).setVolume(minuteLines.get(i-1).getVolume());
					}
					// 若成交量增量大于最大值则更新最大值
					if (maxVol < (minuteLines.get(i).getVolume() - minuteLines.get(i - 1).getVolume())) {
						maxVol = minuteLines.get(i).getVolume() - minuteLines.get(i - 1).getVolume();
					}
					
				}
				// 类型18、30以外由成交额与成交量得出均价
				if(quote.getType() != 18 && quote.getType() != 30){
					ma.add(1f*minuteLines.get(i).getAmount()/minuteLines.get(i).getVolume()/100);
				}	
			}
			if (quote.getType() == 18 || quote.getType() == 30) {
				ma = getMAData(minuteLines);
			}
			// The close sits at mid-height and the wider of the two swings fills half the price
			// panel. With canvasHeight 590 and absMaxY 0.5, one price unit spans 590 pixels. When
			// high, low and close are equal, absMaxY is 0 and every price sits on the close's line.
			scaleY = absMaxY == 0 ? 0 : canvasHeight / 2 / absMaxY;
			// Pixels per volume unit: volCanvasHeight 142.5 and maxVol 5000 give 0.0285, so the
			// largest bar fills the panel.
			volScaleY = volCanvasHeight / maxVol;

		}
		canvas.drawColor(Color.WHITE);
		if (minuteLines != null && minuteLines.size() > 0 && quote != null) {
			Loger.logv("更新分时");
			// The canvas is cleared with CLEAR and painted white again before drawing.
			Paint clearPpaint = new Paint();
			clearPpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(clearPpaint);
			clearPpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			canvas.drawColor(Color.WHITE);

			// 绘制矩形，上下两部分
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#EBEBEB")); // 灰色线框
			// Price panel frame, starting 2 pixels above marginTop; the rectangle below is the
			// volume panel frame.
			canvas.drawRect(marginLeft, marginTop - 2, marginLeft + canvasWidth, marginTop + canvasHeight, paint);

			canvas.drawRect(marginLeft, marginTop + canvasHeight + marginBottom, marginLeft + canvasWidth,
					marginTop + canvasHeight + marginBottom + volCanvasHeight, paint);

			// 创建价格、均价、成交量文本对象，并进行设置
			Paint valuePaint = new Paint();
			valuePaint.setAntiAlias(true);// 抗锯齿
			valuePaint.setTextSize(fontSize);
			valuePaint.setStyle(Paint.Style.FILL);
			valuePaint.setColor(Color.parseColor("#AAAAAA"));
			Loger.logv("最大值", quote.getCloseprice()/1000f + absMaxY);
			Loger.logv("最小值", quote.getCloseprice()/1000f - absMaxY);
			Loger.logv("收盘价", quote.getCloseprice()/1000f - quote.getLowprice()/1000f);

			for (int i = 0; i <= 4; i++) {//绘制中间标准线
				// Five labels from close + absMaxY down to close - absMaxY in quarter steps: close
				// 10.00 and absMaxY 0.5 give 10.50, 10.25, 10.00, 9.75 and 9.50.
				float value = quote.getCloseprice()/1000f + ((2 - i) * absMaxY * 2 / 4);
				if (i == 0) {
					valuePaint.setColor(Color.parseColor("#ED403C")); // 上边框值
					// The top label's baseline is one font height below the frame so the text sits
					// inside it.
					canvas.drawText(String.format("%1.2f", value), marginLeft, marginTop + canvasHeight * i / 4 + fontSize,
							valuePaint);
					
					// The percentage uses the two-decimal values as drawn, so it matches the label
					// text. For example, (10.50 - 10.00) / 10.00 gives 5.00%. They are formatted with a
					// '.' whatever the device locale, so that they parse back.
					float f = Float.parseFloat(String.format(Locale.US, "%1.2f", quote.getCloseprice()/1000f));
					float f2 = Float.parseFloat(String.format(Locale.US, "%1.2f", value));
					float d = f2 - f;
					String up = String.format("%1.2f", (d/f)*100)+"%";
					canvas.drawText(up, marginLeft + canvasWidth - valuePaint.measureText(up) + 2,
							marginTop + canvasHeight * i / 4 + fontSize, valuePaint);	
				}
				if (i == 4) {
					valuePaint.setColor(Color.parseColor("#10C67C")); // 下边框值
					// The bottom labels sit half a font height above their line, fontSize / 2
					// being integer division.
					canvas.drawText(String.format("%1.2f", value), marginLeft,
							2 * marginTop + canvasHeight * i / 4 - fontSize / 2, valuePaint);
					
					float f = Float.parseFloat(String.format(Locale.US, "%1.2f", quote.getCloseprice()/1000f));
					float f2 = Float.parseFloat(String.format(Locale.US, "%1.2f", value));
					float d = f2 - f;
					String up = String.format("%1.2f", (d/f)*100)+"%";
					canvas.drawText(up, marginLeft + canvasWidth - valuePaint.measureText(up) + 2,
							2 * marginTop + canvasHeight * i / 4 - fontSize / 2, valuePaint);	
				}
				// Inner lines are red above the close, gray at it and green below.
				if (i != 0 && i != 4) {
					switch (i) {
					case 1:
						valuePaint.setColor(Color.parseColor("#ED403C"));
						break;
					case 2:
						valuePaint.setColor(Color.parseColor("#AAAAAA"));
						break;
					case 3:
						valuePaint.setColor(Color.parseColor("#10C67C"));
						break;
					}

					// 绘制水平线
					canvas.drawLine(marginLeft, marginTop + canvasHeight * i / 4, marginLeft + canvasWidth,
							marginTop + canvasHeight * i / 4, paint);

					// 绘制方框里的价格与涨跌幅
					canvas.drawText(String.format("%1.2f", value), marginLeft, marginTop + canvasHeight * i / 4,
							valuePaint);
					
					float f = Float.parseFloat(String.format(Locale.US, "%1.2f", quote.getCloseprice()/1000f));
					float f2 = Float.parseFloat(String.format(Locale.US, "%1.2f", value));
					float d = f2 - f;
					String up = String.format("%1.2f", (d/f)*100)+"%";
					canvas.drawText(up, marginLeft + canvasWidth - valuePaint.measureText(up) + 2,
							marginTop + canvasHeight * i / 4 , valuePaint);
					
					// Vertical dividers at a quarter, half and three quarters of the width, 60
					// minute slots apart.
					canvas.drawLine(marginLeft + canvasWidth * i / 4, marginTop, marginLeft + canvasWidth * i / 4,
							marginTop + canvasHeight, paint);
				

				}
			}
			paint.setColor(Color.parseColor("#ED403C"));
			paint.setStrokeWidth(2.0F);
			paint.setAntiAlias(true);

			Paint maPaint = new Paint();
			maPaint.setColor(Color.parseColor("#96BCCE")); // 均价线
			maPaint.setAntiAlias(true);
			maPaint.setStrokeWidth(2.0f);
			
			Paint volPaint = new Paint();
			volPaint.setAntiAlias(true);
			// 绘制分时图曲线和成交量曲线
			for (int i = 0; i < minuteLines.size(); i++) {
				// Bar color follows the price change into minute i.
				setVolColor(i, volPaint);
				if (i == 0) {
					// The first bar uses the first point's running volume directly, as there is no
					// earlier total to subtract.
					canvas.drawLine(marginLeft + scaleX * i + scaleX / 2, marginTop + canvasHeight + marginBottom
							+ volCanvasHeight, marginLeft + scaleX * i + scaleX / 2, marginTop + canvasHeight
							+ marginBottom + volCanvasHeight - minuteLines.get(i).getVolume() * volScaleY, volPaint);
				}
				if (i > 0) {
					// Price segment from minute i-1 to i with y = middle - (price - close) *
					// scaleY; with scaleY 590, a price of 10.25 against close 10.00 lands 147.5
					// pixels above the middle, on the first quarter line.
					canvas.drawLine(
							marginLeft
									+ scaleX	* (i - 1),
							marginTop + canvasHeight / 2 - (minuteLines.get(i - 1).getPrice() / 1000f - quote.getCloseprice()/1000f) * scaleY,
							marginLeft + scaleX * i,
							marginTop + canvasHeight / 2 - (minuteLines.get(i).getPrice() / 1000f - quote.getCloseprice()/1000f) * scaleY,
							paint);
					//绘制均价线
					if(ma.size() > 0 && i < ma.size()){
						canvas.drawLine(marginLeft + scaleX * (i-1), marginTop + canvasHeight / 2 
								- (ma.get(i-1) - quote.getCloseprice()/1000f) 
								* scaleY, marginLeft + scaleX * i , marginTop + canvasHeight / 2 - (ma.get(i) - quote.getCloseprice()/1000f) * scaleY, maPaint);
					}
					

					// Set to 2 from the second minute on; the first bar drew with the paint's
					// default width.
					volPaint.setStrokeWidth(2.0F);
					// 绘制成交量得柱子
					canvas.drawLine(
							marginLeft + scaleX * i + scaleX / 2 - 1, 
							marginTop + canvasHeight + marginBottom + volCanvasHeight,
							marginLeft + scaleX * i + scaleX / 2-1,
							marginTop + canvasHeight	+ marginBottom + volCanvasHeight 
							- (minuteLines.get(i).getVolume() - minuteLines.get(i - 1).getVolume())	* volScaleY, volPaint);
																
				}
			}

			// 有触摸事件
			if (isTouch) {
				valuePaint.setColor(Color.BLACK);
				paint.setColor(Color.GRAY);
				paint.setStrokeWidth(1.0F);
				// Maps the finger to a minute: scaleX 2 and a finger 5 pixels into the plot give
				// ceil(2.5) - 1 = 2.
				int index = (int) Math.ceil((touchX - marginLeft) / scaleX) - 1;
				// touchX on the left edge gives -1, which picks the first minute.
				if (index < 0) {
					index = 0;
				}

				// Past the last minute, both the index and the vertical line snap to the last
				// point.
				if (index >= minuteLines.size()) {
					index = minuteLines.size() - 1;
					touchX = marginLeft + scaleX * index;
				}
				// The horizontal line follows that minute's price, not the finger's height.
				touchY = marginTop + canvasHeight / 2
						- (minuteLines.get(index).getPrice() / 1000f - quote.getCloseprice() / 1000f) * scaleY;
				String val = String.format("%1.2f", minuteLines.get(index).getPrice() / 1000f);
				// 绘制价格文字
				canvas.drawText(val, marginLeft, touchY, valuePaint);
				// 绘制时间
				String time = getTime(index + 1);
				canvas.drawText(time, touchX, marginTop + canvasHeight + marginBottom + volCanvasHeight + fontSize, valuePaint);

				// 绘制十字定位线
				canvas.drawLine(marginLeft, touchY, marginLeft + canvasWidth, touchY, paint);
				canvas.drawLine(touchX, marginTop, touchX, marginTop + canvasHeight + marginBottom + volCanvasHeight,
						paint);
			}
		} else {
			// Placeholder: both frames and a centered loading text sized to a sixth of the panel
			// height.
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#EBEBEB")); // 灰色线框
			canvas.drawRect(marginLeft, marginTop, marginLeft + canvasWidth, marginTop + canvasHeight, paint);
			canvas.drawRect(marginLeft, marginTop + canvasHeight + marginBottom, marginLeft + canvasWidth,
					marginTop + canvasHeight + marginBottom + volCanvasHeight, paint);
			paint.setTextSize(canvasHeight / 6);
			paint.setTextAlign(Paint.Align.CENTER); // 居中显示
			paint.setColor(Color.parseColor("#EBEBEB"));
			canvas.drawText("正在加载...", marginLeft + canvasWidth / 2, marginTop + canvasHeight / 2, paint);
		}
	}

	/**
	 *  获取移动平均数据， MA每分钟的均价
	 * @param mMLine
	 *            分时数据
	 * @return 每分钟的均价
	 */
	private List<Float> getMAData(List<MinuteLineModel> mMLine) {
		List<Float> MA_min = new ArrayList<Float>();
		double countPrice = 0; // 总额
		double countVol = 0; // 成交量
		// One average per input point, so the result is index-aligned with the minute list.
		final int nCount = mMLine.size();
		for (int i = 0; i < nCount; i++) {
			if (i > 0 && mMLine.get(i).getPrice() == 0) {
				// 当前价格为0则取前一个数据点的价格
				mMLine.get(i).setPrice(mMLine.get(i - 1).getPrice());
			}
			// The first average is the open price. Each later one is the running sum of price
			// times the minute's volume over the running volume, scaled from thousandths. Volumes
			// are running totals, so a minute's volume is the difference from the minute before.
			// Zero prices are filled forward in the caller's list.
			if (i == 0) {
				MA_min.add(quote.getOpenprice() / 1000f);
			} else {				
				countPrice += (mMLine.get(i).getPrice() * (mMLine.get(i).getVolume() - mMLine.get(i - 1).getVolume()));
				countVol += mMLine.get(i).getVolume() - mMLine.get(i - 1).getVolume();
				// Example: increments of 100 at 10000 and 300 at 10200 give (1000000 + 3060000) /
				// 400 / 1000 = 10.15.
				MA_min.add((float) ((countPrice) / (1.0 * countVol) / 1000l));
			}
		}
		return MA_min;
	}

	/**
	 * 设置成交量的颜色： 与前一个数据点比较，若前一个数据点价格大于或等于当前价格，则成交量为绿色；否则为红色
	 * 
	 * @param i
	 *            第i个数据点
	 * @param paint
	 *            成交量的画笔
	 */
	private void setVolColor(int i, Paint paint) {
		if (i == 0 || minuteLines.get(i).getPrice() > minuteLines.get(i - 1).getPrice()) {
			paint.setColor(Color.parseColor("#ED403C")); // 红色：第一个数据点或价格大于上一个取值
		} else {
			paint.setColor(Color.parseColor("#10C67C")); // 绿色
		}
	}

	/**
	 *   是否更新数据
	 * @param isReq
	 */

	public void setIsReqData(boolean isReq){
		isReqData = isReq;
	}
	/**
	 * 获取数据点的时间
	 * 
	 * @param X
	 *            第~个数据点
	 * @return 时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(int X) {
		String Time = new String();
		// Parsing and formatting use the same default time zone, so the wall-clock minute comes
		// back unchanged; a parse failure is printed and the empty string is returned.
		SimpleDateFormat sdfTime = new SimpleDateFormat("H:mm");
		try {
			// Slots 0 and 1 both give 9:30, 121 gives 11:30, 122 jumps to 13:00 and 241 gives
			// 14:59.
			if (X == 0) {
				long lTime = sdfTime.parse("9:30").getTime() + X * 60 * 1000;
				Time = sdfTime.format(new Date(Long.valueOf(lTime)));
			} else if (X <= 121) {
				long lTime = sdfTime.parse("9:30").getTime() + (X - 1) * 60 * 1000;
				Time = sdfTime.format(new Date(Long.valueOf(lTime)));
			} else {
				long lTime = sdfTime.parse("13:00").getTime() + (X - 122) * 60 * 1000;
				Time = sdfTime.format(new Date(Long.valueOf(lTime)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Time;
	}

	/**
	 * 设置实时行情-----获取实时行情时间时，调用
	 * @param quote
	 */
	public void setQuote(QuoteModel quote) {
		this.quote = quote;
		// Listeners are told through mainHandler's queue, so they run on a later pass of its
		// looper; nothing is invalidated here, so the polling thread or a touch redraws.
		Message msg = mainHandler.obtainMessage(UPDATEQUOTE);
		msg.obj = quote;
		mainHandler.sendMessage(msg);
	}

	/**
	 * 设置分时数据----获取分时数据时，调用
	 * @param minuteLines
	 */
	public void setMinLines(List<MinuteLineModel> minuteLines) {
		// Only the reference is stored; the next draw fills its invalid entries in place.
		this.minuteLines = minuteLines;
	}
	
}
