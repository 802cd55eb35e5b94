// Stand-in for a Braze internal that waits on a task.
package bo.app;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public final class l1 {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void b(l1 owner, Task<?> task) {
        calls.add(new Object[] {owner, task});
        Log.d("l1", "task done: " + task.isSuccessful());
    }
}
