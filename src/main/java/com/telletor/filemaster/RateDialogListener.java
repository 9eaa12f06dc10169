package com.telletor.filemaster;

/**
 * Receives the choice made in RateMeMaybeFragment: one call per button, and onCancelled when the
 * dialog is closed with Back.
 */
public interface RateDialogListener {

	void onPositive();

	void onNeutral();

	void onNegative();

	void onCancelled();
}
