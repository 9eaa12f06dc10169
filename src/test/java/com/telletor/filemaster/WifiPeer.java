package com.telletor.filemaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * One device of WifiTransferJobsTest's two-device run: a JVM of its own, started by that test in
 * a network namespace of its own, runs the role's steps (peer.role) there, meeting the other
 * device through files in peer.dir.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiPeer {
	@Test
	public void device() throws Exception {
		File dir = new File(System.getProperty("peer.dir"));
		if ("sender".equals(System.getProperty("peer.role")))
			WifiTransferJobsTest.sender(dir);
		else
			WifiTransferJobsTest.receiver(dir);
	}
}
