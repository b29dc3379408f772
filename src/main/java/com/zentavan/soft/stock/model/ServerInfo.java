/*
 * A plain bean for the reply of the update check. It carries the latest version, its notes and
 * download address, and the addresses of the quote and quantizing servers.
 */
package com.zentavan.soft.stock.model;

/**
 * The reply of the software update check.
 */
public class ServerInfo {
	private String version;// 最新版本号
	private String content;// 更新说明
	private String downloadUrl;// 下载地址
	/**
	 * Both server addresses are kept as the strings received; nothing here splits host from port
	 * or checks them.
	 */
	private String quoteServer;// 行情服务器
	private String quantizingServer;// 量化服务器

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getQuoteServer() {
		return quoteServer;
	}

	public void setQuoteServer(String quoteServer) {
		this.quoteServer = quoteServer;
	}

	public String getQuantizingServer() {
		return quantizingServer;
	}

	public void setQuantizingServer(String quantizingServer) {
		this.quantizingServer = quantizingServer;
	}

}
