// Stand-in for Firestore's client.
package com.google.firebase.firestore;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class FirebaseFirestore {
    public static final List<Object[]> calls = new ArrayList<>();

    public static <T> T a(FirebaseFirestore firestore, Task<T> task) {
        calls.add(new Object[] {firestore, task});
        Log.d("FirebaseFirestore", "task done: " + task.isSuccessful());
        return task.getResult();
    }
}
