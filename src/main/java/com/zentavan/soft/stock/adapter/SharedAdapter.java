/*
 * Renders a page of shared posts. Each row shows the subject, date, filtered user id, comment and
 * favour counts, an avatar and an optional picture, and wires clicks for delete, favour,
 * expand/collapse and full-size preview. Before rows are drawn, the owner must supply the data
 * with setData and the image loader with setImageLoaderAndDisplayImageOptions. The delete and
 * favour clicks also need the commands set through setCommandDel and setCommandSharedFavour. Each
 * click hands the adapter's current listener to its command just before calling it, so the result
 * reaches whichever listener was set last.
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
import com.zentavan.soft.stock.command.CommandSharedFavour;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.SharedModel;
import com.zentavan.soft.stock.model.SharedPageModel;
import com.zentavan.soft.stock.ui.ImagePriviewActivity;
import com.zentavan.soft.stock.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *@describe 分享视讯列表 
 */
@SuppressLint("NewApi")
public class SharedAdapter extends BaseAdapter {

	private Context context;
	
	private LayoutInflater inflater;//生成item 布局
	
	private SharedPageModel sharedPage;//视讯 数据模型
	
	private CommandSharedFavour commandSharedFavour;//赞 命令
	private CommandSharedFavour.FavourListener favourListener;//赞 结果 回调接口
	
	private CommandDelShared commandDelShared;//删除命令
	private CommandDelShared.DelSharedOrCommentListener delSharedOrCommentListener;//删除命令回调接口
	
	private final int VIEW_STATUS_VISIBLE=1;//view 可见
	private final int VIEW_STATUS_NONE=0;//view 不可见
	
	private ImageLoader imageLoader;//图片加载器
	private DisplayImageOptions options;//显示图片 配置
	private DisplayImageOptions picOpts;//用户头像 配置
	
	/**
	 * Compared with each post's user id to decide whether delete is offered. It stays null with
	 * the one-argument constructor, so then no row shows delete. It is also sent as the userid
	 * parameter of a favour request.
	 */
	private String userId;//用户登陆id
	
	/**
	 * Half the default display width in pixels, measured once in the constructor and applied as
	 * the maximum width of post pictures.
	 */
	private int imageViewMaxWidth;//图片文件 最大宽度
	
	/**
	 * 赞  回调 命令.
	 * @param commandSharedFavour
	 */
	public void setCommandSharedFavour(CommandSharedFavour commandSharedFavour) {
		this.commandSharedFavour = commandSharedFavour;
	}
	
	/**
	 * 赞 回调接口
	 * @param favourListener
	 */
	public void setFavourListener(CommandSharedFavour.FavourListener favourListener) {
		this.favourListener = favourListener;
	}
	
	/**
	 * 删除 回调 命令
	 * @param commandDelShared
	 */
	public void setCommandDel(CommandDelShared commandDelShared) {
		this.commandDelShared = commandDelShared;
	}
	
	/**
	 * 删除命令的回调接口
	 * @param delSharedOrCommentListener
	 */
	public void setCommandDelListener(CommandDelShared.DelSharedOrCommentListener delSharedOrCommentListener) {
		this.delSharedOrCommentListener = delSharedOrCommentListener;
	}
	
	/**
	 * 初始化 图片加载类
	 * @param imageLoader 图片加载类
	 * @param options 图片文件 配置
	 * @param picOpts 用户头像 配置
	 */
	public void setImageLoaderAndDisplayImageOptions(ImageLoader imageLoader,DisplayImageOptions options,DisplayImageOptions picOpts){
		this.imageLoader = imageLoader;
		this.options = options;
		this.picOpts = picOpts;
	}
	
	/**
	 * 设置 数据模型
	 * @param sharedPage 包涵分享 列表
	 */
	public void setData(SharedPageModel sharedPage){
		this.sharedPage = sharedPage;
	}
	
	/**
	 * 获取数据
	 * @return 分享数据
	 */
	public SharedPageModel getData(){
		return this.sharedPage;
	}
	
	/**
	 * 初始化 视讯列表
	 * @param context
	 */
	public SharedAdapter(Context context){
		this.context = context;
		WindowManager wm =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// For a display 1080 pixels wide, the picture width limit becomes 540.
		this.imageViewMaxWidth = wm.getDefaultDisplay().getWidth()/2;
	}
	
	/**
	 * 初始化 视讯列表
	 * @param context 上下文
	 * @param userId 用户id
	 */
	public SharedAdapter(Context context,String userId){
		this.context = context;
		this.userId = userId;
		WindowManager wm =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.imageViewMaxWidth = wm.getDefaultDisplay().getWidth()/2;
	}
	
	@Override
	public int getCount() {
		// Zero until setData is called; after that, the size of the page's shared list, which
		// getItem indexes directly.
		return sharedPage!=null?sharedPage.getSharedList().size():0;
	}

	@Override
	public Object getItem(int position) {
		return this.sharedPage.getSharedList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shared_list_item, null);
			holder = new Holder();
			holder.tvSubject = (TextView)convertView.findViewById(R.id.tv_subject);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvUserId = (TextView)convertView.findViewById(R.id.tv_userid);
			holder.tvCommentNum = (TextView)convertView.findViewById(R.id.tv_commentNum);
			holder.tvFavourNum = (TextView)convertView.findViewById(R.id.tv_favourNum);
			holder.ivSharedImage = (ImageView)convertView.findViewById(R.id.iv_sharedImg);
			holder.ivUserPic = (ImageView)convertView.findViewById(R.id.iv_UserPic);
			holder.tvDel = (TextView)convertView.findViewById(R.id.tv_del);
			holder.tvShow = (TextView)convertView.findViewById(R.id.tvShow);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		final SharedModel shared = (SharedModel)getItem(position);
		
		//只有 分享人才可以删除
		if(shared.getUserid().equals(this.userId)){
			// Only the poster's own rows show delete. Other rows use INVISIBLE rather than GONE,
			// so the control keeps its space and all rows share one layout.
			holder.tvDel.setVisibility(View.VISIBLE);
			//设置事件
			holder.tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// delShared receives both the row position and the post id, and its result
					// goes to the listener attached on the line before.
					commandDelShared.setDelSharedOrCommentListener(delSharedOrCommentListener);
					commandDelShared.delShared(position, shared.getId());
				}
			});
		}else{
			holder.tvDel.setVisibility(View.INVISIBLE);
		}
		
		//设置内容
		holder.tvSubject.setText(shared.getSubject());
		// The expand/collapse label is hidden when the subject is null or empty.
		if(shared.getSubject() == null || shared.getSubject().equals("")){
			holder.tvShow.setVisibility(View.GONE);
		}else{
			holder.tvShow.setVisibility(View.VISIBLE);
		}
		// A subject showing exactly five lines is treated as collapsed, so the label offers 展开;
		// any other count offers 收起. A fresh ShowListener is attached on every bind because the
		// recycled Holder's views now belong to this row.
		if(holder.tvSubject.getLineCount() == 5){
			holder.tvShow.setText("展开");
		}else{
			holder.tvShow.setText("收起");
		}
		holder.tvShow.setOnClickListener(new ShowListener(holder.tvSubject,holder.tvShow));
		holder.tvTime.setText(shared.getDate());
		// The poster's user id is displayed only after passing through StrUtil.toFilterMobile.
		holder.tvUserId.setText(StrUtil.toFilterMobile(shared.getUserid()));
		holder.tvCommentNum.setText("评论("+shared.getCommentNum()+")");
		holder.tvFavourNum.setText("赞("+shared.getFavourNum()+")");
		
		// 用户头像的 完全路径 
		String userPicPath ="http://images.example/outfile/userPic/"+shared.getUserid()+".jpg";
		// The avatar URL is built from the poster's user id plus .jpg. imageLoader is used here
		// without a null check, so it must be set before the list is shown.
		imageLoader.displayImage(userPicPath, holder.ivUserPic, picOpts);
		holder.tvFavourNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//生成 参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The favour request carries the post id and the viewer's userId as name/value
				// pairs. doFavour receives the URL built from AppConfig.getSharedBaseUrl plus
				// favour.htm, along with the row position.
				params.add(new BasicNameValuePair("id",""+shared.getId()));
				params.add(new BasicNameValuePair("userid",userId));
				commandSharedFavour.setFavourListener(favourListener);
				commandSharedFavour.doFavour(AppConfig.getSharedBaseUrl()+"favour.htm",params , position);
			}
		});
		
		// A null or empty image name hides the picture. Otherwise the picture is shown only when
		// both the loader and the options are set.
		if(shared.getImgContent()==null||"".equals(shared.getImgContent())){
			holder.ivSharedImage.setVisibility(View.GONE);
		}else{
			if(options!=null && imageLoader!=null){
				holder.ivSharedImage.setMaxWidth(this.imageViewMaxWidth);
				holder.ivSharedImage.setVisibility(View.VISIBLE);
				// The image name is trimmed before it is appended to the shared-images path. The
				// preview click rebuilds that same URL and passes it to ImagePriviewActivity as
				// the imageUrl extra.
				imageLoader.displayImage("http://images.example/outfile/sharedimages/"+shared.getImgContent().trim(), holder.ivSharedImage, options);
				holder.ivSharedImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent imagePreview=new Intent();
						imagePreview.putExtra("imageUrl","http://images.example/outfile/sharedimages/"+shared.getImgContent().trim());
						imagePreview.setClass(context, ImagePriviewActivity.class);
						context.startActivity(imagePreview);
					}
				});
			}
		}
		
		return convertView;
	}
	
	private class ShowListener implements View.OnClickListener{
		private TextView tvSub,tvShow;
		public ShowListener(TextView tvSub,TextView tvShow){
			this.tvSub = tvSub;
			this.tvShow = tvShow;
		}

		@Override
		public void onClick(View v) {
			// Exactly five visible lines is taken as the collapsed state, so the click lifts the
			// limit and relabels the control 收起; any other count re-applies the five-line limit
			// and relabels it 展开. For example, a seven-line subject held at five grows back to
			// seven on click.
			if(this.tvSub.getLineCount() == 5){
				this.tvSub.setMaxLines(Integer.MAX_VALUE);
				this.tvShow.setText("收起");
			}else{
				this.tvSub.setMaxLines(5);
				this.tvShow.setText("展开");
			}
		}
		
	}
	
	private class Holder{
		private TextView tvSubject;
		private TextView tvTime;
		private TextView tvUserId;
		private TextView tvCommentNum;
		private TextView tvFavourNum;
		private ImageView ivSharedImage;
		private ImageView ivUserPic;
		private TextView tvDel;
		private TextView tvShow;
	}
}
