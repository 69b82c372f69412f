/*
 * Shows a list of OptionItem entries as SettingCell views in a RecyclerView and sizes each cell to
 * a quarter of the width passed to setData, so four cells fill one row. setData stores the list
 * and width. The caller must then call notifyDataSetChanged, as SettingPanel does. Until setData
 * runs, getItemCount reports zero.
 */
package com.qualatia.ixralor.activity.bottom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.bottom.options.OptionItem;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter {

	/**
	 * Null until setData is called; getItemCount treats null as an empty list.
	 */
	private ArrayList<OptionItem> items;
	private final LayoutInflater inflater;
	private int totalWidth;

	public SettingAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<OptionItem> items,int totalWidth){
		this.items = items;
		// The division by 4 happens when a cell is bound.
		this.totalWidth = totalWidth;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}
	
	public SettingViewHolder createHolder(ViewGroup parent, int viewType){
		// The layout's root must be a SettingCell, or this cast throws ClassCastException;
		// attachToRoot is false because RecyclerView attaches the view itself.
		SettingCell cell = (SettingCell)inflater.inflate(R.layout.magic_setting_cell, parent, false);
		return new SettingViewHolder(cell);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((SettingViewHolder)holder, position);
	}
	
	public void bindHolder(SettingViewHolder holder, int position) {
		SettingCell cell = holder.getCell();
		OptionItem entry = items.get(position);
		// A null entry skips bind, so the cell keeps whatever it showed when it was last bound.
		if (entry != null){
			// Integer division drops the remainder: totalWidth 1032 gives cells of 258 px, and
			// 1034 also gives 258.
			cell.bind(entry,totalWidth/4);
		}
	}

	@Override
	public int getItemCount() {
		if (items == null){
			return 0;
		}
		return items.size();
	}
	
	public class SettingViewHolder extends RecyclerView.ViewHolder{
		private SettingCell cell;
		public SettingViewHolder(SettingCell view) {
			super(view);
			cell = view;
		}
		
		public SettingCell getCell() {
			return cell;
		}
	}

}
