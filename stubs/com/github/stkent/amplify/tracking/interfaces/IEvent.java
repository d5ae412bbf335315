// Stand-in for amplify's IEvent (amplify is not served here): something that happened to the prompt.
package com.github.stkent.amplify.tracking.interfaces;

public interface IEvent {
    String getTrackingKey();
}
