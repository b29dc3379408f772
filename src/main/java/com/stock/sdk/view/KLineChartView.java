/*
 * Draws a candlestick chart for one symbol: a price panel with 5, 10 and 20 bar moving averages
 * and a weighted average line, a volume panel with 5 and 10 bar volume averages, and a crosshair
 * that follows touches. A background ReqDataThread posts request objects on the default EventBus.
 * Replies come back as DataEvents to onEventMainThread, which stores the quote, minute lines or
 * bars in fields that onDraw later reads. The worker thread and the main thread share klines,
 * quote, minuteLines, isReqData and the window fields. Quotes reach the external listener through
 * mainHandler. The constructor registers and starts polling, a detach stops it, and a later attach
 * starts a fresh thread.
 */
package com.stock.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.stock.sdk.event.DataEvent;
import com.stock.sdk.event.EmptyEvent;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.MinuteLineModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.model.SymbolCode;
import com.stock.sdk.request.KLineRequest;
import com.stock.sdk.request.MinRequest;
import com.stock.sdk.request.QuoteRequest;
import com.stock.sdk.util.DateUtil;
import com.stock.sdk.util.Loger;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * K线图表，显示日K和分钟周期的K线及成交量。
 */
@SuppressLint({ "SimpleDateFormat", "DrawAllocation", "DefaultLocale" })
public class KLineChartView extends View {
	// Number of bars asked for in the KLineRequest. onDraw also uses it as a cap: once the list
	// holds more than this, the last bar is removed before today's quote bar is appended.
	private int reqKlineCount;
	// Size given to the constructor, not measured. Every panel dimension is derived from it once,
	// in the constructor.
	private float width, height;
	private float kLineCanvasWidth, kLineCanvasHeight;
	private float canvasWidth, canvasHeight;
	private float volCanvasHeight;
	// Largest volume among the shown bars, divided by 10000.
	private float maxVol;
	// Highest and lowest values, in price divided by 1000, over the shown bars and their 5, 10 and
	// 20 bar averages. They set the vertical range of the price panel.
	private float maxPoint, minPoint;
	private float marginTop = 5.0f;
	// Starts at 5. The first draw with data sets it to fontSize + 5, which moves the volume panel
	// and the date label down, while volCanvasHeight stays as it was computed with 5.
	private float marginBottom = 5.0f;
	private float marginLeft = 5.0f;
	private float marginRight = 5.0f;
	// Replaced by setKlines on the main thread, appended to by onDraw, and appended to by
	// ReqDataThread when minute data is turned into bars.
	List<KLineModel> klines;
	List<MinuteLineModel> minuteLines;

	// Moving averages of close prices in raw units. Each list has the same length as klines, so
	// index i lines up with bar i.
	List<Float> fiveMa;
	List<Float> tenMa;
	List<Float> twentyMa;

	List<Float> fiveVolMa;
	List<Float> tenVolMa;

	public boolean isRun;
	public boolean isReqData;
	private ReqDataThread reqDataThread;

	private float scaleY;
	private float scaleX;
	private float volScaleY;
	// Gap in pixels left on each side of a candle body inside its slot.
	private float kLineScaping = 2.0f;

	private boolean isTouch;
	private float touchX, touchY;
	QuoteModel quote;
	private KLineRequest kLineRequest;
	private QuoteRequest quoteRequest;
	private SymbolCode symbolCode;
	// 240 marks the day chart. Periods 5, 15, 30 and 60 make the worker build today's bars from
	// minute data.
	private int period;// K线的周期。

	private MinRequest minRequest;

	private int fontSize;
	// Number of horizontal slots the width is split into. It is 51 when 50 bars are shown, so one
	// empty slot is left at the right.
	private int drawKLineNum;
	private int drawKlineStartIndex;
	@SuppressLint("HandlerLeak")
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATEQUOTE:
				QuoteModel quote = (QuoteModel) msg.obj;
				if (quote != null && updateQuoteListener != null) {
					updateQuoteListener.updateQuote(quote);
				}
				break;
			}
		}
	};

	private Context context;
	// Worker sleep time in milliseconds. It starts at 100 and becomes 6000 once both klines and a
	// quote exist. Nothing in this class sets it back, so a thread restarted after a detach polls
	// at 6000 from the start.
	private int freshTime = 100;
	private final int UPDATEQUOTE = 1;
	// Weighted average line in price units. Entry k belongs to bar k + 20.
	private List<Float> zlList;
	private Paint zlRedPaint = new Paint();
	private Paint zlGreenPaint = new Paint();
	private ReceiveQuoteListener updateQuoteListener = null;
	// The layout is split once here. For example, with width 400, height 300 and density 2,
	// fontSize is 20 and canvasHeight is 290. The price panel is then 290*3/4 - 40 = 177.5 high
	// and the volume panel 72.5 - 5 = 67.5 high.
	public KLineChartView(Context context, int width, int height,
			SymbolCode symbolCode, int reqKlineCount, boolean isDayK) {
		super(context);
		zlList = new ArrayList<Float>();
		EventBus.getDefault().register(this);
		drawKLineNum = 50;
		drawKlineStartIndex = 0;
		EventBus.getDefault().post(new EmptyEvent());
		if (isDayK) {
			kLineRequest = new KLineRequest(symbolCode.getSymbolCode(),
					symbolCode.getExchange(), reqKlineCount, 240);
		}
		quoteRequest = new QuoteRequest(symbolCode.getSymbolCode(),
				symbolCode.getExchange());
		this.context = context;
		this.reqKlineCount = reqKlineCount;
		period = 240;
		// 10 dp of text converted to pixels with the display density.
		this.fontSize = (int) (10 * getResources().getDisplayMetrics().density);
		this.width = width;
		this.height = height;
		this.symbolCode = symbolCode;
		this.canvasWidth = this.width - marginLeft - marginRight;
		this.canvasHeight = this.height - marginTop - marginBottom;
		this.kLineCanvasWidth = this.canvasWidth;
		this.kLineCanvasHeight = canvasHeight * 3 / 4 - fontSize * 2;
		this.volCanvasHeight = canvasHeight * 1 / 4 - marginBottom;
		reqDataThread = new ReqDataThread();
		Loger.logv("创建了");
		// isReqData and reqDataThread must both be set before start(), or the loop condition fails
		// on its first check and the thread exits at once.
		setReqData(true);
		reqDataThread.start();
		zlRedPaint.setAntiAlias(false);
		zlRedPaint.setColor(Color.RED);
		zlRedPaint.setStrokeWidth(4.5F);
		zlRedPaint.setStyle(Style.FILL);
		
		zlGreenPaint.setAntiAlias(false);
		zlGreenPaint.setColor(Color.GREEN);
		zlGreenPaint.setStrokeWidth(4.5F);
		zlGreenPaint.setStyle(Style.FILL);
	}
	public void addUpdateQuoteListener(ReceiveQuoteListener updateQuoteListener) {
		this.updateQuoteListener = updateQuoteListener;
	}
	// EventBus calls this on the main thread. An event is kept only if its symbol equals the code
	// and exchange joined with no separator. The dataType string picks the setter, and the value
	// is cast to that setter's type.
	public void onEventMainThread(DataEvent event) {
		if ((symbolCode.getSymbolCode() + symbolCode.getExchange())
				.equals(event.getSymbol())) {
			if (event.getDataType().equals("quote")) {
				setQuote((QuoteModel) event.getValue());
			} else if (event.getDataType().equals("mline")) {
				setMinLines((List<MinuteLineModel>) event.getValue());
			} else if (event.getDataType().equals("kline")) {
				setKlines((List<KLineModel>) event.getValue());
			}
		}
	}
	public void removeUpdateQuoteListener() {
		this.updateQuoteListener = null;
	}

	// Delegates with isDayK false, so no request is built there and period is first 240. It then
	// sets the real period, builds the K-line and minute requests, and switches both weighted-line
	// paints from 4.5 px fill to 3 px stroke.
	public KLineChartView(Context context, int width, int height,
			SymbolCode symbolCode, int reqKlineCount, int period) {
		this(context, width, height, symbolCode, reqKlineCount, false);
		this.period = period;
		kLineRequest = new KLineRequest(symbolCode.getSymbolCode(),
				symbolCode.getExchange(), reqKlineCount, period);

		minRequest = new MinRequest(symbolCode.getSymbolCode(),
				symbolCode.getExchange());

		zlRedPaint.setAntiAlias(false);
		zlRedPaint.setColor(Color.RED);
		zlRedPaint.setStrokeWidth(3.0F);
		zlRedPaint.setStyle(Style.STROKE);
		
		zlGreenPaint.setAntiAlias(false);
		zlGreenPaint.setColor(Color.GREEN);
		zlGreenPaint.setStrokeWidth(3.0F);
		zlGreenPaint.setStyle(Style.STROKE);
	}

	// Attached again after a detach: registers and polls again, on a new thread.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isReqData is false here only after a detach. The first attach after construction does
		// nothing, because the constructor already started a thread.
		if (!isReqData) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			setReqData(true);
			reqDataThread = new ReqDataThread();
			reqDataThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Loger.logv("销毁了");
		// After unregistering, no more DataEvents arrive. Clearing isReqData ends the worker loop
		// only at its next check, which can come after a sleep of up to 6000 ms.
		EventBus.getDefault().unregister(this);
		setReqData(false);
		super.onDetachedFromWindow();
	}

	// A null quote is ignored, so the last quote stays in place for drawing.
	public void setQuote(QuoteModel quote) {
		if (quote != null) {
			this.quote = quote;
			Message msg = mainHandler.obtainMessage(UPDATEQUOTE);
			msg.obj = quote;
			mainHandler.sendMessage(msg);
		}
	}

	// Stores the caller's list itself. onDraw and the worker later add bars to that same list.
	public void setKlines(List<KLineModel> klines) {
		this.klines = klines;
	}

	public void setMinLines(List<MinuteLineModel> minuteLines) {
		this.minuteLines = minuteLines;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			// If the gesture ended outside the panel, the listener gets the live quote again in
			// place of the last bar it was shown.
			if (!isTouch) {
				Message msg = mainHandler.obtainMessage(UPDATEQUOTE);
				msg.obj = quote;
				mainHandler.sendMessage(msg);
			}
			isTouch = false;
			postInvalidate();

			break;
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			touchX = event.getX();
			// A down touch counts only between marginLeft and kLineCanvasWidth horizontally, and
			// between marginTop and kLineCanvasHeight vertically.
			if (touchX > kLineCanvasWidth) {
				touchX = kLineCanvasWidth;
				isTouch = false;
			}
			if (touchX < marginLeft) {
				touchX = marginLeft;
				isTouch = false;
			}
			touchY = event.getY();
			if (touchY > kLineCanvasHeight) {
				touchY = kLineCanvasHeight;
				isTouch = false;
			}
			if (touchY < marginTop) {
				touchY = marginTop;
				isTouch = false;
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			isTouch = true;
			touchX = event.getX();
			// Move limits are the panel's right and bottom edges with the left and top margins
			// added.
			if (touchX > kLineCanvasWidth + marginLeft) {
				touchX = kLineCanvasWidth + marginLeft;
				isTouch = false;
			}
			if (touchX < marginLeft) {
				touchX = marginLeft;
				isTouch = false;
			}
			touchY = event.getY();
			if (touchY > kLineCanvasHeight + marginTop) {
				touchY = kLineCanvasHeight + marginTop;
				isTouch = false;
			}
			if (touchY < marginTop) {
				touchY = marginTop;
				isTouch = false;
			}

			postInvalidate();
			break;
		}
		return true;
	}

	public void setReqData(boolean isReqData) {
		this.isReqData = isReqData;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Until both klines (at least one bar) and a quote have arrived, only the empty grid and the
		// loading text are drawn.
		if (klines == null || klines.isEmpty() ||quote ==null) {
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.parseColor("#EBEBEB"));
			Paint valuePaint = new Paint();
			valuePaint.setTextSize(fontSize);
			valuePaint.setColor(Color.parseColor("#AAAAAA"));
			valuePaint.setAntiAlias(true);
			// Five evenly spaced horizontal lines, from the top to the bottom of the price panel.
			for (int i = 0; i <= 4; i++) {
				canvas.drawLine(marginLeft, marginTop + kLineCanvasHeight * i
						/ 4, marginLeft + kLineCanvasWidth, marginTop
						+ kLineCanvasHeight * i / 4, paint);
			}
			canvas.drawLine(marginLeft, marginTop, marginLeft, marginTop
					+ kLineCanvasHeight, paint);
			canvas.drawLine(marginLeft + kLineCanvasWidth, marginTop, marginLeft
					+ kLineCanvasWidth, marginTop + kLineCanvasHeight, paint);

			paint.setStyle(Style.STROKE);
			// 画成交量外边框
			canvas.drawRect(marginLeft, marginTop + kLineCanvasHeight
					+ marginBottom, marginLeft + kLineCanvasWidth, marginTop
					+ kLineCanvasHeight + marginBottom + volCanvasHeight, paint);
			// The loading text is sized to one sixth of the price panel's height.
			paint.setTextSize(kLineCanvasHeight / 6);
			paint.setTextAlign(Align.CENTER);
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#EBEBEB"));
			canvas.drawText("正在加载...", marginLeft + kLineCanvasWidth / 2, marginTop+ kLineCanvasHeight/2, paint);

		} else {
			// Shows at most the last 50 bars. With 120 bars the first shown index is 70 and there
			// are 51 slots. With 30 bars it starts at 0 with 30 slots.
			if (klines.size() < 50) {
				drawKlineStartIndex = 0;
				drawKLineNum = klines.size();
			} else {
				drawKlineStartIndex = klines.size() - 50;
				drawKLineNum = 51;
			}

			// While no crosshair is active, every redraw sends the live quote to the listener
			// again.
			if (!isTouch) {
				Message msg = mainHandler.obtainMessage(UPDATEQUOTE);
				msg.obj = quote;
				mainHandler.sendMessage(msg);
			}

			// The quote time is in seconds. Appending "000" turns it into milliseconds for Date,
			// and the day is formatted in the device's default time zone.
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			String quoteTime = sd.format(new Date(Long.valueOf(quote.getTime()
					+ "000")));
			if (!(klines.get(klines.size() - 1).getDate() + "")
					.equals(quoteTime)) {
				// Only on the day chart, and only when the quote has an open price, is a bar built
				// from the quote and appended when the last bar's date differs from the quote's
				// day. If the appended bar's date matches quoteTime, later draws skip this step.
				if ((isReqData && quote != null && period == 240)
						&& quote.getOpenprice() != 0) {
					KLineModel todayKline = new KLineModel();
					todayKline.setColsePrice(quote.getNewprice());
					todayKline.setOpenPrice(quote.getOpenprice());
					todayKline.setHighPrice(quote.getHighprice());
					todayKline.setLowPrice(quote.getLowprice());

					todayKline.setAmount(quote.getAmount());
					todayKline.setVolume(quote.getVolume());
					int date = 0;
					if (quote != null) {
						date = DateUtil.getQuoteDay(quote.getTime());
					}
					todayKline.setDate(date);
					// Keeps the list bounded. For example, with reqKlineCount 100 and 101 bars,
					// one bar is removed and one added, so the size never goes past reqKlineCount
					// + 1 through this step.
					if (klines.size() > reqKlineCount) {
						klines.remove(klines.size() - 1);
					}
					this.klines.add(todayKline);
				}
			}
			// Recomputed on every draw, because the list may have grown since the last one.
			fiveMa = getMa(klines, 5);
			tenMa = getMa(klines, 10);
			twentyMa = getMa(klines, 20);

			maxPoint = klines.get(drawKlineStartIndex).getHighPrice() / 1000.0f;
			minPoint = klines.get(drawKlineStartIndex).getLowPrice() / 1000.0f;
			maxVol = klines.get(drawKlineStartIndex).getVolume() / 10000.0f;

			for (int i = drawKlineStartIndex + 1; i < klines.size(); i++) {
				if (maxPoint < (klines.get(i).getHighPrice() / 1000.0f)) {
					maxPoint = klines.get(i).getHighPrice() / 1000.0f;
				}
				if (minPoint > (klines.get(i).getLowPrice() / 1000.0f)) {
					minPoint = klines.get(i).getLowPrice() / 1000.0f;
				}
				// getMa returns one entry per bar, so these index checks hold for every i in the
				// loop.
				if( i < fiveMa.size() ){
					if (maxPoint < (fiveMa.get(i) / 1000.0f)) {
						maxPoint = fiveMa.get(i) / 1000.0f;
					}
					if (minPoint > (fiveMa.get(i) / 1000.0f)) {
						minPoint = fiveMa.get(i) / 1000.0f;
					}
				}
				if( i < tenMa.size() ){
					if (maxPoint < (tenMa.get(i) / 1000.0f)) {
						maxPoint = tenMa.get(i) / 1000.0f;
					}
					if (minPoint > (tenMa.get(i) / 1000.0f)) {
						minPoint = tenMa.get(i) / 1000.0f;
					}
				}
				if( i < twentyMa.size() ){
					if (maxPoint < (twentyMa.get(i) / 1000.0f)) {
						maxPoint = twentyMa.get(i) / 1000.0f;
					}
					if (minPoint > (twentyMa.get(i) / 1000.0f)) {
						minPoint = twentyMa.get(i) / 1000.0f;
					}
				}
				
				if (maxVol < (klines.get(i).getVolume() / 10000.0f)) {
					maxVol = klines.get(i).getVolume() / 10000.0f;
				}
			}
			// Pixels per price unit. For example, a 177.5 px panel with max 12.00 and min 10.00
			// gives 88.75, so a price of 11.00 lands at y = 5 + 177.5 - 88.75 = 93.75. If max
			// equals min, or maxVol is 0, the float division gives Infinity and no exception is
			// thrown.
			scaleY = kLineCanvasHeight / (maxPoint - minPoint);
			scaleX = kLineCanvasWidth / drawKLineNum;
			volScaleY = volCanvasHeight / maxVol;

			
			canvas.drawColor(Color.WHITE);
			Paint clearPpaint = new Paint();
			// Wipes any earlier pixels with CLEAR before filling with white.
			clearPpaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
			canvas.drawPaint(clearPpaint);
			clearPpaint.setXfermode(new PorterDuffXfermode(Mode.SRC));
			canvas.drawColor(Color.WHITE);

			Paint paint = new Paint();
			paint.setAntiAlias(false);
			paint.setStyle(Style.STROKE);

			// From here on the volume panel starts fontSize + 5 below the price panel, which
			// leaves room for the MA5 and MA10 volume labels.
			marginBottom = fontSize + 5;
			paint.setColor(Color.parseColor("#EBEBEB"));
			Paint valuePaint = new Paint();
			valuePaint.setTextSize(fontSize);
			valuePaint.setColor(Color.parseColor("#AAAAAA"));
			valuePaint.setStyle(Style.FILL);
			valuePaint.setAntiAlias(true);
			for (int i = 0; i <= 4; i++) {
				if (i != 0 && i != 4) {
					// 画横向网格线
					canvas.drawLine(marginLeft, marginTop + kLineCanvasHeight
							* i / 4, marginLeft + kLineCanvasWidth, marginTop
							+ kLineCanvasHeight * i / 4, paint);
				}
				// 画左侧刻度值
				String value = String.format("%1.2f", (kLineCanvasHeight * (4 - i)
						/ 4.0f / scaleY) + minPoint);
				// The top label is moved down by one font height so it stays inside the panel. The
				// other labels sit 1 px above their grid line.
				if (i == 0) {
					canvas.drawText(value, marginLeft + 2, marginTop
							+ kLineCanvasHeight * i / 4 + fontSize, valuePaint);
				} else {
					canvas.drawText(value, marginLeft + 2, marginTop
							+ kLineCanvasHeight * i / 4 - 1, valuePaint);

				}

			}
			// 画成交量外边框
			canvas.drawRect(marginLeft, marginTop + kLineCanvasHeight
					+ marginBottom, marginLeft + kLineCanvasWidth, marginTop
					+ kLineCanvasHeight + marginBottom + volCanvasHeight, paint);

			// 画k线外边框
			canvas.drawRect(marginLeft, marginTop, marginLeft + kLineCanvasWidth,
					marginTop + kLineCanvasHeight, paint);
			for (int i = drawKlineStartIndex; i < klines.size(); i++) {
				KLineModel curK = klines.get(i);
				float kTop;
				float kBottom;
				// A bar whose open is not above its close is red, otherwise green. The body spans
				// from the higher to the lower of open and close.
				if (klines.get(i).getOpenPrice() / 1000.0f <= klines.get(i)
						.getColsePrice() / 1000.0f) {
					paint.setColor(Color.parseColor("#ED403C"));
					kTop = klines.get(i).getColsePrice() / 1000.0f;
					kBottom = klines.get(i).getOpenPrice() / 1000.0f;
				} else {
					paint.setColor(Color.parseColor("#10C67C"));
					kTop = klines.get(i).getOpenPrice() / 1000.0f;
					kBottom = klines.get(i).getColsePrice() / 1000.0f;
				}
				paint.setStrokeWidth(2);
				// The 2 px wick runs from the low to the high at the centre of the bar's slot.
				canvas.drawLine(marginLeft + (i - drawKlineStartIndex) * scaleX
						+ scaleX / 2 - 0.5f, kLineCanvasHeight + marginTop
						- scaleY * (curK.getLowPrice() / 1000.0f - minPoint),
						marginLeft + (i - drawKlineStartIndex) * scaleX + scaleX
								/ 2 - 0.5f, kLineCanvasHeight + marginTop
								- scaleY
								* (curK.getHighPrice() / 1000.0f - minPoint),
						paint);
				// 画k线
				paint.setStrokeWidth(1);
				// The body fills its slot minus kLineScaping on each side. For example, a 390 px
				// width with 51 slots gives scaleX of about 7.65 and a body about 3.65 px wide.
				float left = marginLeft + (i - drawKlineStartIndex) * scaleX
						+ kLineScaping;
				float top = kLineCanvasHeight + marginTop
						- scaleY * (kTop - minPoint);
				float right = marginLeft
						+ (i - drawKlineStartIndex + 1) * scaleX - kLineScaping;
				float bottom = kLineCanvasHeight + marginTop
						- scaleY * (kBottom - minPoint);

				paint.setStyle(Style.FILL_AND_STROKE);
				// When open equals close, the body would have zero height, so a flat line is drawn
				// instead.
				if (top == bottom) {
					canvas.drawLine(left, top, right, bottom, paint);
				} else {
					canvas.drawRect(left, top, right, bottom, paint);
				}
				// The volume bar uses the body's x range and rises from the bottom of the volume
				// panel. The largest shown volume fills the full panel height.
				canvas.drawRect(left, marginTop
						+ kLineCanvasHeight  + marginBottom
						+ volCanvasHeight - (0.0f + (klines.get(i).getVolume() / 10000.0f)) * volScaleY,
						right, marginTop + kLineCanvasHeight + marginBottom
						+ volCanvasHeight - 0.0f, paint);
			}

			paint.setColor(Color.parseColor("#78B6B3"));
			paint.setStrokeWidth(2);
			paint.setAntiAlias(true);
			// Each segment joins the centres of slots j-1 and j. Starting at drawKlineStartIndex +
			// 1 keeps both ends inside the window.
			for (int j = drawKlineStartIndex + 1; j < fiveMa.size(); j++) {
				canvas.drawLine(
						marginLeft + (j - drawKlineStartIndex - 1) * scaleX + scaleX
								/ 2,
						marginTop
								+ kLineCanvasHeight
								- (fiveMa.get(j - 1) / 1000.0f - minPoint)
								* scaleY,
						marginLeft + (j - drawKlineStartIndex) * scaleX + scaleX / 2,
						marginTop + kLineCanvasHeight
								- (fiveMa.get(j) / 1000.0f - minPoint) * scaleY,
						paint);
			}
			paint.setColor(Color.parseColor("#E6E600"));
			for (int j = drawKlineStartIndex + 1; j < tenMa.size(); j++) {
				canvas.drawLine(
						marginLeft + (j - drawKlineStartIndex - 1) * scaleX + scaleX
								/ 2,
						marginTop
								+ kLineCanvasHeight
								- (tenMa.get(j - 1) / 1000.0f - minPoint) * scaleY,
						marginLeft + (j - drawKlineStartIndex) * scaleX + scaleX / 2,
						marginTop
								+ kLineCanvasHeight
								- (tenMa.get(j) / 1000.0f - minPoint) * scaleY,
						paint);
			}
		
			// zlList is built on the first draw that has data and rebuilt when bars were added since
			// (today's minute bars, a new day's bar); other draws reuse it.
			if(zlList.size()!=klines.size()-20){
				// With fewer than 20 bars the target size is negative, so the list is cleared on
				// every draw and getZl adds nothing.
				zlList.clear();
				getZl();
			}
			Loger.loge("zl", zlList.size()+"");
			for (int i = drawKlineStartIndex; i < klines.size(); i++) {
				Loger.loge("zl", i+"--->>>");
				// Segments start only past bar 21, so both zlList indices used are at least 1.
				if(i>20+1){
					Paint tempPaint;
					// zlList.get(i-20) is the value for bar i. The segment is red when the line is
					// below that bar's close and green otherwise.
					if(zlList.get(i-20)<klines.get(i).getColsePrice()/1000.0f){
						tempPaint = zlRedPaint;
					}else{
						tempPaint = zlGreenPaint;
					}
					canvas.drawLine(
							marginLeft + (i- drawKlineStartIndex - 1) * scaleX + scaleX
									/ 2,
							marginTop
									+ kLineCanvasHeight
									- (zlList.get(i - 20 -1) - minPoint)
									* scaleY,
							marginLeft + (i - drawKlineStartIndex) * scaleX + scaleX / 2,
							marginTop
									+ kLineCanvasHeight
									- (zlList.get(i - 20) - minPoint) * scaleY,
						tempPaint);
				}
			}
		
			// Drawn with the current colour #E6E600, which matches the MA5 label below. The 10 bar
			// volume average later uses #FC00FC, which matches its label.
			fiveVolMa = getVolMa(klines, 5);
			for (int j = drawKlineStartIndex + 1; j < fiveVolMa.size(); j++) {
				canvas.drawLine(
						marginLeft + (j - drawKlineStartIndex - 1) * scaleX + scaleX
								/ 2,
						marginTop + kLineCanvasHeight + marginBottom
								+ volCanvasHeight
								- (fiveVolMa.get(j - 1) / 10000.0f) * volScaleY,
						marginLeft + (j - drawKlineStartIndex) * scaleX + scaleX / 2,
						marginTop + kLineCanvasHeight + marginBottom
								+ volCanvasHeight
								- (fiveVolMa.get(j) / 10000.0f) * volScaleY, paint);
			}

			paint.setColor(Color.parseColor("#FC00FC"));
			for (int j = drawKlineStartIndex + 1; j < twentyMa.size(); j++) {
				canvas.drawLine(
						marginLeft + (j - drawKlineStartIndex - 1) * scaleX + scaleX
								/ 2,
						marginTop
								+ kLineCanvasHeight
								- (twentyMa.get(j - 1) / 1000.0f - minPoint)
								* scaleY,
						marginLeft + (j - drawKlineStartIndex) * scaleX + scaleX / 2,
						marginTop
								+ kLineCanvasHeight
								- (twentyMa.get(j) / 1000.0f - minPoint) * scaleY,
						paint);
			}
			tenVolMa = getVolMa(klines, 10);
			for (int j = drawKlineStartIndex + 1; j < tenVolMa.size(); j++) {
				canvas.drawLine(
						marginLeft + (j - drawKlineStartIndex - 1) * scaleX + scaleX
								/ 2,
						marginTop + kLineCanvasHeight + marginBottom
								+ volCanvasHeight
								- (tenVolMa.get(j - 1) / 10000.0f) * volScaleY,
						marginLeft + (j - drawKlineStartIndex) * scaleX + scaleX / 2,
						marginTop + kLineCanvasHeight + marginBottom
								+ volCanvasHeight
								- (tenVolMa.get(j) / 10000.0f) * volScaleY, paint);
			}
			paint.setStrokeWidth(1);
			String ma5Value, ma10Value;

			valuePaint.setColor(Color.parseColor("#E6E600"));
			// Raw volumes above 100,000,000 are shown divided by 10000 twice with the larger unit,
			// and smaller ones divided once. For example, 250,000,000 shows 2.50 and 3,000,000
			// shows 300.00. The MA10 label reuses this MA5 test, so both labels share a unit.
			if (fiveVolMa.get(fiveVolMa.size() - 1) / 10000.0f > 10000.0f) {
				ma5Value = "MA5:"
						+ String.format(
								"%1.2f",
								(fiveVolMa.get(fiveVolMa.size() - 1) / 10000.0f / 10000.0f))
						+ "亿";

			} else {
				ma5Value = "MA5:"
						+ String.format("%1.2f",
								fiveVolMa.get(fiveVolMa.size() - 1) / 10000.0f)
						+ "万";
			}
			canvas.drawText(
					ma5Value,
					marginLeft,
					marginTop + kLineCanvasHeight + marginBottom - 2.5f,
					valuePaint);

			valuePaint.setColor(Color.parseColor("#FC00FC"));
			if (fiveVolMa.get(fiveVolMa.size() - 1) / 10000.0f > 10000.0f) {
				ma10Value = "MA10:"
						+ String.format(
								"%1.2f",
								(tenVolMa.get(tenVolMa.size() - 1) / 10000.0f / 10000.0f))
						+ "亿";

			} else {
				ma10Value = "MA10:"
						+ String.format("%1.2f",
								tenVolMa.get(tenVolMa.size() - 1) / 10000.0f)
						+ "万";
			}

			// Placed right after the MA5 text, with a 5 px gap.
			canvas.drawText(
					ma10Value,
					marginLeft + valuePaint.measureText(ma5Value) + 5,
					marginTop + kLineCanvasHeight + marginBottom - 2.5f,
					valuePaint);

			paint.setAntiAlias(false);
			paint.setStrokeWidth(1);
			if (isTouch) {
				valuePaint.setColor(Color.BLACK);

				paint.setColor(Color.GRAY);
				// Maps the touch to a slot. For example, with marginLeft 5, scaleX 7.65 and touchX
				// 20, 15/7.65 = 1.96 rounds up to 2, giving index 1.
				int index = (int) Math.ceil((touchX - marginLeft) / scaleX) - 1;
				// touchX on the left edge gives -1, which picks the first shown bar.
				if (index < 0) {
					index = 0;
				}
				// A touch in the empty slot past the last bar finds no bar, so nothing is drawn
				// for it.
				if (drawKlineStartIndex + index < klines.size()) {
					String value = String
							.format("%1.2f", klines.get(
									drawKlineStartIndex + index).getColsePrice() / 1000.0f);
					// 画十字线 横线
					float curYvalueLeft = 0f;
					// The width of the first bar's date text is used to test whether a label would
					// run past the right edge. When right-aligned, x is moved right by the text's
					// width, so the price label still starts near the left edge. The RIGHT
					// alignment also carries over to the date label unless the centring check
					// below replaces it.
					if ((touchX + valuePaint.measureText(klines.get(0).getDate()
							+ "")) > (marginLeft + canvasWidth)) {
						valuePaint.setTextAlign(Align.RIGHT);

						curYvalueLeft = valuePaint.measureText(value);
					}

					canvas.drawText(
							value,
							marginLeft + 2 + curYvalueLeft,
							kLineCanvasHeight
									+ marginTop
									- scaleY
									* (klines.get(drawKlineStartIndex + index).getColsePrice() / 1000.0f - minPoint),
							valuePaint);
					// The horizontal line is drawn at the touched bar's close price, not at the
					// finger's y.
					canvas.drawLine(
							marginLeft,
							kLineCanvasHeight
									+ marginTop
									- scaleY
									* (klines.get(drawKlineStartIndex + index)
											.getColsePrice() / 1000.0f - minPoint),
							marginLeft + kLineCanvasWidth,
							kLineCanvasHeight
									+ marginTop
									- scaleY
									* (klines.get(drawKlineStartIndex + index).getColsePrice() / 1000.0f - minPoint),
							paint);
					// 画十字线 竖线
					canvas.drawLine(touchX, marginTop, touchX, marginTop
							+ kLineCanvasHeight + volCanvasHeight + marginBottom, paint);

					// The date is centred on the vertical line only if it fits on both sides.
					// Otherwise the earlier LEFT or RIGHT alignment stays.
					if ((touchX + valuePaint.measureText(klines.get(
							drawKlineStartIndex).getDate()
							+ "")) < (marginLeft + canvasWidth)
							&& (touchX - valuePaint.measureText(klines.get(
									drawKlineStartIndex).getDate()
									+ "")) > marginLeft) {
						valuePaint.setTextAlign(Align.CENTER);

					}
					canvas.drawText((klines.get(drawKlineStartIndex + index)
							.getDate() + ""), touchX, marginTop
							+ kLineCanvasHeight + volCanvasHeight + marginBottom
							+ fontSize + 1, valuePaint);

					// 把触摸位置的K线作为行情回调给外部监听。
					if (index > 0) {
						// Needs the previous bar's close, so a touch on the first shown bar sends
						// nothing and the listener keeps what it last received.
						QuoteModel touchKline = new QuoteModel(klines
								.get(drawKlineStartIndex + index), klines.get(
								drawKlineStartIndex + index - 1).getColsePrice());
						Message msg = mainHandler.obtainMessage(UPDATEQUOTE);
						msg.obj = touchKline;
						mainHandler.sendMessage(msg);
					}
				}
			}

		}

	}

	// Keeps a running sum. The first nPeriod entries average all bars so far, and later entries
	// use a sliding window, so the result has exactly one entry per bar. For example, closes 10,
	// 20, 30, 40 with period 3 give 10, 15, 20, and then (60 + 40 - 10)/3 = 30. The sum is an int,
	// so a window's total must fit in an int.
	private List<Float> getMa(List<KLineModel> klines, int nPeriod) {
		int dbSum = 0;
		List<Float> ret = new ArrayList<Float>();
		int nCount = klines.size();
		int nCountDays = nPeriod < nCount ? nPeriod : nCount;
		for (int i = 0; i < nCountDays; i++) {
			dbSum += klines.get(i).getColsePrice();
			ret.add(dbSum * 1.0f / (i + 1));
		}
		for (int i = nPeriod; i < nCount; i++) {
			dbSum += klines.get(i).getColsePrice()
					- klines.get(i - nPeriod).getColsePrice();
			ret.add(dbSum * 1.0f / nPeriod);
		}
		return ret;
	}

	// Same scheme as getMa, over volumes with a long sum.
	private List<Float> getVolMa(List<KLineModel> klines, int nPeriod) {
		long dbSum = 0;
		List<Float> ret = new ArrayList<Float>();
		int nCount = klines.size();
		int nCountDays = nPeriod < nCount ? nPeriod : nCount;
		for (int i = 0; i < nCountDays; i++) {
			dbSum += klines.get(i).getVolume();
			ret.add(dbSum * 1.0f / (i + 1));
		}
		for (int i = nPeriod; i < nCount; i++) {
			dbSum += klines.get(i).getVolume() - klines.get(i - nPeriod).getVolume();
			ret.add(dbSum * 1.0f / nPeriod);
		}
		return ret;
	}

	// Turns minute data into bars of nPeriod minutes, and it changes the list passed in. A zero
	// first price takes the quote's open. Later zero price, amount or volume entries copy the
	// previous minute, with volume read from the minuteLines field, which is this same list in the
	// worker's call. Index 119 is removed before index 0, because removing 0 first would shift the
	// other entry.
	private List<KLineModel> getMinKline(List<MinuteLineModel> mins, int nPeriod) {
		if (mins.size() > 0 && mins.get(0).getPrice() == 0 && quote != null) {
			mins.get(0).setPrice(quote.getOpenprice());
		}
		for (int i = 1; i < mins.size(); i++) {
			if (mins.get(i).getPrice() == 0) {
				mins.get(i).setPrice(mins.get(i - 1).getPrice());
			}
			if (mins.get(i).getAmount() == 0) {
				mins.get(i).setAmount(mins.get(i - 1).getAmount());
			}
			if (mins.get(i).getVolume() == 0) {
				mins.get(i).setVolume(minuteLines.get(i - 1).getVolume());
			}
		}

		if (mins.size() > 119) {
			mins.remove(119);
		}
		if (mins.size() > 0) {
			mins.remove(0);
		}
		int open, high, low,close;
		long volumn,amount;
		int date = 0;
		List<KLineModel> ret = new ArrayList<KLineModel>();
		KLineModel minKLine;
		// For example, nPeriod 5 over 12 minutes gives groups 0-4, 5-9 and 10-11. The last group
		// may be shorter.
		for (int i = 0; i < mins.size(); i += nPeriod) {
			minKLine = new KLineModel();
			open = mins.get(i).getPrice();
			high = mins.get(i).getPrice();
			low = mins.get(i).getPrice();
			amount = mins.get(i).getAmount();
			volumn = mins.get(i).getVolume();
			int j;
			for (j = i; j < (i + nPeriod < mins.size() ? i + nPeriod : mins
					.size()); j++) {
				if (high < mins.get(j).getPrice()) {
					high = mins.get(j).getPrice();
				}
				if (low > mins.get(j).getPrice()) {
					low = mins.get(j).getPrice();
				}
			}
			// Amount and volume are read as running totals: the last minute's value minus the
			// group's first.
			amount = mins.get(j- 1).getAmount() - amount;
			volumn = mins.get(j - 1).getVolume() - volumn;
			close = mins.get(j - 1).getPrice();
			minKLine.setColsePrice(close);
			minKLine.setOpenPrice(open);
			minKLine.setHighPrice(high);
			minKLine.setLowPrice(low);

			if (quote != null) {
				date = DateUtil.getQuoteDay(quote.getTime());
			}
			minKLine.setDate(date);
			// For these two symbol types, amount and volume are divided by 10.
			if(symbolCode.getSymbolType() == 18||symbolCode.getSymbolType() == 30){
				amount = amount / 10;
				volumn = volumn / 10;
			}
			minKLine.setAmount(amount);
			minKLine.setVolume(volumn);
			ret.add(minKLine);

		}
		return ret;
	}

	// One thread runs per attach. It ends when isReqData is cleared or when onAttachedToWindow
	// replaces it.
	private class ReqDataThread extends Thread {
		@Override
			public void run() {
				// Polls every 100 ms until both klines and a quote have arrived, then every 6000
				// ms. Requests go out as EventBus posts, and replies come back through
				// onEventMainThread.
				// A thread replaced by onAttachedToWindow ends too.
				while (isReqData && reqDataThread == this) {
					try {
						// On the day chart, klines are requested until they arrive, a quote is
						// requested on every pass, and the view is redrawn on every pass.
						if (period == 240) {
							if (klines != null) {
								if (quoteRequest != null) {
									EventBus.getDefault().post(quoteRequest);
								}
								Loger.logv(klines.size()+"-----------kx");
							} else {
								if (kLineRequest != null) {
									EventBus.getDefault().post(kLineRequest);
								}
								if (quoteRequest != null) {
									EventBus.getDefault().post(quoteRequest);
								}
								Loger.logv("请求K线发起");
							}
							if (klines != null && quote != null) {

								freshTime = 6000;

							}
							Loger.logv("睡眠时间" + freshTime);
							postInvalidate();
						} else {
							if (klines == null) {
								if (kLineRequest != null) {
									EventBus.getDefault().post(kLineRequest);
								}
							}
							if (quoteRequest != null) {
								EventBus.getDefault().post(quoteRequest);
							}
							String quoteTime = null;
							if (quote != null && quote.getNewprice() != 0) {
								SimpleDateFormat sd = new SimpleDateFormat(
										"yyyyMMdd");
								quoteTime = sd.format(new Date(Long
										.valueOf(quote.getTime() + "000")));
							}
							// Minute charts redraw only once both klines and a quote exist.
							if (klines != null && quote != null) {
								postInvalidate();
								freshTime = 6000;
							}
							// For minute periods, today's bars are built once, when the last bar's
							// date differs from the quote's day. minRequest is posted on each pass
							// until minuteLines arrive. After the conversion, isMinDataToKline is
							// set and nothing here clears it.
							if (klines != null && quoteTime != null
									&& (klines.isEmpty() || !(klines.get(klines.size() - 1)
											.getDate() + "").equals(quoteTime))
									&& (period == 5 || period == 15 || period == 30 || period == 60)) {
								if (!isMinDataToKline) {
									if (minRequest != null) {
										EventBus.getDefault().post(minRequest);
									}
									if (minuteLines != null) {
										List<KLineModel> todayKline = getMinKline(minuteLines, period);
										if (klines != null) {
											isMinDataToKline = true;
											for (int i = 0; i < todayKline.size(); i++) {
												klines.add(todayKline.get(i));
												// The window is recomputed with the same rule onDraw
												// uses, here on the worker thread.
												if (klines.size() < 50) {
													drawKlineStartIndex = 0;
													drawKLineNum = klines.size();
												} else {
													drawKlineStartIndex = klines.size() - 50;
													drawKLineNum = 51;
												}
											}
										}
									}

								}
							} 
						}

						// An interrupt is printed and the loop simply continues.
						sleep(freshTime);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	}

	private boolean isMinDataToKline = false;

	// Appends zl(j) for each j from 20 to the last bar, which gives klines.size() - 20 entries.
	private void getZl() {
		for (int j = 20; j < klines.size(); j++) {
			zlList.add(zl(j));
		}
	}

	private float zl(int j) {
		Loger.loge("zl", j+"-----------index");
		// Weights run from 20 for bar j down to 1 for bar j-19, and they add up to 210. Dividing
		// by 1000 gives price units, so if every MID is 10000 the result is 10.0. Bar 0 is never
		// used, because j is at least 20.
		return (20 * REF(j) + 19 * REF(j - 1) + 18 * REF(j - 2) + 17 * REF(j - 3)
				+ 16 * REF(j - 4) + 15 * REF(j - 5) + 14 * REF(j - 6) + 13
				* REF(j - 7) + 12 * REF(j - 8) + 11 * REF(j - 9) + 10
				* REF(j - 10) + 9 * REF(j - 11) + 8 * REF(j - 12) + 7
				* REF(j - 13) + 6 * REF(j - 14) + 5 * REF(j - 15) + 4
				* REF(j - 16) + 3 * REF(j - 17) + 2 * REF(j - 18) + 1
				* REF(j - 19)) / 1000 / 210F;
	}

	private float REF(int j) {
		// Passes straight through to MID with the same index.
		return MID(j);
	}

	// Weights the close three times, against the low, open and high once each. For example, close
	// 10000, low 9000, open 9500 and high 10500 give 59000/6 ≈ 9833.33. An index past the end, or
	// a null list, gives 0.
	private float MID(int i) {
		float mid;
		if(klines!=null && i<klines.size()){
			KLineModel obj = klines.get(i);
			float CLOSE = obj.getColsePrice();
			float LOW = obj.getLowPrice();
			float OPEN = obj.getOpenPrice();
			float HIGH = obj.getHighPrice();
			mid = (3 * CLOSE + LOW + OPEN + HIGH) / 6F;
		}else{
			Loger.loge("zl","mid==0");
			return 0;
		}
		
		return mid;

	}

	// Turns a seconds value into a yyyyMMdd integer in the device's default time zone, using the
	// same "000" suffix to get milliseconds.
	private int getQuoteDay(int quotedate) {
		String strDate = new String(quotedate + "000");
		SimpleDateFormat sd1 = new SimpleDateFormat("yyyyMMdd");
		String showTime = sd1.format(new Date(Long.valueOf(strDate)));
		return Integer.valueOf(showTime);
	}
}
