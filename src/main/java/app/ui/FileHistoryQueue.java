/*
 * Keeps a linear undo/redo history of edited bitmaps, each held in a SingleCheckPoint that saves
 * its image to a file in the background. mPosition is the index of the current entry and
 * checkpointCount the number of reachable entries; adding drops any redo tail and, at 11 entries,
 * the oldest one. pendingSaves is static, so it counts unfinished saves across all queues: it
 * rises before each save and falls in the save's finish callback, and while more than one is
 * outstanding an unforced add is skipped. Undo and redo restore an entry onto the host's image or
 * hand it to a BitmapListener, then report undo and redo availability to the UndoRedoView.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * Operation Queue for History operations.
 */
public class FileHistoryQueue implements View.OnClickListener {

    private static final String TAG = "OperationQueue";

    private int mPosition = -1;

    private int checkpointCount = 0;

    private static final int MAX_CHECKPOINT_FILES = 11;

    private static int pendingSaves = 0;

    /**
     * True after an add was skipped for pending saves; cleared by the next add that goes through,
     * so callers can check it and add again with forced set.
     */
    public boolean deferred = false;

    private ArrayList<SingleCheckPoint> checkpoints = new ArrayList<SingleCheckPoint>();

    private LayoutController host;

    private UndoRedoView listener;

    private byte[] lock = new byte[0];

    /**
     * Only stored and returned here; the queue itself never reads it.
     */
    private boolean modified = false;

    public LayoutController getHost() {
        return host;
    }

    public void setListener(UndoRedoView listener) {
        this.listener = listener;
    }

    public FileHistoryQueue(LayoutController host) {

        this.host = host;
    }

    /**
     * Example: with entries 0..6 and the user back at position 3, an add moves to 4, sets the
     * count to 5, clears old entries 4..6 and inserts the new one at 4. At the cap, position stays
     * 10 and removing index 0 shifts the rest down, so the new entry lands at 10 again with the
     * count left at 11.
     */
    public void addCheckPoint(Bitmap bitmap, boolean forced) {
        if (pendingSaves > 1 && !forced) {
            deferred = true;
            return;
        }
        deferred = false;

        if (mPosition < MAX_CHECKPOINT_FILES - 1) {
            mPosition++;
            checkpointCount = mPosition + 1;
        } else {
            checkpoints.remove(0); // remove oldest
        }
        // Redo entries past the new position are dropped.
        checkpoints.subList(mPosition, checkpoints.size()).clear();
        // Counted before the save starts, so its finish callback cannot decrement first.
        increasePending();
        checkpoints.add(mPosition, createCheckPoint(bitmap));
        Logger.logError(TAG, String.format("addCheckPoint. pos: %d    num: %d", mPosition,
                checkpointCount));

        // The two flags passed to updateUndoRedo match canUndo and canRedo at this point; a new
        // entry always ends the redo branch.
        if (checkpointCount > 1) {
            if (listener != null)
                listener.updateUndoRedo(true, false);
        } else {
            if (listener != null)
                listener.updateUndoRedo(false, false);
        }
    }

    public void increasePending() {
        synchronized (lock) {
            pendingSaves++;
        }
    }

    /**
     * Clamped at zero because release resets the counter while saves may still be finishing and
     * calling this.
     */
    public void decreasePending() {
        synchronized (lock) {
            pendingSaves--;
            if (pendingSaves < 0)
                pendingSaves = 0;
        }

    }

    /**
     * Reapplies the current entry without moving; returns false while the history is empty
     * (position -1).
     */
    public boolean reset() {
        if (mPosition < 0 || mPosition > checkpointCount) {
            return false;
        }

        applyCheckPoint(checkpoints.get(mPosition));
        return true;
    }

    public boolean undo() {

        if (mPosition <= 0) {
            Logger.logError(TAG, String.format("cannot undo. pos: %d    num: %d", mPosition,
                    checkpointCount));
            return false;
        }

        mPosition--;
        applyCheckPoint(checkpoints.get(mPosition));
        Logger.logError(TAG, String.format("undo. pos: %d    num: %d", mPosition, checkpointCount));

        if (mPosition <= 0) {
            if (listener != null)
                listener.updateUndoRedo(false, true);
        } else {
            if (listener != null)
                listener.updateUndoRedo(true, true);
        }
        return true;
    }

    /**
     * Same as undo, but the restored bitmap goes to the given listener instead of the host; the
     * parameter hides the field, so UI updates use this.listener.
     */
    public boolean undoWith(BitmapListener listener) {

        if (mPosition <= 0) {
            Logger.logError(TAG, String.format("cannot undo. pos: %d    num: %d", mPosition,
                    checkpointCount));
            return false;
        }

        mPosition--;
        applyCheckPointWith(checkpoints.get(mPosition), listener);
        Logger.logError(TAG, String.format("undo. pos: %d    num: %d", mPosition, checkpointCount));

        if (mPosition <= 0) {
            if (this.listener != null)
                this.listener.updateUndoRedo(false, true);
        } else {
            if (this.listener != null)
                this.listener.updateUndoRedo(true, true);
        }
        return true;
    }

    public boolean redo() {

        if (mPosition >= checkpointCount - 1) {
            Logger.logError(TAG, String.format("cannot redo. pos: %d    num: %d", mPosition,
                    checkpointCount));
            return false;
        }

        mPosition++;
        applyCheckPoint(checkpoints.get(mPosition));
        if (mPosition >= checkpointCount - 1) {
            if (listener != null)
                listener.updateUndoRedo(true, false);
        } else {
            if (listener != null)
                listener.updateUndoRedo(true, true);
        }
        return true;
    }

    /**
     * Redo counterpart of undoWith, with the same split between the callback parameter and
     * this.listener.
     */
    public boolean redoWith(BitmapListener listener) {

        if (mPosition >= checkpointCount - 1) {
            Logger.logError(TAG, String.format("cannot redo. pos: %d    num: %d", mPosition,
                    checkpointCount));
            return false;
        }

        mPosition++;
        applyCheckPointWith(checkpoints.get(mPosition), listener);
        if (mPosition >= checkpointCount - 1) {
            if (this.listener != null)
                this.listener.updateUndoRedo(true, false);
        } else {
            if (this.listener != null)
                this.listener.updateUndoRedo(true, true);
        }
        return true;
    }

    public boolean canRedo() {
        return mPosition < checkpointCount - 1;
    }

    public boolean canUndo() {
        return mPosition > 0;
    }

    /**
     * Deletes every .singledat file through SingleCheckPoint.deleteAll and resets the counters.
     * The list is not emptied here; the next add moves to position 0 and clears everything from
     * there.
     */
    public void release() {
        clearFiles();

        mPosition = -1;
        checkpointCount = 0;
        pendingSaves = 0;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Create a CheckPoint to record the current editing process.
     * 
     * @return a CheckPoint.
     */
    private SingleCheckPoint createCheckPoint(Bitmap bitmap) {

        Logger.logError(TAG, "getCheckPoint");
        // The finish callback balances the increasePending done by addCheckPoint once the
        // background save ends.
        SingleCheckPoint checkPoint = new SingleCheckPoint(host.getEffectManager(),
                new SingleCheckPoint.FinishCallback() {

                    @Override
                    public void onFinish() {
                        decreasePending();
                    }
                });
        checkPoint.saveAsync(bitmap);

        return checkPoint;
    }

    /**
     * Restore (store) the current CheckPoint to continute editing.
     * 
     */
    private void applyCheckPoint(SingleCheckPoint checkPoint) {
        Logger.logError(TAG, "setCheckPoint");

        // A failed restore is printed and passed to CrashHandler with the effect manager instead
        // of propagating, so undo and redo still return true.
        try {
            checkPoint.restore();
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.handleCrash(host.getEffectManager());
        }
    }

    /**
     * Restore (store) the current CheckPoint to continute editing.
     * 
     */
    private void applyCheckPointWith(SingleCheckPoint checkPoint, BitmapListener listener) {
        Logger.logError(TAG, "setCheckPoint");

        try {
            checkPoint.restoreWith(listener);
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.handleCrash(host.getEffectManager());
        }
    }

    private void clearFiles() {
        SingleCheckPoint.deleteAll();
    }

    public void setModified(boolean b) {
        this.modified = b;
    }

    public boolean isModified() {
        return modified;
    }

}
