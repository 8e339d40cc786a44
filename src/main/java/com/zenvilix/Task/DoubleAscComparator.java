/*
 * Orders Double samples ascending for AbsTaskResult.computeSpeeds; the constructor argument is not
 * kept. Only < and > are tested, so NaN compares equal to any value.
 */
package com.zenvilix.Task;

import java.util.Comparator;

final class DoubleAscComparator implements Comparator {
    DoubleAscComparator(AbsTaskResult 正在初始化的对象) {

    }

    public final int compare(Object first, Object second) {
        Double firstValue = (Double) first;
        Double secondValue = (Double) second;
        if (firstValue.doubleValue() < secondValue.doubleValue())
            return -1;
        if (firstValue.doubleValue() > secondValue.doubleValue())
            return 1;
        return 0;
    }
}
