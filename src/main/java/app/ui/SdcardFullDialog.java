/*
 * ThreeButtonDialog preset with the storage-full title and text and a single OK button whose null
 * listener makes a tap only dismiss the dialog.
 */
package app.ui;

import android.content.Context;

import com.picgroup.removal.retouch.photoedit.R;

public class SdcardFullDialog  extends ThreeButtonDialog {

    public SdcardFullDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.sdcard_full_title));
        setDescription(context.getString(R.string.sdcard_full_text));
        setPositiveButton(context.getString(R.string.ok), null);
    }
}
