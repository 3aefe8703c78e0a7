/*
 * Inflates one selected-image cell and shows a bitmap in it. The bitmap is either handed in by
 * setImage or loaded by loadImage at a square size taken from a dimension resource. A failed load
 * sends a message with what set to 3 to the given handler.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.lib.exception.OtherException;

import java.io.FileNotFoundException;

public class SelectedImageView extends LinearLayout{
    LayoutInflater mInflater;
    Context mContext;
    Bitmap bitmap;

    Uri mUri;

    ImageView imageView;

    private Handler handler;

    public SelectedImageView(Context context, LayoutInflater mInflater, Handler handler) {
        super(context);
        this.mContext = context;
        this.mInflater = mInflater;
        this.handler = handler;
        init();
    }

    private void init() {
        mInflater.inflate(R.layout.albums_selected_item, this);
        imageView = (ImageView) findViewById(R.id.image);
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Always returns true; the bitmap and Uri are kept for later reads.
     */
    public boolean setImage(Bitmap bitmap,Uri uri) {

        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        this.mUri=uri;
        return true;
    }

    public boolean loadImage(Uri uri) {
        boolean loadOk = true;
        this.mUri = uri;
        int size = (int)  mContext.getResources().getDimension(R.dimen.jigsawSelectedImageWidth);
        // A null uri skips loading, so any bitmap from an earlier call is shown again and counts
        // as success.
        if (uri != null) {
            try {
                bitmap = ImageFileUtils.loadBitmap(mContext, uri, size,size);
            } catch(OutOfMemoryError e) {
                loadOk = false;
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                loadOk = false;
                e.printStackTrace();
            }catch(OtherException e) {
                loadOk = false;
                e.printStackTrace();
            }
        }

        // A loader that returns null without throwing also counts as a failure.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            loadOk = false;
        }

        if (loadOk == false) {
            Message msg = Message.obtain();
            msg.what = 3;
            // With no handler, the failure is reported only by the false return value.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        return loadOk;
    }
}
