/*
 * Stand-in for the app's simulated-trading server (tradeInterface: loginCheck.htm,
 * user_fundAccount.php, stockblance.php, _stock_weituo.php, stock_querychengjiao_bydate.php,
 * new_stock_query.php, stock_chedan.php, getAlertToOrderList.htm), written from the app's trade
 * commands. It keeps an account per user (cash, frozen cash, holdings with cost), entrusts and
 * their fills, sessions and server alerts. An entrust priced at or through the market fills at
 * the market price at once; one priced away from it stays open (cash or shares frozen) until the
 * price reaches it or it is revoked.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import quoteserver.Market;
import quoteserver.Market.Symbol;

class TradeApi {

	static class Hold {
		final String code;
		int avail, frozen;
		double cost;

		Hold(String code) {
			this.code = code;
		}
	}

	static class Entrust {
		final int id, type, qty;
		final String code, date, time;
		final double price;
		/** 1 open, 2 filled, 3 revoked (a record's strikeStatus) */
		int status = 1;
		double fillPrice;
		String fillDate, fillTime;

		Entrust(int id, String code, int type, int qty, double price, String date, String time) {
			this.id = id;
			this.code = code;
			this.type = type;
			this.qty = qty;
			this.price = price;
			this.date = date;
			this.time = time;
		}
	}

	static class Account {
		final String uid, user;
		double cash = 1000000, frozen;
		final Map<String, Hold> holds = new LinkedHashMap<String, Hold>();
		final List<Entrust> entrusts = new ArrayList<Entrust>();
		final List<Backend.J> alerts = new ArrayList<Backend.J>();
		int alertsSent;

		Account(String uid, String user) {
			this.uid = uid;
			this.user = user;
		}
	}

	private final Backend b;
	private final Random random = new Random();
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** session id → trade uid */
	final Map<String, String> sessions = new HashMap<String, String>();
	private int nextEntrust = 1, nextAlert = 1;

	TradeApi(Backend b) {
		this.b = b;
		for (Backend.User u : b.users.values()) {
			accounts.put(u.tradeUid, new Account(u.tradeUid, u.name));
		}
		// history: past fills build the seeded holdings, cash follows from them
		history("100001", -42, "600887", 1, 600, 0.97);
		history("100001", -35, "600036", 1, 1000, 1.03);
		history("100001", -21, "000858", 1, 300, 0.95);
		history("100001", -14, "600887", 0, 200, 1.02);
		history("100001", -7, "000858", 0, 100, 1.04);
		history("100002", -28, "000001", 1, 2000, 1.01);
		history("100002", -12, "600000", 1, 1000, 0.98);
		history("100003", -60, "000002", 1, 1500, 1.10);
		// today: one open buy under the market, one price alert per account with holdings
		Account a = accounts.get("100001");
		place(a, "600519", 1, 100, Math.round(b.price(b.stock("600519")) * 0.95 * 100) / 100.0);
		for (Account acc : accounts.values()) {
			if (!acc.holds.isEmpty()) {
				alert(acc.uid, acc.holds.keySet().iterator().next());
			}
		}
	}

	private void history(String uid, int daysAgo, String code, int type, int qty, double factor) {
		Account a = accounts.get(uid);
		double price = Math.round(b.price(b.stock(code)) * factor * 100) / 100.0;
		Entrust e = new Entrust(nextEntrust++, code, type, qty, price, Backend.day(daysAgo, "yyyy-MM-dd"), "10:15:00");
		a.entrusts.add(e);
		if (type == 1) {
			a.cash -= price * qty;
		} else {
			hold(a, code).avail -= qty;
		}
		fill(a, e, price, e.date, e.time);
	}

	Backend.Reply handle(String name, Backend.Req r) {
		if (name.equals("loginCheck.htm")) {
			// <sessionId>|<trade uid>, -1 for bad credentials or an expired user
			String user = r.p("userid");
			if (b.check(user, r.p("password")) != 0) {
				return Backend.text("-1");
			}
			String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			sessions.put(sid, b.users.get(user).tradeUid);
			return Backend.text(sid + "|" + b.users.get(user).tradeUid);
		}
		if (name.equals("user_fundAccount.php")) {
			// available,frozen
			Account a = accounts.get(r.p("userId"));
			return Backend.text(a == null ? "-1" : Backend.f2(a.cash) + "," + Backend.f2(a.frozen));
		}
		if (name.equals("stockblance.php")) {
			return Backend.text(holdings(accounts.get(r.p("userId"))));
		}
		if (name.equals("_stock_weituo.php")) {
			return Backend.text(entrust(r));
		}
		if (name.equals("stock_querychengjiao_bydate.php")) {
			// trades: filled entrusts whose fill date is in [startDate, endDate], newest first
			Account a = accounts.get(r.p("userId"));
			String from = r.p("startDate"), to = r.p("endDate");
			List<String> rows = new ArrayList<String>();
			if (a != null && from != null && to != null) {
				for (int i = a.entrusts.size() - 1; i >= 0; i--) {
					Entrust e = a.entrusts.get(i);
					if (e.status == 2 && e.fillDate.compareTo(from) >= 0 && e.fillDate.compareTo(to) <= 0) {
						rows.add(record(e, e.qty, e.fillPrice, e.fillDate, e.fillTime));
					}
				}
			}
			return Backend.text(page(rows, r.i("page", 1)));
		}
		if (name.equals("new_stock_query.php")) {
			// entrusts of today, any status, newest first
			Account a = accounts.get(r.p("userId"));
			List<String> rows = new ArrayList<String>();
			if (a != null) {
				String today = Backend.today();
				for (int i = a.entrusts.size() - 1; i >= 0; i--) {
					Entrust e = a.entrusts.get(i);
					if (e.date.equals(today)) {
						rows.add(record(e, e.status == 2 ? e.qty : 0, e.price, e.date, e.time));
					}
				}
			}
			return Backend.text(page(rows, r.i("page", 1)));
		}
		if (name.equals("stock_chedan.php")) {
			return Backend.text(revoke(accounts.get(r.p("userid")), r.i("idstr", -1)));
		}
		if (name.equals("getAlertToOrderList.htm")) {
			// alerts not sent yet; -1 when none; the expiry text for an unknown session
			String uid = r.p("uid");
			if (uid == null || !uid.equals(sessions.get(r.p("sessionId")))) {
				return Backend.text("身份已过期,请重新登陆！");
			}
			Account a = accounts.get(uid);
			if (a.alertsSent == a.alerts.size()) {
				return Backend.text("-1");
			}
			List<Backend.J> fresh = new ArrayList<Backend.J>(a.alerts.subList(a.alertsSent, a.alerts.size()));
			a.alertsSent = a.alerts.size();
			return Backend.text(Backend.arr(fresh).s);
		}
		return null;
	}

	/** A holding: code,name,available,frozen,cost,exchange,current,market value,profit,profit % joined by ||. */
	private String holdings(Account a) {
		if (a == null) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		for (Hold h : a.holds.values()) {
			Symbol st = b.stock(h.code);
			double price = b.price(st);
			int qty = h.avail + h.frozen;
			double value = qty * price;
			double profit = (price - h.cost) * qty;
			if (s.length() > 0) {
				s.append("||");
			}
			// the exchange is "sh"/"sz": the readers test equalsIgnoreCase("sh") for the quote request
			s.append(h.code).append(',').append(st.name).append(',').append(h.avail).append(',').append(h.frozen).append(',')
					.append(String.format("%.3f", h.cost)).append(',').append(st.exchange == 1 ? "sh" : "sz").append(',')
					.append(String.format("%.3f", price)).append(',').append(Backend.f2(value)).append(',')
					.append(Backend.f2(profit)).append(',').append(Backend.f2(h.cost == 0 ? 0 : (price - h.cost) / h.cost * 100));
		}
		return s.toString();
	}

	/** The entrust reply: 1|<available cash after the entrust>, 0 refused. */
	private String entrust(Backend.Req r) {
		Account a = accounts.get(r.p("userId"));
		String t = r.p("type");
		int type = "cmd_wt_buy".equals(t) ? 1 : "cmd_wt_sell".equals(t) ? 0 : -1;
		Symbol st = b.stock(r.p("code") == null ? "" : r.p("code").trim());
		int qty = r.i("buy_num", 0);
		double price;
		try {
			price = Math.round(Double.parseDouble(r.p("buys_price").trim()) * 100) / 100.0;
		} catch (Exception e) {
			return "0";
		}
		if (a == null || type < 0 || st == null || st.type != Market.TYPE_STOCK || qty <= 0 || qty % 100 != 0
				|| price < Math.round(b.prevClose(st) * 90) / 100.0 || price > Math.round(b.prevClose(st) * 110) / 100.0) {
			return "0";
		}
		if (type == 1 && price * qty > a.cash + 0.001) {
			return "0";
		}
		if (type == 0 && (a.holds.get(st.code) == null || a.holds.get(st.code).avail < qty)) {
			return "0";
		}
		place(a, st.code, type, qty, price);
		return "1|" + Backend.f2(a.cash);
	}

	/** Freezes what the entrust needs, then fills it if the market allows. */
	private void place(Account a, String code, int type, int qty, double price) {
		Entrust e = new Entrust(nextEntrust++, code, type, qty, price, Backend.today(), Backend.day(0, "HH:mm:ss"));
		a.entrusts.add(e);
		if (type == 1) {
			a.cash -= price * qty;
			a.frozen += price * qty;
		} else {
			Hold h = a.holds.get(code);
			h.avail -= qty;
			h.frozen += qty;
		}
		match(a, e);
	}

	/** Fills an open entrust when the current price reaches its limit. */
	private void match(Account a, Entrust e) {
		double market = b.price(b.stock(e.code));
		if (e.status != 1 || (e.type == 1 ? market > e.price : market < e.price)) {
			return;
		}
		if (e.type == 1) {
			a.frozen -= e.price * e.qty;
			a.cash += e.price * e.qty;
			a.cash -= market * e.qty;
		} else {
			a.holds.get(e.code).frozen -= e.qty;
		}
		fill(a, e, market, Backend.today(), Backend.day(0, "HH:mm:ss"));
		alert(a.uid, e.code, e.type == 1 ? 1 : 2, e.qty, market);
	}

	void matchOpen() {
		for (Account a : accounts.values()) {
			for (Entrust e : new ArrayList<Entrust>(a.entrusts)) {
				match(a, e);
			}
		}
	}

	/** Books a fill: a buy adds shares at their cost, a sell pays the cash (shares already taken). */
	private void fill(Account a, Entrust e, double price, String date, String time) {
		e.status = 2;
		e.fillPrice = price;
		e.fillDate = date;
		e.fillTime = time;
		Hold h = hold(a, e.code);
		if (e.type == 1) {
			int qty = h.avail + h.frozen;
			h.cost = (h.cost * qty + price * e.qty) / (qty + e.qty);
			h.avail += e.qty;
		} else {
			a.cash += price * e.qty;
			if (h.avail + h.frozen == 0) {
				a.holds.remove(e.code);
			}
		}
	}

	/** The revoke reply: 1 revoked (frozen cash or shares given back), -1 not an open entrust of this account. */
	private String revoke(Account a, int id) {
		if (a == null) {
			return "-1";
		}
		for (Entrust e : a.entrusts) {
			if (e.id == id && e.status == 1) {
				e.status = 3;
				if (e.type == 1) {
					a.frozen -= e.price * e.qty;
					a.cash += e.price * e.qty;
				} else {
					Hold h = a.holds.get(e.code);
					h.frozen -= e.qty;
					h.avail += e.qty;
				}
				return "1";
			}
		}
		return "-1";
	}

	private Hold hold(Account a, String code) {
		Hold h = a.holds.get(code);
		if (h == null) {
			h = new Hold(code);
			a.holds.put(code, h);
		}
		return h;
	}

	/** A trade record: id,code,name,status,entrust qty,filled qty,price,type,exchange,date,time. */
	private String record(Entrust e, int filled, double price, String date, String time) {
		Symbol st = b.stock(e.code);
		return e.id + "," + e.code + "," + st.name + "," + e.status + "," + e.qty + "," + filled + "," + Backend.f2(price) + ","
				+ e.type + "," + (st.exchange == 1 ? "sh" : "sz") + "," + date + "," + time;
	}

	private static String page(List<String> rows, int page) {
		int from = Math.max(0, (page - 1) * 20);
		StringBuilder s = new StringBuilder();
		for (int i = from; i < rows.size() && i < from + 20; i++) {
			if (s.length() > 0) {
				s.append("||");
			}
			s.append(rows.get(i));
		}
		return s.toString();
	}

	/** A price alert for a stock of the account, at the current price (hook and seed). */
	void alert(String uid, String code) {
		alert(uid, code, 1, 100, b.price(b.stock(code)));
	}

	/** Alerts: filled orders and price alerts of the account, sent once each. */
	private void alert(String uid, String code, int side, int qty, double price) {
		Symbol st = b.stock(code);
		String day = Backend.today();
		accounts.get(uid).alerts.add(Backend.obj("PWBS", side, "PWEndTime", day + " 15:00:00", "PWExchange", st.exchange == 1 ? "SH" : "SZ",
				"PWID", nextAlert++, "PWKCount", qty / 100, "PWOrderNum", 1, "PWPeriod", 0, "PWPrice", (int) Math.round(price * 1000),
				"PWSecType", "A股", "PWStartTime", day + " 09:30:00", "PWSymbol", code, "PWTime", Backend.now(),
				"PWpriceMultiply", 1000, "STATUS", 1, "STName", st.name, "USERID", uid));
	}
}
