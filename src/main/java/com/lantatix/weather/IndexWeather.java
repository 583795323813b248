package com.lantatix.weather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The indexes of every element equal to the largest (smallest) value, in ascending order; nulls are
 * skipped, an empty input gives an empty list.
 */
class IndexWeather {
	List<Integer> getMax(List<Integer> values) {
		return indexes(values, 1);
	}

	List<Integer> getMin(List<Integer> values) {
		return indexes(values, -1);
	}

	List<Integer> getMax(Integer[] values) {
		return indexes(Arrays.asList(values), 1);
	}

	List<Integer> getMin(Integer[] values) {
		return indexes(Arrays.asList(values), -1);
	}

	/** sign 1: the max, -1: the min */
	static List<Integer> indexes(List<Integer> values, int sign) {
		List<Integer> idx = new ArrayList<Integer>();
		Integer best = null;
		for (int i = 0; i < values.size(); i++) {
			Integer v = values.get(i);
			if (v == null)
				continue;
			// The first non-null value always starts a new run (cmp 1). sign flips the comparison
			// so one loop serves max and min. Example: [3, null, 5, 5] with sign 1 gives [2, 3].
			int cmp = best == null ? 1 : Integer.signum(v.compareTo(best)) * sign;
			if (cmp > 0) {
				best = v;
				idx.clear();
			}
			// A tie with the best is appended, so equal extremes all appear in ascending order.
			if (cmp >= 0)
				idx.add(i);
		}
		return idx;
	}
}
