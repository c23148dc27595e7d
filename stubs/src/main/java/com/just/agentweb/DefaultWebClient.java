/*
 * Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb, not served): only the choice of
 * how links to other apps are opened, which the app passes to AgentWeb's builder.
 */
package com.just.agentweb;

public final class DefaultWebClient {
    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
