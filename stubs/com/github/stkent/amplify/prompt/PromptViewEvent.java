// Stand-in for amplify's PromptViewEvent (amplify is not served here): the events the prompt reports.
package com.github.stkent.amplify.prompt;

import com.github.stkent.amplify.tracking.interfaces.IEvent;

public enum PromptViewEvent implements IEvent {
    PROMPT_SHOWN,
    USER_GAVE_POSITIVE_FEEDBACK,
    USER_GAVE_CRITICAL_FEEDBACK;

    @Override
    public String getTrackingKey() {
        return name();
    }
}
