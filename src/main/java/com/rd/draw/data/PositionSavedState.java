package com.rd.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Used to keep data of this specific {@link View}.
 */
public class PositionSavedState extends View.BaseSavedState {

    /**
     * The Parcelable contract requires a public static CREATOR; without it the system cannot
     * rebuild this state from a parcel.
     */
    public static final Parcelable.Creator<PositionSavedState> CREATOR = new Parcelable.Creator() {

        @Override
        public PositionSavedState createFromParcel(Parcel in) {
            return new PositionSavedState(in);
        }

        @Override
        public PositionSavedState[] newArray(int size) {
            return new PositionSavedState[size];
        }
    };

    public PositionSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads must follow the order writeToParcel uses (position, selectedPosition, scrollPosition).
     * Reordering either side swaps the values on restore.
     */
    private PositionSavedState(Parcel in) {
        super(in);
        position = in.readInt();
        selectedPosition = in.readInt();
        scrollPosition = in.readInt();
    }

    private int position;
    private int selectedPosition;
    private int scrollPosition;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition){
        this.scrollPosition = scrollPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first, so super(in) in the parcel constructor consumes it before
        // the three ints.
        super.writeToParcel(dest, flags);

        dest.writeInt(position);
        dest.writeInt(selectedPosition);
        dest.writeInt(scrollPosition);
    }
}
