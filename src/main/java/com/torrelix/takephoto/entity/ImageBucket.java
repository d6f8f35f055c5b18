/*
 * Holds one image folder: its name, image count and images.
 */
package com.torrelix.takephoto.entity;

import java.util.ArrayList;

/**
 * @Description 图片分类
 */

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public ArrayList<ImageItem> imageList;
}
