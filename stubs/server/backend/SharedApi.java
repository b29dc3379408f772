/*
 * Stand-in for the app's community server (shared/: getSharedList.htm, getCommentList.htm,
 * addShared.htm, addComment.htm, favour.htm, delShared.htm, delComment.htm, imageUpload.htm,
 * userPicUpload.htm) and its image host (outfile/sharedimages/, outfile/userPic/), written from
 * the app's community commands and ImgUpload. It keeps posts, comments, favours, uploaded pictures
 * and avatars; what a request adds is what the next list shows.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quoteserver.Market.Symbol;

class SharedApi {

	static class Post {
		final int id;
		final String subject, userid, date, img;
		final Set<String> favours = new HashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();

		Post(int id, String subject, String userid, String date, String img) {
			this.id = id;
			this.subject = subject;
			this.userid = userid;
			this.date = date;
			this.img = img;
		}
	}

	static class Comment {
		final int id;
		final String text, person, date, img;

		Comment(int id, String text, String person, String date, String img) {
			this.id = id;
			this.text = text;
			this.person = person;
			this.date = date;
			this.img = img;
		}
	}

	private final Backend b;
	/** oldest first; lists answer newest first */
	final List<Post> posts = new ArrayList<Post>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private int nextPost = 1, nextComment = 1, nextImage = 1;

	SharedApi(Backend b) {
		this.b = b;
		// 24 posts (more than a page of 20), from the three users, some with a picture
		String[] users = b.users.keySet().toArray(new String[0]);
		List<Symbol> stocks = b.stocks();
		for (int i = 0; i < 24; i++) {
			Symbol s = stocks.get(i % stocks.size());
			String subject = (i % 3 == 0 ? "看好" : i % 3 == 1 ? "关注" : "谨慎看待") + s.name + "(" + s.code + ")，现价 "
					+ Backend.f2(b.price(s)) + "，今日 " + Backend.pct(b.changePct(s));
			String pic = "";
			if (i % 5 == 0) {
				pic = "seed" + (i + 1) + ".png";
				images.put(pic, b.pages.png(pic, 320, 200));
			}
			int minutes = (24 - i) * 95;
			Post p = new Post(nextPost++, subject, users[i % users.length], Backend.minutesAgo(minutes), pic);
			posts.add(p);
			for (int c = 0; c < i % 3; c++) {
				String who = users[(i + c + 1) % users.length];
				p.comments.add(new Comment(nextComment++, "回复" + b.users.get(p.userid).nick + "：" + s.name + "我也在看", who, Backend.minutesAgo(minutes - 10 * (c + 1)), ""));
			}
			for (int f = 0; f < i % 3; f++) {
				p.favours.add(users[(i + f) % users.length]);
			}
		}
	}

	Backend.Reply handle(String name, Backend.Req r) {
		if (r.path.startsWith("/outfile/sharedimages/")) {
			return Backend.bytes(type(name), images.get(name));
		}
		if (r.path.startsWith("/outfile/userPic/")) {
			return Backend.bytes("image/jpeg", avatars.get(name));
		}
		if (name.equals("getSharedList.htm")) {
			// UTF-8 without charset (re-decoded by CommandReqShared), newest first
			int size = r.i("pageSize", 20), from = (r.i("pageNo", 1) - 1) * size;
			List<Backend.J> list = new ArrayList<Backend.J>();
			for (int i = posts.size() - 1 - from; i >= 0 && i > posts.size() - 1 - from - size; i--) {
				Post p = posts.get(i);
				Backend.User u = b.users.get(p.userid);
				list.add(Backend.obj("id", p.id, "subject", p.subject, "nickName", u == null ? p.userid : u.nick, "commentNum", p.comments.size(),
						"favourNum", p.favours.size(), "date", p.date, "userid", p.userid, "imgContent", p.img));
			}
			return Backend.raw(Backend.obj("count", posts.size(), "sharedList", Backend.arr(list)).s);
		}
		if (name.equals("getCommentList.htm")) {
			// UTF-8 without charset, newest first
			Post p = post(r.i("sharedId", -1));
			List<Comment> all = p == null ? new ArrayList<Comment>() : p.comments;
			int size = r.i("pageSize", 20), from = (r.i("pageNo", 1) - 1) * size;
			List<Backend.J> list = new ArrayList<Backend.J>();
			for (int i = all.size() - 1 - from; i >= 0 && i > all.size() - 1 - from - size; i--) {
				Comment c = all.get(i);
				list.add(Backend.obj("id", c.id, "date", c.date, "commentTxt", c.text, "replyPerson", c.person, "sharedId", p.id, "imgComment", c.img));
			}
			return Backend.raw(Backend.obj("count", all.size(), "comment", Backend.arr(list)).s);
		}
		if (name.equals("addShared.htm")) {
			String subject = r.p("subject"), user = r.p("userid");
			if (subject == null || subject.trim().length() == 0 || user == null) {
				return Backend.text("0");
			}
			posts.add(new Post(nextPost++, subject, user, Backend.now(), r.p("imgContent") == null ? "" : r.p("imgContent")));
			return Backend.text("1");
		}
		if (name.equals("addComment.htm")) {
			Post p = post(r.i("sharedId", -1));
			String text = r.p("commentTxt");
			if (p == null || text == null || r.p("replyPerson") == null) {
				return Backend.text("0");
			}
			p.comments.add(new Comment(nextComment++, text, r.p("replyPerson"), Backend.now(), r.p("imgComment") == null ? "" : r.p("imgComment")));
			return Backend.text("1");
		}
		if (name.equals("favour.htm")) {
			// 1 new favour, 2 already favoured by this user, 0 no such post or no user
			Post p = post(r.i("id", -1));
			String user = r.p("userid");
			if (p == null || user == null || user.length() == 0 || user.equals("null")) {
				return Backend.text("0");
			}
			return Backend.text(p.favours.add(user) ? "1" : "2");
		}
		if (name.equals("delShared.htm")) {
			Post p = post(r.i("id", -1));
			return Backend.text(p != null && posts.remove(p) ? "1" : "0");
		}
		if (name.equals("delComment.htm")) {
			int id = r.i("id", -1);
			for (Post p : posts) {
				for (Comment c : p.comments) {
					if (c.id == id) {
						p.comments.remove(c);
						return Backend.text("1");
					}
				}
			}
			return Backend.text("0");
		}
		if (name.equals("imageUpload.htm")) {
			// multipart field "file"; the answer is the name the picture is served under
			byte[] data = r.files.get("file");
			if (data == null || data.length == 0) {
				return new Backend.Reply(400, "text/plain; charset=UTF-8", new byte[0]);
			}
			String file = r.fileNames.get("file").toLowerCase();
			String ext = file.endsWith(".png") ? ".png" : file.endsWith(".gif") ? ".gif" : ".jpg";
			String stored = Backend.day(0, "yyyyMMddHHmmss") + "_" + nextImage++ + ext;
			images.put(stored, data);
			return Backend.text(stored);
		}
		if (name.equals("userPicUpload.htm")) {
			// multipart fields "userid" and "file"; served at outfile/userPic/<userid>.jpg
			byte[] data = r.files.get("file");
			String user = r.p("userid");
			if (data == null || data.length == 0 || user == null || user.length() == 0) {
				return new Backend.Reply(400, "text/plain; charset=UTF-8", new byte[0]);
			}
			avatars.put(user + ".jpg", data);
			return Backend.text(user + ".jpg");
		}
		return null;
	}

	private Post post(int id) {
		for (Post p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private static String type(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
	}
}
