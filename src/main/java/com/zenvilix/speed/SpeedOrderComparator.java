/*
 * Same ascending Double ordering, used by SampleTrimmer.addSpeedSample to sort window averages;
 * returns -1, 1 or 0, and also 0 for NaN since both tests fail.
 */
package com.zenvilix.speed;

import java.util.Comparator;

final class SpeedOrderComparator implements Comparator { // 升序
	SpeedOrderComparator(SampleTrimmer sampleTrimmer) {
	}

	@Override
	public final int compare(Object obj, Object obj1)
    {
        Double d1, d2;
        d1 = (Double)obj;
        d2 = (Double)obj1;
        if(d1.doubleValue()<d2.doubleValue())
            return -1;
        return d1.doubleValue()>d2.doubleValue() ? 1 : 0;
    }

}
