package com.stock.sdk.view;

import java.lang.reflect.Field;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.MinuteLineModel;

/** What the SDK charts hold: the tests read their package fields here. */
public class ChartProbe {

	public static List<KLineModel> klines(KLineChartView view) {
		return view.klines;
	}

	public static List<MinuteLineModel> minutes(MinuteChartView view) {
		return view.minuteLines;
	}

	/** Draws the K-line chart once (as the screen does) and returns its ZL line, bar 20 first. */
	public static List<Float> zl(KLineChartView view) throws Exception {
		return drawnLine(view, "zlList");
	}

	/** Draws the minute chart once (as the screen does) and returns its average price line. */
	public static List<Float> averageLine(MinuteChartView view) throws Exception {
		return drawnLine(view, "ma");
	}

	@SuppressWarnings("unchecked")
	private static List<Float> drawnLine(android.view.View view, String name) throws Exception {
		view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		Field line = view.getClass().getDeclaredField(name);
		line.setAccessible(true);
		return (List<Float>) line.get(view);
	}
}
