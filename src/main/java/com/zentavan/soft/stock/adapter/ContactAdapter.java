/*
 * Builds the contact list: each row shows a contact's name, a rounded head picture decoded from a
 * drawable resource, a preview of the last message with face signs rendered as inline images, a
 * short time label and an unread badge. Rows reuse convertView with a Holder tag, so each view
 * whose visibility depends on data is set in both branches to keep another contact's state from
 * showing.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.ContactModel;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.FaceUtil;
import com.zentavan.soft.stock.util.ImageTools;

import java.util.Date;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private List<ContactModel> contacts;
	private Context context;
	private LayoutInflater inflater;

	public ContactAdapter(Context context, List<ContactModel> contacts) {
		this.context = context;
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_list_item, null);
			holder = new Holder();
			holder.tvContactName = (TextView) convertView
					.findViewById(R.id.tv_contactName);
			holder.ivContactHead = (ImageView) convertView
					.findViewById(R.id.iv_contactHead);
			holder.tvNewMsgNum = (TextView) convertView
					.findViewById(R.id.tv_newMsgNum);
			holder.tvLastMsg = (TextView) convertView
					.findViewById(R.id.tv_lastMsg);
			holder.tvLastMsgTime = (TextView) convertView
					.findViewById(R.id.tv_lastMsgTime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvContactName.setText(contacts.get(position).getContactName());
		// The head is decoded from its resource id and rounded on every bind, with no caching
		// between calls.
		Bitmap headPic = BitmapFactory.decodeResource(context.getResources(),
				contacts.get(position).getContactHead(), null);// 获取到头像
		holder.ivContactHead.setImageBitmap(ImageTools.toRoundBitmap(headPic));
		if (contacts.get(position).getLastMsg() != null) {
			String contentTxt = contacts.get(position).getLastMsg();
			contentTxt = FaceUtil.signToFace(contentTxt, context);
			// As in the chat view, each image source is parsed as a drawable resource id, and
			// bounds are set to the intrinsic size so the face is drawn.
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					int id = Integer.parseInt(source);
					Drawable d = context.getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					return d;
				}
			};
			CharSequence charSequence = Html.fromHtml(contentTxt, imgGetter,
					null);
			holder.tvLastMsg.setText(charSequence);
			// Only a 19-character stamp in the yyyy-MM-dd HH:mm:ss shape is formatted; other
			// lengths leave the time text untouched.
			if (contacts.get(position).getLastMsgTime().length() == 19) {
				// A stamp from today shows characters 11 to 15, the HH:mm part; an older one shows
				// the first 10, the yyyy-MM-dd part. The today check compares against the current
				// date formatted in the same pattern.
				if (contacts
						.get(position)
						.getLastMsgTime()
						.startsWith(
								DateUtil.date2StrModel(new Date(), "yyyy-MM-dd"))) {
					holder.tvLastMsgTime.setText(contacts.get(position)
							.getLastMsgTime().substring(11, 16));
				} else {
					holder.tvLastMsgTime.setText(contacts.get(position)
							.getLastMsgTime().substring(0, 10));
				}
			}
			holder.tvLastMsg.setVisibility(View.VISIBLE);
			holder.tvLastMsgTime.setVisibility(View.VISIBLE);
		} else {
			holder.tvLastMsg.setVisibility(View.GONE);
			holder.tvLastMsgTime.setVisibility(View.GONE);
		}

		// A count of zero or below hides the badge.
		if (contacts.get(position).getUnReadMsgCount() > 0) {
			holder.tvNewMsgNum.setText(contacts.get(position)
					.getUnReadMsgCount() + "");
			holder.tvNewMsgNum.setVisibility(View.VISIBLE);
		} else {
			holder.tvNewMsgNum.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		public TextView tvContactName;
		public TextView tvNewMsgNum;
		public TextView tvLastMsg;
		public TextView tvLastMsgTime;
		public ImageView ivContactHead;
	}
}
