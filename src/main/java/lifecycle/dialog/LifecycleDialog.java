/*
 * Abstract Dialog that is also a LifecycleOwner and implements two further interfaces; subclasses
 * supply all the behaviour.
 */
package lifecycle.dialog;

import M1.e;

import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import lifecycle.dialog.b_2;

public abstract class LifecycleDialog extends Dialog implements LifecycleOwner, b_2, e {
    protected LifecycleDialog(Context context) {
        super(context);
    }
}
