// Stand-in for the AAC decoder library (a renderer, not rebuilt here): opens icy:// URLs with a plain
// HTTP/1.0 GET over a socket of its own, reading the header lines itself, since stream servers may
// answer "ICY 200 OK". Closing its stream closes the socket, which ends a read that waits for data.
package com.spoledge.aacdecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IcyURLStreamHandler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) {
		return new IcyURLConnection(url);
	}

	static class IcyURLConnection extends URLConnection {

		private InputStream in;
		/** Field n (from 1) is headers[n - 1]; field 0 is the status line, as in HttpURLConnection. */
		private final List<String[]> headers = new ArrayList<String[]>();

		IcyURLConnection(URL url) {
			super(url);
		}

		@Override
		public void connect() throws IOException {
			if (connected) {
				return;
			}
			Socket socket = new Socket(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
			OutputStream out = socket.getOutputStream();
			String file = url.getFile().isEmpty() ? "/" : url.getFile();
			out.write(("GET " + file + " HTTP/1.0\r\nHost: " + url.getHost() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			in = new BufferedInputStream(socket.getInputStream());
			String status = readLine();
			if (!status.matches("\\S+ 200\\b.*")) {
				socket.close();
				throw new IOException("Stream refused: " + status);
			}
			for (String line = readLine(); !line.isEmpty(); line = readLine()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.add(new String[] { line.substring(0, colon).trim(), line.substring(colon + 1).trim() });
				}
			}
			connected = true;
		}

		private String readLine() throws IOException {
			StringBuilder line = new StringBuilder();
			for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
				if (c != '\r') {
					line.append((char) c);
				}
			}
			return line.toString();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			connect();
			return in;
		}

		@Override
		public String getHeaderFieldKey(int n) {
			return n >= 1 && n <= headers.size() ? headers.get(n - 1)[0] : null;
		}

		@Override
		public String getHeaderField(int n) {
			return n >= 1 && n <= headers.size() ? headers.get(n - 1)[1] : null;
		}
	}
}
