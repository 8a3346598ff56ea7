/*
 * Stand-in for androidx.viewbinding.ViewBinding (artifact androidx.databinding:viewbinding),
 * written for this project because that artifact is not served here. Only the one member the
 * generated binding classes in com.calvilor.wms.databinding implement: getRoot().
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A type which binds the views in a layout XML to fields. */
public interface ViewBinding {

    /** Returns the outermost view in the associated layout file. */
    @NonNull
    View getRoot();
}
