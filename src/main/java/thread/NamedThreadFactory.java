/*
 * Creates threads that all share one name and one daemon setting, both fixed at construction.
 */
package thread;

import java.util.concurrent.ThreadFactory;

import font.Prefs;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    @Override
    public final Thread newThread(Runnable command) {
        String str = name;
        Prefs.checkNotNullParameter(str, "$name");
        Thread thread = new Thread(command, str);
        thread.setDaemon(daemon);
        return thread;
    }

    public NamedThreadFactory(String name, boolean prio) {
        this.name = name;
        // The second constructor argument becomes the daemon flag; daemon threads do not keep the
        // process alive.
        this.daemon = prio;
    }
}
