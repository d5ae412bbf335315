// Stand-in for amplify's IEventListener (amplify is not served here).
package com.github.stkent.amplify.tracking.interfaces;

public interface IEventListener {
    void notifyEventTriggered(IEvent event);
}
