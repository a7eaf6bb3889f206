/*
 * Stand-in for the websites the app reads (the six newspapers, www.camera.it,
 * racconta.repubblica.it and the images and PDFs they link to), which can't be reached here.
 * A tiny HTTP/1.1 server, JDK classes only, that serves files from a folder. Point the JVM's
 * proxy at it (http.proxyHost=127.0.0.1, http.proxyPort=getPort(), or call useAsHttpProxy()) and
 * the app's own http:// URLs reach it unchanged.
 *
 * A proxied request for http://HOST/PATH?QUERY ("GET http://HOST/PATH?QUERY HTTP/1.1") is
 * answered with the file <folder>/<host>/<path>[@<query>]; a path that is empty or ends in "/",
 * or whose last segment has no '.', gets "/index.html" (so /italia/politica ->
 * italia/politica/index.html, index2.php?tipo=camera -> index2.php@tipo=camera).
 * No file: 404. The content type comes from the path's extension: pdf, png, jpg/jpeg;
 * anything else is text/html; charset=utf-8.
 * Tests may also serve a body from memory for one URL (put) and read the URLs asked (getRequests).
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SitiStandIn {

	private final File folder;
	private final ServerSocket server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Object[]> memory = new ConcurrentHashMap<String, Object[]>();

	private SitiStandIn(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		});
	}

	/** Starts serving folder on 127.0.0.1:port (0 = any free port). */
	public static SitiStandIn start(File folder, int port) throws IOException {
		if (!folder.isDirectory()) throw new IOException("not a folder: " + folder);
		return new SitiStandIn(folder, port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Sets http.proxyHost/http.proxyPort of this JVM to this server. */
	public SitiStandIn useAsHttpProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	/** Serves body for this exact URL (http://host/path?query) instead of the folder; null body removes it. */
	public void put(String url, String contentType, byte[] body) {
		if (body == null) memory.remove(url);
		else memory.put(url, new Object[] { contentType, body });
	}

	/** The URLs asked so far (http://host/path?query), oldest first. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void clearRequests() {
		requests.clear();
	}

	private void accept() {
		while (true) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			daemon(new Runnable() {
				@Override
				public void run() {
					handle(s);
				}
			});
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "siti-stand-in");
		t.setDaemon(true);
		t.start();
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	private void handle(Socket s) {
		try {
			s.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String url = in.readLine().split(" ")[1];
			String header;
			do header = in.readLine(); while (header != null && !header.isEmpty()); // skips the headers
			OutputStream out = s.getOutputStream();
			requests.add(url);

			Object[] mem = memory.get(url);
			if (mem != null) {
				reply(out, 200, (String) mem[0], (byte[]) mem[1]);
				return;
			}
			URI uri = new URI(url);
			String path = uri.getRawPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (last.isEmpty()) path = path + "index.html";
			else if (last.indexOf('.') < 0) path = path + "/index.html";
			if (uri.getRawQuery() != null) path = path + "@" + uri.getRawQuery();
			File file = new File(folder, uri.getHost() + path);
			if (!file.isFile()) {
				reply(out, 404, "text/html; charset=utf-8",
						("<html><body><h1>404</h1><p>Nessun file per " + url + "</p></body></html>").getBytes("UTF-8"));
				return;
			}
			reply(out, 200, contentType(uri.getPath()), Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			// client went away; nothing to do
		} finally {
			close(s);
		}
	}

	static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".pdf")) return "application/pdf";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		return "text/html; charset=utf-8";
	}

	private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

}
