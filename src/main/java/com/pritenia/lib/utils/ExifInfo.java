package com.pritenia.lib.utils;

import java.io.Serializable;

/**
 * 图片的exif信息
 */
public class ExifInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable. Every value, even width, length
     * and iso, is held as a String, so any numeric use needs parsing, and a missing tag stays
     * null.
     */
    private static final long serialVersionUID = 7445923159249560122L;

    /**
     * 光圈
     */
    public String apertrue;

    /**
     * 相机品牌
     */
    public String make;

    /**
     * 相机型号
     */
    public String model;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * 经度信息
     */
    public String longitudeRef;

    /**
     * 纬度信息
     */
    public String latitudeRef;

    /**
     * 照片的创建时间
     */
    public String datetime;

    /**
     * 快门速度
     */
    public String exposureTime;

    /**
     * 闪光灯
     */
    public String flash;

    /**
     * 照片宽度
     */
    public String imageWidth;

    /**
     * 照片长度
     */
    public String imageLength;

    /**
     * 照片方向
     */
    public String orientation;

    /**
     * 照片白平衡
     */
    public String whiteBalance;
    /**
     * 照片iso
     */
    public String iso;
}
