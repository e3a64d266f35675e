package com.elvavel.nantongehome.album;

import java.util.List;

/**
 * 封装图片所在文件夹的数据
 */
public class ImageBucket {
	public int count = 0;	//numbers of images
	public String bucketName;	//folder name of image
	public List<ImageItem> imageList;	//images
}
