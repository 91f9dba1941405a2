package com.torrilio.bitizen.library.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.TransformationMethod;
import android.text.util.Linkify;
import android.view.View;

/**
 * Turns the web URLs in a TextView's text into URLSpans, which draw underlined and open the link
 * when tapped. The tap needs LinkMovementMethod, which every caller sets right after this.
 */
public class LinkTransformationMethod implements TransformationMethod {

    /**
     * The context is accepted for the callers' sake; finding web URLs does not need it.
     */
    public LinkTransformationMethod(Context context) {
    }

    /**
     * A Spannable source (the TextView's own text once a movement method is set) gets its links in
     * place, because LinkMovementMethod looks for the spans in that text. Any other source is
     * copied into a new SpannableString with links.
     */
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null) {
            return null;
        }
        Spannable text = source instanceof Spannable ? (Spannable) source : new SpannableString(source);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
