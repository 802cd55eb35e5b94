// Stand-in for Braze's in-app message web view state listener.
package com.braze.ui.inappmessage.listeners;

public interface IWebViewClientStateListener {
    void onPageFinished();
}
