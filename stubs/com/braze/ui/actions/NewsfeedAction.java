// Stand-in for the Braze SDK's news feed action.
package com.braze.ui.actions;

public class NewsfeedAction {
}
