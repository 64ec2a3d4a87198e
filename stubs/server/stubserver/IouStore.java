package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stands in for the state and the rules of the app's backend (the IOU server the app calls on port
 * 8770, which cannot be had): users, tokens, SMS codes, IOUs with their extension chains, friends,
 * shares, click events, payment orders and vouchers, all in memory. Written from the calls that the
 * app's com.prirerix.axjt classes make and the fields they read; IouServer carries the HTTP side.
 * Errors: retcode 1 bad parameter / wrong code / not found, 2 forbidden action, 99 wrong token.
 * Status 9 = withdrawn or rejected (canceliou), 10 = expired after 3 days unconfirmed.
 */
class IouStore {
	static final int ciTimeout = 259200, ciExtendDays = 7;

	static class Fail extends Exception {
		final int iCode;
		Fail(int iCode, String sMsg) { super(sMsg); this.iCode = iCode; }
	}

	static class User {
		int userId;
		String phone, nickname = "", idno = "", token = "";
		JSONObject json() throws Exception {
			return new JSONObject().put("userId", userId).put("nickname", nickname).put("phone", phone).put("idno", idno);
		}
	}

	/** The public fields are the JSON keys of the app's entity IOU. */
	static class Iou {
		public String iouId, extId, parentId = "", fromName, toName, toPhone;
		public int fromUserId, toUserId, lendUserId, borrowUserId, interestRate, status, purpose, payType, voucher = -1;
		public long amountMoney, lastInterest, startTicket, endTicket, ticket, confirmTicket, finishTicket, overdueTicket;
		JSONObject json() throws Exception {
			JSONObject o = new JSONObject();
			for (Field f : Iou.class.getFields()) o.put(f.getName(), f.get(this));
			return o;
		}
	}

	static class Order {
		String sIouId, sMail;
		int iUserId, iStatus;
		long lFee;
		boolean bVoucher, bPaid;
	}

	String sBase, sVersion;
	long lOffset;
	final JSONObject joHome;
	final Map<String, User> mapPhone = new HashMap<>();
	final Map<Integer, User> mapId = new HashMap<>();
	final Map<String, String> mapCode = new HashMap<>();
	final Map<String, Iou> mapIou = new LinkedHashMap<>();
	final Map<String, Order> mapOrder = new HashMap<>();
	final List<JSONObject> lsClick = new ArrayList<>(), lsShare = new ArrayList<>(), lsRemind = new ArrayList<>();
	int iNextUser = 1000, iNextIou = 100000, iNextOrder = 1;
	final Random rnd = new Random();

	IouStore() throws Exception {
		joHome = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/stubserver/home.json").toPath()), StandardCharsets.UTF_8));
		sVersion = joHome.getString("version");
	}

	long now() { return System.currentTimeMillis() / 1000 + lOffset; }
	static long day(long t) { return Math.floorDiv(t + 28800, 86400); }     // day index in UTC+8
	boolean overdue(Iou i) { return day(i.endTicket) < day(now()); }
	boolean willOverdue(Iou i) { return !overdue(i) && day(i.endTicket) - day(now()) < ciExtendDays; }
	static boolean orig(Iou i) { return i.iouId.equals(i.extId); }
	static long interest(Iou i) {
		if (i.amountMoney <= 0) return 0;
		return ((day(i.endTicket) - day(i.startTicket)) * i.interestRate * i.amountMoney / 365 / 100 + 5) / 10 * 10;
	}
	String abs(String s) { return s.startsWith("/") ? sBase + s : s; }

	/** Unconfirmed IOUs close 3 days after creation; checked whenever state is read. */
	void sweep() {
		for (Iou i : mapIou.values())
			if (i.status < 3 && now() >= i.ticket + ciTimeout) i.status = 10;
	}

	static String str(Map<String, String> p, String k) throws Fail {
		String s = p.get(k);
		if (s == null || s.trim().isEmpty()) throw new Fail(1, "参数错误: " + k);
		return s.trim();
	}

	static long num(Map<String, String> p, String k, long lMin, long lMax) throws Fail {
		try {
			long l = Long.parseLong(str(p, k));
			if (l >= lMin && l <= lMax) return l;
		} catch (NumberFormatException e) { }
		throw new Fail(1, "参数错误: " + k);
	}

	static String phone(Map<String, String> p) throws Fail {
		String s = str(p, "phone");
		if (!s.matches("1\\d{10}")) throw new Fail(1, "手机号格式不对");
		return s;
	}

	User auth(Map<String, String> p) throws Fail {
		User u = null;
		try { u = mapId.get(Integer.parseInt(p.get("userId"))); } catch (NumberFormatException e) { }
		String s = p.get("token");
		if (u == null || s == null || s.isEmpty() || !s.equals(u.token)) throw new Fail(99, "登录已失效，请重新登录");
		return u;
	}

	Iou iou(Map<String, String> p, User u) throws Fail {
		Iou i = mapIou.get(str(p, "iouId"));
		if (i == null) throw new Fail(1, "借条不存在");
		if (i.fromUserId != u.userId && i.toUserId != u.userId) throw new Fail(2, "无权操作此借条");
		return i;
	}

	synchronized JSONObject api(String sPath, Map<String, String> p) throws Exception {
		sweep();
		switch (sPath) {
		case "/account/isregister":
			return new JSONObject().put("registered", mapPhone.containsKey(phone(p)) ? 1 : 0);
		case "/account/getverifycode": {
			String sPhone = phone(p), sCode = String.format("%06d", rnd.nextInt(1000000));
			mapCode.put(sPhone, sCode);
			if (Boolean.getBoolean("stubserver.print")) System.out.println("[stubserver] verify code " + sPhone + ": " + sCode);
			return new JSONObject();
		}
		case "/account/register":
		case "/account/loginsms":
			return login(sPath.endsWith("register"), p);
		case "/account/androidversion":
			return new JSONObject().put("url", older(str(p, "version"), sVersion) ? abs(joHome.getString("apkUrl")) : "");
		case "/banner/clickevent":
			return click(p);
		}
		User u = auth(p);
		switch (sPath) {
		case "/account/getuser": return user(u, p);
		case "/account/getfriend": return friends(u);
		case "/account/getcredit": return discredit(p);
		case "/account/getborrowcredit": return credit(u, true, p);
		case "/account/getlendcredit": return credit(u, false, p);
		case "/account/sharecredit": {
			JSONObject o = new JSONObject().put("shareId", lsShare.size() + 1).put("userId", u.userId)
					.put("personstate", num(p, "personstate", 0, 1)).put("ticket", now());
			lsShare.add(o);
			return new JSONObject().put("shareId", o.getInt("shareId"));
		}
		case "/ebao/authentication": return authenticate(u, p);
		case "/banner/gethome": return home(u);
		case "/debit/formelist": return list(u, i -> i.status < 3 && waiter(i) == u.userId);
		case "/debit/forotherlist": return list(u, i -> i.status < 3 && waiter(i) != u.userId);
		case "/debit/payandconfirmlist": return list(u, i -> i.status < 3);
		case "/debit/ongoinglist": return list(u, i -> i.status == 3 && !overdue(i));
		case "/debit/finishlist": return list(u, i -> i.status == 4);
		case "/debit/overduelist": return list(u, i -> i.status == 3 && overdue(i));
		case "/debit/willoverduelist": return list(u, i -> i.status == 3 && willOverdue(i));
		case "/debit/getiou": return get(iou(p, u));
		case "/debit/createiou": return create(u, p);
		case "/debit/extendiou": return extend(u, iou(p, u), p);
		case "/lianlian/payjson": {
			Iou i = iou(p, u);
			if (!(i.status == 0 && i.fromUserId == u.userId || i.status == 1 && i.toUserId == u.userId)) throw new Fail(2, "当前无需您支付");
			return order(u, i, !orig(i) ? 500 : i.payType == 1 ? 600 : 1000, false, "借条服务费", null);
		}
		case "/lianlian/payvoucherjson": {
			Iou i = iou(p, u);
			String sMail = str(p, "mail");
			if (!sMail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(1, "邮箱格式不对");
			if (i.status < 3 || i.status > 8 || i.voucher != -1) throw new Fail(2, "借条未生效或已申请凭证");
			return order(u, i, 1000, true, "电子凭证", sMail);
		}
		}
		if (!sPath.matches("/debit/(cancel|confirm|finish|overdue)iou")) throw new Fail(1, "未知接口: " + sPath);
		Iou i = iou(p, u);
		switch (sPath) {
		case "/debit/canceliou":
			if (i.status > 2) throw new Fail(2, "借条当前状态不能撤回或驳回");
			i.status = 9;
			break;
		case "/debit/confirmiou":
			if (i.status != 2 || i.toUserId != u.userId) throw new Fail(2, "借条当前不能由您确认");
			effective(i);
			break;
		case "/debit/finishiou":
			if (i.status != 3) throw new Fail(2, "借条不在进行中");
			if (i.lendUserId == u.userId) {
				i.status = 4;
				i.finishTicket = now();
			} else lsRemind.add(new JSONObject().put("iouId", i.iouId).put("userId", u.userId).put("ticket", now()));
			break;
		default:     // /debit/overdueiou
			if (i.status != 3 || i.lendUserId != u.userId || !overdue(i) || i.overdueTicket != 0) throw new Fail(2, "借条未逾期或已提交失信记录");
			i.overdueTicket = now();
			break;
		}
		return i.json();
	}

	JSONObject login(boolean bRegister, Map<String, String> p) throws Exception {
		String sPhone = phone(p), sCode = mapCode.get(sPhone);
		if (sCode == null || !sCode.equals(p.get("verifycode"))) throw new Fail(1, "验证码错误");
		User u = mapPhone.get(sPhone);
		if (bRegister && u != null) throw new Fail(1, "该手机号已注册，请直接登录");
		if (!bRegister && u == null) throw new Fail(1, "该手机号未注册");
		mapCode.remove(sPhone);
		if (u == null) u = newUser(sPhone);
		u.token = UUID.randomUUID().toString().replace("-", "");
		return u.json().put("token", u.token);
	}

	User newUser(String sPhone) {
		User u = new User();
		u.userId = ++iNextUser;
		u.phone = sPhone;
		mapPhone.put(sPhone, u);
		mapId.put(u.userId, u);
		return u;
	}

	static boolean older(String sSent, String sServer) {
		String[] a = sSent.split("\\."), b = sServer.split("\\.");
		for (int k = 0; k < Math.max(a.length, b.length); k++) {
			int x = k < a.length ? a[k].replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(a[k].replaceAll("\\D", "")) : 0;
			int y = k < b.length ? Integer.parseInt(b[k]) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	JSONObject click(Map<String, String> p) throws Exception {
		User u = null;
		try { u = mapId.get(Integer.parseInt(p.get("userId"))); } catch (NumberFormatException e) { }
		if (u == null) throw new Fail(1, "用户不存在");
		long lType = num(p, "type", 0, 1), lId = num(p, "eventId", 0, Integer.MAX_VALUE);
		JSONArray ja = joHome.getJSONArray(lType == 0 ? "icon" : "banner");
		for (int k = 0; k < ja.length(); k++) {
			if (ja.getJSONObject(k).getInt("id") == lId) {
				lsClick.add(new JSONObject().put("userId", u.userId).put("type", lType).put("eventId", lId).put("ticket", now()));
				return new JSONObject();
			}
		}
		throw new Fail(1, "参数错误: eventId");
	}

	JSONObject user(User u, Map<String, String> p) throws Exception {
		User t = p.containsKey("otherUserId") ? mapId.get((int) num(p, "otherUserId", 0, Integer.MAX_VALUE)) : u;
		if (t != u) throw new Fail(2, "无权查看该用户");
		long lLend = 0, lBorrow = 0;
		int iOverdue = 0;
		for (Iou i : mapIou.values()) {
			long lAll = i.amountMoney + i.lastInterest + interest(i);
			if (i.status == 3 && i.lendUserId == t.userId) lLend += lAll;
			if (i.status == 3 && i.borrowUserId == t.userId) lBorrow += lAll;
			if (i.borrowUserId == t.userId && (i.overdueTicket > 0 || i.status == 3 && overdue(i))) iOverdue++;
		}
		return t.json().put("totalLend", lLend).put("totalBorrow", lBorrow).put("overdue", iOverdue);
	}

	JSONObject friends(User u) throws Exception {
		Set<Integer> set = new LinkedHashSet<>();
		for (Iou i : mapIou.values())
			if (i.status > 2 && i.status < 9 && (i.fromUserId == u.userId || i.toUserId == u.userId))
				set.add(i.fromUserId == u.userId ? i.toUserId : i.fromUserId);
		JSONArray ja = new JSONArray();
		for (int id : set) {
			JSONObject o = mapId.get(id).json();
			o.remove("idno");
			ja.put(o);
		}
		return new JSONObject().put("list", ja);
	}

	JSONObject discredit(Map<String, String> p) throws Exception {
		User b = mapPhone.get(phone(p));
		String sName = p.get("name");
		JSONArray ja = new JSONArray();
		if (b != null && (sName == null || sName.trim().isEmpty() || sName.trim().equals(b.nickname)))
			for (Iou i : mapIou.values())
				if (i.borrowUserId == b.userId && i.overdueTicket > 0) ja.put(i.json());
		return new JSONObject().put("list", ja);
	}

	JSONObject credit(User u, boolean bBorrow, Map<String, String> p) throws Exception {
		long lDays = p.containsKey("days") ? num(p, "days", 0, 30) : 0;
		if (lDays != 0 && lDays != 7 && lDays != 15 && lDays != 30) throw new Fail(1, "参数错误: days");
		String[] asKey = bBorrow ? new String[] {"orig", "extend", "origOverdue", "extendOverdue"} : new String[] {"orig", "extend"};
		JSONObject joOn = new JSONObject(), joFin = new JSONObject();
		for (String s : asKey) {
			joOn.put(s, new JSONObject().put("count", 0).put("amountMoney", 0L));
			joFin.put(s, new JSONObject().put("count", 0).put("amountMoney", 0L));
		}
		long lOn = 0, lFin = 0;
		int iTotal = 0, iDiscredit = 0, iOn = 0, iFin = 0;
		JSONArray ja = new JSONArray();
		for (Iou i : mapIou.values()) {
			if ((bBorrow ? i.borrowUserId : i.lendUserId) != u.userId || i.status < 3 || i.status > 8) continue;
			if (lDays > 0 && i.ticket < now() - lDays * 86400) continue;
			iTotal++;
			if (i.overdueTicket > 0) iDiscredit++;
			String sKey = orig(i) ? "orig" : "extend";
			if (i.status == 3) {
				lOn += i.amountMoney;
				iOn++;
				add(joOn.getJSONObject(sKey + (bBorrow && overdue(i) ? "Overdue" : "")), i.amountMoney);
			} else if (i.status == 4) {
				lFin += i.amountMoney;
				iFin++;
				add(joFin.getJSONObject(sKey + (bBorrow && day(i.finishTicket) > day(i.endTicket) ? "Overdue" : "")), i.amountMoney);
			}
			ja.put(new JSONObject().put("iouId", i.iouId).put("status", i.status).put("amountMoney", i.amountMoney)
					.put("startTicket", i.startTicket).put("endTicket", i.endTicket)
					.put("nickname", i.fromUserId == u.userId ? i.toName : i.fromName));
		}
		return u.json().put("ongoingAmountMoney", lOn).put("finishAmountMoney", lFin).put("totalIOU", iTotal)
				.put("discredit", iDiscredit).put("ongoing", joOn.put("total", iOn)).put("finish", joFin.put("total", iFin)).put("list", ja);
	}

	static void add(JSONObject o, long lMoney) throws Exception {
		o.put("count", o.getInt("count") + 1).put("amountMoney", o.getLong("amountMoney") + lMoney);
	}

	JSONObject authenticate(User u, Map<String, String> p) throws Exception {
		String sName = str(p, "name"), sIdno = str(p, "idno").toUpperCase(), sCard = str(p, "cardno").replace(" ", "");
		if (!sIdno.matches("\\d{17}[\\dX]")) throw new Fail(1, "身份证号格式不对");
		int iSum = 0;
		int[] ai = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		for (int k = 0; k < 17; k++) iSum += (sIdno.charAt(k) - '0') * ai[k];
		if ("10X98765432".charAt(iSum % 11) != sIdno.charAt(17)) throw new Fail(1, "身份证号校验不对");
		if (!sCard.matches("\\d{12,19}")) throw new Fail(1, "银行卡号格式不对");
		iSum = 0;
		for (int k = 0; k < sCard.length(); k++) {
			int d = sCard.charAt(sCard.length() - 1 - k) - '0';
			iSum += k % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		if (iSum % 10 != 0) throw new Fail(1, "银行卡号校验不对");
		u.nickname = sName;
		u.idno = sIdno;
		return u.json();
	}

	JSONObject home(User u) throws Exception {
		int iConfirm = 0, iWorking = 0, iFinish = 0, iOverdue = 0, iWill = 0;
		for (Iou i : mine(u, x -> true)) {
			if (i.status < 3) iConfirm++;
			else if (i.status == 3 && overdue(i)) iOverdue++;
			else if (i.status == 3) iWorking++;
			else if (i.status == 4) iFinish++;
			if (i.status == 3 && willOverdue(i)) iWill++;
		}
		JSONObject o = new JSONObject().put("msgList", joHome.getJSONArray("msgList"));
		for (String s : new String[] {"icon", "banner"}) {
			JSONArray ja = new JSONArray(joHome.getJSONArray(s).toString());
			for (int k = 0; k < ja.length(); k++) {
				JSONObject jo = ja.getJSONObject(k);
				jo.put("url", abs(jo.getString("url"))).put("image", abs(jo.getString("image")));
			}
			o.put(s, ja);
		}
		return o.put("confirm", iConfirm).put("working", iWorking).put("finish", iFinish).put("overdue", iOverdue).put("willOverdue", iWill);
	}

	static int waiter(Iou i) { return i.status == 0 ? i.fromUserId : i.toUserId; }

	List<Iou> mine(User u, Predicate<Iou> pr) {
		List<Iou> ls = new ArrayList<>();
		for (Iou i : mapIou.values())
			if ((i.fromUserId == u.userId || i.toUserId == u.userId) && pr.test(i)) ls.add(i);
		Collections.reverse(ls);
		return ls;
	}

	JSONObject list(User u, Predicate<Iou> pr) throws Exception {
		JSONArray ja = new JSONArray();
		for (Iou i : mine(u, pr)) ja.put(i.json());
		return new JSONObject().put("list", ja);
	}

	List<Iou> chain(String sExtId) {
		List<Iou> ls = new ArrayList<>();
		for (Iou i : mapIou.values()) if (i.extId.equals(sExtId)) ls.add(i);
		return ls;
	}

	/** Asked with a chain's root id, answers the chain's newest record that is not cancelled. */
	JSONObject get(Iou i) throws Exception {
		List<Iou> ls = chain(i.extId);
		if (orig(i)) for (Iou c : ls) if (c.status < 9) i = c;
		JSONArray ja = new JSONArray();
		if (ls.size() > 1) for (Iou c : ls) ja.put(c.json());
		return i.json().put("list", ja);
	}

	Iou newIou(User u, User o, long lNow) {
		Iou i = new Iou();
		i.iouId = String.valueOf(++iNextIou);
		i.fromUserId = u.userId;
		i.fromName = u.nickname;
		i.toUserId = o.userId;
		i.toPhone = o.phone;
		i.ticket = lNow;
		mapIou.put(i.iouId, i);
		return i;
	}

	JSONObject create(User u, Map<String, String> p) throws Exception {
		if (u.idno.isEmpty()) throw new Fail(2, "请先实名认证");
		long lAmount = num(p, "amountMoney", 1, 100000000000L), lStart = num(p, "startTicket", 1, Long.MAX_VALUE / 2), lEnd = num(p, "endTicket", 1, Long.MAX_VALUE / 2);
		int iRate = (int) num(p, "interestRate", 0, 24), iPay = (int) num(p, "payType", 0, 2), iLend = (int) num(p, "isLend", 0, 1), iPurpose = (int) num(p, "purpose", 0, 8);
		if (day(lStart) > day(lEnd)) throw new Fail(1, "还款日期不能早于借款日期");
		String sName = str(p, "toName");
		User o = mapPhone.get(str(p, "toPhone"));
		if (o == null) throw new Fail(1, "对方手机号未注册");
		if (o == u) throw new Fail(1, "不能给自己打借条");
		if (!o.nickname.isEmpty() && !o.nickname.equals(sName)) throw new Fail(1, "对方姓名与手机号不符");
		Iou i = newIou(u, o, now());
		i.extId = i.iouId;
		i.toName = sName;
		i.lendUserId = iLend == 1 ? u.userId : o.userId;
		i.borrowUserId = iLend == 1 ? o.userId : u.userId;
		i.amountMoney = lAmount;
		i.interestRate = iRate;
		i.startTicket = lStart;
		i.endTicket = lEnd;
		i.payType = iPay;
		i.purpose = iPurpose;
		i.status = iPay == 2 ? 1 : 0;
		return i.json();
	}

	/** A new chain record from the current one: the repayment (whole yuan) pays carried interest first, then principal. */
	JSONObject extend(User u, Iou e, Map<String, String> p) throws Exception {
		if (e.status != 3 || day(e.endTicket) - ciExtendDays >= day(now())) throw new Fail(2, "借条当前不能展期");
		for (Iou c : chain(e.extId)) if (c.status < 3) throw new Fail(2, "已有展期待处理");
		long lEnd = num(p, "endTicket", 1, Long.MAX_VALUE / 2), lRepay = num(p, "repayment", 0, 100000000000L) * 100;
		int iRate = (int) num(p, "interestRate", 0, 24), iPay = (int) num(p, "payType", 0, 2);
		if (iPay == 1) throw new Fail(1, "参数错误: payType");
		if (day(lEnd) < day(e.endTicket)) throw new Fail(1, "展期时间必须大于原借条还款时间");
		long lCarried = interest(e) + e.lastInterest;
		if (lRepay >= e.amountMoney + lCarried) throw new Fail(1, "还款金额不能大于原借条本息");
		User o = mapId.get(e.fromUserId == u.userId ? e.toUserId : e.fromUserId);
		Iou i = newIou(u, o, now());
		i.extId = e.extId;
		i.parentId = e.iouId;
		if (i.fromName.isEmpty()) i.fromName = e.fromUserId == u.userId ? e.fromName : e.toName;
		i.toName = o.nickname.isEmpty() ? (e.fromUserId == o.userId ? e.fromName : e.toName) : o.nickname;
		i.lendUserId = e.lendUserId;
		i.borrowUserId = e.borrowUserId;
		i.lastInterest = Math.max(0, lCarried - lRepay);
		i.amountMoney = e.amountMoney - Math.max(0, lRepay - lCarried);
		i.interestRate = iRate;
		i.startTicket = e.endTicket;
		i.endTicket = lEnd;
		i.payType = iPay;
		i.purpose = e.purpose;
		i.status = iPay == 2 ? 1 : 0;
		return i.json();
	}

	void effective(Iou i) {
		i.status = 3;
		i.confirmTicket = now();
		Iou e = mapIou.get(i.parentId);
		if (e != null) e.status = 6;
	}

	static String yuan(long lFen) { return String.format("%d.%02d", lFen / 100, lFen % 100); }

	JSONObject order(User u, Iou i, long lFee, boolean bVoucher, String sGoods, String sMail) throws Exception {
		Order o = new Order();
		o.sIouId = i.iouId;
		o.iUserId = u.userId;
		o.iStatus = i.status;
		o.lFee = lFee;
		o.bVoucher = bVoucher;
		o.sMail = sMail;
		String sNo = String.format("AX%08d", iNextOrder++);
		mapOrder.put(sNo, o);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return new JSONObject().put("oid_partner", "201600000000001").put("user_id", String.valueOf(u.userId)).put("busi_partner", "101001")
				.put("no_order", sNo).put("dt_order", sdf.format(new Date(now() * 1000))).put("name_goods", sGoods)
				.put("info_order", i.iouId).put("money_order", yuan(lFee)).put("notify_url", sBase + "/lianlian/notify").put("valid_order", "30");
	}

	/** The pay service's notice that an order was paid: moves the IOU (4.3/4.4) or the voucher on. */
	synchronized JSONObject notice(Map<String, String> p) throws Exception {
		sweep();
		Order o = mapOrder.get(str(p, "no_order"));
		if (o == null) throw new Fail(1, "订单不存在");
		if (!"SUCCESS".equals(p.get("result_pay")) || !yuan(o.lFee).equals(p.get("money_order"))) throw new Fail(1, "支付结果不符");
		if (o.bPaid) throw new Fail(2, "订单已处理");
		o.bPaid = true;
		Iou i = mapIou.get(o.sIouId);
		if (o.bVoucher && i.voucher == -1) i.voucher = 0;
		else if (!o.bVoucher && i.status == o.iStatus && i.status == 0) i.status = i.payType == 1 ? 1 : 2;
		else if (!o.bVoucher && i.status == o.iStatus && i.status == 1) effective(i);
		return new JSONObject().put("ret_code", "0000").put("ret_msg", "交易成功");
	}

	/** Server-side figures for the contract PDFs; iouId "" gives the template. */
	synchronized List<String> pdf(String sName, Map<String, String> p) throws Exception {
		sweep();
		User u = auth(p);
		String sId = p.get("iouId");
		Iou i = sId == null || sId.isEmpty() ? null : iou(p, u);
		List<String> ls = new ArrayList<>();
		String sNo = i == null ? "(template)" : "No. " + i.iouId;
		if (sName.equals("getservicepdf")) {
			ls.add("Service Agreement " + sNo);
			ls.add("Platform service fee: " + (i == null ? "XXXX" : yuan(!orig(i) ? 500 : i.payType == 1 ? 600 : 1000)) + " yuan");
			ls.add("Fee paid by: " + (i == null ? "XXXX" : new String[] {"creator", "both parties (AA)", "other party"}[i.payType]));
		} else {
			boolean bExt = sName.equals("getextendpdf");
			ls.add((bExt ? "Extension Agreement " : "Loan Agreement ") + sNo);
			if (i == null) {
				ls.add("Lender: XXXX  Borrower: XXXX  Principal: XXXX yuan");
			} else {
				String sLend = i.lendUserId == i.fromUserId ? i.fromName : i.toName, sBorrow = i.lendUserId == i.fromUserId ? i.toName : i.fromName;
				ls.add("Lender: " + sLend + " (user " + i.lendUserId + ")");
				ls.add("Borrower: " + sBorrow + " (user " + i.borrowUserId + ")");
				if (bExt) ls.add("Extends: " + i.parentId + " (chain " + i.extId + ")");
				ls.add("Principal: " + yuan(i.amountMoney) + " yuan  Annual rate: " + i.interestRate + "%");
				ls.add((bExt ? "Original due date: " : "Start date: ") + date(i.startTicket) + "  " + (bExt ? "Extended to: " : "Due date: ") + date(i.endTicket));
				ls.add("Interest: " + yuan(interest(i)) + " yuan  Carried interest: " + yuan(i.lastInterest) + " yuan");
				ls.add("Total due: " + yuan(i.amountMoney + i.lastInterest + interest(i)) + " yuan  Purpose code: " + i.purpose);
				ls.add("Created: " + date(i.ticket));
			}
		}
		return ls;
	}

	static String date(long t) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(new Date(t * 1000));
	}

	/** What IouServer's static calls read or seed. */
	synchronized String admin(String sCmd, String[] as) {
		try {
			sweep();
			switch (sCmd) {
			case "base": return sBase;
			case "code": return mapCode.get(as[0]);
			case "status": return mapIou.containsKey(as[0]) ? String.valueOf(mapIou.get(as[0]).status) : "-1";
			case "iou": return mapIou.containsKey(as[0]) ? mapIou.get(as[0]).json().toString() : null;
			case "clock": if (as != null) lOffset = Long.parseLong(as[0]); return String.valueOf(now());
			case "version": sVersion = as[0]; return sVersion;
			case "clicks": return String.valueOf(lsClick.size());
			case "user": {
				User u = mapPhone.containsKey(as[0]) ? mapPhone.get(as[0]) : newUser(as[0]);
				u.nickname = as[1];
				u.idno = as[2];
				u.token = UUID.randomUUID().toString().replace("-", "");
				return u.userId + " " + u.token;
			}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(sCmd);
	}
}
