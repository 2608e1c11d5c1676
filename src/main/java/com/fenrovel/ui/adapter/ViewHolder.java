/*
 * Holds three ImageViews for one item (the main image, a grid-selection marker and a delete tag)
 * through package-private getters and setters.
 */
package com.fenrovel.ui.adapter;

import android.widget.ImageView;

class ViewHolder {

	private ImageView		imageView;

	private ImageView		gridSelect;

	private ImageView		deleteTag;

	ImageView getImageView() {
		return imageView;
	}

	void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	ImageView getGridSelect() {
		return gridSelect;
	}

	void setGridSelect(ImageView gridSelect) {
		this.gridSelect = gridSelect;
	}

	ImageView getDeleteTag() {
		return deleteTag;
	}

	void setDeleteTag(ImageView deleteTag) {
		this.deleteTag = deleteTag;
	}
}
