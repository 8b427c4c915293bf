/*
 * Holds three shared executors, built once on first use: a fixed pool for heavier background work,
 * a single background thread that runs its jobs one after another in submission order, and an
 * executor that posts each Runnable to the main looper. getInstance is synchronized, so concurrent
 * first calls still create only one set.
 */
package link.general.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's executors: a pool for heavy background work (image decoding, uploads), a single
 * thread for small jobs, and the main thread.
 */
public class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier instance;

    private final ExecutorService backgroundTasks;
    private final ExecutorService lightWeightBackgroundTasks;
    private final Executor mainThreadTasks;

    private DefaultExecutorSupplier() {
        // At least two threads, otherwise one per processor: one core gives 2, eight give 8.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        backgroundTasks = Executors.newFixedThreadPool(threads);
        lightWeightBackgroundTasks = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting through a main-looper Handler runs each task later on the UI thread, even when
        // called from it.
        mainThreadTasks = handler::post;
    }

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    public ExecutorService forBackgroundTasks() {
        return backgroundTasks;
    }

    public ExecutorService forLightWeightBackgroundTasks() {
        return lightWeightBackgroundTasks;
    }

    public Executor forMainThreadTasks() {
        return mainThreadTasks;
    }
}
