/*
 * Interface for the two actions after choosing images: add one image, or delete an image by its
 * path.
 */
package com.example.kstxservice.interfaces;

/**
 * 选择图片后的接口
 */
public interface GridviewAddViewImgI {
	/**
	 * 添加一张图片
	 */
	public void add();

	void delete(String path);
}
