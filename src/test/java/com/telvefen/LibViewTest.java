/*
 * Drives the library's view classes inside a Robolectric activity with native graphics, so text
 * measurement and bitmap pixels are real. The tests cover ViewAndDataSync binding form rows by row
 * id and saving them to a file, and the square and circular image views' measuring and drawing.
 * They also cover line breaking and horizontal gravity in the text views, the dialog and popup
 * helpers, and ImagePagerAdapter with ViewPageDots kept in step by a page-change listener. Measure
 * specs are built directly, so each view is measured under exact, at-most or unspecified limits.
 */
package com.telvefen;

import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.graphics.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import com.telvefen.os.dialog.*;
import com.telvefen.os.view.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** Jobs 32 and 24 (pager): form sync, custom views, dialogs, the image pager with its dots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibViewTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * At most 500 px, used for the side that a square view does not take its size from.
	 */
	private static final int AT_MOST = makeMeasureSpec(500, MeasureSpec.AT_MOST);
	private static final int FREE = makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	private static int exactly(int i) {
		return makeMeasureSpec(i, MeasureSpec.EXACTLY);
	}

	/**
	 * Builds one form row: a LinearLayout with the row id, holding a TextView with id tv_1
	 * followed by the input with the given id. The sync object is registered with the row id only.
	 */
	private void row(ViewGroup root, int iId, View input, int iInputId) {
		LinearLayout row = new LinearLayout(act);
		row.setId(iId);
		TextView tv = new TextView(act);
		tv.setId(R.id.tv_1);
		row.addView(tv);
		input.setId(iInputId);
		row.addView(input);
		root.addView(row);
	}

	@Test
	public void formRowsAreCheckedSavedAndLoadedBack() {
		LinearLayout root = new LinearLayout(act);
		EditText et = new EditText(act);
		row(root, 101, et, R.id.et_1);
		RadioGroup rg = new RadioGroup(act);
		rg.addView(new View(act)); // a divider: indexes count RadioButtons only
		for (int i = 0; i < 3; i++) rg.addView(new RadioButton(act));
		row(root, 102, rg, R.id.rg_1);
		Spinner sp = new Spinner(act);
		row(root, 103, sp, R.id.sp_1);
		List<String> lsErr = new ArrayList<>();
		ViewAndDataSync sync = new ViewAndDataSync(root) {
			protected void onCheckError(String s) { lsErr.add(s); }
		};
		sync.addTextEdit(101, "金额");
		sync.addRadioGroup(102, "利率", new ArrayList<>(Arrays.asList("", "6%", "12%", "24%"))); // labels by child
		sync.addSpinner(103, "用途", new ArrayList<>(Arrays.asList("a", "b", "c")));
		// An empty edit fails, and the label passed to addTextEdit is prefixed to the message.
		assertFalse(sync.checkEdit(101));
		assertEquals(Arrays.asList("金额:不能为空"), lsErr);
		assertEquals(-1, sync.getSelectIndex(102)); // nothing checked is not the first button

		sync.setViewText(101, " 2000 ");
		sync.setRadioGroup(102, 2);
		sp.setSelection(1);
		assertTrue(sync.checkEdit(101));
		// ViewAction.getEditText returns the trimmed text, while getViewText further down returns
		// it as typed. An empty edit makes getEditText return null.
		assertEquals("2000", ViewAction.getEditText(root, R.id.et_1));
		// RadioButton index 2 is child 3, after the divider, so its label is list entry 3, "24%".
		assertEquals("24%", ViewAction.getRadioButton(rg, 2).getText().toString());
		String sFile = new File(act.getCacheDir(), "form.dat").getPath();
		sync.save(sFile);

		sync.setViewText(101, "");
		sync.setRadioGroup(102, 0);
		sp.setSelection(0);
		assertNull(ViewAction.getEditText(et));
		// Loading after the fields were cleared brings back the saved text, radio index and
		// spinner position.
		sync.load(sFile);
		assertEquals(" 2000 ", sync.getViewText(101));
		assertEquals(2, sync.getSelectIndex(102));
		assertEquals(1, sync.getSelectIndex(103));
	}

	@Test
	public void squareViewsTakeOneSideAndCircleDrawsInsideIt() {
		CircleImageView civ = new CircleImageView(act);
		ImageView[] views = { civ, new SquareWidthImageView(act), new SquareImageView(act), new SquareHeightImageView(act) };
		for (int i = 0; i < views.length; i++) {
			// The circle and square-width views take their size from the width; the other two take
			// it from the height.
			if (i < 2) views[i].measure(exactly(90), AT_MOST);
			else views[i].measure(AT_MOST, exactly(90));
			assertEquals(90, views[i].getMeasuredWidth());
			assertEquals(90, views[i].getMeasuredHeight());
			// at most 500 on the side that sizes it, with no image: still square
			if (i < 2) views[i].measure(AT_MOST, FREE);
			else views[i].measure(FREE, AT_MOST);
			assertEquals(500, views[i].getMeasuredWidth());
			assertEquals(500, views[i].getMeasuredHeight());
		}
		Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(0xFFFF0000);
		civ.setImageBitmap(src);
		// The 200 × 100 red bitmap drawn into 100 × 100: (50, 2) lies 48 px from the centre,
		// inside the circle, while the corner (3, 3) lies about 66 px away, outside the 50 px
		// radius, and stays transparent.
		civ.layout(0, 0, 100, 100);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		civ.draw(new Canvas(out));
		assertEquals(0xFFFF0000, out.getPixel(50, 50));
		assertEquals(0xFFFF0000, out.getPixel(50, 2));
		assertEquals(0, out.getPixel(3, 3));
		// cleared, or never given an image: every later draw paints nothing
		civ.setImageDrawable(null);
		CircleImageView empty = new CircleImageView(act);
		empty.layout(0, 0, 100, 100);
		for (ImageView iv : new ImageView[] { civ, empty }) for (int i = 0; i < 2; i++) {
			out.eraseColor(0);
			iv.draw(new Canvas(out));
			assertEquals(0, out.getPixel(50, 50));
		}
	}

	@Test
	public void textViewsBreakLinesToTheirSize() throws Exception {
		String sLong = new String(new char[200]).replace("\0", "m");
		EnFixedSizeTextView fixed = new EnFixedSizeTextView(act);
		// Before layout there is no room, so setText returns 0. The return value counts the
		// characters that fit: "ab\ncd" returns all 5, newline included.
		assertEquals(0, fixed.setText("abc"));
		int iLine = fixed.getLineHeight();
		fixed.layout(0, 0, 100, iLine * 3);
		assertEquals(5, fixed.setText("ab\ncd"));
		int n3 = fixed.setText(sLong);
		fixed.layout(0, 0, 100, iLine * 6);
		int n6 = fixed.setText(sLong);
		// The 200 m's do not fit in 3 lines. n3 is a multiple of 3, and doubling the height
		// doubles it, so every line holds the same number of characters.
		assertTrue(n3 + " " + n6, n3 > 0 && n3 % 3 == 0 && n6 == 2 * n3);

		// A wrap_content TextView of a compiled layout, as inflation would pass it
		XmlResourceParser xml = act.getResources().getLayout(R.layout.activity_about);
		// Advances the compiled layout's parser to the first TextView start tag, so the
		// constructor reads that tag's attributes.
		while (!(xml.next() == XmlPullParser.START_TAG && xml.getName().equals("TextView"))) { }
		EnWrapContentTextView wrap = new EnWrapContentTextView(act, xml);
		// -1 is match_parent for the width and -2 is wrap_content for the height.
		wrap.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		wrap.setText("m");
		wrap.measure(exactly(300), FREE);
		int h1 = wrap.getMeasuredHeight();
		wrap.layout(0, 0, 300, h1);
		wrap.setText(sLong);
		wrap.measure(exactly(300), FREE);
		// The expected line count is ceiling division of 200 by characters per line. For example,
		// if "m" measured 10.3 px and padding were 0, then 300 / 11 = 27 per line and 8 lines,
		// giving a height of one line's height plus 7 line heights.
		int iPerLine = (300 - wrap.getPaddingLeft() - wrap.getPaddingRight()) / (int) Math.ceil(wrap.getPaint().measureText("m"));
		int iLines = (200 + iPerLine - 1) / iPerLine;
		assertEquals(h1 + (iLines - 1) * wrap.getLineHeight(), wrap.getMeasuredHeight());
		wrap.layout(0, 0, 300, wrap.getMeasuredHeight());
		assertEquals(iLines, wrap.getShowLineCount());
		// its first layout in a window, the long text already set, shows every line
		EnWrapContentTextView first = new EnWrapContentTextView(act, xml);
		first.setText(sLong);
		LinearLayout box = new LinearLayout(act);
		box.addView(first, new LinearLayout.LayoutParams(300, -2));
		act.setContentView(box);
		shadowOf(Looper.getMainLooper()).idle();
		// Laid out in a window at the same 300 px width, it must reach the height measured for the
		// long text above.
		assertEquals(wrap.getMeasuredHeight(), first.getHeight());

		ReadView rv = new ReadView(act);
		rv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		rv.setText(sLong);
		rv.measure(exactly(100), exactly(iLine * 3));
		rv.layout(0, 0, 100, iLine * 3);
		String sShown = rv.getText().toString();
		// ReadView keeps only as much of the text as fits in three lines, so some of the 200
		// characters are left out.
		assertTrue(sShown, sShown.length() > 0 && sShown.length() < 200);
		// A second measure and layout at the same size must keep exactly the same text.
		rv.measure(exactly(100), exactly(iLine * 3));
		rv.layout(0, 0, 100, iLine * 3);
		assertEquals(sShown, rv.getText().toString());
		assertTrue(rv.getLayout().getLineBottom(rv.getLineCount() - 1) <= iLine * 3);
	}

	/** The leftmost column with ink when the view draws at 200 x 100 */
	private int leftInk(TextView tv, int iGravity) {
		tv.setGravity(iGravity);
		tv.measure(exactly(200), exactly(100));
		tv.layout(0, 0, 200, 100);
		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		tv.draw(new Canvas(bmp));
		// Scans columns from the left, each from top to bottom; -1 means nothing was drawn.
		for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) if (bmp.getPixel(x, y) != 0) return x;
		return -1;
	}

	@Test
	public void textViewsAlignByHorizontalGravity() {
		EnFixedSizeTextView fixed = new EnFixedSizeTextView(act);
		// The fixed view is laid out before setText because text set with no size fits nothing.
		fixed.layout(0, 0, 200, 100);
		fixed.setText("mm");
		EnWrapContentTextView wrap = new EnWrapContentTextView(act);
		wrap.setText("mm");
		for (TextView tv : new TextView[] { fixed, wrap }) {
			int iLeft = leftInk(tv, Gravity.LEFT | Gravity.TOP), iCentre = leftInk(tv, Gravity.CENTER_HORIZONTAL);
			// In 200 px, left-aligned ink starts below 20 and centred "mm" starts between 60 and
			// 100.
			assertTrue(iLeft + " " + iCentre, iLeft >= 0 && iLeft < 20 && iCentre > 60 && iCentre < 100);
			assertTrue(leftInk(tv, Gravity.RIGHT | Gravity.CENTER_VERTICAL) > 150);
		}
	}

	@Test
	public void dialogsAndPopupsShowReplaceAndClose() {
		int iWidth = act.getResources().getDisplayMetrics().widthPixels;
		CustomDialog cd = new CustomDialog();
		cd.show(act, android.R.layout.simple_list_item_1);
		Dialog d1 = ShadowDialog.getLatestDialog();
		// CustomDialog sets its window to 9/10 of the screen width, and showing a second one
		// closes the first.
		assertEquals(iWidth * 9 / 10, d1.getWindow().getAttributes().width);
		cd.show(act, new TextView(act));
		assertFalse(d1.isShowing());
		// SelfDialog uses 4/5 of the screen width instead.
		assertEquals(iWidth * 4 / 5, SelfDialog.create(act, new TextView(act)).getWindow().getAttributes().width);

		List<String> ls = new ArrayList<>();
		ShowDlgAction sda = new ShowDlgAction(act);
		sda.showInfoDialogConfirmOrCancel("标题", "确认?", (d, w) -> ls.add("ok"), (d, w) -> ls.add("cancel"));
		AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only the negative button's listener runs.
		ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("cancel"), ls);

		SplashDialog splash = new SplashDialog() {
			public void onDismiss() { ls.add("closed"); }
		};
		splash.show(act, android.R.layout.simple_list_item_1, 1000);
		Dialog ds = ShadowDialog.getLatestDialog();
		// The splash is still showing at 999 ms and closes at exactly 1000 ms, which calls
		// onDismiss.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(ds.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(ds.isShowing());
		splash.show(act, android.R.layout.simple_list_item_1, 1000);
		// cancel closes the second splash early. The list ends with a single "closed", so neither
		// cancel nor the pending timer calls onDismiss again.
		splash.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("cancel", "closed"), ls);

		EnPopWindow pop = new EnPopWindow();
		pop.show(act, new TextView(act), act.findViewById(android.R.id.content));
		assertFalse(pop.isDismiss());
		pop.dismiss();
		assertTrue(pop.isDismiss());
	}

	@Test
	public void pagerAdapterAddsAndRemovesPagesAndDotsFollow() {
		ViewPager pager = new ViewPager(act);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		View[] pages = { new TextView(act), new TextView(act), new TextView(act) };
		for (View v : pages) adapter.add(v);
		LinearLayout box = new LinearLayout(act), root = new LinearLayout(act);
		ViewPageDots dots = new ViewPageDots(android.R.drawable.star_off, android.R.drawable.star_on);
		// init with 3 and 0 fills box with three dot ImageViews.
		dots.init(box, 3, 0);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int i) { dots.setSelected(i); }
		});
		root.addView(pager, 300, 300);
		root.addView(box);
		act.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		// Jumps without animation. ViewPager's default offscreen limit of 1 keeps pages 1 and 2
		// attached and destroys page 0.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pager, pages[2].getParent());
		assertNull(pages[0].getParent());
		int[] aiRes = new int[3];
		// getCreatedFromResId shows which drawable resource each dot currently displays.
		for (int i = 0; i < 3; i++) aiRes[i] = shadowOf(((ImageView) box.getChildAt(i)).getDrawable()).getCreatedFromResId();
		assertArrayEquals(new int[] { android.R.drawable.star_off, android.R.drawable.star_off, android.R.drawable.star_on }, aiRes);
		// fewer pages after clear: the pager destroys pages 1 and 2 that the list no longer has
		View one = new TextView(act);
		adapter.clear();
		adapter.add(one);
		// ViewPager requires notifyDataSetChanged after its adapter's count changes, before it
		// lays out again.
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pager, one.getParent());
		assertNull(pages[1].getParent());
		assertNull(pages[2].getParent());
	}
}
