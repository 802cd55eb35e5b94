// Stand-in for the Braze SDK's message channel.
package com.appboy.enums;

public enum Channel {
    PUSH, IN_APP_MESSAGE, NEWS_FEED, CONTENT_CARD
}
