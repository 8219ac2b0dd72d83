package adpushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad-push server that AdpushLoader talks to (the real one can't be had here): an
 * HTTP server on a free loopback port that serves one page. The channel (/adpush/replace) answers
 * the server's base URL, /applied the page as {loadurl, linkurl, pageid}, the page's image is at
 * /page/img/001.jpg, and /respone takes the loader's report. Any other path gets 404.
 */
public class AdpushServer {
	public static final String PAGE_ID = "page001";
	public final String base;
	/**
	 * Each request answered, as its path and its form.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The page's image: a plain orange JPEG.
	 */
	public byte[] image;
	private final HttpServer server;

	public AdpushServer() throws IOException {
		BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = picture.getGraphics();
		graphics.setColor(java.awt.Color.ORANGE);
		graphics.fillRect(0, 0, 320, 240);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", jpeg);
		image = jpeg.toByteArray();

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		final String page = base + "/page/index.html";
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				byte[] body = null;
				if (path.equals("/adpush/replace")) {
					body = base.getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/applied")) {
					body = ("{\"loadurl\":\"" + page + "\",\"linkurl\":\"" + page + "\",\"pageid\":\"" + PAGE_ID + "\"}").getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/page/img/001.jpg")) {
					body = image;
				} else if (path.equals("/respone")) {
					body = "ok".getBytes(StandardCharsets.UTF_8);
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
				requests.add(path + " " + form);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
