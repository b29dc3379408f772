/*
 * Shows two index quotes on a home-screen widget. onUpdate only fills the two title labels;
 * onReceive, for the standard update action or "refresh_widget", reads a serialized list of
 * exactly two quotes from the "quotes" extra. It formats each latest price, colors it against the
 * close price, and pushes the same views to every instance of this provider. Element 0 fills the
 * left column and element 1 the right.
 */
package com.zentavan.soft.stock.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.QuoteModel;

import java.util.ArrayList;

/**
 * 功  能:显示上证指数和深证成指最新价的Widget
 *
 */
public class StockWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    	
        // Only titles are set here, so the price fields keep their layout defaults until a
        // broadcast carrying quotes arrives.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.stock_widget_layout);
        views.setTextViewText(R.id.tvLeft01, "上证指数(000001)");
        views.setTextViewText(R.id.tvRight01, "深证成指(399001)");
        
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		// For the standard update action the base class may call onUpdate first, so titles are
		// applied before prices.
		super.onReceive(context, intent);
		if (intent.getAction().equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equalsIgnoreCase("refresh_widget")) {
			// 需要恰好两条行情:上证指数和深证成指
			ArrayList<QuoteModel> arrayList = (ArrayList<QuoteModel>) intent.getSerializableExtra("quotes");
			// Any other list size leaves the widget unchanged.
			if (arrayList == null || arrayList.size() != 2) {
				return;
			}
			
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        ComponentName componentName = new ComponentName(context, StockWidget.class);
	        // Updates every placed instance, not only ids named in the intent.
	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
	            
			QuoteModel quoteModel_shzs = arrayList.get(0);
	        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.stock_widget_layout);
	        views.setTextViewText(R.id.tvLeft01, "上证指数(000001)");
	        // Prices are in thousandths, e.g. 3215670 becomes "3215.67".
	        String szs = String.format("%1.2f", quoteModel_shzs.getNewprice() / 1000f);
	        views.setTextViewText(R.id.tvLeft02, "最新价" + szs);
	        // Only a price strictly below close gets isDown; an equal price counts as up.
	        int color = context.getResources().getColor(quoteModel_shzs.getNewprice() < quoteModel_shzs.getCloseprice() ? R.color.isDown : R.color.isUp);
	        views.setTextColor(R.id.tvLeft02, color);
            
			QuoteModel quoteModel_szcz = arrayList.get(1);
	        views.setTextViewText(R.id.tvRight01,  "深证成指(399001)");
	        String czs = String.format("%1.2f", quoteModel_szcz.getNewprice() / 1000f);
	        views.setTextViewText(R.id.tvRight02, "最新价"+czs);
	        views.setTextColor(R.id.tvRight02, context.getResources().getColor(quoteModel_szcz.getNewprice() < quoteModel_szcz.getCloseprice() ? R.color.isDown : R.color.isUp));
	        
	        appWidgetManager.updateAppWidget(appWidgetIds, views);
		}
	}
}
