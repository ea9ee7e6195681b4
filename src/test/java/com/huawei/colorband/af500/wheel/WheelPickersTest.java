/*
 * Robolectric tests for the wheel pickers. Each picker test fills its wheels from a value string,
 * moves single wheels with setCurrentItem, and reads back the text the picker builds from them.
 * The last test drags a bare cyclic wheel with touch events and checks where it stops and what its
 * change listener reports. Every test gets a fresh activity, added to ActManger before it runs and
 * removed after it.
 */
package com.huawei.colorband.af500.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.XUserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelPickersTest {

	private Activity act;

	@Before
	public void setUp() {
		// The activity is taken through its lifecycle so that each WheelView is built on a real
		// context.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		ActManger.getInstance().addAct(act);
	}

	@After
	public void tearDown() {
		ActManger.getInstance().removeAct(act);
	}

	private WheelView wheel() {
		WheelView wheel = new WheelView(act);
		wheel.setId(View.generateViewId());
		return wheel;
	}

	@Test
	public void birthdayPickerSpellsTheWheelsAndKeepsTheDayInsideFebruary() {
		WheelView year = wheel(), month = wheel(), day = wheel();
		WheelBirthdayPicker picker = new WheelBirthdayPicker(year, month, day);
		picker.initDateTimePicker("2000", "01", "31");
		// Index 100 for "2000" means the year wheel starts at 1900. Month and day indexes are
		// zero-based, so "01" gives 0 and "31" gives 30.
		assertEquals(100, year.getCurrentItem());
		assertEquals(0, month.getCurrentItem());
		assertEquals(30, day.getCurrentItem());
		assertEquals("2000-01-31", picker.getTime());

		// The day wheel still holds index 30, the 31st, so the picker must clamp the day to the
		// last day of the new month.
		month.setCurrentItem(1); // 2000 是闰年：2 月 29 天
		assertEquals("2000-02-29", picker.getTime());

		// With the wheel starting at 1900, index 101 is 2001.
		year.setCurrentItem(101); // 2001 年不是闰年：2 月只有 28 天
		assertEquals("2001-02-28", picker.getTime());
	}

	@Test
	public void heightPickerSwitchesBetweenCentimetresAndFeetInches() {
		WheelView hundred = wheel(), ten = wheel(), units = wheel(), unit = wheel();
		WheelHeightPicker picker = new WheelHeightPicker("cm", hundred, ten, units, unit);
		picker.initDateTimePicker("175");
		// 175 is split into its digits 1, 7 and 5 across the hundreds, tens and units wheels.
		assertEquals(1, hundred.getCurrentItem());
		assertEquals(7, ten.getCurrentItem());
		assertEquals(5, units.getCurrentItem());
		assertEquals("175", picker.getValueString());

		unit.setCurrentItem(0); // 英尺/英寸
		// 175 / 2.54 = 68.9 inches, which rounds to 69, or 5 ft 9 in. The inches are zero-padded
		// to two digits; truncating instead would give 5'08".
		assertEquals("5'09\"", picker.getValueString());
		unit.setCurrentItem(1); // 厘米
		// Switching back must give exactly 175, so the centimetre value survives the round trip
		// through feet and inches.
		assertEquals("175", picker.getValueString());
	}

	@Test
	public void weightPickerConvertsBetweenKilogramsAndPoundsAndStoresTheUnit() {
		WheelView hundred = wheel(), ten = wheel(), units = wheel(), unit = wheel();
		WheelWeightPicker picker = new WheelWeightPicker("kg", hundred, ten, units, unit);
		picker.initDateTimePicker("70");
		assertEquals(0, hundred.getCurrentItem());
		assertEquals(7, ten.getCurrentItem());
		assertEquals("70", picker.getValueString());

		unit.setCurrentItem(0); // 磅
		// 70 kg × 2.2046 = 154.3 lb, shown as the whole number 154.
		assertEquals("154", picker.getValueString());
		// The unit choice also lands in XUserManage's static state, so each switch is checked
		// there as well as in the string.
		assertTrue(XUserManage.isBls());
		unit.setCurrentItem(1); // 公斤
		assertEquals("70", picker.getValueString());
		assertFalse(XUserManage.isBls());
	}

	@Test
	public void draggingACyclicWheelDownFromItsFirstItemWrapsToTheEnd() {
		WheelView wheel = wheel();
		wheel.setAdapter(new NumericWheelAdapter(0, 9));
		wheel.setCyclic(true);
		List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[] { oldValue, newValue }));
		// 5 个可见项、高 500：每项 100 像素
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		// The layout matches the exact measure specs, so each of the five rows is 100 px high.
		wheel.layout(0, 0, 100, 500);

		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 120, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, 320, 0));
		// The drag runs from y=100 to y=320, 220 px downward. The second move happens after a
		// short first step. The finger lifts at the point of the last move, long after it, so the
		// wheel settles without a fling.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_UP, 50, 320, 0));

		// 220 px / 100 px = 2.2 rows back from item 0. On a cyclic 0..9 wheel this wraps past 9 to
		// 8, and the extra 0.2 row snaps back.
		assertEquals(8, wheel.getCurrentItem());
		assertEquals(1, changes.size());
		// The listener reports one net change, 0 to 8, not a step through 9.
		assertArrayEquals(new int[] { 0, 8 }, changes.get(0));
	}
}
