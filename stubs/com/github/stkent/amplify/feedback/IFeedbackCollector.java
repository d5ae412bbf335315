// Stand-in for amplify's IFeedbackCollector (amplify is not served here): where a user's feedback goes.
package com.github.stkent.amplify.feedback;

public interface IFeedbackCollector {
}
