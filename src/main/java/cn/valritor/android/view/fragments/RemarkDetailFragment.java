/*
 * Fills the shared home text screen from a Remark argument. The image shows only when the remark
 * has a middle-size URL, and it is loaded through the Universal Image Loader singleton. Everything
 * else goes into one text block.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.valritor.android.models.Remark;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home screen's hot post, the Remark under "remark" in the arguments (the "bundle" extra):
 * its image, author, group, content and comment count.
 */
public class RemarkDetailFragment extends HomeTextFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("讨论区");
		// With no arguments or no remark, only the title is shown.
		Remark remark = getArguments() == null ? null : (Remark) getArguments().getSerializable("remark");
		if (remark == null) {
			return;
		}
		if (!TextUtils.isEmpty(remark.getImage_middle())) {
			ivImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(remark.getImage_middle(), ivImage);
		}
		// A null author gives an empty name, so group "A", content "hi" and 3 comments read "
		// [A]\n\nhi\n\n评论 3".
		String author = remark.getAuthor() == null ? "" : remark.getAuthor().getNickname();
		tvText.setText(author + "  [" + remark.getGroup() + "]\n\n" + remark.getContent() + "\n\n评论 "
				+ remark.getComment_count());
	}
}
