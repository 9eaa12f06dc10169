/*
 * Runs the server's accept loop: each new connection gets a 15-second read timeout and must first
 * send the int 1000. If it does, a receiving FileTransfer thread takes it over. Any other value,
 * or a failed read, closes it.
 */
package com.telletor.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

final class AcceptLoop implements Runnable {
	final SocketServer owner;
	
	AcceptLoop(SocketServer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The loop ends once stopListening closes the server socket, which makes accept throw.
		while(!owner.serverSocket.isClosed()) {
			Socket socket = null;
			
			try {
				socket = owner.serverSocket.accept();
				socket.setSoTimeout(1000 * 15);
				
				// check handshaking code...
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				int code = dis.readInt();
				
				if(code == 1000) {
					FileTransfer t = new FileTransfer();
					t.socket = socket;
					t.mode = 2; // incoming link...
					t.listener = owner.listener;
					// The handshake int has already been read from this stream, so it is handed
					// over and reused rather than reopened.
					t.input = dis;
					
					t.start();
				} else
					socket.close();
			} catch(IOException e) {
				e.printStackTrace();

				// a client whose handshake fails is let go
				if(socket != null)
					try {
						socket.close();
					} catch(IOException e2) {
						e2.printStackTrace();
					}
			}
		}
	}
}
