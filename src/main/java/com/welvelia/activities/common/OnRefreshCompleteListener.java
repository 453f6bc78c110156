/*
 * Callbacks: updateScreen takes a URL and float value, plus two no-argument notifications.
 */
package com.welvelia.activities.common;

public interface OnRefreshCompleteListener {

    public void updateScreen(String url, float per);

    public void parsingCompleted();

    public void checkParsingContents();
}
