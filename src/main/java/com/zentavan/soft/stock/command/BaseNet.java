/*
 * Wraps Volley string requests for subclasses: doGet and doPost check the network, build a
 * StringRequest whose listeners hand the body or the error message to responseSuccess or
 * responseError, and add it to the queue from RequestQueueUtil. When the network is down, only a
 * short toast is shown and neither callback runs. POST form fields come from getmParams; GET sends
 * none, so its parameters must already be in the url.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentavan.soft.stock.util.CheckNet;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.RequestQueueUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNet {

	private final String TAG = "BaseNet";

	/**
	 * Static, so every instance's constructor reassigns this one shared field with the queue for
	 * its own context.
	 */
	private static com.android.volley.RequestQueue requestQueue;
	protected Context context;

	public BaseNet(Context context) {
		this.context = context;
		requestQueue = RequestQueueUtil.getInstance(context);
	}

	/**
	 * Fetches the queue itself, so it works without a BaseNet instance.
	 */
	public static void addRequest(Context context, StringRequest stringRequest) {
		RequestQueue requestQueue=RequestQueueUtil.getInstance(context);
		requestQueue.add(stringRequest);
	}

	/**
	 * 重写此方法
	 */
	public abstract void responseSuccess(String s);

	/**
	 * 重写此方法
	 */
	public abstract void responseError(String error);

	/**
	 * 传参
	 */
	public abstract HashMap<String, String> getmParams();

	/**
	 * get method
	 */
	protected void doGet(String url) {
		Loger.loge(TAG, url);
		if (CheckNet.isNetworkAvailable(context)) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							Loger.loge(TAG, s);
							responseSuccess(s);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Loger.loge(TAG, TAG + volleyError.getMessage());
					// A VolleyError may carry no message, so responseError can receive null.
					responseError(volleyError.getMessage());
				}
			});
			requestQueue.add(stringRequest);
		} else{
			Toast.makeText(context,"没有网络连接" ,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * post method
	 */
	protected void doPost(String url) {
		Loger.loge(TAG, url);
		if (CheckNet.isNetworkAvailable(context)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							Loger.loge(TAG, s);
							responseSuccess(s);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Loger.loge(TAG, TAG + volleyError.getMessage());
					responseError(volleyError.getMessage());
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return getmParams();
				}
			};
			requestQueue.add(stringRequest);
		}else{
			Toast.makeText(context,"没有网络连接" ,Toast.LENGTH_SHORT).show();
		}
	}

}
