/*
 * Drives Robolectric's main looper until a condition holds, so work posted back from background
 * calls to the stub server actually runs. until polls against a 30-second wall-clock limit, and
 * await builds on it to take the first value a LiveData emits.
 */
package sollaro.com.sis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: answers from the stub server come back on it. */
public final class Wait {
    private Wait() {
    }

    /**
     * Each failed check idles the looper, then sleeps 20 ms so other threads can post. A condition
     * that holds at once costs only the final idle, which flushes anything the last answer posted.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so callers can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value the LiveData gives. */
    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] done = {false};
        // A flag records that a value arrived, not the value itself, so a null first value still
        // ends the wait. The unreachable-server stonks test relies on this.
        data.observeForever(v -> {
            value.set(v);
            done[0] = true;
        });
        until(() -> done[0]);
        return value.get();
    }
}
