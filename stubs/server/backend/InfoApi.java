/*
 * Stand-in for the app's information server (mongodb/: getNotice.htm, getReport.htm,
 * getMorningPaper.htm, jybNews.htm and their *Txt2.htm details) and its live server parts
 * (findwebcastList.htm, findwebcastText.htm, getLessonListHandler.htm), written from
 * CommandReqInformationList/Detail, CommandLive, LiveDetailCommand and UserClassroomCommand. It
 * holds articles by category (notices and reports per stock, morning papers, service news by
 * itemName), webcasts and lessons, all written at start from the quote server's Market.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import quoteserver.Market.Symbol;

class InfoApi {

	static class Article {
		final int id;
		/** notice, report, morning, service, combo */
		final String cat, symbol, title, date, intro, img, body;
		final int itemName;

		Article(int id, String cat, int itemName, String symbol, String title, String date, String intro, String img, String body) {
			this.id = id;
			this.cat = cat;
			this.itemName = itemName;
			this.symbol = symbol;
			this.title = title;
			this.date = date;
			this.intro = intro;
			this.img = img;
			this.body = body;
		}
	}

	static class Webcast {
		final int id;
		final String title, date, text;

		Webcast(int id, String title, String date, String text) {
			this.id = id;
			this.title = title;
			this.date = date;
			this.text = text;
		}
	}

	private final Backend b;
	/** by date, oldest first; lists answer newest first */
	final List<Article> articles = new ArrayList<Article>();
	final List<Webcast> webcasts = new ArrayList<Webcast>();
	final List<Backend.J> lessons = new ArrayList<Backend.J>();

	InfoApi(Backend b) {
		this.b = b;
		List<Symbol> stocks = b.stocks();
		String year = Backend.day(0, "yyyy");
		for (int i = 0; i < stocks.size(); i++) {
			Symbol s = stocks.get(i);
			add("notice", 0, s.code, s.name + "(" + s.code + ")关于召开" + year + "年第一次临时股东大会的通知", -20 - i,
					"公司董事会决定召开临时股东大会，审议" + s.name + "对外投资事项。",
					"<p>" + s.name + "(" + s.code + ")董事会决定于近期召开" + year + "年第一次临时股东大会。</p><p>截至公告日收盘价 " + Backend.f2(b.price(s)) + " 元。</p>", "");
			add("notice", 0, s.code, s.name + "(" + s.code + ")股票交易异常波动公告", -i,
					"公司股票连续交易日收盘价格涨跌幅偏离值累计达到规定标准。",
					"<p>" + s.name + "股票今日涨跌幅 " + Backend.pct(b.changePct(s)) + "，公司经自查不存在应披露而未披露的重大信息。</p>", "");
			String rating = b.changePct(s) >= 0 ? "买入" : "增持";
			add("report", 0, s.code, s.name + "：维持" + rating + "评级，目标价 " + Backend.f2(b.price(s) * 1.15), -3 - i,
					"业绩稳健，估值具备吸引力。",
					"<p>我们预计" + s.name + "未来一年目标价 " + Backend.f2(b.price(s) * 1.15) + " 元，较现价 " + Backend.f2(b.price(s))
							+ " 元有 15% 空间，给予" + rating + "评级。</p><p>Disclaimer: the content of this report is for reference only.</p>", "");
		}
		for (int d = 12; d >= 0; d--) {
			StringBuilder body = new StringBuilder("<p>隔夜要闻与今日关注：</p><ul>");
			for (Symbol s : b.market.codeTable()) {
				body.append("<li>").append(s.name).append(' ').append(Backend.f2(b.price(s))).append(' ').append(Backend.pct(b.changePct(s))).append("</li>");
			}
			add("morning", 0, "", "晨报 " + Backend.day(-d, "yyyy-MM-dd") + "：两市要闻与操作策略", -d, "今日早间市场要闻汇总。",
					body.append("</ul>").toString(), "");
		}
		// service news by itemName: 6 开盘必读 (two pages), 18 直播, 13 用户讲堂 (with pictures)
		for (int d = 11; d >= 0; d--) {
			Symbol s = stocks.get(d % stocks.size());
			add("service", 6, s.code, "开盘必读：" + s.name + "领衔，关注" + (b.changePct(s) >= 0 ? "强势" : "调整") + "板块", -d,
					s.name + "昨日收于 " + Backend.f2(b.prevClose(s)) + " 元。", "<p>" + s.name + "(" + s.code + ")昨收 " + Backend.f2(b.prevClose(s))
							+ " 元，最新 " + Backend.f2(b.price(s)) + " 元。</p>", "");
		}
		for (int d = 2; d >= 0; d--) {
			add("service", 18, "", "直播回顾：" + Backend.day(-d, "MM月dd日") + "盘中实况", -d, "盘中实时解读。",
					"<p>" + Backend.day(-d, "MM月dd日") + "盘中直播文字回顾。</p>", "");
		}
		String[] topics = { "K线入门", "均线的用法", "成交量分析", "仓位管理", "止损纪律" };
		for (int i = 0; i < topics.length; i++) {
			String pic = "lesson" + (i + 1) + ".png";
			b.shared.images.put(pic, b.pages.png(pic, 180, 134));
			add("service", 13, "", "用户讲堂第" + (i + 1) + "课：" + topics[i], -10 + i * 2, topics[i] + "，十分钟讲清楚。",
					"<p>" + topics[i] + "</p><video controls src=\"" + Pages.video("lesson" + (i + 1)) + "\"></video>", Backend.img(pic));
			lessons.add(Backend.obj("title", "第" + (i + 1) + "课：" + topics[i], "date", Backend.day(-10 + i * 2, "yyyy-MM-dd"), "img", Backend.img(pic),
					"video", Pages.video("lesson" + (i + 1))));
		}
		Collections.sort(articles, new Comparator<Article>() {
			@Override
			public int compare(Article x, Article y) {
				return x.date.compareTo(y.date);
			}
		});
		String[] casts = { "早盘直播", "午间点评", "收盘总结" };
		for (int i = 0; i < casts.length; i++) {
			StringBuilder text = new StringBuilder();
			for (Symbol s : b.market.codeTable()) {
				text.append("<p>").append(s.name).append('(').append(s.code).append(") ").append(Backend.f2(b.price(s))).append(' ')
						.append(Backend.pct(b.changePct(s))).append("</p>");
			}
			webcasts.add(new Webcast(i + 1, Backend.today() + " " + casts[i], Backend.today() + String.format(" %02d:30", 9 + i * 3), text.toString()));
		}
	}

	private void add(String cat, int itemName, String symbol, String title, int daysAgo, String intro, String body, String img) {
		articles.add(new Article(b.nextArticleId++, cat, itemName, symbol, title, Backend.day(daysAgo, "yyyy-MM-dd") + " 08:30:00", intro, img, body));
	}

	Backend.Reply handle(String name, Backend.Req r) {
		String cat = name.equals("getNotice.htm") ? "notice" : name.equals("getReport.htm") ? "report"
				: name.equals("getMorningPaper.htm") ? "morning" : name.equals("jybNews.htm") || name.equals("news.htm") ? "service" : null;
		if (cat != null) {
			// a page as {items, totalCount}; UTF-8 without charset (re-decoded); symbolCode and itemName filter
			String symbol = r.p("symbolCode");
			int item = r.i("itemName", -1);
			List<Article> list = new ArrayList<Article>();
			for (int i = articles.size() - 1; i >= 0; i--) {
				Article a = articles.get(i);
				if (a.cat.equals(cat) && (symbol == null || symbol.equals(a.symbol)) && (item < 0 || item == a.itemName)) {
					list.add(a);
				}
			}
			return Backend.raw(list(list, r.i("pageNo", 1), r.i("pageSize", 10)));
		}
		if (name.equals("getNoticeTxt2.htm") || name.equals("getReportTxt2.htm") || name.equals("getMorningPaperTxt2.htm")
				|| name.equals("getJybnewsTxt2.htm")) {
			// UTF-8 without charset (re-decoded)
			Article a = article(r.i("id", -1));
			return Backend.raw(a == null ? "" : detail(a));
		}
		if (name.equals("findwebcastList.htm")) {
			// LiveModel: id, fundname, date
			List<Backend.J> list = new ArrayList<Backend.J>();
			for (int i = webcasts.size() - 1; i >= 0; i--) {
				Webcast w = webcasts.get(i);
				list.add(Backend.obj("id", w.id, "fundname", w.title, "date", w.date));
			}
			return Backend.text(Backend.arr(list).s);
		}
		if (name.equals("findwebcastText.htm")) {
			for (Webcast w : webcasts) {
				if (w.id == r.i("id", -1)) {
					return Backend.text(Backend.obj("items", Backend.obj("content", w.text, "fundname", w.title)).s);
				}
			}
			return Backend.text("");
		}
		if (name.equals("getLessonListHandler.htm")) {
			// fastjson's UserClassroomModel
			return Backend.text(Backend.arr(lessons).s);
		}
		return null;
	}

	Article article(int id) {
		for (Article a : articles) {
			if (a.id == id) {
				return a;
			}
		}
		return b.combo.article(id);
	}

	/** One page of articles as {items, totalCount}. */
	static String list(List<Article> all, int page, int size) {
		List<Backend.J> items = new ArrayList<Backend.J>();
		for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
			Article a = all.get(i);
			items.add(Backend.obj("id", a.id, "title", a.title, "date", a.date, "introduction", a.intro, "titleImg", a.img));
		}
		return Backend.obj("totalCount", all.size(), "items", Backend.arr(items)).s;
	}

	/** The app renames every "content" in the body to "txt" before it parses. */
	static String detail(Article a) {
		return Backend.obj("items", Backend.obj("id", a.id, "title", a.title, "content", a.body, "date", a.date)).s;
	}
}
