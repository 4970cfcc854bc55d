/*
 * Inflates a layout with the LayoutInflater of the parent's context, as list adapters do in
 * onCreateViewHolder.
 */
package app.shared.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InflateUtils {
    private InflateUtils() {
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
