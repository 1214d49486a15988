/*
 * Stand-in for the PC server program that the remote player and the file transfer sub-apps talk to.
 * A small working replacement for tests and the start: it announces itself with JmDNS on the test host
 * 10.77.0.2 and serves a real directory through its ports (PlayerPort: 8000; TransferPorts: 6000, 7000).
 * It plays no sound.
 */
package stubs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class PcServer implements Closeable {
    public static final String HOST = "10.77.0.2";
    static final String TYPE = "_alwx._tcp.local.";

    public final File root;
    private String name;
    private String password;
    private JmDNS jmdns;
    private final List<Closeable> ports = new ArrayList<>();

    public PcServer(String name, String password, File root) {
        this.name = name;
        this.password = password;
        this.root = root;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getPassword() {
        return password;
    }

    /** SET_PASS_SERVER: keeps both and announces the new name. */
    public synchronized void setNameAndPassword(String name, String password) {
        this.name = name;
        this.password = password;
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            announce();
        }
    }

    public void start() throws IOException {
        synchronized (this) {
            jmdns = JmDNS.create(InetAddress.getByName(HOST), "pcserver");
            announce();
        }
    }

    private void announce() {
        try {
            jmdns.registerService(ServiceInfo.create(TYPE, "IT_IS_SERVER=" + name, 8000, "stand-in"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        for (Closeable port : ports) {
            try {
                port.close();
            } catch (IOException ignored) {
            }
        }
        synchronized (this) {
            if (jmdns != null) {
                try {
                    jmdns.close();
                } catch (IOException ignored) {
                }
                jmdns = null;
            }
        }
    }
}
