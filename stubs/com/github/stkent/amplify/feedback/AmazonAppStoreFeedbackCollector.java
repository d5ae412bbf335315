// Stand-in for amplify's AmazonAppStoreFeedbackCollector (amplify is not served here).
package com.github.stkent.amplify.feedback;

public class AmazonAppStoreFeedbackCollector implements IFeedbackCollector {
}
