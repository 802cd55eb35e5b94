// Stand-in for the AppGallery Connect app-linking launch state: first launch or not.
package com.huawei.agconnect.applinking.internal.model;

public class LaunchState {
    private final boolean first;

    public LaunchState(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return first;
    }
}
