// Stand-in for AndroidX Fragment's Kotlin result helpers.
package androidx.fragment.app;

import android.os.Bundle;
import kotlin.jvm.functions.Function2;

public final class FragmentKt {
    public static void a(Function2<? super String, ? super Bundle, ?> listener, String requestKey, Bundle result) {
        listener.invoke(requestKey, result);
    }
}
