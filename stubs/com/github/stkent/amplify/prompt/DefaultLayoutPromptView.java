// Stand-in for amplify's DefaultLayoutPromptView (amplify is not served here): hidden until Amplify finds
// it ready to prompt; then it asks one yes/no question, reports the answer to its listeners and hides again.
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;

import java.util.ArrayList;
import java.util.List;

public class DefaultLayoutPromptView extends FrameLayout {
    private final List<IEventListener> listeners = new ArrayList<>();

    public DefaultLayoutPromptView(Context context) {
        this(context, null);
    }

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void addPromptEventListener(IEventListener listener) {
        listeners.add(listener);
    }

    /** Called by Amplify.promptIfReady when the rules allow a prompt. */
    public void display() {
        removeAllViews();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(getContext());
        question.setText("Enjoying the app?");
        layout.addView(question);
        LinearLayout buttons = new LinearLayout(getContext());
        Button yes = new Button(getContext());
        yes.setText("Yes");
        Button no = new Button(getContext());
        no.setText("No");
        buttons.addView(yes);
        buttons.addView(no);
        layout.addView(buttons);
        addView(layout);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(PromptViewEvent.USER_GAVE_POSITIVE_FEEDBACK);
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(PromptViewEvent.USER_GAVE_CRITICAL_FEEDBACK);
            }
        });
        setVisibility(View.VISIBLE);
        notifyListeners(PromptViewEvent.PROMPT_SHOWN);
    }

    private void answer(IEvent event) {
        // Hides after the first answer; amplify's prompt instead asks a follow-up question, such
        // as a request to rate or to give feedback, and then shows a thanks view.
        setVisibility(View.GONE);
        notifyListeners(event);
    }

    private void notifyListeners(IEvent event) {
        for (IEventListener listener : listeners) {
            listener.notifyEventTriggered(event);
        }
    }
}
