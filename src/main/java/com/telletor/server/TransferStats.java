/*
 * Mutable holder of a transfer's kind, name, size, number and progress.
 */
package com.telletor.server;

public final class TransferStats {
	public int kind = 0;
	public String name = "";
	public long size = 0;
	public int number = 0;
	public float progress = 0.0f;
}
