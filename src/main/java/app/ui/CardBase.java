/*
 * Base for result-page cards: each card keeps a context, builds its own view, is available by
 * default, and has reporting and destroy hooks that do nothing.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class CardBase {
    protected Context mContext;

    public CardBase(Context context) {
        mContext = context;
    }

    public boolean isAvailable() {
        return true;
    }

    protected void report(String event, String name) {

    }

    public abstract View createView(LayoutInflater inflater);


    public void onActivityDestroy() {

    }

}
