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
					t.input = dis;
					
					t.start();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
}
