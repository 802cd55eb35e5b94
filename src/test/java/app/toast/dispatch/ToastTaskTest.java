/*
 * Checks that ToastTask.run calls b on the handler for kind 0 and a for any other kind, recording
 * the handler each time.
 */
package app.toast.dispatch;

import static org.junit.Assert.assertArrayEquals;

import io.github.ponnamkarthik.toast.fluttertoast.MethodCallHandlerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastTaskTest {
    @Test
    public void kindZeroRunsBAndAnyOtherKindA() {
        MethodCallHandlerImpl handler = new MethodCallHandlerImpl();
        // The static record is cleared first, so indices 0 and 1 match these two runs.
        MethodCallHandlerImpl.calls.clear();
        new ToastTask(handler, 0).run();
        new ToastTask(handler, 1).run();
        assertArrayEquals(new Object[] {"b", handler}, MethodCallHandlerImpl.calls.get(0));
        assertArrayEquals(new Object[] {"a", handler}, MethodCallHandlerImpl.calls.get(1));
    }
}
