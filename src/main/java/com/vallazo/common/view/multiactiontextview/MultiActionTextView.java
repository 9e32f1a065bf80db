package com.vallazo.common.view.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes parts of a text clickable, each reporting its own InputObject.
 */
public class MultiActionTextView {

    /**
     * Sets a click span, without underline, over [start, end) of the input's builder at once.
     */
    public static void addActionOnTextViewWithoutLink(final InputObject input) {
        input.stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                input.multiActionTextviewClickListener.onTextClick(input);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, input.startSpan, input.endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shows the text with its click spans in the given colour and makes them react to taps.
     */
    public static void setSpannableText(TextView textView, SpannableStringBuilder text, int color) {
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            text.setSpan(new ForegroundColorSpan(color), text.getSpanStart(span), text.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
