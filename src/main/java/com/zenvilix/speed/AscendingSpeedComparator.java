/*
 * Orders boxed Double speed samples ascending for SampleTrimmer's window sort; a non-Double
 * element throws ClassCastException, and NaN compares equal to every value.
 */
package com.zenvilix.speed;

import java.util.Comparator;

final class AscendingSpeedComparator implements Comparator { // 升序
		AscendingSpeedComparator(SampleTrimmer sampleTrimmer) {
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
