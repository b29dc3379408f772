package com.zentavan.soft.stock.util;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls for the command threads. A reply is decoded by its Content-Type charset,
 * ISO-8859-1 when it names none; callers re-decode such replies themselves.
 */
public class HttpReqUtil {

	private static final int TIMEOUT = 15000;
	private HttpClient httpClient;

	public HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClientBuilder.create().setDefaultRequestConfig(RequestConfig.custom()
					.setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build()).build();
		}
		return httpClient;
	}

	public String doGet(String url) throws Exception {
		return execute(new HttpGet(url));
	}

	public String doPost(String url, List<NameValuePair> params, String charset) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, charset));
		return execute(post);
	}

	private String execute(HttpUriRequest request) throws Exception {
		HttpResponse response = getHttpClient().execute(request);
		return EntityUtils.toString(response.getEntity());
	}
}
