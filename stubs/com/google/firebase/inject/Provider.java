// Stand-in for Firebase's component provider.
package com.google.firebase.inject;

public interface Provider<T> {
}
