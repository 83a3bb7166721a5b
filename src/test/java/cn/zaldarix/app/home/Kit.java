package cn.zaldarix.app.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.HomeApi;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.UpdateActivity;
import cn.zaldarix.app.Host;
import cn.zaldarix.handsomedog.R;

/** What the home area's tests share: server state, prefs, dialogs, the network, the server's log. */
final class Kit {

    private Kit() {
    }

    static HomeApi api() {
        return HomeApi.current;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("config", 0);
    }

    static void await(Callable<Boolean> condition) {
        assertTrue(Host.waitUntil(condition));
    }

    /**
     * Lets replies still under way to screens of an earlier test arrive first (Home keeps its
     * overlay in static fields, so a late reply would land on the next test's Home).
     */
    static void quiet() {
        final long end = System.currentTimeMillis() + 500;
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Home's campaign overlay is on this Home. */
    static Callable<Boolean> giftsShown(final HomeActivity home) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeActivity.giftsView != null && HomeActivity.giftsView.getParent() == home.findViewById(R.id.prl_root);
            }
        };
    }

    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** Host.start, keeping the screen to close at the end of the test. */
    static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(app(), type));
    }

    static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        Host.idle();
        return screen.get();
    }

    /** Host.follow: starts the screen that activity started last. */
    static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = Host.nextStarted(from);
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    /** Closes the test's screens as the system would, so replies still under way are dropped. */
    static void closeAll() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + screen.get() + ": " + e);
            }
        }
        screens.clear();
    }

    /** Starts Home and waits for its first campaign overlay, before any other Home can start. */
    static HomeActivity firstHome() {
        HomeActivity home = start(HomeActivity.class);
        await(giftsShown(home));
        return home;
    }

    /** Waits until the app has started UpdateActivity (the last screen started), takes its intent. */
    static Intent updateStarted(final Activity from) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent last = shadowOf(from).peekNextStartedActivity();
                return last != null && UpdateActivity.class.getName().equals(last.getComponent().getClassName());
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for a shown dialog (CommonDialog) whose content reads text. */
    static Dialog dialog(final String content) {
        final Dialog[] found = new Dialog[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && content.equals(text(dialog, R.id.tv_dialog_content))) {
                        found[0] = dialog;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Host.idle();
    }

    /** The device's network: a ConnectivityManager.TYPE_*, or -1 for none. */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The server's access log ("[backend] path [params] -> code") from now until stop(). */
    static final class Log {
        private final PrintStream original = System.out;
        private final ByteArrayOutputStream lines = new ByteArrayOutputStream();

        Log() {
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

        /** Waits until path was answered, then a little longer for the reply to reach the screen. */
        void settle(final String path) {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text().contains("[backend] " + path + " ");
                }
            });
            final long end = System.currentTimeMillis() + 400;
            Host.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.currentTimeMillis() > end;
                }
            });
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
            socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try (Socket client = socket.accept()) {
                            byte[] head = new byte[8192];
                            int n = client.getInputStream().read(head);
                            requests.add(new String(head, 0, Math.max(n, 0), StandardCharsets.UTF_8).split("\r\n")[0]);
                            client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                            client.getOutputStream().flush();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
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
