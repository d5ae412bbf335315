// Stand-in for amplify's DefaultEmailFeedbackCollector (amplify is not served here): keeps the recipients.
package com.github.stkent.amplify.feedback;

public class DefaultEmailFeedbackCollector implements IFeedbackCollector {
    private final String[] recipients;

    public DefaultEmailFeedbackCollector(String... recipients) {
        this.recipients = recipients;
    }

    public String[] getRecipients() {
        return recipients;
    }
}
