package com.telletor.common;

/**
 * A peer of the Wi-Fi transfer: name, model (the os kind, "ios" shows the Apple icon) and ip start
 * out empty, with protocol version 2, bump id -1, no filter and lastSeen (seconds) 0.
 */
public final class TransferPeer {
	public String name = "";
	public String model = "";
	public String ip = "";
	public long lastSeen = 0L;
	public int version = 2;
	public int bumpId = -1;
	public boolean hasFilter = false;
}
