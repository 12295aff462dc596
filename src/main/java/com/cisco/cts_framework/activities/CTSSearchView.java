package com.cisco.cts_framework.activities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

// On pre-Lollipop (5.0) devices, when the SearchView is expanded, the back button image in the Toolbar
// is replaced explicitly with the blue back arrow via setImageResource().

public class CTSSearchView extends SearchView {

    /**
     * Query typed before the last collapse. It stays null until the first collapse, so the first
     * expansion sets a null query.
     */
    private String savedQuery = null;

    public CTSSearchView(Context context) {
        super(context);
    }

    public CTSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActionViewExpanded() {
        CTSLogger.logDebugMessage("CTSSearchView.onActionViewExpanded query="+savedQuery);

        // Invoke Super Class implementation
        super.onActionViewExpanded();

        // Set the search query to the previously saved string (reset upon invoking Super)
        setQuery(savedQuery, false);

        // This resetting of the back arrow logic is applicable to Pre-Lollipop devices only,
        // where the Toolbar children are searched for the back button.

        if ((Build.VERSION.SDK_INT < 21) && (getParent() instanceof Toolbar)) {
            // Only ImageButton children of the Toolbar whose current drawable is a BitmapDrawable
            // get the blue arrow. getCurrent() resolves a state-list drawable to the one shown
            // now.
            Toolbar toolbar = (Toolbar)getParent();
            for (int i=0;i<toolbar.getChildCount();i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    ImageButton imageButton = (ImageButton)toolbar.getChildAt(i);
                    if (imageButton!=null) {
                        if (imageButton.getDrawable()!=null) {
                            Drawable drawable = imageButton.getDrawable().getCurrent();
                            if (drawable instanceof BitmapDrawable) {
                                // Draw the arrow
                                imageButton.setImageResource(R.drawable.ic_arrow_back_blue);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActionViewCollapsed() {
        CTSLogger.logDebugMessage("CTSSearchView.onActionViewCollapsed");
        // Read before the superclass collapse clears the query text; reading it afterwards would
        // save an empty string.
        savedQuery = getQuery().toString();
        super.onActionViewCollapsed();
    }
}
