/*
 * One picture's file path and optional thumbnail path; Serializable, so it fits in a Bundle.
 */
package com.torrelix.takephoto.entity;

import java.io.Serializable;

/**
 * @Description 一张图片：文件路径和缩略图路径（可为空）
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;
}
