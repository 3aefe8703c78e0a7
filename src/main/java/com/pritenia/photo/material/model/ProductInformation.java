package com.pritenia.photo.material.model;

import android.content.Context;

import com.pritenia.photo.material.utils.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.Logger;
import app.ui.ProductConstants;

/**
 * A material product read from its JSON config: "id" (int) and "category" (a
 * ProductConstants.CATEGORY_* name, mapped to mProductType). Sorted newest first by mLastModified,
 * then by id.
 */
public class ProductInformation implements Comparable<ProductInformation> {
    private static final String TAG = "ProductInformation";

    public enum ProductState {
        DOWNLOAD_SUCCESS
    }

    public int mProductId;
    public boolean mIsFree;
    public long mLastModified;
    public ProductType mProductType;
    public ProductState mState;

    /** Invalid JSON leaves id 0 and no type. */
    public ProductInformation(String json, boolean isFree, Context context) {
        mIsFree = isFree;
        try {
            JSONObject object = new JSONObject(json);
            mProductId = object.optInt("id");
            mProductType = ProductConstants.getTypeByName(object.optString("category", null));
        } catch (JSONException e) {
            Logger.logError(TAG, "bad product config", e);
        }
    }

    @Override
    public int compareTo(ProductInformation other) {
        if (mLastModified != other.mLastModified) {
            return mLastModified > other.mLastModified ? -1 : 1;
        }
        return mProductId < other.mProductId ? -1 : (mProductId == other.mProductId ? 0 : 1);
    }
}
