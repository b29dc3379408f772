/*
 * Stand-in for the app's fund server (hsnews/: getFoundList.htm, getMyFund.htm,
 * getFoundListByUserid.htm, getProfit.htm, followUp.htm, getTradeByUserid.htm) and the fund trade
 * details on the live server (getTradeDetailBySymbol.htm, both forms), written from
 * CommandReqFundList, FundListAdapter, CommandReqFundTrade, TradeHistoryCommand and
 * CommandReqFundTradeDetail. It holds the funds, each with its trade account and trades, and who
 * follows which; every figure (returns, success rate, holdings) is computed from the trades and
 * the quote server's Market.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import quoteserver.Market.Symbol;

class FundApi {

	static final double CAPITAL = 1000000;

	static class Trade {
		final int id, side, qty;
		final String code, date, time;
		final double price;

		Trade(int id, String code, int side, int qty, double price, String date, String time) {
			this.id = id;
			this.code = code;
			this.side = side;
			this.qty = qty;
			this.price = price;
			this.date = date;
			this.time = time;
		}

		double amount() {
			return price * qty;
		}

		double commission() {
			return Math.round(Math.max(5, amount() * 0.0003) * 100) / 100.0;
		}

		int stampTax() {
			return side == 2 ? (int) Math.round(amount() * 0.001) : 0;
		}
	}

	static class Fund {
		final int id, type;
		final String name, userid;
		final List<Trade> trades = new ArrayList<Trade>();

		Fund(int id, String name, int type) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.userid = String.format("9%05d", id);
		}
	}

	/** A fund's position in one stock, replayed from its trades. */
	static class Position {
		int qty, trades;
		double cost, bought, realized;
		String first, last;
	}

	private final Backend b;
	final List<Fund> funds = new ArrayList<Fund>();
	/** user → followed fund ids */
	final Map<String, Set<Integer>> follows = new HashMap<String, Set<Integer>>();

	FundApi(Backend b) {
		this.b = b;
		String[] styles = { "稳健", "激进", "价值", "成长", "红利", "量化", "科技", "消费" };
		String[] nos = { "一号", "二号", "三号" };
		List<Symbol> stocks = b.stocks();
		int tradeId = 1;
		for (int i = 0; i < styles.length * nos.length; i++) {
			String style = styles[i % styles.length];
			Fund f = new Fund(i + 1, style + nos[i / styles.length], "稳健价值红利消费".contains(style) ? 1 : 0);
			b.shared.images.put("fund_" + f.id + ".png", b.pages.png(f.name, 96, 96));
			Random r = new Random(f.id);
			for (int k = 0; k < 3; k++) {
				Symbol s = stocks.get((f.id + k * 3) % stocks.size());
				double price = b.price(s);
				int day = 50 - k * 12 - r.nextInt(5);
				int qty = (5 + r.nextInt(20)) * 100;
				f.trades.add(new Trade(tradeId++, s.code, 1, qty, round(price * (0.85 + r.nextDouble() * 0.2)), Backend.day(-day, "yyyy-MM-dd"), "10:05:00"));
				if (r.nextDouble() < 0.6) {
					f.trades.add(new Trade(tradeId++, s.code, 1, qty / 2 / 100 * 100 + 100, round(price * (0.88 + r.nextDouble() * 0.2)),
							Backend.day(-day + 5, "yyyy-MM-dd"), "13:40:00"));
				}
				if (r.nextDouble() < 0.7) {
					f.trades.add(new Trade(tradeId++, s.code, 2, r.nextBoolean() ? qty : qty / 2 / 100 * 100, round(price * (0.9 + r.nextDouble() * 0.2)),
							Backend.day(-Math.max(1, day - 10 - r.nextInt(20)), "yyyy-MM-dd"), "14:20:00"));
				}
			}
			Collections.sort(f.trades, new Comparator<Trade>() {
				@Override
				public int compare(Trade x, Trade y) {
					return (x.date + x.time).compareTo(y.date + y.time);
				}
			});
			funds.add(f);
		}
		follow("13800138001", 1);
		follow("13800138001", 2);
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private void follow(String user, int fundId) {
		Set<Integer> s = follows.get(user);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			follows.put(user, s);
		}
		s.add(fundId);
	}

	private boolean follows(String user, int fundId) {
		return follows.get(user) != null && follows.get(user).contains(fundId);
	}

	/** Positions per stock in order of the first trade; wins/sells in out[0..1], cash in out[2]. */
	private Map<String, Position> replay(Fund f, double[] out) {
		Map<String, Position> map = new LinkedHashMap<String, Position>();
		double cash = CAPITAL;
		for (Trade t : f.trades) {
			Position p = map.get(t.code);
			if (p == null) {
				p = new Position();
				p.first = t.date;
				map.put(t.code, p);
			}
			p.trades++;
			p.last = t.date;
			if (t.side == 1) {
				p.cost = (p.cost * p.qty + t.amount()) / (p.qty + t.qty);
				p.qty += t.qty;
				p.bought += t.amount();
				cash -= t.amount() + t.commission();
			} else {
				p.realized += (t.price - p.cost) * t.qty;
				p.qty -= t.qty;
				cash += t.amount() - t.commission() - t.stampTax();
				out[1]++;
				if (t.price > p.cost) {
					out[0]++;
				}
			}
		}
		out[2] = cash;
		return map;
	}

	/** Return in percent: total (equity vs capital), day (holdings since yesterday's close), or over the trades of the last n days. */
	private double profit(Fund f, String period) {
		double[] out = new double[3];
		Map<String, Position> pos = replay(f, out);
		double sum = 0;
		if (period.equals("total")) {
			sum = out[2] - CAPITAL;
			for (Map.Entry<String, Position> e : pos.entrySet()) {
				sum += e.getValue().qty * b.price(b.stock(e.getKey()));
			}
		} else if (period.equals("day")) {
			for (Map.Entry<String, Position> e : pos.entrySet()) {
				Symbol s = b.stock(e.getKey());
				sum += e.getValue().qty * (b.price(s) - b.prevClose(s));
			}
		} else {
			String from = Backend.day(period.equals("week") ? -7 : -30, "yyyy-MM-dd");
			Map<String, Double> cost = new HashMap<String, Double>();
			Map<String, Integer> qty = new HashMap<String, Integer>();
			for (Trade t : f.trades) {
				double c = cost.containsKey(t.code) ? cost.get(t.code) : 0;
				int q = qty.containsKey(t.code) ? qty.get(t.code) : 0;
				if (t.side == 1) {
					if (t.date.compareTo(from) >= 0) {
						sum += (b.price(b.stock(t.code)) - t.price) * t.qty;
					}
					cost.put(t.code, (c * q + t.amount()) / (q + t.qty));
					qty.put(t.code, q + t.qty);
				} else {
					if (t.date.compareTo(from) >= 0) {
						sum += (t.price - c) * t.qty;
					}
					qty.put(t.code, q - t.qty);
				}
			}
		}
		return sum / CAPITAL * 100;
	}

	/** A fund row; type is 1 when the user follows the fund, as FundListAdapter reads it. */
	private Backend.J row(Fund f, String user, String period) {
		double[] out = new double[3];
		replay(f, out);
		return Backend.obj("name", f.name, "tradeCounts", String.valueOf(f.trades.size()),
				"successRate", Backend.f2(out[1] == 0 ? 0 : out[0] / out[1] * 100) + "%", "profit", Backend.pct(profit(f, period)),
				"type", follows(user, f.id) ? 1 : 0, "fundId", f.id, "userid", f.userid, "imgurl", Backend.img("fund_" + f.id + ".png"));
	}

	private Backend.Reply rows(List<Fund> list, String user, String period) {
		List<Backend.J> rows = new ArrayList<Backend.J>();
		for (Fund f : list) {
			rows.add(row(f, user, period));
		}
		return Backend.text(rows.isEmpty() ? "" : Backend.arr(rows).s);
	}

	private Fund byUserid(String userid) {
		for (Fund f : funds) {
			if (f.userid.equals(userid)) {
				return f;
			}
		}
		return null;
	}

	Backend.Reply handle(String name, Backend.Req r) {
		String user = r.p("userid");
		if (name.equals("getFoundList.htm")) {
			int size = r.i("size", 20), from = (r.i("ps", 1) - 1) * size;
			List<Fund> page = new ArrayList<Fund>();
			for (int i = Math.max(0, from); i < funds.size() && i < from + size; i++) {
				page.add(funds.get(i));
			}
			return rows(page, user, "total");
		}
		if (name.equals("getMyFund.htm")) {
			List<Fund> list = new ArrayList<Fund>();
			if (follows.get(user) != null) {
				for (Integer id : follows.get(user)) {
					list.add(funds.get(id - 1));
				}
			}
			return list.isEmpty() ? Backend.text("没有跟进基金，请在全部标的中点击跟进") : rows(list, user, "total");
		}
		if (name.equals("getFoundListByUserid.htm")) {
			List<Fund> list = new ArrayList<Fund>();
			for (Fund f : funds) {
				if (f.type == r.i("type", -1)) {
					list.add(f);
				}
			}
			return rows(list, user, "total");
		}
		if (name.equals("getProfit.htm")) {
			final String period = r.p("type") == null ? "total" : r.p("type");
			List<Fund> list = new ArrayList<Fund>(funds);
			Collections.sort(list, new Comparator<Fund>() {
				@Override
				public int compare(Fund x, Fund y) {
					return Double.compare(profit(y, period), profit(x, period));
				}
			});
			return rows(list, user, period);
		}
		if (name.equals("followUp.htm")) {
			// 1 done, -1 nothing changed (unknown fund, or already in that state)
			int id = r.i("fundid", -1);
			if (user == null || id < 1 || id > funds.size()) {
				return Backend.text("-1");
			}
			boolean on = follows(user, id);
			if (r.i("type", -1) == 1 && !on) {
				follow(user, id);
				return Backend.text("1");
			}
			if (r.i("type", -1) == 0 && on) {
				follows.get(user).remove(id);
				return Backend.text("1");
			}
			return Backend.text("-1");
		}
		if (name.equals("getTradeByUserid.htm")) {
			// the fund's positions per stock; empty when the account has none
			Fund f = byUserid(user);
			List<Backend.J> list = new ArrayList<Backend.J>();
			if (f != null) {
				for (Map.Entry<String, Position> e : replay(f, new double[3]).entrySet()) {
					Position p = e.getValue();
					Symbol s = b.stock(e.getKey());
					double ratio = (p.realized + (b.price(s) - p.cost) * p.qty) / p.bought * 100;
					list.add(Backend.obj("symbolName", s.name, "symbol", s.code, "earning_ratio", Backend.pct(ratio), "firstDate", p.first,
							"endDate", p.qty > 0 ? Backend.today() : p.last, "tradeCount", p.trades, "id", f.id + "_" + s.code,
							"account_no", f.userid, "stockCount", p.qty));
				}
			}
			return Backend.text(list.isEmpty() ? "" : Backend.arr(list).s);
		}
		if (name.equals("getTradeDetailBySymbol.htm")) {
			Fund f = byUserid(user);
			String symbol = r.p("symbol"), from = r.p("startDate"), to = r.p("endDate");
			List<Backend.J> list = new ArrayList<Backend.J>();
			for (int i = f == null ? -1 : f.trades.size() - 1; i >= 0; i--) {
				Trade t = f.trades.get(i);
				Symbol s = b.stock(t.code);
				if (symbol != null) {
					// one stock's trades, strings
					if (t.code.equals(symbol)) {
						list.add(Backend.obj("commision", Backend.f2(t.commission()), "orderID", t.id, "orderType", t.side,
								"strikeCapital", Backend.f2(t.amount()), "strikeDate", t.date, "strikePrice", Backend.f2(t.price),
								"strikeQty", String.valueOf(t.qty), "strikeTime", t.time, "symbol", t.code, "symbolName", s.name));
					}
				} else if ((from == null || t.date.compareTo(from) >= 0) && (to == null || t.date.compareTo(to) <= 0)) {
					// every trade in the date range, for fastjson's TradeHistoryModel
					list.add(Backend.obj("reportListModel", Backend.obj("id", t.id, "userId", Integer.parseInt(f.userid), "orderType", t.side,
							"symbol", t.code, "symbolName", s.name, "orderTime", t.date + " " + t.time, "orderPrice", t.price, "orderQty", t.qty,
							"orderID", t.id, "strikeTime", t.time, "strikePrice", t.price, "strikeQty", t.qty,
							"strikeCapital", (int) Math.round(t.amount()), "commision", t.commission(), "stampTax", t.stampTax(),
							"strikeDate", t.date, "exchangePlaceCode", s.exchange == 1 ? "SH" : "SZ")));
				}
			}
			return Backend.text(symbol != null && list.isEmpty() ? "" : Backend.arr(list).s);
		}
		return null;
	}
}
