// Stand-in for amplify's GooglePlayStoreFeedbackCollector (amplify is not served here).
package com.github.stkent.amplify.feedback;

public class GooglePlayStoreFeedbackCollector implements IFeedbackCollector {
}
