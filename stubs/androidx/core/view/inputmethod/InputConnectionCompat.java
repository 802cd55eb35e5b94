// Stand-in for AndroidX's InputConnectionCompat: hands committed content to the view.
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

public final class InputConnectionCompat {
    /** True when the view took the whole content. */
    public static boolean a(View view, InputContentInfoCompat info, int flags, Bundle opts) {
        ClipData clip = new ClipData(info.description, new ClipData.Item(info.contentUri));
        ContentInfo payload = new ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD).setExtras(opts).build();
        // Reports whether the view consumed everything; AndroidX's version also runs on releases
        // without performReceiveContent.
        return view.performReceiveContent(payload) == null;
    }

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts);
    }
}
