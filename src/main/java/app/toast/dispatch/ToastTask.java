package app.toast.dispatch;

import io.github.ponnamkarthik.toast.fluttertoast.MethodCallHandlerImpl;

/**
 * Runnable that forwards to one of two static handler methods, selected by {@code kind}.
 */
public final class ToastTask implements Runnable {
    public final int kind;
    public final MethodCallHandlerImpl handler;

    /**
     * Both fields are final, so each task always runs the same branch.
     */
    public ToastTask(MethodCallHandlerImpl handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MethodCallHandlerImpl.b(handler);
                return;
            // Every kind other than 0, negatives included, goes to a; only 0 selects b.
            default:
                MethodCallHandlerImpl.a(handler);
                return;
        }
    }
}
