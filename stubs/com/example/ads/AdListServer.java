/*
 * Stand-in for the ad server (ads.example) that DataService asks for its monthly notices. It is no
 * rebuilt ad service: a plain HTTP listener on 127.0.0.1 that answers every POST with the JSON list
 * of notices it was given, and keeps the form fields of the requests it got.
 */
package com.example.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdListServer implements Runnable {

	private final ServerSocket mSocket;
	private final String mList;
	private final List<Map<String, String>> mRequests = new ArrayList<Map<String, String>>();

	/** Listens on 127.0.0.1 at the given port (0: any free one) and answers with listJson. */
	public AdListServer(int port, String listJson) throws IOException {
		mSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		mList = listJson;
		Thread t = new Thread(this, "AdListServer");
		t.setDaemon(true);
		t.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mSocket.getLocalPort() + "/api/list";
	}

	/** The form fields of each request received so far. */
	public synchronized List<Map<String, String>> getRequests() {
		return new ArrayList<Map<String, String>>(mRequests);
	}

	public void close() throws IOException {
		mSocket.close();
	}

	@Override
	public void run() {
		while (!mSocket.isClosed()) {
			try {
				Socket s = mSocket.accept();
				try {
					answer(s);
				} finally {
					s.close();
				}
			} catch (IOException e) {
				// closed, or a client that went away
			}
		}
	}

	private void answer(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "utf-8"));
		int length = 0;
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		}
		char[] body = new char[length];
		int n = 0;
		while (n < length) {
			int r = in.read(body, n, length - n);
			if (r < 0)
				break;
			n += r;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, 0, n).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
		}
		synchronized (this) {
			mRequests.add(form);
		}
		byte[] out = mList.getBytes("utf-8");
		OutputStream os = s.getOutputStream();
		os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
				+ out.length + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
		os.write(out);
		os.flush();
	}
}
