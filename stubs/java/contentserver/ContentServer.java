/*
 * Stand-in for the organisation's content server (the "ContentServices" host named by the app's
 * HostURL setting, http://localhost:8089). It runs on this machine and answers callers on it only (any
 * loopback address, so that the settings page's live, test and demo hosts all reach it),
 * and answers every request that com.welvelia.utilities.URL builds, from the content store in
 * stubs/content (one XML file of records per service, images, media and HTML as files; the format
 * is described at the top of stubs/content/ProgramConfig.xml). Each answer is computed from the
 * store and the request: the records of the organisation (OID) and program (PID) asked for, only
 * the content ids asked for, files Base64-encoded where the XML carries image data. Config answers
 * always hold every record that matches (a full answer), with the program's revision (CPRN) as PRN.
 * It keeps what the app posts (customer responses, survey responses, live-poll answers), and a
 * test can make it fail (setFailure).
 *
 * Plain JDK only. It speaks HTTP/1.1 over a ServerSocket, one request per connection, because the
 * JDK's com.sun.net.httpserver refuses request lines holding "|" (URISyntaxException, answered
 * 400), and ProgramConfig Method 4 sends PIDPRN=id|prn,... unencoded.
 *
 * Paths:
 *   GET  /ContentServices/<Service>/?...&OID=..[&PID=..]...   ProgramConfig, IntroPagesConfig,
 *        Content, TabbarsConfig, GuidesConfig, LocationsConfig, ToursConfig, ObjectsConfig,
 *        ArtistsConfig, PlayersConfig, GPMenuItemsConfig, BannersConfig, SurveysConfig,
 *        PhotoGalleryConfig, Notifications, LivePollsConfig
 *   POST /ContentServices/CustomerResponses | SurveyResponses | LivePollResponse
 *   GET  /ContentServer/Image/<name>    images/<name>   (ContentServerURL = <base>/ContentServer)
 *   GET  /ContentServer/Media/.../<name> media/<name>; "clip_480.mp4" falls back to "clip.mp4"
 *   GET  /ContentServer/Web/<name>      web/<name>, the club's web pages
 *   GET  /ContentServer/rss/?URL=..     a page standing for the RSS viewer
 *
 * Use from a test: ContentServer server = ContentServer.start(8089); ... server.stop();
 * Alone: java -cp <classes> contentserver.ContentServer [port] [store directory]
 */
package contentserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentServer {

	public static final int DEFAULT_PORT = 8089;
	public static final String DEFAULT_STORE = "stubs/content";

	/** NONE: normal answers. HTTP_ERROR: HTTP 503 with a text body (the app sees an IOException).
	 *  ERROR_RESPONSE: HTTP 200 with <ResponseStatus><Code>ERROR</Code><ErrorMessage>..., the form
	 *  in which the app shows a server error (Main shows ProgramConfig's ErrorMessage); file
	 *  services (Image, Media, Web, rss) answer HTTP 500 instead. */
	public enum Failure { NONE, HTTP_ERROR, ERROR_RESPONSE }

	private static volatile Failure failure = Failure.NONE;
	/** The one service that fails (e.g. "ProgramConfig", "CustomerResponses", "Image"), or null for all. */
	private static volatile String failureService = null;
	private static final String DEFAULT_FAILURE_MESSAGE = "The content service is not available";
	private static volatile String failureMessage = DEFAULT_FAILURE_MESSAGE;

	/** One POST as it arrived. accepted is false when it was answered with an error. */
	public static final class Received {
		public final String service;
		public final String body;
		public final boolean accepted;
		public final long timeMillis;

		Received(String service, String body, boolean accepted) {
			this.service = service;
			this.body = body;
			this.accepted = accepted;
			this.timeMillis = System.currentTimeMillis();
		}

		@Override
		public String toString() {
			return service + (accepted ? "" : " (refused)") + ": " + body;
		}
	}

	/** Service -> root element of its answer. POST services are answered in the form ParseResponse reads. */
	private static final Map<String, String> GET_ROOTS = new LinkedHashMap<String, String>();
	private static final Map<String, String> POST_ROOTS = new LinkedHashMap<String, String>();
	static {
		GET_ROOTS.put("ProgramConfig", "GetProgramConfig_Response");
		GET_ROOTS.put("IntroPagesConfig", "GetIntroPagesConfig_Response");
		GET_ROOTS.put("Content", "GetContent_Response");
		GET_ROOTS.put("TabbarsConfig", "GetTabBarsConfig_Response");
		GET_ROOTS.put("GuidesConfig", "GetGuidesConfig_Response");
		GET_ROOTS.put("LocationsConfig", "GetLocationsConfig_Response");
		GET_ROOTS.put("ToursConfig", "GetToursConfig_Response");
		GET_ROOTS.put("ObjectsConfig", "GetObjectsConfig_Response");
		GET_ROOTS.put("ArtistsConfig", "GetArtistsConfig_Response");
		GET_ROOTS.put("PlayersConfig", "GetPlayersConfig_Response");
		GET_ROOTS.put("GPMenuItemsConfig", "GetGPMenuItemsConfig_Response");
		GET_ROOTS.put("BannersConfig", "GetBannersConfig_Response");
		GET_ROOTS.put("SurveysConfig", "GetSurveysConfig_Response");
		GET_ROOTS.put("PhotoGalleryConfig", "GetPhotoGalleryConfig_Response");
		GET_ROOTS.put("Notifications", "GetNotificationConfig_Response");
		GET_ROOTS.put("LivePollsConfig", "GetLivePollsConfig_Response");
		POST_ROOTS.put("CustomerResponses", "PostCustomerResponses");
		POST_ROOTS.put("SurveyResponses", "PostSurveyResponses");
		POST_ROOTS.put("LivePollResponse", "PostLivePollResponse");
	}

	/** Attributes that only the store uses; they never reach an answer. */
	private static final Set<String> STORE_ATTRIBUTES = new HashSet<String>(
			Arrays.asList("oid", "pids", "type", "file", "text", "size"));

	private final File store;
	private final ServerSocket serverSocket;
	private final ExecutorService workers;
	private final Thread acceptor;
	private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
	private final Map<String, List<Element>> storeRecords = new ConcurrentHashMap<String, List<Element>>();
	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	private volatile boolean logRequests = false;

	private ContentServer(int port, File store) throws IOException {
		this.store = store.getCanonicalFile();
		if (!new File(this.store, "ProgramConfig.xml").isFile()) {
			throw new IOException("No content store at " + this.store);
		}
		factory.setIgnoringComments(true);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(port));
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server-worker");
			t.setDaemon(true);
			return t;
		});
		acceptor = new Thread(this::acceptLoop, "content-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on the loopback address, reading the store from stubs/content (relative to the working directory). */
	public static ContentServer start(int port) throws IOException {
		return start(port, new File(DEFAULT_STORE));
	}

	public static ContentServer start(int port, File storeDirectory) throws IOException {
		return new ContentServer(port, storeDirectory);
	}

	/** The port listened on (useful after start(0)). */
	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		workers.shutdownNow();
		try {
			acceptor.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Every POST received so far, oldest first (a copy). */
	public List<Received> getReceived() {
		synchronized (received) {
			return new ArrayList<Received>(received);
		}
	}

	/** The POSTs of one service ("CustomerResponses", "SurveyResponses" or "LivePollResponse"). */
	public List<Received> getReceived(String service) {
		List<Received> list = new ArrayList<Received>();
		for (Received r : getReceived()) {
			if (r.service.equalsIgnoreCase(service)) {
				list.add(r);
			}
		}
		return list;
	}

	public void clearReceived() {
		received.clear();
	}

	/** Prints a line per request (and each POST body) on System.out; main turns it on. */
	public void setLogging(boolean on) {
		logRequests = on;
	}

	/** Makes every service fail in the given way (Failure.NONE: answer normally again). */
	public static void setFailure(Failure mode) {
		setFailure(mode, null, null);
	}

	/** Makes one service fail (service null: all), with the given error message (null: the default one). */
	public static void setFailure(Failure mode, String service, String message) {
		failureService = service;
		failureMessage = message != null ? message : DEFAULT_FAILURE_MESSAGE;
		failure = mode == null ? Failure.NONE : mode;
	}

	public static void clearFailure() {
		setFailure(Failure.NONE, null, null);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File storeDirectory = new File(args.length > 1 ? args[1] : DEFAULT_STORE);
		ContentServer server = start(port, storeDirectory);
		server.setLogging(true);
		System.out.println("Content server on http://localhost:" + server.getPort() + "/ContentServices/, store "
				+ server.store);
		server.acceptor.join();
	}

	// ------------------------------------------------------------------------------------------
	// HTTP

	/** An answer: status, content type and body. */
	private static final class Answer {
		final int status;
		final String contentType;
		final byte[] body;

		Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Answer xml(String text) {
			return new Answer(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Answer text(int status, String text) {
			return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				if (!socket.getInetAddress().isLoopbackAddress()) {
					socket.close();
					continue;
				}
				workers.execute(() -> serve(socket));
			} catch (IOException e) {
				// closed by stop()
			} catch (java.util.concurrent.RejectedExecutionException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.isEmpty()) {
				return;
			}
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			String[] parts = requestLine.split(" ");
			Answer answer;
			byte[] body = new byte[0];
			if (parts.length < 2) {
				answer = Answer.text(400, "Bad request line");
			} else {
				if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				body = readBody(in, headers);
				try {
					answer = answer(parts[0].toUpperCase(Locale.ROOT), parts[1], headers.get("Host"), body);
				} catch (Exception e) {
					answer = Answer.text(500, "Content server error: " + e);
				}
			}
			if (logRequests) {
				System.out.println(answer.status + " " + requestLine);
				if (body.length > 0) {
					System.out.println("    " + new String(body, StandardCharsets.UTF_8));
				}
			}
			String head = "HTTP/1.1 " + answer.status + " " + reason(answer.status) + "\r\n"
					+ "Content-Type: " + answer.contentType + "\r\n"
					+ "Content-Length: " + answer.body.length + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			if (!"HEAD".equalsIgnoreCase(parts[0])) {
				out.write(answer.body);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 400: return "Bad Request";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 503: return "Service Unavailable";
		default: return "Internal Server Error";
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
			while (true) {
				String sizeLine = readLine(in);
				if (sizeLine == null) {
					break;
				}
				int semicolon = sizeLine.indexOf(';');
				int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
				if (size == 0) {
					while (true) { // trailers up to the empty line
						String trailer = readLine(in);
						if (trailer == null || trailer.isEmpty()) {
							break;
						}
					}
					break;
				}
				body.write(readExactly(in, size));
				readLine(in);
			}
		} else if (headers.containsKey("Content-Length")) {
			body.write(readExactly(in, Integer.parseInt(headers.get("Content-Length").trim())));
		}
		return body.toByteArray();
	}

	private static byte[] readExactly(InputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(bytes, read, length - read);
			if (n < 0) {
				throw new IOException("Body ended early");
			}
			read += n;
		}
		return bytes;
	}

	// ------------------------------------------------------------------------------------------
	// Routing

	private Answer answer(String method, String target, String host, byte[] body) throws Exception {
		String path = target;
		String query = "";
		int q = target.indexOf('?');
		if (q >= 0) {
			path = target.substring(0, q);
			query = target.substring(q + 1);
		}
		String base = "http://" + (host != null && !host.isEmpty() ? host : "localhost:" + getPort());
		Map<String, String> params = parseQuery(query);
		List<String> segments = new ArrayList<String>();
		for (String segment : path.split("/")) {
			if (!segment.isEmpty()) {
				segments.add(decode(segment));
			}
		}
		if (segments.size() >= 2 && segments.get(0).equalsIgnoreCase("ContentServices")) {
			String service = canonical(segments.get(1));
			if (service == null) {
				return Answer.text(404, "No such service: " + segments.get(1));
			}
			boolean isPost = POST_ROOTS.containsKey(service);
			if (isPost != method.equals("POST")) {
				return Answer.text(405, method + " is not used with " + service);
			}
			Failure f = failureFor(service);
			if (isPost) {
				return post(service, new String(body, StandardCharsets.UTF_8), f);
			}
			if (f == Failure.HTTP_ERROR) {
				return Answer.text(503, failureMessage);
			}
			if (f == Failure.ERROR_RESPONSE) {
				return Answer.xml(errorAnswer(GET_ROOTS.get(service), failureMessage));
			}
			return Answer.xml(get(service, params, base));
		}
		if (segments.size() >= 2 && segments.get(0).equalsIgnoreCase("ContentServer")) {
			String kind = segments.get(1);
			if (failureFor(kind) != Failure.NONE) {
				return Answer.text(failureFor(kind) == Failure.HTTP_ERROR ? 503 : 500, failureMessage);
			}
			List<String> rest = segments.subList(2, segments.size());
			if (kind.equalsIgnoreCase("Image")) {
				return file(find("images", rest, false), null);
			} else if (kind.equalsIgnoreCase("Media")) {
				return file(find("media", rest, true), null);
			} else if (kind.equalsIgnoreCase("Web")) {
				return file(find("web", rest, false), base);
			} else if (kind.equalsIgnoreCase("rss")) {
				String feed = params.containsKey("URL") ? params.get("URL") : "";
				return new Answer(200, "text/html; charset=utf-8", ("<html><body style=\"font-family:sans-serif\">"
						+ "<h2>News feed</h2><p>" + escape(feed) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		}
		return Answer.text(404, "Not found: " + path);
	}

	private static String canonical(String service) {
		for (String name : GET_ROOTS.keySet()) {
			if (name.equalsIgnoreCase(service)) {
				return name;
			}
		}
		for (String name : POST_ROOTS.keySet()) {
			if (name.equalsIgnoreCase(service)) {
				return name;
			}
		}
		return null;
	}

	private static Failure failureFor(String service) {
		Failure f = failure;
		String only = failureService;
		if (f != Failure.NONE && (only == null || only.equalsIgnoreCase(service))) {
			return f;
		}
		return Failure.NONE;
	}

	/** A file of the store's folder for the path segments; media names like clip_480.mp4 fall back to clip.mp4. */
	private File find(String folder, List<String> segments, boolean lastSegmentOnly) throws IOException {
		if (segments.isEmpty()) {
			return null;
		}
		File dir = new File(store, folder);
		String name = lastSegmentOnly ? segments.get(segments.size() - 1) : String.join("/", segments);
		File f = inside(dir, name);
		if ((f == null || !f.isFile()) && !lastSegmentOnly) {
			f = inside(dir, segments.get(segments.size() - 1));
		}
		if ((f == null || !f.isFile()) && lastSegmentOnly) {
			String plain = name.replaceFirst("_[^_./]+(\\.[^.]+)$", "$1");
			f = inside(dir, plain);
		}
		return f != null && f.isFile() ? f : null;
	}

	private static File inside(File dir, String relative) throws IOException {
		File f = new File(dir, relative).getCanonicalFile();
		return f.getPath().startsWith(dir.getCanonicalPath() + File.separator) ? f : null;
	}

	/** The file as it is; text files of the web folder get ${base} filled in. */
	private static Answer file(File f, String base) throws IOException {
		if (f == null) {
			return Answer.text(404, "No such file");
		}
		String name = f.getName().toLowerCase(Locale.ROOT);
		String type = "application/octet-stream";
		if (name.endsWith(".png")) {
			type = "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			type = "image/jpeg";
		} else if (name.endsWith(".mp4")) {
			type = "video/mp4";
		} else if (name.endsWith(".3gp")) {
			type = "video/3gpp";
		} else if (name.endsWith(".mp3")) {
			type = "audio/mpeg";
		} else if (name.endsWith(".htm") || name.endsWith(".html")) {
			type = "text/html; charset=utf-8";
		} else if (name.endsWith(".xml")) {
			type = "text/xml; charset=utf-8";
		}
		byte[] bytes = Files.readAllBytes(f.toPath());
		if (base != null && type.startsWith("text/")) {
			bytes = new String(bytes, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
		}
		return new Answer(200, type, bytes);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
			if (!params.containsKey(key)) {
				params.put(key, eq >= 0 ? decode(pair.substring(eq + 1)) : "");
			}
		}
		return params;
	}

	/** %XX decoding only: the app sends "+" as itself (e.g. in SentTimeStamp). */
	private static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(b, 0, b.length);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static long number(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static Set<Long> numbers(String list) {
		Set<Long> set = new HashSet<Long>();
		if (list != null) {
			for (String part : list.split(",")) {
				long n = number(part, -1);
				if (n >= 0) {
					set.add(n);
				}
			}
		}
		return set;
	}

	// ------------------------------------------------------------------------------------------
	// GET services

	private synchronized String get(String service, Map<String, String> params, String base) throws Exception {
		long oid = number(params.getOrDefault("OID", ""), -1);
		long pid = number(params.getOrDefault("PID", ""), 0);
		Document doc = factory.newDocumentBuilder().newDocument();
		Element root = doc.createElement(GET_ROOTS.get(service));
		doc.appendChild(root);
		if (service.equals("ProgramConfig")) {
			List<Element> programs = records("ProgramConfig", oid, -1);
			if (programs.isEmpty()) {
				return errorAnswer(root.getTagName(), "Unknown organization " + params.get("OID"));
			}
			Element status = add(root, "ResponseStatus", null);
			add(status, "Code", "OK");
			add(root, "ContentServerURL", base + "/ContentServer");
			add(root, "RTSPServerURL", base + "/ContentServer/Media/%p/%f.mp4");
			boolean one = number(params.getOrDefault("Method", ""), 2) == 3;
			if (one) {
				add(root, "PID", String.valueOf(pid));
				add(root, "PRN", String.valueOf(revision(oid, pid)));
			}
			for (Element n : records("Notifications", oid, -1)) {
				root.appendChild(copy(doc, n, base));
			}
			Element list = add(root, "Programs", null);
			for (Element program : programs) {
				if (!one || number(childText(program, "ID"), -1) == pid) {
					list.appendChild(copy(doc, program, base));
				}
			}
		} else if (service.equals("Notifications")) {
			Element list = add(root, "Notifications", null);
			for (Element n : records(service, oid, -1)) {
				list.appendChild(copy(doc, n, base));
			}
		} else if (service.equals("LivePollsConfig")) {
			Set<Long> ids = numbers(params.get("LivePollIDsString"));
			ids.remove(0L);
			Element list = add(root, "LivePolls", null);
			for (Element poll : records(service, oid, -1)) {
				if (ids.isEmpty() || ids.contains(number(childText(poll, "ID"), -1))) {
					list.appendChild(copy(doc, poll, base));
				}
			}
		} else if (service.equals("Content")) {
			String type = params.getOrDefault("ContentType", "");
			Set<Long> ids = numbers(params.get("ContentIDsString"));
			add(root, "PID", String.valueOf(pid));
			add(root, "PRN", String.valueOf(revision(oid, pid)));
			add(root, "ContentType", type);
			for (Element content : records(service, oid, -1)) {
				if (content.getAttribute("type").equalsIgnoreCase(type) && ids.contains(number(childText(content, "ID"), -1))) {
					root.appendChild(copy(doc, content, base));
				}
			}
		} else {
			add(root, "PID", String.valueOf(pid));
			add(root, "PRN", String.valueOf(revision(oid, pid)));
			for (Element record : records(service, oid, pid)) {
				root.appendChild(copy(doc, record, base));
			}
		}
		return serialize(doc, true);
	}

	/** The program's revision (its CPRN in the store), or 0 for an unknown program. */
	private long revision(long oid, long pid) throws Exception {
		for (Element program : records("ProgramConfig", oid, -1)) {
			if (number(childText(program, "ID"), -1) == pid) {
				return number(childText(program, "CPRN"), 0);
			}
		}
		return 0;
	}

	/** The service's records of the organisation, and of the program when pid >= 0. */
	private List<Element> records(String service, long oid, long pid) throws Exception {
		List<Element> all = storeRecords.get(service);
		if (all == null) {
			all = new ArrayList<Element>();
			File file = new File(store, service + ".xml");
			if (file.isFile()) {
				Document doc = factory.newDocumentBuilder().parse(file);
				removeBlankText(doc.getDocumentElement());
				for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						all.add((Element) n);
					}
				}
			}
			storeRecords.put(service, all);
		}
		List<Element> selected = new ArrayList<Element>();
		for (Element record : all) {
			String recordOid = record.hasAttribute("oid") ? record.getAttribute("oid") : childText(record, "OID");
			if (number(recordOid, -2) != oid) {
				continue;
			}
			if (pid >= 0 && record.hasAttribute("pids") && !numbers(record.getAttribute("pids").replace(' ', ',')).contains(pid)) {
				continue;
			}
			selected.add(record);
		}
		return selected;
	}

	private static void removeBlankText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else if (child instanceof Element) {
				removeBlankText(child);
			}
			child = next;
		}
	}

	private static String childText(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(name)) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}

	private static Element add(Element parent, String name, String text) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			e.setTextContent(text);
		}
		parent.appendChild(e);
		return e;
	}

	/** A copy of a store record for the answer: store attributes dropped, files filled in, ${base} replaced. */
	private Element copy(Document doc, Element record, String base) throws IOException {
		Element e = (Element) doc.importNode(record, true);
		fill(e, base);
		return e;
	}

	private void fill(Element e, String base) throws IOException {
		if (e.hasAttribute("file")) {
			e.setTextContent(Base64.getEncoder().encodeToString(Files.readAllBytes(storeFile(e.getAttribute("file")).toPath())));
		} else if (e.hasAttribute("text")) {
			String text = new String(Files.readAllBytes(storeFile(e.getAttribute("text")).toPath()), StandardCharsets.UTF_8);
			e.setTextContent(null);
			e.appendChild(e.getOwnerDocument().createCDATASection(text.replace("${base}", base)));
		} else if (e.hasAttribute("size")) {
			e.setTextContent(String.valueOf(storeFile(e.getAttribute("size")).length()));
		}
		NamedNodeMap attributes = e.getAttributes();
		for (int i = attributes.getLength() - 1; i >= 0; i--) {
			Attr a = (Attr) attributes.item(i);
			if (STORE_ATTRIBUTES.contains(a.getName())) {
				e.removeAttributeNode(a);
			} else {
				a.setValue(a.getValue().replace("${base}", base));
			}
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				fill((Element) n, base);
			} else if (n.getNodeType() == Node.TEXT_NODE) {
				n.setNodeValue(n.getNodeValue().replace("${base}", base));
			}
		}
	}

	private File storeFile(String relative) throws IOException {
		File f = inside(store, relative);
		if (f == null || !f.isFile()) {
			throw new IOException("The store has no file " + relative);
		}
		return f;
	}

	// ------------------------------------------------------------------------------------------
	// POST services

	/** Checks and keeps a posted request; the answer is <Post..._Response> with Code OK or ERROR. */
	private synchronized Answer post(String service, String body, Failure f) throws Exception {
		String root = POST_ROOTS.get(service);
		if (f == Failure.HTTP_ERROR) {
			received.add(new Received(service, body, false));
			return Answer.text(503, failureMessage);
		}
		String error = f == Failure.ERROR_RESPONSE ? failureMessage : null;
		String consumerNotification = null;
		if (error == null) {
			Element request = null;
			try {
				DocumentBuilderFactory strict = DocumentBuilderFactory.newInstance();
				strict.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = strict.newDocumentBuilder();
				builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
				request = builder.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			} catch (Exception e) {
				error = "The request is not well-formed XML";
			}
			if (request != null && !request.getTagName().equals(root + "_Request")) {
				error = "Expected " + root + "_Request, not " + request.getTagName();
			} else if (request != null) {
				long oid = number(firstText(request, "OID"), -1);
				if (records("ProgramConfig", oid, -1).isEmpty()) {
					error = "Unknown organization " + firstText(request, "OID");
				} else if (service.equals("LivePollResponse")) {
					Element poll = null;
					long lpid = number(firstText(request, "LPID"), -1);
					for (Element p : records("LivePollsConfig", oid, -1)) {
						if (number(childText(p, "ID"), -2) == lpid) {
							poll = p;
						}
					}
					if (poll == null) {
						error = "Unknown live poll " + firstText(request, "LPID");
					} else if (number(childText(poll, "LPState"), 0) != 1) {
						consumerNotification = "This contest is closed";
					}
				}
			}
		}
		received.add(new Received(service, body, error == null));
		if (error != null) {
			return Answer.xml(errorAnswer(root + "_Response", error));
		}
		Document doc = factory.newDocumentBuilder().newDocument();
		Element answer = doc.createElement(root + "_Response");
		doc.appendChild(answer);
		add(add(answer, "ResponseStatus", null), "Code", "OK");
		if (consumerNotification != null) {
			add(answer, "ConsumerNotification", consumerNotification);
		}
		return Answer.xml(serialize(doc, false));
	}

	private static String firstText(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
	}

	/** <root><ResponseStatus><Code>ERROR</Code><ErrorMessage>message</ErrorMessage></ResponseStatus></root> */
	private synchronized String errorAnswer(String root, String message) throws Exception {
		Document doc = factory.newDocumentBuilder().newDocument();
		Element e = doc.createElement(root);
		doc.appendChild(e);
		Element status = add(e, "ResponseStatus", null);
		add(status, "Code", "ERROR");
		add(status, "ErrorMessage", message);
		return serialize(doc, false);
	}

	// ------------------------------------------------------------------------------------------
	// XML out

	/** Writes the document; pretty puts elements that hold only elements on lines of their own. */
	private static String serialize(Document doc, boolean pretty) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		write(doc.getDocumentElement(), sb, 0, pretty);
		return sb.append('\n').toString();
	}

	private static void write(Element e, StringBuilder sb, int depth, boolean pretty) {
		sb.append('<').append(e.getTagName());
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node a = attributes.item(i);
			sb.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue()).replace("\"", "&quot;")).append('"');
		}
		if (!e.hasChildNodes()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		boolean elementsOnly = true;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			elementsOnly &= n instanceof Element;
		}
		boolean indent = pretty && elementsOnly;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (indent) {
				sb.append('\n').append("\t".repeat(depth + 1));
			}
			if (n instanceof Element) {
				write((Element) n, sb, depth + 1, pretty);
			} else if (n instanceof CDATASection) {
				sb.append("<![CDATA[").append(n.getNodeValue().replace("]]>", "]]]]><![CDATA[>")).append("]]>");
			} else if (n.getNodeType() == Node.TEXT_NODE) {
				sb.append(escape(n.getNodeValue()));
			}
		}
		if (indent) {
			sb.append('\n').append("\t".repeat(depth));
		}
		sb.append("</").append(e.getTagName()).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
