/*
 * Binds port 6677 and runs AcceptLoop over it on a new thread. startListening returns that thread,
 * or null if binding fails. stopListening closes the socket, which ends the loop.
 */
package com.telletor.server;

import java.io.IOException;
import java.net.ServerSocket;

final public class SocketServer {
	ServerSocket serverSocket = null;
	public StatusCallback listener = null;

	public final Thread startListening() {
		try {
			serverSocket = new ServerSocket(6677);
			serverSocket.setReuseAddress(true);
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}

		Thread t = new Thread(new AcceptLoop(this));
		t.start();

		return t;
	}

	public final void stopListening() {
		if(serverSocket != null)
			try {
				serverSocket.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
	}
}
