package com.telletor.customview;

/**
 * Pattern state
 */
public enum PatternState {

	/**
	 * Correct pattern
	 */
	Correct,

	/**
	 * Animation
	 */
	Animate,

	/**
	 * Wrong pattern
	 */
	Wrong;
}
