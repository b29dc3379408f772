/*
 * Stand-in for the app's web pages and media (the pages its WebViews, BrowserActivity and share
 * links open, the pictures and videos its lists name), written from the URLs the app builds:
 * review/season/<yyyyMMdd>, weixin/h5/newstock.do, stock.do, groupLine.htm, groupList.htm,
 * html5/*Txt.html, mongodb/getJybVideo.htm, viewpoint.htm, appreg/togetMobilePwdPage.htm, the
 * update download page, and live/media/<name>.avi. Pages are rendered from the other areas' data;
 * pictures (PNG) and videos (MJPEG AVI) are drawn by code.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import quoteserver.Market;
import quoteserver.Market.Symbol;

class Pages {

	private final Backend b;

	Pages(Backend b) {
		this.b = b;
	}

	/** Where the video of a lesson or strategy card is served. */
	static String video(String name) {
		return "http://live.stockapp.example:8080/live/media/" + name + ".avi";
	}

	Backend.Reply handle(String name, Backend.Req r) {
		if (r.path.startsWith("/review/season/")) {
			StringBuilder s = new StringBuilder("<p>").append(Backend.esc(name)).append(" 收盘复盘</p>").append(table(b.market.codeTable()));
			int up = 0;
			for (Symbol st : b.stocks()) {
				up += b.changePct(st) >= 0 ? 1 : 0;
			}
			s.append("<p>上涨 ").append(up).append(" 家，下跌 ").append(b.stocks().size() - up).append(" 家。</p>");
			return page("复盘 " + name, s.toString());
		}
		if (name.equals("newstock.do") || name.equals("stock.do")) {
			Symbol st = r.p("code") == null ? null : b.stock(r.p("code"));
			if (st == null) {
				return page("行情", "<p>没有这只股票</p>");
			}
			List<Symbol> one = new ArrayList<Symbol>();
			one.add(st);
			StringBuilder s = new StringBuilder(table(one)).append("<ul>");
			for (InfoApi.Article a : b.info.articles) {
				if (st.type == Market.TYPE_STOCK && a.symbol.equals(st.code)) {
					s.append("<li><a href=\"http://weixin.newsbox.example/html5/NoticeTxt.html?id=").append(a.id).append("\">").append(Backend.esc(a.title))
							.append("</a></li>");
				}
			}
			return page(st.name + "(" + st.code + ")", s.append("</ul>").toString());
		}
		if (name.equals("groupLine.htm")) {
			Symbol g = b.market.findGroup(r.p("code"));
			if (g == null) {
				return page("组合", "<p>没有这个组合</p>");
			}
			StringBuilder s = new StringBuilder("<p>").append(b.combo.start(g)).append(" 起运行，今日 ")
					.append(Backend.pct(b.changePct(g))).append("</p><p>持仓：").append(Backend.esc(b.combo.holdings(g))).append("</p><ul>");
			for (InfoApi.Article a : b.combo.news) {
				if (a.symbol.equals(g.code)) {
					s.append("<li><a href=\"http://weixin.newsbox.example/html5/JybnewsById.html?id=").append(a.id).append("\">")
							.append(Backend.esc(a.title)).append("</a></li>");
				}
			}
			return page(g.name + "(" + g.code + ")", s.append("</ul>").toString());
		}
		if (name.equals("groupList.htm")) {
			StringBuilder s = new StringBuilder("<ul>");
			for (Symbol g : b.market.groups()) {
				s.append("<li><a href=\"groupLine.htm?code=").append(g.code).append("\">").append(Backend.esc(g.name)).append("</a> 今日 ")
						.append(Backend.pct(b.changePct(g))).append("</li>");
			}
			return page("量化组合", s.append("</ul>").toString());
		}
		if (name.endsWith("Txt.html") || name.equals("JybnewsById.html") || name.equals("getJybVideo.htm")) {
			InfoApi.Article a = b.info.article(r.i("id", -1));
			if (a == null) {
				return page("资讯", "<p>文章不存在</p>");
			}
			return page(a.title, "<p>" + a.date + "</p>" + a.body);
		}
		if (name.equals("viewpoint.htm")) {
			StringBuilder s = new StringBuilder("<ul>");
			for (int i = b.info.articles.size() - 1; i >= 0; i--) {
				InfoApi.Article a = b.info.articles.get(i);
				if (a.cat.equals("report")) {
					s.append("<li><a href=\"http://weixin.newsbox.example/html5/ReportTxt.html?id=").append(a.id).append("\">")
							.append(Backend.esc(a.title)).append("</a><br>").append(Backend.esc(a.intro)).append("</li>");
				}
			}
			return page("投顾观点", s.append("</ul>").toString());
		}
		if (name.equals("togetMobilePwdPage.htm")) {
			return page("找回密码", "<form action=\"togetMobilePwd.htm\" method=\"get\"><p>手机号 <input name=\"mobile\"></p>"
					+ "<p><input type=\"submit\" value=\"发送重置短信\"></p></form>");
		}
		if (name.equals("togetMobilePwd.htm")) {
			String mobile = r.p("mobile");
			Backend.User u = mobile == null ? null : b.users.get(mobile.trim());
			return page("找回密码", u == null ? "<p>该手机号未注册</p>"
					: "<p>重置短信已发送至 " + u.name.substring(0, 3) + "****" + u.name.substring(7) + "</p>");
		}
		if (name.equals("download.htm")) {
			return page("下载新版本", "<p>最新版本 " + Backend.esc(b.version) + "</p><p>" + Backend.esc(b.versionNote) + "</p>");
		}
		if (r.path.startsWith("/live/media/") && name.endsWith(".avi")) {
			return Backend.bytes("video/x-msvideo", avi(name.substring(0, name.length() - 4)));
		}
		return null;
	}

	private static Backend.Reply page(String title, String body) {
		return Backend.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Backend.esc(title) + "</title></head><body><h3>"
				+ Backend.esc(title) + "</h3>" + body + "</body></html>");
	}

	private String table(List<Symbol> stocks) {
		StringBuilder s = new StringBuilder("<table><tr><th>名称</th><th>代码</th><th>最新</th><th>昨收</th><th>涨跌幅</th></tr>");
		for (Symbol st : stocks) {
			s.append("<tr><td>").append(st.name).append("</td><td>").append(st.code).append("</td><td>").append(Backend.f2(b.price(st)))
					.append("</td><td>").append(Backend.f2(b.prevClose(st))).append("</td><td>").append(Backend.pct(b.changePct(st))).append("</td></tr>");
		}
		return s.append("</table>").toString();
	}

	// ---- media ----

	/** A PNG picture whose colours and bars follow from the name. */
	byte[] png(String name, int w, int h) {
		return encode(draw(name, w, h, 0), "png");
	}

	private static BufferedImage draw(String name, int w, int h, int frame) {
		int hash = name.hashCode();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.95f)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(Color.HSBtoRGB(((hash >> 8) & 0xff) / 255f, 0.7f, 0.7f)));
		int bars = 6;
		for (int i = 0; i < bars; i++) {
			int bh = (h / 4) + Math.abs((hash >> (i * 4)) % (h / 2)) + (frame * (i + 1)) % (h / 4);
			g.fillRect(i * w / bars + 2, h - bh, w / bars - 4, bh);
		}
		g.dispose();
		return img;
	}

	private static byte[] encode(BufferedImage img, String format) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A two-second MJPEG AVI (10 frames at 5 fps) of the name's bars growing. */
	static byte[] avi(String name) {
		int w = 160, h = 120, n = 10;
		List<byte[]> frames = new ArrayList<byte[]>();
		int movi = 4;
		for (int i = 0; i < n; i++) {
			byte[] f = encode(draw(name, w, h, i), "jpg");
			frames.add(f);
			movi += 8 + f.length + (f.length & 1);
		}
		int hdrl = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40));
		ByteBuffer bb = ByteBuffer.allocate(12 + 8 + hdrl + 8 + movi + 8 + 16 * n).order(ByteOrder.LITTLE_ENDIAN);
		tag(bb, "RIFF").putInt(bb.capacity() - 8);
		tag(bb, "AVI ");
		tag(bb, "LIST").putInt(hdrl);
		tag(bb, "hdrl");
		tag(bb, "avih").putInt(56);
		bb.putInt(200000).putInt(0).putInt(0).putInt(0x10).putInt(n).putInt(0).putInt(1).putInt(0).putInt(w).putInt(h);
		bb.putInt(0).putInt(0).putInt(0).putInt(0);
		tag(bb, "LIST").putInt(4 + (8 + 56) + (8 + 40));
		tag(bb, "strl");
		tag(bb, "strh").putInt(56);
		tag(bb, "vids");
		tag(bb, "MJPG");
		bb.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(1).putInt(5).putInt(0).putInt(n).putInt(0).putInt(-1).putInt(0);
		bb.putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h);
		tag(bb, "strf").putInt(40);
		bb.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24);
		tag(bb, "MJPG");
		bb.putInt(w * h * 3).putInt(0).putInt(0).putInt(0).putInt(0);
		tag(bb, "LIST").putInt(movi);
		tag(bb, "movi");
		int[] offsets = new int[n];
		int at = 4;
		for (int i = 0; i < n; i++) {
			byte[] f = frames.get(i);
			offsets[i] = at;
			tag(bb, "00dc").putInt(f.length);
			bb.put(f);
			if ((f.length & 1) == 1) {
				bb.put((byte) 0);
			}
			at += 8 + f.length + (f.length & 1);
		}
		tag(bb, "idx1").putInt(16 * n);
		for (int i = 0; i < n; i++) {
			tag(bb, "00dc").putInt(0x10).putInt(offsets[i]).putInt(frames.get(i).length);
		}
		return bb.array();
	}

	private static ByteBuffer tag(ByteBuffer bb, String fourcc) {
		return bb.put(fourcc.getBytes(StandardCharsets.US_ASCII));
	}
}
