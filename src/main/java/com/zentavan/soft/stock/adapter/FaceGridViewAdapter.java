/*
 * Feeds a grid of 135 selectable faces. Two parallel arrays drive it: facesId holds the drawable
 * for each cell and faceSign holds the text sign for the same index, so position 0 shows em_1 and
 * yields "[em_1]", and position 134 shows em_135 and yields "[em_135]". The count comes from
 * facesId while getItem reads faceSign, so both arrays must keep the same length and order or a
 * selected cell maps to the wrong sign or goes out of bounds.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdanix.online.stock.R;

public class FaceGridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Index i holds the drawable named em_ followed by i + 1; adding a face means appending here
	 * and to faceSign at the same index.
	 */
	private int[] facesId = new int[] { R.drawable.em_1, R.drawable.em_2,
			R.drawable.em_3, R.drawable.em_4, R.drawable.em_5, R.drawable.em_6,
			R.drawable.em_7, R.drawable.em_8, R.drawable.em_9,
			R.drawable.em_10, R.drawable.em_11, R.drawable.em_12,
			R.drawable.em_13, R.drawable.em_14, R.drawable.em_15,
			R.drawable.em_16, R.drawable.em_17, R.drawable.em_18,
			R.drawable.em_19, R.drawable.em_20, R.drawable.em_21,
			R.drawable.em_22, R.drawable.em_23, R.drawable.em_24,
			R.drawable.em_25, R.drawable.em_26, R.drawable.em_27,
			R.drawable.em_28, R.drawable.em_29, R.drawable.em_30,
			R.drawable.em_31, R.drawable.em_32, R.drawable.em_33,
			R.drawable.em_34, R.drawable.em_35, R.drawable.em_36,
			R.drawable.em_37, R.drawable.em_38, R.drawable.em_39,
			R.drawable.em_40, R.drawable.em_41, R.drawable.em_42,
			R.drawable.em_43, R.drawable.em_44, R.drawable.em_45,
			R.drawable.em_46, R.drawable.em_47, R.drawable.em_48,
			R.drawable.em_49, R.drawable.em_50, R.drawable.em_51,
			R.drawable.em_52, R.drawable.em_53, R.drawable.em_54,
			R.drawable.em_55, R.drawable.em_56, R.drawable.em_57,
			R.drawable.em_58, R.drawable.em_59, R.drawable.em_60,
			R.drawable.em_61, R.drawable.em_62, R.drawable.em_63,
			R.drawable.em_64, R.drawable.em_65, R.drawable.em_66,
			R.drawable.em_67, R.drawable.em_68, R.drawable.em_69,
			R.drawable.em_70, R.drawable.em_71, R.drawable.em_72,
			R.drawable.em_73, R.drawable.em_74, R.drawable.em_75,
			R.drawable.em_76, R.drawable.em_77, R.drawable.em_78,
			R.drawable.em_79, R.drawable.em_80, R.drawable.em_81,
			R.drawable.em_82, R.drawable.em_83, R.drawable.em_84,
			R.drawable.em_85, R.drawable.em_86, R.drawable.em_87,
			R.drawable.em_88, R.drawable.em_89, R.drawable.em_90,
			R.drawable.em_91, R.drawable.em_92, R.drawable.em_93,
			R.drawable.em_94, R.drawable.em_95, R.drawable.em_96,
			R.drawable.em_97, R.drawable.em_98, R.drawable.em_99,
			R.drawable.em_100, R.drawable.em_101, R.drawable.em_102,
			R.drawable.em_103, R.drawable.em_104, R.drawable.em_105,
			R.drawable.em_106, R.drawable.em_107, R.drawable.em_108,
			R.drawable.em_109, R.drawable.em_110, R.drawable.em_111,
			R.drawable.em_112, R.drawable.em_113, R.drawable.em_114,
			R.drawable.em_115, R.drawable.em_116, R.drawable.em_117,
			R.drawable.em_118, R.drawable.em_119, R.drawable.em_120,
			R.drawable.em_121, R.drawable.em_122, R.drawable.em_123,
			R.drawable.em_124, R.drawable.em_125, R.drawable.em_126,
			R.drawable.em_127, R.drawable.em_128, R.drawable.em_129,
			R.drawable.em_130, R.drawable.em_131, R.drawable.em_132,
			R.drawable.em_133, R.drawable.em_134, R.drawable.em_135 };

	/**
	 * Sign returned for a cell, bracketed like the drawable's name; getItem reads it by the same
	 * position as facesId, so the two arrays must stay aligned.
	 */
	private String[] faceSign = { "[em_1]", "[em_2]", "[em_3]", "[em_4]",
			"[em_5]", "[em_6]", "[em_7]", "[em_8]", "[em_9]", "[em_10]",
			"[em_11]", "[em_12]", "[em_13]", "[em_14]", "[em_15]", "[em_16]",
			"[em_17]", "[em_18]", "[em_19]", "[em_20]", "[em_21]", "[em_22]",
			"[em_23]", "[em_24]", "[em_25]", "[em_26]", "[em_27]", "[em_28]",
			"[em_29]", "[em_30]", "[em_31]", "[em_32]", "[em_33]", "[em_34]",
			"[em_35]", "[em_36]", "[em_37]", "[em_38]", "[em_39]", "[em_40]",
			"[em_41]", "[em_42]", "[em_43]", "[em_44]", "[em_45]", "[em_46]",
			"[em_47]", "[em_48]", "[em_49]", "[em_50]", "[em_51]", "[em_52]",
			"[em_53]", "[em_54]", "[em_55]", "[em_56]", "[em_57]", "[em_58]",
			"[em_59]", "[em_60]", "[em_61]", "[em_62]", "[em_63]", "[em_64]",
			"[em_65]", "[em_66]", "[em_67]", "[em_68]", "[em_69]", "[em_70]",
			"[em_71]", "[em_72]", "[em_73]", "[em_74]", "[em_75]", "[em_76]",
			"[em_77]", "[em_78]", "[em_79]", "[em_80]", "[em_81]", "[em_82]",
			"[em_83]", "[em_84]", "[em_85]", "[em_86]", "[em_87]", "[em_88]",
			"[em_89]", "[em_90]", "[em_91]", "[em_92]", "[em_93]", "[em_94]",
			"[em_95]", "[em_96]", "[em_97]", "[em_98]", "[em_99]", "[em_100]",
			"[em_101]", "[em_102]", "[em_103]", "[em_104]", "[em_105]",
			"[em_106]", "[em_107]", "[em_108]", "[em_109]", "[em_110]",
			"[em_111]", "[em_112]", "[em_113]", "[em_114]", "[em_115]",
			"[em_116]", "[em_117]", "[em_118]", "[em_119]", "[em_120]",
			"[em_121]", "[em_122]", "[em_123]", "[em_124]", "[em_125]",
			"[em_126]", "[em_127]", "[em_128]", "[em_129]", "[em_130]",
			"[em_131]", "[em_132]", "[em_133]", "[em_134]", "[em_135]" };

	public FaceGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Counts from facesId, so a faceSign shorter than facesId would make getItem throw
		// ArrayIndexOutOfBoundsException for the extra cells.
		return facesId.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the sign string, not the drawable; for position 9 this is "[em_10]".
		return faceSign[position];
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, since each cell's content is fixed by its index.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A view is inflated only when none is offered for reuse; the Holder tag keeps the single
		// ImageView lookup off the rebind path.
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null parent is what the suppressed lint warning is about; layout
			// parameters from the grid are not applied at inflate time.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.face_gradview_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ivFace);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The face is set as the background rather than the image content, and every bind sets it,
		// so a recycled cell never keeps another face.
		holder.imageView.setBackgroundResource(facesId[position]);
		return convertView;
	}

	class Holder {
		public ImageView imageView;
	}
}
