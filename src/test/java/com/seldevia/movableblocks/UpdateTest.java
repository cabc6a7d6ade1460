/*
 * Tests the update check against a local HTTP server whose metadata XML names the release the test
 * set last. The http.proxy properties route the plug-in's HTTP requests there, and the finally
 * block clears them and stops the server.
 */
package com.seldevia.movableblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

public class UpdateTest extends ServerTest {
    private String release;

    @Test
    public void updateCheckAndOpNotice() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = ("<metadata>\n  <versioning>\n    <release>" + release + "</release>\n  </versioning>\n</metadata>\n").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        try {
            release = "2.0";
            assertTrue(run("reload").contains("This is not the latest version. Version 2.0 is now available."));
            // The notice and its open_url link appear only once the player is op and joins again.
            // A player who is not op gets nothing.
            String joined = run("join Steve", "op", "join Steve");
            assertTrue(joined, joined.contains("[Steve] [MovableBlocks] Version 2.0 is now available. Download it here:"));
            assertFinds(joined, "\\[Steve] \\{\"text\":\"https://\\S+\",.*\"clickEvent\":\\{\"action\":\"open_url\"");
            assertEquals("", run("join Alex"));

            release = "1.0";
            assertTrue(run("reload").contains("This is the latest version."));
            assertEquals("", run("join Steve"));

            // With the server stopped, reload must print the unavailable notice with no version
            // verdict and no exception, and an op who joins gets nothing.
            http.stop(0);
            String reloaded = run("reload");
            assertTrue(reloaded.contains("The UpdateNotifier is not available at the moment!"));
            assertFalse(reloaded, reloaded.contains("latest version") || reloaded.contains("Exception"));
            assertEquals("", run("join Steve"));

            // setting's reload leaves its output in out, which must show no check once
            // update-checker is false.
            setting("update-checker", false);
            assertFalse(out.toString().contains("Checking for a new version"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            http.stop(0);
        }
    }
}
