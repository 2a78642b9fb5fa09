/*
 * Binds one comment record onto a reusable row view. The source string picks one of two row
 * layouts and decides whether the pinned mark and the rating label may appear. A holder cached in
 * the view's tag lets a recycled row skip the findViewById lookups. The date shows as today's
 * time, or as the date part of the stored string.
 */
package com.melrevik.ui.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.os.AppContext;
import com.melrevik.util.DateUtil2;
import com.rendador.CommentValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentItemViews{
	/**
	 * 列表项上的控件
	 */
	private static class CommentViewHolder {
		TextView timeText;
		ImageView avatar;

		TextView userName;
		TextView contentText;
		TextView typeText;
		TextView markText;
	}
	
	/**
	 * 填充评论项的内容
	 */
	public static View bindView( View convertView, CommentDetailInfo comment,
			String source, int fromType ) {
		CommentViewHolder holder;
		
		// flag is true only for the "SubDetailFragment" source; it picks the detail-tab layout
		// when inflating and keeps the mark and type label hidden below.
		boolean flag = false;
		if("SubDetailFragment".equals(source)){
			flag = true;
		}
		
		if ( convertView == null ){
			holder = new CommentViewHolder();
			if(flag){
				convertView = View.inflate(AppContext.getContext(), R.layout.comment_detailtab_list_item, null);
			}else{
				convertView = View.inflate(AppContext.getContext(), R.layout.comment_commenttab_list_item, null);
			}
			holder.timeText = (TextView) convertView
					.findViewById( R.id.tv_time );
			holder.contentText = (TextView) convertView
					.findViewById( R.id.tv_comment_content );
			holder.userName = (TextView) convertView
					.findViewById( R.id.tv_comment_user );
			holder.typeText = (TextView) convertView
					.findViewById( R.id.tv_comment_type );
			holder.markText = (TextView) convertView
					.findViewById( R.id.comment_mark );
			holder.avatar = (ImageView) convertView
					.findViewById( R.id.user_avatar );
			
			convertView.setTag( holder );
		}
		else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// An invalid comment returns the view without touching any of its fields.
		if ( CommentValidator.isInvalid(comment) ){
			return convertView;
		}
		
		// Cleared first so that an empty date or a parse failure shows no time left over from a
		// recycled row.
		holder.timeText.setText("");
		try{
			if(!TextUtils.isEmpty(comment.date)){
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").
						parse(comment.date);
				// For a date on today, hour 9 and minute 5 are padded to "09" and "05" and shown
				// as 今天 09:05. Other days show the first ten characters, which is the yyyy-MM-dd
				// part.
				if(DateUtil2.isSameDay(date, new Date())){
					String hour = String.valueOf(date.getHours());
					String min = String.valueOf(date.getMinutes());
					if(hour.length() < 2){
						hour = "0" + hour;
					}
					if(min.length() < 2){
						min = "0" + min;
					}
					holder.timeText.setText("今天 " + hour + ":" + min);
				}else{
					holder.timeText.setText(comment.date.substring(0,10));
				}
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		
		// Falls back to name when uname is empty.
		if (!TextUtils.isEmpty(comment.uname))
			holder.userName.setText(comment.uname);
		else
			holder.userName.setText(comment.name);
		
		if (!TextUtils.isEmpty(comment.avatar)){
			holder.avatar.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(comment.avatar));
		} else{
			holder.avatar.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull("res:///2130838114"));
		}
					
		holder.contentText.setText( comment.comment );
		
		// Both labels start hidden on every bind, so a recycled row carries nothing over. Only
		// non-detail rows can reveal them: the mark when isTop is 1, and the type label when
		// fromType is 4. In that case type 2 and type 3 map to their own strings, and any other
		// value maps to the good-comment string.
		holder.typeText.setVisibility(View.GONE);
		holder.markText.setVisibility(View.GONE);
		
		if(!flag){
			if(comment.isTop == 1){
				holder.markText.setVisibility(View.VISIBLE);
			}else{
				holder.markText.setVisibility(View.GONE);
			}	
			
			if(fromType == 4){
				switch(comment.type){
				case 2:
					holder.typeText.setText(R.string.app_general_comment);
					break;
				case 3:
					holder.typeText.setText(R.string.app_negative_comment);
					break;
				default:
					holder.typeText.setText(R.string.app_good_comment);
					break;
				}
				holder.typeText.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
