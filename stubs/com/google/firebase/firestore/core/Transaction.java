// Stand-in for Firestore's core transaction.
package com.google.firebase.firestore.core;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class Transaction {
    public static final List<Object[]> calls = new ArrayList<>();

    public static <T> T b(Transaction transaction, Task<T> task) {
        calls.add(new Object[] {transaction, task});
        Log.d("Transaction", "task done: " + task.isSuccessful());
        return task.getResult();
    }
}
