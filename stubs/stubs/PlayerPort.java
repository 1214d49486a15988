/*
 * Stand-in for the PC media player that the remote player (com.velvotra.remoteplayer) drives: port 8000
 * of the PcServer stand-in. It checks the password line (ACCEPT / MISMACH_PASS), lists the real media
 * directory PcServer.root (SET_CONTENT_DIR), keeps a player state that the commands change (file and its
 * folder's playlist, play/pause, next/previous with repeat and shuffle, seek, fast-forward/rewind steps,
 * volume, EQ preset and bands, visualizer) and pushes it as SET_UPDATE_VALUE every half second, time
 * advancing while playing. Durations come from the files (formats javax.sound reads). It plays no sound.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class PlayerPort implements Closeable {
    static final int PORT = 8000, VOL_MAX = 15, BAND_MIN = -1500, BAND_MAX = 1500, STEP = 5000;
    static final int FOLDER = 20, MUSIC = 21, VIDEO = 22, PICTURE = 23;
    static final int REPEAT_ONE = 39, REPEAT_ALL = 40, REPEAT_OFF = 41;
    static final int[] FREQ = {60000, 230000, 910000, 3600000, 14000000};
    static final String[] PRESETS = {"Rock", "Pop"};
    static final int[][] PRESET_LEVELS = {{500, 300, -100, 300, 500}, {-100, 200, 500, 100, -200}};
    static final List<List<String>> EXTENSIONS = Arrays.asList(
            Arrays.asList("mp3", "wav", "ogg", "flac", "m4a", "aac", "wma"),
            Arrays.asList("mp4", "mkv", "avi", "3gp", "mov", "webm"),
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));
    private static final Map<PcServer, PlayerPort> PORTS = Collections.synchronizedMap(new WeakHashMap<>());

    private final PcServer server;
    private final File root;
    private final ServerSocket listener = new ServerSocket();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private volatile boolean open = true;

    // the player (guarded by this)
    private File dir;
    private List<File> playlist = new ArrayList<>();
    private int index = -1, type, total, time, vol = 7, repeat = REPEAT_OFF, preset, wave = 72, burstVol = -1;
    private boolean play, shuffle;
    private final int[] levels = new int[5];
    private long tick = System.nanoTime();

    public PlayerPort(PcServer server) throws IOException {
        this.server = server;
        root = server.root.getCanonicalFile();
        dir = root;
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getByName(PcServer.HOST), PORT));
        PORTS.put(server, this);
        daemon(this::accept);
        daemon(this::push);
    }

    /** The player port that server opened. */
    public static PlayerPort of(PcServer server) {
        return PORTS.get(server);
    }

    /** The visualizer style last chosen (SET_EDIT_WAVE); no status field carries it. */
    public synchronized int wave() {
        return wave;
    }

    /** The value of SET_UPDATE_VALUE for the state now. */
    public synchronized String status() {
        advance();
        File cur = index < 0 ? null : playlist.get(index);
        List<Object> f = new ArrayList<>(Arrays.asList(type, vol, VOL_MAX, total, time, 0, play ? 1 : 0,
                repeat, shuffle ? 1 : 0, cur == null ? "null" : cur.getName(), Math.max(index, 0), 0, 0,
                cur == null ? "" : cur.getPath(), "", "", "", "", PORT, preset, 0, PRESETS.length));
        f.addAll(Arrays.asList(PRESETS));
        f.addAll(Arrays.asList(BAND_MIN, BAND_MAX, FREQ.length));
        for (int hz : FREQ) f.add(hz);
        f.add(levels.length);
        for (int level : levels) f.add(level);
        StringBuilder b = new StringBuilder();
        for (Object o : f) b.append(b.length() == 0 ? "" : ">").append(o);
        return b.toString();
    }

    @Override
    public void close() throws IOException {
        open = false;
        listener.close();
        for (Session s : sessions) s.close();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "PlayerPort");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (open) {
            try {
                Socket socket = listener.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                if (!open) return;
            }
        }
    }

    private void push() {
        while (open) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            String msg = "*SET_UPDATE_VALUE=" + status();
            for (Session s : sessions) if (s.active) s.write(msg);
        }
    }

    /** Password line first; then one command a line, "*NAME=VALUE". Nothing is pushed before the first command. */
    private void serve(Socket socket) {
        Session session = new Session(socket);
        try {
            InputStream in = socket.getInputStream();
            String pass = readLine(in);
            if (pass == null) return;
            if (!pass.equals(server.getPassword())) {
                session.write("MISMACH_PASS");
                return;
            }
            for (Session old : sessions) if (old.ip.equals(session.ip)) old.close(); // a stale link of this phone
            session.write("ACCEPT");
            sessions.add(session);
            for (String line; (line = readLine(in)) != null; ) {
                session.active = true;
                String reply = command(line);
                if (reply != null) session.write(reply);
            }
        } catch (IOException ignored) {
        } finally {
            sessions.remove(session);
            session.close();
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return null;
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Applies one command; returns the message to answer with, if any. */
    private String command(String line) {
        int eq = line.indexOf('=');
        if (!line.startsWith("*") || eq < 0) return null;
        String name = line.substring(1, eq), value = line.substring(eq + 1).trim();
        String[] f = value.split(">", -1);
        if (name.equals("SET_PASS_SERVER")) {
            server.setNameAndPassword(f[0], f.length > 1 ? f[1] : "");
            return null;
        }
        synchronized (this) {
            advance();
            try {
                switch (name) {
                    case "GET_CONTENT_DIR":
                        File d = value.equals("?") ? dir : inside(value);
                        if (d != null && d.isDirectory()) dir = d;
                        return listing();
                    case "UP_CLICKED":
                        if (!dir.equals(root)) dir = dir.getParentFile();
                        return listing();
                    case "REFRESH_PREPARE":
                        return listing();
                    case "SET_PLAY_FILE":
                        File file = inside(f[0]);
                        if (file != null && typeOf(file) != 0) {
                            playlist = media(file.getParentFile());
                            start(playlist.indexOf(file));
                        }
                        break;
                    case "SET_TOGGLE":
                        play = index >= 0 && !play;
                        break;
                    case "SET_NEXT":
                    case "SET_PREV":
                        step(name.equals("SET_NEXT") ? 1 : -1, false);
                        break;
                    case "SET_FAST_FORWARD":
                    case "SET_REWIND":
                        if (burstVol < 0) burstVol = vol;
                        time = clamp(time + (name.equals("SET_REWIND") ? -STEP : STEP), 0, total);
                        break;
                    case "SET_LAST_VOLUME":
                        if (burstVol >= 0) vol = burstVol;
                        burstVol = -1;
                        break;
                    case "SET_SEEK_TO":
                        time = clamp(Integer.parseInt(value), 0, total);
                        break;
                    case "SET_VOLUME":
                        vol = clamp(Integer.parseInt(value), 0, VOL_MAX);
                        break;
                    case "SET_REPEAT":
                        repeat = Integer.parseInt(value);
                        if (repeat != REPEAT_OFF) shuffle = false;
                        break;
                    case "SET_SHUFFLE":
                        shuffle = !shuffle;
                        if (shuffle) repeat = REPEAT_OFF;
                        break;
                    case "SET_EQ_PRESET":
                        preset = Integer.parseInt(value);
                        if (preset >= 0 && preset < PRESETS.length)
                            System.arraycopy(PRESET_LEVELS[preset], 0, levels, 0, levels.length);
                        break;
                    case "SET_EQ_BAND":
                        levels[Integer.parseInt(f[0])] = clamp(BAND_MIN + Integer.parseInt(f[1]), BAND_MIN, BAND_MAX);
                        break;
                    case "SET_EDIT_WAVE":
                        wave = Integer.parseInt(value);
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException ignored) { // a malformed value changes nothing
            }
            return null;
        }
    }

    /** Moves time on while playing; at the end of a file goes on as repeat and shuffle say. */
    private void advance() {
        long now = System.nanoTime();
        int ms = (int) ((now - tick) / 1000000);
        tick = now;
        if (!play || index < 0 || total <= 0) return;
        time += ms;
        if (time >= total) step(1, true);
    }

    private void step(int d, boolean atEnd) {
        int n = playlist.size(), i = index + d;
        if (n == 0) return;
        if (atEnd && repeat == REPEAT_ONE) i = index;
        else if (shuffle && n > 1) while ((i = random.nextInt(n)) == index) ;
        if (i < 0 || i >= n) {
            if (atEnd && repeat != REPEAT_ALL) {
                play = false;
                time = total;
                return;
            }
            i = (i + n) % n;
        }
        start(i);
    }

    private void start(int i) {
        index = i;
        type = typeOf(playlist.get(i));
        total = duration(playlist.get(i));
        time = 0;
        play = true;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** The file a path names, if it lies under the media root ("//a" and ".." are resolved). */
    private File inside(String path) {
        try {
            File f = new File(path).getCanonicalFile();
            return f.toPath().startsWith(root.toPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private String listing() {
        StringBuilder b = new StringBuilder("*SET_CONTENT_DIR=").append(dir.getPath()).append(">name>IP>").append(PORT)
                .append('>').append(index < 0 ? "" : playlist.get(index).getPath());
        for (File f : files(dir)) if (f.isDirectory() && hasMedia(f)) b.append('>').append(FOLDER).append('>').append(f.getName()).append('>');
        for (File f : media(dir)) b.append('>').append(typeOf(f)).append('>').append(f.getName()).append('>').append(info(f));
        return b.toString();
    }

    /** Entries sorted by name, without hidden ones and names the protocol can't carry. */
    private static List<File> files(File d) {
        File[] all = d.listFiles();
        List<File> list = new ArrayList<>();
        if (all != null)
            for (File f : all) if (!f.getName().startsWith(".") && !f.getName().matches("(?s).*[*=>\r\n].*")) list.add(f);
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    /** Media files of a folder: music, then video, then pictures (the client's row order). */
    private static List<File> media(File d) {
        List<File> list = new ArrayList<>();
        for (File f : files(d)) if (f.isFile() && typeOf(f) != 0) list.add(f);
        list.sort(Comparator.comparingInt(PlayerPort::typeOf));
        return list;
    }

    private static boolean hasMedia(File d) {
        for (File f : files(d)) if (f.isDirectory() ? hasMedia(f) : typeOf(f) != 0) return true;
        return false;
    }

    static int typeOf(File f) {
        String n = f.getName().toLowerCase();
        String ext = n.substring(n.lastIndexOf('.') + 1);
        for (int i = 0; i < EXTENSIONS.size(); i++) if (f.isFile() && EXTENSIONS.get(i).contains(ext)) return MUSIC + i;
        return 0;
    }

    /** Length in ms of a sound file javax.sound can read, else 0. */
    static int duration(File f) {
        try {
            AudioFileFormat a = AudioSystem.getAudioFileFormat(f);
            return (int) Math.max(0, a.getFrameLength() * 1000L / (long) a.getFormat().getFrameRate());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Row info: m:ss for music, the size for video and pictures. */
    private static String info(File f) {
        if (typeOf(f) != MUSIC) {
            long n = f.length();
            return n >= 1e9 ? String.format(Locale.ROOT, "%.2fGB", n / 1e9) : n >= 1e6 ? String.format(Locale.ROOT, "%.2fMB", n / 1e6) : String.format(Locale.ROOT, "%.2fKB", n / 1e3);
        }
        int s = duration(f) / 1000;
        return (s >= 3600 ? s / 3600 + ":" : "") + s / 60 % 60 + ":" + String.format(Locale.ROOT, "%02d", s % 60);
    }

    private static class Session {
        final Socket socket;
        final String ip;
        volatile boolean active;

        Session(Socket socket) {
            this.socket = socket;
            ip = socket.getInetAddress().getHostAddress();
        }

        /** One write a message, then a short gap: the client parses each read on its own. */
        synchronized void write(String msg) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((msg + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(50);
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
