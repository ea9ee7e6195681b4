/*
 * Tracks every live screen in one static stack, so any code can reach the top screen, finish
 * screens or hide the keyboard. Screens push themselves on creation and are removed when finished.
 * Because all state is static, every caller sees the same stack, whichever instance it holds.
 */
package com.huawei.colorband.af500;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Stack;

public class ActManger {
	private static ActManger actManger;
	/**
	 * Ordered oldest at the bottom to newest at the top. It is shared process-wide.
	 */
	private static Stack<Activity> actStack = new Stack<Activity>();

	private ActManger() {
	}

	/**
	 * Creates the manager on the first call and returns that same object afterwards.
	 */
	public static ActManger getInstance() {
		if (actManger == null) {
			actManger = new ActManger();
		}
		return actManger;
	}

	public void addAct(Activity act) {
		actStack.add(act);
	}

	public void removeAct(Activity act) {
		actStack.remove(act);
	}

	public Activity getCurAct() {
		return actStack.size() > 0 ? actStack.lastElement() : null;
	}

	public void finishAct() {
		// lastElement throws NoSuchElementException when the stack is empty.
		finishAct(actStack.lastElement());
	}

	public void finishAct(Class<?> cls) {
		// iterate over a copy, since matching activities are removed from the stack
		for (Activity act : new ArrayList<Activity>(actStack)) {
			if (act.getClass().equals(cls)) {
				finishAct(act);
			}
		}
	}

	public void finishAct(Activity act) {
		if (act != null) {
			actStack.remove(act);
			// A screen that calls this from its onDestroy is only dropped from the stack.
			if (!act.isDestroyed()) {
				act.finish();
			}
		}
	}

	public void finishAllAct() {
		// Finishes screens oldest first, then empties the stack in one step rather than removing
		// them one by one.
		for (int i = 0; i < actStack.size(); i++) {
			Activity act = actStack.get(i);
			if (act != null) {
				act.finish();
			}
		}
		actStack.clear();
	}

	public void exitApp(Context context) {
		finishAllAct();
	}

	/**
	 * 关闭键盘。
	 *
	 * @param token
	 */
	public void hideKeyboard(View token) {
		if (token == null) {
			// With no view given, falls back to whatever view has focus in the top screen, and
			// does nothing if none does.
			token = actManger.getCurAct().getCurrentFocus();
			if (token == null)
				return;
		}
		InputMethodManager imm = (InputMethodManager) actManger.getCurAct()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static int getActSize() {
		return actStack.size();
	}

	public static boolean isMainActivity() {
		// Matches by class name text, so any class whose name contains MainActivity counts.
		return getInstance() != null && getInstance().getCurAct() != null
				&& getInstance().getCurAct().getClass().toString().contains("MainActivity");
	}

}
