package com.pritenia.photo.material.utils;

/** Editor products; getPath() is the product's directory name under the storage base directory. */
public enum ProductType {
    REMOVER_PEN("remover_pen"),
    CLONE_STAMP("clone_stamp"),
    WATER_REFLEX("water_reflex");

    private final String path;

    ProductType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
