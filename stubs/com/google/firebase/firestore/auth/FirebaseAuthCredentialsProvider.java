// Stand-in for Firestore's auth credentials provider.
package com.google.firebase.firestore.auth;

import android.util.Log;
import com.google.firebase.inject.Provider;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAuthCredentialsProvider {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void b(FirebaseAuthCredentialsProvider credentials, Provider<?> provider) {
        calls.add(new Object[] {credentials, provider});
        Log.d("FirebaseAuthCredentialsProvider", "auth provider available");
    }
}
