/*
 * Shows WzRecord rows with a per-row check flag kept in a boolean array indexed by list position.
 * getView fills each row through a cached ViewHolder and makes a tap on the row flip that row's
 * flag, redraw its icon and report to the listener whether all rows are now checked. selectAll
 * sets every flag at once, and the caller reads the flags back through isAllNotSelected and
 * getSelected.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.WzRecord;
import com.vallazo.weclub.view.IconFontTextView;

import java.util.List;

public class WzQueryResultAdapter extends ArrayAdapter<WzRecord> {

	/**
	 * Sized once from the list passed to the constructor and read by position in getView,
	 * selectAll and the click handler.
	 */
	private boolean[] mSelected;
	private Context context;
	private OnItemSelectListener listener;

	public WzQueryResultAdapter(Context context, List<WzRecord> objects) {
		super(context, 0, objects);
		this.context = context;
		this.mSelected = new boolean[objects.size()];
		for (int i = 0; i < objects.size(); i++) {
			mSelected[i] = false;
		}
	}

	/**
	 * Redraws through notifyDataSetChanged but does not call the listener, so the caller updates
	 * its own select-all control.
	 */
	public void selectAll(boolean selected) {
		for (int i = 0; i < getCount(); i++) {
			mSelected[i] = selected;
		}
		notifyDataSetChanged();
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wz_query_result, null);
			// The holder is stored as the view's tag so recycled rows skip the findViewById
			// lookups.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WzRecord item = getItem(position);
		holder.setContent(item);
		holder.setSelected(mSelected[position]);

		// The listener is set again on every bind because a recycled row may now show a different
		// position. It updates the icon in place instead of redrawing the whole list, using the
		// same glyph and colour pair as ViewHolder.setSelected.
		convertView.findViewById(R.id.item_wz_query_result_ll_container)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelected[position] = !mSelected[position];
						IconFontTextView ift = (IconFontTextView) v
								.findViewById(R.id.item_wz_query_result_ift_select);
						ift.setText(mSelected[position] ? "\ue6ac" : "\ue6ad");
						ift.setTextColor(context.getResources().getColor(
								mSelected[position] ? R.color.tree_poppy
										: R.color.cadet_blue));

						// 点击选中和取消选中时都通知父控件更新全选按钮的状态
						if (listener != null) {
							listener.onItemSelect(isAllSelected());
						}

					}
				});

		return convertView;
	}

	/**
	 * 是否所有项都选中
	 * 
	 * @return true表示都选中，false表示没有全部都选中
	 */
	private boolean isAllSelected() {
		// Logical AND over the flags: [true, false, true] gives false. An empty array gives true.
		boolean allSelected = true;
		for (boolean select : mSelected) {
			allSelected = allSelected && select ? true : false;
		}
		return allSelected;
	}

	/**
	 * 是否所有项都没有选中
	 */
	public boolean isAllNotSelected() {
		// Logical OR over the flags, then negated: [false, true] gives OR true and returns false.
		// An empty array returns true.
		boolean allNotSelected = false;
		for (boolean select : mSelected) {
			allNotSelected = allNotSelected || select ? true : false;
		}
		return allNotSelected ? false : true;
	}

	public boolean[] getSelected() {
		// Returns the adapter's own array, so the caller sees later taps without calling this
		// again.
		return mSelected;
	}

	private final class ViewHolder {
		public IconFontTextView iftSelect;
		public TextView tvDate;
		public TextView tvArea;
		public TextView tvAct;
		public TextView tvMoney;
		public TextView tvFen;

		public ViewHolder(View convertView) {
			iftSelect = (IconFontTextView) convertView
					.findViewById(R.id.item_wz_query_result_ift_select);
			tvDate = (TextView) convertView
					.findViewById(R.id.item_wz_query_result_tv_date);
			tvArea = (TextView) convertView
					.findViewById(R.id.item_wz_query_result_tv_area);
			tvAct = (TextView) convertView
					.findViewById(R.id.item_wz_query_result_tv_act);
			tvMoney = (TextView) convertView
					.findViewById(R.id.item_wz_query_result_tv_money);
			tvFen = (TextView) convertView
					.findViewById(R.id.item_wz_query_result_tv_fen);
		}

		public void setContent(WzRecord item) {
			tvDate.setText(item.getDate());
			tvArea.setText(item.getArea());
			tvAct.setText(item.getAct());
			tvMoney.setText(item.getMoney());
			tvFen.setText(item.getFen());
		}

		public void setSelected(boolean selected) {
			iftSelect.setText(selected ? "\ue6ac" : "\ue6ad");
			iftSelect
					.setTextColor(context.getResources().getColor(
							selected ? R.color.tree_poppy : R.color.cadet_blue));
		}
	}

	public static interface OnItemSelectListener {
		/**
		 * 当Item被选中的时候调用此回调函数，用于通知父控件更新当前全选按钮的状态
		 * 
		 * @param allSelected
		 *            ListView中所有Item是否都被选中，true表示都被选中
		 */
		public abstract void onItemSelect(boolean allSelected);
	}

}
