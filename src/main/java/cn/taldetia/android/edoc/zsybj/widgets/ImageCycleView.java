/*
 * A ViewPager whose adapter makes one center-cropped ImageView per URL. Loading the image is left
 * to the caller's displayImage, and a tap reports the page position through onImageClick. Pages
 * are created when the pager asks for them and removed again in destroyItem, so displayImage can
 * run more than once for the same URL.
 */
package cn.taldetia.android.edoc.zsybj.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 首页轮播图：每个地址一页 ImageView，图片由 listener 负责显示，点击时回调页码。
 */
public class ImageCycleView extends ViewPager {

	public ImageCycleView(Context context) {
		super(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置要显示的图片地址
	 */
	public void setImageResources(final ArrayList<String> imageUrlList,
			final ImageCycleViewListener imageCycleViewListener) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrlList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so comparing
				// identities is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured per page, so each view reports its own index.
						imageCycleViewListener.onImageClick(position, v);
					}
				});
				container.addView(imageView);
				imageCycleViewListener.displayImage(imageUrlList.get(position), imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public interface ImageCycleViewListener {
		/**
		 * 显示图片
		 */
		void displayImage(String imageURL, ImageView imageView);

		/**
		 * 点击图片
		 */
		void onImageClick(int position, View imageView);
	}
}
