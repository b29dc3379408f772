/*
 * Feeds the comments of a CommentPageModel into list rows, each showing text, date, a filtered
 * reply person, that person's avatar and, when present, an attached image. Callers set the data,
 * the image loader with its two option sets, the current user id, and the delete command with its
 * listener before the list draws rows, since getView reads all of these. The first row carries the
 * comment-count view and no delete control. Later rows offer delete only to their author, and a
 * tap hands the row's position and comment id to the delete command.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.command.CommandDelShared;
import com.zentavan.soft.stock.model.CommentModel;
import com.zentavan.soft.stock.model.CommentPageModel;
import com.zentavan.soft.stock.ui.ImagePriviewActivity;
import com.zentavan.soft.stock.util.StrUtil;

public class SharedCommentAdapter extends BaseAdapter{
	private CommentPageModel commentPage;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options,picOpts;
	private CommandDelShared commandDelShared;
	private CommandDelShared.DelSharedOrCommentListener delSharedOrCommentListener;
	private int imageViewMaxWidth;
	private String userId;
	
	public SharedCommentAdapter(Context context){
		this.context=context;
		// Attached images are capped at half the screen width, read once here: a 1080-pixel-wide
		// display gives a 540-pixel limit.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		imageViewMaxWidth=wm.getDefaultDisplay().getWidth()/2;
	}

	/**
	 * options is used for attached images and picOpts for avatars; getView loads the avatar
	 * without a null check on the loader, so this must be called before rows are drawn.
	 */
	public void setImageLoaderAndDisplayImageOptions(ImageLoader imageLoader, DisplayImageOptions options,DisplayImageOptions picOpts) {
		this.imageLoader = imageLoader;
		this.options = options;
		this.picOpts=picOpts;
	}
	
	/**
	 * Compared with each comment's reply person to decide whether that row shows the delete
	 * control.
	 */
	public void setUserId(String userId){
		this.userId=userId;
	}
	
	public void setCommandDel(CommandDelShared commandDelShared) {
		this.commandDelShared = commandDelShared;
	}
	
	/**
	 * The listener is handed to the command only when delete is tapped, so the two setters may be
	 * called in either order as long as both run before a tap.
	 */
	public void setCommandDelListener(CommandDelShared.DelSharedOrCommentListener delSharedOrCommentListener){
		this.delSharedOrCommentListener = delSharedOrCommentListener;
	}
	public void setData(CommentPageModel commentPage) {
		this.commentPage = commentPage;
	}
	
	public CommentPageModel getData() {
		return commentPage;
	}

	@Override
	public int getCount() {
		// With no page set the list is empty rather than failing.
		if(commentPage != null ){
			return commentPage.getComment().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return commentPage.getComment().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled: a new row is inflated and its views cached in a Holder tag once, and
		// later binds reuse that tag.
		if(convertView == null){
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shared_comment_list_item, null);
			holder=new Holder();
			holder.tvSubject = (TextView)convertView.findViewById(R.id.tv_subject);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvUserId = (TextView)convertView.findViewById(R.id.tv_userid);
			holder.ivSharedImage =(ImageView)convertView.findViewById(R.id.iv_sharedImg);
			holder.tvCommentNum = (TextView)convertView.findViewById(R.id.tv_commentNum);
			holder.ivUserPic = (ImageView)convertView.findViewById(R.id.iv_UserPic);
			holder.tvDel = (TextView)convertView.findViewById(R.id.tv_del);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		final CommentModel comment = commentPage.getComment().get(position);
		holder.tvSubject.setText(comment.getCommentTxt());
		holder.tvTime.setText(comment.getDate());
		
		holder.tvUserId.setText(StrUtil.toFilterMobile(comment.getReplyPerson()));
		
		imageLoader.displayImage("http://img.example/outfile/userPic/"+comment.getReplyPerson()+".jpg",holder.ivUserPic,picOpts);
		
		// The first row shows the count view and hides delete with INVISIBLE, so the control keeps
		// its space.
		if(position == 0){
			holder.tvCommentNum.setVisibility(View.VISIBLE);
			holder.tvDel.setVisibility(View.INVISIBLE);
		}else{
			holder.tvCommentNum.setVisibility(View.GONE);
			if(comment.getReplyPerson().equals(userId)){
				holder.tvDel.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind so a recycled row deletes the comment it
				// now shows, passing the row position and comment id.
				holder.tvDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commandDelShared.setDelSharedOrCommentListener(delSharedOrCommentListener);
						commandDelShared.delComment(position,comment.getId());
					}
				});
				
			}else {
				holder.tvDel.setVisibility(View.INVISIBLE);
			}
		}
		// Rows without an image collapse the image view with GONE; with an image, the view is
		// shown and made tappable (opening ImagePriviewActivity with the image address) only once
		// both the options and the loader are set.
		if(comment.getImgComment() != null && !"".equals(comment.getImgComment())){
			if(options != null && imageLoader != null){
				holder.ivSharedImage.setMaxWidth(imageViewMaxWidth);
				holder.ivSharedImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://img.example/outfile/sharedimages/"+comment.getImgComment().trim(),holder.ivSharedImage,options);
				holder.ivSharedImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent imagePreview = new Intent();
						imagePreview.putExtra("imageUrl", "http://img.example/outfile/sharedimages/"+comment.getImgComment().trim());
						imagePreview.setClass(context,ImagePriviewActivity.class);
						context.startActivity(imagePreview);
					}
				});
			}
			
		}else{
			holder.ivSharedImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class Holder{
		private ImageView ivSharedImage,ivUserPic;
		private TextView tvSubject,tvTime,tvUserId,tvCommentNum,tvDel;
		
	}
}
