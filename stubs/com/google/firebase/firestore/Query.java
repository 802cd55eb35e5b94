// Stand-in for a Firestore query.
package com.google.firebase.firestore;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class Query {
    public static final List<Object[]> calls = new ArrayList<>();

    public static <T> T b(Query query, Task<T> task) {
        calls.add(new Object[] {query, task});
        Log.d("Query", "task done: " + task.isSuccessful());
        return task.getResult();
    }
}
