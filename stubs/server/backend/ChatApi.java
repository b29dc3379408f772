/*
 * Stand-in for the app's chat server (loginChat.htm, receiveMessage.htm, sendMessage.htm), written
 * from CommandReceiveMsg and MainService.sendMsg: sessions per login, every user's messages per
 * contact type, and the contacts' answers, computed from what the user wrote.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import quoteserver.Market.Symbol;

class ChatApi {

	/** Contact names by message type, as ContactsFragment lists them. */
	static final String[] CONTACTS = { "软件讲师", "我的客服", "我的投顾" };

	static class Msg {
		final int type;
		final boolean fromContact;
		final String content, date;
		boolean delivered;

		Msg(int type, boolean fromContact, String content) {
			this.type = type;
			this.fromContact = fromContact;
			this.content = content;
			this.date = Backend.now();
		}
	}

	private final Backend b;
	private final Random random = new Random();
	/** session id → user */
	final Map<String, String> sessions = new HashMap<String, String>();
	/** user → every message both ways, oldest first */
	final Map<String, List<Msg>> messages = new HashMap<String, List<Msg>>();

	ChatApi(Backend b) {
		this.b = b;
	}

	Backend.Reply handle(String name, Backend.Req r) {
		if (name.equals("loginChat.htm")) {
			// the session id, used verbatim by the app; -1 for bad credentials
			String user = r.p("userid");
			if (b.check(user, r.p("password")) != 0) {
				return Backend.text("-1");
			}
			String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			sessions.put(sid, user);
			return Backend.text(sid);
		}
		if (name.equals("receiveMessage.htm")) {
			// what the contacts wrote since the last poll; -1 when nothing is new; -2 relogin
			String user = r.p("userid");
			if (user == null || !user.equals(sessions.get(r.p("sid")))) {
				return Backend.text("-2");
			}
			List<Backend.J> fresh = new ArrayList<Backend.J>();
			for (Msg m : list(user)) {
				if (m.fromContact && !m.delivered) {
					m.delivered = true;
					fresh.add(Backend.obj("content", m.content, "personId", CONTACTS[m.type], "date", m.date, "type", m.type));
				}
			}
			return Backend.text(fresh.isEmpty() ? "-1" : Backend.arr(fresh).s);
		}
		if (name.equals("sendMessage.htm")) {
			// 1 stored, -2 unknown session, 0 refused (blank text; paid contacts need the products)
			String user = r.p("userid");
			String text = r.p("content");
			int type = r.i("type", -1);
			if (user == null || !user.equals(sessions.get(r.p("sid")))) {
				return Backend.text("-2");
			}
			if (text == null || text.trim().length() == 0 || type < 0 || type > 2 || (type > 0 && !entitled(user))) {
				return Backend.text("0");
			}
			list(user).add(new Msg(type, false, text));
			list(user).add(new Msg(type, true, answer(text)));
			return Backend.text("1");
		}
		return null;
	}

	/** The contact writes to the user (test hook). */
	void post(String user, int type, String text) {
		list(user).add(new Msg(type, true, text));
	}

	private List<Msg> list(String user) {
		List<Msg> l = messages.get(user);
		if (l == null) {
			l = new ArrayList<Msg>();
			messages.put(user, l);
		}
		return l;
	}

	/** Paid chat (我的客服, 我的投顾) needs one of the products that grant it (§5). */
	private boolean entitled(String user) {
		String p = b.users.get(user).products;
		return !p.contains("800|") && !p.contains("808|") && (p.contains("809|") || p.contains("810|") || p.contains("811|"));
	}

	/** The contact's answer: an acknowledgement, plus the quote of every stock the message names. */
	private String answer(String text) {
		StringBuilder a = new StringBuilder("收到: ").append(text);
		for (Symbol s : b.market.codeTable()) {
			if (text.contains(s.code) || text.contains(s.name)) {
				a.append("；").append(s.name).append('(').append(s.code).append(") 现价 ").append(Backend.f2(b.price(s)))
						.append("，涨跌幅 ").append(Backend.pct(b.changePct(s)));
			}
		}
		return a.toString();
	}
}
