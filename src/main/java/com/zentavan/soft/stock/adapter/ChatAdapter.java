/*
 * Renders a conversation: each message is inflated into a right-hand or left-hand bubble depending
 * on its orientation, its text has face signs turned into inline images, and a status icon shows
 * sending, sent or failed. Right-hand rows load a picture for the stored user id through the
 * ImageLoader and options given to setImageLoaderAndDisplayImageOptions, so that setter must run
 * before any such row is drawn. The message list is held by reference and read directly on every
 * count and bind.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.util.FaceUtil;
import com.zentavan.soft.stock.view.RoundImageView;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private List<MessageModel> msgs;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String userid;

	public ChatAdapter(List<MessageModel> msgs, Context context, String userid) {
		this.userid = userid;
		this.msgs = msgs;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void setImageLoaderAndDisplayImageOptions(ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, because the two
		// orientations use different layouts; a fresh view also means no hidden icon or running
		// animation carries over from another row.
		MessageModel msg = msgs.get(position);
		Holder holder = new Holder();
		View view;
		if (msg.getMsgOrien() == 1) {
			view = inflater.inflate(R.layout.chat_item_right, null);
			holder.ivHead = (RoundImageView) view.findViewById(R.id.iv_head);
			imageLoader.displayImage("http://info.example/outfile/userPic/"
					+ userid + ".jpg", holder.ivHead, options);
		} else {
			view = inflater.inflate(R.layout.chat_item_left, null);
			holder.ivHead = (RoundImageView) view.findViewById(R.id.iv_head);
			holder.ivHead.setImageResource(R.drawable.user_head);
		}
		holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
		holder.ivMsgStatus = (ImageView) view.findViewById(R.id.iv_msgStatus);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
		holder.tvTime.setText(msg.getTime());
		String contentTxt = msg.getContent();
		// The getter below parses each image source as an integer resource id, so the HTML from
		// signToFace must use numeric drawable ids as sources; anything else throws
		// NumberFormatException.
		contentTxt = FaceUtil.signToFace(contentTxt, context);
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable d = context.getResources().getDrawable(id);
				// Html.fromHtml draws the drawable within its bounds, so they are set to its
				// natural size; with empty bounds the face would not show.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		CharSequence charSequence = Html.fromHtml(contentTxt, imgGetter, null);
		holder.tvContent.setText(charSequence);

		// Status values other than the three below leave the icon as the layout defines it.
		if (msg.getStatus() == 0) {// 0=发送中
			holder.ivMsgStatus.setImageResource(R.anim.small_progressbar_style);
			AnimationDrawable anim = (AnimationDrawable) holder.ivMsgStatus
					.getDrawable();
			anim.start();
		} else if (msg.getStatus() == 1) {// 1=发送成功
			holder.ivMsgStatus.setVisibility(View.GONE);
		} else if (msg.getStatus() == -1) {// -1=发送失败
			holder.ivMsgStatus.setImageResource(R.drawable.error);
		}
		return view;
	}

	private class Holder {
		public RoundImageView ivHead;
		public TextView tvContent;
		public ImageView ivMsgStatus;
		public TextView tvTime;
	}
}
