/*
 * Robolectric tests for list adapters and dialog widgets, run on a bare activity with an account
 * logged in before each test. call wraps one API request in a composite request under key k and
 * passes the unwrapped result to a typed callback. get waits on call until a result arrives, bind
 * shows an adapter in a new ListView, and row waits before reading a list child. The tests cover
 * the password dialog, edit items, friend-request rows with accept and paging, game rows, and
 * label rows.
 */
package com.brareno.ui.widget;

import static android.view.View.*;
import static com.brareno.core.internal.request.RequestFactory.*;
import static com.brareno.ui.R.id.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.*;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.request.*;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.*;
import com.brareno.ui.R;
import com.brareno.ui.StandInTest;
import com.brareno.ui.dialog.PasswordInputDiag;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;

public class WidgetsTest extends StandInTest {
	static int TOP1 = pp_profile_dashboard_game_text_top_1, TOP2 = pp_profile_dashboard_game_text_top_2,
			ARROW = pp_profile_dashboard_game_arrow;
	Activity act;
	ListView lv;

	@Before
	public void up() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		login("alice@test", "pw1");
	}

	<T> void call(RequestFactory api, Map<String, Object> p, ApiCallbackAdapter<T> cb) {
		CompositeUrlRequest r = new CompositeUrlRequest(HttpMethod.GET);
		// The key k must match the one read back in onSuccess, which unwraps that single item's
		// result object.
		r.addReqItem(new CompositeReqItem("k", api, p));
		PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
			public void onPrepare() { cb.onPrepare(); }
			public void onSuccess(Map<String, CompositeRespItem> m) { cb.onSuccess((T) m.get("k").getResultObject()); }
		}, r, null);
	}

	<T> T get(RequestFactory api, Object... p) {
		// A one-slot array lets the anonymous callback store the result; a null result would leave
		// await waiting.
		Object[] o = {null};
		call(api, Util.newMap(p), new ApiCallbackAdapter<Object>() {
			public void onSuccess(Object r) { o[0] = r; }
		});
		await(() -> o[0] != null);
		return (T) o[0];
	}

	void bind(ListAdapter a) {
		act.setContentView(lv = new ListView(act));
		lv.setAdapter(a);
	}

	App app(int id) {
		return get(APP_INFO, "app_id", id);
	}

	View row(int i) {
		await(() -> true);
		return lv.getChildAt(i);
	}

	String t(int r, int id) {
		return txt(row(r), id);
	}

	static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int vis(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	@Test
	public void passwordDialog() {
		PasswordInputDiag d = new PasswordInputDiag(act);
		d.show();
		View w = d.getWindow().getDecorView(), top = w.findViewById(top_area);
		EditText et = w.findViewById(passwd_et);
		assertEquals("Enter password", txt(w, title_tv));
		assertEquals("Password", et.getHint());
		// n counts the OK, optional-button, link and cancel callbacks, and each must fire exactly
		// once.
		int[] n = new int[4];
		d.getOkButton().setOnClickListener(v -> n[0]++);
		// Editor action 6 reaches the OK button's listener, as the final count of 1 in n[0] shows.
		et.onEditorAction(6);
		d.setOptionalButton("Opt", v -> n[1]++);
		assertEquals("Opt", txt(w, optional_btn));
		w.findViewById(optional_btn).performClick();
		d.setOptionalLink(R.string.pp_forgot_password, v -> n[2]++);
		TextView link = w.findViewById(optional_link);
		assertEquals("Forgot password?", link.getText().toString());
		// The link text carries one UnderlineSpan from its start.
		assertEquals(1, ((Spanned) link.getText()).getSpans(0, 1, UnderlineSpan.class).length);
		link.performClick();
		ViewGroup c = w.findViewById(content_lo);
		int pad = c.getPaddingLeft();
		d.setTopText("Top");
		assertEquals("Top", txt(top, top_text));
		MarginLayoutParams lp = (MarginLayoutParams) et.getLayoutParams(), tp = (MarginLayoutParams) top.getLayoutParams();
		// After setTopText, the content padding moves onto the edit field's side margins, and the
		// top area has no left margin.
		assertEquals(Arrays.asList(VISIBLE, VISIBLE, 0, pad, pad, 0),
				Arrays.asList(link.getVisibility(), top.getVisibility(), c.getPaddingLeft(), lp.leftMargin, lp.rightMargin, tp.leftMargin));
		d.setOnCancelListener(x -> n[3]++);
		w.findViewById(cancel_btn).performClick();
		await(() -> true);
		assertArrayEquals(new int[] {1, 1, 1, 1}, n);
	}

	@Test
	public void editItem() {
		FrameLayout f = new FrameLayout(act);
		act.setContentView(f);
		act.getLayoutInflater().inflate(R.layout.pp_adult_approve_content, f);
		act.getLayoutInflater().inflate(R.layout.pp_login_content, f);
		PPDialogEditItem name = f.findViewById(pp_name), mail = f.findViewById(login_email_et);
		assertEquals("Name", txt(name, pp_widget_edit_item_label));
		assertEquals(VISIBLE, vis(name, pp_widget_edit_item_label));
		assertEquals("Full name", name.getEdit().getHint());
		assertEquals(16, name.getEdit().getTextSize(), 0.01);
		// The login email item has no label view, unlike the name item.
		assertNull(mail.findViewById(pp_widget_edit_item_label));
		assertEquals("Email", mail.getEdit().getHint());
		mail.performClick();
		assertTrue(mail.getEdit().isFocused());
		mail.getEdit().setText("a@b");
		// The default click listener empties the field, so the text typed just before is gone.
		mail.new DefaultOnClickListener().onClick(mail);
		assertEquals("", mail.getEditVal());
	}

	@Test
	public void friendRequests() {
		PagingList<BasicMember> p = get(FRND_REQUEST_LIST);
		PPFriendRequestAdapter a = new PPFriendRequestAdapter(act);
		// Adding the logged-in member leaves no row for it; row 0 is the first fetched request.
		a.add((BasicMember) PPCore.getInstance().getLoginMember());
		for (BasicMember m : p.getList()) a.add(m);
		a.notifyDataSetChanged();
		bind(a);
		assertEquals("Carol", t(0, TOP1));
		assertEquals("Add friend", t(0, btn_item));
		// Accepting disables the button at once, and the row is removed when the request
		// completes.
		row(0).findViewById(btn_item).performClick();
		assertFalse(a.getView(0, null, lv).findViewById(btn_item).isEnabled());
		await(() -> a.getCount() == 1);
		assertEquals("Erin", t(0, TOP1));
		// The accepted request is added again; this time its accept ends with the row kept and the
		// button enabled.
		a.add(p.getList().get(0));
		a.notifyDataSetChanged();
		row(1).findViewById(btn_item).performClick();
		await(() -> !a.getItem(1).isProcessing());
		assertEquals(2, a.getCount());
		assertTrue(row(1).findViewById(btn_item).isEnabled());
	}

	@Test
	public void games() {
		PPGameAdapter g = new PPGameAdapter(act);
		g.add(app(7));
		g.add(app(10));
		g.notifyDataSetChanged();
		bind(g);
		// Images load after binding. The second app keeps defaultImg and hides its second text
		// line.
		await(() -> row(0).findViewById(pp_profile_dashboard_game_img).getBackground() != g.defaultImg);
		assertEquals("Star Racer", t(0, TOP1));
		assertEquals("Achievements \u00b7 Leaderboard", t(0, TOP2));
		assertEquals("Pebble Stack", t(1, TOP1));
		assertEquals(GONE, vis(row(1), TOP2));
		assertSame(g.defaultImg, row(1).findViewById(pp_profile_dashboard_game_img).getBackground());
		// In the membership adapter only the first app's row shows the arrow; the other row has
		// none and is disabled.
		PPGameAdapterForMemberShipApp m = new PPGameAdapterForMemberShipApp(act);
		m.add(app(9));
		m.add(app(10));
		bind(m);
		assertEquals("Word Quest", t(0, TOP1));
		assertEquals("Achievements", t(0, TOP2));
		assertEquals(VISIBLE, vis(row(0), ARROW));
		assertEquals(GONE, vis(row(1), ARROW));
		assertFalse(row(1).isEnabled());
		m.add(new App());
		View v = m.getView(2, null, lv);
		m.getView(0, v, lv);
		// VISIBLE is 0, so the OR equals VISIBLE only when both lines in the reused view are
		// visible.
		assertEquals(VISIBLE, vis(v, TOP1) | vis(v, TOP2));
	}

	@Test
	public void labels() {
		PPLabelLinkAdapter<PPLabelLinkItem> l = new PPLabelLinkAdapter<>(act);
		l.add(new PPLabelLinkItem(R.string.pp_more));
		bind(l);
		assertEquals("More", t(0, pp_label));
		PPLabelValueAdapter<PPLabelValueItem> v = new PPLabelValueAdapter<>(act);
		v.add(new PPLabelValueItem("Rank", "2"));
		bind(v);
		assertEquals("Rank 2", t(0, pp_label) + " " + t(0, pp_value));
	}

	@Test
	public void paging() {
		// A first page of size 1 gives one item and a next-page param, so the list also shows a
		// more row at position 1.
		PagingList<BasicMember> p = get(FRND_REQUEST_LIST, "start", 0, "size", 1);
		List<PagingParam> asked = new ArrayList<>();
		PPFriendRequestAdapter a = new PPFriendRequestAdapter(act);
		a.setOnMoreListener(n -> {
			asked.add(n);
			call(FRND_REQUEST_LIST, n.toMap(), a.new MoreApiCallback<BasicMember>() {
				public void addItem(List<BasicMember> l) {
					for (BasicMember m : l) a.add(m);
				}
			});
		});
		a.add(p.getList().get(0));
		a.setPagingParam(p.nextPageParam());
		bind(a);
		View more = row(1);
		// Removing the only item makes the adapter ask for more from start 0.
		a.remove(a.getItem(0));
		assertEquals(0, asked.get(0).start);
		await(() -> a.getItemCount() == 1);
		assertEquals("Carol", t(0, TOP1));
		more.performClick();
		// The second click while loading is ignored: only two requests are made in all, the second
		// from start 1.
		more.performClick();
		assertEquals(2, asked.size());
		assertEquals(1, asked.get(1).start);
		assertEquals(VISIBLE, vis(more, pp_dashboard_sub_more_loading));
		await(() -> a.getItemCount() == 2);
		assertEquals("Erin", t(1, TOP1));
		// Both members are shown and no more row remains.
		assertEquals(2, lv.getChildCount());
		// A PagingParam built with 1000 brings back the extra row (3 in all), and one built with
		// 1001 removes it (2).
		a.setPagingParam(new PagingParam(1000));
		assertEquals(3, a.getCount());
		a.setPagingParam(new PagingParam(1001));
		assertEquals(2, a.getCount());
	}
}
