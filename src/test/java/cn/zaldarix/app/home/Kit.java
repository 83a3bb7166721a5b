package cn.zaldarix.app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.HomeApi;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.UpdateActivity;
import cn.zaldarix.app.Host;
import cn.zaldarix.handsomedog.R;

/** What the home area's tests share: server state, Home's overlay, the update screen, the server's log, other hosts. */
final class Kit {

    private Kit() {
    }

    static HomeApi api() {
        return HomeApi.current;
    }

    /** Home's campaign overlay is on this Home. */
    static Callable<Boolean> giftsShown(final HomeActivity home) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The overlay view is static, so one left over from an earlier Home would still be
                // non-null; only a parent of this Home's root counts as shown here.
                return HomeActivity.giftsView != null && HomeActivity.giftsView.getParent() == home.findViewById(R.id.prl_root);
            }
        };
    }

    /** Starts Home and waits for its first campaign overlay, before any other Home can start. */
    static HomeActivity firstHome() {
        HomeActivity home = Host.start(HomeActivity.class);
        // Because giftsView is shared by every Home, a second Home started before this wait ends
        // could take the overlay, and the wait would then never end.
        Host.await(giftsShown(home));
        return home;
    }

    /** Waits until the app has started UpdateActivity (the last screen started), takes its intent. */
    static Intent updateStarted(final Activity from) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks without taking, so the wait only ends once the newest started intent is
                // UpdateActivity.
                Intent last = shadowOf(from).peekNextStartedActivity();
                return last != null && UpdateActivity.class.getName().equals(last.getComponent().getClassName());
            }
        });
        // Takes that intent off the shadow's list, so a later Host.nextStarted(from) sees the
        // screens started before it.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The server's access log ("[backend] path [params] -> code") from now until stop(). */
    static final class Log {
        /**
         * Captured at construction; stop() puts it back, so each test's Log must be stopped even
         * when the test fails.
         */
        private final PrintStream original = System.out;
        private final ByteArrayOutputStream lines = new ByteArrayOutputStream();

        Log() {
            // Every byte goes both to the buffer and to the console, so server lines still show in
            // the test output.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public synchronized void write(int b) {
                    lines.write(b);
                    original.write(b);
                }
            }, true));
        }

        synchronized String text() {
            return new String(lines.toByteArray(), StandardCharsets.UTF_8);
        }

        /** Waits until path was answered that many times and the app's replies have reached its screens. */
        void settle(final String path, final int times) {
            Host.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // With limit -1 the split keeps trailing pieces, so pieces = answers + 1: two
                    // answers give 3 pieces, which is > 2. The space after the quoted path keeps
                    // "/user" from matching "/user/loginToken".
                    return text().split("\\[backend\\] " + java.util.regex.Pattern.quote(path) + " ", -1).length > times;
                }
            });
            // The count only proves the server answered; this lets the app's replies get to the
            // screens.
            Host.netIdle();
        }

        void stop() {
            System.setOut(original);
        }
    }

    /** A host on the network that answers every connection with the given raw HTTP bytes. */
    static final class Upstream {
        final ServerSocket socket;
        /** the first line of each request it got */
        final List<String> requests = new CopyOnWriteArrayList<String>();

        Upstream(final String reply) throws IOException {
            // Port 0 takes any free port, and the socket listens on loopback only.
            socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        // Connections are served one at a time. One read of up to 8192 bytes is
                        // taken as the request head, and only its first line is kept. At end of
                        // stream n is -1 and an empty line is recorded.
                        try (Socket client = socket.accept()) {
                            byte[] head = new byte[8192];
                            int n = client.getInputStream().read(head);
                            requests.add(new String(head, 0, Math.max(n, 0), StandardCharsets.UTF_8).split("\r\n")[0]);
                            client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                            client.getOutputStream().flush();
                        } catch (IOException e) {
                            // close() makes accept() throw, which ends the thread; any other I/O
                            // failure on a connection also ends it.
                            return;
                        }
                    }
                }
            });
            // A daemon thread, so a server that is never closed does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/app";
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
