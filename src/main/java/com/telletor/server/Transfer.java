package com.telletor.server;

import java.util.HashMap;

/**
 * One offered transfer between this device and a peer. The same record serves both directions:
 * mode 1 is a send, mode 2 a receive. files maps each entry's number to its TransferStats.
 */
public final class Transfer {
	public int id = 0;
	public String host = "";
	public String label = "";
	public int mode = 0;
	public HashMap<Integer, TransferStats> files = new HashMap<Integer, TransferStats>();
	public long totalBytes = 0;
	public long timestamp = 0; // seconds
	public boolean finished = false; // the offer was acknowledged
	public boolean started = false; // sending has begun
	public boolean batch = false;
	public int progress = 0; // end result: 0 done, -1 failed
	public float fraction = 0.0f; // progress of the latest file, 0..1
}
