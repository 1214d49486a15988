package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stand-in for the RGB light controller device that com.velvotra.rgb talks to. It announces
 * "_mhrgb._tcp.local." under its device name with JmDNS on 10.77.0.3 and takes the app's TCP
 * connection on port 8000 there. It keeps its name, a few scenarios (name, play flag, transition
 * time, alarm days and time, colour steps) and a clock in memory, answers the app's
 * "*name=value\r\n" commands from that state, keeps the last set_color and pushes its clock as
 * set_time every second.
 */
public class RgbDevice implements Closeable {
    public static final String HOST = "10.77.0.3";
    public static final String TYPE = "_mhrgb._tcp.local.";
    public static final int PORT = 8000;

    /** One scenario. days are the alarm flags in wire order Saturday..Friday. */
    public static class Scenario {
        public String name;
        public boolean play;
        public int changeMs, second, minute, hour, day, month, year, week;
        public int[] days = new int[7];
        /** Each step is {R, G, B, ms, next}. */
        public List<int[]> steps = new ArrayList<>();

        Scenario(String name, boolean play, int changeMs, int... stepFields) {
            this.name = name;
            this.play = play;
            this.changeMs = changeMs;
            for (int i = 0; i + 4 < stepFields.length; i += 5)
                steps.add(new int[]{stepFields[i], stepFields[i + 1], stepFields[i + 2], stepFields[i + 3], stepFields[i + 4]});
        }
    }

    private String name;
    private final List<Scenario> scenarios = new ArrayList<>();
    private int[] color;
    private LocalDateTime clock = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    private long clockSetAt = System.nanoTime();

    private ServerSocket server;
    private JmDNS jmdns;
    private ScheduledExecutorService ticker;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public RgbDevice(String name) {
        this.name = name;
        // Unused slots hold the app's default step {255,0,0, 50 ms, next 0}.
        scenarios.add(new Scenario("Rainbow", true, 1000, 255, 0, 0, 1000, 90, 0, 255, 0, 1000, 90,
                0, 0, 255, 1000, 92, 255, 0, 0, 50, 0, 255, 0, 0, 50, 0));
        scenarios.add(new Scenario("Night", false, 2000, 255, 160, 60, 5000, 94, 255, 0, 0, 50, 0,
                255, 0, 0, 50, 0, 255, 0, 0, 50, 0, 255, 0, 0, 50, 0));
        scenarios.get(1).days[2] = 1;
        scenarios.get(1).hour = 7;
        scenarios.get(1).minute = 30;
        scenarios.add(new Scenario("Party", false, 200, 255, 0, 255, 300, 90, 0, 255, 255, 300, 93,
                255, 0, 0, 50, 0, 255, 0, 0, 50, 0, 255, 0, 0, 50, 0));
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized Scenario scenario(int id) {
        return scenarios.get(id);
    }

    /** The last set_color as {ID, changeMs, R, G, B}, or null. */
    public synchronized int[] lastColor() {
        return color;
    }

    /** The device clock now. */
    public synchronized LocalDateTime clock() {
        return clock.plusNanos(System.nanoTime() - clockSetAt).truncatedTo(ChronoUnit.SECONDS);
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, PORT));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "rgb-device-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "rgb-device-accept");
        accept.setDaemon(true);
        accept.start();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "rgb-device-clock");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(() -> {
            for (Socket s : clients) send(s, "set_time", timeValue());
        }, 1, 1, TimeUnit.SECONDS);
        jmdns = JmDNS.create(InetAddress.getByName(HOST), "rgb-device");
        announce();
    }

    private void announce() throws IOException {
        jmdns.unregisterAllServices();
        jmdns.registerService(ServiceInfo.create(TYPE, getName(), PORT, "RGB light controller"));
    }

    private void serve(Socket socket) {
        clients.add(socket);
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b == '\n') {
                    String text = line.toString("UTF-8").trim();
                    line.reset();
                    if (text.startsWith("*")) handle(socket, text.substring(1));
                } else {
                    line.write(b);
                }
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void handle(Socket socket, String command) throws IOException {
        int eq = command.indexOf('=');
        if (eq <= 0) return;
        String cmd = command.substring(0, eq);
        String value = command.substring(eq + 1).trim();
        switch (cmd) {
            case "get_list_scenario":
                send(socket, "set_list_scenario", listValue());
                break;
            case "set_toggle_scenario":
                synchronized (this) {
                    Scenario sc = scenarios.get(Integer.parseInt(value));
                    sc.play = !sc.play;
                }
                send(socket, "set_list_scenario", listValue());
                break;
            case "get_scenario":
                send(socket, "set_scenario", scenarioValue(Integer.parseInt(value)));
                break;
            case "set_rename_server":
                synchronized (this) {
                    name = value;
                }
                send(socket, "set_list_scenario", listValue());
                announce();
                break;
            case "set_scenario":
            case "tuneup_scenario":
                int id = Integer.parseInt(value.substring(0, value.indexOf('?')));
                store(id, value.substring(value.indexOf('?') + 1).split(">", -1));
                send(socket, "set_scenario", scenarioValue(id));
                break;
            case "set_color":
                String[] c = value.split(">");
                synchronized (this) {
                    color = new int[c.length];
                    for (int i = 0; i < c.length; i++) color[i] = Integer.parseInt(c[i]);
                }
                break;
            case "set_time":
                String[] t = value.split(">");
                synchronized (this) {
                    clock = LocalDateTime.of(2000 + Integer.parseInt(t[6]), Integer.parseInt(t[5]) + 1,
                            Integer.parseInt(t[4]), Integer.parseInt(t[2]), Integer.parseInt(t[1]), Integer.parseInt(t[0]));
                    clockSetAt = System.nanoTime();
                }
                break;
            default:
                // "*=" keep-alive and unknown names
        }
    }

    /** Header Sat..Fri, Second, Minute, Hour, Day, Month, Year, Week, ID, Name, play, changeMs, then R>G>B>ms>next per step. */
    private synchronized void store(int id, String[] f) {
        Scenario sc = scenarios.get(id);
        for (int i = 0; i < 7; i++) sc.days[i] = Integer.parseInt(f[i]);
        sc.second = Integer.parseInt(f[7]);
        sc.minute = Integer.parseInt(f[8]);
        sc.hour = Integer.parseInt(f[9]);
        sc.day = Integer.parseInt(f[10]);
        sc.month = Integer.parseInt(f[11]);
        sc.year = Integer.parseInt(f[12]);
        sc.week = Integer.parseInt(f[13]);
        sc.name = f[15];
        sc.play = !f[16].equals("0");
        sc.changeMs = Integer.parseInt(f[17]);
        sc.steps = new ArrayList<>();
        for (int i = 18; i + 4 < f.length; i += 5) {
            int[] step = new int[5];
            for (int k = 0; k < 5; k++) step[k] = Integer.parseInt(f[i + k]);
            sc.steps.add(step);
        }
    }

    private synchronized String listValue() {
        StringBuilder v = new StringBuilder(scenarios.size() + ">" + name);
        for (Scenario sc : scenarios) v.append('>').append(sc.name).append('>').append(sc.play ? 1 : 0);
        return v.toString();
    }

    private synchronized String scenarioValue(int id) {
        Scenario sc = scenarios.get(id);
        StringBuilder v = new StringBuilder(sc.steps.size() + "");
        for (int d : sc.days) v.append('>').append(d);
        for (Object o : new Object[]{sc.second, sc.minute, sc.hour, sc.day, sc.month, sc.year, sc.week, id,
                sc.name, sc.play ? 1 : 0, sc.changeMs})
            v.append('>').append(o);
        for (int[] step : sc.steps)
            for (int x : step) v.append('>').append(x);
        return v.toString();
    }

    /** s>m>h>W>D>M>YY: W 0 = Sunday, M 0-based, YY two digits. */
    private String timeValue() {
        LocalDateTime now = clock();
        return String.format(Locale.ROOT, "%02d>%02d>%02d>%02d>%02d>%02d>%02d", now.getSecond(), now.getMinute(), now.getHour(),
                now.getDayOfWeek().getValue() % 7, now.getDayOfMonth(), now.getMonthValue() - 1, now.getYear() % 100);
    }

    /** One message a write, complete with its CRLF. */
    private static void send(Socket socket, String cmd, String value) {
        synchronized (socket) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(("*" + cmd + "=" + value + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // client gone; its reader ends the connection
            }
        }
    }

    @Override
    public void close() {
        try {
            if (ticker != null) ticker.shutdownNow();
            if (server != null) server.close();
            for (Socket s : clients) s.close();
            if (jmdns != null) jmdns.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
