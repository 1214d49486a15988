/*
 * Stand-in for the file transfer ports of the PC server program (see PcServer), serving the real
 * directory PcServer.root. TCP 6000: one session per client (password, then directory listings,
 * rename, name/password change and the file lists of a copy or cut). TCP 7000: one command per
 * connection (send or receive a file's raw bytes, copy, move, delete). Client paths are absolute,
 * '/'-separated and taken below the root ("/" is the root itself, "//" counts as "/").
 */
package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TransferPorts implements Closeable {
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm");
    static final List<String> PICTURE = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");

    private final PcServer server;
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());

    interface Handler {
        void serve(Socket socket) throws IOException;
    }

    public TransferPorts(PcServer server) throws IOException {
        this.server = server;
        listen(6000, this::session);
        listen(7000, this::command);
    }

    private void listen(int port, final Handler handler) throws IOException {
        final ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(PcServer.HOST, port));
        open.add(listener);
        daemon(() -> {
            try {
                while (true) {
                    final Socket socket = listener.accept();
                    open.add(socket);
                    daemon(() -> {
                        try (Socket s = socket) {
                            handler.serve(s);
                        } catch (IOException ignored) {
                        }
                    });
                }
            } catch (IOException closed) {
            }
        });
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "TransferPorts");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        synchronized (open) {
            for (Closeable c : open) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    File file(String path) {
        return new File(server.root, path.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** The client form of a file below the root, e.g. "/Music/a.mp3". */
    String path(File file) {
        String relative = server.root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + relative;
    }

    static void write(OutputStream out, String message) throws IOException {
        out.write((message + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** TCP 6000: password, then "*NAME=VALUE" lines until the client goes. */
    void session(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        if (!server.getPassword().equals(in.readLine())) {
            write(out, "MISMACH_PASS");
            return;
        }
        write(out, "ACCEPT");
        String dir = "/";
        for (String line; (line = in.readLine()) != null; ) {
            int eq = line.indexOf('=');
            if (!line.startsWith("*") || eq < 0) continue;
            String name = line.substring(1, eq);
            String[] value = line.substring(eq + 1).split(">", -1);
            switch (name) {
                case "GET_CONTENT_DIR":
                    dir = value[0].equals("?") ? "/" : path(file(value[0]));
                    write(out, listing(dir));
                    break;
                case "UP_CLICKED":
                    dir = dir.equals("/") ? dir : path(file(dir).getParentFile());
                    write(out, listing(dir));
                    break;
                case "REFRESH_PREPARE":
                    write(out, listing(dir));
                    break;
                case "SET_RENAME":
                    file(value[2] + "/" + value[0]).renameTo(file(value[2] + "/" + value[1]));
                    write(out, listing(dir));
                    break;
                case "SET_PASS_SERVER":
                    server.setNameAndPassword(value[0], value[1]);
                    break;
                case "request_tem_transfer":
                    write(out, "*SET_ITEM_FOR_TRANSFER=" + transferItem(value));
                    break;
            }
        }
    }

    /** SET_CONTENT_DIR: dir, name, IP, port, selected, then type/name/info per entry, folders first. */
    String listing(String dir) {
        StringBuilder folders = new StringBuilder(), files = new StringBuilder();
        File[] entries = file(dir).listFiles();
        Arrays.sort(entries);
        for (File f : entries) {
            if (f.isDirectory()) {
                folders.append(">20>").append(f.getName()).append(">");
            } else {
                String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                int type = VIDEO.contains(ext) ? 22 : PICTURE.contains(ext) ? 23 : 21;
                files.append(">").append(type).append(">").append(name).append(">").append(size(f.length()));
            }
        }
        return "*SET_CONTENT_DIR=" + dir + ">" + server.getName() + ">" + PcServer.HOST + ">8000>" + folders + files;
    }

    static String size(long bytes) {
        return bytes >= 1048576 ? String.format(Locale.US, "%.2fMB", bytes / 1048576.0)
                : String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }

    static void walk(File file, List<File> out) {
        if (file.isFile()) out.add(file);
        File[] children = file.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) walk(child, out);
    }

    /**
     * The request item (IP>Action>From>To>NewFolder>PathDest>PathSrc>N>selections>0) with one block
     * per selection: "<", Action, total size, the regular files under it and their sizes.
     */
    String transferItem(String[] request) {
        int n = Integer.parseInt(request[7]);
        StringBuilder item = new StringBuilder(String.join(">", Arrays.copyOf(request, 8 + n)));
        item.append(">").append(n);
        for (int i = 0; i < n; i++) {
            List<File> files = new ArrayList<>();
            walk(file(request[8 + i]), files);
            StringBuilder paths = new StringBuilder(), sizes = new StringBuilder();
            long total = 0;
            for (File f : files) {
                paths.append(">").append(path(f));
                sizes.append(">").append(f.length());
                total += f.length();
            }
            item.append(">").append("<").append(">").append(request[1]).append(">").append(total)
                    .append(">").append(files.size()).append(paths).append(">").append(files.size()).append(sizes);
        }
        return item.toString();
    }

    /** A free name for a copy: "a.mp3" taken gives "a Copy(1).mp3", then "a Copy(2).mp3". */
    static File free(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        for (int n = 1; file.exists(); n++)
            file = new File(file.getParentFile(), name.substring(0, dot) + " Copy(" + n + ")" + name.substring(dot));
        return file;
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** TCP 7000: one "*NAME=VALUE" line, then the raw bytes of SEND_FILE or RECEIVE_FILE. */
    void command(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String line = PlayerPort.readLine(in);
        int eq = line == null ? -1 : line.indexOf('=');
        if (eq < 0 || !line.startsWith("*")) return;
        String[] value = line.substring(eq + 1).split(">", -1);
        File file = file(value[0]);
        switch (line.substring(1, eq)) {
            case "SEND_FILE":
                if (file.isFile()) Files.copy(file.toPath(), out);
                break;
            case "RECEIVE_FILE":
                file = free(file);
                file.getParentFile().mkdirs();
                write(out, "START_OF_FILE_JOHN_DOE");
                long left = Long.parseLong(value[1]);
                try (OutputStream to = new FileOutputStream(file)) {
                    byte[] buffer = new byte[65536];
                    for (int n; left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= n)
                        to.write(buffer, 0, n);
                }
                break;
            case "copy_file":
            case "move_file":
                File to = free(file(value[1]));
                to.getParentFile().mkdirs();
                if (line.startsWith("*copy_file")) Files.copy(file.toPath(), to.toPath());
                else Files.move(file.toPath(), to.toPath());
                break;
            case "set_delete":
                delete(file);
                break;
        }
    }
}
