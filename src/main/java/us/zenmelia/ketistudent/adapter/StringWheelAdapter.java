/*
 * Supplies a wheel with plain strings from a list, plus a width hint that is either fixed or
 * measured from the items.
 */
package us.zenmelia.ketistudent.adapter;

import java.util.List;

import us.zenmelia.ketistudent.utils.DateUtil;

public class StringWheelAdapter implements WheelAdapter {

	private List<String> list;
	private int length;

	public static final int DEFAULT_LENGTH = -1;
	
	public StringWheelAdapter(List<String> list, int length) {
		this.list = list;
		this.length = length;
	}

	public StringWheelAdapter(List<String> list) {
		this(list, DEFAULT_LENGTH);
	}

	/**
	 * Out-of-range indexes, negative or past the end, return null instead of throwing.
	 */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < list.size()) {
			return list.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		int result = 0;
		// With a fixed length such as 5, that value is returned as is; with DEFAULT_LENGTH the
		// longest DateUtil.strLength over the items wins, and an empty list gives 0.
		if(length != DEFAULT_LENGTH){
			result = length;
		}else{
			for (int i = 0; i < list.size(); i++) {
				String cur = list.get(i);
				int l = DateUtil.strLength(cur);
				if(result < l){
					result = l;
				}
			}
		}
		return result;
	}

}
