package examples;

import com.serotonin.web.taglib.UrchinTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Example: runs examples/examples/tags/index.jsp, which uses both tags (found through
 * META-INF/serotonin.tld on the class path), in an embedded Tomcat on 127.0.0.1 at a free port,
 * fetches the page once over HTTP, prints it and stops.
 */
public class TagExample {
    private static final Logger LOG = Logger.getLogger("org.apache");

    public static void main(String[] args) throws Exception {
        LOG.setLevel(Level.SEVERE);
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tag-example").getAbsolutePath());
        tomcat.setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context context = tomcat.addWebapp("", new File("examples/examples/tags").getAbsolutePath());
        // The analytics key UrchinTag reads for plain HTTP requests.
        context.addParameter(UrchinTag.HTTP_KEY, "UA-0000000-1");
        // Looks for the tld only in the class path's folders, not in its many jars.
        context.getJarScanner().setJarScanFilter((type, name) -> !name.endsWith(".jar"));
        tomcat.start();
        try {
            URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/index.jsp");
            System.out.println("GET " + url);
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;)
                    page.write(buf, 0, n);
                System.out.println(page.toString("UTF-8"));
            }
        }
        finally {
            tomcat.stop();
            tomcat.destroy();
        }
    }
}
