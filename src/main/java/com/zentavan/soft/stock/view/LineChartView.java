/*
 * Draws a line chart that compares one symbol's daily closes with the hs300 series, each divided
 * by its first shown close. A ReqData thread posts request objects on the default EventBus until
 * the setters (setData, setHs300Data, setQuote, setHs300Quote, setQuotes) fill the matching
 * fields. Once all are filled it polls more slowly and appends a point from each live quote whose
 * day is newer. onDraw derives the scales, draws axes, percent labels, both lines and a touch
 * crosshair, and sends the formatted rates to the GroupRateListener. The poll thread and the UI
 * thread both read and write the same fields.
 */
package com.zentavan.soft.stock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.request.BinaryRequest;
import com.stock.sdk.request.KLineRequest;
import com.stock.sdk.request.QuantizingSymbolListRequest;
import com.stock.sdk.request.QuoteRequest;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.NumberUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale")
public class LineChartView extends View {

	private float width;
	/**
	 * Horizontal inset in px: the y axis is drawn at x = hMargin and the x axis ends at width -
	 * hMargin.
	 */
	private int hMargin = 40;
	private float height;
	private int fontSize = 16;
	/**
	 * Leaves room for one row of date text below the x axis.
	 */
	private int vMargin = fontSize + 5;
	/**
	 * True only while the last DOWN or MOVE fell inside the plot area; any clamped coordinate
	 * hides the crosshair.
	 */
	private boolean isTouch;
	/**
	 * Pixels per unit of normalized close (close / first close), set by computeOffsetY.
	 */
	private float offsetY;
	/**
	 * Pixels between consecutive days, set by computeOffsetX.
	 */
	private float offsetX;
	private List<KLineModel> data;
	private List<KLineModel> hs300Klines;
	private List<QuoteModel> quotes;
	private KLineRequest request;
	private KLineRequest hs300;
	private QuoteRequest quantizingQuoteRequest;
	private BinaryRequest binaryRequest;
	private QuantizingSymbolListRequest quantizingSymbolListRequest;
	private Context context;
	private ReqData reqData;
	private QuoteRequest hs300QuoteRequest;
	private QuoteModel quote;
	private QuoteModel hs300Quote;

	public void setGroupRateListener(GroupRateListener groupRateListener) {
		this.groupRateListener = groupRateListener;
	}

	private GroupRateListener groupRateListener;

	/**
	 * Both texts carry HTML font tags that color each rate by its sign.
	 */
	public interface GroupRateListener {
		void setGroupRate(String group);

		void setAllRate(String group);
	}

	private float touchX;
	private float touchY;
	/**
	 * yyyyMMdd day sent in every symbol-list request; it comes from the hs300 quote until a day is
	 * tapped.
	 */
	private int dateInt;
	/**
	 * Range of normalized closes over both series; computeOffsetY starts both at 1, so the range
	 * always contains 1.
	 */
	private float minY;
	private float maxY;
	/**
	 * Cleared by a tap or a detach, so later hs300 quotes no longer overwrite dateInt.
	 */
	private boolean isReqNewData = true;
	private boolean isReq = true;
	private String code;
	float price;
	float hs300Price;
	private boolean binaryDownloaded = false;
	private int offset;
	/**
	 * Poll sleep in ms: 100 until all five data pieces are loaded, then 6000.
	 */
	private int refreshTime = 100;

	/**
	 * The poll thread starts here, before the view is attached.
	 */
	public LineChartView(Context context, float width, float height, String code, byte exchange, int num) {
		super(context);
		request = new KLineRequest(code, exchange, num, 240);
		hs300 = new KLineRequest("399300", (byte) 0, num, 240);
		quantizingQuoteRequest = new QuoteRequest(code, exchange);
		hs300QuoteRequest = new QuoteRequest("399300", (byte) 0);
		binaryRequest = new BinaryRequest(code + ".sig");
		this.context = context;
		this.width = width;
		this.height = height;
		this.code = code;
		reqData = new ReqData();
		reqData.start();
	}

	/**
	 * Stops the poll loop from posting binaryRequest again.
	 */
	public void binaryDownloaded() {
		this.binaryDownloaded = true;
	}

	public void setQuotes(List<QuoteModel> quotes) {
		this.quotes = quotes;
	}

	public List<QuoteModel> getQuotes() {
		return quotes;
	}

	public int getSymbolListDate() {
		return dateInt;
	}

	/**
	 * Besides the redraw, a non-null quote enables the day rate, symbol-list requests and live
	 * points in ReqData.
	 */
	public void setQuote(QuoteModel quote) {
		this.quote = quote;
		postInvalidate();
	}

	public void setHs300Quote(QuoteModel quote) {
		this.hs300Quote = quote;
		// The quote time is treated as seconds; appending "000" turns t into t*1000 ms for Date.
		Date dateTime = new Date(Long.valueOf(hs300Quote.getTime() + "000"));
		if (isReqNewData) {
			dateInt = Integer.parseInt(DateUtil.date2YMD(dateTime, "yyyyMMdd"));
		}
		// Posted on every hs300 quote, with either the fresh day or the last tapped day.
		quantizingSymbolListRequest = new QuantizingSymbolListRequest(5, 0, dateInt, code);
		EventBus.getDefault().post(quantizingSymbolListRequest);
		postInvalidate();
	}

	/**
	 * Ends the poll loop at its next check; a later attach starts a new thread because isReq is
	 * then false.
	 */
	public void stopReq() {
		this.isReq = false;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(android.view.MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			isTouch = true;
			touchX = event.getX();
			if (touchX > width) {
				touchX = width;
				isTouch = false;
			}
			if (touchX < hMargin) {
				touchX = hMargin;
				isTouch = false;
			}
			touchY = event.getY();
			if (touchY > height) {
				touchY = height;
				isTouch = false;
			}
			if (touchY < vMargin) {
				touchY = vMargin;
				isTouch = false;
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			touchX = event.getX();
			if (touchX > width + hMargin) {
				touchX = width + hMargin;
				isTouch = false;
			}
			if (touchX < hMargin) {
				touchX = hMargin;
				isTouch = false;
			}
			touchY = event.getY();
			if (touchY > height) {
				touchY = height;
				isTouch = false;
			}
			if (touchY < vMargin) {
				touchY = vMargin;
				isTouch = false;
			}
			// Maps x to a day index: ceil((x - hMargin) / offsetX) - 1. With hMargin 40 and
			// offsetX 10, x = 65 gives ceil(2.5) - 1 = 2; x = 40 gives -1, which the check below
			// rejects.
			int offsetTime = (int) Math.ceil((touchX - hMargin) / offsetX) - 1;
			if (data != null && data.size() > offsetTime && offsetTime >= 0) {
				// Freezes the chosen day so setHs300Quote stops replacing it.
				isReqNewData = false;
				dateInt = data.get(offsetTime).getDate();
				quantizingSymbolListRequest = new QuantizingSymbolListRequest(5, 0, dateInt, code);
				EventBus.getDefault().post(quantizingSymbolListRequest);
			}
			postInvalidate();
			break;
		default:
			break;
		}
		return true;
	};

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画出坐标系
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawLine(hMargin, height - vMargin, width - hMargin, height - vMargin, paint);
		canvas.drawLine(hMargin, vMargin, hMargin, height - vMargin, paint);
		// Until both series have arrived only the axes are drawn.
		if (data != null && data.size() > 0 && hs300Klines != null) {
			computeOffsetX();
			computeOffsetY();
			// Plot height between the two vertical margins.
			float y = height - 2 * vMargin;
			Paint scaleFontPaint = new Paint();
			scaleFontPaint.setColor(Color.BLACK);
			scaleFontPaint.setTextSize(fontSize);
			scaleFontPaint.setAntiAlias(true);
			// 画坐标刻度
			for (int i = 0; i <= 4; i++) {
				String sacleVal;
				// Label i is the value at fraction 1 - i/4 of the plot height, so i = 0 shows maxY
				// and i = 4 shows minY, times 100; maxY 1.05 prints "105.00%".
				sacleVal = String.format("%1.2f", ((1 - (float) i / 4) * (height - 2 * vMargin) / offsetY + minY) * 100);
				sacleVal = sacleVal + "%";
				if (i == 0) {
					// The top label is moved down one font size so it stays inside the view.
					canvas.drawText(sacleVal, hMargin, i * y / 4 + vMargin + fontSize - 1, scaleFontPaint);
				} else {
					canvas.drawText(sacleVal, hMargin, i * y / 4 + vMargin - 1, scaleFontPaint);
				}
			}
			canvas.drawText(data.get(0).getDate() + "", hMargin, height - vMargin + fontSize, scaleFontPaint);
			// Right alignment stays on this paint, so the later crosshair text is placed by its
			// right edge.
			scaleFontPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(data.get(data.size() - 1).getDate() + "", width - hMargin, height - vMargin + fontSize, scaleFontPaint);
			// 画K线
			paint.setStrokeWidth(2);
			paint.setColor(getResources().getColor(R.color.isUp));
			paint.setAntiAlias(true);
			// Each point maps to y = vMargin + plot height - offsetY * (value - minY), so minY
			// lies on the x axis and maxY at the top.
			for (int i = 0; i < data.size(); i++) {
				if (i != 0) {
					float close = data.get(i).getColsePrice() / price;
					float beforeClose = data.get(i - 1).getColsePrice() / price;
					float startX = hMargin + offsetX * (i - 1);
					float startY = vMargin + y - offsetY * (beforeClose - minY);
					float stopX = hMargin + offsetX * i;
					float stopY = vMargin + y - offsetY * (close - minY);
					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}
			}
			paint.setColor(getResources().getColor(R.color.white));
			int spaceData = 0;
			// When hs300 has more points, its first spaceData points are skipped and x is shifted
			// back by spaceData, so both series end at the same x.
			if (data.size() < hs300Klines.size()) {
				spaceData = hs300Klines.size() - data.size();
			}
			for (int i = spaceData; i < hs300Klines.size(); i++) {
				if (i != spaceData) {
					float close = hs300Klines.get(i).getColsePrice() / hs300Price;
					float beforeClose = hs300Klines.get(i - 1).getColsePrice() / hs300Price;
					float startX = hMargin + offsetX * (i - 1 - spaceData);
					float startY = vMargin + y - offsetY * (beforeClose - minY);
					float stopX = hMargin + offsetX * (i - spaceData);
					float stopY = vMargin + y - offsetY * (close - minY);
					canvas.drawLine(startX, startY, stopX, stopY, paint);
				}
			}
			// 画交叉线
			if (isTouch) {
				int offsetTime = (int) Math.ceil((touchX - hMargin) / offsetX) - 1;
				if (offsetTime >= 0 && offsetTime < data.size()) {
					String tag;
					// 价格浮标
					tag = String.format("%1.2f", ((vMargin + y - touchY) / offsetY + minY) * 100);
					tag += "%";
					canvas.drawText(tag, hMargin + 5 + scaleFontPaint.measureText(tag), touchY, scaleFontPaint);
					// 时间浮标
					String time = data.get(offsetTime).getDate() + "";
					Paint timeSignPiant = new Paint();
					timeSignPiant.setColor(getResources().getColor(R.color.isUp));
					canvas.drawRect(new RectF(touchX - scaleFontPaint.measureText(time) / 2 - 5, height - vMargin, touchX + scaleFontPaint.measureText(time) / 2 + 5, height - vMargin + fontSize + 3), timeSignPiant);
					// With right alignment, an x of touchX plus half the text width centers the
					// date on touchX.
					canvas.drawText(time, touchX + scaleFontPaint.measureText(time) / 2, height - vMargin + fontSize, scaleFontPaint);
					canvas.drawLine(hMargin, touchY, width - hMargin, touchY, scaleFontPaint);
					canvas.drawLine(touchX, vMargin, touchX, height - vMargin, scaleFontPaint);
				}
			}
		}
	}

	// 取得x轴offset距离
	private void computeOffsetX() {
		// Spreads the points over width - 2 * hMargin; width 500, hMargin 40 and 43 points give
		// 420 / 42 = 10 px.
		offsetX = (width - (hMargin * 2)) / (data.size() - 1);
	}

	/**
	 * The poll thread appends live points to this same list.
	 */
	public void setHs300Data(List<KLineModel> data) {
		this.hs300Klines = data;
		postInvalidate();
	}

	/**
	 * Null keeps the previous list; the kept list also receives live points from the poll thread.
	 */
	public void setData(List<KLineModel> klineData) {
		if (klineData == null) {
			return;
		}
		this.data = klineData;
		Loger.loge("qua", this.data.size() + "");
		postInvalidate();
	}

	// 取得y轴offset距离
	private void computeOffsetY() {
		// hs300 is normalized by its close at index spaceData, the point aligned with the stock's
		// first point.
		price = data.get(0).getColsePrice();
		hs300Price = hs300Klines.get(0).getColsePrice();
		int spaceData = hs300Klines.size() - data.size();
		if (spaceData > 0) {
			hs300Price = hs300Klines.get(spaceData).getColsePrice();
		}
		offset = spaceData;
		// 最小值
		minY = 1f;
		// 最大值
		maxY = 1f;
		// Index 0 of each series normalizes to 1, which minY and maxY already hold, so the loops
		// start one later.
		for (int i = 1; i < data.size(); i++) {
			if (minY > data.get(i).getColsePrice() / price) {
				minY = data.get(i).getColsePrice() / price;
			}
			if (maxY < data.get(i).getColsePrice() / price) {
				maxY = data.get(i).getColsePrice() / price;
			}
		}
		for (int i = spaceData + 1; i < hs300Klines.size(); i++) {
			if (minY > hs300Klines.get(i).getColsePrice() / hs300Price) {
				minY = hs300Klines.get(i).getColsePrice() / hs300Price;
			}
			if (maxY < hs300Klines.get(i).getColsePrice() / hs300Price) {
				maxY = hs300Klines.get(i).getColsePrice() / hs300Price;
			}
		}
		// Fits the value range into the plot height: minY 0.9, maxY 1.1 and 200 px give 1000 px
		// per unit.
		offsetY = 1 * (height - 2 * vMargin) / (maxY - minY);
		// 区间收益率
		String groupRate = (data.get(data.size() - 1).getColsePrice() - data.get(0).getColsePrice()) / (data.get(0).getColsePrice() * 1f) * 100 + "";
		groupRate = String.format("%1.2f", Float.parseFloat(groupRate));
		groupRate = groupRate + "%";
		// The sign picks the color of the font tag.
		if (groupRate.startsWith("-")) {
			groupRate = "<font color='#10C67C'>" + groupRate + "</font>";
		} else {
			groupRate = "<font color='#ED403C'>" + groupRate + "</font>";
		}
		// 月收益率
		int monthBeforeDate = NumberUtil.parseInt(DateUtil.getDayBeforeDay(data.get(data.size() - 1).getDate() + "", 30, "yyyyMMdd"));
		int j = 0;
		String monthRate = "";
		for (int i = j; i < data.size(); i++) {
			if (data.get(i).getDate() >= monthBeforeDate) {
				j = i;
				monthRate = (data.get(data.size() - 1).getColsePrice() - data.get(j).getColsePrice()) / (data.get(j).getColsePrice() * 1f) * 100 + "";
				monthRate = String.format("%1.2f", Float.parseFloat(monthRate));
				monthRate = monthRate + "%";
				break;
			}
		}
		if (monthRate.startsWith("-")) {
			monthRate = "<font color='#10C67C'>" + monthRate + "</font>";
		} else {
			monthRate = "<font color='#ED403C'>" + monthRate + "</font>";
		}
		// 日收益率
		String dayRate = "";
		if (quote != null) {
			// Compares the quote's new price with its close price; a new price of 0 yields
			// -100.00%, which is shown as 0.00% below.
			dayRate = (quote.getNewprice() - quote.getCloseprice()) / (quote.getCloseprice() * 1f) * 100 + "";
			dayRate = String.format("%1.2f", Float.parseFloat(dayRate));
			dayRate = dayRate + "%";
		}
		if (dayRate.equals("-100.00%")) {
			dayRate = "0.00%";
		}
		if (dayRate.startsWith("-")) {
			dayRate = "<font color='#10C67C'>" + dayRate + "</font>";
		} else {
			dayRate = "<font color='#ED403C'>" + dayRate + "</font>";
		}
		// computeOffsetY runs inside onDraw, so the listener is updated on every redraw.
		if (groupRateListener != null) {
			groupRateListener.setGroupRate(" 区间收益率" + groupRate);
			groupRateListener.setAllRate("日收益率" + dayRate + " 月收益率" + monthRate + " 区间收益率" + groupRate);
		}
	}

	private class ReqData extends Thread {
		public void run() {
			// A thread replaced by onAttachedToWindow ends too.
			while (isReq && reqData == this) {
				if (!binaryDownloaded) {
					EventBus.getDefault().post(binaryRequest);
				}
				if (hs300Klines == null) {
					EventBus.getDefault().post(hs300);
				}
				if (data == null) {
					EventBus.getDefault().post(request);
				}
				if (quote == null) {
					EventBus.getDefault().post(quantizingQuoteRequest);
				}
				if (hs300Quote == null) {
					EventBus.getDefault().post(hs300QuoteRequest);
				}
				// Repeated on every pass while a quote exists, using the current dateInt.
				if (quote != null) {
					quantizingSymbolListRequest = new QuantizingSymbolListRequest(5, 0, dateInt, code);
					EventBus.getDefault().post(quantizingSymbolListRequest);
				}
				// The log prints the interval used so far before it is raised to 6000 ms.
				if (hs300Klines != null && data != null && quotes != null && quote != null && hs300Quote != null) {
					Loger.logv("数据请求时间" + refreshTime);
					refreshTime = 6000;
				}
				// A point is appended from the live quote only when its day is later than the last
				// point's day, so each new day adds at most one point. The quote's latest price is
				// used.
				if (quote != null && data != null && data.size() > 0) {
					KLineModel tempKmodel = data.get(data.size() - 1);
					KLineModel kline = new KLineModel();
					kline.setColsePrice(quote.getNewprice());
					kline.setDate(Integer.parseInt(DateUtil.date2YMD(new Date(Long.valueOf(quote.getTime() + "000")), "yyyyMMdd")));
					if (tempKmodel.getDate() < kline.getDate()) {
						data.add(kline);
					}
				}
				// Same day rule as above, for the hs300 series.
				if (hs300Quote != null && hs300Klines != null && hs300Klines.size() > 0) {
					KLineModel tempKmodel = hs300Klines.get(hs300Klines.size() - 1);
					KLineModel kline = new KLineModel();
					kline.setColsePrice(hs300Quote.getNewprice());
					kline.setDate(Integer.parseInt(DateUtil.date2YMD(new Date(Long.valueOf(hs300Quote.getTime() + "000")), "yyyyMMdd")));
					if (tempKmodel.getDate() < kline.getDate()) {
						hs300Klines.add(kline);
					}
				}
				try {
					// An interruption is only printed; the loop keeps going while isReq holds.
					sleep(refreshTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Attached again after a detach: polls again, on a new thread.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On the first attach isReq is still true, so the constructor's thread keeps running.
		if (!isReq) {
			isReq = true;
			reqData = new ReqData();
			reqData.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop stops after its current sleep; dateInt stays frozen from here on.
		isReq = false;
		isReqNewData = false;
		super.onDetachedFromWindow();
	}

}
