package com.zentavan.soft.stock;

import static com.zentavan.soft.stock.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.ui.ChatActivity;
import com.zentavan.soft.stock.ui.DoSharedActivity;
import com.zentavan.soft.stock.ui.ImagePriviewActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.SharedCommentActivity;

/**
 * Community and chat jobs from the app's start: feed, post, comments, image preview, avatar,
 * contacts and chat, emoji. The backend is reseeded before each test (24 posts, ids 1..24).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	/**
	 * A second account, used to log in for the chat tests and as the "other user" who posts to the
	 * feed.
	 */
	private static final String BASIC = "13900139002";
	private static final String BASIC_PWD = "ln123456";

	/**
	 * Set in setUp; the tests use it to expire sessions and to post contact messages.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppFlow.servers();
		// Each test starts from the same seeded data, so fixed row indexes such as post id 22 at
		// row 2 stay valid.
		backend.reset();
	}

	@After
	public void tearDown() {
		// Without this, AppFlow's static lists would keep this test's activities and
		// StockServices, and its Volley queue would carry over into the next test.
		AppFlow.finish();
	}

	@Test
	public void feedPagesReloadsAndLightsTheNewPostDot() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		View dot = main.findViewById(R.id.ivNewShared);
		// The new-post dot has to light before the feed is opened, because opening the feed must
		// clear it.
		AppFlow.waitFor(shows(dot));
		ListView lv = feed(main);
		assertEquals(View.GONE, dot.getVisibility());
		// The first page holds 20 of the 24 seeded posts.
		assertEquals(20, items(lv).getCount());

		// Dragging up at the end loads the next page: 20 + the 4 left = 24.
		pull(lv, false);
		AppFlow.waitFor(counts(items(lv), 24));

		// The post comes from another account, so only a reload can show it, and it must land at
		// the top.
		post(BASIC, "新帖：明天看好大盘");
		pull(lv, true);
		AppFlow.waitFor(reads(lv, 0, R.id.tv_subject, "新帖：明天看好大盘"));
		AppFlow.waitFor(shows(dot));
		// A reload replaces the list rather than appending, so the count falls back from 24 to 20.
		assertEquals(20, items(lv).getCount());
	}

	@Test
	public void postWithPickedImageShowsInTheFeed() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView lv = feed(main);
		AppFlow.click(main, R.id.title_search);
		DoSharedActivity doShared = AppFlow.next(DoSharedActivity.class);
		// first a gallery entry whose media row is gone: its upload fails and the screen stays
		Uri gone = Uri.parse("content://media/external/images/media/404");
		// An empty RoboCursor means the content resolver finds no row for this URI.
		shadowOf(doShared.getContentResolver()).setCursor(gone, new RoboCursor());
		AppFlow.click(doShared, R.id.btn_doSharedImg);
		pick(doShared, gone);
		AppFlow.waitForToast("图片上传失败！");
		AppFlow.click(doShared, R.id.btn_doSharedImg);
		pick(doShared, Uri.fromFile(picture(40, 30, Color.GREEN)));
		AppFlow.waitFor(shows(doShared.findViewById(R.id.iv_previewSharedImg)));
		AppFlow.type(doShared, R.id.et_shared, "带图的帖子");
		AppFlow.click(doShared, R.id.title_search);
		// A successful send closes the composer, and the new post must then lead the feed.
		AppFlow.waitFor(finishing(doShared));

		AppFlow.waitFor(reads(lv, 0, R.id.tv_subject, "带图的帖子"));
		AppFlow.waitFor(painted((ImageView) row(lv, 0).findViewById(R.id.iv_sharedImg), Color.GREEN));
	}

	@Test
	public void feedLikesOncePerUserAndDeletesOwnPost() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView lv = feed(main);
		// the second post (id 23) is not yet liked by the user
		int likes = Integer.parseInt(text(row(lv, 1), R.id.tv_favourNum).replaceAll("\\D", ""));
		row(lv, 1).findViewById(R.id.tv_favourNum).performClick();
		AppFlow.waitFor(reads(lv, 1, R.id.tv_favourNum, "赞(" + (likes + 1) + ")"));
		// A second tap by the same user must be refused and must leave the count unchanged.
		row(lv, 1).findViewById(R.id.tv_favourNum).performClick();
		AppFlow.waitForToast("已经赞过了");
		assertEquals("赞(" + (likes + 1) + ")", text(row(lv, 1), R.id.tv_favourNum));

		// the third post (id 22) is the user's own: only it offers 删除
		assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.tv_del).getVisibility());
		String own = text(row(lv, 2), R.id.tv_subject);
		row(lv, 2).findViewById(R.id.tv_del).performClick();
		AppFlow.waitForToast("删除成功");
		// The row goes from the local list at once, 20 → 19, before any reload.
		assertEquals(19, items(lv).getCount());
		pull(lv, true);
		// The reload refills the page from the 23 posts that are left.
		AppFlow.waitFor(counts(items(lv), 20));
		for (int i = 0; i < 20; i++) {
			assertTrue(!own.equals(((SharedModel) items(lv).getItem(i)).getSubject()));
		}
	}

	@Test
	public void deletingAPostAlreadyGoneShowsTheFailure() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView lv = feed(main);
		// the user's own post (id 22) is deleted on another device first
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080/shared/delShared.htm").openConnection();
		// A raw form body posted straight to the backend, outside the app.
		conn.setDoOutput(true);
		conn.getOutputStream().write("id=22".getBytes("UTF-8"));
		assertEquals(200, conn.getResponseCode());
		// The row is still listed because the feed was not reloaded after the delete on the other
		// device.
		row(lv, 2).findViewById(R.id.tv_del).performClick();
		AppFlow.waitForToast("删除失败");
		assertEquals(20, items(lv).getCount());
	}

	@Test
	public void commentsListAddAndDeleteOwn() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView lv = feed(main);
		String subject = text(row(lv, 0), R.id.tv_subject);
		// ListView position 1 is adapter item 0, since the pull-to-refresh header takes position
		// 0.
		lv.performItemClick(row(lv, 0), 1, 0);
		SharedCommentActivity comments = AppFlow.next(SharedCommentActivity.class);
		ListView cl = ((PullToRefreshListView) comments.findViewById(R.id.lv_shared)).getRefreshableView();
		// the post itself, then its two comments
		AppFlow.waitFor(counts(items(cl), 3));
		assertEquals(subject, text(row(cl, 0), R.id.tv_subject));

		AppFlow.click(comments, R.id.title_search);
		DoSharedActivity doShared = AppFlow.next(DoSharedActivity.class);
		// The same composer screen is reused for comments, with its own title.
		assertEquals("发表评论", ((TextView) doShared.findViewById(R.id.tv_title)).getText().toString());
		AppFlow.type(doShared, R.id.et_shared, "说得好");
		AppFlow.click(doShared, R.id.title_search);
		AppFlow.waitFor(counts(items(cl), 4));
		// The new comment is placed at row 1, straight after the post itself at row 0.
		assertEquals("说得好", text(row(cl, 1), R.id.tv_subject));
		// The feed list still belongs to the main screen; a reload there shows the comment count,
		// 2 seeded + 1 = 3.
		pull(lv, true);
		AppFlow.waitFor(reads(lv, 0, R.id.tv_commentNum, "评论(3)"));

		// Only the user's own comment is deleted, so the count goes back to 2.
		row(cl, 1).findViewById(R.id.tv_del).performClick();
		AppFlow.waitFor(counts(items(cl), 3));
		pull(lv, true);
		AppFlow.waitFor(reads(lv, 0, R.id.tv_commentNum, "评论(2)"));
	}

	@Test
	public void postImageOpensThePreview() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		ListView lv = feed(main);
		// post id 21 carries a seeded 320x200 picture
		row(lv, 3).findViewById(R.id.iv_sharedImg).performClick();
		ImagePriviewActivity preview = AppFlow.next(ImagePriviewActivity.class);
		ImageView image = (ImageView) preview.findViewById(R.id.iv_ImagePriview);
		// Waits for a bitmap exactly 320 pixels wide, the seeded picture's width.
		AppFlow.waitFor(loaded(image, 320));
		AppFlow.click(preview, R.id.iv_ImagePriview);
		// A tap on the preview image must close the preview.
		assertTrue(preview.isFinishing());
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		AppFlow.click(main, R.id.lv_tab6);
		// the user looks before tapping: the head's first load (none on the server yet) ends
		ImageView head = (ImageView) main.findViewById(R.id.ivUserHead);
		Drawable first = head.getDrawable();
		// Polls at most 20 times, about 100 ms of looper time each, until the drawable changes; it
		// goes on even if it never changes.
		for (int i = 0; i < 20 && head.getDrawable() == first; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		AppFlow.click(main, R.id.ivUserHead);
		// a gallery that crops is installed
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "com.android.gallery3d";
		cropper.activityInfo.name = "com.android.gallery3d.filtershow.crop.CropActivity";
		// Registers a crop activity for this intent, so the app finds a handler when it asks for
		// one.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/bmp"), cropper);
		File picked = picture(200, 200, Color.RED);
		pick(main, Uri.fromFile(picked));
		// After the pick, the app must go on to launch the crop for a result.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop result carries the cropped bitmap in the "data" extra.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppFlow.waitForToast("头像上传成功");
		// Checked with no wait, since the upload-success toast has already shown.
		assertTrue(painted(head, Color.RED).call());
		// the user's own picture stays in the gallery
		assertTrue(picked.exists());

		// the feed loads the user's head from the server beside the user's own post (id 22)
		ListView lv = feed(main);
		// Row 2 is the user's own post 22; its avatar must come from the server with the new red
		// head.
		AppFlow.waitFor(painted((ImageView) row(lv, 2).findViewById(R.id.iv_UserPic), Color.RED));
	}

	@Test
	public void chatSendsAndThePollBringsTheContactsAnswer() throws Exception {
		MainActivity main = AppFlow.loginToMain(BASIC, BASIC_PWD);
		ChatActivity chat = openChat(main, 0);
		// send() does not run the looper, so the message can be checked before any reply or status
		// change.
		ListView lv = send(chat, "601318 怎么看");
		// listed at once, while it is being sent
		assertEquals("601318 怎么看", message(lv, 0).getContent());
		// Status 1 is the state the send reaches once the server accepts it.
		AppFlow.waitFor(status(lv, 0, 1));
		AppFlow.waitFor(counts(lv.getAdapter(), 2));
		// The contact's answer echoes the text and adds a quote from the quote server, so only its
		// start is fixed.
		assertTrue(message(lv, 1).getContent().startsWith("收到: 601318 怎么看；中国平安(601318) 现价 "));
	}

	@Test
	public void sendFailsWhenRefusedAndResendsAfterTheSessionExpired() throws Exception {
		MainActivity main = AppFlow.loginToMain(BASIC, BASIC_PWD);
		ChatActivity chat = openChat(main, 0);
		// blank text leaves the app and the server refuses it
		ListView lv = send(chat, "   ");
		// A refused send ends in status -1 for that message.
		AppFlow.waitFor(status(lv, 0, -1));
		backend.expireSessions();
		// With every session expired, this send must still end in status 1 at index 1.
		send(chat, "在吗");
		AppFlow.waitFor(status(lv, 1, 1));
	}

	@Test
	public void contactMessageArrivesByPollWithUnreadCountBadgeAndNotification() throws Exception {
		MainActivity main = AppFlow.loginToMain(BASIC, BASIC_PWD);
		// the login's server alert (the account's seeded one) is notified first
		AppFlow.waitForNotification("1条预警信息");
		AppFlow.click(main, R.id.lv_tab5);
		final ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
		// Puts a message from contact 0 to this account on the server; the app's poll has to pick
		// it up.
		backend.postMessage(BASIC, 0, "早盘提示：关注银行板块");
		AppFlow.waitFor(shows(main.findViewById(R.id.ivNewMsg)));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(contacts.getChildAt(0), R.id.tv_newMsgNum).equals("1");
			}
		});
		assertEquals("早盘提示：关注银行板块", text(contacts.getChildAt(0), R.id.tv_lastMsg));
		AppFlow.waitForNotification("早盘提示：关注银行板块");

		// Opening the contact must show the polled message as the chat's first entry.
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		ChatActivity chat = AppFlow.next(ChatActivity.class);
		assertEquals("早盘提示：关注银行板块", message((ListView) chat.findViewById(R.id.lv_chat), 0).getContent());
	}

	@Test
	public void facesArePickedSentAndDrawnInChatAndContacts() throws Exception {
		MainActivity main = AppFlow.loginToMain();
		AppFlow.waitFor(new Callable<Boolean>() {
			// Waits until the app has set AccessToken.chat_fc before opening the chat.
			public Boolean call() {
				return AccessToken.chat_fc;
			}
		});
		// 我的投顾 opens for the user's products
		ChatActivity chat = openChat(main, 2);
		AppFlow.click(chat, R.id.btnFace);
		GridView faces = (GridView) chat.findViewById(R.id.gvFace);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// Grid position 4 is the fifth face, which the app writes into the input as "[em_5]".
		faces.performItemClick(null, 4, 4);
		assertEquals("[em_5]", ((TextView) chat.findViewById(R.id.et_msg)).getText().toString());
		AppFlow.click(chat, R.id.btn_send);
		ListView lv = (ListView) chat.findViewById(R.id.lv_chat);
		// The sent row draws the face as one ImageSpan whose source is the drawable id.
		assertEquals(R.drawable.em_5, face(lv.getChildAt(0)));

		final ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The contacts list's row 2 must then show the same face as its last message.
				return face(contacts.getChildAt(2)) == R.drawable.em_5;
			}
		});
	}

	// ---- helpers ----

	private static ChatActivity openChat(MainActivity main, int contact) throws Exception {
		AppFlow.click(main, R.id.lv_tab5);
		ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
		// The list position passed to performItemClick is the contact index, since this list has
		// no header.
		contacts.performItemClick(contacts.getChildAt(contact), contact, 0);
		ChatActivity chat = AppFlow.next(ChatActivity.class);
		// the bound MainService connects
		ShadowLooper.idleMainLooper();
		return chat;
	}

	/** Types and sends without running the main looper. */
	private static ListView send(ChatActivity chat, String text) {
		AppFlow.type(chat, R.id.et_msg, text);
		chat.findViewById(R.id.btn_send).performClick();
		return (ListView) chat.findViewById(R.id.lv_chat);
	}

	private static MessageModel message(ListView lv, int index) {
		return (MessageModel) lv.getAdapter().getItem(index);
	}

	private static Callable<Boolean> status(final ListView lv, final int index, final int status) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return message(lv, index).getStatus() == status;
			}
		};
	}

	/** The drawable id of the one face drawn in a chat or contact row, 0 if none. */
	private static int face(View row) {
		// Chat rows carry tv_content and contact rows tv_lastMsg; the one present is read.
		TextView tv = (TextView) row.findViewById(row.findViewById(R.id.tv_content) != null ? R.id.tv_content : R.id.tv_lastMsg);
		CharSequence text = tv.getText();
		ImageSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0];
		// Exactly one ImageSpan counts as a face; zero or several give 0.
		return spans.length == 1 ? Integer.parseInt(spans[0].getSource()) : 0;
	}

	/** Opens the 消息 tab and returns its list once the first page is in. */
	private static ListView feed(MainActivity main) throws Exception {
		// Waits until the first page of 20 posts has loaded before the list is handed back.
		AppFlow.click(main, R.id.lv_tab4);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_shared)).getRefreshableView();
		AppFlow.waitFor(counts(items(lv), 20));
		return lv;
	}

	private static Adapter items(ListView lv) {
		// Unwraps the header adapter, so counts and items leave out the pull-to-refresh header.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The row view of an adapter index, scrolled into view (the pull-to-refresh header is position 0). */
	private static View row(ListView lv, int index) {
		// Selects the row one past the index to step over the header, then idles so the row view
		// is laid out.
		lv.setSelection(index + 1);
		ShadowLooper.idleMainLooper();
		// Child views are numbered from the first visible position, not from the top of the list.
		return lv.getChildAt(index + 1 - lv.getFirstVisiblePosition());
	}

	/** A finger drag on the list: down from the top reloads, up at the end loads the next page. */
	private static void pull(ListView lv, boolean down) {
		// The pull-to-refresh widget sits two levels above the inner list.
		View ptr = (View) lv.getParent().getParent();
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		// For a pull up, 40 scrolls of 300 px bring the list to its end first.
		for (int i = 0; !down && i < 40; i++) {
			lv.scrollListBy(300);
			ShadowLooper.idleMainLooper();
		}
		long t = SystemClock.uptimeMillis();
		// 60 moves of 10 px make a 600 px drag: from y 20 down to 620, or from y 300 up to -300.
		float y = down ? 20 : 300;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 60; i++) {
			y += down ? 10 : -10;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Another user posts from their own phone. */
	private static void post(String user, String subject) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080/shared/addShared.htm").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// The subject is URL-encoded because it holds Chinese text in a form body.
		out.write(("userid=" + user + "&subject=" + URLEncoder.encode(subject, "UTF-8")).getBytes("UTF-8"));
		out.close();
		assertEquals(200, conn.getResponseCode());
	}

	/** A small picture in the app's storage, as the gallery would hand it over. */
	private static File picture(int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// a gallery picture: outside the app's own folders
		File f = File.createTempFile("pick", ".png");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Answers the activity's pending ACTION_PICK as the gallery does. */
	private static void pick(Activity activity, Uri picture) {
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// Fails if the activity's last pending start for a result was not a gallery pick.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	private static Callable<Boolean> shows(final View v) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == View.VISIBLE;
			}
		};
	}

	private static Callable<Boolean> counts(final Adapter a, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.getCount() == n;
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** The list's row shows this text in the view. */
	private static Callable<Boolean> reads(final ListView lv, final int index, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Checks the count first, so row() is never asked for a row the adapter does not
				// have yet.
				return items(lv).getCount() > index && text(row(lv, index), id).equals(text);
			}
		};
	}

	/** The view shows a decoded picture of this width. */
	private static Callable<Boolean> loaded(final ImageView v, final int width) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = v.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
			}
		};
	}

	/** The view shows a picture whose middle has about this colour (JPEG is lossy). */
	private static Callable<Boolean> painted(final ImageView v, final int color) {
		return new Callable<Boolean>() {
			public Boolean call() {
				if (!(v.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
				Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
				// Samples the centre pixel and sums the three channel gaps; for example green
				// (0,255,0) against (10,240,5) gives 10 + 15 + 5 = 30, under 60, so it passes.
				int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
				return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
						+ Math.abs(Color.blue(p) - Color.blue(color)) < 60;
			}
		};
	}
}
