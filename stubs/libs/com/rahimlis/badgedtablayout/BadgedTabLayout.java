// Stand-in for com.rahimlis.badgedtablayout.BadgedTabLayout (a TabLayout with badges), which is not
// served. MainActivity calls only plain TabLayout members on it and no badge member, so this is a
// plain support TabLayout.
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context) {
        super(context);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
