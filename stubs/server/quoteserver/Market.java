// Stand-in data of the quote server (see QuoteServer): a small made-up market, not real prices.
package quoteserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * The made-up market the quote server answers from. Built once, deterministically, from seeded
 * random walks over a calendar of weekdays ending at today (the session is taken as closed: the
 * whole day's 240 minute points are there).
 * <ul>
 * <li>Stocks (type 1) on both exchanges: a common market factor plus their own noise, within the
 * daily price limit (10%, 20% for 300xxx). The last {@link #MINUTE_DAYS} days also hold their 240
 * minute points; those days' bars are aggregated from them.</li>
 * <li>Indexes 000001@1 (type 30, all Shanghai stocks), 399001@0 (type 18, all Shenzhen stocks),
 * 399300@0 (type 18, all stocks): the base level times the mean of the members' prices relative
 * to day 0, minute by minute where minutes exist; volume and amount are the members' sums.</li>
 * <li>IDX group codes (exchange 1, type 2): a strategy picks stocks at the close every few days by
 * its rule; the daily series is the net value (100.000 at the start) of holding them equally.</li>
 * </ul>
 * Units: prices yuan×1000 (stocks on a 0.01 yuan tick), volume in lots (100 shares), amount in
 * yuan. One market per JVM ({@link #get()}): the quote servers answer from it and the backend
 * stand-in reads its names and prices. Built once; the only later write is the test hook
 * {@link #setPrice}, so any thread may read it.
 */
public final class Market {

	public static final int DAYS = 1800;
	public static final int MINUTE_DAYS = 20;
	public static final int MINUTES = 240;

	public static final int TYPE_STOCK = 1;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_SZ_INDEX = 18;
	public static final int TYPE_SH_INDEX = 30;

	/** Signal codes as the app reads them: 买多开仓, 卖出平仓, 清仓. */
	public static final int SIGNAL_BUY = 3;
	public static final int SIGNAL_SELL = 4;
	public static final int SIGNAL_CLEAR = 9;

	static final int TICK = 10;
	private static final long SEED = 0x51A7E5EEDL;

	/** Strategy rules of the groups. */
	private static final int MOMENTUM = 0;
	private static final int LOW_VOL = 1;
	private static final int TREND = 2;
	private static final int REVERSAL = 3;
	private static final int VOLUME = 4;

	/** Trading dates yyyyMMdd, oldest first; the last one is today. */
	public final int[] dates = new int[DAYS];
	/** 15:00 local time of each trading date, epoch seconds: the time a quote of that day carries. */
	private final int[] closeTimes = new int[DAYS];
	private final LocalDate[] days = new LocalDate[DAYS];
	private final double[] factor = new double[DAYS];
	private final List<Symbol> symbols = new ArrayList<Symbol>();
	private final List<Symbol> stocks = new ArrayList<Symbol>();

	/** One instrument: a stock, an index or a group. Series are indexed by day, oldest first. */
	public static final class Symbol {
		public final String code;
		public final int exchange;
		public final int type;
		public final String name;
		public final String spell;
		/** First day that has data (0, or a group's start). */
		public int first;
		public final int[] open = new int[DAYS];
		public final int[] high = new int[DAYS];
		public final int[] low = new int[DAYS];
		public final int[] close = new int[DAYS];
		public final long[] volume = new long[DAYS];
		public final long[] amount = new long[DAYS];
		/** Minute prices of the last MINUTE_DAYS days (index 0 = DAYS-MINUTE_DAYS); null for groups. */
		public int[][] minPrice;
		/** Cumulative volume and amount at each minute. */
		public long[][] minVolume;
		public long[][] minAmount;
		/** Groups only: the stocks held after each day's close, and the signals, oldest first. */
		public Symbol[][] held;
		public final List<Signal> signals = new ArrayList<Signal>();
		private double[] nav;

		Symbol(String code, int exchange, int type, String name, String spell) {
			this.code = code;
			this.exchange = exchange;
			this.type = type;
			this.name = name;
			this.spell = spell;
		}

		/** The previous close of day d (the day's open on day 0 of its data). */
		public int prevClose(int d) {
			return d > first ? close[d - 1] : open[d];
		}
	}

	/** A group's signal: on date, iSignal for stock. */
	public static final class Signal {
		public final int date;
		public final Symbol stock;
		public final int signal;

		Signal(int date, Symbol stock, int signal) {
			this.date = date;
			this.stock = stock;
			this.signal = signal;
		}
	}

	/** A K-line bar as the KLINE40 record carries it. */
	public static final class Bar {
		public int date;
		public int time;
		public long amount;
		public long volume;
		public int open;
		public int close;
		public int high;
		public int low;
	}

	private static Market shared;

	/** The market of this JVM, built on first use. */
	public static synchronized Market get() {
		if (shared == null) {
			shared = new Market(LocalDate.now());
		}
		return shared;
	}

	private Market(LocalDate today) {
		LocalDate day = today;
		for (int i = DAYS - 1; i >= 0; day = day.minusDays(1)) {
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days[i] = day;
				dates[i] = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
				closeTimes[i] = (int) day.atTime(LocalTime.of(15, 0)).atZone(ZoneId.systemDefault()).toEpochSecond();
				i--;
			}
		}
		Random random = new Random(SEED);
		for (int d = 0; d < DAYS; d++) {
			factor[d] = random.nextGaussian() * 0.011;
		}

		// code, exchange, name, pinyin initials, base price (yuan), beta, own daily noise, lots a day
		stock("600000", 1, "浦发银行", "pfyh", 10.5, 1.0, 0.012, 450000);
		stock("600036", 1, "招商银行", "zsyh", 35.0, 1.1, 0.013, 600000);
		stock("600199", 1, "金种子酒", "jzzj", 15.0, 1.2, 0.025, 120000);
		stock("600519", 1, "贵州茅台", "gzmt", 1700.0, 0.8, 0.014, 30000);
		stock("600887", 1, "伊利股份", "ylgf", 28.0, 0.9, 0.014, 300000);
		stock("601318", 1, "中国平安", "zgpa", 48.0, 1.1, 0.014, 500000);
		stock("601398", 1, "工商银行", "gsyh", 5.2, 0.6, 0.008, 1500000);
		stock("601857", 1, "中国石油", "zgsy", 7.5, 0.8, 0.012, 900000);
		stock("000001", 0, "平安银行", "payh", 11.0, 1.1, 0.014, 800000);
		stock("000002", 0, "万科A", "wka", 9.0, 1.2, 0.020, 700000);
		stock("000333", 0, "美的集团", "mdjt", 60.0, 1.0, 0.015, 250000);
		stock("000651", 0, "格力电器", "gldq", 38.0, 1.0, 0.015, 350000);
		stock("000858", 0, "五粮液", "wly", 150.0, 1.0, 0.017, 150000);
		stock("300015", 0, "爱尔眼科", "aeyk", 14.0, 1.2, 0.022, 400000);
		stock("300059", 0, "东方财富", "dfcf", 16.0, 1.5, 0.024, 1200000);
		stock("300750", 0, "宁德时代", "ndsd", 200.0, 1.3, 0.022, 200000);

		List<Symbol> sh = new ArrayList<Symbol>();
		List<Symbol> sz = new ArrayList<Symbol>();
		for (Symbol s : stocks) {
			(s.exchange == 1 ? sh : sz).add(s);
		}
		index("000001", 1, TYPE_SH_INDEX, "上证指数", "szzs", 3200.0, sh);
		index("399001", 0, TYPE_SZ_INDEX, "深证成指", "szcz", 10500.0, sz);
		index("399300", 0, TYPE_SZ_INDEX, "沪深300", "hs300", 3900.0, stocks);

		// code, name, pinyin initials, rule, stocks held, rebalance every n days, days of history
		group("IDX006", "动量精选", "dljx", MOMENTUM, 5, 10, 300);
		group("IDX008", "低波稳健", "dbwj", LOW_VOL, 4, 20, 280);
		group("IDX014", "趋势突破", "qstp", TREND, 5, 5, 260);
		group("IDX003", "超跌反弹", "cdft", REVERSAL, 3, 10, 320);
		group("IDX002", "量价齐升", "ljqs", VOLUME, 5, 15, 300);
	}

	// ------------------------------------------------------------------ look-ups

	/** The index of today, the last day. */
	public int today() {
		return DAYS - 1;
	}

	public int closeTime(int d) {
		return closeTimes[d];
	}

	/** The symbol of code@exchange, or null. 1A0001@1 is the Shanghai index 000001@1. */
	public Symbol find(String code, int exchange) {
		if (exchange == 1 && "1A0001".equalsIgnoreCase(code)) {
			code = "000001";
		}
		for (Symbol s : symbols) {
			if (s.code.equalsIgnoreCase(code) && s.exchange == exchange) {
				return s;
			}
		}
		return null;
	}

	/** The group of this code, or null. */
	public Symbol findGroup(String code) {
		Symbol s = find(code, 1);
		return s != null && s.type == TYPE_GROUP ? s : null;
	}

	/** Stocks and indexes: the code table. */
	public List<Symbol> codeTable() {
		List<Symbol> ret = new ArrayList<Symbol>();
		for (Symbol s : symbols) {
			if (s.type != TYPE_GROUP) {
				ret.add(s);
			}
		}
		return ret;
	}

	/** The groups, in the order they were built. */
	public List<Symbol> groups() {
		List<Symbol> ret = new ArrayList<Symbol>();
		for (Symbol s : symbols) {
			if (s.type == TYPE_GROUP) {
				ret.add(s);
			}
		}
		return ret;
	}

	/** The last day on or before yyyyMMdd, or -1 if it is before the calendar. */
	public int dayOf(int date) {
		for (int d = DAYS - 1; d >= 0; d--) {
			if (dates[d] <= date) {
				return d;
			}
		}
		return -1;
	}

	/** Today's change ratio of a symbol. */
	public double changeRatio(Symbol s) {
		int prev = s.prevClose(today());
		return (s.close[today()] - prev) / (double) prev;
	}

	/** All stocks by today's change ratio, highest first (ties by code). */
	public List<Symbol> rank() {
		List<Symbol> ret = new ArrayList<Symbol>(stocks);
		Collections.sort(ret, new Comparator<Symbol>() {
			@Override
			public int compare(Symbol a, Symbol b) {
				int c = Double.compare(changeRatio(b), changeRatio(a));
				return c != 0 ? c : (a.code + a.exchange).compareTo(b.code + b.exchange);
			}
		});
		return ret;
	}

	/** The stocks a group held after the close of the last day on or before yyyyMMdd. */
	public List<Symbol> holdings(Symbol group, int date) {
		int d = dayOf(date);
		if (d < group.first) {
			return new ArrayList<Symbol>();
		}
		return new ArrayList<Symbol>(Arrays.asList(group.held[d]));
	}

	/** Group: total return since its start, percent×1000. */
	public int totalReturn(Symbol g) {
		return percent(g.nav[today()], g.nav[g.first]);
	}

	/** Group: return over the last month (since the last day on or before the same day a month ago), percent×1000. */
	public int monthReturn(Symbol g) {
		LocalDate ago = days[today()].minusMonths(1);
		int d = Math.max(g.first, dayOf(ago.getYear() * 10000 + ago.getMonthValue() * 100 + ago.getDayOfMonth()));
		return percent(g.nav[today()], g.nav[d]);
	}

	/** Group: trading days since the current holdings were taken; 0 when it holds nothing. */
	public int daysHeld(Symbol g) {
		int d = today();
		if (g.held[d].length == 0) {
			return 0;
		}
		while (d > g.first && sameStocks(g.held[d - 1], g.held[d])) {
			d--;
		}
		return today() - d;
	}

	private static int percent(double now, double then) {
		return (int) Math.round((now / then - 1) * 100 * 1000);
	}

	/** Test hook: moves today's last price (yuan×1000) of a stock or index; its quote, day bar and last minute follow. */
	public void setPrice(Symbol s, int price) {
		int d = today();
		s.close[d] = price;
		s.high[d] = Math.max(s.high[d], price);
		s.low[d] = Math.min(s.low[d], price);
		s.minPrice[MINUTE_DAYS - 1][MINUTES - 1] = price;
	}

	// ------------------------------------------------------------------ K-lines

	/**
	 * The last num bars of a period in minutes: 240 daily, 1200 weekly, 4800 monthly, or a divisor
	 * of 240 below it (from the minute days). Oldest first; empty when the symbol has no such series.
	 */
	public List<Bar> kline(Symbol s, int period, int num) {
		List<Bar> bars = new ArrayList<Bar>();
		if (period == 240 || period == 1200 || period == 4800) {
			Bar bar = null;
			int key = -1;
			for (int d = s.first; d < DAYS; d++) {
				int k = period == 240 ? d : period == 1200
						? (int) days[d].with(DayOfWeek.MONDAY).toEpochDay() : dates[d] / 100;
				if (bar == null || k != key) {
					bar = new Bar();
					bar.open = s.open[d];
					bar.high = s.high[d];
					bar.low = s.low[d];
					bars.add(bar);
					key = k;
				}
				bar.date = dates[d];
				bar.time = 1500;
				bar.close = s.close[d];
				bar.high = Math.max(bar.high, s.high[d]);
				bar.low = Math.min(bar.low, s.low[d]);
				bar.volume += s.volume[d];
				bar.amount += s.amount[d];
			}
		} else if (period > 0 && period < 240 && 240 % period == 0 && s.minPrice != null) {
			for (int m = 0; m < MINUTE_DAYS; m++) {
				int[] p = s.minPrice[m];
				for (int from = 0; from < MINUTES; from += period) {
					int to = from + period - 1;
					Bar bar = new Bar();
					bar.date = dates[DAYS - MINUTE_DAYS + m];
					bar.time = clock(to);
					bar.open = p[from];
					bar.close = p[to];
					bar.high = p[from];
					bar.low = p[from];
					for (int i = from; i <= to; i++) {
						bar.high = Math.max(bar.high, p[i]);
						bar.low = Math.min(bar.low, p[i]);
					}
					bar.volume = s.minVolume[m][to] - (from > 0 ? s.minVolume[m][from - 1] : 0);
					bar.amount = s.minAmount[m][to] - (from > 0 ? s.minAmount[m][from - 1] : 0);
					bars.add(bar);
				}
			}
		}
		return new ArrayList<Bar>(bars.subList(Math.max(0, bars.size() - Math.max(0, num)), bars.size()));
	}

	/** HHmm at the end of minute i (0 = 9:30-9:31 … 119 ends 11:30, 120 = 13:00-13:01 … 239 ends 15:00). */
	static int clock(int i) {
		int minutes = i < 120 ? 9 * 60 + 31 + i : 13 * 60 + 1 + i - 120;
		return minutes / 60 * 100 + minutes % 60;
	}

	// ------------------------------------------------------------------ building

	private Symbol add(Symbol s) {
		symbols.add(s);
		return s;
	}

	private void stock(String code, int exchange, String name, String spell, double base, double beta,
			double sigma, long lots) {
		Symbol s = add(new Symbol(code, exchange, TYPE_STOCK, name, spell));
		stocks.add(s);
		Random r = new Random(SEED * 31 + (code + exchange).hashCode());
		double limit = code.startsWith("300") ? 0.2 : 0.1;
		int prev = tick(base * 1000);
		s.minPrice = new int[MINUTE_DAYS][];
		s.minVolume = new long[MINUTE_DAYS][];
		s.minAmount = new long[MINUTE_DAYS][];
		for (int d = 0; d < DAYS; d++) {
			int up = Math.max(TICK, (int) Math.floor(prev * (1 + limit) / TICK) * TICK);
			int down = Math.max(TICK, (int) Math.ceil(prev * (1 - limit) / TICK) * TICK);
			// pulled back slowly towards the base price so that the walk stays in range
			double ret = beta * factor[d] + sigma * r.nextGaussian() - 0.003 * Math.log(prev / (base * 1000));
			int c = clamp(tick(prev * (1 + ret)), down, up);
			int o = clamp(tick(prev * (1 + ret * 0.3 * r.nextDouble() + 0.004 * r.nextGaussian())), down, up);
			long vol = Math.max(100, (long) (lots * (1 + 25 * Math.abs(ret)) * Math.exp(0.3 * r.nextGaussian())));
			int m = d - (DAYS - MINUTE_DAYS);
			if (m < 0) {
				s.open[d] = o;
				s.close[d] = c;
				s.high[d] = clamp(tick(Math.max(o, c) * (1 + Math.abs(0.006 * r.nextGaussian()))), Math.max(o, c), up);
				s.low[d] = clamp(tick(Math.min(o, c) * (1 - Math.abs(0.006 * r.nextGaussian()))), down, Math.min(o, c));
				s.volume[d] = vol;
				s.amount[d] = vol * ((s.open[d] + s.high[d] + s.low[d] + s.close[d]) / 4) / 10;
			} else {
				// a bridge from the open to the close, one price per minute
				int[] p = new int[MINUTES];
				double[] w = new double[MINUTES];
				for (int i = 1; i < MINUTES; i++) {
					w[i] = w[i - 1] + r.nextGaussian() * prev * 0.0008;
				}
				for (int i = 0; i < MINUTES; i++) {
					double t = i / (double) (MINUTES - 1);
					p[i] = clamp(tick(o + (c - o) * t + w[i] - w[MINUTES - 1] * t), down, up);
				}
				minuteDay(s, d, m, p, vol, r);
			}
			prev = s.close[d];
		}
	}

	/** Spreads a day's volume over its minutes (heavier at the open and the close) and sets the day's bar. */
	private void minuteDay(Symbol s, int d, int m, int[] p, long vol, Random r) {
		double[] weight = new double[MINUTES];
		double sum = 0;
		for (int i = 0; i < MINUTES; i++) {
			weight[i] = (1 + 1.5 * Math.exp(-i / 20.0) + Math.exp(-(MINUTES - 1 - i) / 20.0))
					* Math.exp(0.4 * r.nextGaussian());
			sum += weight[i];
		}
		long[] cumVol = new long[MINUTES];
		long[] cumAmount = new long[MINUTES];
		long v = 0;
		long a = 0;
		for (int i = 0; i < MINUTES; i++) {
			long step = Math.max(1, Math.round(vol * weight[i] / sum));
			v += step;
			a += step * p[i] / 10;
			cumVol[i] = v;
			cumAmount[i] = a;
		}
		setMinutes(s, d, m, p, cumVol, cumAmount);
	}

	private void setMinutes(Symbol s, int d, int m, int[] p, long[] cumVol, long[] cumAmount) {
		s.minPrice[m] = p;
		s.minVolume[m] = cumVol;
		s.minAmount[m] = cumAmount;
		s.open[d] = p[0];
		s.close[d] = p[MINUTES - 1];
		s.high[d] = p[0];
		s.low[d] = p[0];
		for (int i = 0; i < MINUTES; i++) {
			s.high[d] = Math.max(s.high[d], p[i]);
			s.low[d] = Math.min(s.low[d], p[i]);
		}
		s.volume[d] = cumVol[MINUTES - 1];
		s.amount[d] = cumAmount[MINUTES - 1];
	}

	private void index(String code, int exchange, int type, String name, String spell, double base,
			List<Symbol> members) {
		Symbol s = add(new Symbol(code, exchange, type, name, spell));
		s.minPrice = new int[MINUTE_DAYS][];
		s.minVolume = new long[MINUTE_DAYS][];
		s.minAmount = new long[MINUTE_DAYS][];
		double scale = base * 1000 / members.size();
		for (int d = 0; d < DAYS; d++) {
			double o = 0, h = 0, l = 0, c = 0;
			for (Symbol x : members) {
				double ref = x.open[0];
				o += x.open[d] / ref;
				h += x.high[d] / ref;
				l += x.low[d] / ref;
				c += x.close[d] / ref;
				s.volume[d] += x.volume[d];
				s.amount[d] += x.amount[d];
			}
			int m = d - (DAYS - MINUTE_DAYS);
			if (m < 0) {
				s.open[d] = tick(o * scale);
				s.high[d] = tick(h * scale);
				s.low[d] = tick(l * scale);
				s.close[d] = tick(c * scale);
			} else {
				int[] p = new int[MINUTES];
				long[] cumVol = new long[MINUTES];
				long[] cumAmount = new long[MINUTES];
				for (int i = 0; i < MINUTES; i++) {
					double sum = 0;
					for (Symbol x : members) {
						sum += x.minPrice[m][i] / (double) x.open[0];
						cumVol[i] += x.minVolume[m][i];
						cumAmount[i] += x.minAmount[m][i];
					}
					p[i] = tick(sum * scale);
				}
				setMinutes(s, d, m, p, cumVol, cumAmount);
			}
		}
	}

	private void group(String code, String name, String spell, int rule, int n, int every, int history) {
		Symbol g = add(new Symbol(code, 1, TYPE_GROUP, name, spell));
		Symbol market = find("000001", 1);
		g.first = DAYS - history;
		g.held = new Symbol[DAYS][];
		g.nav = new double[DAYS];
		Symbol[] none = new Symbol[0];
		for (int d = g.first; d < DAYS; d++) {
			Symbol[] before = d > g.first ? g.held[d - 1] : none;
			if (d == g.first) {
				g.nav[d] = 100000;
			} else {
				double ret = 0;
				for (Symbol x : before) {
					ret += (x.close[d] / (double) x.close[d - 1] - 1) / before.length;
				}
				g.nav[d] = g.nav[d - 1] * (1 + ret);
			}
			g.held[d] = (d - g.first) % every == 0 ? pick(rule, n, d, market) : before;
			if (!sameStocks(before, g.held[d])) {
				for (Symbol x : before) {
					if (!Arrays.asList(g.held[d]).contains(x)) {
						g.signals.add(new Signal(dates[d], x, g.held[d].length == 0 ? SIGNAL_CLEAR : SIGNAL_SELL));
					}
				}
				for (Symbol x : g.held[d]) {
					if (!Arrays.asList(before).contains(x)) {
						g.signals.add(new Signal(dates[d], x, SIGNAL_BUY));
					}
				}
			}
			int prevNav = (int) Math.round(d > g.first ? g.nav[d - 1] : g.nav[d]);
			g.close[d] = (int) Math.round(g.nav[d]);
			g.open[d] = prevNav;
			g.high[d] = Math.max(prevNav, g.close[d]);
			g.low[d] = Math.min(prevNav, g.close[d]);
		}
	}

	/** The stocks a rule picks at the close of day d, best score first. */
	private Symbol[] pick(final int rule, int n, final int d, Symbol market) {
		if (rule == MOMENTUM && market.close[d] < ma(market, d, 20)) {
			return new Symbol[0];	// the market is below its 20-day average: stay out
		}
		List<Symbol> chosen = new ArrayList<Symbol>();
		final double[] score = new double[stocks.size()];
		for (int i = 0; i < stocks.size(); i++) {
			Symbol x = stocks.get(i);
			double ret20 = x.close[d] / (double) x.close[d - 20] - 1;
			switch (rule) {
			case MOMENTUM:
				score[i] = ret20;
				break;
			case LOW_VOL:
				score[i] = -volatility(x, d, 20);
				break;
			case TREND:
				score[i] = ma(x, d, 5) > ma(x, d, 20) ? x.close[d] / ma(x, d, 20) - 1 : 0;
				break;
			case REVERSAL:
				score[i] = 1 - x.close[d] / (double) x.close[d - 10];
				break;
			default:
				score[i] = x.close[d] > x.close[d - 5] ? avgVolume(x, d, 5) / avgVolume(x, d, 20) : 0;
				break;
			}
			if (rule == LOW_VOL || score[i] > 0) {
				chosen.add(x);
			}
		}
		Collections.sort(chosen, new Comparator<Symbol>() {
			@Override
			public int compare(Symbol a, Symbol b) {
				return Double.compare(score[stocks.indexOf(b)], score[stocks.indexOf(a)]);
			}
		});
		return chosen.subList(0, Math.min(n, chosen.size())).toArray(new Symbol[0]);
	}

	private static double ma(Symbol s, int d, int n) {
		double sum = 0;
		for (int i = d - n + 1; i <= d; i++) {
			sum += s.close[i];
		}
		return sum / n;
	}

	private static double volatility(Symbol s, int d, int n) {
		double sum = 0, sq = 0;
		for (int i = d - n + 1; i <= d; i++) {
			double r = s.close[i] / (double) s.close[i - 1] - 1;
			sum += r;
			sq += r * r;
		}
		return Math.sqrt(sq / n - (sum / n) * (sum / n));
	}

	private static double avgVolume(Symbol s, int d, int n) {
		double sum = 0;
		for (int i = d - n + 1; i <= d; i++) {
			sum += s.volume[i];
		}
		return sum / n;
	}

	private static boolean sameStocks(Symbol[] a, Symbol[] b) {
		return new HashSet<Symbol>(Arrays.asList(a)).equals(new HashSet<Symbol>(Arrays.asList(b)));
	}

	private static int tick(double price) {
		return Math.max(TICK, (int) Math.round(price / TICK) * TICK);
	}

	private static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}
}
