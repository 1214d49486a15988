package com.serotonin.web.taglib;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs both tags in JSP pages in an embedded Tomcat, with the library's tld found on the class path.
 * A second connector calls its requests https, so UrchinTag sees that scheme.
 */
public class TagsTest {
    /**
     * Put at the head of each page; the uri has to match the tld found on the class path.
     */
    private static final String TAGLIB = "<%@ taglib uri=\"urn:com.serotonin.web.taglib\" prefix=\"s\" %>";
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Held in a static field because java.util.logging keeps loggers only weakly, and a collected
     * logger would lose the SEVERE level.
     */
    private static final Logger LOG = Logger.getLogger("org.apache");
    private static Tomcat tomcat;
    private static Connector https;

    @BeforeClass
    public static void start() throws Exception {
        LOG.setLevel(Level.SEVERE);
        File web = tmp.newFolder("web");
        // Three uses in a row: default, scriptOnly and codeOnly; urchin() builds the expected text
        // in the same order.
        write(web, "urchin.jsp", TAGLIB + "[<s:urchin/>][<s:urchin scriptOnly=\"true\"/>][<s:urchin codeOnly=\"true\"/>]");
        // Sets a String array and an int array, then uses resolveMacros with its body as the
        // pattern, with a pattern attribute and an array, with a single string, and with ints.
        write(web, "macros.jsp", TAGLIB + "<% request.setAttribute(\"names\", new String[] { \"Ann\", \"Bob\" });"
                + " request.setAttribute(\"counts\", new int[] { 3, 4 }); %>"
                + "[<s:resolveMacros param=\"${names}\"> {1} after {0} </s:resolveMacros>]"
                + "[<s:resolveMacros pattern=\"{0}, then {1}\" param=\"${names}\"/>]"
                + "[<s:resolveMacros pattern=\"Hi {0}\" param=\"Cy\"/>]"
                + "[<s:resolveMacros pattern=\"{0} of {1}\" param=\"${counts}\"/>]");

        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.newFolder("tomcat").getPath());
        // Port 0 lets the system pick a free port; get() reads the real one with getLocalPort.
        tomcat.setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        https = new Connector();
        https.setPort(0);
        https.setProperty("address", "127.0.0.1");
        https.setScheme("https");
        // Added to the same service, so it serves both web apps too.
        tomcat.getService().addConnector(https);
        Context keyed = tomcat.addWebapp("/keyed", web.getPath());
        // The quote in the key checks escaping: the page must show it as &quot;.
        keyed.addParameter(UrchinTag.HTTP_KEY, "UA-1\"2");
        keyed.addParameter(UrchinTag.HTTPS_KEY, "UA-3");
        Context bare = tomcat.addWebapp("/bare", web.getPath());
        // Empty http key here and no https key at all; both must produce nothing.
        bare.addParameter(UrchinTag.HTTP_KEY, "");
        // Only folders on the class path (the tld is in target/classes) are scanned: the jars are many and large.
        for (Context c : new Context[] { keyed, bare })
            c.getJarScanner().setJarScanFilter((type, name) -> !name.endsWith(".jar"));
        // Started only after both contexts and their filters are in place.
        tomcat.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        // Destroy after stop frees the ports and threads before the next test class.
        tomcat.destroy();
    }

    @Test
    public void resolveMacrosFillsPatternFromBodyOrAttribute() throws Exception {
        // The body " {1} after {0} " comes out as "Bob after Ann", so the body is trimmed and
        // indices pick array elements; ints are formatted too.
        assertEquals("[Bob after Ann][Ann, then Bob][Hi Cy][3 of 4]", get(tomcat.getConnector(), "/keyed/macros.jsp"));
    }

    @Test
    public void urchinWritesScriptCodeOrBothForTheSchemesKey() throws Exception {
        assertEquals(urchin("http://www.google-analytics.com/urchin.js", "UA-1&quot;2"),
                get(tomcat.getConnector(), "/keyed/urchin.jsp"));
        // The https connector picks the secure script address and the https key.
        assertEquals(urchin("https://ssl.google-analytics.com/urchin.js", "UA-3"), get(https, "/keyed/urchin.jsp"));
    }

    @Test
    public void urchinWritesNothingWithoutKey() throws Exception {
        assertEquals("[][][]", get(tomcat.getConnector(), "/bare/urchin.jsp")); // key ""
        assertEquals("[][][]", get(https, "/bare/urchin.jsp")); // no key
    }

    /**
     * Default output is the script tag plus an inline script with the code; scriptOnly gives just
     * the tag, codeOnly just the code without a script element.
     */
    private static String urchin(String src, String key) {
        String script = "<script src=\"" + src + "\" type=\"text/javascript\"></script>";
        String code = " _uacct=\"" + key + "\";urchinTracker();";
        return "[" + script + "<script type=\"text/javascript\">" + code + "</script>][" + script + "][" + code + "]";
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String get(Connector connector, String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + path);
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1; a buffer of 4096 never gets 0.
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
