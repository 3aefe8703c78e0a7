/*
 * Keeps a linear undo/redo history of CheckPoint entries for effects, capped at 10, with the same
 * index rules as the file-backed queue but without save throttling or UI notifications. Each add
 * tags the new entry with an effect type. A mark remembers a position and a Uri so callers can
 * tell whether the current position is the marked one.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

/**
 * Operation Queue for History operations.
 */
public class MemoryHistoryQueue implements View.OnClickListener {

    private static final String TAG = "OperationQueue";

    private int mPosition = -1;

    private int checkpointCount = 0;

    private static final int MAX_CHECKPOINTS = 10;

    public ArrayList<CheckPoint> checkpoints = new ArrayList<CheckPoint>();

    private LayoutController host;

    public MemoryHistoryQueue(LayoutController host) {
        this.host = host;
    }

    /**
     * Example: at the cap, position stays 9; removing index 0 shifts entries down and the new one
     * is inserted at 9 again. Below the cap, undoing to 2 and adding moves to 3 and discards every
     * old entry from 3 on.
     */
    public void addCheckPoint(Bitmap bitmap, int effectType) {

        if (mPosition < MAX_CHECKPOINTS - 1) {
            mPosition++;
            checkpointCount = mPosition + 1;
        } else {
            checkpoints.remove(0); // remove oldest
        }
        // Redo entries past the new position are dropped.
        checkpoints.subList(mPosition, checkpoints.size()).clear();

        CheckPoint cp = createCheckPoint(mPosition, bitmap);
        if (cp != null) {
            cp.setIndex(effectType); // Set stupid index of effect
        }
        checkpoints.add(mPosition, cp);
        // A new entry drops the marked Uri, but mark and markPosition stay set, so
        // isMarkedAtPosition can still be true while getMarkUri returns null.
        markUri = null;
        Logger.logInfo(TAG, String.format("addCheckPoint. pos: %d    num: %d", mPosition, checkpointCount));
    }

    /**
     * Create a CheckPoint to record the current effect process.
     * 
     * @return a CheckPoint.
     */
    private CheckPoint createCheckPoint(int index, Bitmap bitmap) {

        Logger.logInfo(TAG, "getCheckPoint");
        CheckPoint checkPoint = new CheckPoint(index, host.getEffectManager());
        checkPoint.saveAsync(bitmap);

        return checkPoint;
    }

    /**
     * Reapplies the current entry without moving; returns false while empty.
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
            Logger.logInfo(TAG, String.format("cannot undo. pos: %d    num: %d", mPosition, checkpointCount));
            return false;
        }

        mPosition--;
        applyCheckPoint(checkpoints.get(mPosition));
        Logger.logInfo(TAG, String.format("undo. pos: %d    num: %d", mPosition, checkpointCount));
        return true;
    }

    public boolean redo() {

        if (mPosition >= checkpointCount - 1) {
            Logger.logInfo(TAG, String.format("cannot redo. pos: %d    num: %d", mPosition, checkpointCount));
            return false;
        }

        mPosition++;
        applyCheckPoint(checkpoints.get(mPosition));
        Logger.logInfo(TAG, String.format("redo. pos: %d    num: %d", mPosition, checkpointCount));
        return true;
    }

    public boolean canRedo() {
        return mPosition < checkpointCount - 1;
    }

    public boolean canUndo() {
        return mPosition > 0;
    }

    /**
     * Unlike the file-backed queue, the entry list is emptied as well.
     */
    public void release() {
        clearFiles();

        mPosition = -1;
        checkpointCount = 0;
        checkpoints.clear();
    }

    public int getPosition() {
        return mPosition;
    }

    public CheckPoint currentCheckPoint() {
        // Returns null while empty or if the position is past the end of the list.
        if (getPosition() < 0 || getPosition() >= checkpoints.size())
            return null;
        return checkpoints.get(getPosition());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Create a CheckPoint to record the current editing process.
     * 
     * @return a CheckPoint.
     */
    private CheckPoint newCheckPoint(Bitmap bitmap) {

        Logger.logInfo(TAG, "getCheckPoint");
        CheckPoint checkPoint = new CheckPoint(host.getEffectManager());
        checkPoint.saveAsync(bitmap);
        return checkPoint;
    }

    /**
     * Restore (store) the current CheckPoint to continute editing.
     * 
     */
    private void applyCheckPoint(CheckPoint checkPoint) {
        Logger.logInfo(TAG, "setCheckPoint");

        // A failed restore goes to CrashHandler without being printed; undo and redo still return
        // true.
        try {
            checkPoint.restoreCheckPoint();
        } catch (Exception e) {
            CrashHandler.handleCrash(host.getEffectManager());
        }
    }

    private void clearFiles() {
        CheckPoint.deleteCheckPointFiles();
    }

    private boolean mark = false;

    private Uri markUri = null;

    private int markPosition = 0;

    public void setMark(boolean marked, Uri markedUri) {
        mark = marked;
        markUri = markedUri;
        // The mark is tied to the position current at this call; later undo or redo changes only
        // mPosition.
        markPosition = mPosition;
    }

    public boolean isMarkedAtPosition() {
        return mark && mPosition == markPosition;
    }

    public Uri getMarkUri() {
        return markUri;
    }

}
