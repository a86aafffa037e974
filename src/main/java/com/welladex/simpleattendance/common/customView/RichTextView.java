/*
 * Wraps a fixed text in a spannable string and styles parts of it through chainable calls, each
 * returning the same object so several can be applied in a row. Every call finds only the first
 * occurrence of its key in the original text and spans key.length() characters from there. Spans
 * laid over the same range stack, so a word can be both bold and colored.
 */
package com.welladex.simpleattendance.common.customView;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

public class RichTextView extends SpannableString {

    /**
     * Kept as given so every key lookup searches the same unchanged text.
     */
    private String syntax;

    public interface setOnLinkClickListener {
        void onLinkClicked();
    }

    public RichTextView(String textSyntax) {
        super(textSyntax);
        this.syntax = textSyntax;
    }

    /**
     * Case-insensitive match: for text "Pay Now", key "now" is found at 4 in "pay now", so
     * characters 4 to 7 are colored. A key that is absent gives start -1, which setSpan rejects
     * with an exception.
     */
    public RichTextView setTextColor(String key, int color) {
        this.setSpan(
            new ForegroundColorSpan(color),
                syntax.toLowerCase()
                        .indexOf(key.toLowerCase()),
                syntax.toLowerCase()
                        .indexOf(key.toLowerCase()) +
                        key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Case-sensitive, unlike setTextColor and setBold: key "now" is not found in "Pay Now", so the
     * start is -1. size multiplies the current text size, so 1.5f makes the key half again as
     * large.
     */
    public RichTextView setSize(String key, float size) {
        this.setSpan(
                new RelativeSizeSpan(size),
                syntax.indexOf(key),
                syntax.indexOf(key) +
                        key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public RichTextView setStrikeOut(String key) {
        this.setSpan(
                new StrikethroughSpan(),
                syntax.indexOf(key),
                syntax.indexOf(key) +
                        key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public RichTextView setUrl(String key, String url) {
        this.setSpan(
                new URLSpan(url),
                syntax.indexOf(key),
                syntax.indexOf(key) +
                        key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Uses the same case-insensitive lookup as setTextColor, so "PAY" bolds "Pay" in "Pay Now".
     */
    public RichTextView setBold(String key) {
        this.setSpan(
                new StyleSpan(Typeface.BOLD),
                syntax.toLowerCase()
                        .indexOf(key.toLowerCase()),
                syntax.toLowerCase()
                        .indexOf(key.toLowerCase()) +
                        key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Case-sensitive lookup. A null listener is allowed: the span is still added, but a tap on it
     * does nothing.
     */
    public RichTextView setClickable(String key, setOnLinkClickListener listener) {
        this.setSpan(
                new ClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        if(listener != null) {
                            listener.onLinkClicked();
                        }
                    }
                },
                syntax.indexOf(key),
                syntax.indexOf(key) +
                        key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
