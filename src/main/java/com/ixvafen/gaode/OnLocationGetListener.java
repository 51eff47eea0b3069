package com.ixvafen.gaode;

import com.ixvafen.bean.PositionEntity;

/**
 * Callbacks for location results and reverse geocoding results.
 */
public interface OnLocationGetListener {
    /**
     * Both callbacks receive a PositionEntity, so implementers tell results apart by method.
     */
    void onLocationGet(PositionEntity position);
    void onRegecodeGet(PositionEntity position);
}
