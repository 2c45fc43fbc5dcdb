package c.t.m.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the library's shared executor.
 */
public final class w {

    final ExecutorService a = Executors.newCachedThreadPool();

    public static final class a {

        private static final w instance = new w();

        /**
         * @return the one shared w
         */
        public static w a() {
            return instance;
        }
    }
}
