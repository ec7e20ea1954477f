/*
 * Each constant carries an int that SwipyRefreshLayout passes to its listener: TOP is 0 and BOTTOM
 * is 1.
 */
package com.dalririo.tpo.view.SwipeRefreshLayout;

/**
 * Which pulls a SwipyRefreshLayout answers: down at the top, up at the bottom, or both.
 */
public enum SwipyRefreshLayoutDirection {
	TOP(0), BOTTOM(1), BOTH(2);

	private final int mValue;

	SwipyRefreshLayoutDirection(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
