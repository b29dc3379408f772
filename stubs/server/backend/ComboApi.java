/*
 * Stand-in for the app's combination (quantizing group) server (news/: getExponentList.htm,
 * getStrategyList.htm, getJybnewsItem.htm, getJybnewsById.htm), written from CommandReqGroupList,
 * CommandReqGroupDetail and the combination news calls of QuantizingGroupDetailActivity and
 * SymbolPoolActivity. It holds the groups (IDX codes, the quote server serves their figures),
 * their member stocks, strategy cards and news.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

class ComboApi {

	static class Group {
		final int id;
		final String symbol, name, alias, start;
		final String[] members;

		Group(int id, String symbol, String name, String alias, String start, String... members) {
			this.id = id;
			this.symbol = symbol;
			this.name = name;
			this.alias = alias;
			this.start = start;
			this.members = members;
		}
	}

	private final Backend b;
	final List<Group> groups = new ArrayList<Group>();
	/** combination news, oldest first */
	final List<InfoApi.Article> news = new ArrayList<InfoApi.Article>();

	ComboApi(Backend b) {
		this.b = b;
		groups.add(new Group(1, "IDX001", "价值精选", "稳健", "2023-01-03", "600036", "600519", "601318"));
		groups.add(new Group(2, "IDX002", "成长动量", "进取", "2023-03-01", "300750", "002415", "000858"));
		groups.add(new Group(3, "IDX003", "红利低波", "防守", "2023-06-01", "600000", "600585", "000001"));
		groups.add(new Group(4, "IDX004", "量化对冲", "对冲", "2024-01-02", "600519", "300750", "000002"));
		for (Group g : groups) {
			b.shared.images.put("group_" + g.symbol + ".png", b.pages.png(g.symbol, 320, 180));
			for (int d = 11; d >= 0; d--) {
				Backend.Stock s = b.market.get(g.members[d % g.members.length]);
				String act = d % 3 == 0 ? "调入" : d % 3 == 1 ? "加仓" : "持有";
				news.add(new InfoApi.Article(b.nextArticleId++, "combo", 0, g.symbol, g.name + "调仓日志：" + act + s.name,
						Backend.day(-d, "yyyy-MM-dd") + " 15:30:00", g.name + act + s.name + "(" + s.code + ")。", "",
						"<p>" + g.name + "(" + g.symbol + ")今日" + act + s.name + "(" + s.code + ")，最新价 " + Backend.f2(s.price) + " 元，涨跌幅 "
								+ Backend.pct(s.changePct()) + "。</p>"));
			}
		}
	}

	Group group(String symbol) {
		for (Group g : groups) {
			if (g.symbol.equals(symbol)) {
				return g;
			}
		}
		return null;
	}

	/** Members with their price and change, e.g. for the cards and the group pages. */
	String holdings(Group g) {
		StringBuilder s = new StringBuilder();
		for (String code : g.members) {
			Backend.Stock st = b.market.get(code);
			s.append(s.length() > 0 ? "、" : "").append(st.name).append('(').append(code).append(") ").append(Backend.f2(st.price)).append(' ')
					.append(Backend.pct(st.changePct()));
		}
		return s.toString();
	}

	/** The group's return today: the mean change of its members, in percent. */
	double change(Group g) {
		double sum = 0;
		for (String code : g.members) {
			sum += b.market.get(code).changePct();
		}
		return sum / g.members.length;
	}

	InfoApi.Article article(int id) {
		for (InfoApi.Article a : news) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	Backend.Reply handle(String name, Backend.Req r) {
		if (name.equals("getExponentList.htm")) {
			// R22
			List<Backend.J> list = new ArrayList<Backend.J>();
			for (Group g : groups) {
				list.add(Backend.obj("alias", g.alias, "name", g.name, "description", g.name + "：今日 " + Backend.pct(change(g)) + "，持有 " + holdings(g),
						"method", 1, "symbol", g.symbol, "enddate", Backend.today(), "startdate", g.start, "id", g.id,
						"titleImg", Backend.img("group_" + g.symbol + ".png")));
			}
			return Backend.text(Backend.obj("list", Backend.arr(list)).s);
		}
		if (name.equals("getStrategyList.htm")) {
			// R23 strategy cards (key spelt vediourl)
			Group g = group(r.p("symbol"));
			List<Backend.J> list = new ArrayList<Backend.J>();
			if (g != null) {
				Backend.Stock weakest = b.market.get(g.members[0]);
				for (String code : g.members) {
					if (b.market.get(code).changePct() < weakest.changePct()) {
						weakest = b.market.get(code);
					}
				}
				list.add(Backend.obj("name", "策略逻辑", "content", g.name + "（" + g.alias + "）自 " + g.start + " 起运行，等权持有 " + g.members.length + " 只成分股。",
						"date", g.start, "imgurl", Backend.img("group_" + g.symbol + ".png"), "vediourl", Pages.video(g.symbol)));
				list.add(Backend.obj("name", "最新持仓", "content", holdings(g), "date", Backend.today(), "imgurl", "", "vediourl", ""));
				list.add(Backend.obj("name", "风险提示", "content", "今日组合 " + Backend.pct(change(g)) + "，最弱成分 " + weakest.name + " "
						+ Backend.pct(weakest.changePct()) + "。", "date", Backend.today(), "imgurl", "", "vediourl", ""));
			}
			return Backend.text(Backend.obj("list", Backend.arr(list)).s);
		}
		if (name.equals("getJybnewsItem.htm")) {
			// R20 object form with charset (this list is not re-decoded); id = group symbol
			String symbol = r.p("id");
			List<InfoApi.Article> list = new ArrayList<InfoApi.Article>();
			for (int i = news.size() - 1; i >= 0; i--) {
				if (news.get(i).symbol.equals(symbol)) {
					list.add(news.get(i));
				}
			}
			return Backend.text(InfoApi.list(list, Math.max(1, r.i("ps", 1)), r.i("pageSize", 10)));
		}
		if (name.equals("getJybnewsById.htm")) {
			// R21 with charset (not re-decoded)
			InfoApi.Article a = b.info.article(r.i("id", -1));
			return Backend.text(a == null ? "" : InfoApi.detail(a));
		}
		return null;
	}
}
