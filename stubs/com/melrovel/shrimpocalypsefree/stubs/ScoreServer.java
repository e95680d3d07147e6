/*
 * Stand-in for the game's online score server (not rebuilt): a local HTTP server keeping posted
 * scores in memory. stubs/hosts points the app's score host names at it.
 */
package com.melrovel.shrimpocalypsefree.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the game's online score server (not rebuilt): an HTTP server on 127.0.0.1:80 that
 * keeps posted scores in memory. The host names the app uses are pointed here by stubs/hosts
 * (-Djdk.net.hosts.file). POST /scores/put_shrimp_scores.php (udid, name, diff, level, score) and
 * /scores/put_survive_scores.php (udid, name, level, maxwave) store a player's best per level; GET
 * /scores/get_{shrimp,survive}_scores_{top,myscores,friends}.php?udid=..[&type=level&level=N][&friendK=code]
 * answers an HTML table of name and score, best first, 25 at most.
 */
public final class ScoreServer
{
	private static HttpServer sServer;
	/** Rows of {game, udid, name, level, score}. */
	private static final List<String[]> sScores = new ArrayList<>();

	/** Starts the server once; a port already taken is taken as the server already running. */
	public static synchronized void start()
	{
		if (sServer != null) return;
		try
		{
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/scores/", ScoreServer::handle);
			server.start();
			sServer = server;
		}
		catch (BindException e) { sServer = null; }
		catch (IOException e) { throw new RuntimeException(e); }
	}

	private static Map<String, String> form(String s)
	{
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&"))
		{
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static void handle(HttpExchange x) throws IOException
	{
		String file = x.getRequestURI().getPath().substring("/scores/".length());
		String game = file.contains("survive") ? "survive" : "shrimp";
		String body;
		synchronized (sScores)
		{
			if (file.startsWith("put_"))
			{
				Map<String, String> p = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String score = p.get(game.equals("survive") ? "maxwave" : "score");
				String[] row = {game, p.get("udid"), p.get("name"), p.get("level"), score};
				sScores.removeIf(r -> r[0].equals(game) && r[1].equals(row[1]) && r[3].equals(row[3]) && Long.parseLong(r[4]) <= Long.parseLong(score));
				if (sScores.stream().noneMatch(r -> r[0].equals(game) && r[1].equals(row[1]) && r[3].equals(row[3]))) sScores.add(row);
				body = "OK";
			}
			else
			{
				Map<String, String> q = form(x.getRequestURI().getRawQuery());
				List<String> who = new ArrayList<>();
				for (Map.Entry<String, String> e : q.entrySet())
					if (e.getKey().startsWith("friend") || e.getKey().equals("udid")) who.add(e.getValue().toUpperCase());
				StringBuilder sb = new StringBuilder("<html><body><table>\n<tr><th>#</th><th>Name</th><th>" + (game.equals("survive") ? "Waves" : "Score") + "</th></tr>\n");
				int[] n = {0};
				sScores.stream()
					.filter(r -> r[0].equals(game) && (!"level".equals(q.get("type")) || r[3].equals(q.get("level"))))
					.filter(r -> file.contains("_top") || (file.contains("_myscores") ? r[1].equals(q.get("udid")) : who.contains(r[1].toUpperCase())))
					.sorted((a, b) -> Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4]))).limit(25)
					.forEach(r -> sb.append("<tr><td>").append(++n[0]).append("</td><td>").append(r[2].replace("&", "&amp;").replace("<", "&lt;"))
						.append("</td><td>").append(r[4]).append("</td></tr>\n"));
				body = sb.append("</table>").append(n[0] == 0 ? "<p>No scores yet</p>" : "").append("</body></html>\n").toString();
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		x.sendResponseHeaders(200, out.length);
		try (OutputStream os = x.getResponseBody()) { os.write(out); }
	}
}
