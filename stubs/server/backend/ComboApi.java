/*
 * Stand-in for the app's combination (quantizing group) server (news/: getExponentList.htm,
 * getStrategyList.htm, getJybnewsItem.htm, getJybnewsById.htm), written from CommandReqGroupList,
 * CommandReqGroupDetail and the combination news calls of QuantizingGroupDetailActivity and
 * SymbolPoolActivity. The groups are the quote server's (Market: IDX codes, names, today's
 * holdings and signals); this area adds their strategy cards and news.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import quoteserver.Market;
import quoteserver.Market.Signal;
import quoteserver.Market.Symbol;

class ComboApi {

	private final Backend b;
	/** combination news, oldest first */
	final List<InfoApi.Article> news = new ArrayList<InfoApi.Article>();

	ComboApi(Backend b) {
		this.b = b;
		for (Symbol g : b.market.groups()) {
			b.shared.images.put("group_" + g.code + ".png", b.pages.png(g.code, 320, 180));
			// a log entry for each of the group's last 12 signals
			for (Signal sig : g.signals.subList(Math.max(0, g.signals.size() - 12), g.signals.size())) {
				Symbol s = sig.stock;
				String act = sig.signal == Market.SIGNAL_BUY ? "调入" : sig.signal == Market.SIGNAL_SELL ? "调出" : "清仓";
				news.add(new InfoApi.Article(b.nextArticleId++, "combo", 0, g.code, g.name + "调仓日志：" + act + s.name,
						Backend.date(sig.date) + " 15:30:00", g.name + act + s.name + "(" + s.code + ")。", "",
						"<p>" + g.name + "(" + g.code + ")" + Backend.date(sig.date) + act + s.name + "(" + s.code + ")，最新价 " + Backend.f2(b.price(s))
								+ " 元，涨跌幅 " + Backend.pct(b.changePct(s)) + "。</p>"));
			}
		}
	}

	/** The day the group started, yyyy-MM-dd. */
	String start(Symbol g) {
		return Backend.date(b.market.dates[g.first]);
	}

	/** Today's holdings with their price and change, e.g. for the cards and the group pages. */
	String holdings(Symbol g) {
		StringBuilder s = new StringBuilder();
		for (Symbol st : g.held[b.market.today()]) {
			s.append(s.length() > 0 ? "、" : "").append(st.name).append('(').append(st.code).append(") ").append(Backend.f2(b.price(st))).append(' ')
					.append(Backend.pct(b.changePct(st)));
		}
		return s.length() > 0 ? s.toString() : "空仓";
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
			List<Backend.J> list = new ArrayList<Backend.J>();
			List<Symbol> groups = b.market.groups();
			for (int i = 0; i < groups.size(); i++) {
				Symbol g = groups.get(i);
				list.add(Backend.obj("alias", g.spell, "name", g.name, "description", g.name + "：今日 " + Backend.pct(b.changePct(g)) + "，持有 " + holdings(g),
						"method", 1, "symbol", g.code, "enddate", Backend.today(), "startdate", start(g), "id", i + 1,
						"titleImg", Backend.img("group_" + g.code + ".png")));
			}
			return Backend.text(Backend.obj("list", Backend.arr(list)).s);
		}
		if (name.equals("getStrategyList.htm")) {
			// strategy cards (key spelt vediourl)
			Symbol g = b.market.findGroup(r.p("symbol"));
			List<Backend.J> list = new ArrayList<Backend.J>();
			if (g != null) {
				Symbol[] held = g.held[b.market.today()];
				Symbol weakest = null;
				for (Symbol st : held) {
					if (weakest == null || b.changePct(st) < b.changePct(weakest)) {
						weakest = st;
					}
				}
				list.add(Backend.obj("name", "策略逻辑", "content", g.name + "自 " + start(g) + " 起运行，等权持有 " + held.length + " 只成分股。",
						"date", start(g), "imgurl", Backend.img("group_" + g.code + ".png"), "vediourl", Pages.video(g.code)));
				list.add(Backend.obj("name", "最新持仓", "content", holdings(g), "date", Backend.today(), "imgurl", "", "vediourl", ""));
				list.add(Backend.obj("name", "风险提示", "content", "今日组合 " + Backend.pct(b.changePct(g))
						+ (weakest == null ? "，空仓。" : "，最弱成分 " + weakest.name + " " + Backend.pct(b.changePct(weakest)) + "。"),
						"date", Backend.today(), "imgurl", "", "vediourl", ""));
			}
			return Backend.text(Backend.obj("list", Backend.arr(list)).s);
		}
		if (name.equals("getJybnewsItem.htm")) {
			// a page as {items, totalCount}, with charset (this list is not re-decoded); id = group symbol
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
			// with charset (not re-decoded)
			InfoApi.Article a = b.info.article(r.i("id", -1));
			return Backend.text(a == null ? "" : InfoApi.detail(a));
		}
		return null;
	}
}
