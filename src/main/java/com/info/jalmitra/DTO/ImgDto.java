package com.info.jalmitra.DTO;

import android.graphics.Bitmap;

/**
 * A chosen photo's thumbnail, shown by UploadImageAdapter.
 */
public class ImgDto {

    private Bitmap ImageBitMap;

    public Bitmap getImageBitMap() {
        return ImageBitMap;
    }

    public void setImageBitMap(Bitmap ImageBitMap) {
        this.ImageBitMap = ImageBitMap;
    }
}
